/*
 * Opens the settings screen through the home screen's settings button and flips its three check
 * boxes. It then checks that each change reaches the AppsSetting store straight away and is shown
 * again when the screen reopens from the same intent. The starting state is the one
 * TestDevice.reset() writes: multiple popup and shake on, log off.
 */
package com.garnoro.video.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Before
	public void setUp() {
		// The settings store and the app's static fields outlive a single test, so they are set
		// back to first-start values before each one.
		TestDevice.reset();
	}

	private static Activity open(Intent intent) {
		// setup() takes the activity through create, start and resume, so its check boxes exist
		// and hold their stored values.
		return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private static CheckBox box(Activity settings, int id) {
		return (CheckBox) settings.findViewById(id);
	}

	@Test
	public void changesAreStoredAtOnceAndShownWhenTheScreenOpensAgain() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.setting_btn).performClick();
		// Robolectric records the started intent without launching it, so the test can open the
		// screen from it twice.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

		Activity settings = open(intent);
		assertTrue(box(settings, R.id.setting_multiple_popup).isChecked());
		assertTrue(box(settings, R.id.setting_shake).isChecked());
		assertFalse(box(settings, R.id.setting_log).isChecked());
		// Each click flips one box: multiple popup true to false, shake true to false, log false
		// to true.
		box(settings, R.id.setting_multiple_popup).performClick();
		box(settings, R.id.setting_shake).performClick();
		box(settings, R.id.setting_log).performClick();
		settings.finish();

		// The final block below changes values without calling finish, so the store has to be
		// written on each click, not when the screen closes.
		AppsSetting stored = AppsSetting.getSettings(RuntimeEnvironment.getApplication());
		assertFalse(stored.getMultipleView());
		assertFalse(stored.getShaketoShuffle());
		assertTrue(stored.getLog());
		settings = open(intent);
		assertFalse(box(settings, R.id.setting_multiple_popup).isChecked());
		assertFalse(box(settings, R.id.setting_shake).isChecked());
		assertTrue(box(settings, R.id.setting_log).isChecked());

		// These clicks are read back through the object fetched before the screen reopened, so
		// they must reach it without a fresh getSettings call.
		box(settings, R.id.setting_multiple_popup).performClick();
		box(settings, R.id.setting_shake).performClick();
		assertTrue(stored.getMultipleView());
		assertTrue(stored.getShaketoShuffle());
	}
}
