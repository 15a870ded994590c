/*
 * Last overlay of the chain started by Transparency2: tapping click5 only finishes it, ending the
 * sequence without opening another screen.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class Transparency5 extends BaseActivity {
	private LinearLayout click;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparency5);
		
		click=(LinearLayout)findViewById(R.id.click5);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
