/*
 * Drives the friend-circle feed: each row shows a share's author avatar, name, time, place, text,
 * picture, like count and comments, with buttons to like, comment and load all comments. Rows are
 * created once per position and cached in the static itemViewLs, so getView ignores convertView
 * and later updates go through initReply, which rebinds a cached row in place. The list, activity,
 * image fetcher and the point marker are static, so every static method works on whatever the
 * newest adapter set, and initReply needs an adapter to have been constructed first. A row's
 * comments come from the local database on first bind, or from ShareCommentActivity.replyInfo
 * after a server fetch. The adapter also listens to scrolling and refills the
 * PinnedHeaderListView's header with the author of the first visible share.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.ShareCommentActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.FriendReplyRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetAllFriendReplyRunnable;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendReplyInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.share.util.ImageFetcher;
import com.torderex.mobile.happyvalley.sh.view.PinnedHeaderListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 朋友圈列表：每条分享显示作者、时间、地点、内容、图片、赞数和评论，可以点赞、评论、查看全部评论
 */
public class ShareCommentAdapter extends BaseAdapter implements
		AbsListView.OnScrollListener, PinnedHeaderListView.PinnedHeaderAdapter {

	/**
	 * Base prepended to the relative avatar path and picture path stored on each share.
	 */
	private static final String FILE_URL = "http://mobile.example/OctWisdom/fileattach/";

	/** 正在点赞或评论的行（字符串形式的行号），处理完后为null */
	public static String point;
	/**
	 * Cached rows in itemViewLs are bound to positions in this list, so they match it only while
	 * those positions stay the same.
	 */
	public static List<FriendCircleInfo> friendLs;
	/** 已生成的行，按行号 */
	public static Map<Integer, View> itemViewLs = new HashMap<Integer, View>();

	private static BaseActivity activity;
	private static ImageFetcher imageFetcher;
	private PinnedHeaderListView listView;

	public ShareCommentAdapter(BaseActivity activity, List<FriendCircleInfo> friendLs) {
		ShareCommentAdapter.activity = activity;
		ShareCommentAdapter.friendLs = friendLs;
		// The map is static and outlives any one adapter, so clearing it here drops rows bound to
		// an earlier adapter's list.
		itemViewLs.clear();
		// Rebuilt for each adapter; bindHead and bindItem always use the fetcher built most
		// recently.
		imageFetcher = new ImageFetcher(activity, 480);
	}

	public void setListView(PinnedHeaderListView listView) {
		// Without this, onScroll has no list to update and the pinned header never changes.
		this.listView = listView;
	}

	@Override
	public int getCount() {
		return friendLs == null ? 0 : friendLs.size();
	}

	@Override
	public Object getItem(int position) {
		return friendLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Lookup is by position, so each position is inflated and bound once until the constructor
		// clears the map.
		View view = itemViewLs.get(position);
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.sharecomment_item, parent, false);
			itemViewLs.put(position, view);
			// On first bind the comments come from local storage: replies of type "1" for this
			// share, oldest first.
			bindItem(view, position, replies(friendLs.get(position).shareId));
		}
		return view;
	}

	/**
	 * 重新显示一行；replytag为true时先从服务器取这条分享的全部评论（结果为消息6），否则显示 ShareCommentActivity.replyInfo
	 */
	public static void initReply(int position) {
		FriendCircleInfo info = friendLs.get(position);
		// When replytag is true, this only starts the fetch on the thread pool and returns,
		// leaving the row unchanged.
		if (ShareCommentActivity.replytag) {
			ThreadPoolUtils.execute(new GetAllFriendReplyRunnable(activity, String.valueOf(position),
					info.shareId, "1", "100"));
			return;
		}
		// On a call with replytag false, the flag goes back to true, so the next click fetches
		// again, and the cached row is rebound with replyInfo.
		ShareCommentActivity.replytag = true;
		View view = itemViewLs.get(position);
		// A row that was never displayed has no cached view, so only the flag is reset.
		if (view != null) {
			bindItem(view, position, ShareCommentActivity.replyInfo);
		}
	}

	@SuppressWarnings("unchecked")
	private static List<FriendReplyInfo> replies(String shareId) {
		return new BaseDaoImpl(activity).queryEnittyByWhere(FriendReplyInfo.class,
				"shareId=? and replyTypeId=?", new String[] { shareId, "1" }, "replyTime asc");
	}

	/**
	 * Shared by feed rows and the pinned header, which pass different view ids for avatar, time
	 * and name but reuse the same location id. createTime must be a decimal string of epoch
	 * milliseconds, and a location that is null or the literal text "null" shows blank.
	 */
	private static void bindHead(View view, FriendCircleInfo info, int logo, int time, int name) {
		imageFetcher.loadImage(FILE_URL + info.currentUserPath, (ImageView) view.findViewById(logo));
		((TextView) view.findViewById(name)).setText(info.nickName);
		((TextView) view.findViewById(time)).setText(new SimpleDateFormat("MM-dd HH:mm")
				.format(new Date(Long.valueOf(info.createTime))));
		((TextView) view.findViewById(R.id.location)).setText(
				info.locationName == null || "null".equals(info.locationName) ? "" : info.locationName);
	}

	/**
	 * Rebinds every field, the comment list and all three click handlers, so calling it again on a
	 * cached row fully replaces what it showed.
	 */
	private static void bindItem(View view, final int position, List<FriendReplyInfo> replyLs) {
		final FriendCircleInfo info = friendLs.get(position);
		bindHead(view, info, R.id.userLogo, R.id.createTime2, R.id.userNickName);
		((TextView) view.findViewById(R.id.text)).setText(info.content);
		imageFetcher.loadImage(FILE_URL + info.filePath, (ImageView) view.findViewById(R.id.mid_photo));
		((TextView) view.findViewById(R.id.nubOfZang)).setText(info.greatCount + "人觉得很赞");
		// Only the exact string "true" counts as liked; the value is captured when the row is
		// bound.
		final boolean great = "true".equals(info.alreadyGreat);
		((TextView) view.findViewById(R.id.zang_text)).setText(great ? "已赞" : "赞");
		((TextView) view.findViewById(R.id.checkAll_btn)).setText("查看全部" + info.visitCount + "条评论");

		LinearLayout commentLv = (LinearLayout) view.findViewById(R.id.comment_lv);
		// The row may be rebound with a new reply list, so old comment views are removed first.
		commentLv.removeAllViews();
		if (replyLs != null) {
			for (FriendReplyInfo reply : replyLs) {
				View item = LayoutInflater.from(activity).inflate(R.layout.sharecommentlist_item, commentLv, false);
				// A missing, empty or literal "null" target gives a plain comment. Otherwise the
				// reply phrase is added: nickName A, toUserNickName B and content hi give "A 回复
				// B：hi".
				String to = reply.toUserNickName == null || reply.toUserNickName.length() == 0
						|| "null".equals(reply.toUserNickName) ? "" : " 回复 " + reply.toUserNickName;
				((TextView) item.findViewById(R.id.text)).setText(reply.nickName + to + "：" + reply.content);
				commentLv.addView(item);
			}
		}

		view.findViewById(R.id.zang_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!great) {
					// point is set before the request starts, so whatever handles the result can
					// tell which row it concerns.
					point = String.valueOf(position);
					// A like is sent as type "2" with empty text; a comment below is sent as type
					// "1" with the typed text.
					ThreadPoolUtils.execute(new FriendReplyRunnable(activity, info.shareId, "2", "", "", ""));
				}
			}
		});
		view.findViewById(R.id.checkAll_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				initReply(position);
			}
		});
		view.findViewById(R.id.my_discuss).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Inflated without a parent because it becomes the dialog's content view.
				final View replyView = LayoutInflater.from(activity).inflate(R.layout.reply, null);
				// 嵌在 FriendsMainActivity 里时对话框要用外层界面
				final AlertDialog dialog = new AlertDialog.Builder(activity.getParent() != null
						? activity.getParent() : activity).setView(replyView).show();
				replyView.findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						String content = ((EditText) replyView.findViewById(R.id.rep)).getText().toString();
						// Whitespace-only input sends nothing, and the dialog stays open.
						if (content.trim().length() > 0) {
							point = String.valueOf(position);
							ThreadPoolUtils.execute(new FriendReplyRunnable(activity, info.shareId, "1", content, "", ""));
							dialog.dismiss();
						}
					}
				});
			}
		});
	}

	@Override
	public void configurePinnedHeader(View header, int position) {
		// 第一个可见行变了才重新填写
		if (friendLs.get(position).shareId.equals(header.getTag())) {
			return;
		}
		// The shareId tag lets later calls skip rebinding and reloading the avatar while the same
		// share stays first.
		header.setTag(friendLs.get(position).shareId);
		bindHead(header, friendLs.get(position), R.id.userLogo1, R.id.createTime1, R.id.userNickName1);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listView != null) {
			// Called on every scroll event with the first visible position; the tag check in
			// configurePinnedHeader makes repeated calls cheap.
			listView.configureHeaderView(firstVisibleItem);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
