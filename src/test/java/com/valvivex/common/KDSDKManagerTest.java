/*
 * Drives the game's KDSDKManager through a Robolectric-built ProjectTK and checks what the game
 * prints to the console, such as "login <mid> <token>" or "payCancel", together with when the
 * float-window service FxService starts or stops. Sign-in tests follow gologin() through the login
 * screen it opens. Init tests also run the MGInitActivity splash that it queues, then check how
 * exit and lifecycle stops act on the float window once init is done.
 */
package com.valvivex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.Uri;

import com.vellalin.SdkTestCase;
import com.vellalin.activity.MGInitActivity;
import com.vellalin.activity.MGLoginActivity;
import com.vellalin.service.FxService;
import com.vellalin.utils.ThreeDES;
import com.vellalin.utils.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The game's side: ProjectTK starts the game, whose engine calls KDSDKManager. */
public class KDSDKManagerTest extends SdkTestCase {

	/**
	 * Kept so tests can pause, stop and restart the game's lifecycle.
	 */
	private ActivityController<ProjectTK> game;

	private void startGame() {
		game = Robolectric.buildActivity(ProjectTK.class).setup();
	}

	/** gologin() as the engine calls it: the SDK inits on first use, then the login screen signs in. */
	private void signInFromTheGame(String name, String password) {
		KDSDKManager.instance().gologin();
		// idle(0) runs the main-thread work that gologin() posted, which queues the login screen
		// and then the splash.
		idle(0);
		MGLoginActivity login = start(nextActivity());
		// The splash is only checked here, not built, so init does not complete during sign-in.
		assertEquals(MGInitActivity.class.getName(), nextActivity().getComponent().getClassName());
		submitLogin(login, name, password);
		// 10001 is the mid these tests expect for player01; the token follows it after the space.
		waitFor("the game's login", () -> console().contains("login 10001 "));
	}

	/** Runs the splash that gologin() started, after its login screen: once its version check is done, init is complete. */
	private void completeInit() {
		assertEquals(MGLoginActivity.class.getName(), nextActivity().getComponent().getClassName());
		MGInitActivity init = start(nextActivity());
		// Waits for the version check, then idle(2000) moves the clock on so that the delayed work
		// after it runs.
		waitForVersionCheck(init);
		idle(2000);
		assertTrue(init.isFinishing());
	}

	@Test
	public void gameStartsWithItsManagerAndDefersTheFloatWindowUntilInit() {
		startGame();
		assertSame(game.get(), ProjectTK.getContext());
		assertTrue(KDSDKManager.instance() != null);
		// Stopping and restarting before any init must neither start nor stop FxService.
		game.pause().stop();
		game.restart().start().resume();
		assertNull(shadowOf(app).getNextStartedService());
		assertNull(shadowOf(app).getNextStoppedService());
	}

	@Test
	public void gameSignInHandsMidAndTokenToTheNativeSide() throws Exception {
		registerAccount("player01", "secret1");
		startGame();
		signInFromTheGame("player01", "secret1");
		// The session token the SDK saved must reach the game exactly, followed by a newline.
		String token = Util.getValueFromSharedPreferencesSave("mg_prefix_scode", app);
		assertTrue(console().contains("login 10001 " + token + "\n"));
	}

	@Test
	public void gameSignInThatFailsStillAnswersTheNativeSide() {
		startGame();
		// With the platform down, sign-in fails, yet the game still receives a login line with
		// null mid and token.
		platform.stop();
		KDSDKManager.instance().gologin();
		idle(0);
		MGLoginActivity login = start(nextActivity());
		submitLogin(login, "player01", "secret1");
		waitFor("the game's login", () -> console().contains("login null null\n"));
		assertTrue(login.isFinishing());
	}

	@Test
	public void gameSignInAfterTheSavedPasswordIsRefusedStillReachesTheNativeSide() throws Exception {
		registerAccount("player01", "secret1");
		Util.setValueFromSharedPreferences("mg_prefix_username", "player01", app);
		// The saved signature encrypts a password other than the registered one, so the first
		// screen's automatic sign-in is refused; after 2 seconds a login screen opens, and the
		// right password gets through.
		Util.setValueFromSharedPreferences("mg_prefix_sig", new ThreeDES().desedeEncoder("oldpass", "YOUR_APP_KEY"), app);
		startGame();
		KDSDKManager.instance().gologin();
		idle(0);
		start(nextActivity());
		assertEquals(MGInitActivity.class.getName(), nextActivity().getComponent().getClassName());
		idle(2000);
		submitLogin(start(waitForActivity()), "player01", "secret1");
		waitFor("the game's login", () -> console().contains("login 10001 "));
	}

	@Test
	public void gamePaymentOpensThePaymentDialogWithTheOrderAndClosingItCancels() throws Exception {
		newSignedInUser("player01", "secret1");
		startGame();
		// Taken before pay() so the eif prefix can be checked against the same day, in the
		// yyyyMMdd form.
		String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
		KDSDKManager.instance().pay(6, "s3", "hero", "order9", "u42");
		idle(0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		Uri order = Uri.parse(shadowOf(findWebView(dialog.getWindow().getDecorView())).getLastLoadedUrl());
		assertEquals("6", order.getQueryParameter("paymoney"));
		assertEquals("s3", order.getQueryParameter("sid"));
		assertEquals("hero", order.getQueryParameter("nickname"));
		// eif begins with the sid, then the last pay() argument, then the date: "s3.u42." followed
		// by the day's digits.
		assertTrue(order.getQueryParameter("eif").startsWith("s3.u42." + date));
		// uid and usn come from the signed-in user, and gid is the app id "110" that the tests
		// use.
		assertEquals("10001", order.getQueryParameter("uid"));
		assertEquals("player01", order.getQueryParameter("usn"));
		assertEquals("110", order.getQueryParameter("gid"));
		// Backing out of the pay dialog makes the game print payCancel.
		dialog.onBackPressed();
		assertTrue(console().contains("payCancel\n"));
	}

	@Test
	public void gameServerIdReachesThePlatformWithTheSignedInMid() throws Exception {
		registerAccount("player01", "secret1");
		startGame();
		signInFromTheGame("player01", "secret1");
		KDSDKManager.instance().sendsid("s7");
		// The platform prints the server id together with the signed-in user's mid and name.
		waitFor("the server id", () -> console().contains("server id s7 mid 10001 for player01"));
	}

	@Test
	public void gameExitClosesTheFloatWindowOnceInitIsDoneThenLeavesTheGame() {
		startGame();
		KDSDKManager.instance().gologin();
		idle(0);
		completeInit();
		KDSDKManager.instance().exit();
		// After init, exit() stops FxService and finishes the game activity.
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertTrue(game.get().isFinishing());
	}

	@Test
	public void gameStoppedBeforeInitHidesTheFloatWindowWhenInitCompletes() {
		startGame();
		// The game is already stopped when init completes, so completing init has to stop the
		// float window it would otherwise leave showing.
		game.pause().stop();
		KDSDKManager.instance().gologin();
		idle(0);
		completeInit();
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}
}
