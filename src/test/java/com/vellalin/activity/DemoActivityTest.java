/*
 * Each test starts DemoActivity, taps one of its buttons by label or calls the SDK directly, and
 * checks the result: alerts and toasts from the demo's callbacks, activities and services started
 * or stopped, and sign-in state kept in FloatApplication.user, shared preferences and the
 * database. The platform answers over HTTP and prints what it records, which the tests read from
 * the console.
 */
package com.vellalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.vellalin.SdkTestCase;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.mg.Vellalin;
import com.vellalin.service.FxService;
import com.vellalin.utils.Util;
import com.vellalin.view.MGDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The SDK's calls, each from the demo's button that makes it. */
public class DemoActivityTest extends SdkTestCase {

	/**
	 * Kept so the float-window test can drive pause, stop, restart and resume.
	 */
	private ActivityController<DemoActivity> demoController;

	/** The demo as Android starts it: it inits the SDK, whose splash is left unopened. */
	private DemoActivity startDemo() {
		demoController = Robolectric.buildActivity(DemoActivity.class).setup();
		// Creating the demo asks for the init splash; its intent is taken off the queue here
		// without running it.
		assertEquals(MGInitActivity.class.getName(), nextActivity().getComponent().getClassName());
		return demoController.get();
	}

	private static void tap(DemoActivity demo, String label) {
		// Buttons are the direct children of the content view's first child and are matched by
		// their text; every child is cast to Button.
		ViewGroup frame = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < frame.getChildCount(); i++) {
			Button button = (Button) frame.getChildAt(i);
			if (label.equals(button.getText().toString())) {
				button.performClick();
				return;
			}
		}
		throw new AssertionError("no button " + label);
	}

	private String scode() {
		// The session token the SDK saves at sign-in.
		return Util.getValueFromSharedPreferencesSave("mg_prefix_scode", app);
	}

	@Test
	public void initChecksVersionStartsFloatWindowAndCallsBack() {
		startDemo();
		Intent splash = new Intent(app, MGInitActivity.class).putExtra("orientation_landscape", false)
				.putExtra("app_id", "110").putExtra("app_key", "TEST0000");
		MGInitActivity init = start(splash);
		waitForVersionCheck(init);
		// After the version check, the 2-second wait lets the splash finish, show the init toast
		// and start FxService.
		idle(2000);
		assertTrue(init.isFinishing());
		assertEquals("init:初始化成功", toast());
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void signInHandsMidAndSessionToTheCallerAndSavesTheAccount() throws Exception {
		registerAccount("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "登录");
		MGLoginActivity login = start(nextActivity());
		submitLogin(login, "player01", "secret1");

		String alert = nextAlert();
		// The demo's alert joins the mid and the token as "mid:10001token: " followed by the saved
		// token.
		assertEquals("mid:10001token: " + scode(), alert);
		assertTrue(scode().length() > 0);
		assertTrue(login.isFinishing());
		// A sign-in is kept in three places: FloatApplication.user, the saved username, and the
		// database's user list.
		assertEquals("player01", FloatApplication.user.userName);
		assertEquals("player01", Util.getValueFromSharedPreferencesSave("mg_prefix_username", app));
		assertEquals("player01", DatabaseUtil.getInstance(app).getAllUser()[0].userName);
	}

	@Test
	public void savedAccountSignsInAutomaticallyWithItsSavedPassword() throws Exception {
		newSignedInUser("player01", "secret1");
		// Clearing the user while keeping the saved account makes the demo's login go to the
		// automatic sign-in screen.
		FloatApplication.user = null;
		DemoActivity demo = startDemo();
		tap(demo, "登录");
		MGLoginingActivity logining = start(nextActivity());
		assertEquals("player01", text(logining, "mg_logining_tv"));
		// The automatic screen signs in after a delay, and 2 seconds covers it.
		idle(2000);
		String alert = nextAlert();
		assertEquals("mid:10001token: " + scode(), alert);
		assertTrue(logining.isFinishing());
		assertEquals("player01", FloatApplication.user.userName);
	}

	@Test
	public void refusedSignInSaysSoAndStaysOnTheLoginScreen() throws Exception {
		registerAccount("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "登录");
		MGLoginActivity login = start(nextActivity());
		submitLogin(login, "player01", "wrong1");
		assertEquals("用户名或密码错误。", nextAlert());

		// An unknown name gets the same message as a wrong password, and the screen stays open
		// without a user.
		type(login, "mg_account_input_edit", "nobody01");
		click(login, "mg_btn_login");
		assertEquals("用户名或密码错误。", nextAlert());
		assertTrue(!login.isFinishing());
		assertNull(FloatApplication.user);
	}

	@Test
	public void signInWithThePlatformDownIsReportedToTheCaller() {
		// With the platform stopped before the demo starts, sign-in reaches onVellalinError with
		// the fallback message and the screen closes.
		platform.stop();
		DemoActivity demo = startDemo();
		tap(demo, "登录");
		MGLoginActivity login = start(nextActivity());
		submitLogin(login, "player01", "secret1");
		assertEquals("onVellalinError:服务器连接超时", nextAlert());
		assertTrue(login.isFinishing());
	}

	@Test
	public void backOnTheLoginScreenGivesState308() {
		DemoActivity demo = startDemo();
		tap(demo, "登录");
		MGLoginActivity login = start(nextActivity());
		login.onBackPressed();
		// Backing out of the login screen reports state 308 through a toast.
		assertEquals("登录state:308", toast());
	}

	@Test
	public void paymentOpensThePayPageWithTheOrderAndSessionAndBackGives308() throws Exception {
		newSignedInUser("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "商品支付");
		Dialog dialog = ShadowDialog.getLatestDialog();
		String url = shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl();
		// The pay URL carries the signed-in uid and usn plus the demo's order values: sid "1",
		// paymoney "0", nickname "nickname". The session token is also set as the JSESSIONID
		// cookie for that URL.
		assertTrue(url, url.startsWith("http://test.gameplatform.example:8080/vellalin4/pay/payment.do?"));
		Uri order = Uri.parse(url);
		assertEquals("10001", order.getQueryParameter("uid"));
		assertEquals("player01", order.getQueryParameter("usn"));
		assertEquals("1", order.getQueryParameter("sid"));
		assertEquals("0", order.getQueryParameter("paymoney"));
		assertEquals("nickname", order.getQueryParameter("nickname"));
		assertTrue(CookieManager.getInstance().getCookie(url).contains("JSESSIONID=" + scode()));

		dialog.onBackPressed();
		// Closing the pay dialog with back reports state 308 to the payment listener.
		assertEquals("MgPayDialog onComplete state:308", nextAlert());
	}

	@Test
	public void payPageWithTheCallersWebViewClientOpens() {
		DemoActivity demo = startDemo();
		String url = "http://test.gameplatform.example:8080/vellalin4/pay/payment.do?app_id=110";
		// With the caller's WebViewClient and a null listener, the dialog loads the given URL
		// unchanged.
		new MGDialog(demo, url, new WebViewClient(), null).show();
		assertEquals(url, shadowOf(findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl());
	}

	@Test
	public void signOutEndsTheSessionAndClearsTheUser() throws Exception {
		newSignedInUser("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "注销");
		// A normal logout response clears FloatApplication.user.
		assertEquals("logout ok", nextAlert());
		assertNull(FloatApplication.user);
	}

	@Test
	public void failedSignOutKeepsTheUser() throws Exception {
		newSignedInUser("player01", "secret1");
		DemoActivity demo = startDemo();
		// The platform stops after the demo is up, so logout gets no response: the fallback
		// message is reported and the user is kept.
		platform.stop();
		tap(demo, "注销");
		assertEquals("onError:服务器连接超时", nextAlert());
		assertEquals("player01", FloatApplication.user.userName);
	}

	@Test
	public void sendServerIdIsRecordedForTheSignedInUser() throws Exception {
		newSignedInUser("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "向蘑菇发送服务器id");
		// The demo sends server id "1", and the platform records it against the signed-in mid and
		// name.
		waitFor("the server id", () -> console().contains("server id 1 mid 10001 for player01"));
	}

	@Test
	public void personalInfoShowsTheSavedSignIn() throws Exception {
		newSignedInUser("player01", "secret1");
		DemoActivity demo = startDemo();
		tap(demo, "个人信息");
		// The demo reads mid, username and token back from shared preferences.
		assertEquals("get from share preference info: mid=10001  username:player01 token:" + scode(), nextAlert());
	}

	@Test
	public void floatWindowFollowsTheDemoOnAndOffAndDestroy() {
		startDemo();
		// FxService starts with the demo, stops when the demo stops, starts again on restart, and
		// mgDestroy stops it.
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		demoController.pause().stop();
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		demoController.restart().start().resume();
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		MGBaseAbstract.getInstance(Vellalin.class, app, "110", "TEST0000").mgDestroy(demoController.get());
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void userInfoSignsInFirstThenOpensTheUserCentre() throws Exception {
		registerAccount("player01", "secret1");
		startDemo();
		MGBaseAbstract sdk = MGBaseAbstract.getInstance(Vellalin.class, app, "110", "TEST0000");
		// With no user signed in, mgUserInfo opens the login screen with forward "userActivity",
		// and signing in then opens FloatUserActivity.
		sdk.mgUserInfo();
		Intent login = nextActivity();
		assertEquals("userActivity", login.getStringExtra("forward"));
		MGLoginActivity loginScreen = start(login);
		submitLogin(loginScreen, "player01", "secret1");
		assertEquals(FloatUserActivity.class.getName(), waitForActivity().getComponent().getClassName());

		// Once a user is signed in, the user centre opens directly.
		sdk.mgUserInfo();
		assertEquals(FloatUserActivity.class.getName(), nextActivity().getComponent().getClassName());
	}
}
