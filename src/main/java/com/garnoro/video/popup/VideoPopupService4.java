/*
 * Runs a floating video player in an overlay window that sits above other apps and plays items
 * from NewsMarathonHelper.original_array_videos. onCreate sets up the window parameters and calls
 * inflateview, which wires every control and adds the view to the window; onStartCommand then
 * installs the prepared listener that sizes the window to the video's shape and loads the first
 * URL. Forward, backword, completion, error and shake handling each move currentSongIndex, record
 * the URL in previous_url_service4 and restart the progress refresh. The static fields pos4,
 * start_service4 and previous_url_service4 outlive the service: minimizing saves them, and a later
 * start with start_service4 at 2000 resumes from them.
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

public class VideoPopupService4 extends Service implements ShakeDetector.OnShakeListener {

    /**
     * Playback position in milliseconds saved when the popup is minimized; a later start with
     * start_service4 at 2000 seeks back to it.
     */
    public static int pos4 = 0;
    private WindowManager wm;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * Height and width of the most recently prepared video. They pick the window shape, and h also
     * decides whether the error listener retries the same item.
     */
    int h;
    int w;
    private GestureDetector mGestureDetector;
    /**
     * Runs UpdateTimeTask every 100 ms to refresh the time labels and the seek bar.
     */
    private Handler mHandler = new Handler();
    /**
     * Runs LayoutTask, which hides the controls 20 seconds after the last tap or start.
     */
    private Handler mHandler1 = new Handler();
    int screenwidth;
    int screenheight;
    int screenhieght1;
    int screenhieght;
    int videowidth;
    int videoheight;
    LinearLayout bottom;
    RelativeLayout up_layout;
    RelativeLayout videofrm;
    Runnable mRunnable;
    /**
     * URL most recently chosen by forward, backword, completion, error or shake navigation.
     */
    public static String new_url1 = null;
    private Runnable mUpdateTimeTask;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    /**
     * Started on entering fullscreen and stopped on leaving it or on closing, so every exit path
     * checks flag_fullscreen first.
     */
    MyScreenOrientationEnforcer screenOrientationEnforcer;
    protected int id = 8;
    /**
     * True while the player is muted. The prepared listener in onStartCommand resets it to false
     * each time a video loads.
     */
    public boolean flag_volume;
    private Notification notification;
    /**
     * Start mode shared across service instances: minimizing sets 1000, onStartCommand resumes
     * saved playback on 2000 and then sets 3 so that resume happens once.
     */
    public static int start_service4;
    Button play, backword, forwd, cross, fullscreen, mini, sound, home, shuffle;
    SeekBar seek_bar;
    TextView currentTime, totaltime;
    private Utilities utils;
    Vodview video_view;
    public static String url_service4 = "";
    /**
     * Last URL loaded into the player. The sound button reloads it, a 2000 start resumes it, and
     * closing clears it to null.
     */
    public static String previous_url_service4;
    String url;
    private View myView;
    /**
     * Loaded in onCreate and read by OnShake to check whether shaking should skip to the next
     * video.
     */
    public static AppsSetting settings;

    /**
     * One layout object holds the popup's size and position for its whole life. Drag, pinch,
     * fullscreen and prepare all change this object and push it with updateViewLayout, so each one
     * starts from the others' latest values.
     */
    private WindowManager.LayoutParams params;

    @SuppressLint("RtlHardcoded")
    @Override
    public void onCreate() {
        super.onCreate();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        utils = new Utilities();
        // Settings are read before the shake listener is registered, so OnShake can use them as
        // soon as a shake arrives.
        settings=AppsSetting.getSettings(VideoPopupService4.this);
        // This service registers itself as the shake callback and publishes itself to
        // PopupModeActivity; onDestroy stops the detector only while that reference still points
        // here.
        ShakeDetector.create(this, this);
        PopupModeActivity.shake_listener = this;
        // Screen size is measured once here and then reused by fullscreen and pinch-resize, even
        // after the orientation changes.
        screenwidth = windowManager.getDefaultDisplay().getWidth();
        screenheight = windowManager.getDefaultDisplay().getHeight();
        screenOrientationEnforcer = new MyScreenOrientationEnforcer(this);

        // FLAG_NOT_FOCUSABLE keeps key input with the app behind the popup; the window starts as
        // WRAP_CONTENT until a video is prepared and sets a fixed size.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With this gravity, params.x counts from the left edge and params.y from the vertical
        // center, which is what the drag handler changes.
        params.gravity = Gravity.LEFT | Gravity.CENTER;

        wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        inflateview();
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        // From API 14 the service runs in the foreground under notification id 600, separate from
        // the id used by the minimize notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            Notification _notification = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.icon).setContentTitle("video_view Popup player").build();
            _notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(600, _notification);
        }
    }

    /**
     * Finds every control in the popup layout and attaches its listener, then adds the view to the
     * window manager. It must run before onStartCommand, which relies on video_view, mRunnable and
     * mUpdateTimeTask being set.
     */
    private void inflateview() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        myView = layoutInflater.inflate(R.layout.mypopup, null);
        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        video_view = (Vodview) myView.findViewById(R.id.myvodView1);
        bottom = (LinearLayout) myView.findViewById(R.id.bottom_layout);
        up_layout = (RelativeLayout) myView.findViewById(R.id.upper_layout);
        videofrm = (RelativeLayout) myView.findViewById(R.id.video_frm);
        seek_bar = (SeekBar) myView.findViewById(R.id.mplayer_seekbar);
        seek_bar.setProgress(0);
        seek_bar.setMax(100);
        play = (Button) myView.findViewById(R.id.play_btn);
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
        // Takes the starting index from the activity; this replaces the field's initial 0, because
        // field initializers run at construction, before onCreate.
        currentSongIndex = PopupModeActivity.currentpos;
        mUpdateTimeTask = new UpdateTimeTask();
        mRunnable = new LayoutTask();

        long totalDuration = video_view.getDuration();
        long currentDuration = video_view.getCurrentPosition();

        currentTime.setText(utils.milliSecondsToTimer(currentDuration));
        totaltime.setText(utils.milliSecondsToTimer(totalDuration));
        play.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The play icon shows the action the next tap will take: play_arrow while paused,
                // pause_1 while playing.
                if(video_view.isPlaying())
                {
                    play.setBackgroundResource(R.drawable.play_arrow);
                    video_view.pause();
                }
                else
                {
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                }
            }
        });
        fullscreen.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving fullscreen clears the fixed video size and restores the same portrait or
                // landscape size the prepared listener picks. Keep both places in step.
                if (flag_fullscreen) {
                    flag_fullscreen = false;
                    screenOrientationEnforcer.stop();
                    video_view.setFixedVideoSize(0, 0);
                    fullscreen.setBackgroundResource(R.drawable.scale);
                    // w and h come from the last prepare. Example: a 1280x720 video has w greater
                    // than h and gets the landscape size, 310x200 dp on API 14 and above.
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
                    // Entering fullscreen turns on the orientation enforcer and gives both the
                    // video and the window the screen size measured in onCreate.
                    flag_fullscreen = true;
                    screenOrientationEnforcer.start();
                    video_view.setFixedVideoSize(screenwidth, screenheight);
                    // The window takes screenheight as its width and screenwidth less 20 dp as its
                    // height, the onCreate measurements swapped.
                    params.height = screenwidth - convertDpToPixels(20);
                    params.width = screenheight;
                    fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
                    wm.updateViewLayout(myView, params);
                }
            }
        });
        // Closing cancels the auto-hide timer, drops the resume URL so nothing can be resumed
        // later, and updates the activity's shared popup counter before removing the window and
        // stopping.
        cross.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen) {
                    screenOrientationEnforcer.stop();
                }
                previous_url_service4 = null;
                // These two static activity fields are how PopupModeActivity learns that this
                // popup was closed.
                PopupModeActivity.flag_check_popup1 = 1;
                PopupModeActivity.counter--;
                wm.removeView(myView);
                stopSelf();

            }
        });
        // Minimizing saves the playback position and start_service4 at 1000, then posts a
        // notification whose tap opens MyServiceStart. All of this sits in one try block, so an
        // exception skips the remaining steps.
        mini.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mHandler1.removeCallbacks(mRunnable);
                if (flag_fullscreen) {
                    screenOrientationEnforcer.stop();
                }
                try {
                    Toast.makeText(VideoPopupService4.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
                    // Read before stopSelf and removeView while the player still holds a valid
                    // position.
                    pos4 = video_view.getCurrentPosition();
                    start_service4 = 1000;
                    foregroundNotification(1);
                    stopSelf();
                    wm.removeView(myView);
                } catch (Exception e) {

                }
            }
        });
        sound.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reloads the same URL at the current position so the next onPrepared can apply
                // the new volume; a null previous_url_service4 ends up in the empty catch.
                try {
                    int pos = video_view.getCurrentPosition();
                    video_view.setVideoURI(Uri.parse(previous_url_service4));
                    video_view.seekTo(pos);
                    video_view.start();
                } catch (Exception e) {
                }
                // This listener replaces the one set in onStartCommand for this one reload, then
                // hands it back, so later prepares resize the window and restore sound.
                video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // flag_volume true means muted, so this press restores sound. Example:
                        // after a normal load flag_volume is false, so the first press sets volume
                        // 0, shows the mute icon and sets it to true.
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
        // Opens HomeActivity in a new task, because a service has no activity task of its own,
        // then closes the popup. Unlike the close button it leaves previous_url_service4 and the
        // activity counters unchanged.
        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(VideoPopupService4.this, HomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                if (flag_fullscreen) {
                    screenOrientationEnforcer.stop();
                }
                stopSelf();
                wm.removeView(myView);
            }
        });
        // Moves to the next video, wrapping from the last index to 0. Example: with 5 videos and
        // index 4 the else branch plays index 0.
        forwd.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The index changes only after get succeeds, so if loading fails it stays where it
                // was.
                if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                        currentSongIndex = currentSongIndex + 1;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        play.setBackgroundResource(R.drawable.pause_1);
                        video_view.start();
                        updateProgressBar();

                    } catch (Exception e) {
                    }

                } else {
                    // The wrap branch has no try block, so its exceptions are not caught here.
                    new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
                    currentSongIndex = 0;
                    video_view.setVideoURI(Uri.parse(new_url1));
                    previous_url_service4 = new_url1;
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();

                }

            }
        });
        // Moves to the previous video, wrapping from index 0 to the last item.
        backword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // After a playback error the index was already advanced past the failed item. One
                // extra step back on the next press makes "previous" land before that item.
                if (errorget == 2) {
                    currentSongIndex = currentSongIndex - 1;
                    errorget = 1;
                }
                // Example: errorget is 2 after an error moved index 2 to 3; the extra step makes
                // it 2, and this branch then plays index 1.
                if (currentSongIndex > 0) {
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex - 1).path;
                        currentSongIndex = currentSongIndex - 1;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        play.setBackgroundResource(R.drawable.pause_1);
                        updateProgressBar();
                    } catch (Exception e) {
                    }

                } else {
                    // At index 0 the last video is loaded and the index is set to size minus 1
                    // only after playback starts.
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(NewsMarathonHelper.original_array_videos.size() - 1).path;
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(Uri.parse(new_url1));
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        updateProgressBar();
                        currentSongIndex = NewsMarathonHelper.original_array_videos.size() - 1;

                    } catch (Exception e) {
                    }
                }

            }
        });
        // Changes only the isShuffle flag and its icon; the completion listener reads that flag to
        // decide whether playback continues.
        shuffle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                if (isShuffle) {
                    isShuffle = false;
                    shuffle.setBackgroundResource(R.drawable.shuffle_pop);
                    Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
                } else {
                    isShuffle = true;
                    shuffle.setBackgroundResource(R.drawable.popup_tab_shuffle_blue);
                    Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // With isShuffle on, the end of a video loads the next index in order, wrapping to 0 after
        // the last. With it off, playback stops and the play icon shows.
        video_view.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                if (isShuffle) {
                    if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                        try {
                            new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                            currentSongIndex = currentSongIndex + 1;
                            previous_url_service4 = new_url1;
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
                            previous_url_service4 = new_url1;
                            video_view.setVideoURI(Uri.parse(new_url1));
                            seek_bar.setProgress(0);
                            seek_bar.setMax(100);
                            video_view.start();
                            updateProgressBar();
                        } catch (Exception e) {
                        }
                    }
                }
                // The icon follows isShuffle rather than the player state, because only shuffle
                // mode starts another video here.
                if(isShuffle) {
                    play.setBackgroundResource(R.drawable.pause_1);

                } else {
                    play.setBackgroundResource(R.drawable.play_arrow);
                }
            }
        });
        // Any playback error sets errorget to 2 so the next backword press steps back one extra
        // place.
        video_view.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                errorget = 2;
                // A video 1080 px high is retried once at the same index. Any other height skips to
                // the next item, and on the last item the popup closes.
                if (h == 1080) {
                    // h is cleared before the retry. If the retry fails before a new prepare sets
                    // h, the next error takes the skip branch instead of looping.
                    h = 0;
                    // retry the current video
                    try {
                        new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex).path;
                        Uri uri = Uri.parse(new_url1);
                        previous_url_service4 = new_url1;
                        video_view.setVideoURI(uri);
                        seek_bar.setProgress(0);
                        seek_bar.setMax(100);
                        video_view.start();
                        updateProgressBar();
                    } catch (Exception e) {
                    }
                } else {
                    if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                        try {
                            new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                            currentSongIndex = currentSongIndex + 1;
                            Uri uri = Uri.parse(new_url1);
                            previous_url_service4 = new_url1;
                            video_view.setVideoURI(uri);
                            seek_bar.setProgress(0);
                            seek_bar.setMax(100);
                            video_view.start();
                            updateProgressBar();

                        } catch (Exception e) {
                        }
                    } else {
                        previous_url_service4 = null;
                        stopSelf();
                        wm.removeView(myView);

                    }
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });



        mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
        // One touch listener drives three things: taps through mGestureDetector, pinches through
        // mScaleGestureDetector, and dragging of the window.
        myView.setOnTouchListener(new View.OnTouchListener() {
            // This is the same object as params, so dragging moves the window that resize and
            // fullscreen also change.
            WindowManager.LayoutParams updatedParameters = params;
            double x;
            double y;
            double pressedX;
            double pressedY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event before the drag logic, so a tap or pinch can also
                // move the window slightly.
                mGestureDetector.onTouchEvent(event);
                mScaleGestureDetector.onTouchEvent(event);
                switch (event.getAction()) {
                    // Records the window origin and the raw screen touch point; each later move is
                    // applied as an offset from these.
                    case MotionEvent.ACTION_DOWN:
                        x = updatedParameters.x;
                        y = updatedParameters.y;

                        pressedX = event.getRawX();
                        pressedY = event.getRawY();
                        break;
                    // Example: window x 40, pressed at raw x 300, finger now at 350, new x is 40 +
                    // 50 = 90.
                    case MotionEvent.ACTION_MOVE:
                        updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                        updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

                        wm.updateViewLayout(myView, updatedParameters);
                        break;
                    default:
                        break;
                }
                // Returns false and does not consume the event, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // The seek bar runs 0 to 100 and is filled by UpdateTimeTask from the playback percentage;
        // dragging converts it back to milliseconds through Utilities.
        seek_bar
                .setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
                    // The refresh is stopped before seeking and started again after, so it cannot
                    // fight the seek.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                        int totalDuration1 = video_view.getDuration();
                        int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration1);
                        video_view.seekTo(currentPosition);
                        updateProgressBar();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        mHandler.removeCallbacks(mUpdateTimeTask);
                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {
                    }

                });
        // If the overlay cannot be added, for example without permission to draw over other apps,
        // the service stops itself.
        try {
            wm.addView(myView, params);
        } catch (Exception e) {
            stopSelf();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Rounds dp to the nearest pixel. Example: 225 dp at density 1.5 gives 337.5 + 0.5 = 338 px.
     */
    public int convertDpToPixels(int input) {
        return (int) ((input * getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Starts the refresh chain; UpdateTimeTask then reposts itself. Each call posts one more run,
     * and removeCallbacks removes every pending run of the task.
     */
    public void updateProgressBar() {
        mHandler.postDelayed(mUpdateTimeTask, 100);
    }

    /**
     * Position in NewsMarathonHelper.original_array_videos. Every navigation path reads and
     * updates it.
     */
    private int currentSongIndex = 0;
    /**
     * Read only by the completion listener.
     */
    private boolean isShuffle = false;
    /**
     * 1 normally; 2 after a playback error until the next backword press consumes it.
     */
    private int errorget = 1;

    /**
     * A confirmed single tap restarts the 20-second auto-hide countdown and toggles the controls.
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

    /**
     * Both bars are hidden only when both are showing; any other state shows both, so a mixed
     * state ends up visible.
     */
    private void togglevisibility() {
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

    /**
     * Posts an ongoing notification under this.id (8) that clears itself when tapped and leads
     * back to the popup through notificationIntent. The newId argument is not read.
     */
    private void foregroundNotification(int newId) {
        this.notification = new Notification(R.drawable.icon,
                "click open popup", System.currentTimeMillis());
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.setLatestEventInfo(getApplicationContext(),
                "open popup video_view", "open popup video_view",
                notificationIntent());
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.notify(this.id, notification);
    }

    /**
     * Request code 7 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every minimize and
     * updates its intent.
     */
    private PendingIntent notificationIntent() {
        Intent intent = new Intent(this, MyServiceStart.class);
        return PendingIntent.getActivity(this, 7, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    public static String videourl;

    boolean cancelNotification = false;
    boolean foreground = false;

    /**
     * Runs after onCreate and inflateview. It reads the mode, starts the auto-hide timer, installs
     * the prepared listener and loads a URL. START_NOT_STICKY means the system does not restart
     * the service by itself if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        // "popup" mode takes the URL from NewsMarathonHelper; any other value takes it from
        // FullScreenPlayer.
        PopupMode = intent.getStringExtra("mode");
        try {
            // The 20-second auto-hide countdown starts here, so the controls begin visible.
            mHandler1.postDelayed(mRunnable, 20000);
        } catch (Exception e) {

        }

        // Kept in mPreparedListener so the sound button's one-time listener can hand control back
        // to it.
        video_view.setOnPreparedListener(mPreparedListener = new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                h = mp.getVideoHeight();
                w = mp.getVideoWidth();
                // Portrait or square video gets 225x330 dp; landscape gets 310x200 dp, or 300x210
                // dp before API 14.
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
                // Every new prepare restores full volume and the unmuted icon, so a mute does not
                // carry over to the next video.
                mp.setVolume(100, 100);
                sound.setBackgroundResource(R.drawable.volume_icon);
                flag_volume = false;
            }
        });
        try {
            // A 2000 start resumes the saved URL at pos4; otherwise the URL comes from the source
            // chosen by the mode.
            if (start_service4 == 2000) {
                video_view.setVideoURI(Uri.parse(previous_url_service4));
                video_view.seekTo(pos4);
                video_view.start();
                updateProgressBar();
            } else {
                if (PopupMode.equals("popup")) {
                    String url = NewsMarathonHelper.videourl;
                    previous_url_service4 = url;
                    url_service4 = url;
                    video_view.setVideoURI(Uri.parse(url));
                } else {
                    String url = FullScreenPlayer.url;
                    previous_url_service4 = url;
                    url_service4 = url;
                    video_view.setVideoURI(Uri.parse(url));
                }
            }
        } catch (Exception e) {

        }

        try {
            // Consumes the resume flag; the resume branch above already started playback.
            if (start_service4 == 2000) {
                start_service4 = 3;
            } else {
                if (PopupMode.equals("popup")) {
                    video_view.start();
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    updateProgressBar();
                } else {
                    // Continues from the fullscreen player's current position, so handing off to
                    // the popup does not restart the video.
                    video_view.seekTo(FullScreenPlayer.video.getCurrentPosition());
                    video_view.start();
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    updateProgressBar();
                }
            }
        } catch (Exception e) {

        }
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

    /**
     * Auto-hide task: it hides the controls only when both bars are visible, so it never shows
     * controls that a tap has hidden.
     */
    class LayoutTask implements Runnable {
        @Override
        public void run() {
            if (up_layout.isShown() && bottom.isShown()) {
                togglevisibility();
            }
        }
    }

    /**
     * Pinch-resize keeps its own running width and height, starting from the video view's size
     * when the pinch begins.
     */
    private class MyScaleGestureListener implements
            ScaleGestureDetector.OnScaleGestureListener {


        /**
         * Running width and height for the current pinch. Each onScale multiplies them, so the
         * factors compound.
         */
        private int mW;
        private int mH;

        /**
         * Example: starting at 600x400 px, a factor of 1.1 gives 660x440. The new size applies
         * only if the width stays above 100 dp and the height below screenheight.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mW *= detector.getScaleFactor();
            mH *= detector.getScaleFactor();
            // The running size keeps scaling even when a step is rejected, so a pinch past a limit
            // must come back inside it before the window changes again.
            if (h > w) {
                if (mW > convertDpToPixels(100)
                        && mH < screenheight) {
                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }
            } else {
                if (mW > convertDpToPixels(100)
                        && mH < screenheight) {
                    video_view.setFixedVideoSize(mW, mH);
                    params.width = mW;
                    params.height = mH;
                    wm.updateViewLayout(myView, params);
                }
            }
            return true;
        }

        /**
         * Reads the view's current size at the start of each pinch, so earlier pinches or
         * fullscreen are taken into account.
         */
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
     * Mode extra from the starting intent; it is read again only within onStartCommand.
     */
    String PopupMode = "";

    /**
     * Read by the fullscreen toggle and by each exit path that must stop the orientation enforcer.
     */
    boolean flag_fullscreen = false;

    /**
     * Self-repeating task: each run updates both time labels and sets the seek bar to the playback
     * percentage from Utilities.
     */
    class UpdateTimeTask implements Runnable {

        @Override
        public void run() {
            long totalDuration = video_view.getDuration();
            long currentDuration = video_view.getCurrentPosition();
            totaltime.setText(utils.milliSecondsToTimer(totalDuration));
            currentTime.setText(utils.milliSecondsToTimer(currentDuration));
            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
            seek_bar.setProgress(progress);
            // Reposting makes the refresh continuous until removeCallbacks stops it.
            mHandler.postDelayed(this, 100);

        }
    }

    /**
     * When enabled in the settings, a shake plays the next video, wrapping to index 0, the same as
     * the forward button.
     */
    @Override
    public void OnShake() {
        if (settings.getShaketoShuffle()) {
            if (currentSongIndex < (NewsMarathonHelper.original_array_videos.size() - 1)) {
                try {
                    new_url1 = NewsMarathonHelper.original_array_videos.get(currentSongIndex + 1).path;
                    currentSongIndex = currentSongIndex + 1;
                    previous_url_service4 = new_url1;
                    video_view.setVideoURI(Uri.parse(new_url1));
                    seek_bar.setProgress(0);
                    seek_bar.setMax(100);
                    play.setBackgroundResource(R.drawable.pause_1);
                    video_view.start();
                    updateProgressBar();

                } catch (Exception e) {
                }

            } else {
                new_url1 = NewsMarathonHelper.original_array_videos.get(0).path;
                currentSongIndex = 0;
                video_view.setVideoURI(Uri.parse(new_url1));
                previous_url_service4 = new_url1;
                seek_bar.setProgress(0);
                seek_bar.setMax(100);
                play.setBackgroundResource(R.drawable.pause_1);
                video_view.start();
                updateProgressBar();

            }
        }

    }

}
