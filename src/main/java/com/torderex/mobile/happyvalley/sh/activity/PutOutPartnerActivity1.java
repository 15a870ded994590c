/*
 * Collects the first page of a new partner activity: subject, destination, meeting place and an
 * optional picture picked from the gallery. The picked image's file path is kept in photoPath
 * until the user taps next. At that point the three texts and the path are packed into one
 * PartnerInfo and handed to PutOutPartnerActivity2. The static instance lets a later page close
 * this screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

/**
 * 发布结伴活动界面1：主题、目的地、集合地点和可选的活动图片（本地路径存入 activityImg）。
 */
public class PutOutPartnerActivity1 extends BaseActivity {

	/** 发布成功后由 PutOutPartnerActivity3 关闭本界面 */
	public static PutOutPartnerActivity1 instance = null;
	/**
	 * Matches the gallery result in onActivityResult against results from any other request.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;
	private EditText subjectEd;
	private EditText destinationEd;
	private EditText beginSiteEd;
	private ImageView selectPhoto;
	/**
	 * Stays null when no picture was chosen, so PartnerInfo then gets a null activityImg.
	 */
	private String photoPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner1);
		// Overwritten on every onCreate, so it always points at the most recently created copy of
		// this screen.
		instance = this;
		subjectEd = (EditText) findViewById(R.id.subject_ed);
		destinationEd = (EditText) findViewById(R.id.destination_ed);
		beginSiteEd = (EditText) findViewById(R.id.beginSite_ed);
		selectPhoto = (ImageView) findViewById(R.id.selectPhoto);
		selectPhoto.setOnClickListener(click);
		findViewById(R.id.top_left_layout).setOnClickListener(click);
		RelativeLayout topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightLayout.setOnClickListener(click);
		((ImageView) findViewById(R.id.top_right_image)).setImageResource(R.drawable.theme_next);
		((TextView) findViewById(R.id.title)).setText("发布有伴1");
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.selectPhoto:
				Intent intentFromGallery = new Intent();
				intentFromGallery.setType("image/*");
				intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
				break;
			case R.id.top_right_layout:
				applyPartnerNextBtn1();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 发布界面1下一步
	 */
	public void applyPartnerNextBtn1() {
		String subject = subjectEd.getText().toString();
		String destination = destinationEd.getText().toString();
		String beginSite = beginSiteEd.getText().toString();
		// The texts are not trimmed, so a field holding only spaces passes this check.
		if (subject.isEmpty() || destination.isEmpty() || beginSite.isEmpty()) {
			Toast.makeText(this, "请填写完整信息", 1000).show();
			return;
		}
		PartnerInfo partnerInfo = new PartnerInfo();
		partnerInfo.setSubject(subject);
		partnerInfo.setDestination(destination);
		partnerInfo.setBeginSite(beginSite);
		// Carries the path chosen in onActivityResult, or null if the user never picked a picture.
		partnerInfo.setActivityImg(photoPath);
		Intent intent = new Intent(this, PutOutPartnerActivity2.class);
		intent.putExtra("partnerInfo", partnerInfo);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IMAGE_REQUEST_CODE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();
			// Fallback in case the content resolver returns no row; the DATA column below replaces
			// it when one exists.
			photoPath = uri.getPath();
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					photoPath = cursor.getString(0);
				}
				cursor.close();
			}
			// The preview uses the Uri directly, so it shows even when no file path could be
			// resolved.
			selectPhoto.setImageURI(uri);
		}
	}
}
