/*
 * Shows a screen with two partner options and a back control, each opening another activity or
 * closing this one through one shared click listener. On the first ever visit, read from a private
 * preferences file, both options stay hidden while a two-tap guide swaps the background images.
 * The guide flag is saved as false during that same onCreate, so the guide appears only once, even
 * if the user leaves partway through.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class SelectPartnerActivity extends BaseActivity {
	private RelativeLayout applypantrerlay, putoutpartnerlay, topLeftLayout, selectPartnerBg;
	private SharedPreferences preferences;
	private boolean isFirstOpenPartner;
	/**
	 * Counts guide taps: 1 shows the second image, 2 shows the final background and the options.
	 */
	private int guideStep = 1;
	private TextView title;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.setContentView(R.layout.select_partner_activity);
		applypantrerlay = (RelativeLayout)findViewById(R.id.applypantrerlay);
		putoutpartnerlay = (RelativeLayout)findViewById(R.id.putoutpartnerlay);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		selectPartnerBg = (RelativeLayout) findViewById(R.id.select_partner_bg);
		applypantrerlay.setOnClickListener(onClickListener);
		putoutpartnerlay.setOnClickListener(onClickListener);
		topLeftLayout.setOnClickListener(onClickListener);
		title = (TextView)findViewById(R.id.title);
		title.setText("有伴更多功能");
		preferences = this.getSharedPreferences("happy_vallery_setting", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install counts as a first visit.
		isFirstOpenPartner = preferences.getBoolean("isFirstOpenPartner", true);
		if (isFirstOpenPartner) {
			// First visit: step through the guide backgrounds before showing the options
			applypantrerlay.setVisibility(View.INVISIBLE);
			putoutpartnerlay.setVisibility(View.INVISIBLE);
			isFirstOpenPartner = false;
			selectPartnerBg.setBackgroundResource(R.drawable.select_partner_bg2_1);
			selectPartnerBg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					switch (guideStep) {
					case 1:
						guideStep++;
						selectPartnerBg.setBackgroundResource(R.drawable.select_partner_bg2_2);
						break;

					case 2:
						selectPartnerBg.setBackgroundResource(R.drawable.select_partner_bg2);
						// Stops further taps on the background, so the final step does not run
						// again.
						selectPartnerBg.setClickable(false);
						applypantrerlay.setVisibility(View.VISIBLE);
						putoutpartnerlay.setVisibility(View.VISIBLE);
						break;
					}
				}
			});
			// Written before the guide is finished, so reopening after leaving mid-guide skips it;
			// commit writes synchronously.
			Editor editor = preferences.edit();
			editor.putBoolean("isFirstOpenPartner", false);
			editor.commit();
			
		}
	}
	OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Dispatches on view id; the guide background has its own listener, so its taps fall
			// outside this switch.
			switch (v.getId()) {
			case R.id.top_left_layout:
				SelectPartnerActivity.this.finish();
				break;
			case R.id.putoutpartnerlay:
				SelectPartnerActivity.this.startActivity(new Intent(SelectPartnerActivity.this, PutOutPartnerActivity1.class));
				break;
			case R.id.applypantrerlay:
				SelectPartnerActivity.this.startActivity(new Intent(SelectPartnerActivity.this, PartnerActivity.class));
				break;

			default:
				break;
			}
		}
	};
}
