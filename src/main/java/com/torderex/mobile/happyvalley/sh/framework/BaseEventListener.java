/*
 * Base click listener that keeps the owning activity for subclasses and hands every click to the
 * abstract onClickListener. Subclasses also have to implement onCreate.
 */
package com.torderex.mobile.happyvalley.sh.framework;

import android.view.View;

/**
* @description 基础事件 <br/>
*				1.使子类控制事件实例化时间 <br/>
*				2.为了控制事件的调用过程
*/
public abstract class BaseEventListener implements View.OnClickListener {
	protected BaseActivity activity;
	public BaseEventListener(BaseActivity activity){
		super();
		this.activity=activity;
	}
		@Override
		public void onClick(View v) {
			// Every click goes through here, so the base class controls how clicks reach the
			// subclass.
			onClickListener(v);
		}
		
		/**
		 * 单击实现
		 * @param v
		 */
		protected abstract void onClickListener(View v);
		/**
		 * 创建时的处理，由子类按需实现
		 */
		protected abstract void onCreate();
		
		
}
