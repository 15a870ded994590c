/*
 * First screen of a chained overlay sequence: tapping click2 opens Transparency3 and finishes this
 * one, so only one overlay sits on the back stack at a time; the chain goes on through
 * Transparency4 to Transparency5.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class Transparency2 extends BaseActivity {
	private LinearLayout click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparency2);
		
		click=(LinearLayout)findViewById(R.id.click2);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Transparency2.this,
						Transparency3.class);
				startActivity(i);
				finish();
			}
		});
	}
}
