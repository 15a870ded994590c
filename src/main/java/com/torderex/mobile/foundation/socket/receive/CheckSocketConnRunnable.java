/*
 * Liveness checker that sends urgent data every 10 seconds while the session is connected. On the
 * first failed send it broadcasts ACTION_DISCONN and ends. It is built without a listener, so its
 * result goes nowhere.
 */
package com.torderex.mobile.foundation.socket.receive;

import android.content.Context;
import android.content.Intent;

import com.torderex.mobile.foundation.runable.BaseRunnable;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.foundation.socket.session.SocketSession;

public class CheckSocketConnRunnable extends BaseRunnable {
	
	private SocketSession session;

	public CheckSocketConnRunnable(Context context, SocketSession session) {
		super(context );
		this.session = session;
	}
	
	@Override
	protected Object perform() throws Exception {
		// 等待接收线程打开连接；连接失败时stopConnection中断本任务
		while(!this.session.isConnected()){
			Thread.sleep(100);
		}
		while(this.session.isConnected()){ 
				try{
					this.session.sendUrgentData();
				}catch(Exception ex){
					
						Intent intent = new  Intent();
						intent.setAction(ClientSocketContext.ACTION_DISCONN);
						this.context.sendBroadcast(intent);
						return null;
				}
			// Probes are 10000 ms apart, so a dropped link can go unnoticed for up to about 10
			// seconds.
			Thread.sleep(10000);
		};
		return null;
	}

}
