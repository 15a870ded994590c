/*
 * Drives the partner (outing) screens end to end against a local backend that is started once for
 * the whole class. The publish and apply helpers run the app's API runnables directly on the test
 * thread, so their data exists before any screen opens. The tests then switch users with
 * loginInPark and walk the activities through the JobsTesting helpers, waiting with until for
 * asynchronous loads. All tests share the backend's data, so each test finds its outings by a
 * subject of its own rather than by list position. The order of logins matters: an outing is
 * published by one account and viewed or applied to by another.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.click;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.loginInPark;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.next;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.picture;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.row;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.text;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.texts;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.type;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.torderex.mobile.happyvalley.sh.activity.ApplyPartnerListActivity1;
import com.torderex.mobile.happyvalley.sh.activity.ApplyPartnerListActivity2;
import com.torderex.mobile.happyvalley.sh.activity.PartnerActivity;
import com.torderex.mobile.happyvalley.sh.activity.PartnerDetailActivity;
import com.torderex.mobile.happyvalley.sh.activity.PutOutPartnerActivity1;
import com.torderex.mobile.happyvalley.sh.activity.PutOutPartnerActivity2;
import com.torderex.mobile.happyvalley.sh.activity.PutOutPartnerActivity3;
import com.torderex.mobile.happyvalley.sh.activity.SelectPartnerActivity;
import com.torderex.mobile.happyvalley.sh.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetApplyPartnerListRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToApplyPartnerRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToCreatPartnerRunnable;
import com.torderex.mobile.happyvalley.sh.dao.ApplyPartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.PartnerInfo;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Partners: browse outings, see one and apply, publish in three steps, review the applicants. */
@RunWith(RobolectricTestRunner.class)
public class PartnersJobsTest {
	/**
	 * Milliseconds in a day, 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;

	@BeforeClass
	public static void backend() throws Exception {
		// The backend keeps its data for the whole class, so outings published by earlier tests
		// may still appear in later lists.
		backend.BackendServer.start();
	}

	/** Publishes an outing of the current user through the app's publish call: 18-40 years, women only ("1"), with the picture if one is given. */
	private static void publish(UserInfo me, String subject, String people, long end, String... picture) {
		PartnerInfo p = new PartnerInfo();
		p.setUserId(me.getUserId());
		p.setTokenKey(me.getTokenKey());
		p.setSubject(subject);
		p.setContent("一起玩");
		p.setDestination("星空港湾");
		p.setBeginSite("南门");
		// Times are millisecond strings, and the outing begins one day before it ends. With end =
		// now − DAY, the outing began two days ago and is already over.
		p.setBeginTime(String.valueOf(end - DAY));
		p.setEndTime(String.valueOf(end));
		p.setNotic("带水");
		p.setAgeMin("18");
		p.setAgeMax("40");
		p.setPeopleSum(people);
		p.setTelphone("13911112222");
		// Gender "1" is the value the detail screen shows as "女" in the assertions below.
		p.setGender("1");
		p.setCost("80");
		// The picture argument is optional, and no picture is sent when it is absent.
		p.setActivityImg(picture.length > 0 ? picture[0] : null);
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		// run() is called directly instead of on a worker thread, so the outing is stored before
		// publish returns.
		new ToCreatPartnerRunnable(host, p).run();
	}

	private static void apply(UserInfo me, String activityId) {
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		// "我也去" is the application message, and the applicant's own mobile number goes with it.
		new ToApplyPartnerRunnable(host, me.getUserId(), me.getTokenKey(), activityId, "我也去", me.getMobilePhone()).run();
	}

	private static PartnerActivity outings() {
		PartnerActivity list = Robolectric.buildActivity(PartnerActivity.class).setup().get();
		// The progress bar being gone marks the first page as loaded.
		until(() -> list.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		return list;
	}

	/** Position of the outing with that subject in the list, -1 when not shown. */
	private static int find(ListView list, String subject) {
		for (int i = 0; i < list.getCount(); i++) {
			// The cast assumes the adapter's items are PartnerInfo. Calling equals on the subject
			// argument tolerates items whose subject is null.
			if (subject.equals(((PartnerInfo) list.getItemAtPosition(i)).getSubject())) {
				return i;
			}
		}
		return -1;
	}

	private static PartnerDetailActivity detail(String subject) {
		PartnerActivity a = outings();
		ListView list = a.findViewById(R.id.partner_listview);
		click(list, find(list, subject));
		// next returns the activity that the row click started, as JobsTesting provides it.
		return next(a, PartnerDetailActivity.class);
	}

	private static PartnerInfo mine(String subject) {
		// This screen lists the current user's own outings. It is the only way the tests learn an
		// activity id, because publish returns nothing.
		ApplyPartnerListActivity1 a = Robolectric.buildActivity(ApplyPartnerListActivity1.class).setup().get();
		ListView list = a.findViewById(R.id.check_partner_listview);
		// A non-null adapter marks the list as loaded.
		until(() -> list.getAdapter() != null);
		return (PartnerInfo) list.getItemAtPosition(find(list, subject));
	}

	private static void pickDate(PutOutPartnerActivity2 step, int button, long time) {
		step.findViewById(button).performClick();
		// The click on the date field shows the picker as the latest dialog.
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar.MONTH is zero-based, the same convention that updateDate expects, so the month
		// passes through unchanged.
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work posted by the date listener run before the next field is filled.
		ShadowLooper.idleMainLooper();
	}

	private static void fillStep2(PutOutPartnerActivity2 s2, String phone) {
		// Start and end are two and four days ahead. Together with the cycle "3" typed below, the
		// detail screen later shows "共 3天".
		pickDate(s2, R.id.dateTextView1, System.currentTimeMillis() + 2 * DAY);
		pickDate(s2, R.id.dateTextView2, System.currentTimeMillis() + 4 * DAY);
		type(s2, R.id.cicle_ed, "3");
		type(s2, R.id.peopleSum_ed, "5");
		type(s2, R.id.introduct_ed, "三天两夜");
		type(s2, R.id.cost_ed, "300");
		type(s2, R.id.age_min_ed, "20");
		type(s2, R.id.age_max_ed, "45");
		// The detail assertions expect "女" after this radio button is chosen.
		s2.findViewById(R.id.radioButton2).performClick();
		type(s2, R.id.phone_ed, phone);
		// Pressing the top-right button validates step 2 and moves on. With a bad phone number it
		// stays on this screen, as the last checks of refusesAFullOutingABadPhoneAndPastOutings
		// show.
		s2.findViewById(R.id.top_right_layout).performClick();
	}

	@Test
	public void publishesAnOutingInThreeSteps() {
		loginInPark("tester1@mail.example");
		SelectPartnerActivity hub = Robolectric.buildActivity(SelectPartnerActivity.class).setup().get();
		hub.findViewById(R.id.putoutpartnerlay).performClick();
		PutOutPartnerActivity1 s1 = next(hub, PutOutPartnerActivity1.class);
		type(s1, R.id.subject_ed, "森林徒步");
		type(s1, R.id.destination_ed, "森林秘境");
		type(s1, R.id.beginSite_ed, "北门");
		s1.findViewById(R.id.top_right_layout).performClick();
		PutOutPartnerActivity2 s2 = next(s1, PutOutPartnerActivity2.class);
		fillStep2(s2, "13912345678");
		PutOutPartnerActivity3 s3 = next(s2, PutOutPartnerActivity3.class);
		type(s3, R.id.notic_ed, "穿运动鞋");
		s3.findViewById(R.id.click_btn).performClick();
		// Submitting step 3 finishes it. The assertions below require that steps 1 and 2 finished
		// too and that the list screen was opened.
		until(s3::isFinishing);
		assertTrue(s1.isFinishing() && s2.isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertEquals(PartnerActivity.class.getName(), shadowOf(s3).getNextStartedActivity().getComponent().getClassName());

		PartnerDetailActivity d = detail("森林徒步");
		assertEquals("森林秘境", text(d, R.id.Destination2));
		assertEquals("北门", text(d, R.id.beginSite2));
		assertEquals("女", text(d, R.id.gender_tv2));
		assertEquals("13912345678", text(d, R.id.telphone2));
		assertEquals("300", text(d, R.id.cost2));
		assertEquals("穿运动鞋", text(d, R.id.safety_tv2));
		assertEquals("共 3天", text(d, R.id.cycle2));
		// The publisher is still logged in, so the join button is hidden on the detail of their
		// own outing.
		assertEquals(View.GONE, d.findViewById(R.id.join_btn).getVisibility());
	}

	@Test
	public void browsesOutingsPageByPage() {
		UserInfo a = loginInPark("tester1@mail.example");
		// Eleven outings cannot all fit on one page of 10, so at least one footer load is needed
		// to reach the oldest.
		for (int i = 0; i < 11; i++) {
			publish(a, "翻页" + i, "5", System.currentTimeMillis() + 3 * DAY);
		}
		loginInPark("tester2@mail.example");
		PartnerActivity p = outings();
		ListView list = p.findViewById(R.id.partner_listview);
		assertEquals(10, list.getCount());
		// The last outing published, "翻页10", heads the first page.
		assertTrue(texts(row(list, 0)).contains("翻页10"));
		// Each pass loads one more page. The loop stops only when a toast appears, so it works
		// whatever number of outings the shared backend already holds.
		do {
			final int before = list.getCount();
			// The toast is cleared first, so the wait and the loop condition react only to a toast
			// raised by this load.
			ShadowToast.reset();
			// Sets the footer label to the loading text, as the pull gesture would, so the later
			// reset can be observed.
			type(p, R.id.pull_to_load_text, "正在加载…");
			p.onFooterRefresh(null);
			until(() -> list.getCount() > before || ShadowToast.getLatestToast() != null);
		} while (ShadowToast.getLatestToast() == null);
		assertEquals("没有活动列表信息", ShadowToast.getTextOfLatestToast());
		// After about 1.1 s of main-looper time the footer label must be back to "上拉加载更多".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("上拉加载更多", text(p, R.id.pull_to_load_text));
		assertTrue(find(list, "翻页0") >= 0);
		// A header refresh restarts at the first page, so the list shrinks back to 10. A footer
		// load after that must grow it again.
		p.onHeaderRefresh(null);
		until(() -> list.getCount() == 10);
		p.onFooterRefresh(null);
		until(() -> list.getCount() > 10);
	}

	@Test
	public void showsAnOutingAndAppliesOnce() {
		UserInfo a = loginInPark("tester1@mail.example");
		publish(a, "湖边野餐", "4", System.currentTimeMillis() + 5 * DAY);
		loginInPark("tester2@mail.example");
		PartnerDetailActivity d = detail("湖边野餐");
		assertEquals("湖边野餐", text(d, R.id.theme2));
		assertEquals("女", text(d, R.id.gender_tv2));
		assertEquals("13911112222", text(d, R.id.telphone2));
		assertEquals("80", text(d, R.id.cost2));

		// Applying twice to the same outing must first answer "申请成功", then "请勿重复申请".
		for (String expected : new String[] { "申请成功", "请勿重复申请" }) {
			d.findViewById(R.id.join_btn).performClick();
			// The toast is reset after the join click and before sending, so the wait below sees
			// only the answer to this send.
			ShadowToast.reset();
			android.app.Dialog dialog = ShadowDialog.getLatestDialog();
			((android.widget.TextView) dialog.findViewById(R.id.applyPartner)).setText("算我一个");
			((android.widget.TextView) dialog.findViewById(R.id.phoneNub)).setText("13800000002");
			dialog.findViewById(R.id.partner_send).performClick();
			until(() -> ShadowToast.getLatestToast() != null);
			assertEquals(expected, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void reviewsTheApplicantsOfOwnOutings() {
		UserInfo a = loginInPark("tester1@mail.example");
		publish(a, "夜游水岸", "3", System.currentTimeMillis() + 5 * DAY);
		String id = mine("夜游水岸").getActivityId();
		// tester2 applies through the API directly, then tester1 logs back in to review the
		// application.
		apply(loginInPark("tester2@mail.example"), id);
		loginInPark("tester1@mail.example");

		ApplyPartnerListActivity1 own = Robolectric.buildActivity(ApplyPartnerListActivity1.class).setup().get();
		ListView outings = own.findViewById(R.id.check_partner_listview);
		until(() -> outings.getAdapter() != null);
		click(outings, find(outings, "夜游水岸"));
		ApplyPartnerListActivity2 review = next(own, ApplyPartnerListActivity2.class);
		ListView applicants = review.findViewById(R.id.check_partner_listview);
		until(() -> applicants.getAdapter() != null);
		View b = row(applicants, 0);
		// The first applicant row must show "海风" together with the application text "我也去" sent by
		// apply.
		assertTrue(texts(b).contains("海风") && texts(b).contains("我也去"));
		b.findViewById(R.id.check_button1).performClick();
		until(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
		// Approving one applicant raises the outing's current count to "1".
		assertEquals("1", mine("夜游水岸").getCurrentNub());
	}

	@Test
	public void anOutingRowBoundAgainDropsThePreviousOutingsPicture() {
		UserInfo a = loginInPark("tester1@mail.example");
		publish(a, "无图出游", "5", System.currentTimeMillis() + 3 * DAY);
		publish(a, "有图出游", "5", System.currentTimeMillis() + 3 * DAY, "/scenic/2/activity1.png");
		loginInPark("tester2@mail.example");
		ListView list = outings().findViewById(R.id.partner_listview);
		// A null convertView forces a freshly inflated row for the outing that has a picture.
		View row = list.getAdapter().getView(find(list, "有图出游"), null, list);
		// Waits until the picture helper reports a non-zero value, meaning the row's image has
		// loaded.
		until(() -> picture(row, R.id.PhotoUri) != 0);
		int shown = picture(row, R.id.PhotoUri);
		// while its own picture loads, the row bound to the other outing does not show this one's
		assertNotEquals(shown, picture(list.getAdapter().getView(find(list, "无图出游"), row, list), R.id.PhotoUri));
	}

	@Test
	public void refusesAFullOutingABadPhoneAndPastOutings() {
		UserInfo a = loginInPark("tester1@mail.example");
		// A head count of "1" leaves room for exactly one approved applicant.
		publish(a, "满员测试", "1", System.currentTimeMillis() + 5 * DAY);
		publish(a, "已结束", "5", System.currentTimeMillis() - DAY);
		String id = mine("满员测试").getActivityId();
		apply(loginInPark("tester2@mail.example"), id);
		apply(loginInPark("tester3@mail.example"), id);
		loginInPark("tester1@mail.example");
		// The outing reaches the review screen through the "partnerInfo" extra instead of a list
		// click.
		Intent i = new Intent().putExtra("partnerInfo", mine("满员测试"));
		ApplyPartnerListActivity2 review = Robolectric.buildActivity(ApplyPartnerListActivity2.class, i).setup().get();
		ListView applicants = review.findViewById(R.id.check_partner_listview);
		until(() -> applicants.getAdapter() != null);
		row(applicants, 0).findViewById(R.id.check_button1).performClick();
		until(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));

		// The screen is rebuilt with freshly fetched outing data, so it sees the count raised by
		// the first approval.
		review = Robolectric.buildActivity(ApplyPartnerListActivity2.class, new Intent().putExtra("partnerInfo", mine("满员测试"))).setup().get();
		ListView again = review.findViewById(R.id.check_partner_listview);
		until(() -> again.getAdapter() != null);
		row(again, 1).findViewById(R.id.check_button1).performClick();
		// The refusal is asserted right after the click with no waiting, so it must be decided
		// without waiting for a backend reply.
		assertEquals("人数已满", ShadowToast.getTextOfLatestToast());

		// asked by status, only the applicant still waiting comes back
		BaseActivity host = Robolectric.buildActivity(BaseActivity.class).create().get();
		List<ApplyPartnerInfo> waiting = new ArrayList<ApplyPartnerInfo>();
		// Replacing the host's handler captures the list that the runnable delivers with what ==
		// 1. Other messages are ignored.
		host.handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					waiting.addAll((List<ApplyPartnerInfo>) msg.obj);
				}
			}
		};
		// The status argument "1" asks only for applications in that status.
		new GetApplyPartnerListRunable(host, id, "1").run();
		// The runnable hands its result to the handler, so the main looper must be idled before
		// the list is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, waiting.size());
		assertEquals("1", waiting.get(0).getApplyStatus());
		// Two fresh rows are built, and the wait lets both load their applicants' photos.
		View first = again.getAdapter().getView(0, null, again), second = again.getAdapter().getView(1, null, again);
		until(() -> picture(first, R.id.photo) != 0 && picture(second, R.id.photo) != 0);
		// Rebinding the first row to position 1 must end with the second applicant's photo, not
		// the first one's.
		View reused = again.getAdapter().getView(1, first, again); // the row scrolled to the other applicant
		until(() -> picture(reused, R.id.photo) == picture(second, R.id.photo));
		// a rejection adds nobody, so a full outing takes it; the rejected application then has no buttons
		row(again, 1).findViewById(R.id.check_button2).performClick();
		// The rejection is accepted even though the outing is full, and the screen is then rebuilt
		// from fresh data.
		until(() -> "审核成功".equals(ShadowToast.getTextOfLatestToast()));
		review = Robolectric.buildActivity(ApplyPartnerListActivity2.class, new Intent().putExtra("partnerInfo", mine("满员测试"))).setup().get();
		ListView decided = review.findViewById(R.id.check_partner_listview);
		until(() -> decided.getAdapter() != null);
		// The rejected application in row 1 no longer shows the reject button.
		assertEquals(View.GONE, row(decided, 1).findViewById(R.id.check_button2).getVisibility());

		// An empty PartnerInfo is enough for step 2 to open on its own.
		Intent step2 = new Intent().putExtra("partnerInfo", new PartnerInfo());
		PutOutPartnerActivity2 s2 = Robolectric.buildActivity(PutOutPartnerActivity2.class, step2).setup().get();
		// "12345" is refused as a phone number.
		fillStep2(s2, "12345");
		assertEquals("手机号无效,请正确输入", ShadowToast.getTextOfLatestToast());
		// No step 3 is started after the refusal.
		assertNull(shadowOf(s2).getNextStartedActivity());

		loginInPark("tester2@mail.example");
		// An outing that ended yesterday hides the join button even for a user who is not its
		// publisher.
		assertEquals(View.GONE, detail("已结束").findViewById(R.id.join_btn).getVisibility());
	}

	@Test
	public void anExpiredLoginOpensTheLoginScreen() {
		// The token on the user that loginInPark returns is replaced. The list's request is then
		// expected to lead to the login screen.
		loginInPark("tester1@mail.example").setTokenKey("expired");
		PartnerActivity list = Robolectric.buildActivity(PartnerActivity.class).setup().get();
		// Waits until the list screen has started some activity, then requires that activity to be
		// the login screen.
		until(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(UserLoginActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}
}
