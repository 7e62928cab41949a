/*
 * Base for the SDK tests, run under Robolectric. Each test gets a new PlatformServer: the code
 * asks for port 0, uses the port it reports, and points the standard http.proxyHost and
 * http.proxyPort properties at it so the SDK's HttpURLConnection requests go there. System.out is
 * teed into a buffer so tests can read what the program and the platform print. Helpers build the
 * activities that the program asks Android to start, fill in and tap views by resource name, and
 * wait on both the main looper and background threads. Accounts are made through VellalinControl
 * with app id "110" and key "TEST0000".
 */
package com.vellalin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvivex.common.CommonSdkManager;
import com.valvivex.common.ProjectTK;
import com.vellalin.activity.MGInitActivity;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.activity.MGRegisterActivity;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.appserver.MGBaseAbstract;
import com.vellalin.data.VellalinControl;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.service.FxService;
import com.vellalin.utils.MD5;
import com.vellalin.utils.ResourceUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.PlatformServer;

/**
 * Runs the SDK under Robolectric against the platform stand-in, reached through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestCase {
	/**
	 * Replaced by startPlatform and stopped in tearDownSdk.
	 */
	protected PlatformServer platform;
	protected Application app;
	/**
	 * Holds everything printed since setUpSdk; console() and smsCode read it.
	 */
	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream systemOut;
	/**
	 * The alert nextAlert last returned, so the next call waits for a newer one.
	 */
	private AlertDialog lastAlert;

	@Before
	public void setUpSdk() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Version "4.0", no forced update, no maintenance; a test can call startPlatform again to
		// change these.
		startPlatform("4.0", false, false);
		systemOut = System.out;
		// Autoflush sends each println to the buffer at once, so console() sees it right away.
		System.setOut(new PrintStream(new TeeStream(systemOut, console), true));
		// the program's own statics outlive a Robolectric test
		ReflectionHelpers.setStaticField(MGBaseAbstract.class, "vellalin", null);
		ReflectionHelpers.setStaticField(VellalinControl.class, "vellalinControl", null);
		DatabaseUtil.destory();
		FloatApplication.user = null;
		ReflectionHelpers.setStaticField(FloatApplication.class, "instance", null);
		ReflectionHelpers.setStaticField(FxUtil.class, "isShow", false);
		ReflectionHelpers.setStaticField(FxUtil.class, "appId", null);
		ReflectionHelpers.setStaticField(FxUtil.class, "appKey", null);
		ReflectionHelpers.setStaticField(FxService.class, "isInit", false);
		ReflectionHelpers.setStaticField(FxService.class, "curX", 0);
		ReflectionHelpers.setStaticField(FxService.class, "curY", 0);
		MGLoginActivity.listener = null;
		MGLoginingActivity.listener = null;
		MGRegisterActivity.listener = null;
		MGInitActivity.callbackListener = null;
		ReflectionHelpers.setStaticField(CommonSdkManager.class, "mSharedManager", null);
		ReflectionHelpers.setStaticField(ProjectTK.class, "context", null);
	}

	@After
	public void tearDownSdk() {
		// The real stdout comes back first, so anything printed while the platform stops goes only
		// there.
		System.setOut(systemOut);
		platform.stop();
	}

	protected void startPlatform(String version, boolean forceUpdate, boolean maintenance) throws Exception {
		// Only one platform runs at a time; the old one is stopped before it is replaced.
		if (platform != null) {
			platform.stop();
		}
		platform = new PlatformServer(0, version, forceUpdate, maintenance);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(platform.port()));
	}

	/** What the program printed since the test began. */
	protected String console() {
		return console.toString();
	}

	/** The last SMS code the platform sent to that mobile. */
	protected String smsCode(String mobile) {
		// The loop keeps the last match: if codes 1234 and then 5678 were sent to the same mobile,
		// 5678 is returned.
		Matcher m = Pattern.compile("SMS to " + mobile + ": code (\\d+)").matcher(console());
		String code = null;
		while (m.find()) {
			code = m.group(1);
		}
		assertNotNull("no SMS to " + mobile, code);
		return code;
	}

	protected static void waitFor(String what, BooleanSupplier done) {
		// Gives up after 15 seconds. Each round runs the main looper's pending work, then sleeps
		// 10 ms so background threads can make progress.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the splash's version check has answered. */
	protected static void waitForVersionCheck(MGInitActivity init) {
		// Reads the splash's private checkVersionTask field by reflection; the check has answered
		// once the AsyncTask reports FINISHED.
		waitFor("the version check", () -> ReflectionHelpers.<AsyncTask<?, ?, ?>>getField(init, "checkVersionTask").getStatus() == AsyncTask.Status.FINISHED);
	}

	protected static void idle(long millis) {
		// Moves the Robolectric main-looper clock forward by millis and runs what falls due;
		// idle(0) runs only what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Waits for the next alert with a message (the loading dialogs have none) and returns its message. */
	protected String nextAlert() {
		waitFor("an alert", () -> {
			AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
			// Loading dialogs have an empty message, and comparing by identity with lastAlert
			// skips the alert already returned.
			return latest != null && latest != lastAlert && shadowOf(latest).getMessage().length() > 0;
		});
		lastAlert = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(lastAlert).getMessage().toString();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The next activity the program asked Android to start. */
	protected Intent nextActivity() {
		// Each call takes the next intent from Robolectric's queue, so calls return started
		// activities in order; an empty queue fails the test.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		return intent;
	}

	protected Intent waitForActivity() {
		Intent[] started = new Intent[1];
		// A one-element array stands in for a local, since the lambda cannot assign to one; the
		// queue is polled until an intent appears.
		waitFor("an activity to start", () -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Builds the activity Android would start from the intent. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		try {
			// Building with the intent gives the activity its extras, and setup() runs it through
			// create, start and resume.
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected static <T extends View> T view(Activity activity, String id) {
		// Views are found by resource name through ResourceUtil; a missing one fails the test,
		// naming the id.
		T view = activity.findViewById(ResourceUtil.getId(activity, id));
		assertNotNull(id, view);
		return view;
	}

	protected static void click(Activity activity, String id) {
		view(activity, id).performClick();
	}

	protected static void type(Activity activity, String id, String text) {
		((TextView) view(activity, id)).setText(text);
	}

	protected static String text(Activity activity, String id) {
		return ((TextView) view(activity, id)).getText().toString();
	}

	/** An account made on the platform through the SDK's own client. */
	protected void registerAccount(String name, String password) throws Exception {
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("game_user_name", name);
		// The platform receives the MD5 hex of the password, not the plain text.
		body.put("game_user_password", MD5.toMD5(password));
		VellalinControl.getInstance(app, "110", "TEST0000").register("/vellalin2/gameUser/register.json", body);
	}

	/** An account whose mobile was bound on the platform through the SDK's own client. */
	protected void registerAccountWithMobile(String name, String password, String mobile) throws Exception {
		registerAccount(name, password);
		VellalinControl control = VellalinControl.getInstance(app, "110", "TEST0000");
		Map<String, Object> body = new HashMap<String, Object>();
		body.put("mobile", mobile);
		// The send step makes the platform print an SMS code, which smsCode reads back before the
		// same body, now with mobile_code added, is sent to bind.
		control.requestServer("/vellalin4/message/bindMobileSend.do", body);
		body.put("mobile_code", smsCode(mobile));
		control.requestServer("/vellalin4/message/bindMobile.json", body);
	}

	/** Signs in on the login screen, as a user would. */
	protected MGLoginActivity signIn(String name, String password) {
		// The same extras that Vellalin.putExtras adds, with the tests' app id and key.
		Intent intent = new Intent(app, MGLoginActivity.class).putExtra("orientation_landscape", false)
				.putExtra("app_id", "110").putExtra("app_key", "TEST0000");
		MGLoginActivity login = start(intent);
		submitLogin(login, name, password);
		// The login screen finishing marks a completed sign-in.
		waitFor("sign-in", login::isFinishing);
		return login;
	}

	/** Fills the login screen and taps 登录. */
	protected static void submitLogin(MGLoginActivity login, String name, String password) {
		type(login, "mg_account_input_edit", name);
		type(login, "mg_pwd_input_edit", password);
		click(login, "mg_btn_login");
	}

	/** The WebView of a payment dialog. */
	protected static WebView findWebView(View view) {
		// Depth-first search through the view tree; returns the first WebView found, or null if
		// there is none.
		if (view instanceof WebView) {
			return (WebView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView found = findWebView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected MGLoginActivity newSignedInUser(String name, String password) throws Exception {
		registerAccount(name, password);
		return signIn(name, password);
	}

	/** Writes to both streams: the console as ever, and what the test reads. */
	private static class TeeStream extends OutputStream {
		private final OutputStream a, b;

		TeeStream(OutputStream a, OutputStream b) {
			this.a = a;
			this.b = b;
		}

		@Override
		public synchronized void write(int c) throws IOException {
			a.write(c);
			b.write(c);
		}

		@Override
		public synchronized void write(byte[] buf, int off, int len) throws IOException {
			a.write(buf, off, len);
			b.write(buf, off, len);
		}
	}
}
