/*
 * No-op listener for the receiving task that ignores its result and keeps the empty default error
 * handling.
 */
package com.torderex.mobile.foundation.socket.receive;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.runable.RunnableListener;

public class ReceiveSocketListener extends RunnableListener {

	@Override
	public void complate(Object obj) throws GenericException {
	}

}
