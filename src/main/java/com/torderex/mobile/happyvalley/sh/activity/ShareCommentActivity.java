/*
 * Shows a list of shared posts read from the local database through BaseDao, either every post or
 * only one user's posts, newest createTime first. Network fetches run on the thread pool through
 * GetFriendCircleListRunnable, which is given three time values that choose the kind of request: a
 * full load, a pull-down refresh or a pull-up load. A BaseHandler reacts to numbered messages by
 * reloading rows and refreshing the adapter, showing toasts or loading replies. Several static
 * fields (mAdapter, userId, replyInfo, mContext, replytag) hold state that other classes such as
 * ShareCommentAdapter can read. Scroll callbacks queue bitmap loads around the visible rows
 * through ShareBitmapUtils, and onStop resets that helper.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.ShareCommentAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFriendCircleListRunnable;
import com.torderex.mobile.happyvalley.sh.dao.FriendCircleInfo;
import com.torderex.mobile.happyvalley.sh.dao.FriendReplyInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.view.PinnedHeaderListView;
import com.torderex.mobile.happyvalley.sh.view.PullToRefreshView1;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ShareCommentActivity extends BaseActivity implements
        PullToRefreshView1.OnFooterRefreshListener,
        PullToRefreshView1.OnHeaderRefreshListener,
        AbsListView.OnScrollListener {
    public static ShareCommentAdapter mAdapter;
    PullToRefreshView1 mPullToRefreshView;
    private BaseDao dao;

    private PinnedHeaderListView mListView;
    /**
     * Either the literal "all", meaning every post, or one user id from the launching intent;
     * getData and initShare both branch on it.
     */
    public static String userId;

    /**
     * Both hold the first visible row from the previous onScroll call, so comparing against them
     * tells the scroll direction.
     */
    int pNext = 0;
    int pPrev = 0;
    private String currentTime;
    private String lastTime;
    private String beforeLastTime;
    private UserInfo userInfo;
    private List<FriendCircleInfo> friendCircleLs;
    /**
     * Replies of the share chosen by the last message 6, with replyTypeId fixed to "1".
     */
    public static List<FriendReplyInfo> replyInfo;
    private TextView mHeaderUpdateTextView;

    private int width;
    private int height;

    public static Context mContext;
    /**
     * Starts true and is set to false once message 6 has loaded replies.
     */
    public static boolean replytag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.sharecoment_activity);
        dao = new BaseDaoImpl(ShareCommentActivity.this);
        mPullToRefreshView = (PullToRefreshView1) this
                .findViewById(R.id.main_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        Intent intent = this.getIntent();
        userId = intent.getStringExtra("userId");
        userInfo = applicationContext.getCurrentUser();

        // Codes 0 and 2 rebuild the list from the database, 1 starts a full fetch, 4 and 5 only
        // show a toast, and 6 loads replies; any other code is ignored.
        handler = new BaseHandler(ShareCommentActivity.this) {
            @Override
            @SuppressWarnings("unchecked")
            protected void processMessage(Message msg) {
                switch (msg.what) {
                // 回复
                case 0:
                    initShare();
                    break;
                // header获取网络数据
                case 1:
                    getFriendCircleRunnable();
                    break;
                // 本地有点赞请求
                case 2:
                    initShare();
                    break;
                case 4:
                    Toast.makeText(ShareCommentActivity.this, "没有新的分享", Toast.LENGTH_LONG)
                            .show();
                    break;
                // 没有更多的网络数据
                case 5:
                    Toast.makeText(ShareCommentActivity.this, "没有更多的分享", Toast.LENGTH_LONG)
                            .show();
                    break;

                // 获取评论数据 header获取网络数据/点赞
                case 6:
                    // Message 6 expects obj to be a list of at least two strings: the share id
                    // first, then the row position as a decimal string.
                    List<String> strs = (List<String>) msg.obj;
                    replyInfo = dao.queryEnittyByWhere(FriendReplyInfo.class,
                            "shareId=? and replyTypeId=?", new String[] {
                                    strs.get(0), "1" });
                    replytag = false;
                    ShareCommentAdapter.initReply(Integer.valueOf(strs.get(1)));
                    break;
                default:
                    break;
                }
            }
        };

        // The list is first filled from rows already stored locally, and the full network fetch is
        // queued only after that.
        firstView();
        this.getFriendCircleRunnable();
        // The display width becomes the target width for every preloaded bitmap in onScroll.
        Display mDisplay = this.getWindowManager().getDefaultDisplay();
        width = mDisplay.getWidth();
        height = mDisplay.getHeight();
    }

    public void getFriendCircleRunnable() {
        // A full fetch sends only the current time in milliseconds; lastTime and beforeLastTime
        // are cleared so a value left by an earlier refresh is not sent along.
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.lastTime = null;
        this.beforeLastTime = null;
        ThreadPoolUtils.execute(new GetFriendCircleListRunnable(
                ShareCommentActivity.this, currentTime, lastTime, beforeLastTime));
    }

    public void getData() {
        // Throws if the intent had no "userId" extra, since userId would then be null.
        if (userId.equals("all")) {
            friendCircleLs = dao.queryEnittyByWhere(FriendCircleInfo.class,
                    null, null, "createTime Desc");
        } else {
            friendCircleLs = dao.queryEnittyByWhere(FriendCircleInfo.class,
                    "userId=?", new String[] { userId }, "createTime Desc");
        }
    }

    // 加载界面
    private void firstView() {
        // The activity's own data is loaded before the adapter is built, so the first frame shows
        // cached rows.
        mListView = (PinnedHeaderListView) this
                .findViewById(R.id.sharefriends_display);
        this.getData();
        mAdapter = new ShareCommentAdapter(ShareCommentActivity.this,
                friendCircleLs);
        mListView.setAdapter(mAdapter);
        // The adapter, not this activity, is registered as the list's scroll listener.
        mListView.setOnScrollListener(mAdapter);
        mListView.setPinnedHeaderView(LayoutInflater.from(this).inflate(
                R.layout.sharecomment_head, mListView, false));
        mAdapter.setListView(mListView);
    }

    private void initShare() {
        // 对回复的分享点赞
        if (ShareCommentAdapter.point != null) {
            if (userId.equals("all")) {
                ShareCommentAdapter.friendLs = dao.queryEnittyByWhere(
                        FriendCircleInfo.class, null, null, "createTime Desc");
            } else {
                ShareCommentAdapter.friendLs = dao
                        .queryEnittyByWhere(FriendCircleInfo.class,
                                "userId=?", new String[] { userId },
                                "createTime Desc");
            }
            // point is cleared only when rows were found, so with an empty table the next call
            // takes this branch again.
            if (ShareCommentAdapter.friendLs != null && ShareCommentAdapter.friendLs.size() > 0) {
                ShareCommentAdapter.initReply(Integer.valueOf(ShareCommentAdapter.point));
                ShareCommentAdapter.point = null;
            }

        } else { // 对主页分享点赞和回复
            // The other branch replaces the adapter's list, and itemViewLs is cleared first so no
            // row is drawn from a view built for the old data.
            getData();
            if (friendCircleLs != null && friendCircleLs.size() > 0) {
                ShareCommentAdapter.friendLs = friendCircleLs;
                ShareCommentAdapter.itemViewLs.clear();
                mAdapter.notifyDataSetChanged();
            }
        }

    }

    // 上拉加载更多
    @Override
    public void onFooterRefresh(PullToRefreshView1 view) {
        getFooterRefresh();
        // The footer spinner is closed after a fixed 1000 ms, whether or not the queued fetch has
        // finished.
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onFooterRefreshComplete();
            }
        }, 1000);
    }

    // 下拉刷新
    public void getHeaderRefresh() {
        // Reads shareLastTime from the first stored UserInfo row; this needs at least one such
        // row, or get(0) throws.
        this.lastTime = ((UserInfo) dao.queryEntityLs(UserInfo.class).get(0))
                .getShareLastTime();
        this.currentTime = String.valueOf(System.currentTimeMillis());
        this.beforeLastTime = null;
        ThreadPoolUtils
                .execute(new GetFriendCircleListRunnable(
                        ShareCommentActivity.this, currentTime, lastTime,
                        beforeLastTime));
    }

    public void getFooterRefresh() {
        this.lastTime = null;
        this.currentTime = null;
        // The oldest loaded post's createTime becomes beforeLastTime; with no posts loaded,
        // nothing is queued.
        if (friendCircleLs != null && friendCircleLs.size() > 0) {
            this.beforeLastTime = friendCircleLs.get(friendCircleLs.size() - 1)
                    .getCreateTime();
            ThreadPoolUtils.execute(new GetFriendCircleListRunnable(
                    ShareCommentActivity.this, currentTime, lastTime,
                    beforeLastTime));
        }
    }

    // 下拉刷新
    @Override
    public void onHeaderRefresh(PullToRefreshView1 view) {
        getHeaderRefresh();
        Date da = new Date(System.currentTimeMillis());
        // Gives a label like "更新于：03-14  09:05", with two spaces between date and time.
        DateFormat df = new SimpleDateFormat("MM-dd  HH:mm");
        mHeaderUpdateTextView = (TextView) mPullToRefreshView
                .findViewById(R.id.pull_to_refresh_updated_at);
        mHeaderUpdateTextView.setText("更新于：" + df.format(da));
        mPullToRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPullToRefreshView.onHeaderRefreshComplete();
            }
        }, 1000);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Scrolling down: the three rows just below the visible range are queued, then rows from
        // 10 below down to 4 below. With first 5 and visible 4, the first loop takes indices 9, 10
        // and 11, and the second takes 19 down to 13; if totalItemCount is 15, the second loop
        // does not run at all, because it starts at 19.
        if (firstVisibleItem > pNext) {
            ShareBitmapUtils.setCacheSize(totalItemCount);

            int i = firstVisibleItem + visibleItemCount;
            int count = 0;
            for (; i < totalItemCount && count < 3; i++, count++) {
                FriendCircleInfo firendCircle = friendCircleLs.get(i);
                ShareBitmapUtils.Size size = ShareBitmapUtils.getBitMapSize(firendCircle
                        .getFilePath());

                int w = width;
                int h;

                // Target height keeps the aspect ratio using integer factors. Example with width
                // 1080: an image of 500x300 gives co = 2 and h = 600, while one of 2000x1200 gives
                // 2000/1080 = 1 and h = 1200.
                if (size.getWidth() <= width) {
                    int co = width / size.getWidth();
                    h = co * size.getHeight();
                } else {
                    h = size.getHeight() / (size.getWidth() / width);
                }
                ShareBitmapUtils.addTask(firendCircle.getFilePath(), w, h);
                touchVisibleBitmaps(firstVisibleItem, visibleItemCount);
            }
            i = firstVisibleItem + visibleItemCount + 10;
            for (; i < totalItemCount && i > firstVisibleItem + visibleItemCount + 3; i--) {
                FriendCircleInfo firendCircle = friendCircleLs.get(i);
                ShareBitmapUtils.Size size = ShareBitmapUtils.getBitMapSize(firendCircle
                        .getFilePath());

                int w = width;
                int h;

                if (size.getWidth() <= width) {
                    int co = width / size.getWidth();
                    h = co * size.getHeight();
                } else {
                    h = size.getHeight() / (size.getWidth() / width);
                }
                ShareBitmapUtils.addTask(firendCircle.getFilePath(), w, h);
                touchVisibleBitmaps(firstVisibleItem, visibleItemCount);
            }
        }

        // Scrolling up: the ten rows above the first visible one are queued; negative indices near
        // the top are skipped.
        if (firstVisibleItem < pPrev) {
            ShareBitmapUtils.setCacheSize(totalItemCount);
            for (int i = firstVisibleItem - 10; i < firstVisibleItem; i++) {
                if (i >= 0) {
                    FriendCircleInfo firendCircle = friendCircleLs.get(i);
                    ShareBitmapUtils.Size size = ShareBitmapUtils.getBitMapSize(firendCircle
                            .getFilePath());

                    int w = width;
                    int h;

                    if (size.getWidth() <= width) {
                        int co = width / size.getWidth();
                        h = co * size.getHeight();
                    } else {
                        h = size.getHeight() / (size.getWidth() / width);
                    }
                    ShareBitmapUtils.addTask(firendCircle.getFilePath(), w, h);
                    touchVisibleBitmaps(firstVisibleItem, visibleItemCount);
                }
            }
        }
        // Both markers get the same value, so a call with an unchanged first row queues nothing.
        pPrev = firstVisibleItem;
        pNext = firstVisibleItem;
    }

    /**
     * Calls getBitmap for each visible row, from firstVisibleItem up to but not including
     * firstVisibleItem + visibleItemCount.
     */
    private void touchVisibleBitmaps(int firstVisibleItem, int visibleItemCount) {
        for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
            FriendCircleInfo firendCircle = friendCircleLs.get(i);
            ShareBitmapUtils.getBitmap(firendCircle.getFilePath());
        }
    }

    private static final int CACHE_SIZE = 10;

    @Override
    protected void onStop() {
        // ShareBitmapUtils is reset before the superclass stops the activity.
        ShareBitmapUtils.initialization();
        super.onStop();
    }

}
