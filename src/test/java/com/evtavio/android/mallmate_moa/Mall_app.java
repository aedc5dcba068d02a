package com.evtavio.android.mallmate_moa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/**
 * Drives the app as a user does, for the job tests: the start from the launcher, the screens that a
 * tap opens, and waits for the app's own background threads.
 */
final class Mall_app {

	private Mall_app() {
	}

	/** The launcher (Private_password), its upgrade screen's ignore button, then the mall list. */
	static MallScoutActivity open_app() throws Exception {
		Web_service_standin.start();
		Private_password start = Robolectric.buildActivity(Private_password.class).setup().get();
		start.findViewById(R.id.button_upgrade_ignore).performClick();
		return open(start, MallScoutActivity.class);
	}

	/**
	 * Behind the scout gate: what Private_password sets for the mallscout package after its
	 * password is accepted, then MallScoutActivity as Private_password starts it.
	 */
	static MallScoutActivity open_scout_app() throws Exception {
		Web_service_standin.start();
		Private_password.package_rootname = "com.example.android.mallscout";
		Private_password.password_is_ok = true;
		Private_password.junior_scout = false;
		return Robolectric.buildActivity(MallScoutActivity.class).setup().get();
	}

	/** The screen that `from` started last: checks its class, then creates, starts and resumes it. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started from " + from.getClass().getSimpleName(), next);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** Runs the main looper and waits (at most 20 s) until the app's background work makes it true. */
	static void wait_for(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out waiting for the app");
	}

	/** Builds "Sample Mall" with the app's own Mall_sample screen and returns to the mall list. */
	static MallScoutActivity with_sample_mall() throws Exception {
		MallScoutActivity main = open_app();
		Mall_sample sample = Robolectric.buildActivity(Mall_sample.class).setup().get();
		sample.findViewById(R.id.button_define_sample_mall).performClick();
		return Robolectric.buildActivity(MallScoutActivity.class, main.getIntent()).setup().get();
	}
}
