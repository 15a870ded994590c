/*
 * Checked exception for foreseeable business errors, created from a message or a wrapped cause and
 * passed straight to GenericException.
 */
package com.torderex.mobile.foundation.exception;

/**
 * 功能：
 * 应用异常（业务上可预见的错误）
 *
 */
public class AppException extends GenericException {

	private static final long serialVersionUID = 1L;

	public AppException(String msg) {
		super(msg);
	}
	public AppException(Throwable ex) {
		super(ex);
	}

}
