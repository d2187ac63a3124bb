/*
 * String constants naming encryption modes, NORMAL through DES, where each constant's value equals
 * its own name.
 */
package org.cynevel.gather.model.param.envelope;

/**
 * 加密信息
 */
public interface EncyptEnvelope {
    public static final String NORMAL = "NORMAL";
    /**
     * MD5
     */
    public static final String MD5 = "MD5";
    /**
     * BASE64
     */
    public static final String BASE64 = "BASE64";
    /**
     * RSA
     */
    public static final String RSA = "RSA";
    /**
     * DES
     */
    public static final String DES = "DES";

}
