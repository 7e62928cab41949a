/*
 * Exercises the screens reached from the float menu: user centre, change password, bind mobile,
 * gift centre, my gifts, more games and customer service. floatMenu shows the float window, builds
 * FxService from the service intent FxUtil started and clicks one menu view taken by field name.
 * It returns the intent that click fired, which start then opens. Lists fill after their screen
 * starts, so waitForList polls until an adapter is set before rows are built and read by
 * resource-id name.
 */
package com.vellalin.activity.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vellalin.SdkTestCase;
import com.vellalin.data.VellalinControl;
import com.vellalin.mgutil.FxUtil;
import com.vellalin.service.FxService;
import com.vellalin.utils.ResourceUtil;
import com.vellalin.view.dialog.GameDetailDialog;
import com.vellalin.view.dialog.GiftDetailDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The screens the float menu opens. */
public class FloatScreensTest extends SdkTestCase {

	/** Taps an item of the float menu: the intent of the screen it opens. */
	private Intent floatMenu(String item) {
		// The service is started through FxUtil as the app does, then built from that same intent
		// so it gets the same extras.
		FxUtil.showFloatWindow(app, "110", "TEST0000", false);
		// Only create runs here; the menu view fields clicked below are already set by then.
		FxService fx = Robolectric.buildService(FxService.class, shadowOf(app).getNextStartedService()).create().get();
		// item names a view field of FxService, for example userView, giftView, moreView or
		// serverView.
		ReflectionHelpers.<View>getField(fx, item).performClick();
		return nextActivity();
	}

	private String started() {
		return nextActivity().getComponent().getClassName();
	}

	private static ListAdapter waitForList(Activity screen, String id) {
		ListView list = view(screen, id);
		// Reading the adapter before it is set would return null, so this waits for the list's
		// data to arrive.
		waitFor("the list", () -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private static String rowText(View row, String id) {
		// The id is looked up by name in the row's own context.
		return ((TextView) row.findViewById(ResourceUtil.getId(row.getContext(), id))).getText().toString();
	}

	private String clipboard() {
		// Reads the text of the first item in the primary clip, where the copy buttons put their
		// code.
		return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
	}

	@Test
	public void userCentreShowsTheAccountAndOpensItsScreens() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatUserActivity centre = start(floatMenu("userView"));
		assertEquals("用户中心", text(centre, "tv_title_back"));
		assertEquals("player01", text(centre, "tv_user_account"));
		// A freshly signed-in account without a mobile shows as unbound.
		assertEquals("未绑定", text(centre, "tv_is_bind"));
		click(centre, "tv_update_password");
		assertEquals(FloatUpdatePwdActivity.class.getName(), started());
		click(centre, "tv_bind_mobile");
		assertEquals(FloatBindMobileActivity.class.getName(), started());
		click(centre, "tv_my_gift");
		assertEquals(FloatMyGiftActivity.class.getName(), started());
		click(centre, "tv_back_game");
		assertTrue(centre.isFinishing());
	}

	@Test
	public void closingAFloatScreenBringsTheFloatButtonBack() throws Exception {
		newSignedInUser("player01", "secret1");
		// The controller is kept so the lifecycle can be driven by hand; opening a float screen
		// stops FxService.
		ActivityController<FloatUserActivity> centre = Robolectric.buildActivity(FloatUserActivity.class, floatMenu("userView")).setup();
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		click(centre.get(), "close_btn");
		assertTrue(centre.get().isFinishing());
		// finish() alone does not run the lifecycle under Robolectric, so pause, stop and destroy
		// are driven explicitly, and tearing the screen down starts the service again.
		centre.pause().stop().destroy();
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void changePasswordChecksAndTheNewPasswordSignsIn() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatUserActivity centre = start(floatMenu("userView"));
		click(centre, "tv_update_password");
		FloatUpdatePwdActivity update = start(nextActivity());
		assertEquals("修改密码", text(update, "tv_title_back"));
		// Empty old, new and confirm fields, then a mismatch, are each rejected by a toast before
		// any request.
		click(update, "float_btn_submit");
		assertEquals("请输入旧密码", toast());
		type(update, "float_old_input_edit_update_pwd", "wrong1");
		click(update, "float_btn_submit");
		assertEquals("请输入新密码", toast());
		type(update, "float_new_input_edit_update_pwd", "newpass1");
		click(update, "float_btn_submit");
		assertEquals("请输入确认密码", toast());
		type(update, "float_check_input_edit_update_pwd", "newpass2");
		click(update, "float_btn_submit");
		assertEquals("新密码要与确认密码一致", toast());

		type(update, "float_check_input_edit_update_pwd", "newpass1");
		click(update, "float_btn_submit");
		// The wrong old password reaches the server, which refuses it in an alert, and the screen
		// stays open for another try.
		assertEquals("原密码错误", nextAlert());
		assertFalse(update.isFinishing());
		type(update, "float_old_input_edit_update_pwd", "secret1");
		click(update, "float_btn_submit");
		assertEquals("修改密码成功", nextAlert());
		assertTrue(update.isFinishing());
		signIn("player01", "newpass1");
	}

	@Test
	public void bindMobileSendsACodeAndBindsWithIt() throws Exception {
		// other01 owns 13900139000, so player01 trying to bind that number is refused.
		registerAccountWithMobile("other01", "secret1", "13900139000");
		newSignedInUser("player01", "secret1");
		// The centre is kept as a controller so it can be resumed later and re-read.
		ActivityController<FloatUserActivity> centre = Robolectric.buildActivity(FloatUserActivity.class, floatMenu("userView")).setup();
		click(centre.get(), "tv_bind_mobile");
		FloatBindMobileActivity bind = start(nextActivity());
		assertEquals("player01", text(bind, "tv_user_account"));
		// A 10-digit number fails the length check before any request.
		type(bind, "float_mobile_input_edit", "1380013800");
		click(bind, "float_code_tv");
		assertEquals("手机号输入错误,请检查您手机号位数", nextAlert());
		type(bind, "float_mobile_input_edit", "13900139000");
		click(bind, "float_code_tv");
		assertEquals("该手机号已绑定其他帐号", nextAlert());
		// After a refusal the send button is enabled again.
		assertTrue(view(bind, "float_code_tv").isEnabled());

		type(bind, "float_mobile_input_edit", "13800138000");
		click(bind, "float_code_tv");
		assertEquals("验证码已发送", nextAlert());
		// Once a code is sent, the countdown view replaces the send button.
		assertEquals(View.GONE, view(bind, "float_code_tv").getVisibility());
		assertEquals(View.VISIBLE, view(bind, "float_time_tv").getVisibility());
		type(bind, "float_code_input_edit", "x" + smsCode("13800138000"));
		click(bind, "float_btn_check_code_comm");
		assertEquals("验证码错误,请重新获取", nextAlert());
		type(bind, "float_code_input_edit", smsCode("13800138000"));
		click(bind, "float_btn_check_code_comm");
		assertEquals("手机绑定成功", nextAlert());
		assertTrue(bind.isFinishing());

		FloatBindMobileSuccessActivity success = start(nextActivity());
		assertEquals("player01", text(success, "tv_user_account"));
		assertEquals("138****8000", text(success, "tv_mobile_code"));
		// Pausing and resuming the centre refreshes the binding status it shows.
		centre.pause().resume();
		assertEquals("已绑定", text(centre.get(), "tv_is_bind"));
		click(centre.get(), "tv_bind_mobile");
		// Once a mobile is bound, the bind entry opens the success screen instead of the bind
		// form.
		assertEquals(FloatBindMobileSuccessActivity.class.getName(), started());
	}

	@Test
	public void countdownEndsAndTheCodeCanBeSentAgain() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatBindMobileActivity bind = start(new Intent(app, FloatBindMobileActivity.class));
		// recLen is cut to 1000 ms so the countdown ends quickly under waitFor.
		ReflectionHelpers.setField(bind, "recLen", 1000L);
		type(bind, "float_mobile_input_edit", "13800138000");
		click(bind, "float_code_tv");
		assertEquals("验证码已发送", nextAlert());
		TextView send = view(bind, "float_code_tv");
		// When the countdown ends, the send button is shown again and enabled, and the timer view
		// hides.
		waitFor("the countdown", () -> send.getVisibility() == View.VISIBLE);
		assertTrue(send.isEnabled());
		assertEquals(View.GONE, view(bind, "float_time_tv").getVisibility());
		click(bind, "float_code_tv");
		assertEquals("验证码已发送", nextAlert());
	}

	@Test
	public void aCodeThatFailsToSendCanBeAskedAgain() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatBindMobileActivity bind = start(new Intent(app, FloatBindMobileActivity.class));
		// With the platform stopped the code request fails, and the send button is re-enabled for
		// a retry.
		platform.stop();
		type(bind, "float_mobile_input_edit", "13800138000");
		click(bind, "float_code_tv");
		assertEquals("系统错误，请稍后再试", nextAlert());
		assertTrue(view(bind, "float_code_tv").isEnabled());
	}

	@Test
	public void giftCentreListsGiftsAndHandsOutACode() throws Exception {
		newSignedInUser("player01", "secret1");
		FloatGiftActivity gifts = start(floatMenu("giftView"));
		assertEquals("礼包中心", text(gifts, "tv_title_back"));
		ListAdapter adapter = waitForList(gifts, "my_gift_list");
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, view(gifts, "my_gift_list"));
		assertEquals("新手礼包", rowText(row, "float_gift_name_tv"));
		assertEquals("礼包数量:100", rowText(row, "float_gift_count_tv"));
		// The expiry date shown is 30 days after today.
		assertEquals("有效日期:" + LocalDate.now().plusDays(30), rowText(row, "float_gift_time_tv"));

		// Redeeming copies the new code to the clipboard and marks the button as redeemed; the
		// test checks only the code's prefix.
		row.findViewById(ResourceUtil.getId(app, "float_gift_get_tv")).performClick();
		assertEquals("兑换成功,礼包码已复制", nextAlert());
		assertTrue(clipboard(), clipboard().startsWith("VL1"));
		assertEquals("已兑换", rowText(row, "float_gift_get_tv"));
		View get = row.findViewById(ResourceUtil.getId(app, "float_gift_get_tv"));
		// Reusing the same row view for position 1 resets its button to the unredeemed text and
		// enables it. Binding it back to position 0 restores the redeemed, disabled state, so that
		// state is held per position and not in the view.
		assertEquals(row, adapter.getView(1, row, view(gifts, "my_gift_list")));
		assertEquals("领取", rowText(row, "float_gift_get_tv"));
		assertTrue(get.isEnabled());
		adapter.getView(0, row, view(gifts, "my_gift_list"));
		assertEquals("已兑换", rowText(row, "float_gift_get_tv"));
		assertFalse(get.isEnabled());

		((ListView) view(gifts, "my_gift_list")).performItemClick(row, 0, 0);
		GiftDetailDialog detail = (GiftDetailDialog) ShadowDialog.getLatestDialog();
		assertEquals("新手礼包", ((TextView) detail.findViewById(ResourceUtil.getId(app, "title_gift"))).getText().toString());
		click(gifts, "tv_my_gift");
		assertEquals(FloatMyGiftActivity.class.getName(), started());
	}

	@Test
	public void myGiftsListTheCodesTakenOrSayThereAreNone() throws Exception {
		newSignedInUser("player01", "secret1");
		start(new Intent(app, FloatMyGiftActivity.class));
		// With nothing redeemed yet, the screen shows an alert instead of a list.
		assertEquals("您还没有兑换过礼包哟。", nextAlert());

		Map<String, Object> body = new HashMap<String, Object>();
		body.put("mid", "10001");
		body.put("gift_package_id", "2");
		// A code for gift package 2 is requested straight from the server with the same app id and
		// key, so the next my-gifts screen has exactly one entry to list.
		String code = VellalinControl.getInstance(app, "110", "TEST0000").requestServer("/vellalin4/gift/getGiftCode.json", body).giftCode;
		FloatMyGiftActivity mine = start(new Intent(app, FloatMyGiftActivity.class));
		ListAdapter adapter = waitForList(mine, "my_get_gift_list");
		assertEquals(1, adapter.getCount());
		View row = adapter.getView(0, null, view(mine, "my_get_gift_list"));
		assertEquals("VIP礼包", rowText(row, "float_gift_name_tv"));
		// The row shows 30 days left, matching the validity the gift centre reports.
		assertEquals("有效期剩余30天", rowText(row, "float_gift_use_time_tv"));
		assertEquals(code, rowText(row, "float_gift_code_tv"));
		row.findViewById(ResourceUtil.getId(app, "float_gift_copy_tv")).performClick();
		assertEquals("复制成功.", nextAlert());
		assertEquals(code, clipboard());

		((ListView) view(mine, "my_get_gift_list")).performItemClick(row, 0, 0);
		assertTrue(ShadowDialog.getLatestDialog() instanceof GiftDetailDialog);
	}

	@Test
	public void moreGamesListsGamesWithIconsAndDownloads() {
		// More games needs no sign-in.
		FloatMoreActivity more = start(floatMenu("moreView"));
		assertEquals("更多游戏", text(more, "tv_title_back"));
		ListAdapter adapter = waitForList(more, "download_game_list");
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, view(more, "download_game_list"));
		assertEquals("三国群英", rowText(row, "float_game_name_tv"));
		assertEquals("策略", rowText(row, "float_game_type_tv"));
		assertEquals("35M", rowText(row, "float_game_size_tv"));
		ImageView icon = row.findViewById(ResourceUtil.getId(app, "float_game_icon"));
		// The icon loads after the row is built, so the test waits for a drawable.
		waitFor("the icon", () -> icon.getDrawable() != null);

		row.findViewById(ResourceUtil.getId(app, "float_game_download_tv")).performClick();
		Intent download = nextActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		// The download button opens the game's apk link in a VIEW intent.
		assertTrue(download.getDataString().endsWith("/download/game_1.apk"));

		((ListView) view(more, "download_game_list")).performItemClick(row, 0, 0);
		GameDetailDialog detail = (GameDetailDialog) ShadowDialog.getLatestDialog();
		assertNotNull(detail);
		assertEquals("三国群英", ((TextView) detail.findViewById(ResourceUtil.getId(app, "title_game"))).getText().toString());
	}

	@Test
	public void customerServiceCallsThePhoneLine() {
		FloatServerActivity service = start(floatMenu("serverView"));
		assertEquals("客服中心", text(service, "tv_title_back"));
		click(service, "float_btn_mobile_comm");
		Intent call = nextActivity();
		assertEquals("android.intent.action.CALL", call.getAction());
		// The service screen calls the fixed number through a CALL intent.
		assertEquals("tel:000-00000000", call.getDataString());
	}
}
