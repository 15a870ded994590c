/*
 * Lists the stored PushInfo messages, newest first, and lets the user open one, delete one, or
 * delete them all. initData (called from onCreate) and onResume both reload the rows through
 * getData and rebind a new MessageListAdapter. A tap opens PushActivity and marks the row read, a
 * long press asks to delete that row, and the top-right button asks to delete every row. Each
 * change updates both the database and the adapter's static dataLs and itemViewLs lists, so a list
 * position must index pushLs and those lists alike. Leaving goes through back(), which either
 * finishes or restarts the task at ScenicWelcomeActivity.
 */
package com.torderex.mobile.happyvalley.sh.chat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.PushActivity;
import com.torderex.mobile.happyvalley.sh.activity.ScenicWelcomeActivity;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.MessageListAdapter;
import com.torderex.mobile.happyvalley.sh.dao.ActivateInfo;
import com.torderex.mobile.happyvalley.sh.dao.MessageInfo;
import com.torderex.mobile.happyvalley.sh.dao.PushInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;

import java.util.ArrayList;
import java.util.List;

public class ChatListActivity extends BaseActivity {

	private BaseDao dao;
	private List<PushInfo> pushLs;
	private TextView title;
	private ListView listView;
	private RelativeLayout topLeftLayout;
	private RelativeLayout topRightLayout;
	private ImageView topRightImage;
	private List<MessageInfo> messageLs;
	private MessageListAdapter adapter;
	private UserInfo currentUser;
	/**
	 * pushMessage sets this to false once it has opened a push, so that method opens at most one
	 * push per instance.
	 */
	public boolean tag = true;
	private List<ActivateInfo> activateLs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_list);
		dao = new BaseDaoImpl(this);
		listView = (ListView) findViewById(R.id.char_listView);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setImageResource(R.drawable.deletephoto);
		title = (TextView) findViewById(R.id.title);
		title.setText("景区消息");
		// Both top-bar layouts share one listener, which tells them apart by view id.
		topLeftLayout.setOnClickListener(click);
		topRightLayout.setOnClickListener(click);
		initData();
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				back();
				break;
			case R.id.top_right_layout:
				delete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Asks for confirmation, then removes every PushInfo row and empties the adapter's static
	 * lists in place so the visible list goes blank.
	 */
	public void delete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否全部删除?");
		// A null listener means "no" only dismisses the dialog.
		builder.setNegativeButton("否", null);
		builder.setCancelable(true);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dao.deleteAll(PushInfo.class);
				// The static lists are checked for null because they are adapter state, not owned
				// by this activity.
				if (MessageListAdapter.dataLs != null) {
					MessageListAdapter.dataLs.clear();
				}
				if (MessageListAdapter.itemViewLs != null) {
					MessageListAdapter.itemViewLs.clear();
				}
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}

	/**
	 * 返回
	 */
	public void back() {
		//查询是否有已激活的景区，如果没有的话，则跳转到推荐景区页面
		activateLs=dao.queryEntityLs(ActivateInfo.class);
		// A null result and an empty list are both treated as having no activated scenic area.
		if(activateLs!=null&&activateLs.size()>0){
			finish();
		}
		else{
			Intent i=new Intent(this,ScenicWelcomeActivity.class);
			i.putExtra("scenicId", "2");
			// CLEAR_TASK together with NEW_TASK clears the current task, so the welcome screen
			// becomes its root and back cannot return here.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		}
	}
	/*
	 * 打开最新一条未读的推送消息
	 */
	private void pushMessage() {
		if (tag) {
			pushLs = dao.queryEntityLs(PushInfo.class);
			if (pushLs != null && pushLs.size() > 0) {
				// Takes the last row in the order queryEntityLs returns.
				PushInfo pushInfo = pushLs.get(pushLs.size() - 1);
				if(pushInfo.getIsRead().equals("f")){
					Intent i = new Intent(ChatListActivity.this,
							PushActivity.class);
					i.putExtra("pushInfo", pushInfo);
					// Marks the push read and saves it before starting PushActivity, so a later
					// call does not open the same push again.
					pushInfo.setIsRead("t");
					dao.saveOrUpdate(pushInfo);
					startActivity(i);
					tag = false;
				}
			}
		}
	}

	/**
	 *解析并查询数据库得出消息列表
	 */
	public void getData() {
		messageLs = new ArrayList<MessageInfo>();
		// Passing no filter and no arguments reads every PushInfo row, sorted with the newest
		// createTime first.
		pushLs = dao.queryEnittyByWhere(PushInfo.class, null, null,
				"createTime desc");
	}

	/**
	 * 绑定数据
	 */
	public void initData() {
		getData();
		// A null result leaves the list without an adapter and shows a toast instead. An empty
		// list still gets an adapter, with no rows and no toast. The listeners below are
		// registered either way.
		if (pushLs != null) {
			adapter = new MessageListAdapter(this, pushLs);
			listView.setAdapter(adapter);
		} else {
			Toast.makeText(ChatListActivity.this, "您还没有消息", 1000).show();
		}

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Button deletebutton = (Button) arg1
						.findViewById(R.id.deletebutton);
				RelativeLayout timelayout = (RelativeLayout) arg1
						.findViewById(R.id.timelayout2);
				// A row opens only when its time layout is
				// showing, so a tap on a row in delete mode just restores it.
				if (timelayout.getVisibility() == View.VISIBLE&&pushLs != null&&pushLs.size()>0) {
					// arg2 is the row position and indexes pushLs directly, because the adapter
					// was built from that same list.
					PushInfo messageInfo = pushLs.get(arg2);
					Intent intent = new Intent(ChatListActivity.this,
							PushActivity.class);
					intent.putExtra("pushInfo", messageInfo);
					// The row is written back only when it was unread.
					if(messageInfo.getIsRead().equals("f")){
						messageInfo.setIsRead("t");
						dao.saveOrUpdate(messageInfo);
					}
					// Replaces the entry at the same index with the updated object, so the row
					// redraws as read.
					MessageListAdapter.dataLs.remove(arg2);
					MessageListAdapter.dataLs.add(arg2, messageInfo);
					// Integer.valueOf selects remove(Object): for arg2 = 3 it removes the element
					// equal to 3, not the element at index 3.
					MessageListAdapter.itemViewLs.remove(Integer.valueOf(arg2));
					adapter.notifyDataSetChanged();
					startActivity(intent);
				}
				// Whether or not the row opened, the tap returns it from delete mode to its normal
				// time display.
				if (timelayout.getVisibility() == View.GONE) {
					timelayout.setVisibility(View.VISIBLE);
				}
				if (deletebutton.getVisibility() == View.VISIBLE) {
					deletebutton.setVisibility(View.GONE);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Button deletebutton = (Button) arg1
						.findViewById(R.id.deletebutton);
				RelativeLayout timelayout = (RelativeLayout) arg1
						.findViewById(R.id.timelayout2);
				deleteone(arg1, arg2, deletebutton, timelayout);
				// Returning true consumes the long press, so the list delivers no click for the same
				// touch.
				return true;
			}
		});
	}

	@Override
	protected void onResume() {
		// Reloads and rebinds every time the screen returns, so changes made elsewhere show up. On
		// first start this runs right after initData has already built a list.
		getData();
		adapter = new MessageListAdapter(this, pushLs);
		listView.setAdapter(adapter);
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key event is still passed to super.onKeyDown after back() runs.
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * position is captured when the dialog is built, and the "yes" handler uses it to index pushLs
	 * and the adapter lists.
	 */
	public void deleteone(View arg1, final int position,
			final Button deletebutton, final RelativeLayout timelayout) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("是否删除此条消息?");
		
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Choosing "no" returns the row from delete mode to its time display.
				timelayout.setVisibility(View.VISIBLE);
				deletebutton.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setCancelable(true);
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				PushInfo messageInfo = pushLs.get(position);
				// Deletes the database row by its pushId.
				dao.delete(PushInfo.class, messageInfo.getPushId());
				// This call removes by index, while the next call uses Integer.valueOf and so
				// removes by value.
				MessageListAdapter.dataLs.remove(position);
				MessageListAdapter.itemViewLs.remove(Integer.valueOf(position));
				adapter.notifyDataSetChanged();
			}
		});
		builder.show();
	}
}
