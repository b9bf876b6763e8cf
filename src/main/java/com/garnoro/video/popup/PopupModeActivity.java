package com.garnoro.video.popup;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;

/**
 * Lists the videos like FullScreenModeActivity; a tap plays the video in a popup. The static
 * fields are the popup slots that the services and FullScreenPlayer share.
 */
public class PopupModeActivity extends FullScreenModeActivity {
	/**
	 * Hides FullScreenModeActivity.currentpos; popups read this one.
	 */
	public static int currentpos;
	/**
	 * A true slot is taken by the next tap. Only slot 1 starts free.
	 */
	public static boolean popup_servic1 = true, popup_servic2, popup_servic3;
	public static int counter;
	public static int flag_check_popup1, flag_check_popup2, flag_check_popup3, flag_check_popup4;
	/** The popup that created the shake detector last; only it stops the detector on close. */
	public static ShakeDetector.OnShakeListener shake_listener;

	/** Takes a slot by the same rules as FullScreenPlayer's popup button. */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		NewsMarathonHelper.videourl = NewsMarathonHelper.original_array_videos.get(position).path;
		currentpos = position;
		Class<?> service;
		// With multiple popups off, every tap goes to the single service and counter stays
		// unchanged.
		if (!AppsSetting.getSettings(this).getMultipleView()) {
			flag_check_popup1 = 100;
			service = VideoPopupService4.class;
		} else if (counter == 3) {
			Toast.makeText(getApplicationContext(), " Maximum 3 popup allows.", Toast.LENGTH_SHORT).show();
			return;
		} else if (popup_servic1) {
			flag_check_popup2 = 200;
			counter = counter + 1;
			service = VideoPopupService1.class;
		} else if (popup_servic2) {
			flag_check_popup3 = 300;
			counter = counter + 1;
			service = VideoPopupService2.class;
		} else if (popup_servic3) {
			flag_check_popup4 = 400;
			counter = counter + 1;
			service = VideoPopupService3.class;
		} else {
			return;
		}
		Intent in = new Intent(this, service);
		// The services read this mode; FullScreenPlayer's hand-off sends "fullscreen" instead.
		in.putExtra("mode", "popup");
		startService(in);
	}
}
