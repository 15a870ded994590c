package com.torderex.mobile.happyvalley.sh.share.views;

import android.content.Context;
import android.util.AttributeSet;

import com.torderex.mobile.happyvalley.sh.view.PullToRefreshView1;

/**
 * 分享平台的下拉刷新、上拉加载更多容器，监听器以本控件为参数
 */
public class PullToRefreshView3 extends PullToRefreshView1 {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView3 view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView3 view);
	}

	public PullToRefreshView3(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnHeaderRefreshListener(final OnHeaderRefreshListener listener) {
		super.setOnHeaderRefreshListener(new PullToRefreshView1.OnHeaderRefreshListener() {
			public void onHeaderRefresh(PullToRefreshView1 view) {
				listener.onHeaderRefresh(PullToRefreshView3.this);
			}
		});
	}

	public void setOnFooterRefreshListener(final OnFooterRefreshListener listener) {
		super.setOnFooterRefreshListener(new PullToRefreshView1.OnFooterRefreshListener() {
			public void onFooterRefresh(PullToRefreshView1 view) {
				listener.onFooterRefresh(PullToRefreshView3.this);
			}
		});
	}
}
