/*
 * Checked exception type that adds no fields or constructors beyond Exception.
 */
package com.torderex.mobile.foundation.exception;

/**
 * 功能：
 * 请求超时异常
 *
 */
public class RequestTimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

}
