/*
 * Runs a floating video player as a service whose popup window is drawn over other apps. onCreate
 * measures the screen, builds the overlay layout parameters, inflates the popup, wires its buttons
 * and its drag, tap and pinch gestures, and adds it to the window manager. onStartCommand then
 * chooses a source and starts playback: either a saved URL and position, or a URL taken from
 * NewsMarathonHelper or FullScreenPlayer depending on the "mode" extra. The next and previous
 * buttons, completion, error and shake handlers step currentSongIndex through
 * NewsMarathonHelper.original_array_videos and store the chosen URL in previous_url_service1,
 * which later reloads read back. Two handlers run timers: mHandler refreshes the time labels and
 * seek bar every 100 ms, and mHandler1 hides the controls 20 seconds after start or after the last
 * tap.
 */
package com.garnoro.video.popup;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;
import com.github.tbouron.shakedetector.library.ShakeDetector.OnShakeListener;

/**
 * Acts as a started service, as its own seek bar listener and as the shake listener, so all three
 * callbacks share the one player state held in these fields.
 */
public class VideoPopupService1 extends Service implements
		OnSeekBarChangeListener, OnShakeListener {

	/**
	 * Static, so a value stored by one instance is seen by every instance. onPrepared sets it, and
	 * the error listener and pinch listener read it.
	 */
	static int videoHeight;
	boolean flag_fullscreen = false;
	/**
	 * Posts mUpdateTimeTask, the 100 ms progress refresh.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Posts mRunnable, the LayoutTask that hides the controls after a delay.
	 */
	private Handler mHandler1 = new Handler();
	/**
	 * Playback position in ms, saved by minimize and used when start_service1 is 200 to seek the
	 * reloaded video.
	 */
	public static int pos1 = 0;
	/**
	 * Minimize sets 100. onStartCommand treats 200 as "resume previous_url_service1 at pos1" and
	 * then sets it to 3 so the resume happens once.
	 */
	public static int start_service1;
	LinearLayout bottom;
	RelativeLayout up_layout, videofrm;
	Button play_btn, forwd, backword, cross, sound, home_btn, fullscreen,
			minimize;
	Button shuffle;
	SeekBar seek_bar;
	TextView currentTime, totaltime;
	private Utilities utils;
	Vodview video_view;
	private View myView;
	private WindowManager.LayoutParams params;
	private WindowManager wm;
	protected int id = 5;
	public boolean flag_volume;
	private Notification notification;
	boolean foreground = false, cancelNotification = false;
	int videowidth, videoheight;
	String PopupMode = "";
	public static AppsSetting settings;
	MyScreenOrientationEnforcer screenOrientationEnforcer;
	String url;
	/**
	 * previous_url_service1 holds the URL currently loaded. The sound button and the 200 resume
	 * path reload from it, and cross, and an error on the last entry, set it to null.
	 */
	public static String url_service1 = "", previous_url_service1;
	public static String new_url1 = null;
	private int currentSongIndex = 0;
	/**
	 * 1 normally. The error listener sets 2, and the backward button then moves the index back one
	 * extra step before moving back.
	 */
	private int errorget = 1;
	private boolean isShuffle = false;
	public static String videourl;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	Runnable mRunnable;
	private OnPreparedListener mPreparedListener;
	/**
	 * Pixel sizes. screenwidth and screenheight are captured once in onCreate, and videoWidth
	 * comes from onPrepared.
	 */
	int screenwidth, screenheight, screenhieght, screenhieght1, videoWidth;
	@SuppressLint("RtlHardcoded")
	@Override
	public void onCreate() {
		super.onCreate();
		utils = new Utilities();
		settings = AppsSetting.getSettings(this);
		// Registers this service with the shake library and records it in
		// PopupModeActivity.shake_listener, which onDestroy compares against before stopping the
		// detector.
		ShakeDetector.create(this, this);
		PopupModeActivity.shake_listener = this;
		WindowManager wmm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// Screen size in pixels in the orientation current at creation. Fullscreen mode and the
		// pinch limit use these values later without measuring them again.
		screenwidth = wmm.getDefaultDisplay().getWidth();
		screenheight = wmm.getDefaultDisplay().getHeight();
		screenOrientationEnforcer = new MyScreenOrientationEnforcer(
				VideoPopupService1.this);
		// A TYPE_PHONE overlay that wraps its content until onPrepared sets an explicit size.
		// FLAG_NOT_FOCUSABLE lets key input keep going to the app underneath.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Must run after params and wm are set, because inflateview hands params to the touch
		// listener and adds the view through wm.
		inflateview();
		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		// From API 14 on, the service runs in the foreground under notification id 400, which is
		// separate from id 5 used by the minimize notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notification = new NotificationCompat.Builder(
					getApplicationContext())
					.setSmallIcon(R.drawable.icon)
					.setContentTitle("Video Popup player").build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(400, notification);
		}

	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Reposts itself every 100 ms, so once started it keeps running until mHandler.removeCallbacks
	 * removes it. The seek bar max is 100, so progress is the percentage that Utilities computes
	 * from the two durations.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = video_view.getDuration();
			long currentDuration = video_view.getCurrentPosition();
			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			seek_bar.setProgress(progress);
			mHandler.postDelayed(this, 100);
		}
	};

	/**
	 * Rounds to the nearest pixel. For example, 225 dp at density 1.5 gives 337.5 + 0.5 = 338.0,
	 * which becomes 338.
	 */
	public int convertDpToPixels(int input) {
		float scale = getResources().getDisplayMetrics().density;
		return (int) (input * scale + 0.5f);
	}

	/**
	 * The first refresh happens 100 ms after the call, and the task then keeps itself going.
	 */
	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	private void inflateview() {
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		myView = layoutInflater.inflate(R.layout.mypopup, null);
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());
		video_view = (Vodview) myView.findViewById(R.id.myvodView1);
		bottom = (LinearLayout) myView.findViewById(R.id.bottom_layout);
		up_layout = (RelativeLayout) myView.findViewById(R.id.upper_layout);
		videofrm = (RelativeLayout) myView.findViewById(R.id.video_frm);
		seek_bar = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
		seek_bar.setOnSeekBarChangeListener(this);
		seek_bar.setProgress(0);
		seek_bar.setMax(100);
		play_btn = (Button) myView.findViewById(R.id.play_btn);
		forwd = (Button) myView.findViewById(R.id.forword_btn);
		backword = (Button) myView.findViewById(R.id.backword_btn);
		fullscreen = (Button) myView.findViewById(R.id.fullscreenbtn);
		shuffle = (Button) myView.findViewById(R.id.suffle_btn);
		cross = (Button) myView.findViewById(R.id.cross);
		minimize = (Button) myView.findViewById(R.id.minimize);
		sound = (Button) myView.findViewById(R.id.sound);
		home_btn = (Button) myView.findViewById(R.id.back);
		currentTime = (TextView) myView.findViewById(R.id.mplayer_curpos);
		totaltime = (TextView) myView.findViewById(R.id.mplayer_maxpos);
		// The starting playlist index is copied from PopupModeActivity.currentpos once, when the
		// view is built.
		currentSongIndex = PopupModeActivity.currentpos;
		mRunnable = new LayoutTask();
		// No URI is set yet, so the labels show whatever the fresh Vodview reports before any
		// video loads.
		long totalDuration = video_view.getDuration();
		long currentDuration = video_view.getCurrentPosition();
		currentTime.setText(utils.milliSecondsToTimer(currentDuration));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon shows the action the next press will take: play_arrow while paused,
				// pause_1 while playing.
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
			public void onClick(View arg0) {
				// Leaving fullscreen releases the orientation lock, clears the fixed video size
				// and restores the same windowed size onPrepared picks, comparing videoWidth with
				// videoHeight.
				if (flag_fullscreen) {
					flag_fullscreen = false;
					screenOrientationEnforcer.stop();
					video_view.setFixedVideoSize(0, 0);
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (videoWidth<=videoHeight) {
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
					// Entering fullscreen swaps the captured dimensions. For a capture of 1080 by
					// 1920 the window becomes 1920 wide and 1080 minus 20 dp high, while the video
					// is fixed at 1080 by 1920.
					flag_fullscreen = true;
					screenOrientationEnforcer.start();
						video_view.setFixedVideoSize(screenwidth, screenheight);
						params.height = screenwidth - convertDpToPixels(20);
						params.width = screenheight;
						fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
						wm.updateViewLayout(myView, params);

				}

			}

		});

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Closing cancels the pending auto-hide, releases the orientation lock if it is
				// held, updates PopupModeActivity's shared flags and counter, then removes the
				// window and stops the service.
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen)
					screenOrientationEnforcer.stop();
				PopupModeActivity.popup_servic1 = true;
				previous_url_service1 = null;
				PopupModeActivity.flag_check_popup2 = 2;
				PopupModeActivity.counter--;
				wm.removeView(myView);
				stopSelf();
			}
		});
		// These slot flags are set when the view is built. Cross, and a failed addView, set
		// popup_servic1 back to true.
		PopupModeActivity.popup_servic1 = false;
		PopupModeActivity.popup_servic2 = true;
		PopupModeActivity.popup_servic3 = false;
		minimize.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Minimizing saves the position in pos1, marks start_service1 as 100 and posts a
				// notification whose tap opens MyServiceStart. All of it sits in one try block, so
				// a failure in any step skips the remaining steps.
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen)
					screenOrientationEnforcer.stop();
				try {
					Toast.makeText(VideoPopupService1.this,
							"You Can Open Popup From Notification",
							Toast.LENGTH_SHORT).show();
					pos1 = video_view.getCurrentPosition();
					start_service1 = 100;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);
				} catch (Exception e) {
				}

			}
		});
		sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try {
					// The position is read before the reload, because setVideoURI starts the new
					// load from the beginning. seekTo then restores the position.
					int pos = video_view.getCurrentPosition();
					Uri vedioURI = Uri.parse(previous_url_service1);
					video_view.setVideoURI(vedioURI);
					video_view.seekTo(pos);
					video_view.start();
				} catch (Exception e) {
				}
				// The mute toggle is applied in onPrepared, because the video is reloaded just
				// above and the volume must be set on the new MediaPlayer. Each press flips
				// flag_volume, so presses alternate between sound on and mute. This listener
				// serves that one reload, then hands back the one from onStartCommand.
				video_view.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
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

		home_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
				// HomeActivity. The popup is then torn down.
				Intent i = new Intent(VideoPopupService1.this,
						HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				if (flag_fullscreen)
					screenOrientationEnforcer.stop();
				stopSelf();
				wm.removeView(myView);
			}
		});

		forwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Moves to the next entry. From the last entry it wraps to 0, so for a list of 4
				// at index 3 the next press plays index 0.
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos
						.size() - 1)) {
					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex + 1).path;
						// The index is incremented only after get succeeds, so a failed lookup
						// leaves it unchanged.
						++currentSongIndex;
						previous_url_service1 = new_url1;
						Uri vedioURI = Uri.parse(new_url1);
						video_view.setVideoURI(vedioURI);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						play_btn.setBackgroundResource(R.drawable.pause_1);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					// play first song
					new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
					currentSongIndex = 0;
					video_view.setVideoURI(Uri.parse(new_url1));
					previous_url_service1 = new_url1;
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
				}

			}

		});

		backword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// After an error, the index first drops by one. For example, an error at index 3
				// advances to 4, and this press then sets 3 and plays index 2.
				if (errorget == 2) {
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;
				}
				// From index 0 it wraps to the last entry. For a list of 4 it plays index 3 and
				// then stores 3 as the index.
				if (currentSongIndex > 0) {

					try {
						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex - 1).path;
						--currentSongIndex;
						previous_url_service1 = new_url1;
						Uri vedioURI = Uri.parse(new_url1);
						video_view.setVideoURI(vedioURI);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						play_btn.setBackgroundResource(R.drawable.pause_1);
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					try {

						new_url1 = NewsMarathonHelper.original_array_videos
								.get(NewsMarathonHelper.original_array_videos
										.size() - 1).path;
						previous_url_service1 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
						// The index is set only after the playback calls return without throwing.
						currentSongIndex = NewsMarathonHelper.original_array_videos
								.size() - 1;
					} catch (Exception e) {
					}
				}

			}

		});

		shuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The flag is read only by the completion listener, where it decides whether
				// playback continues to another entry.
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

		video_view.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer arg0) {

				// With the flag on, the next entry in list order plays, wrapping from the last
				// entry to 0. With it off, playback stops at the end of the current video.
				if (isShuffle) {

					if (currentSongIndex < (NewsMarathonHelper.original_array_videos
							.size() - 1)) {
						try {

							new_url1 = NewsMarathonHelper.original_array_videos
									.get(currentSongIndex + 1).path;
							++currentSongIndex;
							previous_url_service1 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();

						} catch (Exception e) {
						}
					} else {
						// play first song
						try {

							new_url1 = NewsMarathonHelper.original_array_videos
									.get(0).path;
							currentSongIndex = 0;
							previous_url_service1 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							seek_bar.setProgress(0);
							seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					}

				}
				// Sets the icon to pause while playback continues and to play when it has stopped.
				if (isShuffle)
					play_btn.setBackgroundResource(R.drawable.pause_1);
				else
					play_btn.setBackgroundResource(R.drawable.play_arrow);

			}
		});

		video_view.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Read by the backward button to undo the index step this listener may take.
				errorget = 2;
				// A 1080-pixel-high video gets one retry of the same index. Any other height skips
				// to the next entry, and once the last entry has failed the popup closes itself.
				// Returning true stops MediaPlayer from showing its own error dialog and from
				// calling onCompletion.
				if (videoHeight == 1080) {
					// retry the current video once
					videoHeight = 0;
					try {

						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex).path;
						Uri vedioURI = Uri.parse(new_url1);
						previous_url_service1 = new_url1;
						video_view.setVideoURI(vedioURI);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else if (currentSongIndex < NewsMarathonHelper.original_array_videos
						.size() - 1) {
					try {

						new_url1 = NewsMarathonHelper.original_array_videos
								.get(currentSongIndex + 1).path;
						++currentSongIndex;
						Uri vedioURI = Uri.parse(new_url1);
						previous_url_service1 = new_url1;
						video_view.setVideoURI(vedioURI);
						seek_bar.setProgress(0);
						seek_bar.setMax(100);
						video_view.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					previous_url_service1 = null;
					stopSelf();
					wm.removeView(myView);
				}
				return true;
			}
		});

		// The touch listener reads these fields on each event, so it uses whichever instance was
		// assigned last. onCreate assigns mGestureDetector once more after this method returns.
		mScaleGestureDetector = new ScaleGestureDetector(this,
				new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(this,
				new MySimpleOnGestureListener());
		myView.setOnTouchListener(new View.OnTouchListener() {
			// Refers to the same object as params, so a drag moves the window that fullscreen and
			// pinch resize, and a resize keeps the dragged position.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {

				// The window position and the raw finger position at press time are the baseline
				// for the move.
				case MotionEvent.ACTION_DOWN:
					x = updatedParameters.x;
					y = updatedParameters.y;
					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;
				case MotionEvent.ACTION_MOVE:
					// The window moves by the finger's offset from the press. For example, a
					// window at x 40 pressed at rawX 200 and moved to 260 ends at x 100.
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
					wm.updateViewLayout(myView, updatedParameters);
					break;
				}
				return false;
			}

		});
		// If adding the window fails, the slot flag and counter are restored and the service stops
		// with no window on screen.
		try {
			wm.addView(myView, params);
		} catch (Exception e) {
			PopupModeActivity.popup_servic1 = true;
			PopupModeActivity.counter--;
			stopSelf();
		}
	}

	/**
	 * Posts a notification under id 5 that opens MyServiceStart when tapped. FLAG_AUTO_CANCEL
	 * removes it on tap, and FLAG_ONGOING_EVENT keeps it from being swiped away.
	 */
	private void foregroundNotification(int status) {
		int icon = R.drawable.icon;
		CharSequence tickerText = "click open popup";
		long when = System.currentTimeMillis();
		CharSequence contentTitle = "open popup video";
		CharSequence contentText = "open popup video";
		notification = new Notification(icon, tickerText, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;

		// set the intent to launch
		notification.setLatestEventInfo(getApplicationContext(), contentTitle,
				contentText, notificationIntent());

		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(id, notification);

	}

	private PendingIntent notificationIntent() {
		Intent intent = new Intent(this, MyServiceStart.class);
		// FLAG_UPDATE_CURRENT reuses and updates an existing intent with request code 5.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 5,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	private void togglevisibility() {
		// If both bars are showing, both are hidden. Otherwise both are shown, so a tap with only
		// one bar visible brings back both.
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The service is not restarted after its process is killed, so the intent is never null.
		PopupMode = intent.getStringExtra("mode");
		try {
			// Schedules the first auto-hide of the controls 20 seconds after start.
			mHandler1.postDelayed(mRunnable, 20000);
		} catch (Exception e) {
		}
		// The listener is kept in mPreparedListener so the sound button's one-off listener can
		// hand control back to it after a reload.
		video_view.setOnPreparedListener(mPreparedListener = new OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				// A portrait or square video gets a tall window and a landscape video gets a wide
				// one, all sized in dp. For example, at density 2.0, convertDpToPixels(225) returns
				// 450 pixels.
				if (videoWidth<=videoHeight) {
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
				// Each fresh preparation resets sound to on, so a mute set through the sound
				// button lasts only until the next video loads.
				sound.setBackgroundResource(R.drawable.volume_icon);
				mp.setVolume(100, 100);
				flag_volume = false;
			}
		});

		try {

			// Three sources: 200 resumes previous_url_service1 at pos1, "popup" takes
			// NewsMarathonHelper.videourl, and any other mode takes FullScreenPlayer.url. Both of
			// the last two also store the URL in the static URL fields.
			if (start_service1 == 200) {
				Uri vedioURI = Uri.parse(previous_url_service1);
				video_view.setVideoURI(vedioURI);
				video_view.seekTo(pos1);
				video_view.start();
				updateProgressBar();
			}else if (PopupMode.equals("popup")) {
				String url = NewsMarathonHelper.videourl;
				previous_url_service1 = url;
				url_service1 = url;
				Uri vedioURI = Uri.parse(url);
				video_view.setVideoURI(vedioURI);
			} else {
				String url = FullScreenPlayer.url;
				previous_url_service1 = url;
				url_service1 = url;
				Uri vedioURI = Uri.parse(url);
				video_view.setVideoURI(vedioURI);
			}
		} catch (Exception e) {
		}
		try {
			// The 200 path has already started playback above, so here start_service1 is only
			// consumed.
			if (start_service1 == 200) {
				start_service1 = 3;
			} else {
				if (PopupMode.equals("popup")) {
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					updateProgressBar();
				} else {
					// Playback continues from the full-screen player's current position, so the
					// video carries on where that player was.
					video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
					video_view.start();
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					updateProgressBar();
				}
			}
		} catch (Exception e) {
		}
		// The service is not restarted by the system after its process is killed.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The refresh and auto-hide timers stop with the service, and so does the shake detector
		// when this popup was the last to take it.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		if (PopupModeActivity.shake_listener == this)
			ShakeDetector.stop();
	}

	@Override
	public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) {
		// Stops the 100 ms refresh while the finger is down, so polling doesn't move the thumb
		// under the user.
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		// The 0 to 100 progress value is turned into milliseconds by Utilities against the total
		// duration. The video seeks there, and then the refresh restarts.
		int totalDuration = video_view.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(),
				totalDuration);
		video_view.seekTo(currentPosition);
		updateProgressBar();

	}

	@Override
	public void OnShake() {
		// Only when the shake setting is on, a shake advances to the next entry with the same
		// wraparound as the forward button.
		if (settings.getShaketoShuffle()) {
			if (currentSongIndex < (NewsMarathonHelper.original_array_videos
					.size() - 1)) {
				try {
					new_url1 = NewsMarathonHelper.original_array_videos
							.get(currentSongIndex + 1).path;
					++currentSongIndex;
					previous_url_service1 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();

				} catch (Exception e) {
				}
			} else {
				// play first song
				new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
				currentSongIndex = 0;
				video_view.setVideoURI(Uri.parse(new_url1));
				previous_url_service1 = new_url1;
				seek_bar.setProgress(0);
				seek_bar.setMax(100);
				play_btn.setBackgroundResource(R.drawable.pause_1);
				video_view.start();
				updateProgressBar();
			}
		}
	}

	// hides the controls if they are still shown
	class LayoutTask implements Runnable {
		/**
		 * Run by mHandler1 20 seconds after onStartCommand or after the last single tap. It only
		 * ever hides the bars and never shows them.
		 */
		@Override
		public void run() {
			if (up_layout.isShown() && bottom.isShown()) {
				togglevisibility();
			}
		}
	}

	private class MySimpleOnGestureListener extends
			GestureDetector.SimpleOnGestureListener {
		/**
		 * Each confirmed single tap restarts the 20-second auto-hide countdown and toggles the
		 * controls.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 20000);
			togglevisibility();
			return true;
		}
	}

	private class MyScaleGestureListener implements
			ScaleGestureDetector.OnScaleGestureListener {

		/**
		 * Target size in pixels, seeded from the view size when the pinch begins and scaled on
		 * each event.
		 */
		private int mW, mH;

		public boolean onScale(ScaleGestureDetector detector) {

			// The compound assignment truncates back to int on every event. For example, width 400
			// with factor 1.1 becomes 440.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			// A size is applied only while the width stays above 100 dp and the height stays below
			// the screen height captured in onCreate. mW and mH keep scaling even when a size is
			// refused.
			if (videoHeight > videoWidth) {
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

		public boolean onScaleBegin(ScaleGestureDetector detector) {
			mW = video_view.getWidth();
			mH = video_view.getHeight();
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {
		}
	}

}
