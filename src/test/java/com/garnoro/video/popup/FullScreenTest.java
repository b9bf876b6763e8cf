/*
 * Robolectric tests of the full-screen path. Each test resets the fake device, gives it three
 * videos, and reaches FullScreenPlayer through the home screen, the list and a tap, as a user
 * would. The player's static video view and settings are read directly, and the main looper is
 * idled so that its timed updates run. The checks cover playback order, shuffle, seeking,
 * gestures, rotation, shake, the hand-off to a popup service and the Utilities arithmetic.
 */
package com.garnoro.video.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FullScreenTest {
	private ActivityController<FullScreenPlayer> controller;
	private FullScreenPlayer player;

	@Before
	public void setUp() {
		TestDevice.reset();
		// The list sorts by name, so index 0 is a.mp4, 1 is b.mp4 and 2 is c.mp4, as the path
		// asserts below show.
		TestDevice.giveVideos("a.mp4", "b.mp4", "c.mp4");
	}

	/** Home, Full screen, then a tap on the list's item at this index. */
	private FullScreenPlayer open(int index) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.fullscreen_fistscreen_btn).performClick();
		Intent list = shadowOf(home).getNextStartedActivity();
		// Each hop checks the started intent's target, so a wrong screen fails here rather than in
		// a later assert.
		assertEquals(FullScreenModeActivity.class.getName(), list.getComponent().getClassName());
		FullScreenModeActivity videos = Robolectric.buildActivity(FullScreenModeActivity.class, list).setup().get();
		ListView listView = videos.getListView();
		// Lays the rows out so that the list has items to count and to click.
		shadowOf(listView).populateItems();
		assertEquals(3, listView.getCount());
		// A row's text is the entry's toString, the file name.
		assertEquals("b.mp4", listView.getItemAtPosition(1).toString());
		shadowOf(listView).performItemClick(index);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(FullScreenPlayer.class.getName(), play.getComponent().getClassName());
		// The controller is kept so that tests can later drive configuration changes and the
		// pause, stop and destroy sequence.
		controller = Robolectric.buildActivity(FullScreenPlayer.class, play).setup();
		player = controller.get();
		return player;
	}

	private ShadowVideoView video() {
		// FullScreenPlayer.video is static, so this is the view of the player opened last.
		return shadowOf(FullScreenPlayer.video);
	}

	private void click(int id) {
		player.findViewById(id).performClick();
	}

	private void idle(int millis) {
		// Advances the main looper's clock, running posted and delayed work such as the label and
		// seek bar updates.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void tapOnAListedVideoPlaysItWithTimeAndSeekBarFollowing() {
		open(1);
		assertEquals("/sdcard/Movies/b.mp4", NewsMarathonHelper.original_array_videos.get(1).path);
		assertEquals("/sdcard/Movies/b.mp4", video().getVideoURIString());
		assertTrue(FullScreenPlayer.video.isPlaying());
		// 125000 ms formats as 2:05 and 65000 ms as 1:05. The seek bar's max and progress are in
		// milliseconds, not percent.
		video().setDuration(125000);
		FullScreenPlayer.video.seekTo(65000);
		// 300 ms of idling gives the player's update time to write both labels and the bar.
		idle(300);
		assertEquals("1:05", ((TextView) player.findViewById(R.id.mplayer_curpos)).getText().toString());
		assertEquals("2:05", ((TextView) player.findViewById(R.id.mplayer_maxpos)).getText().toString());
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.mplayer_seekbar);
		assertEquals(125000, seekBar.getMax());
		assertEquals(65000, seekBar.getProgress());
	}

	@Test
	public void deviceWithoutVideosListsNothing() {
		// Cleared after setUp added three videos, so the query returns no rows.
		TestDevice.videos.clear();
		// Built directly, without the home screen, since only the list is tested.
		FullScreenModeActivity videos = Robolectric.buildActivity(FullScreenModeActivity.class).setup().get();
		assertEquals(0, videos.getListView().getCount());
		assertTrue(NewsMarathonHelper.original_array_videos.isEmpty());
	}

	@Test
	public void nextAndPreviousWrapPlayPausesShuffleAdvancesErrorsCloseSeekBarSeeks() {
		// Starting at index 2, the last video, the first Next wraps to a.mp4. Later, two Backs
		// from b.mp4 pass a.mp4 and wrap to c.mp4.
		open(2);
		click(R.id.forword_btn);
		assertEquals("/sdcard/Movies/a.mp4", video().getVideoURIString());
		click(R.id.forword_btn);
		assertEquals("/sdcard/Movies/b.mp4", video().getVideoURIString());
		click(R.id.backword_btn);
		click(R.id.backword_btn);
		assertEquals("/sdcard/Movies/c.mp4", video().getVideoURIString());

		click(R.id.play_btn);
		assertFalse(FullScreenPlayer.video.isPlaying());
		click(R.id.play_btn);
		assertTrue(FullScreenPlayer.video.isPlaying());

		// With shuffle off, a completion replays c.mp4 instead of advancing.
		video().getOnCompletionListener().onCompletion(null);
		assertEquals("/sdcard/Movies/c.mp4", video().getVideoURIString());
		click(R.id.suffle_btn);
		StringBuilder shuffled = new StringBuilder(), inOrder = new StringBuilder();
		// Thirty shuffled completions. The check only requires the sequence to differ from a, b, c
		// repeated, so no particular random order is pinned.
		for (int i = 0; i < 30; i++) {
			video().getOnCompletionListener().onCompletion(null);
			shuffled.append(video().getVideoURIString().replace("/sdcard/Movies/", ""));
			inOrder.append("abc".charAt(i % 3)).append(".mp4");
		}
		assertNotEquals(inOrder.toString(), shuffled.toString());
		// Shuffle is turned off again before the seek checks.
		click(R.id.suffle_btn);

		video().setDuration(100000);
		idle(200);
		SeekBar seekBar = (SeekBar) player.findViewById(R.id.mplayer_seekbar);
		seekBar.setProgress(40000);
		// The listener is called with fromUser true, as a drag reports, and 40000 becomes the
		// position in milliseconds, the same unit as the bar.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 40000, true);
		assertEquals(40000, FullScreenPlayer.video.getCurrentPosition());

		// An error finishes the player instead of skipping, unlike the popups.
		video().getOnErrorListener().onError(null, 1, 0);
		assertTrue(player.isFinishing());
	}

	@Test
	public void swipesSetVolumeAndBrightnessPinchResizesTapTogglesBarsRotateTurns() {
		open(0);
		View root = player.findViewById(R.id.root_view);
		// Gesture points are given as fractions of the laid-out root's size.
		int w = root.getWidth(), h = root.getHeight();
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// An upward drag on the right tenth raises the music volume. The same drag on the left
		// tenth raises the window brightness above half.
		TestDevice.drag(root, w * 0.9f, h * 0.6f, w * 0.9f, h * 0.45f, w * 0.9f, h * 0.3f);
		assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
		// The volume and brightness indicator is gone again once the drag ends.
		assertEquals(View.GONE, player.findViewById(R.id.operation_volume_brightness).getVisibility());
		TestDevice.drag(root, w * 0.1f, h * 0.6f, w * 0.1f, h * 0.45f, w * 0.1f, h * 0.3f);
		assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);

		// A 16:9 video fills the width and leaves room above and below for a pinch to grow it.
		VideoView video = FullScreenPlayer.video;
		// Writes VideoView's private size fields so that it measures as 16:9 without decoding a
		// file.
		ReflectionHelpers.setField(VideoView.class, video, "mVideoWidth", 16);
		ReflectionHelpers.setField(VideoView.class, video, "mVideoHeight", 9);
		video.requestLayout();
		idle(50);
		int videoWidth = video.getWidth();
		// The fingers spread from 180 to 280 px apart, which grows the video. Its layout width
		// then exceeds the earlier width and equals the measured width.
		TestDevice.pinch(root, w / 2f, h / 2f, 180, 280);
		idle(50);
		assertTrue(video.getLayoutParams().width > videoWidth);
		assertEquals(video.getLayoutParams().width, video.getWidth());

		// A drag with a single point is a tap. The first tap hides the controls and the top bar,
		// and the second shows the controls again.
		TestDevice.drag(root, w / 2f, h / 2f);
		idle(400);
		assertFalse(player.findViewById(R.id.myplayer).isShown());
		assertFalse(player.findViewById(R.id.topbar).isShown());
		TestDevice.drag(root, w / 2f, h / 2f);
		idle(400);
		assertTrue(player.findViewById(R.id.myplayer).isShown());

		// Rotate toggles the requested orientation between 0, landscape, and 1, portrait.
		click(R.id.fullscreenbtn);
		assertEquals(0, player.getRequestedOrientation());
		click(R.id.fullscreenbtn);
		assertEquals(1, player.getRequestedOrientation());
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void landscapeFitsTheVideoToTheDisplay() {
		open(0);
		// Switching to the land qualifier and delivering the change lets the player size the root
		// to the display width.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		assertEquals(player.getWindowManager().getDefaultDisplay().getWidth(),
				player.findViewById(R.id.root_view).getLayoutParams().width);
	}

	@Test
	public void shakeAdvancesOnlyWhenTheSettingIsOn() {
		open(0);
		// With the setting as a fresh device holds it, a shake moves from a.mp4 to b.mp4.
		TestDevice.shake();
		assertEquals("/sdcard/Movies/b.mp4", video().getVideoURIString());
		// Written through the player's static settings object, so the next shake leaves b.mp4
		// playing.
		FullScreenPlayer.settings.setShaketoShuffle(false);
		TestDevice.shake();
		assertEquals("/sdcard/Movies/b.mp4", video().getVideoURIString());
	}

	@Test
	public void popupButtonHandsTheVideoOnAtItsPositionAndCloses() {
		open(1);
		// The popup below must resume b.mp4 at this 42000 ms position.
		FullScreenPlayer.video.seekTo(42000);
		click(R.id.popup_btn);
		assertTrue(player.isFinishing());
		controller.pause().stop().destroy();
		// After the full teardown, the label still reads 0:00 after 300 ms of idling, so no update
		// writes to it after destroy.
		idle(300);
		assertEquals("0:00", ((TextView) player.findViewById(R.id.mplayer_curpos)).getText().toString());
		Intent intent = shadowOf(player).getNextStartedService();
		assertEquals(VideoPopupService1.class.getName(), intent.getComponent().getClassName());
		// The mode is fullscreen here and popup from the list. The counter counts the slot that
		// was taken.
		assertEquals("fullscreen", intent.getStringExtra("mode"));
		assertEquals(1, PopupModeActivity.counter);
		// startCommand(0, 1) runs onStartCommand with no flags and start id 1.
		VideoPopupService1 popup = Robolectric.buildService(VideoPopupService1.class, intent).create().startCommand(0, 1).get();
		assertEquals("/sdcard/Movies/b.mp4", shadowOf(popup.video_view).getVideoURIString());
		assertEquals(42000, popup.video_view.getCurrentPosition());
		assertTrue(popup.video_view.isPlaying());
		// The popup's Next follows the same list and moves from b to c.
		popup.forwd.performClick();
		assertEquals("/sdcard/Movies/c.mp4", shadowOf(popup.video_view).getVideoURIString());
	}

	@Test
	public void popupButtonTakesTheSinglePopupWhenMultiplePopupsAreOff() {
		// Written before open, so the player's popup button sees multiple popups turned off.
		AppsSetting.getSettings(Robolectric.buildActivity(HomeActivity.class).get()).setMultipleView(false);
		open(0);
		click(R.id.popup_btn);
		Intent intent = shadowOf(player).getNextStartedService();
		assertEquals(VideoPopupService4.class.getName(), intent.getComponent().getClassName());
		// The single popup takes no slot, so the counter stays at 0, as in PopupModeActivity's
		// first branch.
		assertEquals(0, PopupModeActivity.counter);
	}

	@Test
	public void timerAndPercentageMaths() {
		Utilities utils = new Utilities();
		assertEquals("0:00", utils.milliSecondsToTimer(0));
		// 65999 ms truncates to 65 s, which is 1:05. 3723000 ms is 1 h 2 min 3 s.
		assertEquals("1:05", utils.milliSecondsToTimer(65999));
		assertEquals("1:02:03", utils.milliSecondsToTimer(3723000));
		assertEquals(25, utils.getProgressPercentage(250, 1000));
		// A zero duration returns 0 instead of dividing by zero.
		assertEquals(0, utils.getProgressPercentage(0, 0));
		assertEquals(250, utils.progressToTimer(25, 1000));
		// 50 × 72000000 is 3.6 billion, beyond int, so this case needs the long multiplication
		// inside progressToTimer.
		assertEquals(36000000, utils.progressToTimer(50, 72000000));
	}
}
