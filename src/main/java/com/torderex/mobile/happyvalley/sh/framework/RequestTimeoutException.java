/*
 * An empty checked exception type, told apart only by its class; it declares no message
 * constructor.
 */
package com.torderex.mobile.happyvalley.sh.framework;

public class RequestTimeoutException extends Exception {
	private static final long serialVersionUID = 1L;
}
