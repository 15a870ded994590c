/*
 * Renders a chat conversation. Each ChatInfo becomes a right-hand bubble when its sender is
 * senderUserId and a left-hand bubble otherwise, showing the send time, the sender name ("我" for
 * one's own messages) and, by attachment type, expression text, a voice icon or an image. Clicks
 * go to the host activity's handler as Messages, what 3 for voice and 6 for images. Tapping
 * another person's avatar opens FriendsDetailActivity, with friend flags looked up in the local
 * database. PictureAsyncTask loads the avatar, and for image messages the picture, through
 * ToolsUtils.getCacheImage.
 */
package com.torderex.mobile.happyvalley.sh.activity.listAdapt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Message;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.FriendsDetailActivity;
import com.torderex.mobile.happyvalley.sh.activity.chat.ExpressionUtil;
import com.torderex.mobile.happyvalley.sh.dao.ChatInfo;
import com.torderex.mobile.happyvalley.sh.dao.GoodFriendInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ChatInfoVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChatDetailListAdapter extends BaseAdapter {
	
	/**
	 * The adapter works on the caller's list itself: setItem appends to it and setDataLs clears
	 * it.
	 */
	private List<ChatInfo> dataLs;
	private BaseActivity activity;
	private LayoutInflater mInflater;
	private String senderUserId ;
	private DateFormat dateFormat;
	/**
	 * Captured once from the default display and passed to ExpressionUtil so expression images are
	 * sized for the screen.
	 */
	private DisplayMetrics displayMetrics;
	private BaseDao dao;
	
	public ChatDetailListAdapter(BaseActivity activity,List<ChatInfo> dataLs,String senderUserId){
		this.activity = activity;
		this.dataLs = dataLs;
		this.senderUserId = senderUserId;
		this.dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.mInflater = LayoutInflater.from(activity);
		Display display = this.activity.getWindowManager().getDefaultDisplay();
		displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Used only to check whether a tapped sender is a stored friend.
		this.dao = new BaseDaoImpl(activity);
		
	}
	
	@Override
	public int getCount() {
		// No null check, so dataLs must never be null.
		return dataLs.size();
	}

	@Override
	public Object getItem(int position) {
		return dataLs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends to the shared list; the row appears once notifyDataSetChanged is called.
	 */
	public void setItem(ChatInfo messageInfo){
		dataLs.add(messageInfo);
	}
	
	public void setDataLs(List<ChatInfo> dataLs){
		// The previously held list is emptied before being replaced; passing that same list object
		// back leaves the adapter with an empty list.
		this.dataLs.clear();
		this.dataLs = dataLs;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final ChatInfo chatInfo = dataLs.get(position);
		View layout = null;
		// convertView is never reused: every call inflates a new left or right layout and a new
		// holder, so no state carries over between rows.
		final ViewHolder viewHolder = new ViewHolder();
		// A message from anyone other than senderUserId is marked as incoming and gets the left
		// layout.
		if(chatInfo.getSenderId().equals(senderUserId)){
			layout = mInflater.inflate(R.layout.chatting_item_msg_text_right, null);
			viewHolder.isComMsg = false;
		}else{
			layout = mInflater.inflate(R.layout.chatting_item_msg_text_left, null);
			viewHolder.isComMsg = true;
		}
		
		viewHolder.tvSendTime = (TextView) layout.findViewById(R.id.tv_sendtime);
		viewHolder.tvContent = (TextView) layout.findViewById(R.id.tv_chatcontent);
		viewHolder.tvUserName = (TextView) layout.findViewById(R.id.tv_username);
		viewHolder.ivUserhead = (ImageView) layout.findViewById(R.id.iv_userhead);
		viewHolder.tvChatimage = (ImageView) layout.findViewById(R.id.tv_chatimage);
		viewHolder.voiceImage = (ImageView) layout.findViewById(R.id.chat_voice_playing_view);
		layout.setTag(viewHolder);
		
		// getCreateTime must be a string of epoch milliseconds; a non-numeric value throws out of
		// getView.
		viewHolder.tvSendTime.setText(dateFormat.format(new Date(Long.valueOf(chatInfo.getCreateTime()))));
		
		if(viewHolder.isComMsg){
			viewHolder.tvUserName.setText(chatInfo.getSenderName());
			
		}else{
			viewHolder.tvUserName.setText("我");
		}
		viewHolder.ivUserhead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only incoming messages react; tapping one's own avatar does nothing.
				if(viewHolder.isComMsg){
					String id =chatInfo.getSenderId();
					// A stored friend gives fromWhere "1" and isFriend "1". Otherwise a stub
					// record with only id and nickname is built, with isFriend "0" and fromWhere
					// "2", so the detail screen always receives a friendinfo extra.
					GoodFriendInfo good = (GoodFriendInfo)dao.load(GoodFriendInfo.class,id);
					Intent i = new Intent(activity,FriendsDetailActivity.class);
                    i.putExtra("userId",id);
                    if(good!=null){
                        i.putExtra("fromWhere","1");
                        i.putExtra("isFriend", "1");
                    }else{
                        good = new GoodFriendInfo();
                        good.setUserId(id);
                        good.setNickName(chatInfo.getSenderName());
                        i.putExtra("isFriend", "0");
                        i.putExtra("fromWhere","2");
                    }
                    i.putExtra("friendinfo",good);
                    activity.startActivity(i);
				}
				
			}
		});
		
		// Type "2" is a voice message: text and image are hidden and the voice icon is shown,
		// mirrored by the sender's side.
		if("2".equals(chatInfo.getAttachmentType())){
			viewHolder.tvChatimage.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.voiceImage.setVisibility(View.VISIBLE);
			if(chatInfo.getSenderId().equals(senderUserId)){
				viewHolder.voiceImage.setBackgroundResource(R.drawable.chat_voice_right_playing);
			}else{
				viewHolder.voiceImage.setBackgroundResource(R.drawable.chat_voice_left_playing);
			}

			// The playing drawables must be AnimationDrawables for this cast; the same instance
			// travels in the message, so the handler can animate this row's icon.
			final AnimationDrawable chatVoicePlayingDrawable = (AnimationDrawable)viewHolder.voiceImage.getBackground();
			viewHolder.voiceImage.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View view) {
						// what 3 carries a ChatInfoVO with the attachment path and the icon's
						// animation.
						Message msg = new Message();
						msg.what = 3;
						ChatInfoVO chatInfoVO = new ChatInfoVO();
						chatInfoVO.setAttachmentPath(chatInfo.getAttachmentPath());
						chatInfoVO.setChatVoicePlayingDrawable(chatVoicePlayingDrawable);
						msg.obj = chatInfoVO;
						activity.handler.sendMessage(msg);
					}
					
				});
			// This listener also uses what 3, but sends the path as a plain String, so the handler
			// receives two obj types under the same what.
			viewHolder.tvContent.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
						Message msg = new Message();
						msg.what = 3;
						msg.obj = chatInfo.getAttachmentPath();
						activity.handler.sendMessage(msg);
						
					}
					
				});
		}else if("3".equals(chatInfo.getAttachmentType())){
			// Type "3" is an image message; the picture itself is set later by PictureAsyncTask.
			viewHolder.tvChatimage.setVisibility(View.VISIBLE);
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.voiceImage.setVisibility(View.GONE);
			viewHolder.tvChatimage.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Message msg = new Message();
					// what 6 carries the image's attachment path as a String.
					msg.what = 6;
					msg.obj = chatInfo.getAttachmentPath();
					activity.handler.sendMessage(msg);
					
				}
				
			});
		}else{
			// Every other type, null included, is shown as text.
			viewHolder.tvChatimage.setVisibility(View.GONE);
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.voiceImage.setVisibility(View.GONE);
			String str = chatInfo.getContent();
	        try {
	        	// Expression codes in the content become image spans; on any of the three caught
	        	// exceptions the content view keeps the layout's default text.
	        	SpannableString spannableString = ExpressionUtil.getExpressionString(activity,str,displayMetrics);
	            viewHolder.tvContent.setText(spannableString);  
	        } catch (NumberFormatException e) {  
	            e.printStackTrace();  
	        } catch (SecurityException e) {  
	            e.printStackTrace();  
	        } catch (IllegalArgumentException e) {  
	            e.printStackTrace();  
	        }
		}
		// Started for every row on every bind, after the layout is filled in.
		new PictureAsyncTask(viewHolder).execute(position);
		return layout;
	}

	public static class ViewHolder {
		public ImageView ivUserhead;
		public TextView tvSendTime;
		public TextView tvUserName;
		public TextView tvContent;
		public ImageView tvChatimage;
		/**
		 * Defaults to incoming; getView sets it for each new holder.
		 */
		public boolean isComMsg = true;
		public ImageView voiceImage;
	}
	
	private class PictureAsyncTask extends AsyncTask<Integer, Void, Void> {
		
		private ViewHolder viewHolder;
		private Integer position;
		private Bitmap bitmap;
		private Bitmap chatImage;
		
		public PictureAsyncTask(ViewHolder viewHolder) {
			this.viewHolder = viewHolder;
		}

		@Override
		protected Void doInBackground(Integer... params) {
			position = params[0];
			// The record is read through getItem on the background thread, from the list held at
			// that moment.
			ChatInfo infoVO = (ChatInfo) getItem(position);
				// Avatars use the "userhead/" cache folder; only type "3" messages also fetch a
				// picture, from "record/".
				bitmap = ToolsUtils.getCacheImage(activity, "userhead/",
						"http://mobile.example/fileattach/", infoVO.getUserHeadPath());
				if("3".equals(infoVO.getAttachmentType())){
					chatImage = ToolsUtils.getCacheImage(activity, "record/",
							"http://mobile.example/fileattach/", infoVO.getAttachmentPath());
				}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// No position check is needed here, because each getView builds a fresh holder that no
			// other row reuses.
			if (bitmap != null) {
				viewHolder.ivUserhead.setImageBitmap(ToolsUtils.toRoundBitmap(bitmap));
			}if(chatImage != null){
				viewHolder.tvChatimage.setImageBitmap(chatImage);
			}
		}
	}
}
