package com.vellalin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.vellalin.SdkTestCase;
import com.vellalin.service.FxService;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

public class DemoActivityTest extends SdkTestCase {

	@Test
	public void initChecksVersionStartsFloatWindowAndCallsBack() {
		DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
		Intent splash = nextActivity();
		assertEquals(MGInitActivity.class.getName(), splash.getComponent().getClassName());
		MGInitActivity init = start(splash);
		waitFor("the version check", () -> console().contains("version:"));
		idle(2000);
		assertTrue(init.isFinishing());
		assertEquals("init:初始化成功", toast());
		assertEquals(FxService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
