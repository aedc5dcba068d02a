/*
 * Runs outside the test suite through main, which has JUnitCore run the single start test. start
 * asks the package manager for the app package's launcher activity and builds it up to resumed. It
 * prints the visible texts, buttons and tappable views by walking the view tree with print. It
 * then lays the window out at 480 by 800 pixels and draws it into a PNG file.
 */
package com.evtavio.android.mallmate_moa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's start of the app, not a test (surefire does not pick it up): Robolectric launches the
 * manifest's launcher activity as a user's tap on the app icon would, prints what its first screen
 * shows and saves a picture of it as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Mall_host_start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Mall_host_start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// The exit code tells a calling script whether the screen came up: 0 when the test passed,
		// 1 otherwise, after each failure's trace has been printed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("com.evtavio.android.mallmate_moa");
		String name = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0).activityInfo.name;
		Class<? extends Activity> first = Class.forName(name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(first).setup().get();
		System.out.println("Screen: " + activity.getClass().getSimpleName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// The decor view is measured and laid out by hand at a fixed 480 by 800 so that draw has a
		// size to paint; the bitmap is created at the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File png = new File("target/launcher.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
	}

	private static void print(View view) {
		// Hidden views and their whole subtrees are skipped, because this return comes before the
		// child loop.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println((view instanceof Button ? "  [button] " : "  [text] ") + ((TextView) view).getText());
		} else if (view.isClickable() && view.getId() != View.NO_ID && !(view instanceof ViewGroup)) {
			System.out.println("  [tap] " + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
