/*
 * Exercises the float window service: the menu opening and folding on first show, tapping and
 * dragging the float button, and where each menu item leads, with sign-in first where an item
 * needs it. showFloatWindow builds FxService from the intent FxUtil started and runs create and
 * one startCommand. The tests then reach its views, layout params and screen size through directly
 * accessible fields and drive the button with synthetic touch events.
 */
package com.vellalin.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.vellalin.SdkTestCase;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.activity.MGLoginingActivity;
import com.vellalin.activity.floatwindow.FloatApplication;
import com.vellalin.activity.floatwindow.FloatGiftActivity;
import com.vellalin.activity.floatwindow.FloatMoreActivity;
import com.vellalin.activity.floatwindow.FloatServerActivity;
import com.vellalin.activity.floatwindow.FloatUserActivity;
import com.vellalin.mg.Constant;
import com.vellalin.mgutil.FxUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The float window: its button, its menu and the screens the menu opens. */
public class FxServiceTest extends SdkTestCase {

	/** The float window as init shows it. */
	private FxService showFloatWindow() {
		FxUtil.showFloatWindow(app, "110", "TEST0000", false);
		Intent intent = shadowOf(app).getNextStartedService();
		// Unlike the screen tests' floatMenu, this also runs onStartCommand, with flags 0 and
		// start id 1.
		return Robolectric.buildService(FxService.class, intent).create().startCommand(0, 1).get();
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now, and meta state is 0.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	private static void tap(View view) {
		// Down and up at the same point with no move make a tap rather than a drag.
		touch(view, MotionEvent.ACTION_DOWN, 5, 5);
		touch(view, MotionEvent.ACTION_UP, 5, 5);
	}

	private String started() {
		return nextActivity().getComponent().getClassName();
	}

	@Test
	public void menuOpensAndFoldsOnceOnFirstShow() {
		FxService fx = showFloatWindow();
		assertEquals(View.GONE, fx.menuLay.getVisibility());
		// The menu opens about 1000 ms after first show and folds again within a further 2000 ms,
		// measured by idling the main looper.
		idle(1000);
		assertEquals(View.VISIBLE, fx.menuLay.getVisibility());
		idle(2000);
		assertEquals(View.GONE, fx.menuLay.getVisibility());
	}

	@Test
	public void tapOpensTheMenuAndItsItemsOpenTheirScreens() {
		FxService fx = showFloatWindow();
		tap(fx.mFloatView);
		assertEquals(View.VISIBLE, fx.menuLay.getVisibility());

		fx.bbsView.performClick();
		Intent bbs = nextActivity();
		assertEquals(Intent.ACTION_VIEW, bbs.getAction());
		assertEquals(Constant.MG_BBS_URL, bbs.getDataString());
		fx.serverView.performClick();
		assertEquals(FloatServerActivity.class.getName(), started());
		fx.moreView.performClick();
		assertEquals(FloatMoreActivity.class.getName(), started());
		// Opening a screen from the menu also stops the service.
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void dragSnapsToTheNearestEdge() {
		FxService fx = showFloatWindow();
		// A drag mostly to the right (200 across, 20 down) snaps the button to the right edge, so
		// x equals screenW, and leaves the menu folded.
		touch(fx.mFloatView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(fx.mFloatView, MotionEvent.ACTION_MOVE, 300, 120);
		touch(fx.mFloatView, MotionEvent.ACTION_UP, 300, 120);
		assertEquals(fx.screenW, fx.wmParams.x);
		assertEquals(View.GONE, fx.menuLay.getVisibility());

		// A drag mostly downward (20 across, 340 down) snaps to the bottom, so y equals screenH.
		touch(fx.mFloatView, MotionEvent.ACTION_DOWN, 100, 100);
		touch(fx.mFloatView, MotionEvent.ACTION_MOVE, 120, 440);
		touch(fx.mFloatView, MotionEvent.ACTION_UP, 120, 440);
		assertEquals(fx.screenH, fx.wmParams.y);
	}

	@Test
	public void userAndGiftSignInFirstThenOpenTheScreenAsked() throws Exception {
		registerAccount("player01", "secret1");
		FxService fx = showFloatWindow();
		// While signed out, gifts opens login with forward set to giftActivity, and signing in
		// there continues on to the gift centre.
		fx.giftView.performClick();
		Intent login = nextActivity();
		assertEquals(MGLoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("giftActivity", login.getStringExtra("forward"));
		MGLoginActivity loginScreen = start(login);
		submitLogin(loginScreen, "player01", "secret1");
		assertEquals(FloatGiftActivity.class.getName(), waitForActivity().getComponent().getClassName());

		// Once signed in, the user item opens its screen directly.
		fx.userView.performClick();
		assertEquals(FloatUserActivity.class.getName(), started());
	}

	@Test
	public void userSignsInAutomaticallyWhenAnAccountIsSavedThenShowsItsMobile() throws Exception {
		registerAccountWithMobile("player01", "secret1", "13800138000");
		signIn("player01", "secret1");
		// A saved account with no current user makes the user item open the auto sign-in screen.
		// After 2000 ms it signs in and forwards to the centre, which shows the bound mobile.
		FloatApplication.user = null;
		FxService fx = showFloatWindow();
		fx.userView.performClick();
		Intent logining = nextActivity();
		assertEquals(MGLoginingActivity.class.getName(), logining.getComponent().getClassName());
		start(logining);
		idle(2000);
		FloatUserActivity centre = start(waitForActivity());
		assertEquals("已绑定", text(centre, "tv_is_bind"));
	}
}
