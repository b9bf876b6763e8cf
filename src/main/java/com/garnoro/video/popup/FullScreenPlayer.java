/*
 * Plays a list of videos full screen. It starts from the URL and index held in
 * FullScreenModeActivity and moves through NewsMarathonHelper.original_array_videos by next and
 * previous buttons, shakes, playback errors and completions. setview builds the views and
 * listeners once, and updateProgressBar starts a runnable on myHandler that posts itself again
 * every 100 ms to refresh the seek bar and time labels. Touches on the root frame go to three
 * detectors: edge swipes change volume or brightness, single taps toggle the controls and restart
 * a 20-second auto-hide on myHandler1, and pinches resize the video. The popup button passes
 * currentSongIndex to the popup services through static fields, then closes the activity.
 */
package com.garnoro.video.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;

import java.util.Random;

/**
 * Also receives shake callbacks through OnShake, which act only when the shake-to-shuffle setting
 * is on.
 */
public class FullScreenPlayer extends Activity implements ShakeDetector.OnShakeListener{

	public static final String TAG = FullScreenPlayer.class.getSimpleName();
	SeekBar seekbar;
	MyScreenOrientationEnforcer screenOrientionEnforcer;
	FrameLayout myframe_layout;
	RelativeLayout top_layout;
	/**
	 * screenwidth changes on a landscape switch and is the lower width bound for pinch resizing;
	 * screenwidth1 and screenhieght keep the display size captured at setup and are used to
	 * restore portrait layout.
	 */
	int screenwidth, screenhieght,screenwidth1,screenheight;
	Button play_btn, shuffle,FULLSCREENBUTTON,backword_btn,forword_btn;
	LinearLayout myplayercontroller;
	/**
	 * myHandler runs the repeating seek bar refresh, while myHandler1 holds only the delayed
	 * auto-hide of the controls, so each can be cancelled on its own.
	 */
	private Handler myHandler, myHandler1;
	Runnable mRunnable, updateSeekBar;
	String STATUS = "status", SENSIBILITY = "sensibility", SHAKE_NUMBER = "shake_number";
	FrameLayout.LayoutParams myRootParam;
	private GestureDetector bGestureDetector;
	static Vodview video;
	public static AppsSetting settings ;
    int seekBackwardTime = 5 * 1000, seekForwardTime = 5 * 1000,seekbackd=5*1000,videowidth,videoheight; // 5 seconds
	int forwd,backd;
	/**
	 * url is the path now playing and is compared against the popup services' previous URLs; url1
	 * holds the next path while a switch is under way.
	 */
	public static Uri  videourl;
	public static int videoHeight;
	public static int videoWidth;
	public static FullScreenPlayer context = null;
	/**
	 * Mirrors isShuffle; both are flipped together by the shuffle button.
	 */
	public static boolean back_ground_flag_on = false;
	public static String url1 = null;
	public static String url;
	/**
	 * Time of the last ACTION_DOWN on the root frame, used to measure touch length on ACTION_UP.
	 */
	private long mTouchTime;
	
	TextView cuurenpos, maxpos;

	private AudioManager myAudioManager;
	private int myMaxVolume;
	ImageView myOperationBg;
	ImageView myOperationPercent;
	private View myVolumeBrightnessLayout;
	/**
	 * -1 means no volume or brightness swipe is in progress; the first slide of a swipe records
	 * the current level as its baseline, and endGesture resets both to -1.
	 */
	private int myVolume = -1;
	private float myBrightness = -1;
	int time1=10000;
	private Utilities utils;
	boolean flag_fullscereen=false;
	private ScaleGestureDetector mScaleGestureDetector;
	boolean firstScroll=true;
	private boolean isShuffle=false;
	Button popup_btn;
	boolean landscape=false;
	/**
	 * Position in NewsMarathonHelper.original_array_videos of the video now playing; next and
	 * previous wrap it at both ends.
	 */
	private int currentSongIndex = 0;
	private boolean popup_blue=false;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Settings must be loaded before setview, because the listeners it installs read the log,
		// shake and multiple-view options.
		settings = AppsSetting.getSettings(FullScreenPlayer.this);
		// Registers this activity as the shake listener; detection itself only runs between
		// onResume and onStop.
		ShakeDetector.create(this, this);
		setview();
	}

	
	private void setview() {
		setContentView(R.layout.activity_fullscreen_player);
		
		
		screenOrientionEnforcer = new MyScreenOrientationEnforcer(
				FullScreenPlayer.this);
		myHandler = new Handler();
		myHandler1 = new Handler();
		mRunnable = new playercontroller();

		updateSeekBar = new updateseekbar();

		myRootParam = (FrameLayout.LayoutParams) findViewById(R.id.root_view)
				.getLayoutParams();
		myplayercontroller = (LinearLayout) findViewById(R.id.myplayer);
				
		top_layout = (RelativeLayout) findViewById(R.id.topbar);
		myframe_layout = (FrameLayout) findViewById(R.id.root_view);
		video = (Vodview) findViewById(R.id.videoView);
		play_btn = (Button) findViewById(R.id.play_btn);
		seekbar = (SeekBar) findViewById(R.id.mplayer_seekbar);
		FULLSCREENBUTTON=(Button)findViewById(R.id.fullscreenbtn);
		forword_btn=(Button)findViewById(R.id.forword_btn);
		backword_btn=(Button)findViewById(R.id.backword_btn);
		popup_btn = (Button) findViewById(R.id.popup_btn);
		
		cuurenpos = (TextView) findViewById(R.id.mplayer_curpos);
		maxpos = (TextView) findViewById(R.id.mplayer_maxpos);
		myVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
		myAudioManager = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
		utils= new Utilities();
		myMaxVolume = myAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		myOperationBg = (ImageView) findViewById(R.id.video_volumn_bg);
		myOperationPercent = (ImageView) findViewById(R.id.operation_percent);
        shuffle = (Button) findViewById(R.id.suffle_btn);
		
        // The labels take whatever the view reports before any URI is set; updateseekbar
        // overwrites them every 100 ms once it is started.
        long totalDuration = video.getDuration();
		long currentDuration = video.getCurrentPosition();
		
		maxpos.setText(utils.milliSecondsToTimer(totalDuration));
		cuurenpos.setText(utils.milliSecondsToTimer(currentDuration));
		
		bGestureDetector = new GestureDetector(FullScreenPlayer.this, new MyGestureListener1());
		Display mDisplay = getWindowManager().getDefaultDisplay();
		int width = mDisplay.getWidth();
		int height = mDisplay.getHeight();
		screenwidth = width;
		// Portrait mode restores the root width from screenwidth1.
		screenwidth1 = width;
		screenhieght = height;
		videowidth = video.getWidth();
		videoheight = video.getHeight();
		
		// Any failure here, such as Uri.parse throwing on a null URL, is swallowed, so the screen
		// opens with nothing playing.
		try {
			url = FullScreenModeActivity.videourl;
			currentSongIndex = FullScreenModeActivity.currentpos;
	 		
	 		video.setVideoURI(Uri.parse(url));
			video.start();			
			seekbar.setProgress(0);
			// The maximum set right after start is provisional; each updateseekbar tick sets it to
			// the current duration again.
			seekbar.setMax(video.getDuration());
			updateProgressBar();
		} catch (Exception e) {
		}
		
		
		
		/**
		 * ---------------Forword Button-------------
		 * */
		forword_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check if next song there or not
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
					try {
						url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;
						url = url1;
						video.setVideoURI(Uri.parse(url1));
						
						seekbar.setProgress(0);
						// A maximum of 100 stands only until the next updateseekbar tick replaces
						// it with the new video's duration.
						seekbar.setMax(100);
						play_btn.setBackgroundResource(R.drawable.tab_pause);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					// play first song
					url1 = NewsMarathonHelper.original_array_videos.get(0).path;										
					currentSongIndex = 0;
					video.setVideoURI(Uri.parse(url1));
					url=url1;
					seekbar.setProgress(0);
					seekbar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.tab_pause);
					video.start();

					updateProgressBar();
				}

			}
		});
		/**
		 * ---------------Backword Button-------------
		 * */
		backword_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check if previous song there or not
				if (currentSongIndex > 0) {
					try {
						url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex - 1).path;
						currentSongIndex = currentSongIndex - 1;
						url=url1;
						video.setVideoURI(Uri.parse(url1));
						
						seekbar.setProgress(0);
						seekbar.setMax(100);
						video.start();
						play_btn.setBackgroundResource(R.drawable.tab_pause);
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					// play last song
					try {
						url1 = NewsMarathonHelper.original_array_videos.get(NewsMarathonHelper.original_array_videos.size() - 1).path;
						url=url1;
						video.setVideoURI(Uri.parse(url1));
						seekbar.setProgress(0);
						seekbar.setMax(100);
						video.start();

						updateProgressBar();
					
						// The index is updated after playback starts in this branch, so a throw
						// before this line leaves it at 0.
						currentSongIndex = NewsMarathonHelper.original_array_videos.size() - 1;
					} catch (Exception e) {
					}
				}

			}
		});

		play_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateProgressBar();
				// The icon shows the action the next tap will take: tab_play while paused,
				// tab_pos_blue while playing.
				if (video.isPlaying()) {
					play_btn.setBackgroundResource(R.drawable.tab_play);
					video.pause();

				} else {
					try {
						play_btn.setBackgroundResource(R.drawable.tab_pos_blue);
						video.start();
					} catch (Exception e) {

					}
				}
			}
		});

	
		// Stores the prepared stream's frame size in the static videoWidth and videoHeight, which
		// the popup button checks before starting the second service.
		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				updateProgressBar();
				videoWidth = mp.getVideoWidth();
				videoHeight = mp.getVideoHeight();	
			
			}
		});
		
		// Shuffle only matters at completion, error and in onCompletion; the next and previous
		// buttons always step in order.
		shuffle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isShuffle) {
					isShuffle = false;
					back_ground_flag_on = false;
					shuffle.setBackgroundResource(R.drawable.suffle_white);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					back_ground_flag_on = true;
					shuffle.setBackgroundResource(R.drawable.tab_suffle_blue1);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		// With shuffle on, a failing video is skipped by moving the index forward by one without
		// wrapping; an index past the end makes get throw, and the catch swallows it. With shuffle
		// off the activity closes. Returning true marks the error as handled, so MediaPlayer does
		// not go on to call the completion listener.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (isShuffle) //Shufling on
		    	{
					try {
						currentSongIndex = currentSongIndex + 1;
						url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex).path;
						url = url1;
						Uri uri = Uri.parse(url1);
						video.setVideoURI(uri);
						seekbar.setProgress(0);
						seekbar.setMax(video.getDuration());
						video.start();
						updateProgressBar();	
						
					} catch (Exception e) {
					}
		    		
				} else {
					finish();
				}
				return true;
			}
		});
		
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// With shuffle on, a random index is drawn first and then the entry after it
				// plays, wrapping to 0 at the end. With 5 videos, a draw of 2 plays index 3 and a
				// draw of 4 plays index 0. With shuffle off nothing new starts.
				if (isShuffle) //Shufling on
		    	{
		    		// picks a random index, then plays the song after it
		    		FullScreenPlayer.this.onCompletion(mp);
		    		// check if next song there or not
		    		if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
		    			try {
		    				url1=NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
		    				url=url1;
		    				currentSongIndex = currentSongIndex + 1;
		    				
		    				Uri uri = Uri.parse(url1);
		    				if (settings.getLog() == true)
		    					Log.i("shuffle url=", url1);
		    				
		    				// setting url in media player on the fly
		    				video.setVideoURI(uri);
		    				seekbar.setProgress(0);
		    				seekbar.setMax(video.getDuration());
		    				video.start();

		    				updateProgressBar();
		    			} catch (Exception e) {
		    			}
		    		} else {
		    			// wrap around to the first song
		    			try {
		    				url1 = NewsMarathonHelper.original_array_videos.get(0).path;
		    				currentSongIndex = 0;
		    				url=url1;
		    				Uri uri = Uri.parse(url1);
		    				if (settings.getLog() == true)
		    					Log.i("shuffle url=", url1);
		    				video.setVideoURI(uri);
		    				seekbar.setProgress(0);
		    				seekbar.setMax(video.getDuration());
		    				video.start();

		    				updateProgressBar();
		    			} catch (Exception e) {
		    			}
		    		}
		    	}
		    	
		    
		    
				// Runs whether or not a new video was started, so the icon reflects the shuffle
				// state after every completion.
				if (isShuffle) {
					play_btn.setBackgroundResource(R.drawable.new_pos);
				} else {
					play_btn.setBackgroundResource(R.drawable.new_ply);
				}
			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(FullScreenPlayer.this, new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(FullScreenPlayer.this, new MySimpleOnGestureListener());
		// Every event goes to all three detectors, so one touch can be a tap, a swipe and a pinch
		// at once. Returning true keeps the frame receiving the rest of the gesture, and ACTION_UP
		// ends any volume or brightness swipe.
		myframe_layout.setOnTouchListener(new View.OnTouchListener() {
			
			@SuppressLint("ClickableViewAccessibility") @Override
			public boolean onTouch(View v, MotionEvent event) {
				bGestureDetector.onTouchEvent(event);
				mGestureDetector.onTouchEvent(event);
		        mScaleGestureDetector.onTouchEvent(event);
		        
		        long touchDuration = 0;
		        
				if(event.getAction() == MotionEvent.ACTION_DOWN) {
					mTouchTime =  System.currentTimeMillis();
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	touchDuration = System.currentTimeMillis() - mTouchTime;
		        	endGesture();
		        }
				return true;
			}
		});
		 

		// Requests the opposite orientation of flag_fullscereen; onConfigurationChanged also sets
		// the flag to true when the device turns to landscape.
		FULLSCREENBUTTON.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					
					// Installs the press-highlight listener on the button from inside its click
					// handler; the listener returns false, so later clicks still reach this
					// handler.
					buttonEffect2(FULLSCREENBUTTON);
					if(flag_fullscereen){
					FULLSCREENBUTTON.setBackgroundResource(R.drawable.screen_rotation);
					flag_fullscereen=false;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					
					}
					else{
						FULLSCREENBUTTON.setBackgroundResource(R.drawable.screen_rotation);
						flag_fullscereen=true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						
					}
					
				}
			});
		
			
		
		// Records the current index for the popup, picks a popup service and closes this screen.
		// In multiple-view mode the first of popup_servic1, 2 or 3 that is set chooses the
		// service, up to a count of 3; otherwise VideoPopupService4 is used.
		popup_btn.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("ShowToast")
			@Override
			public void onClick(View v) {
				
				if (!popup_blue)
					popup_btn.setBackgroundResource(R.drawable.tab_popup);
				PopupModeActivity.currentpos = currentSongIndex;

				if (settings.getMultipleView()) {
					// A counter of 3 blocks any new popup, and this check runs before the service
					// flags are looked at.
					if (PopupModeActivity.counter == 3) {

						Toast.makeText(getApplicationContext(), " Maximum 3 popup allows.", Toast.LENGTH_SHORT).show();

					} else if (PopupModeActivity.popup_servic1) {

						// A popup starts only when the URL differs from what the service last
						// played; otherwise nothing is shown.
						if (VideoPopupService1.previous_url_service1 != url) {
							PopupModeActivity.counter = PopupModeActivity.counter + 1;
							PopupModeActivity.flag_check_popup2 = 200;
							Intent in = new Intent(FullScreenPlayer.this,
									VideoPopupService1.class);
							in.putExtra("mode", "fullscreen");
							startService(in);
							
							Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom",
									Toast.LENGTH_SHORT).show();
						}

					} else if (PopupModeActivity.popup_servic2) {
						// When the last prepared width is 1080, no service starts and no toast
						// appears, but the activity still finishes below.
						if (videoWidth != 1080) {
							if (VideoPopupService1.previous_url_service1 != url
									&& VideoPopupService2.previous_url_service2 != url) {

								PopupModeActivity.counter = PopupModeActivity.counter + 1;
								PopupModeActivity.flag_check_popup3 = 300;
								Intent in = new Intent(FullScreenPlayer.this,
										VideoPopupService2.class);
								in.putExtra("mode", "fullscreen");
								startService(in);
																
								Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(FullScreenPlayer.this,
										"Video already Playing in Popup", Toast.LENGTH_SHORT).show();

							}

						}

					} else if (PopupModeActivity.popup_servic3) {
						if (VideoPopupService3.previous_url_service3 != url
								&& VideoPopupService2.previous_url_service2 != url
								&& VideoPopupService1.previous_url_service1 != url) {

							PopupModeActivity.counter = PopupModeActivity.counter + 1;
							PopupModeActivity.flag_check_popup4 = 400;
							Intent in = new Intent(FullScreenPlayer.this,
									VideoPopupService3.class);
							in.putExtra("mode", "fullscreen");
							startService(in);
						
							Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom",
									Toast.LENGTH_SHORT).show();

						} else {

							Toast.makeText(getApplicationContext(), "Video already Playing in Popup",
									Toast.LENGTH_SHORT).show();

						}

					} else {
						// Reached when no service flag is set; it only shows a toast when the
						// limit is hit.
						if (PopupModeActivity.counter == 3) {

							Toast.makeText(getApplicationContext(), " Maximum Limit Over.", Toast.LENGTH_SHORT).show();

						}
					}

				} else {

					// Single-view mode always uses VideoPopupService4 and refuses only if it last
					// played this same URL.
					if (VideoPopupService4.previous_url_service4 == url) {
					
						{
							Toast.makeText(getApplicationContext(),
									"Video already Playing in Popup", Toast.LENGTH_SHORT).show();

						}
					} else {

						PopupModeActivity.flag_check_popup1 = 100;
						Intent in = new Intent(FullScreenPlayer.this, VideoPopupService4.class);
						in.putExtra("mode", "fullscreen");
						startService(in);
						Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom",
								Toast.LENGTH_SHORT).show();
					}
					
				}
				// Runs after every branch, including the limit and already-playing toasts, so
				// pressing popup always leaves full screen.
				finish();
			}

		});

		seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				time1=time1+10000;
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Only user drags seek. Progress set by updateseekbar has fromUser false, so the
				// refresh cannot trigger a seek loop.
				if (fromUser) {
					// this is when actually seekbar has been seeked to a new
					// position
					seekbar.setMax(video.getDuration());
					video.seekTo(seekbar.getProgress());
				}
				
				
				
				
			}
		});

	}

	/**
	 * Swaps the rotation button's drawable between press and release; returning false lets the
	 * normal click still fire.
	 */
	protected void buttonEffect2(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction()) 
						{
						case MotionEvent.ACTION_DOWN: 
						{
							
							v.setBackgroundResource(R.drawable.screen_rotation_blue);
							forwd=5;
							v.invalidate();
							
							break;
						}
						case MotionEvent.ACTION_UP: { 
							v.setBackgroundResource(R.drawable.screen_rotation);
							v.invalidate();
							break;
						}
						}
						return false;
					}
		});
	}
	/**
	 * Called from the completion listener before the next entry is chosen. It only reshuffles the
	 * index when shuffle is on.
	 */
	public void onCompletion(MediaPlayer mp) {
		if (isShuffle) {
			try {

				// Picks a random index from 0 to size - 1. With 5 videos it yields 0 to 4. An empty
				// list makes nextInt throw, and the catch then leaves the index unchanged.
				currentSongIndex = new Random().nextInt(NewsMarathonHelper.original_array_videos.size());

			} catch (Exception e) {
			}
		}
	}
	
	
	/**
	 * Called on ACTION_UP, so the next swipe reads a fresh baseline instead of adding to the
	 * previous one.
	 */
	protected void endGesture() {
        myVolume = -1;
        myBrightness = -1f;
        myVolumeBrightnessLayout.setVisibility(View.GONE);
	}
	
	
	
	/**
	 * Each call posts the updateseekbar runnable, which then posts itself again every 100 ms until
	 * onDestroy removes it.
	 */
	protected void updateProgressBar() {
		myHandler.postDelayed(updateSeekBar, 100);

	}
	
	/**
	 * Same press-highlight pattern as buttonEffect2, using the back-arrow drawables.
	 */
	protected void buttonEffect1(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction()) 
						{
						case MotionEvent.ACTION_DOWN: 
						{
							v.setBackgroundResource(R.drawable.tab_bck_blue);
							forwd=5;
							v.invalidate();
							break;
						}
						case MotionEvent.ACTION_UP: { 
							v.setBackgroundResource(R.drawable.tab_bckd);
							v.invalidate();
							break;
						}
						}
						return false;
					}
		});
	}
	
	
	/**
	 * Same press-highlight pattern, using the forward-arrow drawables.
	 */
	protected void buttonEffect(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) 
					{
						switch (event.getAction()) 
						{
						case MotionEvent.ACTION_DOWN: 
						{
							v.setBackgroundResource(R.drawable.tab_frwd_blue);
							forwd=5;
							v.invalidate();
							break;
						}
						case MotionEvent.ACTION_UP: { 
							v.setBackgroundResource(R.drawable.tab_frd);
							v.invalidate();
							break;
						}
						}
						return false;
					}
		});
	}
	
	/**
	 * Auto-hide task: it only hides, acting only when both bars are shown, so it never reveals
	 * them if the user already hid them.
	 */
	class playercontroller implements Runnable {
		@Override
		public void run() {
			if (myplayercontroller.isShown() && top_layout.isShown()) {
				togglevisibility();

			}
		}
	}

	/**
	 * Reads duration and position on each tick, so the bar follows video switches made anywhere in
	 * this class.
	 */
	class updateseekbar implements Runnable {
		@Override
		public void run() {
			seekbar.setMax(video.getDuration());
			seekbar.setProgress(video.getCurrentPosition());
			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();
			maxpos.setText(utils.milliSecondsToTimer(totalDuration));
			cuurenpos.setText(utils.milliSecondsToTimer(currentDuration)); 
			myHandler.postDelayed(this, 100);
		}
	}
	
	  /**
	   * The target is the baseline plus percent of the full range, clamped to the range 0 to max.
	   * With max 15 and baseline 7, percent 0.2 gives 3 + 7 = 10, and percent -0.6 gives -9 + 7 =
	   * -2, clamped to 0.
	   */
	  public void onVolumeSlide(float percent) {
	        if (myVolume == -1) {
	            myVolume = myAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	            if (myVolume < 0)
	                myVolume = 0;

	            // show
	            myOperationBg.setImageResource(R.drawable.video_volumn_bg);
	            myVolumeBrightnessLayout.setVisibility(View.VISIBLE);
	        }
	  
	        int index = (int) (percent * myMaxVolume) + myVolume;
	        if (index > myMaxVolume)
	            index = myMaxVolume;
	        else if (index < 0)
	            index = 0;

	        myAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

	        // Displays the percentage change of volume
	        ViewGroup.LayoutParams lp = myOperationPercent.getLayoutParams();
	        // The indicator width is the full bar width scaled by level over max in integer maths;
	        // a 200-pixel bar at level 10 of 15 gives 2000 / 15 = 133.
	        lp.width = findViewById(R.id.operation_full).getLayoutParams().width * index / myMaxVolume;
	        myOperationPercent.setLayoutParams(lp);
	    }

	/**
	 * screenBrightness is negative when the window follows the system level, so the baseline then
	 * starts at 0.5. The result is clamped to the range 0.01 to 1.0. For example, 0.5 + 0.3 gives
	 * 0.8, and 0.5 - 0.7 gives -0.2, raised to 0.01.
	 */
	public void onBrightnessSlide(float percent) {
		if (myBrightness < 0) {
            myBrightness = getWindow().getAttributes().screenBrightness;
            if (myBrightness <= 0.00f)
                myBrightness = 0.50f;
            if (myBrightness < 0.01f)
                myBrightness = 0.01f;

            // show
            myOperationBg.setImageResource(R.drawable.video_brightness_bg);
            myVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        lpa.screenBrightness = myBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);
        ViewGroup.LayoutParams lp = myOperationPercent.getLayoutParams();
        lp.width = (int) (findViewById(R.id.operation_full).getLayoutParams().width *lpa.screenBrightness);
        myOperationPercent.setLayoutParams(lp);
	}
	
	
	/**
	 * Horizontal start position picks the control: the right fifth of the screen sets volume, the
	 * left fifth sets brightness, and the middle does nothing. The percent is measured from the
	 * gesture's start, not per step; on a 1000-pixel-high screen, dragging up from y 800 to y 600
	 * gives 0.2, while dragging down gives a negative value.
	 */
	private class MyGestureListener1 extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {

			float mOldX = e1.getX(), mOldY = e1.getY();
			int y = (int) e2.getY();
			Display disp = getWindowManager().getDefaultDisplay();
			int windowWidth = disp.getWidth();
			int windowHeight = disp.getHeight();
			if (mOldX > windowWidth * 4.0 / 5){// right-side swipe: volume
	
				onVolumeSlide((mOldY - y) / windowHeight);
			}
	            
	        else if (mOldX < windowWidth / 5.0)
	            onBrightnessSlide((mOldY - y) / windowHeight);
			
			
			return super.onScroll(e1, e2, distanceX, distanceY);

		}

	}
	

	   private GestureDetector mGestureDetector;
	   /**
	    * A confirmed single tap toggles the bars and restarts the 20-second auto-hide, so the bars
	    * stay visible while the user keeps tapping.
	    */
	   private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				
				myHandler1.removeCallbacks(mRunnable);
				myHandler1.postDelayed(mRunnable, 20000);
				togglevisibility();
				return true;
			}   
		}
			
	   /**
	    * Pinch resizing. onScaleBegin seeds the size from the video view, and each onScale
	    * multiplies it by the step factor, truncating to int. A new size is applied only while it
	    * is wider than screenwidth and shorter than screenhieght; with a 1080x600 view and factor
	    * 1.1 the size becomes 1188x660, which is applied when screenwidth is 1080 and screenhieght
	    * is 1920.
	    */
	   private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
			private int mW;
			private int mH;
				
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
					mW =(int) (mW * detector.getScaleFactor());
					mH =(int) (mH * detector.getScaleFactor());
					if(mW>screenwidth && mH<screenhieght){
						 video.setFixedVideoSize(mW, mH);
						 myRootParam.width = mW;
						 myRootParam.height = mH;
						 video.setLayoutParams(myRootParam);
					}else if (landscape==true && mW>screenwidth && mH<screenhieght){
						video.setFixedVideoSize(mW, mH);
						 myRootParam.width = mW;
						 myRootParam.height = mH;
						 video.setLayoutParams(myRootParam);
					}
					 
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				
				
				 mW = video.getWidth();
				 mH = video.getHeight();
				
				return true;
			}
			
			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
				
				
				
			}
		}
	
	   /**
	    * Landscape sets both flags, hides the top bar and writes the display size into
	    * myRootParam, which is the same params object the pinch resizing uses. It also raises
	    * screenwidth, so later pinches must exceed the landscape width. Portrait restores the
	    * setup size and shows the top bar again.
	    */
	   @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	      super.onConfigurationChanged(newConfig);
	      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	    	  try{
	    		  flag_fullscereen=true;
		    	  landscape=true;
		    	  Display display = getWindowManager().getDefaultDisplay(); 
		    	  int width = display.getWidth();
		    	  int height = display.getHeight();  
		    	  screenwidth=width;
		    	  // The root takes the display's size in pixels.
		    	  myRootParam.width = width;
		  		  myRootParam.height = height;
		  		top_layout.setVisibility(View.GONE);
		  		top_layout.invalidate();
		  		  	
		    	  
	    	  }catch(Exception e){
		    		  
	    		  }
	    			
			} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				
				try{
					myRootParam.width = screenwidth1;
					myRootParam.height = screenhieght;
					top_layout.setVisibility(View.VISIBLE);
			  		top_layout.invalidate();
			  		
				}catch(Exception e){
					
				}
			}
	   }
	   
	  
	
	/**
	 * Hides both bars only when both are shown. In every other case, including when just one is
	 * shown, both become visible.
	 */
	public void togglevisibility() {
		if (myplayercontroller.isShown() && top_layout.isShown()) {
			myplayercontroller.setVisibility(View.GONE);
			top_layout.setVisibility(View.GONE);
		} else {
			myplayercontroller.setVisibility(View.VISIBLE);
			top_layout.setVisibility(View.VISIBLE);
			myplayercontroller.invalidate();
			top_layout.invalidate();
		}
	}


	/**
	 * Cancels the pending auto-hide before the activity is torn down.
	 */
	@Override
	public void onBackPressed() {
		try {
			myHandler1.removeCallbacks(mRunnable);
		} catch (Exception e) {

		}
	
		super.onBackPressed();
		
	}

	
	/**
	 * The dialog cannot be dismissed by touching outside it or pressing back; only Yes, which
	 * finishes the activity, or No closes it.
	 */
	public void openDialogs() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you want to exit?").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						finish();

					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}


	/**
	 * When enabled, a shake behaves exactly like the forward button: it moves to the next entry
	 * and wraps to 0 after the last.
	 */
	@Override
	public void OnShake() {
		
		if (settings.getShaketoShuffle()) {
			
			if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
				try {
					url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
					currentSongIndex = currentSongIndex + 1;
					url = url1;
					video.setVideoURI(Uri.parse(url1));
					
					seekbar.setProgress(0);
					seekbar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.tab_pause);
					video.start();
					updateProgressBar();
				} catch (Exception e) {
				}
			} else {
				// play first song
				url1 = NewsMarathonHelper.original_array_videos.get(0).path;										
				currentSongIndex = 0;
				video.setVideoURI(Uri.parse(url1));
				url=url1;
				seekbar.setProgress(0);
				seekbar.setMax(100);
				play_btn.setBackgroundResource(R.drawable.tab_pause);
				video.start();

				updateProgressBar();
			}
		}
	
		
	}
	
	 /**
	  * Resumes shake detection whenever the screen returns to the foreground, pairing with the
	  * stop call in onStop.
	  */
	 @Override
		protected void onResume() {
			super.onResume();
			ShakeDetector.start();
		}
		
		/**
		 * Stop shake detector
		 */
		@Override
		protected void onStop() {
			super.onStop();
			ShakeDetector.stop();
		}
		
		
		/**
		 * Destroy shake detector
		 */
		@Override
		protected void onDestroy() {
			super.onDestroy();
			// Releases the detector created in onCreate, and stops the seek bar refresh and the
			// pending auto-hide.
			ShakeDetector.destroy();
			myHandler.removeCallbacks(updateSeekBar);
			myHandler1.removeCallbacks(mRunnable);
		}

}
