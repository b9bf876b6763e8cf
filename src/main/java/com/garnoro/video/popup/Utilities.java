package com.garnoro.video.popup;

import java.util.Locale;

/**
 * Time and seek bar conversions shared by the players.
 */
public class Utilities {

	/** "m:ss" below an hour, "h:mm:ss" from an hour up. */
	public String milliSecondsToTimer(long milliseconds) {
		// Example: 3723000 ms is 1 h, 2 min, 3 s, shown as "1:02:03". Seconds truncate, so 65999
		// shows "1:05".
		long hours = milliseconds / (60 * 60 * 1000);
		long minutes = (milliseconds % (60 * 60 * 1000)) / (60 * 1000);
		long seconds = (milliseconds % (60 * 1000)) / 1000;
		if (hours > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format(Locale.US, "%d:%02d", minutes, seconds);
	}

	/** Whole percentage 0-100 of the video played; 0 while the duration is not known yet. */
	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		// Multiplies before dividing, so 250 of 1000 gives 25, not 0.
		return (int) (currentDuration * 100 / totalDuration);
	}

	/** The milliseconds that a 0-100 seek bar progress stands for. */
	public int progressToTimer(int progress, int totalDuration) {
		// Widened to long because 50 * 72000000 overflows int; the result is 36000000.
		return (int) ((long) progress * totalDuration / 100);
	}
}
