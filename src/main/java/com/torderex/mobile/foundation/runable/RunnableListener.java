/*
 * Callback pair for BaseRunnable, where complate is required and error defaults to doing nothing.
 */
package com.torderex.mobile.foundation.runable;

import com.torderex.mobile.foundation.exception.GenericException;

public abstract class RunnableListener {
	
	public void error(Exception err, Object obj) {
		
	}

	public abstract void complate(Object obj) throws GenericException;
}
