/*
 * Plays a list of videos in a small overlay window that floats over other apps, running as a
 * service so playback survives leaving the launching screen. onCreate prepares the window
 * parameters, and inflateview builds and wires the popup and adds it to the window manager.
 * onStartCommand installs the prepare listener that sizes the window to the video's shape, then
 * picks and starts the source. Track changes from the buttons, completion, errors and shakes all
 * walk NewsMarathonHelper.original_array_videos through currentSongIndex and record the loaded URL
 * in previous_url_service3. Two handlers drive a 100 ms progress refresh and a 20-second auto-hide
 * of the controls, and static fields carry position and URL across service instances.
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
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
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
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.github.tbouron.shakedetector.library.ShakeDetector;

/**
 * Owns the overlay view and is registered as the ShakeDetector listener, so shakes arrive in
 * OnShake for as long as this instance stays registered.
 */
public class VideoPopupService3 extends Service implements ShakeDetector.OnShakeListener{

	private View myView;
	private WindowManager.LayoutParams params;
	private ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Playback position in milliseconds saved by the minimize button; onStartCommand seeks to it
	 * only when start_service3 is 600.
	 */
	public static int pos3=0;
	TextView currentTime,totaltime;
	String url;
	public static String videourl;
	private GestureDetector mGestureDetector;
	/**
	 * Height and width of the last prepared video, set in onPrepared; the fullscreen exit and the
	 * scale gesture read them to choose portrait or landscape sizing, and the error handler clears
	 * h after one retry.
	 */
	int h,w;
	Vodview video_view;
	Button mini,cross,sound,home,fullscreen,play_btn,forwd,backword, shuffle;
	RelativeLayout up_layout,videofrm;
	LinearLayout bottom;
	SeekBar seek_bar;
	MyScreenOrientationEnforcer screenOrientationEnforcer;
	/**
	 * True while the sound button has muted the player; every normal prepare resets it to false
	 * with full volume.
	 */
	public boolean flag_volume;
	/**
	 * Screen size in pixels read once in onCreate; fullscreen uses screenheight as the window
	 * width and screenwidth as the basis for its height.
	 */
	int screenwidth,screenheight,videowidth,videoheight,screenhieght,screenhieght1;
	boolean flag_fullscreen=false;
	/**
	 * mHandler runs the 100 ms seek bar refresh; mHandler1 runs the 20-second auto-hide, so each
	 * can be cancelled without touching the other.
	 */
	private Handler mHandler=new Handler();
	 private Handler mHandler1=new Handler();
	Runnable mRunnable;
	public static String new_url1=null;
	
	
	/**
	 * Notification id used by foregroundNotification, so a second minimize replaces the earlier
	 * notification instead of adding one.
	 */
	protected int id=7;
	private Notification notification;
	boolean foreground=false;
	private WindowManager wm;
	private Utilities utils;
	boolean cancelNotification=false;
	/**
	 * URL of the video now loaded; the sound button and a resume from the notification reload it,
	 * and it is set to null when the popup is closed with the cross or runs past the last video
	 * after an error.
	 */
	public static String previous_url_service3;

	public static AppsSetting settings;
	/**
	 * Index into NewsMarathonHelper.original_array_videos, seeded from
	 * PopupModeActivity.currentpos and moved with wraparound by every navigation path.
	 */
	private int currentSongIndex = 0;
	/**
	 * Set to 2 by the error listener and reset to 1 by the next backward press, which first steps
	 * the index back one place.
	 */
	private int errorget=1;
	/**
	 * Written as 500 by minimize; onStartCommand resumes only when it reads 600 and then sets it
	 * to 3, so the resume happens once.
	 */
	public static int start_service3 = 0;
	public static String url_service3 = "";
	/**
	 * When on, a finished video advances to the next one in list order, wrapping to the first;
	 * when off, playback stops at the end of the video.
	 */
	private boolean isShuffle = false;

	
	@SuppressLint("RtlHardcoded")
	@Override
	public void onCreate() {
		super.onCreate();
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		utils=new Utilities();
		settings= AppsSetting.getSettings(this);
		// Registers this instance with the shake library and records it in PopupModeActivity, so
		// onDestroy stops the detector only if no later popup has taken it over.
		ShakeDetector.create(this,this);
		PopupModeActivity.shake_listener=this;
		
		screenwidth=windowManager.getDefaultDisplay().getWidth();
		screenheight=windowManager.getDefaultDisplay().getHeight();
		
		screenOrientationEnforcer=new MyScreenOrientationEnforcer(this);
		// A TYPE_PHONE window drawn over other apps; FLAG_NOT_FOCUSABLE keeps key input on the app
		// underneath. WRAP_CONTENT is used only until the first onPrepared sets a fixed size.
		params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT		
                );
		// With left and vertical-centre gravity, params.x counts from the left edge and params.y
		// from the vertical centre, which is what the drag code adds to.
		params.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
		
		 wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		 inflateview();
		
     	 // Replaces the detector that inflateview created; the touch listener reads the field on
     	 // every event, so this instance handles taps.
     	 mGestureDetector=new GestureDetector(this, new MySimpleOnGestureListener());
     	 // On API 14 and above the service is put in the foreground with an ongoing notification;
     	 // below that it runs without one.
     	 if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {}
     	 else
     	 {
     		 Notification notification = new NotificationCompat.Builder(
     	                getApplicationContext())
     	                .setSmallIcon(R.drawable.icon).setContentTitle("Video Popup player").build();
     	     notification.flags |= Notification.FLAG_ONGOING_EVENT;
     	     // Id 600 differs from the id 7 used by foregroundNotification, so the foreground
     	     // notification and the reopen notification do not replace each other.
     	     startForeground(600, notification);
     	 }
     	 
		
}
	
	
	//	 intilizing popup
	private void inflateview() {
		 LayoutInflater layoutInflater = (LayoutInflater)
	           		getSystemService(LAYOUT_INFLATER_SERVICE);
	           		myView = layoutInflater.inflate(R.layout.mypopup, null);
	           		
	           	mScaleGestureDetector=new ScaleGestureDetector(this, new MyScaleGestureListener());
	           		video_view=(Vodview)myView.findViewById(R.id.myvodView1);
	           		bottom=(LinearLayout)myView.findViewById(R.id.bottom_layout);
	           		up_layout=(RelativeLayout)myView.findViewById(R.id.upper_layout);
	           		videofrm=(RelativeLayout)myView.findViewById(R.id.video_frm);
	           		
	           		seek_bar=(SeekBar)myView.findViewById(R.id.mplayer_seekbar);
	           		
	           		// The seek bar works on a 0 to 100 scale, and utils converts between that
	           		// percentage and milliseconds in both directions.
	           		seek_bar.setProgress(0);
	           		seek_bar.setMax(100);
	           		play_btn=(Button)myView.findViewById(R.id.play_btn);
	           		forwd=(Button)myView.findViewById(R.id.forword_btn);
	           		
	           		backword=(Button)myView.findViewById(R.id.backword_btn);
	           		fullscreen=(Button)myView.findViewById(R.id.fullscreenbtn);
		            shuffle = (Button)myView.findViewById(R.id.suffle_btn);
	           		cross=(Button)myView.findViewById(R.id.cross);
	           		
	           		mini=(Button)myView.findViewById(R.id.minimize);
	           		sound=(Button)myView.findViewById(R.id.sound);
	           		home = (Button)myView.findViewById(R.id.back);
	           		currentTime=(TextView)myView.findViewById(R.id.mplayer_curpos);
		            totaltime=(TextView)myView.findViewById(R.id.mplayer_maxpos);
		            
		            
		            
		            currentSongIndex = PopupModeActivity.currentpos;
		            
		            // Both runnables must exist before onStartCommand posts mRunnable and before
		            // any updateProgressBar call posts mUpdateTimeTask.
		            mUpdateTimeTask = new UpdateTimeTask();
            	    mRunnable=new LayoutTask();
            	    // No video is loaded yet, so these first timer labels come from the empty
            	    // view; the refresh task overwrites them once playback starts.
            	    long totalDuration = video_view.getDuration();
        			long currentDuration = video_view.getCurrentPosition();
        			currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
        			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
           		
		            
		            
		            play_btn.setOnClickListener(new OnClickListener() {
		            	@Override
		            	public void onClick(View arg0) {
		            		// The play button's icon always shows the action the next tap will
		            		// take: the play arrow while paused, the pause icon while playing.
		            		if (video_view.isPlaying()) {
		            			play_btn.setBackgroundResource(R.drawable.play_arrow);
		            		    video_view.pause();
		            		}
		            		else {
		            			play_btn.setBackgroundResource(R.drawable.pause_1);
		            			video_view.start();
		            		}
		            	}
					});
		            
		            fullscreen.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
						
							// Leaving fullscreen resizes by the last prepared video's shape, as
							// onPrepared does. For example, a 1920x1080 video on API 19 gets
							// 310x200 dp, which is 620x400 pixels at density 2.0.
							if(flag_fullscreen) {
								flag_fullscreen=false;
								screenOrientationEnforcer.stop();
								video_view.setFixedVideoSize(0,0);
								fullscreen.setBackgroundResource(R.drawable.scale);
								if(w<=h){
			            			params.width=convertDpToPixels(225);
				            		params.height=convertDpToPixels(330);
				            		wm.updateViewLayout(myView, params);
			            		}else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		            	           	params.width=convertDpToPixels(300);
		   		            		params.height=convertDpToPixels(210);
		   		            		wm.updateViewLayout(myView, params);  
		   		            		
		            			}
			            		else
			            		{
			                	    params.width=convertDpToPixels(310);
			    		            params.height=convertDpToPixels(200);
			    		            wm.updateViewLayout(myView, params);
			            		}
							}
							else {
								// Entering fullscreen makes the window screenheight wide and 20 dp
								// less than screenwidth tall; for a 720x1280 screen at density 2.0
								// that is 1280x680 pixels.
								flag_fullscreen=true;
								screenOrientationEnforcer.start();
								video_view.setFixedVideoSize(screenwidth,screenheight);
								params.height=screenwidth-convertDpToPixels(20);
					            params.width=screenheight;
								fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
								wm.updateViewLayout(myView, params);
							}
							}
					});			
		   
		
		cross.setOnClickListener(new OnClickListener() {	
		@Override
		public void onClick(View arg0) {
			// Closing cancels the pending auto-hide, stops the orientation enforcer if fullscreen
			// is on, updates the PopupModeActivity flags and counter, then removes the overlay and
			// stops the service.
			mHandler1.removeCallbacks(mRunnable);
			
	    	if(flag_fullscreen)
	    	{
	    		screenOrientationEnforcer.stop();	
	    	}
	    	
			PopupModeActivity.popup_servic3=true;
			previous_url_service3=null;
			PopupModeActivity.flag_check_popup4=0;
	    	PopupModeActivity.counter--;
				
			wm.removeView(myView);
			stopSelf();
			}
		});
		
		
		// All three service flags are cleared once this popup is built; the cross button and a
		// failed addView set popup_servic3 back to true.
		PopupModeActivity.popup_servic1=false;
		PopupModeActivity.popup_servic2=false;
		PopupModeActivity.popup_servic3=false;
		
		mini.setOnClickListener(new OnClickListener() {	
		public void onClick(View arg0) {
			// Minimizing saves the position in pos3, posts the reopen notification, then stops the
			// service and removes the view; an exception at any step silently skips the steps
			// after it.
			mHandler1.removeCallbacks(mRunnable);
			if(flag_fullscreen)
			{
				screenOrientationEnforcer.stop();
			}
			
			try{
	            		Toast.makeText(VideoPopupService3.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
	            		 pos3=video_view.getCurrentPosition();
	            	 
	            	     start_service3=500;
	            		foregroundNotification(1);
	            		stopSelf();
	            		wm.removeView(myView);
	            			
	            		}catch(Exception e)
	                   		 {
	                   			 
	                   		 } 
			}
		});
		
		sound.setOnClickListener(new OnClickListener() {	
	
		@Override
		public void onClick(View v) {
			try{
				// The volume can only be set on the MediaPlayer handed to onPrepared, so the sound
				// button reloads the same URL at the current position to get a fresh prepare
				// callback.
				int pos=video_view.getCurrentPosition();
				video_view.setVideoURI(Uri.parse(previous_url_service3));
				video_view.seekTo(pos);
				video_view.start();
				
				
			}
			catch(Exception e){}
			
			// This replaces the prepare listener set in onStartCommand for this one reload, then
			// hands it back, so later tracks are resized and play with sound.
			video_view.setOnPreparedListener(new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// For example, after a normal prepare flag_volume is false, so the first press
					// mutes the player and sets the flag, and the second press restores full
					// volume and clears it.
					if (flag_volume) {
					mp.setVolume(100f, 100f);
					sound.setBackgroundResource(R.drawable.volume_icon);
					flag_volume=false;
				}
				else{
					mp.setVolume(0f, 0f);
					flag_volume=true;
					sound.setBackgroundResource(R.drawable.mute_blue_60);
				}
				video_view.setOnPreparedListener(mPreparedListener);
				}
			});
		}
		
		});
	
		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
				// context and not from an activity.
				Intent i=new Intent(VideoPopupService3.this,HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                if(flag_fullscreen)
                {
                	screenOrientationEnforcer.stop();
                }
                stopSelf();
	              wm.removeView(myView);
				
			}
		});
		
		/*
		 * Forward button coding
		 */
		forwd.setOnClickListener(new OnClickListener() {
	           @Override
	           public void onClick(View view) {

	              // check if next song is there or not
	           if(currentSongIndex < (NewsMarathonHelper.original_array_videos.size()-1)){
		           	
		           try {
		           	
			           	new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex+1).path;
						// For example, with 5 videos and the index at 4, the check fails and the
						// else branch wraps to index 0.
						currentSongIndex = currentSongIndex + 1;
						previous_url_service3 = new_url1;
						video_view.setVideoURI(Uri.parse(new_url1));
						  seek_bar.setProgress(0);
						  seek_bar.setMax(100);
						play_btn.setBackgroundResource(R.drawable.pause_1);
						  video_view.start();
						  updateProgressBar();
					} catch (Exception e) {
							
						}
			           	 
	           }else{
	           		
	           
		           	new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
		           	// play first video
					currentSongIndex = 0;
	                video_view.setVideoURI(Uri.parse(new_url1));
	                previous_url_service3 = new_url1;
	                 seek_bar.setProgress(0);
					 seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					 video_view.start();
					 updateProgressBar();
	           }
	                 
	           }
	           	});
		
		
	/*
	 * Backward button click event
	 * Plays previous video
	 * */
		backword.setOnClickListener(new OnClickListener() {
	           @Override
	           public void onClick(View view) {
	        	   // After a playback error, the next press moves the index back one step before the
	        	   // normal previous-track logic runs.
	        	   if(errorget==2)
	        	   {
	        		   currentSongIndex=currentSongIndex-1;
	        		   errorget=1;
	        	   }
	                   // check if previous song is there
	           if(currentSongIndex > 0){
	        	   try{
		           	new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex-1).path;
					currentSongIndex = currentSongIndex - 1;
					previous_url_service3 = new_url1;
					video_view.setVideoURI(Uri.parse(new_url1));
					  seek_bar.setProgress(0);
					  seek_bar.setMax(100);
					  video_view.start();
					  play_btn.setBackgroundResource(R.drawable.pause_1);
					  updateProgressBar();}
	        	   catch(Exception e){} 
	           }else{
	        	   try{
	        	   new_url1 = NewsMarathonHelper.original_array_videos.get(NewsMarathonHelper.original_array_videos.size()-1).path;
				   previous_url_service3 = new_url1;
      			   video_view.setVideoURI(Uri.parse(new_url1));
				 seek_bar. setProgress(0);
          			   seek_bar.setMax(100);
	       		  video_view.start();
	       		  	  updateProgressBar();				  
	                 currentSongIndex = NewsMarathonHelper.original_array_videos.size() - 1;	     
	                   }catch (Exception e) {
	      						
	      					}
	                 }
	   				}
	           });
		
	    /*
		 * Button Click event for Shuffle button
		 * Toggles the shuffle flag
		 * */
		
		shuffle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Only the completion listener reads isShuffle; the button just flips it and swaps
				// the icon.
				if(isShuffle){
					// make shuffle to false
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				}else{
					// make shuffle to true
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
					
				}	
			}
		});
		
		
	/*
		 * When a video completes and shuffle is on,
		 * play the next video (wrapping to the first)
		 * */  
		 
		video_view.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer arg0) {
				// With shuffle on, a finished video loads the next one or wraps to index 0; with
				// shuffle off nothing new loads, and the icon returns to play.
				if(isShuffle) {
					if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size()-1)) {				 	          	           		
						try {
							new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex+1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service3 = new_url1;
							video_view.setVideoURI(Uri.parse(new_url1));
							  seek_bar.setProgress(0);
				              seek_bar.setMax(100);
							video_view.start();
							updateProgressBar();
							} catch (Exception e) {
								
								
							}
			           	} else {		           		
			   		           	
			   		        	try {
			   		        		new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
									currentSongIndex = 0;
									previous_url_service3 = new_url1;
								 	video_view.setVideoURI(Uri.parse(new_url1));
								 	seek_bar.setProgress(0);
					                 seek_bar.setMax(100);
				                	video_view.start();	
				                	updateProgressBar();						
			   					} catch (Exception e) {
			   						
			   					}	
			           		  
	                  }
				}              
			
				if(isShuffle){
	              	play_btn.setBackgroundResource(R.drawable.pause_1);
	             }else{
	              	play_btn.setBackgroundResource(R.drawable.play_arrow);
	             }
		    }
	   });
		
	video_view.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
				
					// Under the MediaPlayer.OnErrorListener contract, the true returned below
					// marks the error as handled.
					errorget=2;
					// A video 1080 pixels high retries the same index once. Otherwise playback skips
					// to the next video, and on the last one the popup closes.
					if(h==1080)
					{
						// Clearing h means a second error before another prepare has set h again
						// goes to the skip branch and does not retry.
						h=0;
	        			   try{
	        	   new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex).path;
      			   Uri uri=Uri.parse(new_url1);
				   previous_url_service3 = new_url1;
      			   video_view.setVideoURI(uri);
				 seek_bar. setProgress(0);
          			   seek_bar.setMax(100);
	       		  video_view.start();
	       		  	  updateProgressBar();				  
	                   }catch (Exception e) {
	      						
	      					}
	             
						
					}
					
					else{
					
					
				if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size()-1)) {				 	          	           		
					try {
						
						new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex+1).path;
						currentSongIndex = currentSongIndex + 1;
						Uri uri=Uri.parse(new_url1);
						previous_url_service3 = new_url1;
						video_view.setVideoURI(uri);
						  seek_bar.setProgress(0);
			              seek_bar.setMax(100);
						  video_view.start();
						updateProgressBar();
						} catch (Exception e) {}
		           	} 
		           	 else{
		           		// Unlike the forward button, an error on the last video does not wrap; it
		           		// clears the URL and closes the popup.
		           		previous_url_service3 = null;
		           		stopSelf();
		           		wm.removeView(myView);
		           		 }
						
					
		   		                 				
		   				
					}
					
				
				return true;
			}
		});
	
		
		mScaleGestureDetector=new ScaleGestureDetector(VideoPopupService3.this, new MyScaleGestureListener());
	
		mGestureDetector=new GestureDetector(VideoPopupService3.this, new MySimpleOnGestureListener());
	
		// Each event goes to both gesture detectors first, then drags the window: DOWN records the
		// window origin and the raw pointer, and MOVE sets the origin plus the pointer's movement.
		// For example, a window at (50,0) pressed at (200,300) and moved to (260,280) ends at
		// (110,-20).
		myView.setOnTouchListener(new View.OnTouchListener() {
			// This is the same object as params, so drag offsets persist into every later resize
			// that passes params to updateViewLayout.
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
                        case MotionEvent.ACTION_DOWN:
                        	x = updatedParameters.x;
                            y = updatedParameters.y;

                            pressedX = event.getRawX();
                            pressedY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                        	updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                            updatedParameters.y = (int) (y + (event.getRawY() - pressedY));                             
                            wm.updateViewLayout(myView, updatedParameters);

                        default:
                            break;
                    }
                    return false;
			}
		});
		
		seek_bar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {              		
	              // The refresh task is halted while the thumb is held so it cannot overwrite the
	              // user's position; on release the percentage is converted to milliseconds, the
	              // player seeks, and the refresh restarts.
	              mHandler.removeCallbacks(mUpdateTimeTask);
	            
           		  int totalDuration = video_view.getDuration();
	              int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
	              // forward or backward to certain seconds
	              video_view.seekTo(currentPosition);
	              // update timer progress again
	              updateProgressBar();
	              }
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {              		
	              mHandler.removeCallbacks(mUpdateTimeTask);
            
			}
			
			// Seeking happens only on release, so progress changes during the drag are ignored.
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {			
			}
		});
		
		// If adding the overlay fails, the slot is freed and the service stops.
		try{wm.addView(myView, params);
		}catch(Exception e){
			PopupModeActivity.popup_servic3=true;
			PopupModeActivity.counter--;
			stopSelf();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	//	 convered from dp to pixels
	public int convertDpToPixels(int input) {
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 225 dp at density
		// 2.0 gives 450.5, which becomes 450.
		input=(int) (input * getResources().getDisplayMetrics().density+ 0.5f);
		return input;
	}
	
	/*
	 * Update timer on seekbar
	 * */
	public void updateProgressBar() {
		
		
	    // Only the first run is posted here; UpdateTimeTask reposts itself every 100 ms until its
	    // callbacks are removed.
	    mHandler.postDelayed(mUpdateTimeTask, 100);       
	}
	
	/**
	 * Runs 20 seconds after being posted and only hides the controls, because it calls
	 * togglevisibility only when both bars are showing.
	 */
	class LayoutTask implements Runnable{
		public void run(){
		
			if(up_layout.isShown() && bottom.isShown())
			{
			togglevisibility();
			}
			
		}
	}
	/**
	 * When both bars are visible they are hidden; if either one is hidden, both are shown again.
	 */
	private void togglevisibility() {
		if( up_layout.isShown()&& bottom.isShown())
		{
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);
			
		}
		else
		{
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
		
	}
	
	//	 updating the seekbar
	class UpdateTimeTask implements Runnable {
		/**
		 * Reads the duration and position, updates both time labels and the percentage on the seek
		 * bar, then schedules itself again; it stops only through removeCallbacks in the seek
		 * listener or in onDestroy.
		 */
		public void run() {
			long totalDuration = video_view.getDuration();
			long currentDuration = video_view.getCurrentPosition();
			
			// Displaying total duration time
			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			
			currentTime.setText("" + utils.milliSecondsToTimer(currentDuration));
			
			// Updating progress bar
			int progress = utils.getProgressPercentage(currentDuration, totalDuration);
			seek_bar.setProgress(progress);
			
			// Running this thread after 100 milliseconds
			mHandler.postDelayed(this, 100);
		}
	}
	
	private Runnable mUpdateTimeTask;
	/**
	 * Assigned in onStartCommand; the sound button's one-shot listener puts it back so later
	 * tracks are sized and play at full volume.
	 */
	private OnPreparedListener mPreparedListener;
	
	
	
	//	 shows a notification that reopens the popup
	private void foregroundNotification(int notificationId) {
		notification = new Notification(R.drawable.icon,
				"click open popup", System.currentTimeMillis());
		// The ongoing flag keeps the notification in the list, and auto-cancel removes it once it
		// is tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT |Notification.FLAG_AUTO_CANCEL;
		notification.setLatestEventInfo(getApplicationContext(), "open popup video", "open popup video", notificationIntent());
		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(id, notification);
		
		return;

	}
	private PendingIntent notificationIntent() {
		Intent intent = new Intent(this, MyServiceStart.class);
		// Request code 7 with FLAG_UPDATE_CURRENT reuses any matching pending intent, so repeated
		// minimizes do not pile up intents that open MyServiceStart.
		return PendingIntent.getActivity(this,7,intent,PendingIntent.FLAG_UPDATE_CURRENT);
	}
	
	/**
	 * Holds the intent's "mode" extra: "popup" plays NewsMarathonHelper.videourl, and any other
	 * value plays FullScreenPlayer.url from that player's position.
	 */
	String PopupMode = "";
	
	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId) {
		PopupMode = intent.getStringExtra("mode");
		
		try
    	 {
    		 // Posts the auto-hide 20 seconds after each start; a single tap cancels it and posts
    		 // it again.
    		 mHandler1.postDelayed(mRunnable, 20000);
    	 }
  	   catch(Exception e){}
		
			video_view.setOnPreparedListener(mPreparedListener=new OnPreparedListener() {
				
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Portrait or square videos (w at most h) get a 225x330 dp window; wider ones
					// get 300x210 dp below API 14 and 310x200 dp otherwise. The volume is then
					// reset to full, so a mute does not carry over to the next track.
					h=mp.getVideoHeight();
					w=mp.getVideoWidth(); 
						 if(w<=h){
		            		  Log.d("height==", "ldcds");
		   	            		params.width=convertDpToPixels(225);
		   	            		params.height=convertDpToPixels(330);
		   	            		wm.updateViewLayout(myView, params);
		   	            		
		   	            	}else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
		   	            		 
		   	            		 params.width=convertDpToPixels(300);
		   		            		params.height=convertDpToPixels(210);
		   		            		wm.updateViewLayout(myView, params);  		   		            		
		   	            	}else
			            		{
			                	    params.width=convertDpToPixels(310);
			    		            params.height=convertDpToPixels(200);
			    		            wm.updateViewLayout(myView, params);
			            		} 
					     
					    
					mp.setVolume(100f, 100f);
					sound.setBackgroundResource(R.drawable.volume_icon);
					flag_volume=false;
					
				}
			});
				 try
	             {
	                 // The resume path reloads the saved URL at pos3; the second try block then
	                 // sets start_service3 to 3, so later starts take the normal path.
	                 if(start_service3 == 600)
	                 { 
	              	   video_view.setVideoURI(Uri.parse(previous_url_service3));
	              	  video_view.seekTo(pos3);
	                   	  video_view.start(); 
	                   	  updateProgressBar();  
	                 }
	                 else
	                 {
	                	 if(PopupMode.equals("popup")){
	             		 previous_url_service3 = NewsMarathonHelper.videourl;
	             		 url_service3 = NewsMarathonHelper.videourl;
	             		 video_view.setVideoURI(Uri.parse(NewsMarathonHelper.videourl)); 
	                	 }else{
	                		 previous_url_service3 = FullScreenPlayer.url;
		             		 url_service3 = FullScreenPlayer.url;
		             		 video_view.setVideoURI(Uri.parse(FullScreenPlayer.url)); 
	                	 }
	             	   }
	  
	             }
	               catch(Exception e)
	               {
	              	 
	               }

	             
		 		
	       
	         try
	            {
	            if(start_service3 == 600 )
	            		{
	            		  start_service3 = 3;
	            		  
	            		}
	            else
	            	{
	            	if(PopupMode.equals("popup")){
	            	video_view.start(); 
		              seek_bar.setProgress(0);
		            seek_bar.setMax(100);
		            updateProgressBar(); 
	            	}else{
	            		// Continuing from FullScreenPlayer's current position keeps playback where
	            		// that player was when the popup took over.
	            		video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
	            		video_view.start(); 
			            seek_bar.setProgress(0);
			            seek_bar.setMax(100);
			            updateProgressBar();   
	            	}
	            	
	             	}
	            } 
		        catch(Exception e)
		       {}
		return START_NOT_STICKY;
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The refresh and auto-hide timers stop with the service, and so does the shake detector
		// when this popup was the last to take it.
		mHandler.removeCallbacks(mUpdateTimeTask);
		mHandler1.removeCallbacks(mRunnable);
		if(PopupModeActivity.shake_listener==this)
		{
			ShakeDetector.stop();
		}
	}

	  

	
	
	
	
	/**
	 * onScaleBegin seeds mW and mH from the video view's current size, and each onScale multiplies
	 * them by the step factor, truncating to int. For example, 400x300 at factor 1.1 becomes
	 * 440x330. A size is applied only if its width is over 100 dp and its height is under
	 * screenheight.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		
		private int mW, mH;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			if(h>w)
			{
			    if(mW>convertDpToPixels(100) && mH< screenheight)
			    {
			    	video_view.setFixedVideoSize(mW, mH);
				    params.width=mW;
				    params.height=mH;
					wm.updateViewLayout(myView, params);
			    }
				    
			}
		        else
		  {
		        	if(mW>convertDpToPixels(100) && mH< screenheight)
				    {
		        	video_view.setFixedVideoSize(mW, mH);
				    params.width=mW;
				    params.height=mH;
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

  
    /**
     * A confirmed single tap pushes the auto-hide back to 20 seconds from now and shows or hides
     * the controls.
     */
    private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
	
    	@Override
    	public boolean onSingleTapConfirmed(MotionEvent e) {
           	mHandler1.removeCallbacks(mRunnable);
            mHandler1.postDelayed(mRunnable, 20000);
        	togglevisibility();
 		    return true;
    	}

	}

	@Override
	public void OnShake() {
		// Runs only when the shake-to-shuffle setting is on, and then advances like the forward
		// button, wrapping from the last video to the first.
		if(settings.getShaketoShuffle()){	
			// check if next song is there or not
        
			if(currentSongIndex < (NewsMarathonHelper.original_array_videos.size()-1)){
	           	
	           	try{
		           	new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex+1).path;
					currentSongIndex = currentSongIndex + 1;
					previous_url_service3 = new_url1;
				    video_view.setVideoURI(Uri.parse(new_url1));
					seek_bar.setProgress(0);
					seek_bar.setMax(100);
					play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
			    }
				catch(Exception e){} 
			}else{
			 // play first video
		           	new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
		            currentSongIndex = 0;
					video_view.setVideoURI(Uri.parse(new_url1));
					previous_url_service3 = new_url1;
	        		seek_bar.setProgress(0);
	 				seek_bar.setMax(100);
	 				play_btn.setBackgroundResource(R.drawable.pause_1);
					video_view.start();
					updateProgressBar();
			}
		}
		

		
	}
	

}
