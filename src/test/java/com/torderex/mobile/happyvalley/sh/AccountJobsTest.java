/*
 * Drives the account screens end to end under Robolectric against the backend started once for the
 * class: registration, login, password recovery and change, profile edits, photo upload, logout,
 * feedback and token expiry. Each job registers its own account under a name built from
 * System.nanoTime(), so tests can share the backend's user table without colliding. Screens are
 * chained by taking the intent one screen started from its shadow and building the next activity
 * with it. Results are handed back with receiveResult. Background work is awaited with
 * JobsTesting.until. Outcomes are checked in three places: on screen, in the local database
 * through stored(), and in the backend's own records, which server(), field() and users() read by
 * reflection.
 */
package com.torderex.mobile.happyvalley.sh;

import static com.torderex.mobile.happyvalley.sh.JobsTesting.type;
import static com.torderex.mobile.happyvalley.sh.JobsTesting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.torderex.mobile.foundation.exception.GenericException;
import com.torderex.mobile.foundation.socket.ClientSocketContext;
import com.torderex.mobile.happyvalley.sh.activity.ChangePasswordActivity;
import com.torderex.mobile.happyvalley.sh.activity.ClientFeedBackActivity;
import com.torderex.mobile.happyvalley.sh.activity.ForgetPasswordActivity1;
import com.torderex.mobile.happyvalley.sh.activity.ForgetPasswordActivity2;
import com.torderex.mobile.happyvalley.sh.activity.MyStateMainActivity;
import com.torderex.mobile.happyvalley.sh.activity.UserLoginActivity;
import com.torderex.mobile.happyvalley.sh.activity.UserRegisterActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetGoodFriendListRunnable;
import com.torderex.mobile.happyvalley.sh.apiprocess.ToMeRunnable;
import com.torderex.mobile.happyvalley.sh.dao.UserInfo;
import com.torderex.mobile.happyvalley.sh.framework.ApplicationContext;
import com.torderex.mobile.happyvalley.sh.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateDistrictActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateGenderActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateNicknameActivity;
import com.torderex.mobile.happyvalley.sh.mystate.MyStateSignNameActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Account jobs through the screens against the backend replacement: each test uses a fresh account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AccountJobsTest {

	/**
	 * Runs once before any test; accounts registered on the backend stay there across tests, which
	 * is why every test makes a fresh one.
	 */
	@BeforeClass
	public static void backend() {
		backend.BackendServer.start();
	}

	@Before
	public void noUser() {
		// The current user lives in the ApplicationContext singleton rather than in the per-test
		// application, so it is cleared before each test to stop an earlier login from carrying
		// over.
		ApplicationContext.getInstance().setCurrentUser(null);
	}

	/** The chat socket context is static; its receiver belongs to this test's application. */
	@After
	public void closeSocket() throws Exception {
		// Any GenericException from stopping the connection is swallowed, so cleanup never turns a
		// passing test into a failure.
		try {
			ClientSocketContext.getCurrentInstance().stopConnection();
		} catch (GenericException none) {
		}
	}

	// ---- jobs ----

	@Test
	public void registerThenLogIn() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		// The register label starts the register screen for a result; that same intent is reused
		// below so the result can be routed back to this login screen.
		login.findViewById(R.id.labRegister).performClick();
		Intent next = shadowOf(login).getNextStartedActivityForResult().intent;
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, next).setup().get();
		// The nanoTime suffix gives an address that no earlier test or run has registered.
		String name = "new" + System.nanoTime() + "@mail.example";
		type(register, R.id.txtUserName, name);
		type(register, R.id.txtPassword, "pw1");
		type(register, R.id.txtRePassword, "pw1");
		type(register, R.id.txtNickName, "新人");
		((RadioButton) register.findViewById(R.id.radio1)).setChecked(true);
		// radio1 was checked just above; the backend record asserted below stores that choice as
		// gender "2".
		register.findViewById(R.id.btnRegister).performClick();
		// Registration completes in the background, so until polls until the screen finishes
		// itself.
		until(register::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
		// Robolectric does not deliver the result on its own; passing RESULT_OK back to the login
		// screen is what makes that screen finish, as asserted next.
		shadowOf(login).receiveResult(next, Activity.RESULT_OK, null);
		assertTrue(login.isFinishing());
		assertEquals("2", server(name).get("gender"));

		// Cleared again so the following login has to go through the login screen rather than
		// reuse anything registration set.
		ApplicationContext.getInstance().setCurrentUser(null);
		logIn(name, "pw1");
		assertEquals("新人", ApplicationContext.getInstance().getCurrentUser().getNickName());
	}

	@Test
	public void wrongPasswordShowsTheServersError() {
		String name = newAccount("pw1");
		// Resets toast history so the wait below can only be satisfied by a toast raised by this
		// login attempt.
		ShadowToast.reset();
		UserLoginActivity login = submitLogin(name, "wrong");
		// The refusal comes back from the server asynchronously, so the test first waits for any
		// toast and then checks its exact text.
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused login leaves the screen open and sets no current user.
		assertFalse(login.isFinishing());
		assertNull(ApplicationContext.getInstance().getCurrentUser());
	}

	@Test
	public void recoverPasswordWithTheMailedCode() throws Exception {
		String name = newAccount("old1");
		ForgetPasswordActivity1 step1 = Robolectric.buildActivity(ForgetPasswordActivity1.class).setup().get();
		type(step1, R.id.account_ed, name);
		step1.findViewById(R.id.nextbtn).performClick();
		// Step 1 starts step 2 without asking for a result, so the intent is taken from the
		// application's shadow.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ForgetPasswordActivity2 step2 = Robolectric.buildActivity(ForgetPasswordActivity2.class, next).setup().get();
		// findbtn1 asks the backend to send a code; the code field is awaited because it only
		// exists after that reply.
		step2.findViewById(R.id.findbtn1).performClick();
		until(() -> step2.findViewById(R.id.sureCode) != null);

		// a wrong code is refused, the mailed one accepted
		type(step2, R.id.sureCode, "x");
		step2.findViewById(R.id.nextbtn).performClick();
		until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// users("sentCode", name) reflectively calls the backend's static sentCode method to get
		// the code it sent to this account.
		type(step2, R.id.sureCode, (String) users("sentCode", name));
		step2.findViewById(R.id.nextbtn).performClick();
		// The password fields appear only once a code has been accepted.
		until(() -> step2.findViewById(R.id.password_ed1) != null);

		type(step2, R.id.password_ed1, "new1");
		type(step2, R.id.password_ed2, "new1");
		step2.findViewById(R.id.completebtn).performClick();
		until(step2::isFinishing);
		// Logging in with "new1" is the proof that the recovered password was really changed.
		logIn(name, "new1");
	}

	@Test
	public void changePassword() {
		String name = newAccount("old1");
		MyStateMainActivity main = myScreen(name, "old1");
		// bot_btn2 on the main screen opens the change-password screen.
		main.findViewById(R.id.bot_btn2).performClick();
		ChangePasswordActivity change = Robolectric
				.buildActivity(ChangePasswordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(change, R.id.old_pw, "old1");
		type(change, R.id.new_pw, "new1");
		type(change, R.id.reply_pw, "new1");
		change.findViewById(R.id.sure_btn).performClick();
		until(change::isFinishing);
		// The backend's record for the account holds the new password once the screen finishes.
		assertEquals("new1", server(name).get("password"));
	}

	@Test
	public void nicknameAndSignatureSavedOnServerAndLocally() {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");

		main.findViewById(R.id.rl_mystate_nickname).performClick();
		MyStateNicknameActivity nick = Robolectric
				.buildActivity(MyStateNicknameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(nick, R.id.ed_nickname, "小明");
		nick.findViewById(R.id.top_right_layout).performClick();
		until(nick::isFinishing);
		// Delivers result code 3 to the main screen; its result handling is what refreshes
		// tv_nickname, and the intent passed only has to name the nickname screen.
		shadowOf(main).receiveResult(new Intent(main, MyStateNicknameActivity.class), 3, null);
		assertEquals("小明", ((TextView) main.findViewById(R.id.tv_nickname)).getText().toString());
		// The nickname is checked in three places: the main screen's label, the backend record and
		// the local UserInfo row.
		assertEquals("小明", server(name).get("nickName"));
		assertEquals("小明", stored().getNickName());

		main.findViewById(R.id.rl_mystate_signname).performClick();
		MyStateSignNameActivity sign = Robolectric
				.buildActivity(MyStateSignNameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		type(sign, R.id.ed_signname, "今天去玩");
		sign.findViewById(R.id.top_right_layout).performClick();
		until(sign::isFinishing);
		// The signature screen returns its text in the "signname" extra; the backend stores it as
		// mood.
		assertEquals("今天去玩", shadowOf(sign).getResultIntent().getStringExtra("signname"));
		assertEquals("今天去玩", server(name).get("mood"));
		assertEquals("今天去玩", stored().getUserMood());
	}

	@Test
	public void genderAndDistrictSavedOnServerAndLocally() {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");

		main.findViewById(R.id.rl_mystate_gender).performClick();
		MyStateGenderActivity gender = Robolectric
				.buildActivity(MyStateGenderActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		((RadioButton) gender.findViewById(R.id.radioButton2)).setChecked(true);
		gender.findViewById(R.id.top_right_layout).performClick();
		// The result intent is set as soon as the button is clicked, with "2" for radioButton2,
		// but the local save happens later, hence the wait on stored() next.
		assertEquals("2", shadowOf(gender).getResultIntent().getStringExtra("gender"));
		until(() -> "2".equals(stored().getGender()));
		assertEquals("2", server(name).get("gender"));

		main.findViewById(R.id.rl_mystate_district).performClick();
		MyStateDistrictActivity district = Robolectric
				.buildActivity(MyStateDistrictActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Spinner city = (Spinner) district.findViewById(R.id.selCity);
		// The city spinner is filled asynchronously, so the wait requires a non-empty adapter
		// before item 0's id can be read.
		until(() -> city.getAdapter() != null && city.getAdapter().getCount() > 0);
		// Nothing is selected, so the first city is saved; its item id is what the backend should
		// record as cityId.
		long cityId = city.getAdapter().getItemId(0);
		district.findViewById(R.id.top_right_layout).performClick();
		// The city name is captured from the result intent so the local row can be compared with
		// it once the background save lands.
		String cityName = shadowOf(district).getResultIntent().getStringExtra("district");
		until(() -> cityName.equals(stored().getBelongCityName()));
		assertEquals(String.valueOf(cityId), server(name).get("cityId"));
	}

	@Test
	public void croppedPhotoUploadedAndShown() throws Exception {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");
		// External storage is reported mounted before the photo flow starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main.findViewById(R.id.rl_mystate_photo).performClick();
		// Item 0 of the dialog opened by the photo row leads to a gallery pick, whose intent is
		// read next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
		// Answering the gallery with a content URI makes the screen start a crop activity for a
		// result.
		shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The cropped 320 by 320 bitmap comes back in the "data" extra, which is where the screen
		// reads it.
		shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		// Both conditions must hold: the backend has an image path and the local row stores the
		// same path, so upload and local save have both completed.
		until(() -> server(name).get("image") != null && server(name).get("image").equals(stored().getUserImagePath()));
		until(() -> ((ImageView) main.findViewById(R.id.photoImg)).getDrawable() != null);

		// a picture the server refuses, then a change it refuses (the login expired): neither is stored
		String kept = stored().getUserImagePath();
		// ToMeRunnable runs on this thread with a freshly created, empty temporary file as the
		// picture and null for every other argument.
		new ToMeRunnable(main, null, null, null, null, null, File.createTempFile("empty", ".jpg").getPath(), null).run();
		// Runs whatever the runnable posted to the main looper before the stored path is checked.
		ShadowLooper.idleMainLooper();
		assertEquals(kept, stored().getUserImagePath());
		// Overwriting the token makes the backend refuse the next change, which saveBitmap then
		// sends through the screen's own path.
		ApplicationContext.getInstance().getCurrentUser().setTokenKey("expired");
		main.saveBitmap(photo);
		until(() -> "编辑失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(kept, stored().getUserImagePath());
	}

	@Test
	public void logOut() {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");
		main.findViewById(R.id.btnLogout).performClick();
		// Logout clears the login flag, leaves no local UserInfo rows (queryEntityLs returns null
		// then) and opens the login screen.
		assertFalse(ApplicationContext.getInstance().isLogin());
		assertNull(new BaseDaoImpl(main).queryEntityLs(UserInfo.class));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");
		main.findViewById(R.id.rl_mystate_feedback).performClick();
		ClientFeedBackActivity feedback = Robolectric
				.buildActivity(ClientFeedBackActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		String text = "地图加载慢 " + System.nanoTime();
		type(feedback, R.id.getSuggest, text);
		// feedBackSuccess is invoked directly with null rather than through a click; the checks
		// below show it still sends the typed text.
		feedback.feedBackSuccess(null);
		until(feedback::isFinishing);
		// FEEDBACK is a static list on backend.Users; the newest entry is the last one, so earlier
		// tests' entries do not matter.
		List<?> all = (List<?>) field("FEEDBACK").get(null);
		Map<?, ?> last = (Map<?, ?>) all.get(all.size() - 1);
		assertEquals(text, last.get("text"));
		// The entry records the sender as the logged-in user's id.
		assertEquals(ApplicationContext.getInstance().getCurrentUser().getUserId(), last.get("userId"));
	}

	// ---- rules ----

	@Test
	public void emptyFieldsShowTheCodesMessages() {
		// Every rule here is checked locally: each toast is read straight after the click, with no
		// wait.
		submitLogin("", "");
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin("someone@mail.example", "");
		assertEquals("密码为空，请输入", ShadowToast.getTextOfLatestToast());
		// Passwords "1" and "2" differ, so registration is refused before anything is sent.
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.txtUserName, "a@mail.example");
		type(register, R.id.txtPassword, "1");
		type(register, R.id.txtRePassword, "2");
		register.findViewById(R.id.btnRegister).performClick();
		assertEquals("两次输入密码不一致,请重新输入", ShadowToast.getTextOfLatestToast());
		ForgetPasswordActivity1 forget = Robolectric.buildActivity(ForgetPasswordActivity1.class).setup().get();
		// Clicking next with the account field left empty.
		forget.findViewById(R.id.nextbtn).performClick();
		assertEquals("请输入邮箱账号", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void expiredTokenOpensLogin() {
		String name = newAccount("pw1");
		MyStateMainActivity main = myScreen(name, "pw1");
		UserInfo user = ApplicationContext.getInstance().getCurrentUser();
		// The friend-list request goes out on the thread pool with the token "expired"; the
		// backend refuses it, and the app's reaction is to start the login screen.
		ThreadPoolUtils.execute(new GetGoodFriendListRunnable(main, user.getUserId(), "expired"));
		until(() -> {
			// peekNextStartedActivity leaves the intent in place, so repeated polls do not consume
			// it.
			Intent next = shadowOf(main).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(UserLoginActivity.class.getName());
		});
	}

	// ---- helpers ----

	private static UserLoginActivity submitLogin(String name, String password) {
		// Returns as soon as the button is clicked, without waiting, so each caller decides
		// whether to wait for the screen to finish or for a toast.
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		type(login, R.id.txtLoginUserName, name);
		type(login, R.id.txtLoginPassword, password);
		login.findViewById(R.id.btnLogin).performClick();
		return login;
	}

	private static void logIn(String name, String password) {
		UserLoginActivity login = submitLogin(name, password);
		// Waits for the login screen to close, then confirms that the current user is the account
		// that was asked for.
		until(login::isFinishing);
		assertEquals(name, ApplicationContext.getInstance().getCurrentUser().getUserName());
	}

	private static MyStateMainActivity myScreen(String name, String password) {
		logIn(name, password);
		// Built only after login, so the main screen is created with the logged-in user.
		return Robolectric.buildActivity(MyStateMainActivity.class).setup().get();
	}

	/** A fresh account, registered on the backend replacement through the app's register screen's call. */
	private static String newAccount(String password) {
		// A "u" prefix plus nanoTime makes each account unique.
		String name = "u" + System.nanoTime() + "@mail.example";
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
		type(register, R.id.txtUserName, name);
		type(register, R.id.txtPassword, password);
		type(register, R.id.txtRePassword, password);
		type(register, R.id.txtNickName, "测试");
		register.findViewById(R.id.btnRegister).performClick();
		until(register::isFinishing);
		// Cleared because the tests expect to start logged out and then log in themselves through
		// the login screen.
		ApplicationContext.getInstance().setCurrentUser(null);
		return name;
	}

	private static UserInfo stored() {
		// Only meaningful while a user row exists: with none, queryEntityLs returns null (see
		// logOut) and this call throws.
		return (UserInfo) new BaseDaoImpl(RuntimeEnvironment.getApplication()).queryEntityLs(UserInfo.class).get(0);
	}

	/** The backend replacement's record of an account, field by field. */
	private static Map<String, Object> server(String name) {
		try {
			// Walks every value in backend.Users.USERS, copies each object's declared fields into
			// a map keyed by field name, and returns the first map whose userName matches; tests
			// then read keys such as gender, password, nickName, mood, cityId and image.
			for (Object u : ((Map<?, ?>) field("USERS").get(null)).values()) {
				Map<String, Object> out = new java.util.HashMap<>();
				for (Field f : u.getClass().getDeclaredFields()) {
					f.setAccessible(true);
					out.put(f.getName(), f.get(u));
				}
				if (name.equals(out.get("userName"))) return out;
			}
		} catch (ReflectiveOperationException e) {
			// Reflection problems are rethrown as AssertionError so they show up as test failures.
			throw new AssertionError(e);
		}
		// Reached only when no stored account has this userName.
		throw new AssertionError("no account " + name);
	}

	private static Field field(String name) throws ReflectiveOperationException {
		// Looks up a static field of backend.Users by name; setAccessible allows non-public fields
		// to be read with get(null).
		Field f = Class.forName("backend.Users").getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object users(String method, String arg) throws ReflectiveOperationException {
		// Calls a static method of backend.Users that takes one String, found by name, e.g.
		// users("sentCode", name) returns the code sent to that account.
		Method m = Class.forName("backend.Users").getDeclaredMethod(method, String.class);
		m.setAccessible(true);
		return m.invoke(null, arg);
	}
}
