/*
 * Step before the last overlay: tapping click4 starts Transparency5 and finishes this one,
 * replacing it on the back stack so the chain never holds more than one overlay.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class Transparency4 extends BaseActivity {
	private LinearLayout click;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparency4);
		
		click=(LinearLayout)findViewById(R.id.click4);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Transparency4.this,
						Transparency5.class);
				startActivity(i);
				finish();
			}
		});
	}
}
