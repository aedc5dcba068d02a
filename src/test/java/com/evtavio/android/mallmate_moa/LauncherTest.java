package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@BeforeClass
	public static void web_service() throws Exception {
		Web_service_standin.start();
	}

	@Test
	public void ignoring_the_upgrade_opens_the_mall_list_with_the_download_hint() {
		Private_password start = Robolectric.buildActivity(Private_password.class).setup().get();
		start.findViewById(R.id.button_upgrade_ignore).performClick();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(MallScoutActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(start.isFinishing());

		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class, next).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.download_maps).getVisibility());
	}
}
