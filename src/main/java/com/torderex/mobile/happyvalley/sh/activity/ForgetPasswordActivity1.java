/*
 * Collects an account email for password recovery and, when it passes the isEmail check, hands it
 * to the next recovery step as the "account" extra.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ForgetPasswordActivity1 extends BaseActivity {

	private RelativeLayout topLeftLayout;
	private TextView title;
	private EditText accountEd;
	private Button nextbtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password1);
		title=(TextView)findViewById(R.id.title);
		title.setText("找回密码");
		topLeftLayout=(RelativeLayout)findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		accountEd=(EditText)findViewById(R.id.account_ed);
		nextbtn=(Button)findViewById(R.id.nextbtn);
		nextbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both checks must pass; the length test short-circuits, so isEmail is never
				// called on empty input.
				if (accountEd.getText().length() > 0&&isEmail(accountEd.getText().toString())) {
					Intent intent = new Intent(getApplicationContext(),
							ForgetPasswordActivity2.class);
					intent.putExtra("account", accountEd.getText().toString());
					startActivity(intent);
					// Finishing here means that pressing back from the next step skips this
					// screen.
					finish();
				}else
				Toast.makeText(getApplicationContext(), "请输入邮箱账号", 1000).show();
			}
		});
	}
	public boolean isEmail(String strEmail) {
	    String strPattern = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
	    
	    // Null or empty input returns false before any pattern is compiled.
	    if (strEmail == null || "".equals(strEmail))
		return false;
	    else {
		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);
		return m.matches();
	    }
	}
}
