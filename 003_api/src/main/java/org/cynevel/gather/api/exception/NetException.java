package org.cynevel.gather.api.exception;

/**
 * 网络异常: a connection could not be made or used. Unchecked, as it is thrown out of Runnable.run.
 */
public class NetException extends RuntimeException {

	public NetException(String message) {
		super(message);
	}
}
