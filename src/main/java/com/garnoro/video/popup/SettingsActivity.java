/*
 * Binds three checkboxes to the stored AppsSetting values. Each box starts checked as its setting
 * is, and its listener writes the new state back at once. PopupModeActivity reads the
 * multiple-view value on every tap.
 */
package com.garnoro.video.popup;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Shows the three stored settings and saves each change at once.
 */
public class SettingsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// One settings object, final so that all three listeners can write to it.
		final AppsSetting settings = AppsSetting.getSettings(this);

		CheckBox multiple = (CheckBox) findViewById(R.id.setting_multiple_popup);
		// The state is set before the listener is attached, so showing the stored value does not
		// write it back.
		multiple.setChecked(settings.getMultipleView());
		multiple.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				settings.setMultipleView(isChecked);
			}
		});

		CheckBox shake = (CheckBox) findViewById(R.id.setting_shake);
		shake.setChecked(settings.getShaketoShuffle());
		shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				settings.setShaketoShuffle(isChecked);
			}
		});

		CheckBox log = (CheckBox) findViewById(R.id.setting_log);
		log.setChecked(settings.getLog());
		log.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				settings.setLog(isChecked);
			}
		});
	}
}
