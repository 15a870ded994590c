/*
 * Full-screen overlay shown on its own: tapping the click1 layout only finishes it, revealing the
 * screen beneath, and opens no further overlay.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class Transparency1 extends BaseActivity {
	private LinearLayout click;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparency1);
		
		click=(LinearLayout)findViewById(R.id.click1);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
