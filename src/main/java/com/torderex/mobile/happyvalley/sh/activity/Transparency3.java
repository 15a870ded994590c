/*
 * Middle step of the overlay chain: tapping click3 opens Transparency4 and then finishes this
 * screen, so pressing back from the next overlay does not return here.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

public class Transparency3 extends BaseActivity {
	private LinearLayout click;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.transparency3);
		
		click=(LinearLayout)findViewById(R.id.click3);
		click.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(Transparency3.this,
						Transparency4.class);
				startActivity(i);
				finish();		
			}
		});
	}
}
