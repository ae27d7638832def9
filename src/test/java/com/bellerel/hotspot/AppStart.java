/*
 * Builds the launcher activity from the package's launch intent. For each tab it then selects the
 * tab, runs the main looper for a second so the page settles, draws the window's decor view into
 * an ARGB bitmap and writes that bitmap out as a PNG.
 */
package com.bellerel.hotspot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start under Robolectric, its host here: opens the launcher activity as the launcher
 * icon would and saves a screenshot of each tab under target/. Run by the README's start command,
 * not by the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {

		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start, resume and visible, so its views are
		// laid out and have sizes for the bitmap.
		Activity activity = Robolectric.buildActivity(MainActivityTabs.class, launch).setup().get();

		String[] tabs = { "main", "parameters" };
		for (int i = 0; i < tabs.length; i++) {

			activity.getActionBar().setSelectedNavigationItem(i);
			// idleFor moves the looper clock forward and runs the work that falls due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

			View decor = activity.getWindow().getDecorView();
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));

			// The path is relative to the working directory; FileOutputStream throws if target/
			// does not exist.
			File png = new File("target/tab-" + tabs[i] + ".png").getAbsoluteFile();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: " + png);
		}
	}
}
