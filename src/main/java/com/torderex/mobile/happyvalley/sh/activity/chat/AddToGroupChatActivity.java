/*
 * Lets the user tick friends from the locally stored friend list, which is sorted by pinYin and
 * grouped under letter headers. The ticked friends are then either added to an existing chat room,
 * when a "roomId" extra is present, or used to start a conversation. The current picks live in
 * selFriendLs, keyed by userId: list taps toggle entries and the top-right button acts on the
 * whole map. Without a roomId, one pick opens a single chat at once, while two or more go to
 * CreateChatRoomRunable on the thread pool. Results come back through the handler, and row views
 * are cached per position in a static map while avatars load per row in an AsyncTask.
 */
package com.torderex.mobile.happyvalley.sh.activity.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.apiprocess.AddFriendToChatRoomRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.CreateChatRoomRunable;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;
import com.torderex.mobile.happyvalley.sh.view.FriendsView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 选择好友添加到已有群聊或发起会话
 * 
 */
public class AddToGroupChatActivity extends BaseActivity implements
		FriendsView.OnAlphaChangedListener {
	private RelativeLayout topLeftLayout, topRightLayout;
	private TextView title, topRightText;
	private ListView listView;
	private BaseDao dao;
	/**
	 * Current picks keyed by userId, so tapping a row twice removes it again; its size decides
	 * between a single chat and a group room.
	 */
	private HashMap<String, GoodFriendInfo> selFriendLs;
	/**
	 * Friends passed in through the "selectFriend" extra; their userIds are dropped from the picks
	 * before adding to an existing room.
	 */
	private List<GoodFriendInfo> selectFriends;
	/**
	 * Row views by list position. getView reuses these instead of convertView, so each position
	 * keeps its own view and ViewHolder; the map is cleared when the adapter is refreshed.
	 */
	public static HashMap<Integer, View> itemViewLs;
	private FriendsView alphaView;
	/**
	 * Maps each header letter to the position of the row that starts that letter's group; built in
	 * the adapter constructor and read by OnAlphaChanged.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private ListAdapter adapter;
	private List<GoodFriendInfo> goodFriendLs;
	/**
	 * Null means no existing room, so the confirm button starts a new conversation instead of
	 * adding members.
	 */
	private String roomId;
	private ImageView topRightImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_to_group_chat);
		dao = new BaseDaoImpl(this);
		roomId = this.getIntent().getStringExtra("roomId");
		goodFriendLs = new ArrayList<GoodFriendInfo>();
		selectFriends = new ArrayList<GoodFriendInfo>();
		selectFriends = (List<GoodFriendInfo>) this.getIntent()
				.getSerializableExtra("selectFriend");
		selFriendLs = new HashMap<String, GoodFriendInfo>();
		alphaIndexer = new HashMap<String, Integer>();
		// Message codes: 1 opens a chat of type "2" with the id carried in msg.obj, 2 reports a
		// failed add, and 3 reports a successful add and restarts GroupChatMoreActivity for the
		// same room.
		handler = new BaseHandler(this) {
			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				case 1:
					startToChat("2", (String) msg.obj);
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "添加好友失败", 1000)
							.show();
					break;
				case 3:
					Toast.makeText(getApplicationContext(), "添加好友成功", 1000)
							.show();
					GroupChatMoreActivity.instance.finish();
					Intent intent = new Intent(getApplicationContext(),
							GroupChatMoreActivity.class);
					intent.putExtra("roomId", roomId);
					startActivity(intent);
					finish();

					break;
				}
			}
		};
		// Order matters: widgets must be bound before setAdapter uses listView, and the list must
		// be loaded before the adapter constructor builds alphaIndexer from it.
		initWidgetObject();
		getGoodFriendList();
		setAdapter();
	}

	public void getGoodFriendList() {
		// 获取好友数据
		goodFriendLs = dao.queryEnittyByWhere(GoodFriendInfo.class, "pinYin!=?",
				new String[] { "guanfanggongzhongzhanghao" }, "pinYin");
		if (goodFriendLs == null) {
			goodFriendLs = new ArrayList<GoodFriendInfo>();
		}
	}

	/**
	 * 初始化控件对象
	 */
	private void initWidgetObject() {

		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setImageResource(R.drawable.theme_save);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		title = (TextView) findViewById(R.id.title);
		title.setText("选择联系人");

		listView = (ListView) findViewById(R.id.list_view);
		alphaView = (FriendsView) findViewById(R.id.alphaView);
		alphaView.setOnAlphaChangedListener(this);

		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topRightLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Existing room: add the picks as members. No room: start a single chat or a group
				// chat.
				if (roomId != null) {
					if (selFriendLs.size() < 1) {
						Toast.makeText(AddToGroupChatActivity.this, "请添加至少一位好友",
								Toast.LENGTH_SHORT).show();
					} else if (selFriendLs.size() > 0) {
						// 过滤已在群聊中的好友
						for (int i = 0; i < selectFriends.size(); i++) {
							// Drops friends who are already in the room, leaving only new members
							// to send.
							selFriendLs.remove(selectFriends.get(i).getUserId());
						}
						ThreadPoolUtils
								.execute(new AddFriendToChatRoomRunable(
										AddToGroupChatActivity.this,
										selFriendLs, roomId));
					}
				} else {
					if (selFriendLs.size() < 1) {
						Toast.makeText(AddToGroupChatActivity.this, "请选择至少一位发起会话",
								Toast.LENGTH_SHORT).show();
					} else {
						// Two or more picks create a room asynchronously, and the room id comes
						// back as handler message 1. Exactly one pick opens a direct chat with
						// object type "1".
						if (selFriendLs.size() > 1) {
							// 群聊
							ThreadPoolUtils
									.execute(new CreateChatRoomRunable(
											AddToGroupChatActivity.this,
											selFriendLs));
						} else {
							// 单聊
							String friendId = null;
							// The map holds exactly one key here, so the loop leaves friendId set
							// to that id.
							for (String key : selFriendLs.keySet()) {
								friendId = key;
							}
							startToChat("1", friendId);
						}
					}
				}

			}
		});
	}

	/**
	 * Opens the chat screen for a friend (type "1") or a room (type "2") and finishes this
	 * activity, so Back does not return to the picker.
	 */
	private void startToChat(String objectType, String objectId) {
		Intent intent = new Intent(this, ShowChatDetailActivity.class);
		intent.putExtra("objectId", objectId);
		intent.putExtra("objectType", objectType);
		startActivity(intent);
		finish();
	}

	/**
	 * The first call creates the adapter. Later calls clear the cached row views so getView
	 * inflates fresh rows for the current data, and the click listener is set again on every call.
	 */
	private void setAdapter() {
		if (adapter == null) {
			adapter = new ListAdapter();
			listView.setAdapter(adapter);
		} else {
			itemViewLs.clear();
			adapter.notifyDataSetChanged();
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ViewHolder viewHolder = (ViewHolder) view.getTag();
				// Toggles the pick: an absent userId is added and its box checked, a present one
				// is removed and unchecked. Using the tapped view's holder works because each
				// position keeps its own cached view.
				if (selFriendLs.get(goodFriendLs.get(position).getUserId()) == null) {
					selFriendLs.put(goodFriendLs.get(position).getUserId(),
							goodFriendLs.get(position));
					viewHolder.selBtn.setChecked(true);
				} else {
					selFriendLs.remove(goodFriendLs.get(position).getUserId());
					viewHolder.selBtn.setChecked(false);
				}
			}
		});
	}

	/**
	 * Builds the letter index once, when the adapter is constructed, and serves rows from the
	 * per-position view cache.
	 */
	private class ListAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public ListAdapter() {
			itemViewLs = new HashMap<Integer, View>();
			inflater = LayoutInflater.from(AddToGroupChatActivity.this);
			// A row starts a group when its formatted first letter differs from the previous
			// row's. For pinYins "an", "bo", "bu" this gives A→0 and B→1; a letter that recurs
			// after a break is overwritten with the later start.
			for (int i = 0; i < goodFriendLs.size(); i++) {
				String currentStr = formatAlpha(goodFriendLs.get(i).getPinYin()
						.substring(0, 1).toUpperCase());
				// previewStr is "" for the first row or when the previous pinYin is null, so such
				// a row always starts a group.
				String previewStr = (i > 0
						&& goodFriendLs.get(i - 1).getPinYin() != null) ? ((i - 1 >= 0) ? formatAlpha(goodFriendLs
						.get(i - 1).getPinYin().substring(0, 1).toUpperCase())
						: "")
						: "";
				if (!previewStr.equals(currentStr)) {
					String name = formatAlpha(goodFriendLs.get(i).getPinYin()
							.substring(0, 1).toUpperCase());
					alphaIndexer.put(name, i);
				}
			}

		}

		@Override
		public int getCount() {
			return goodFriendLs.size();
		}

		@Override
		public Object getItem(int position) {
			return goodFriendLs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored; a row is inflated only the first time its position is shown.
			View v = itemViewLs.get(position);
			GoodFriendInfo item = goodFriendLs.get(position);
			ViewHolder holder = null;
			if (v == null) {
				v = inflater.inflate(R.layout.add_to_group_chat_item, null);
				holder = new ViewHolder(v);
				// The avatar load starts only when the row is first inflated, so cached rows are
				// not loaded again.
				new PictureAsyncTask(holder).execute(position);

				v.setTag(holder);
				itemViewLs.put(position, v);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			String userNoteName = item.getNoteName();
			// Falls back to the nickname when the note name is null or empty.
			if (userNoteName == null || userNoteName.length() < 1)
				userNoteName = item.getNickName();
			holder.name.setText(userNoteName);
			holder.userMood.setText(item.getUserMood());
			// Only checks the box here; unchecking is done by the click listener on the same
			// cached view.
			if (selFriendLs.get(item.getUserId()) != null) {
				holder.selBtn.setChecked(true);
			}

			if (goodFriendLs.get(position).getPinYin() != null) {
				// 当前拼音首字母
				String currentStr = formatAlpha(goodFriendLs.get(position)
						.getPinYin().substring(0, 1).toUpperCase());
				// 上一个拼音首字母，如果不存在为"" 　
				String previewStr = ((position > 0 && goodFriendLs
						.get(position - 1).getPinYin() != null) ? ((position - 1 >= 0) ? formatAlpha(goodFriendLs
						.get(position - 1).getPinYin().substring(0, 1)
						.toUpperCase()) : "") : "");
				// The header letter shows only on the first row of a group, while the avatar shows
				// on every row with a pinYin. A null pinYin hides both.
				if (!previewStr.equals(currentStr)) {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha.setText(currentStr);
					holder.head.setVisibility(View.VISIBLE);
				} else {
					holder.alpha.setVisibility(View.GONE);
					holder.head.setVisibility(View.VISIBLE);
				}
			} else {
				holder.head.setVisibility(View.GONE);
				holder.alpha.setVisibility(View.GONE);
			}
			return v;
		}

	}

	private class ViewHolder {
		TextView alpha, name, userMood;
		ImageView head;
		CheckBox selBtn;

		public ViewHolder(View v) {
			alpha = (TextView) v.findViewById(R.id.alpha_text);
			name = (TextView) v.findViewById(R.id.name);
			userMood = (TextView) v.findViewById(R.id.userMood);
			head = (ImageView) v.findViewById(R.id.head);
			selBtn = (CheckBox) v.findViewById(R.id.selBtn);
		}
	}

	/**
	 * Loads a friend's avatar off the main thread through ToolsUtils.getCacheImage, using the
	 * "userhead/" folder, the base URL and the friend's adsPath. It then rounds the image into the
	 * holder, or clears the background when none was returned.
	 */
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		private Integer position;
		private ViewHolder viewHolder;
		private Bitmap bitmap;

		public PictureAsyncTask(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			GoodFriendInfo infoVO = goodFriendLs.get(position);
			bitmap = ToolsUtils.getCacheImage(AddToGroupChatActivity.this,
					"userhead/", "http://mobile.example/app/fileattach/",
					infoVO.getAdsPath());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (bitmap != null) {
				viewHolder.head.setImageBitmap(ToolsUtils
						.toRoundBitmap(bitmap));
			} else {
				viewHolder.head.setBackgroundResource(R.color.transparent);
			}
		}
	}

	/**
	 * Scrolls the list so the first row of the touched letter is selected; letters with no
	 * friends, and blank letters, are ignored.
	 */
	@Override
	public void OnAlphaChanged(String letter, int index) {
		if (letter != null && letter.trim().length() > 0) {
			if (alphaIndexer.get(letter) != null) {
				int position = alphaIndexer.get(letter);
				listView.setSelection(position);
			}
		}
	}

	/**
	 * Takes the first non-blank character and returns it in upper case if it is an ASCII letter,
	 * otherwise "#"; null or blank input also gives "#". For example, " zhang" gives "Z" and "3d"
	 * gives "#".
	 */
	public static String formatAlpha(String alpha) {
		String str = "#";
		if (alpha != null && alpha.trim().length() >= 1) {
			str = alpha.trim().substring(0, 1);
			Pattern pattern = Pattern.compile("^[A-Za-z]+$");
			if (pattern.matcher(str).matches()) {
				return str.toUpperCase();
			} else {
				return "#";
			}
		}
		return str;
	}
}
