/*
 * Runs a floating video player in an overlay window that sits above other apps, owned by a started
 * service. onCreate builds the window parameters and calls inflateview, which wires the buttons,
 * the gesture detectors and the media listeners and then adds the view. onStartCommand installs
 * the prepared listener that sizes the window and loads a URL from the list, from the full-screen
 * player, or from the saved position. Forward, backward, shake, completion and error handling all
 * walk the shared static list NewsMarathonHelper.original_array_videos through currentSongIndex
 * and record the path now playing in previous_url_service2. Two handlers drive the timers:
 * mHandler refreshes progress every 100 ms, and mHandler1 hides the controls after 20 seconds.
 */
package com.garnoro.video.popup;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;

@SuppressLint("NewApi")
public class VideoPopupService2 extends Service implements ShakeDetector.OnShakeListener {
	Button play_btn, forwd, backword, cross, mini, fullscreen, shuffle, home,
			sound;
	private View myView;
	public static String videourl;
	private WindowManager.LayoutParams params;
	private WindowManager wm;
	int screenwidth, screenheight;
	Vodview video_view;
	String url;
	SeekBar seek_bar;
	RelativeLayout videofrm;
	int videowidth, videoheight;
	private Utilities utils;
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();
	private Runnable mUpdateTimeTask;
	Runnable mRunnable;
	private MediaPlayer.OnPreparedListener mPreparedListener;
	MyScreenOrientationEnforcer screenOrientationEnforcer;
	RelativeLayout up_layout;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	LinearLayout bottom;
	TextView currentTime, totaltime;
	/**
	 * True while the popup fills the screen. It selects which branch the fullscreen button takes
	 * and whether closing must stop the orientation enforcer.
	 */
	boolean flag_fullscreen = false;
	/**
	 * Notification id used by foregroundNotification, so each minimize posts to the same slot and
	 * replaces the earlier notice.
	 */
	protected int id = 6;
	boolean foreground = false;
	/**
	 * Minimize sets this to 300. onStartCommand treats 400 as a reopen and then resets it to 3.
	 */
	public static int start_service2 = 0;
	/**
	 * Playback position in ms saved on minimize and sought to when start_service2 is 400.
	 */
	public static int pos2 = 0;
	public static String url_service2 = "";
	boolean cancelNotification = false;
	String PopupMode = "";
	/**
	 * Index into NewsMarathonHelper.original_array_videos of the item being played. Every
	 * navigation path reads and updates it.
	 */
	private int currentSongIndex = 0;
	private boolean isShuffle = false;
	private Notification notification;
	public static String new_url1 = null;
	public static String previous_url_service2;
	/**
	 * True while the current video is muted. Each prepare in the main listener resets it to false.
	 */
	public boolean flag_volume;
	public static AppsSetting settings;
	/**
	 * Pixel size of the last prepared video. It chooses the portrait or landscape window size, and
	 * h is also read by the error listener.
	 */
	int w, h;
	int screenhieght;
	int screenhieght1;
	/**
	 * 1 normally, 2 after a playback error until the next backward press.
	 */
	private int errorget = 1;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		final WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		utils = new Utilities();
		settings = AppsSetting.getSettings(this);
		ShakeDetector.create(this, this);
		PopupModeActivity.shake_listener = this;
		// Raw pixel size of the display, later used as the full-screen window size and as the
		// limit for pinch zoom.
		screenwidth = windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();
		screenOrientationEnforcer = new MyScreenOrientationEnforcer(this);
		// TYPE_PHONE lets the window draw over other apps, and FLAG_NOT_FOCUSABLE leaves key input
		// with whatever is underneath. WRAP_CONTENT holds until the prepared listener sets a size.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.CENTER;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Must come after params and wm are set, because inflateview ends by adding the view with
		// them.
		inflateview();
		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		// On API 14 and later the service runs in the foreground under notification id 500, so the
		// system is less likely to kill it while the popup is shown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

			Notification noti = new NotificationCompat.Builder(getApplicationContext())
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("Video Popup player").build();
			noti.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(500, noti);
		}
	}

	@SuppressWarnings("deprecation")
	private void inflateview() {

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, because the view is attached straight to the window manager
		// rather than to a layout.
		myView = inflater.inflate(R.layout.mypopup, null);
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());

		video_view = (Vodview) myView.findViewById(R.id.myvodView1);
		bottom = (LinearLayout) myView.findViewById(R.id.bottom_layout);
		up_layout = (RelativeLayout) myView.findViewById(R.id.upper_layout);
		videofrm = (RelativeLayout) myView.findViewById(R.id.video_frm);
		seek_bar = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
		seek_bar.setProgress(0);
		seek_bar.setMax(100);
		play_btn = (Button) myView.findViewById(R.id.play_btn);
		forwd = (Button) myView.findViewById(R.id.forword_btn);
		backword = (Button) myView.findViewById(R.id.backword_btn);
		fullscreen = (Button) myView.findViewById(R.id.fullscreenbtn);
		shuffle = (Button) myView.findViewById(R.id.suffle_btn);
		cross = (Button) myView.findViewById(R.id.cross);
		mini = (Button) myView.findViewById(R.id.minimize);
		sound = (Button) myView.findViewById(R.id.sound);
		home = (Button) myView.findViewById(R.id.back);
		currentTime = (TextView) myView.findViewById(R.id.mplayer_curpos);
		totaltime = (TextView) myView.findViewById(R.id.mplayer_maxpos);

		// Starts from the position PopupModeActivity last selected, so the navigation buttons move
		// relative to that item.
		currentSongIndex = PopupModeActivity.currentpos;
		mUpdateTimeTask = new UpdateTimeTask();
		mRunnable = new LayoutTask();

		// Read before onStartCommand sets any URI, so the labels show whatever the view reports
		// with no video until UpdateTimeTask first runs.
		final long totaldu = video_view.getDuration();
		final long currentduration = video_view.getCurrentPosition();

		currentTime
				.setText(utils.milliSecondsToTimer(currentduration));
		totaltime
				.setText(utils.milliSecondsToTimer(totaldu));

		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The button image shows the action the next press will take: the play arrow while
				// paused and the pause icon while playing.
				if (video_view.isPlaying()) {
					play_btn.setBackgroundResource(R.drawable.play_arrow);
					video_view.pause();
				} else {
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
				}

			}
		});

		fullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving full screen restores the size rule of the prepared listener. A portrait
				// or square video (w <= h) gets 225x330 dp; a landscape one gets 310x200 dp on API
				// 14+ and 300x210 dp below it.
				if (flag_fullscreen) {
					flag_fullscreen = false;
					screenOrientationEnforcer.stop();
					video_view.setFixedVideoSize(0, 0);
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (w <= h) {
						params.width = convertDpToPixels(225);
						params.height = convertDpToPixels(330);
						wm.updateViewLayout(myView, params);
					} else {
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							params.width = convertDpToPixels(300);
							params.height = convertDpToPixels(210);
							wm.updateViewLayout(myView, params);
						} else {
							params.width = convertDpToPixels(310);
							params.height = convertDpToPixels(200);
							wm.updateViewLayout(myView, params);

						}

					}
				} else {
					// Example: a 1080x1920 screen at density 3 gives a window height of 1080 - 60
					// = 1020 px and a width of 1920 px.
					flag_fullscreen = true;
					screenOrientationEnforcer.start();
					video_view.setFixedVideoSize(screenwidth, screenheight);
					// the popup is sized for landscape: width and height are swapped
					params.height = screenwidth - convertDpToPixels(20);
					params.width = screenheight;
					fullscreen
							.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
				}
			}
		});

		cross.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending auto-hide is cancelled before the view is removed, so LayoutTask
				// never runs against a detached layout.
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen) {
					screenOrientationEnforcer.stop();
				}
				PopupModeActivity.popup_servic2 = true;
				previous_url_service2 = null;
				PopupModeActivity.flag_check_popup3 = 4;
				// Gives back the popup slot that PopupModeActivity counts, the same step taken
				// when addView fails.
				PopupModeActivity.counter--;
				wm.removeView(myView);
				stopSelf();

			}
		});
		// These static flags are set each time the popup is built, before any listener runs;
		// closing with cross later sets popup_servic2 back to true.
		PopupModeActivity.popup_servic1 = false;
		PopupModeActivity.popup_servic2 = false;
		PopupModeActivity.popup_servic3 = true;
		mini.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen) {
					screenOrientationEnforcer.stop();
				}
				try {
					Toast.makeText(VideoPopupService2.this,
							"You Can Open Popup From Notification",
							Toast.LENGTH_SHORT).show();
					// The position and the marker 300 are kept in statics so a later start,
					// through the notification posted next, can resume the same video.
					pos2 = video_view.getCurrentPosition();
					start_service2 = 300;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);

				} catch (Exception e) {
				}
			}
		});
		sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// reload the current video so the prepared listener can toggle the volume
				try {
					int pos = video_view.getCurrentPosition();
					video_view.setVideoURI(Uri.parse(previous_url_service2));
					video_view.seekTo(pos);
					video_view.start();
				} catch (Exception e) {
				}

				// This replaces the listener set in onStartCommand for this one reload, then hands
				// it back, so the next track is sized and has sound again.
				video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						// flag_volume is true when muted, so this branch unmutes and the else
						// branch mutes. The flag flips on each reload.
						if (flag_volume) {
							mp.setVolume(100, 100);
							sound.setBackgroundResource(R.drawable.volume_icon);
							flag_volume = false;
						} else {
							mp.setVolume(0, 0);
							sound.setBackgroundResource(R.drawable.mute_blue_60);
							flag_volume = true;
						}
						video_view.setOnPreparedListener(mPreparedListener);

					}
				});

			}
		});
		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to
				// launch into.
				Intent i = new Intent(VideoPopupService2.this, HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				if (flag_fullscreen) {
					screenOrientationEnforcer.stop();
				}
				stopSelf();
				wm.removeView(myView);

			}
		});

		shuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// isShuffle is read only by the completion listener, where it decides whether
				// playback moves on by itself.
				if (isShuffle) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// With shuffle on, the next index in list order plays, not a random one, and the
				// list wraps. For example, with 5 items, index 4 finishes and index 0 starts.
				if (isShuffle) {
					// check for next song is there or not
					if (currentSongIndex < (NewsMarathonHelper.original_array_videos
							.size() - 1)) {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos
									.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service2 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					} else {
						try {
							new_url1 = NewsMarathonHelper.original_array_videos
									.get(0).path;
							currentSongIndex = 0;
							previous_url_service2 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					}
				}

				// Without shuffle playback simply ends, so the play arrow is shown. With shuffle a
				// new video has started, so the pause icon is shown.
				if (isShuffle) {
					play_btn.setBackgroundResource(R.drawable.pause_1);
				} else {
					play_btn.setBackgroundResource(R.drawable.play_arrow);
				}

			}
		});
		video_view.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Marks that an error occurred. The next backward press reads this mark, steps
				// back one extra index and clears it.
				errorget = 2;

				// A video of height 1080 is retried once at the same index. Any other height skips
				// to the next item, and an error on the last item closes the popup.
				if (h == 1080) {
					h = 0;
					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex).path;
						Uri uri = Uri.parse(new_url1);
						previous_url_service2 = new_url1;
						video_view.setVideoURI(uri);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();

					} catch (Exception e) {
					}

				} else {
					// Example: with 3 items, an error at index 1 moves on to index 2, while an
					// error at index 2 has nothing left and closes the popup.
					if (currentSongIndex < (NewsMarathonHelper.original_array_videos
							.size() - 1)) {
						try {

							new_url1 = NewsMarathonHelper.original_array_videos
									.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							Uri uri = Uri.parse(new_url1);
							previous_url_service2 = new_url1;
							video_view.setVideoURI(uri);
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();

						} catch (Exception e) {
						}
					} else {
						previous_url_service2 = null;
						stopSelf();
						wm.removeView(myView);
					}
				}

				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener for it.
				return true;
			}
		});

		backword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Example: index 2 fails and the error listener moves to 3. Backward then lowers
				// the index to 2 and plays 1, passing over the failed item.
				if (errorget == 2) {
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;

				}
				if (currentSongIndex > 0) {

					try {

						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex - 1).path;
						currentSongIndex = currentSongIndex - 1;
						previous_url_service2 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						play_btn.setBackgroundResource(R.drawable.pause_1);
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					// At index 0 it wraps to the last item. The index is assigned only after
					// playback starts, so it stays unchanged if the lookup throws.
					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(NewsMarathonHelper.original_array_videos
										.size() - 1).path;
						previous_url_service2 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
						currentSongIndex = NewsMarathonHelper.original_array_videos
								.size() - 1;

					} catch (Exception e) {
					}
				}

			}
		});

		forwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Past the last item, playback wraps to index 0. Unlike the first branch, that
				// wrap is not inside a try.
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos
						.size() - 1)) {

					try {

						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;
						previous_url_service2 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						play_btn.setBackgroundResource(R.drawable.pause_1);
						video_view.start();
						updateProgressBar();

					} catch (Exception e) {
					}

				} else {
					new_url1 = NewsMarathonHelper.original_array_videos
							.get(0).path;
					currentSongIndex = 0;
					video_view.setVideoURI(Uri.parse(new_url1));
					previous_url_service2 = new_url1;
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				}
			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());

		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());

		// drags the popup window around the screen
		myView.setOnTouchListener(new View.OnTouchListener() {

			// This is the same object as params, so sizes set elsewhere stay in place while
			// dragging changes only x and y.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Both detectors see every event before the drag logic, so a tap or pinch is
				// recognised alongside a move.
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// On press, the window origin and the finger's screen position are recorded.
					// Each move offsets the origin by the finger's travel, for example x 40
					// pressed at raw 500 and moved to 560 gives x 100.
					x = updatedParameters.x;
					y = updatedParameters.y;
					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
					wm.updateViewLayout(myView, updatedParameters);
					break;
				default:
					break;

				}
				return false;
			}
		});

		seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The refresh chain stops while the user drags, so UpdateTimeTask cannot overwrite
				// the thumb. It is restarted once the seek is applied.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = video_view.getDuration();
				// The 0-100 progress value is turned into a position in ms against the current
				// duration by the utility helper.
				int currentPosition = utils.progressToTimer(
						seekBar.getProgress(), totalDuration);

				// forward or backward to certain seconds
				video_view.seekTo(currentPosition);

				// update timer progress again
				updateProgressBar();

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(mUpdateTimeTask);

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		try {
			// If the overlay cannot be added, the slot flags and counter are rolled back and the
			// service stops, so no invisible player is left running.
			wm.addView(myView, params);
		} catch (Exception e) {
			PopupModeActivity.popup_servic2 = true;
			PopupModeActivity.counter--;
			stopSelf();
		}

	}

	/**
	 * Rounds to the nearest pixel. For example, 225 dp at density 1.5 gives 337.5 + 0.5 = 338 px.
	 */
	public int convertDpToPixels(int input) {
		float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (input * scale + 0.5f);
		return dpAsPixels;

	}

	/**
	 * Schedules the first refresh 100 ms ahead. UpdateTimeTask then reposts itself, so
	 * removeCallbacks on mUpdateTimeTask ends the loop.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Each run refreshes both time labels and sets the seek bar to the played percentage, then
	 * reposts itself every 100 ms until removed in the seek listener or onDestroy.
	 */
	class UpdateTimeTask implements Runnable {
		public void run() {
			long totaldu = video_view.getDuration();
			long currentduration = video_view.getCurrentPosition();
			totaltime
					.setText(utils.milliSecondsToTimer(totaldu));
			currentTime
					.setText(utils.milliSecondsToTimer(currentduration));
			int progress = utils.getProgressPercentage(currentduration,
					totaldu);
			seek_bar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	}

	// hides the controls if they are still shown
	class LayoutTask implements Runnable {
		public void run() {
			if (up_layout.isShown() && bottom.isShown()) {
				togglevisibility();
			}
		}
	}

	/**
	 * onScaleBegin takes the view's current size, and each onScale multiplies it by the step
	 * factor. For example, 600x400 at 1.1 becomes 660x440. A size is applied only while the width
	 * exceeds 100 dp and the height stays below the screen height.
	 */
	private class MyScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {
		private int mW, mH;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// The compound assignment multiplies as float and truncates back to int on every step.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			if (h > w) {
				if (mW > convertDpToPixels(100) && mH < screenheight) {
					video_view.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}
			} else {
				if (mW > convertDpToPixels(100) && mH < screenheight) {
					video_view.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}
			}

			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mW = video_view.getWidth();
			mH = video_view.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

	private class MySimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each tap restarts the 20-second hide countdown before toggling, so controls shown by
			// a tap stay up for the full interval.
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 20000);
			togglevisibility();

			return true;
		}
	}

	private void togglevisibility() {
		// Both bars hide only if both are showing. If either is hidden, both are shown again.
		if (up_layout.isShown() && bottom.isShown()) {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}

	@SuppressWarnings("deprecation")
	private void foregroundNotification(int notificationId) {

		// Built with the legacy constructor and setLatestEventInfo. AUTO_CANCEL lets a tap clear
		// it while ONGOING keeps it from being swiped away.
		notification = new Notification(R.drawable.icon, "click open popup",
				System.currentTimeMillis());
		notification.flags |= Notification.FLAG_ONGOING_EVENT |
				Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(getApplicationContext(),
				"open popup video", "open popup video", notificationIntent());
		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
	}

	private PendingIntent notificationIntent() {
		// A fixed request code with FLAG_UPDATE_CURRENT means every minimize reuses one
		// PendingIntent that opens MyServiceStart.
		int requestID = 6;
		Intent backintent = new Intent(this, MyServiceStart.class);
		PendingIntent pbackintent = PendingIntent.getActivity(this, requestID,
				backintent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pbackintent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The mode chooses the source: "popup" takes the list URL, and any other value takes the
		// full-screen player's URL and position.
		PopupMode = intent.getStringExtra("mode");

		try {
			// Starts the first auto-hide countdown for controls that are visible when the popup
			// opens.
			mHandler1.postDelayed(mRunnable, 20000);
		} catch (Exception e) {
		}

		// Stored in mPreparedListener so the sound button's one-shot listener can hand control
		// back to it.
		video_view.setOnPreparedListener(mPreparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				h = mp.getVideoHeight();
				w = mp.getVideoWidth();

				// Example: a 1280x720 video has w > h and gets the landscape size. On API 14+ at
				// density 2 that is 620x400 px.
				if (w <= h) {
					Log.d("height==", "ldcds");
					params.width = convertDpToPixels(225);
					params.height = convertDpToPixels(330);
					wm.updateViewLayout(myView, params);

				} else {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						params.width = convertDpToPixels(300);
						params.height = convertDpToPixels(210);
						wm.updateViewLayout(myView, params);
					} else {
						params.width = convertDpToPixels(310);
						params.height = convertDpToPixels(200);
						wm.updateViewLayout(myView, params);
					}

				}

				// Every newly prepared video starts unmuted, whatever the sound button left
				// before.
				mp.setVolume(100, 100);
				sound.setBackgroundResource(R.drawable.volume_icon);
				flag_volume = false;

			}
		});

		try {
			// 400 means the popup is reopened from the notification
			if (start_service2 == 400) {
				video_view.setVideoURI(Uri.parse(previous_url_service2));
				video_view.seekTo(pos2);
				video_view.start();
				updateProgressBar();
			} else {
				if (PopupMode.equals("popup")) {
					String url = NewsMarathonHelper.videourl;
					previous_url_service2 = url;
					url_service2 = url;
					video_view.setVideoURI(Uri.parse(url));

				} else {
					String url = FullScreenPlayer.url;
					previous_url_service2 = url;
					url_service2 = url;
					video_view.setVideoURI(Uri.parse(url));
				}

			}

		} catch (Exception e) {
		}
		try {

			// A reopen already started playback in the block above, so here the marker is only
			// moved off 400; the next start then loads a fresh URL.
			if (start_service2 == 400) {
				start_service2 = 3;
			} else {
				if (PopupMode.equals("popup")) {
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);

					updateProgressBar();
				} else {
					// Continues from where the full-screen player is, so the handover does not
					// restart the video.
					video_view.seekTo(FullScreenPlayer.video
							.getCurrentPosition());
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					updateProgressBar();
				}
			}
		} catch (Exception e) {
		}

		// START_NOT_STICKY means the system does not recreate the service after killing it, so
		// onStartCommand always has an intent to read.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The refresh and auto-hide timers stop with the service, and so does the shake detector
		// when this popup was the last to take it.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		if (PopupModeActivity.shake_listener == this) {
			ShakeDetector.stop();
		}
	}

	@Override
	public void OnShake() {

		// With the setting enabled a shake acts like the forward button: it moves to the next item
		// and wraps to index 0 after the last.
		if (settings.getShaketoShuffle()) {
			if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
				try {

					new_url1 = NewsMarathonHelper.original_array_videos
							.get(currentSongIndex + 1).path;

					currentSongIndex = currentSongIndex + 1;

					previous_url_service2 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				} catch (Exception e) {
				}
			} else {
				new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
				currentSongIndex = 0;
				video_view.setVideoURI(Uri.parse(new_url1));
				previous_url_service2 = new_url1;

				seek_bar.setProgress(0);
				seek_bar.setMax(100);
				play_btn.setBackgroundResource(R.drawable.pause_1);
				video_view.start();
				updateProgressBar();
			}
		}

	}
}
