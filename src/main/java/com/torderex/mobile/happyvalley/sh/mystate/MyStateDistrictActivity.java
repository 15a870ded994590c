/*
 * Lets the user choose a province, then a city, and saves the city as the user's region. Province
 * and city lists are loaded on the thread pool, and the results come back as handler messages 0
 * and 1 that fill the two spinners. Saving returns the city name to the caller, then sends an
 * update request. On success (message 4), the name is written into the stored current user.
 */
package com.torderex.mobile.happyvalley.sh.mystate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.activity.listAdapt.SelectAdapter;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetDistrictListRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToMeRunnable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.dao.vo.ListVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.BaseHandler;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;

import java.util.List;

public class MyStateDistrictActivity extends BaseActivity {

	/**
	 * Set only by save() from the selected city. The success handler later reuses it, so it must
	 * still hold that name when message 4 arrives.
	 */
	private String districtString;// 用户地区
	/**
	 * Id of the selected city, sent as the region in the update request.
	 */
	private String cityId;

	private ImageView top_right_image;
	private TextView top_right_text;
	private RelativeLayout top_right_layout;
	private RelativeLayout top_left_layout;
	private TextView title;

	private ProgressBar districtProgressBar;
	private Spinner selProvincial;// 省份。。。
	private Spinner selCity;// 地市。。。

	private BaseDao dao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mystate_district);

		dao = new BaseDaoImpl(this);

		// Assigned before the lists are requested, so results posted by the runnables find a
		// handler in place.
		handler = new BaseHandler(this) {

			@Override
			protected void processMessage(Message msg) {
				switch (msg.what) {
				// 省份
				case 0: {
					// The progress bar belongs to the first province load only. City loads leave
					// it as it is.
					districtProgressBar.setVisibility(View.GONE);
					selProvincial.setClickable(true);
					List<ListVO> provincialLs = (List<ListVO>) msg.obj;
					SelectAdapter provincialAdapter = new SelectAdapter(MyStateDistrictActivity.this, provincialLs);
					selProvincial.setAdapter(provincialAdapter);
					break;
				}

				// 城市
				case 1: {
					selCity.setClickable(true);
					List<ListVO> cityLs = (List<ListVO>) msg.obj;
					SelectAdapter cityAdapter = new SelectAdapter(MyStateDistrictActivity.this, cityLs);
					selCity.setAdapter(cityAdapter);
					break;
				}

				// Message 4 is the update succeeded reply. The local user record is then changed
				// and saved through dao.
				case 4: {
					UserInfo userInfo = applicationContext.getCurrentUser();
					userInfo.setBelongCityName(districtString);
					dao.saveOrUpdate(userInfo);
					Toast.makeText(MyStateDistrictActivity.this, "编辑地区成功", Toast.LENGTH_LONG).show();
					break;
				}

				case 5: {
					Toast.makeText(MyStateDistrictActivity.this, "编辑地区失败", Toast.LENGTH_LONG).show();
					break;
				}

				default:
					break;
				}
			}
		};

		selProvincial = (Spinner) findViewById(R.id.selProvincial);
		selCity = (Spinner) findViewById(R.id.selCity);
		// Both spinners stay unclickable until their adapters arrive in messages 0 and 1.
		selCity.setClickable(false);
		selProvincial.setClickable(false);
		// 加载省列表
		ThreadPoolUtils.execute(new GetDistrictListRunable(this, null));

		selProvincial.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
				// Each province selection, including the first one when the adapter is set,
				// requests that province's cities using the row id as a string.
				ThreadPoolUtils.execute(new GetDistrictListRunable(MyStateDistrictActivity.this, String.valueOf(id)));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		init();
	}

	// 事件监听
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.top_right_layout:
				save();
				break;
			default:
				break;
			}
		}
	};

	public void init() {

		top_left_layout = (RelativeLayout) findViewById(R.id.top_left_layout);
		top_left_layout.setOnClickListener(click);

		top_right_layout = (RelativeLayout) findViewById(R.id.top_right_layout);
		top_right_layout.setOnClickListener(click);

		title = (TextView) findViewById(R.id.title);
		title.setText("地区");

		top_right_image = (ImageView) findViewById(R.id.top_right_image);
		top_right_image.setImageResource(R.drawable.theme_save);
		top_right_text = (TextView) findViewById(R.id.top_right_text);

		districtProgressBar = (ProgressBar) findViewById(R.id.districtProgressBar);
	}

	// 保存
	public void save() {
		// With no city selected, districtString keeps any earlier value.
		ListVO cityVO = (ListVO) selCity.getSelectedItem();
		if (cityVO != null) {
			districtString = cityVO.getName();
		}
		if (districtString != null) {
			cityId = cityVO.getId();
			Intent intent = new Intent();
			intent.putExtra("district", districtString);
			// Result code 7 with the "district" extra goes to the caller. The update runs on the
			// pool while the screen finishes, so the reply messages arrive after finish().
			setResult(7, intent);
			// 修改用户地区信息
			ThreadPoolUtils.execute(new ToMeRunnable(this, null, null, cityId, null, null, null, null));
			finish();
		}
	}
}
