/*
 * Checked base exception that AppException extends; its constructors pass a message, a cause, or
 * both unchanged to Exception.
 */
package com.torderex.mobile.foundation.exception;

/**
 * 功能：
 * 通用异常，应用异常与系统异常的父类
 *
 */
public class GenericException extends Exception {

	private static final long serialVersionUID = 1L;

	public GenericException(String msg) {
		super(msg);
	}
	public GenericException(Throwable ex) {
		super(ex);
	}
	public GenericException(String msg, Throwable ex) {
		super(msg, ex);
	}

}
