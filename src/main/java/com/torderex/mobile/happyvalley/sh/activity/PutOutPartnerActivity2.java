/*
 * Second screen of publishing a partner activity: it takes the PartnerInfo passed in the
 * "partnerInfo" extra, adds dates, gender, head count, cost, age range, description and phone, and
 * on the top-right button validates them and passes the same object on to PutOutPartnerActivity3.
 * Two date dialogs store the picked days as epoch-millisecond strings in beginTimeString and
 * endTimeString, which the validation parses and compares. The radio group listener keeps gender
 * up to date. The static instance lets the third screen close this one after a successful publish.
 */
package com.torderex.mobile.happyvalley.sh.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.R;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发布结伴活动界面2
 */
public class PutOutPartnerActivity2 extends BaseActivity {

	/**
	 * Set in onCreate so PutOutPartnerActivity3 can call finish() on this screen once publishing
	 * succeeds, clearing it from the back stack.
	 */
	public static PutOutPartnerActivity2 instance = null;
	private ArrayAdapter<String> adapter;
	private Spinner genderSp;
	private Spinner ogeSp;
	private RadioGroup genderRg;// 性别单选
	/**
	 * Stays "0" if the user never touches the radio group, since only onCheckedChanged rewrites
	 * it; the codes are 0, 1 and 2 in the order of the genders array.
	 */
	private String gender = "0";// 性别(0男1女2无要求)
	private final String[] genders = {"男", "女", "无要求"};
	private Button dateTextView1;// 开始时间
	private Button dateTextView2;// 结束时间
	private EditText cycleEd;
	
	private EditText peopleSumEd;// 人数
	private EditText introductEd;// 活动简介
	private EditText costEd;// 参考花费
	private EditText ageMinEd;// 年龄限制最小
	private EditText ageMaxEd;// 年龄限制最大
	private EditText phoneEd;// 联系人电话
	private PartnerInfo partnerInfo;	
	private RelativeLayout topLeftLayout;
	private RelativeLayout topRightLayout;
	private ImageView topRightImage;
	private TextView topRightText;
	private TextView title;
	
	/**
	 * Epoch milliseconds as a decimal string, written only by the date dialogs; each stays null
	 * until its date is picked, and the completeness check below rejects null.
	 */
	private String beginTimeString;
	private String endTimeString;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.put_out_partner2);
		
		instance = this;
		dateTextView1 = (Button) findViewById(R.id.dateTextView1);
		dateTextView2 = (Button) findViewById(R.id.dateTextView2);
		cycleEd = (EditText) findViewById(R.id.cicle_ed);
		peopleSumEd = (EditText) findViewById(R.id.peopleSum_ed);
		introductEd = (EditText) findViewById(R.id.introduct_ed);
		costEd = (EditText) findViewById(R.id.cost_ed);
		ageMinEd = (EditText) findViewById(R.id.age_min_ed);
		ageMaxEd = (EditText) findViewById(R.id.age_max_ed);
		phoneEd = (EditText) findViewById(R.id.phone_ed);
		genderRg = (RadioGroup) findViewById(R.id.gender_rg);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		topLeftLayout.setOnClickListener(click);
		topRightLayout = (RelativeLayout) findViewById(R.id.top_right_layout);
		topRightLayout.setOnClickListener(click);
		topRightImage = (ImageView) findViewById(R.id.top_right_image);
		topRightImage.setImageResource(R.drawable.theme_next);
		topRightText = (TextView) findViewById(R.id.top_right_text);
		title = (TextView) findViewById(R.id.title);
		title.setText("发布有伴2");
		// Reads the object built by the previous screen; the log right after dereferences it, so
		// this screen needs that extra to be present.
		partnerInfo = (PartnerInfo) getIntent().getSerializableExtra(
				"partnerInfo");
		Log.v("PutOutPartnerActivity2", "beginSite:"
				+ partnerInfo.getBeginSite() + ",dstination:"
				+ partnerInfo.getDestination() + ",subject"
				+ partnerInfo.getSubject() + " ,path"
				+ partnerInfo.getPhotoPath());
		
		// Maps each radio button id to its gender code; any other id falls to default and leaves
		// the current code unchanged.
		genderRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radioButton1:
					gender = "0";
					break;
				case R.id.radioButton2:
					gender = "1";
					break;
				case R.id.radioButton3:
					gender = "2";
					break;
				default:
					break;
				}

			}
		});

	}

	/**
	 * 开始时间选择
	 */
	public void datebn1(View view) {
		// The calendar starts at the current moment, so the dialog opens on today; set(year,
		// month, day) later changes only the date fields and keeps the time of day the dialog was
		// opened, which ends up in the stored milliseconds.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(PutOutPartnerActivity2.this,
				new DatePickerDialog.OnDateSetListener() {
					@SuppressLint("NewApi")
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						Long millis = Long.valueOf(datePicker.getCalendarView()
								.getDate());
						// DatePicker months are zero-based, so one is added for display: picking
						// March gives month 2 and shows "3月".
						dateTextView1.setText(new StringBuilder()
								.append(year)
								.append("年  ")
								.append((month + 1))
								.append("月  ")
								.append(dayOfMonth)
								.append("日  ").toString());
						c.set(year, month, dayOfMonth);
						// Stored as a string to fit PartnerInfo's setter; applyPartnerNextBtn2
						// turns it back into a number with Double.valueOf.
						beginTimeString = String.valueOf(c.getTime().getTime());
						Log.v("begin", new SimpleDateFormat("yyyy/MM/dd")
						.format(new Date(Long.valueOf(String.valueOf(c.getTime().getTime())))));
						
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();

	}

	/**
	 * 结束时间选择
	 */
	public void datebn2(View view) {
		// Same flow as datebn1, but the result goes to dateTextView2 and endTimeString.
		final Calendar c = Calendar.getInstance();
		DatePickerDialog dialog = new DatePickerDialog(PutOutPartnerActivity2.this,
				new DatePickerDialog.OnDateSetListener() {

					@SuppressLint("NewApi")
					@Override
					public void onDateSet(DatePicker datePicker, int year,
							int month, int dayOfMonth) {
						Long millis = Long.valueOf(datePicker.getCalendarView()
								.getDate());
						dateTextView2.setText(new StringBuilder()
								.append(year)
								.append("年  ")
								.append((month + 1))
								.append("月  ")
								.append(dayOfMonth)
								.append("日  ").toString());
						c.set(year, month, dayOfMonth);
						endTimeString = String.valueOf(c.getTime().getTime());
						Log.v("endTimeString", new SimpleDateFormat("yyyy/MM/dd")
						.format(new Date(Long.valueOf(String.valueOf(c.getTime().getTime())))));
						
					}

				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	/**
	 * 发布界面2下一步
	 */
	public void applyPartnerNextBtn2() {
		// Only the exact text "0" is turned away here; an empty field falls through to the
		// completeness check below.
		if (!"0".equals(peopleSumEd.getText().toString())) {
			// Every field is copied into partnerInfo before validating, so a rejected attempt
			// still leaves the entered values on the object.
			partnerInfo.setBeginTime(beginTimeString);
			partnerInfo.setEndTime(endTimeString);
			partnerInfo.setCycle(cycleEd.getText().toString());
			partnerInfo.setCost(costEd.getText().toString());
			partnerInfo.setPeopleSum(peopleSumEd.getText().toString());
			partnerInfo.setAgeMin(ageMinEd.getText().toString());
			partnerInfo.setAgeMax(ageMaxEd.getText().toString());
			partnerInfo.setContent(introductEd.getText().toString());
			partnerInfo.setGender(gender);
			partnerInfo.setTelphone(phoneEd.getText().toString());
			// EditText text is never null, so the null tests mostly catch a missing begin or end
			// date; the emptiness tests cover the typed fields, not the times or gender.
			if (partnerInfo.getBeginTime() != null
					&& partnerInfo.getEndTime() != null
					&& partnerInfo.getCycle() != null
					&& partnerInfo.getCost() != null
					&& partnerInfo.getPeopleSum() != null
					&& partnerInfo.getAgeMin() != null
					&& partnerInfo.getAgeMax() != null
					&& partnerInfo.getContent() != null
					&& partnerInfo.getGender() != null
					&& partnerInfo.getTelphone() != null
					&& !partnerInfo.getCycle().toString().isEmpty()
					&& !partnerInfo.getCost().toString().isEmpty()
					&& !partnerInfo.getPeopleSum().toString().isEmpty()
					&& !partnerInfo.getAgeMin().toString().isEmpty()
					&& !partnerInfo.getAgeMax().toString().isEmpty()
					&& !partnerInfo.getContent().toString().isEmpty()
					&& !partnerInfo.getTelphone().toString().isEmpty()) {
				// Both times are epoch-millisecond strings from the date dialogs, e.g. begin
				// "1000" and end "2000" pass because 2000 > 1000; an equal pair fails the strict
				// comparison.
				Double endTime = Double.valueOf(partnerInfo.getEndTime());
				Double beginTime = Double.valueOf(partnerInfo.getBeginTime());
				if ((endTime > beginTime)) {

					// Long.valueOf throws NumberFormatException on non-integer text; the test is
					// strict, so min 18 and max 18 are rejected.
					Long ageMax = Long.valueOf(partnerInfo.getAgeMax());
					Long ageMin = Long.valueOf(partnerInfo.getAgeMin());
					if (ageMax > ageMin) {
						// Only a number accepted by UserRegisterActivity.isHandset moves on;
						// otherwise a toast is shown and the user stays here.
						if(partnerInfo.getTelphone() != null && UserRegisterActivity.isHandset(partnerInfo.getTelphone())
								) {
							Intent intent = new Intent(PutOutPartnerActivity2.this,
									PutOutPartnerActivity3.class);
							// Same extra key that PutOutPartnerActivity3 reads back.
							intent.putExtra("partnerInfo", partnerInfo);
							startActivity(intent);
						}
						else {
							Toast.makeText(PutOutPartnerActivity2.this, "手机号无效,请正确输入", Toast.LENGTH_SHORT).show();
						}
							
					} else {
						Toast.makeText(this, "请输入正确年龄限制", 1000).show();
					}

				} else {
					Toast.makeText(this, "请输入正确时间", 1000).show();
				}
			} else {
				Toast.makeText(this, "请填写完整信息", 1000).show();
			}
		} else {
			Toast.makeText(this, "人数需要大于0，请重新编辑人数", 1000).show();
		}

	}

	/**
	 * 实现类，响应按钮点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The field initialiser runs before onCreate, so this listener already exists when
			// onCreate attaches it; the back area closes the screen, the top-right area runs
			// validation.
			switch (v.getId()) {
			case R.id.top_left_layout:
				finish();
				break;
			case R.id.top_right_layout:
				applyPartnerNextBtn2();

				break;
			default:
				break;
			}
		}
	};
}
