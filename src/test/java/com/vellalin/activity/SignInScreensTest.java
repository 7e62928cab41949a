/*
 * Exercises the SDK's sign-in screens under Robolectric: the update prompt on the splash that the
 * demo's init opens, automatic sign-in from a saved account, the login form with its saved-account
 * popup, registration, password recovery by SMS and the hidden version dialog behind the logo.
 * Each test opens a screen through the inherited start helper and drives it by resource-id name
 * with click and type. It then checks the next alert, toast or started intent. Server behaviour is
 * set with startPlatform, and platform.stop() makes later requests fail, so the error paths can be
 * reached.
 */
package com.vellalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.vellalin.SdkTestCase;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.db.DatabaseUtil;
import com.vellalin.to.UserTO;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.io.File;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The screens the SDK opens before and around sign-in. */
public class SignInScreensTest extends SdkTestCase {

	/**
	 * One place builds the portrait flag, app id and app key extras, so every screen under test
	 * starts from the same configuration; tests chain further extras such as forward, account or
	 * mobile onto the returned intent.
	 */
	private Intent screen(Class<?> cls) {
		return new Intent(app, cls).putExtra("orientation_landscape", false).putExtra("app_id", "110")
				.putExtra("app_key", "TEST0000");
	}

	/** The splash, as the demo's init opens it. */
	private MGInitActivity startInit() {
		// nextActivity takes the intent the demo itself started, so the splash is built with the
		// demo's own extras rather than those of screen().
		Robolectric.buildActivity(DemoActivity.class).setup();
		MGInitActivity init = start(nextActivity());
		// Waiting for the version check here lets callers read the update dialog as the latest
		// alert dialog as soon as this returns.
		waitForVersionCheck(init);
		return init;
	}

	@Test
	public void updateDownloadsTheNewVersionAndAsksAndroidToInstallIt() throws Exception {
		// Version 4.1 with both flags false gives an update prompt that can still be cancelled, as
		// updateCanBeCancelledUnlessForced shows.
		startPlatform("4.1", false, false);
		// The expected apk path lies under the external storage directory, so the shadow must
		// report storage as mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		startInit();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("升级提示", shadowOf(update).getTitle().toString());
		assertEquals("发现新版本:V4.1/5KB", shadowOf(update).getMessage().toString());
		// The positive button starts the download, and when it completes the splash fires the
		// install intent that waitForActivity returns.
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		Intent install = waitForActivity();
		// The file name embeds the version the platform reported, giving vellalin_sdk_4.1.apk
		// under mogu/cache.
		File apk = new File(Environment.getExternalStorageDirectory(), "mogu/cache/vellalin_sdk_4.1.apk");
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// More than 4096 bytes shows that real content was written, in line with the 5KB the
		// prompt announced.
		assertTrue(apk.length() > 4096);
	}

	@Test
	public void failedUpdateDownloadAsksAgain() throws Exception {
		startPlatform("4.1", false, false);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MGInitActivity init = startInit();
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Stopping the platform after the prompt appears but before the click makes only the
		// download request fail.
		platform.stop();
		update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the posted tasks first ensures the progress dialog has been created before it is
		// read by reflection.
		idle(0);
		// pBar is the splash's private download progress dialog; no view exposes it, so it is read
		// by field name.
		ProgressDialog download = ReflectionHelpers.getField(init, "pBar");
		// The test passes once the progress dialog is gone and the same update dialog object is
		// showing again.
		waitFor("the update prompt again", () -> !download.isShowing() && update.isShowing());
	}

	@Test
	public void updateCanBeCancelledUnlessForced() throws Exception {
		startPlatform("4.1", false, false);
		MGInitActivity init = startInit();
		// Cancelling the optional update lets init continue, finish the splash and report success
		// in a toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertTrue(init.isFinishing());
		assertEquals("init:初始化成功", toast());

		// Setting the second flag hides the negative button without removing it, so getButton
		// still returns it and its visibility is GONE.
		startPlatform("4.1", true, false);
		startInit();
		assertEquals(View.GONE, ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void changeUserOpensTheLoginScreenInstead() throws Exception {
		// Clearing the static user leaves the account newSignedInUser stored but marks nobody as
		// signed in, which is the state the auto sign-in screen starts from.
		newSignedInUser("player01", "secret1");
		FloatApplication.user = null;
		MGLoginingActivity logining = start(screen(MGLoginingActivity.class));
		// The tap comes before any idling, so it happens before the screen's own sign-in has run.
		click(logining, "mg_changeuser");
		assertEquals(MGLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		assertTrue(logining.isFinishing());
		// Idling 2000 ms, the time other tests allow this screen to sign in, confirms that
		// changing user cancelled the pending sign-in.
		idle(2000);
		assertNull(FloatApplication.user);
	}

	@Test
	public void savedPasswordTheServerRefusesSendsToTheLoginScreen() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatApplication.user = null;
		// Replaces the saved password with oldpass encrypted under the app key, so the stored
		// credentials no longer match the registered secret1.
		Util.setValueFromSharedPreferences("mg_prefix_sig", new ThreeDES().desedeEncoder("oldpass", "TEST0000"), app);
		start(screen(MGLoginingActivity.class));
		idle(2000);
		assertEquals("用户名或密码错误。", nextAlert());
		// After the refusal the screen falls back to the login form and leaves no user signed in.
		assertEquals(MGLoginActivity.class.getName(), waitForActivity().getComponent().getClassName());
		assertNull(FloatApplication.user);
	}

	@Test
	public void savedAccountsListNewestFirstAndFillOrDelete() throws Exception {
		// Two accounts saved in order; the form is prefilled with the later one.
		newSignedInUser("player01", "secret1");
		newSignedInUser("player02", "secret2");
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		assertEquals("player02", text(login, "mg_account_input_edit"));
		click(login, "mg_account_pop_fold_unfold");
		// pWindow is the login screen's private popup of saved accounts.
		PopupWindow popup = ReflectionHelpers.getField(login, "pWindow");
		assertTrue(popup.isShowing());
		ListView list = popup.getContentView().findViewById(com.vellalin.utils.ResourceUtil.getId(app, "mg_listview"));
		UserAdapter accounts = (UserAdapter) list.getAdapter();
		assertEquals(2, accounts.getCount());
		// Column 2 of the adapter's cursor holds the user name, so player02 in row 0 shows the
		// newest account listed first.
		assertEquals("player02", ((Cursor) accounts.getItem(0)).getString(2));

		// Picking row 1 fills both fields with the older account's saved name and password and
		// closes the popup.
		list.performItemClick(null, 1, 1);
		assertEquals("player01", text(login, "mg_account_input_edit"));
		assertEquals("secret1", text(login, "mg_pwd_input_edit"));
		assertFalse(popup.isShowing());

		// Row 1's view is built by hand to reach its delete button. Deleting that account, which
		// is the one now in the form, empties both fields and leaves one stored user.
		View row = accounts.getView(1, null, list);
		row.findViewById(com.vellalin.utils.ResourceUtil.getId(app, "mg_adaper_item_delete")).performClick();
		idle(0);
		assertEquals("", text(login, "mg_account_input_edit"));
		assertEquals("", text(login, "mg_pwd_input_edit"));
		assertEquals(1, DatabaseUtil.getInstance(app).getAllUser().length);
	}

	@Test
	public void savedAccountTakesNewNamesAndTokenWithoutAPassword() {
		// Goes straight to the database: saving a UserTO whose mid is already stored updates that
		// row rather than adding one.
		DatabaseUtil db = DatabaseUtil.getInstance(app);
		UserTO user = new UserTO();
		user.mid = 7;
		user.userName = "player07";
		user.password = "sig";
		db.saveUser(user);
		UserTO renamed = new UserTO();
		renamed.mid = 7;
		renamed.userName = "player08";
		renamed.nickName = "hero";
		renamed.token = "t1";
		// The second save has no password, yet the stored sig survives while name, nickname and
		// token take the new values.
		db.saveUser(renamed);
		UserTO saved = db.getAllUser()[0];
		assertEquals("player08 hero t1 sig", saved.userName + " " + saved.nickName + " " + saved.token + " " + saved.password);

		renamed.userName = "player09";
		// updateOrInsert on the same mid renames the row as well, and getAllUser still returns
		// only that account at index 0.
		db.updateOrInsert(renamed);
		assertEquals("player09", db.getAllUser()[0].userName);
	}

	@Test
	public void signInWithoutACallerOpensTheScreenEachLoginAsksFor() throws Exception {
		registerAccount("player01", "secret1");
		// Without a caller waiting for a result, the forward extra picks the screen opened after
		// sign-in: userActivity leads to FloatUserActivity and giftActivity to FloatGiftActivity.
		submitLogin(start(screen(MGLoginActivity.class).putExtra("forward", "userActivity")), "player01", "secret1");
		assertEquals(FloatUserActivity.class.getName(), waitForActivity().getComponent().getClassName());
		submitLogin(start(screen(MGLoginActivity.class).putExtra("forward", "giftActivity")), "player01", "secret1");
		assertEquals(FloatGiftActivity.class.getName(), waitForActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksItsFieldsBeforeAnyRequest() {
		// The fields are checked in order: empty account, then the 3-character name, then a
		// missing password; the 11-character number passes the length rule.
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		click(login, "mg_btn_login");
		assertEquals("请输入蘑菇帐号", nextAlert());
		type(login, "mg_account_input_edit", "pla");
		click(login, "mg_btn_login");
		assertEquals("用户名长度为6-20位", nextAlert());
		type(login, "mg_account_input_edit", "13800138000");
		click(login, "mg_btn_login");
		assertEquals("请输入密码", nextAlert());
		// Failed checks only raise alerts, so the screen stays open and no request is sent.
		assertFalse(login.isFinishing());
	}

	@Test
	public void noNetworkStopsTheRequestWithAMessage() {
		// With no active network info, login stops at the network toast before sending anything.
		shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		submitLogin(login, "player01", "secret1");
		assertEquals("网络异常,请检查网络设置.", toast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void maintenanceOpensTheNoticeInsteadOfSigningIn() throws Exception {
		// With the third flag set, login shows the maintenance alert, opens a notice page ending
		// in /notice and signs nobody in.
		startPlatform("4.0", false, true);
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		submitLogin(login, "player01", "secret1");
		assertEquals("游戏维护中", nextAlert());
		Intent notice = nextActivity();
		assertEquals(Intent.ACTION_VIEW, notice.getAction());
		assertTrue(notice.getDataString().endsWith("/notice"));
		assertNull(FloatApplication.user);
	}

	@Test
	public void registerChecksAgreesAndMakesTheAccount() {
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		click(login, "mg_btn_register");
		// The register intent is kept so its result can be delivered back to login at the end.
		Intent registerIntent = nextActivity();
		MGRegisterActivity register = start(registerIntent);
		assertEquals("注册", text(register, "tv_title_back"));

		type(register, "mg_account_input_edit_register", "newuser01");
		type(register, "mg_pwd_input_edit_register", "pass01");
		click(register, "mg_btn_register_comm");
		// With the agreement box unchecked, the alert text comes from a string resource instead of
		// a literal.
		assertEquals(register.getString(R.string.mg_message_register_check_false), nextAlert());

		click(register, "mg_btn_agreement_licence");
		Intent explainIntent = nextActivity();
		MGRegisterExplainActivity explain = start(explainIntent);
		// Agreeing sets result 110 on the licence screen. Robolectric does not route it back on
		// its own, so receiveResult hands it to register, which then ticks the agreement box.
		click(explain, "float_btn_agree_comm");
		assertEquals(110, shadowOf(explain).getResultCode());
		shadowOf(register).receiveResult(explainIntent, 110, null);
		assertTrue(((CheckBox) view(register, "mg_user_checkbox_register")).isChecked());

		((CheckBox) view(register, "mg_user_show_passord")).setChecked(true);
		// Ticking show password switches the field to visible-password text input.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) view(register, "mg_pwd_input_edit_register")).getInputType());

		// Once agreement passes, the name rule is checked before the password rule, each with its
		// own alert.
		type(register, "mg_account_input_edit_register", "new");
		click(register, "mg_btn_register_comm");
		assertEquals("用户名为手机号/6-20位字母数字", nextAlert());
		type(register, "mg_account_input_edit_register", "newuser01");
		type(register, "mg_pwd_input_edit_register", "pass");
		click(register, "mg_btn_register_comm");
		assertEquals("密码为6-20位字母、数字、下划线", nextAlert());

		type(register, "mg_pwd_input_edit_register", "pass01");
		click(register, "mg_btn_register_comm");
		// A valid registration signs the new user in and finishes register with result 110. Login
		// finishes on receiving it, and signIn then proves the account works.
		waitFor("registration", register::isFinishing);
		assertEquals("注册成功.", toast());
		assertEquals("newuser01", FloatApplication.user.userName);
		assertEquals(110, shadowOf(register).getResultCode());
		shadowOf(login).receiveResult(registerIntent, 110, null);
		assertTrue(login.isFinishing());
		signIn("newuser01", "pass01");
	}

	@Test
	public void registerATakenNameGivesTheServersMessage() throws Exception {
		// Registering player01 first makes the same name taken, so the server's message is shown
		// and the screen stays open.
		registerAccount("player01", "secret1");
		MGRegisterActivity register = start(screen(MGRegisterActivity.class));
		type(register, "mg_account_input_edit_register", "player01");
		type(register, "mg_pwd_input_edit_register", "secret1");
		((CheckBox) view(register, "mg_user_checkbox_register")).setChecked(true);
		click(register, "mg_btn_register_comm");
		assertEquals("用户名已存在", nextAlert());
		assertFalse(register.isFinishing());
	}

	@Test
	public void findPasswordBySmsSetsANewPasswordThatSignsIn() throws Exception {
		// This account has a bound mobile, which the recovery path needs in order to offer SMS.
		registerAccountWithMobile("player01", "secret1", "13800138000");
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		type(login, "mg_account_input_edit", "player01");
		// The forgotten-password link carries the typed account into the check screen's field.
		click(login, "mg_account_unremain");
		MGCheckMobileActivity check = start(nextActivity());
		assertEquals("player01", text(check, "mg_check_mobile_edit"));
		click(check, "mg_btn_check_account_comm");

		MobileFindPasswordActivity find = start(waitForActivity());
		// Only the first three and last four digits are shown, with the middle four starred.
		assertEquals("138****8000", text(find, "mg_mobile_tv"));
		// Sending the code shows the countdown view.
		click(find, "mg_check_code_passord");
		assertEquals("验证码已发送", nextAlert());
		assertEquals(View.VISIBLE, view(find, "mg_time_task_tv").getVisibility());
		// Prefixing x yields a wrong code whatever smsCode returns, so the rejection path is hit
		// first.
		type(find, "mg_check_code_edit", "x" + smsCode("13800138000"));
		click(find, "mg_btn_check_code_comm");
		assertEquals("验证码错误,请重新获取", nextAlert());
		type(find, "mg_check_code_edit", smsCode("13800138000"));
		click(find, "mg_btn_check_code_comm");

		MGUpdatePassword update = start(waitForActivity());
		assertEquals("手机找回密码", text(update, "tv_title_back"));
		type(update, "mg_new_pwd_input_edit", "newpass1");
		type(update, "mg_check_pwd_input_edit", "newpass2");
		click(update, "mg_btn_update_pwd_comm");
		// Mismatched new and confirm passwords are refused before any request.
		assertEquals("新密码和确认密码不一致，请重新输入", nextAlert());
		type(update, "mg_check_pwd_input_edit", "newpass1");
		click(update, "mg_btn_update_pwd_comm");
		assertEquals("修改密码成功", nextAlert());
		assertTrue(update.isFinishing());
		// Signing in with newpass1 proves the server stored the new password.
		signIn("player01", "newpass1");
	}

	@Test
	public void findPasswordFailuresLetTheUserTryAgain() throws Exception {
		registerAccountWithMobile("player01", "secret1", "13800138000");
		// Stopping the platform before these screens open makes both the code request and the
		// password update fail.
		platform.stop();
		// The mobile and account extras stand in for what the check screen would pass on.
		MobileFindPasswordActivity find = start(screen(MobileFindPasswordActivity.class).putExtra("mobile", "13800138000").putExtra("account", "player01"));
		click(find, "mg_check_code_passord");
		assertEquals("系统错误，请稍后再试", nextAlert());
		// After the failure the send button is enabled again, so the user can retry.
		assertTrue(view(find, "mg_check_code_passord").isEnabled());

		MGUpdatePassword update = start(screen(MGUpdatePassword.class).putExtra("account", "player01").putExtra("is_bind", true));
		type(update, "mg_new_pwd_input_edit", "newpass1");
		type(update, "mg_check_pwd_input_edit", "newpass1");
		click(update, "mg_btn_update_pwd_comm");
		assertEquals("系统错误,请稍后再试...", nextAlert());
		assertFalse(update.isFinishing());
	}

	@Test
	public void findPasswordForAnUnboundOrUnknownAccount() throws Exception {
		registerAccount("player01", "secret1");
		// The account extra prefills the check field, and nobody01 was never registered.
		MGCheckMobileActivity check = start(screen(MGCheckMobileActivity.class).putExtra("account", "nobody01"));
		click(check, "mg_btn_check_account_comm");
		assertEquals("您输入的账号不存在，请核对后重新输入。", nextAlert());

		type(check, "mg_check_mobile_edit", "player01");
		click(check, "mg_btn_check_account_comm");
		// For an account with no bound mobile, the update screen opens with the password layout
		// hidden, leaving the customer-service call button.
		assertEquals("核对成功,您还没绑定手机。", nextAlert());
		MGUpdatePassword update = start(nextActivity());
		assertEquals(View.GONE, view(update, "update_password_lay").getVisibility());
		click(update, "mg_btn_mobile_comm");
		assertEquals("android.intent.action.CALL", nextActivity().getAction());
	}

	@Test
	public void tenthTapOnTheLogoShowsTheAdAndVersion() {
		MGLoginActivity login = start(screen(MGLoginActivity.class));
		// Nine taps on the logo show nothing; the tenth opens the dialog, whose lines are joined
		// by \r\n.
		for (int i = 0; i < 9; i++) {
			click(login, "mg_logo");
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(login, "mg_logo");
		assertEquals("广告商名称：广告商110\r\n游戏名称： 游戏110\r\n渠道名称： 渠道110\r\n广告类型： CPS\r\n当前版本： 1.0", nextAlert());
	}
}
