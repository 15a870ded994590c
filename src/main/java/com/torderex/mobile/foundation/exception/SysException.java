/*
 * Subclass of GenericException whose three constructors pass a message, a cause, or both straight
 * to the superclass.
 */
package com.torderex.mobile.foundation.exception;

/**
 * 功能：
 * 系统内部异常
 *
 */
public class SysException extends GenericException {
	
	private static final long serialVersionUID = 1L;

	public SysException(String msg) {
		super(msg);
	}
	public SysException(Throwable ex) {
		super(ex);
	}
	public SysException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
