/*
 * Robolectric tests of the app's start. Each test builds Private_password, clicks its upgrade
 * ignore button, and builds the started intent into MallScoutActivity. Both then check that the
 * download_maps hint is visible. One test also follows the screen's location listener through its
 * life; the other removes Wi-Fi first.
 */
package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

		LocationManager gps = (LocationManager) start.getSystemService(Context.LOCATION_SERVICE);
		// The GPS provider is enabled before MallScoutActivity is built, so the screen is able to
		// register for location updates while it starts.
		shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ActivityController<MallScoutActivity> screen = Robolectric.buildActivity(MallScoutActivity.class, next).setup();
		MallScoutActivity main = screen.get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.download_maps).getVisibility());
		// the mall list follows the location while it lives, and no longer once it is gone
		assertTrue(shadowOf(gps).getLocationUpdateListeners().contains(main));
		// Pausing, stopping and destroying the screen must remove it as a location listener, and
		// the next assert checks this.
		screen.pause().stop().destroy();
		assertFalse(shadowOf(gps).getLocationUpdateListeners().contains(main));
	}

	@Test
	public void the_mall_list_opens_on_a_device_without_wi_fi() {
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the Wi-Fi entry makes the connectivity service report no Wi-Fi network; the
		// mall list must still open and show the hint.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		Private_password start = Robolectric.buildActivity(Private_password.class).setup().get();
		start.findViewById(R.id.button_upgrade_ignore).performClick();
		MallScoutActivity main = Robolectric.buildActivity(MallScoutActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, main.findViewById(R.id.download_maps).getVisibility());
	}
}
