package com.garnoro.video.popup;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Holds the display in landscape while a popup is full screen: start() adds an invisible overlay
 * window that asks for landscape, stop() removes it.
 */
public class MyScreenOrientationEnforcer {
	private final WindowManager windowManager;
	private final View view;

	public MyScreenOrientationEnforcer(Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// One view per enforcer, so start() and stop() must alternate.
		view = new View(context);
	}

	public void start() {
		// A 0x0 window that takes neither focus nor touch. It carries only the landscape request
		// and leaves input to the windows below it.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(0, 0,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		windowManager.addView(view, params);
	}

	public void stop() {
		// Call only after start(); removing a view that was never added throws.
		windowManager.removeView(view);
	}
}
