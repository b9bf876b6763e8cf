/*
 * Robolectric tests of the popup path. setUp opens the popup list from the home screen over three
 * videos, and tap clicks a row and builds whichever service the list starts. Popups are found as
 * the window manager's TYPE_PHONE views, so windows() counts the open overlays and window()
 * returns the newest. The tests cover the three-slot limit and single-popup mode, per-popup
 * controls, error retries, mute, close, home, minimising to a notification and the restart
 * activity. PopupModeActivity's static slot fields carry state from one tap to the next within a
 * test.
 */
package com.garnoro.video.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	private PopupModeActivity list;

	@Before
	public void setUp() {
		TestDevice.reset();
		TestDevice.giveVideos("a.mp4", "b.mp4", "c.mp4");
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.popup_firstscreen_btn).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PopupModeActivity.class.getName(), intent.getComponent().getClassName());
		list = Robolectric.buildActivity(PopupModeActivity.class, intent).setup().get();
	}

	/** Taps the list's video at this index and starts the popup service it asks for, if any. */
	private Service tap(int index) {
		ListView listView = list.getListView();
		shadowOf(listView).populateItems();
		shadowOf(listView).performItemClick(index);
		Intent intent = shadowOf(list).getNextStartedService();
		// No service is started when the tap is refused, as when all three slots are taken.
		if (intent == null) {
			return null;
		}
		// Every service start in PopupModeActivity passes mode popup.
		assertEquals("popup", intent.getStringExtra("mode"));
		return start(intent);
	}

	private static Service start(Intent intent) {
		try {
			// The class comes from the intent's component, so one helper can start any of the four
			// popup services.
			Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
			return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The windows drawn over other apps. */
	private static List<View> windows() {
		WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
		List<View> overlays = new ArrayList<>();
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			// Only TYPE_PHONE windows count. MyScreenOrientationEnforcer's invisible window is
			// also TYPE_PHONE, which is why full screen shows two windows.
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_PHONE) {
				overlays.add(view);
			}
		}
		return overlays;
	}

	/** The popup window most recently added over other apps. */
	private static View window() {
		return windows().get(windows().size() - 1);
	}

	/** One popup of each service, all on the list's first video: the three slots, then the single one. */
	private Service[] everyPopup() {
		// Array initialisers run left to right, so the taps take services 1, 2 and 3 in order.
		// With multiple popups off, a fourth tap then opens service 4.
		Service[] popups = { tap(0), tap(0), tap(0), null };
		AppsSetting.getSettings(list).setMultipleView(false);
		popups[3] = tap(0);
		return popups;
	}

	/** A decoder that reports this video size. */
	private static MediaPlayer sized(int width, int height) {
		// Overrides only the size getters, so the prepared listener sees the chosen video size.
		return new MediaPlayer() {
			@Override
			public int getVideoWidth() {
				return width;
			}

			@Override
			public int getVideoHeight() {
				return height;
			}
		};
	}

	private static String time(View window) {
		return ((TextView) window.findViewById(R.id.mplayer_curpos)).getText().toString();
	}

	private static VideoView video(View window) {
		return (VideoView) window.findViewById(R.id.myvodView1);
	}

	private static String playing(View window) {
		assertTrue(video(window).isPlaying());
		return shadowOf(video(window)).getVideoURIString();
	}

	@Test
	public void tapsOpenUpToThreePopupsOverOtherAppsThenRefuse() {
		// Each tap takes the next free slot: services 1, 2 and 3 in turn.
		assertTrue(tap(0) instanceof VideoPopupService1);
		assertEquals("/sdcard/Movies/a.mp4", playing(window()));
		assertTrue(tap(1) instanceof VideoPopupService2);
		assertEquals("/sdcard/Movies/b.mp4", playing(window()));
		assertTrue(tap(2) instanceof VideoPopupService3);
		assertEquals("/sdcard/Movies/c.mp4", playing(window()));
		// Three overlays and a counter of 3, so the fourth tap hits the counter == 3 branch, shows
		// the toast and starts nothing.
		assertEquals(3, windows().size());
		assertEquals(3, PopupModeActivity.counter);
		assertNull(tap(0));
		assertEquals(" Maximum 3 popup allows.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void onePopupServiceWhenMultiplePopupsAreOff() {
		// Written before the tap, so onListItemClick takes its first branch.
		AppsSetting.getSettings(list).setMultipleView(false);
		assertTrue(tap(1) instanceof VideoPopupService4);
		assertEquals("/sdcard/Movies/b.mp4", playing(window()));
	}

	@Test
	public void popupControlsPlaybackSizeAndPosition() {
		// Index 2 is c.mp4, so Next wraps to a.mp4 and Back returns to c.mp4.
		VideoPopupService1 popup = (VideoPopupService1) tap(2);
		View window = window();
		window.findViewById(R.id.play_btn).performClick();
		assertFalse(video(window).isPlaying());
		window.findViewById(R.id.play_btn).performClick();
		window.findViewById(R.id.forword_btn).performClick();
		assertEquals("/sdcard/Movies/a.mp4", playing(window));
		window.findViewById(R.id.backword_btn).performClick();
		assertEquals("/sdcard/Movies/c.mp4", playing(window));

		shadowOf(video(window)).getOnCompletionListener().onCompletion(null);
		// With shuffle off, a completion restarts the same file.
		assertEquals("/sdcard/Movies/c.mp4", shadowOf(video(window)).getVideoURIString());
		window.findViewById(R.id.suffle_btn).performClick();
		shadowOf(video(window)).getOnCompletionListener().onCompletion(null);
		assertEquals("/sdcard/Movies/a.mp4", playing(window));

		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		// A player reporting no size leaves the popup 225 dp wide.
		shadowOf(video(window)).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(popup.convertDpToPixels(225), params.width);
		shadowOf(Looper.getMainLooper()).idle();
		// Centred at 100,150, the fingers close from 300 to 240 px apart. This shrinks the window
		// below 225 dp but above 100 dp in width, and below 330 dp in height.
		TestDevice.pinch(window, 100, 150, 300, 240);
		assertTrue(params.width < popup.convertDpToPixels(225) && params.width > popup.convertDpToPixels(100));
		assertTrue(params.height < popup.convertDpToPixels(330));
		// Full screen sets the width to the display's height in pixels, a landscape width, and
		// adds the orientation window that asks for landscape. Leaving restores 225 dp and removes
		// that window.
		window.findViewById(R.id.fullscreenbtn).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels, params.width);
		assertEquals(2, windows().size());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE,
				((WindowManager.LayoutParams) window().getLayoutParams()).screenOrientation);
		window.findViewById(R.id.fullscreenbtn).performClick();
		assertEquals(popup.convertDpToPixels(225), params.width);
		assertEquals(1, windows().size());

		// Mute takes effect when a track is prepared: volume 0 while muted, 100 after unmuting.
		window.findViewById(R.id.sound).performClick();
		MediaPlayer player = new MediaPlayer();
		shadowOf(video(window)).getOnPreparedListener().onPrepared(player);
		assertEquals(0f, shadowOf(player).getLeftVolume(), 0f);
		window.findViewById(R.id.sound).performClick();
		shadowOf(video(window)).getOnPreparedListener().onPrepared(player);
		assertEquals(100f, shadowOf(player).getLeftVolume(), 0f);

		int x = params.x, y = params.y;
		// The drag passes 100,100, then 130,140, then 150,160, and the window moves by the total
		// offset of 50 and 60 px.
		TestDevice.drag(window, 100, 100, 130, 140, 150, 160);
		assertEquals(x + 50, params.x);
		assertEquals(y + 60, params.y);

		// From a.mp4 a shake moves to b.mp4. With the setting off, a shake changes nothing.
		TestDevice.shake();
		assertEquals("/sdcard/Movies/b.mp4", playing(window));
		AppsSetting.getSettings(popup).setShaketoShuffle(false);
		TestDevice.shake();
		assertEquals("/sdcard/Movies/b.mp4", playing(window));
	}

	@Test
	public void aFailingVideoIsRetriedOnceIfHdThenSkippedAndBackThenStepsOneAtATime() {
		// All four popups start on a.mp4, one window each.
		everyPopup();
		for (View window : windows()) {
			VideoView video = video(window);
			// A 1920x1080 track is prepared first, so the first error retries the same file,
			// a.mp4, and the second error skips to b.mp4.
			shadowOf(video).getOnPreparedListener().onPrepared(sized(1920, 1080));
			shadowOf(video).getOnErrorListener().onError(null, 1, 0);
			assertEquals("/sdcard/Movies/a.mp4", playing(window));
			shadowOf(video).getOnErrorListener().onError(null, 1, 0);
			assertEquals("/sdcard/Movies/b.mp4", playing(window));
			window.findViewById(R.id.backword_btn).performClick();
			assertEquals("/sdcard/Movies/c.mp4", playing(window));
			window.findViewById(R.id.backword_btn).performClick();
			assertEquals("/sdcard/Movies/b.mp4", playing(window));
		}
	}

	@Test
	public void muteHoldsForItsTrackOnlyAndEachTrackAndFullScreenExitResizeTheVideo() {
		everyPopup();
		// Converts dp to pixels with the +0.5 rounding used in the width check below.
		float density = list.getResources().getDisplayMetrics().density;
		for (View window : windows()) {
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
			window.findViewById(R.id.sound).performClick();
			MediaPlayer muted = new MediaPlayer();
			shadowOf(video(window)).getOnPreparedListener().onPrepared(muted);
			assertEquals(0f, shadowOf(muted).getLeftVolume(), 0f);
			window.findViewById(R.id.forword_btn).performClick();
			shadowOf(video(window)).getOnPreparedListener().onPrepared(sized(1920, 1080));
			// A 1920x1080 track makes the window 310 dp wide, for example 310 px at density 1.
			assertEquals((int) (310 * density + 0.5f), params.width);
			MediaPlayer next = new MediaPlayer();
			shadowOf(video(window)).getOnPreparedListener().onPrepared(next);
			// Mute holds only for the track it was set on: the next prepared track plays at volume
			// 100.
			assertEquals(100f, shadowOf(next).getLeftVolume(), 0f);

			// Entering and leaving full screen, then idling layout, leaves the video view exactly
			// as wide as its window.
			window.findViewById(R.id.fullscreenbtn).performClick();
			window.findViewById(R.id.fullscreenbtn).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(params.width, video(window).getWidth());
		}
	}

	@Test
	public void closedPopupsStopTheirTimersAndAreNotRestartedByTheSystem() {
		Service[] popups = everyPopup();
		List<View> opened = windows();
		for (int i = 0; i < popups.length; i++) {
			// START_NOT_STICKY means the system does not restart the service after killing it.
			assertEquals(Service.START_NOT_STICKY, popups[i].onStartCommand(new Intent().putExtra("mode", "popup"), 0, 1));
			opened.get(i).findViewById(R.id.cross).performClick();
			// onDestroy is called directly. Afterwards, a seek to 30000 ms and a second of idling
			// leave the label at 0:00, so the timer no longer runs.
			popups[i].onDestroy();
			video(opened.get(i)).seekTo(30000);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("0:00", time(opened.get(i)));
		}
		// Every close removed its own window.
		assertTrue(windows().isEmpty());
	}

	@Test
	public void closeFreesItsSlotForTheNextTap() {
		tap(0);
		VideoPopupService2 second = (VideoPopupService2) tap(1);
		View window = window();
		tap(2);
		// Closing the second popup stops its service, marks slot 2 free and drops the counter from
		// 3 to 2. Slot 1 is still busy, so the next tap takes slot 2 and the counter returns to 3.
		window.findViewById(R.id.cross).performClick();
		assertFalse(windows().contains(window));
		assertTrue(shadowOf(second).isStoppedBySelf());
		assertTrue(PopupModeActivity.popup_servic2);
		assertEquals(2, PopupModeActivity.counter);
		assertTrue(tap(0) instanceof VideoPopupService2);
		assertEquals(3, PopupModeActivity.counter);
	}

	@Test
	public void homeButtonOpensHomeAndRemovesThePopup() {
		Service popup = tap(0);
		View window = window();
		// Home is pressed while in full screen. It needs FLAG_ACTIVITY_NEW_TASK because a service
		// starts the activity, and it removes both the popup window and the orientation window.
		window.findViewById(R.id.fullscreenbtn).performClick();
		window.findViewById(R.id.back).performClick();
		Intent home = shadowOf(popup).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(windows().isEmpty());

		// Stopped, the popup no longer follows playback or the shake.
		popup.onDestroy();
		// Neither the seek nor the shake reaches the destroyed popup: the label stays 0:00 and the
		// video stays a.mp4.
		video(window).seekTo(30000);
		TestDevice.shake();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("0:00", time(window));
		assertEquals("/sdcard/Movies/a.mp4", shadowOf(video(window)).getVideoURIString());
	}

	@Test
	public void minimisedPopupResumesFromItsNotificationWhereItStopped() {
		tap(0);
		VideoPopupService2 popup = (VideoPopupService2) tap(1);
		View window = window();
		// This position must survive minimising and the restart.
		video(window).seekTo(30000);
		window.findViewById(R.id.fullscreenbtn).performClick();
		// Minimising from full screen removes this window and its orientation window, leaving only
		// the first popup, and stops the service.
		window.findViewById(R.id.minimize).performClick();
		assertEquals(1, windows().size());
		assertFalse(windows().contains(window));
		assertTrue(shadowOf(popup).isStoppedBySelf());

		NotificationManager manager = (NotificationManager) popup.getSystemService(Context.NOTIFICATION_SERVICE);
		// The minimised popup posts notification 6, whose tap intent opens MyServiceStart.
		Notification notification = shadowOf(manager).getNotification(6);
		Intent tapIntent = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MyServiceStart.class.getName(), tapIntent.getComponent().getClassName());
		// MyServiceStart starts the service and finishes at once.
		MyServiceStart starter = Robolectric.buildActivity(MyServiceStart.class, tapIntent).setup().get();
		assertTrue(starter.isFinishing());
		Intent restart = shadowOf(starter).getNextStartedService();
		assertEquals(VideoPopupService2.class.getName(), restart.getComponent().getClassName());

		start(restart);
		assertEquals("/sdcard/Movies/b.mp4", playing(window()));
		assertEquals(30000, video(window()).getCurrentPosition());
		assertEquals(3, VideoPopupService2.start_service2);
	}

	@Test
	public void notificationRestartsTheServiceWhoseResumeFlagIsSet() {
		Class<?>[] services = { VideoPopupService1.class, VideoPopupService2.class, VideoPopupService3.class, VideoPopupService4.class };
		// The values each service's flag is given in turn. All the other flags are set to 3, so
		// only one service should be chosen.
		int[] minimised = { 100, 300, 500, 1000 };
		for (int i = 0; i < services.length; i++) {
			VideoPopupService1.start_service1 = i == 0 ? minimised[0] : 3;
			VideoPopupService2.start_service2 = i == 1 ? minimised[1] : 3;
			VideoPopupService3.start_service3 = i == 2 ? minimised[2] : 3;
			VideoPopupService4.start_service4 = i == 3 ? minimised[3] : 3;
			// Each iteration builds a new MyServiceStart, which starts the single service whose
			// flag holds its value.
			MyServiceStart starter = Robolectric.buildActivity(MyServiceStart.class).setup().get();
			assertEquals(services[i].getName(), shadowOf(starter).getNextStartedService().getComponent().getClassName());
		}
		// After service 4 is restarted its flag reads 2000. With every other flag at 3, a further
		// MyServiceStart starts nothing.
		assertEquals(2000, VideoPopupService4.start_service4);
		assertNull(shadowOf(Robolectric.buildActivity(MyServiceStart.class).setup().get()).getNextStartedService());
	}
}
