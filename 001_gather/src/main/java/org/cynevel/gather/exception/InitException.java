/*
 * Unchecked exception for initialisation failures; each constructor passes its message and cause
 * straight to RuntimeException.
 */
package org.cynevel.gather.exception;

/**
 * 初始化异常
 */
public class InitException extends RuntimeException{
    public static int b;
    public InitException() {
    }
    public InitException(String s) {
        super(s);
    }
    public InitException(Throwable throwable) {
        super(throwable);
    }
    public InitException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
