/*
 * Asks the package manager for this package's launch intent and builds the activity it names. It
 * checks that the three mode buttons are shown and clickable, then walks the window's view tree
 * and prints every shown view that has an id or text, indented two spaces per level.
 */
package com.garnoro.video.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does: the manifest's launcher intent, then the activity it names. It
 * prints the controls and texts the screen shows, so it is also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensHomeWithItsThreeModeButtons() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garnoro.video.popup");
		// A null intent means the manifest declares no launcher entry for this package.
		assertNotNull(launch);
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());

		Activity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		for (int id : new int[] { R.id.popup_firstscreen_btn, R.id.fullscreen_fistscreen_btn, R.id.setting_btn }) {
			assertTrue(home.findViewById(id).isShown());
			assertTrue(home.findViewById(id).hasOnClickListeners());
		}
		System.out.println("Started " + home.getClass().getName() + " (" + home.getTitle() + ")");
		print(home.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		// A view that is not shown is skipped together with its whole subtree.
		if (!view.isShown()) {
			return;
		}
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		// Views with neither an id nor text are not printed, but their children still are, at the
		// deeper indent.
		if (!id.isEmpty() || !text.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id + text);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
