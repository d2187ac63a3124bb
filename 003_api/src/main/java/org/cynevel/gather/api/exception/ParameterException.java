package org.cynevel.gather.api.exception;

/**
 * 参数异常: a request that cannot be routed, or a failure inside a message callback. Unchecked.
 */
public class ParameterException extends RuntimeException {

	public ParameterException(String message) {
		super(message);
	}
}
