package com.vellalin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valvivex.common.KDSDKManager;
import com.valvivex.common.ProjectTK;
import com.vellalin.activity.DemoActivity;
import com.vellalin.activity.MGInitActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The two starts, each run in its host, Robolectric, against the platform stand-in, printing what its screens show
 * (not a test: mvn test leaves it out):
 *   mvn test -Dtest=Launch#game   ProjectTK, the game and the app's launcher
 *   mvn test -Dtest=Launch#demo   DemoActivity, the SDK's demo
 */
public class Launch extends SdkTestCase {

	@Test
	public void game() {
		// The game is built as the launcher would start it, and the printed class name shows which
		// manager it made.
		ProjectTK game = Robolectric.buildActivity(ProjectTK.class).setup().get();
		System.out.println("== ProjectTK started: libgame loaded, " + KDSDKManager.instance().getClass().getSimpleName() + " made");
		System.out.println("== the engine calls gologin(): the SDK inits, then asks for a sign-in");
		KDSDKManager.instance().gologin();
		idle(0);
		// This shows the first screen gologin() starts, which is the login screen, not the init
		// splash.
		show(start(nextActivity()));
		game.finish();
	}

	@Test
	public void demo() {
		show(Robolectric.buildActivity(DemoActivity.class).setup().get());
		// The demo's onCreate starts the init splash. It is built here and shown before its
		// version check answers.
		MGInitActivity init = start(nextActivity());
		show(init);
		waitForVersionCheck(init);
		// This lets the splash's delayed close run, so the toast and the float-window service can
		// be printed.
		idle(2000);
		System.out.println("== init: " + toast() + "; float window: " + shadowOf(app).getNextStartedService().getComponent().getShortClassName()
				+ "; splash closed: " + init.isFinishing());
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		show(activity.getWindow().getDecorView(), "  ");
	}

	private static void show(View view, String indent) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Buttons and EditTexts are TextViews too, and an EditText also prints its hint.
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (view instanceof EditText && text.getHint() != null ? " (" + text.getHint() + ")" : ""));
		}
		// For a view that is not a group, the loop runs zero times.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			show(((ViewGroup) view).getChildAt(i), indent);
		}
	}
}
