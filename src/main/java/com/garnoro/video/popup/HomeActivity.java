/*
 * Home screen with three buttons that open full-screen mode, popup mode or settings, a banner ad,
 * a preloaded interstitial, and a bottom strip that promotes two other apps. When online, setview
 * starts GetHomeStaticLeftTask, which downloads a JSON list, drops this app's own package and
 * posts message 0 to data_handler. On the main thread, the handler picks one random entry for the
 * left slot and only then starts GetHomeStaticRightTask, whose message 1 fills the right slot the
 * same way. Each slot's click opens a confirmation dialog before going to the Play Store, and
 * pressing back opens the exit list screen.
 */
package com.garnoro.video.popup;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.homestatic.HomeStaticLeftClass;
import com.homestatic.HomeStaticRightClass;
import com.garnoro.video.popup.exit.ExitListActivity;
import com.garnoro.video.popup.exit.PolicyWebActivity;
import com.garnoro.video.popup.exit.RestClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity{
	ImageView popup_mode, fullscreen_mode, setting;	
	RelativeLayout rel_home_static_main,rel_home_static_left,rel_home_static_right;
	TextView txt_ads_header, txt_ads_footer, txt_home_static_left, txt_home_static_right;
	Button btn_ad_yes, btn_ad_no;
	ImageView img_home_static_left,img_home_static_right;
	
	/**
	 * Name, package and icon URL of the entry shown in each slot. data_handler writes them and the
	 * slot click listeners read them.
	 */
	String static_left_app_name, static_left_app_pakage, static_left_app_icon_url, static_right_app_name,static_right_app_pakage, static_right_app_icon_url;
	
	TextView txt_ad_header, txt_ad_message;
	/**
	 * app_pakage_name is set in each task's onPreExecute on the main thread, before doInBackground
	 * reads it; ad_header and ad_message hold the dialog's current texts.
	 */
	String app_pakage_name,ad_header, ad_message;
	Typeface font_type;
	
	/**
	 * A new dialog is assigned on every GotoAppStoreDialog call, and the button listeners dismiss
	 * whichever dialog this field holds when they are clicked.
	 */
	Dialog ad_conform_dialog;
	GetHomeStaticLeftTask get_home_static_left_task;
	GetHomeStaticRightTask get_home_static_right_task;
	
	/**
	 * Filled on a background thread by GetHomeStaticLeftTask and read on the main thread by
	 * data_handler after message 0; each run clears it first.
	 */
	ArrayList<HomeStaticLeftClass> array_home_static_left=new ArrayList<>();
	HomeStaticLeftClass home_static_left_data;
	
	ArrayList<HomeStaticRightClass> array_home_static_right=new ArrayList<>();
	HomeStaticRightClass home_static_right_data;
	
	DisplayImageOptions image_loader_options;
  	
	protected ImageLoader image_loader = ImageLoader.getInstance();
	
	AdView admob_banner_view;
	AdRequest banner_adRequest;
	InterstitialAd admob_interstitial;
	AdRequest interstial_adRequest;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setview();
	}
	void setview(){
		setContentView(R.layout.activity_home);     
		font_type = Typeface.createFromAsset(getAssets(), NewsMarathonHelper.roboto_font_path);
		
		// Must run before data_handler calls displayImage. The same placeholder is used while
		// loading, for an empty URI and on failure, and images are cached in memory and on disk
		// and decoded as RGB_565.
		image_loader.init(ImageLoaderConfiguration.createDefault(this));
		image_loader_options=new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.exit_sample_loading)
		.showImageForEmptyUri(R.drawable.exit_sample_loading)
		.showImageOnFail(R.drawable.exit_sample_loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .build();
			
		// font_type must already be loaded because the strip's labels use it, and the strip is
		// hidden before any fetch can make it visible.
		setupBottomView();
		LoadAd();
		
		// Only the left fetch starts here; the right one is chained from data_handler's case 0.
		if(NewsMarathonClass.isOnline(HomeActivity.this)){
			get_home_static_left_task = new GetHomeStaticLeftTask();
	  		get_home_static_left_task.execute();
		}
	
		popup_mode = (ImageView) findViewById(R.id.popup_firstscreen_btn);
		fullscreen_mode = (ImageView) findViewById(R.id.fullscreen_fistscreen_btn);
		setting = (ImageView) findViewById(R.id.setting_btn);
		
		// Each button plays the viewpush animation on itself and opens its screen at once, without
		// waiting for the animation to end.
		fullscreen_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation objAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.viewpush);
				v.startAnimation(objAnimation);
				FullScreenMode();
			}
		});
		popup_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation objAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.viewpush);
				v.startAnimation(objAnimation);
				PopupMode();
			}
		});
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation objAnimation = AnimationUtils.loadAnimation(HomeActivity.this, R.anim.viewpush);
				v.startAnimation(objAnimation);
				Settings();
			}
		});
	}
	/**
	 * Loads the banner into the layout's AdView and requests an interstitial with the unit from
	 * NewsMarathonHelper; any exception during setup is printed and swallowed, so the screen still
	 * opens.
	 */
	private void LoadAd(){
        try{
              admob_banner_view = (AdView) findViewById(R.id.banner_ad);
              banner_adRequest = new AdRequest.Builder().build();
              admob_banner_view.loadAd(banner_adRequest);
              admob_interstitial = new InterstitialAd(this);
              admob_interstitial.setAdUnitId(NewsMarathonHelper.admob_interstial_ad_unit);
              interstial_adRequest = new AdRequest.Builder().build();
              admob_interstitial.loadAd(interstial_adRequest);
              // The callbacks do no extra work, and onAdClosed only defers to the base class.
              admob_interstitial.setAdListener(new AdListener() {
                  @Override
                  public void onAdLoaded() {
                  }

                  @Override
                  public void onAdFailedToLoad(int errorCode) {
                  }

                  @Override
                  public void onAdClosed() {
                      super.onAdClosed();
                  }
              });
        } catch (Exception e) {
              e.printStackTrace();
        }
	}

	protected void Settings(){
		startActivity(new Intent(HomeActivity.this, SettingsActivity.class));
	}
	
	/**
	 * Passes the extra popupmode=popup to PopupModeActivity; FullScreenMode below does the same
	 * with fullscreenmode=fullscreen.
	 */
	protected void PopupMode() {
		Intent in = new Intent(HomeActivity.this, PopupModeActivity.class);
		in.putExtra("popupmode", "popup");
		startActivity(in);
	}
	protected void FullScreenMode() {
		Intent in = new Intent(HomeActivity.this,FullScreenModeActivity.class);
		in.putExtra("fullscreenmode", "fullscreen");
		startActivity(in);
	}
	private void setupBottomView() {
		rel_home_static_main=(RelativeLayout) findViewById(R.id.home_static_layout);
		
		rel_home_static_left=(RelativeLayout) findViewById(R.id.homestatic_app_layout_1);
		img_home_static_left = (ImageView) findViewById(R.id.homestatic_img_icon_1);
		txt_home_static_left = (TextView) findViewById(R.id.homestatic_txt_app_name_1);
		
		rel_home_static_right=(RelativeLayout) findViewById(R.id.homestatic_app_layout_2);
		img_home_static_right = (ImageView) findViewById(R.id.homestatic_img_icon_2);
		txt_home_static_right = (TextView) findViewById(R.id.homestatic_txt_app_name_2);
		
		txt_ads_header = (TextView) findViewById(R.id.homestatic_lbl_header);
		txt_ads_footer = (TextView) findViewById(R.id.homestatic_lbl_footer);
		
		txt_ads_header.setTypeface(font_type);
		txt_ads_footer.setTypeface(font_type);
		txt_home_static_left.setTypeface(font_type);
		txt_home_static_right.setTypeface(font_type);
		
		// The strip and both slots start hidden; data_handler shows a slot only when its chosen
		// entry has a non-empty icon URL.
		rel_home_static_main.setVisibility(View.GONE);
		rel_home_static_left.setVisibility(View.GONE);
		rel_home_static_right.setVisibility(View.GONE);
		
		// Pulses the icon between full and 90% size around its centre: each 600 ms linear pass is
		// reversed and repeated without end.
		Animation anim_image_left = new ScaleAnimation(
				1.00f, 0.90f, // Start and end values for the X axis scaling
				1.00f, 0.90f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		img_home_static_left.startAnimation(anim_image_left);
		anim_image_left.setDuration(600);
		anim_image_left.setInterpolator(new LinearInterpolator());
		anim_image_left.setRepeatCount(Animation.INFINITE);
		anim_image_left.setRepeatMode(Animation.REVERSE);
		
		Animation anim_image_right = new ScaleAnimation(
				1.00f, 0.90f, // Start and end values for the X axis scaling
				1.00f, 0.90f, // Start and end values for the Y axis scaling
				Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
				Animation.RELATIVE_TO_SELF, 0.5f);// Pivot point of Y scaling
		img_home_static_right.startAnimation(anim_image_right);
		anim_image_right.setDuration(600);
		anim_image_right.setInterpolator(new LinearInterpolator());
		anim_image_right.setRepeatCount(Animation.INFINITE);
		anim_image_right.setRepeatMode(Animation.REVERSE);
		
		// The slot becomes visible only after data_handler has stored its name and package, so
		// these fields are set by the time it can be clicked.
		rel_home_static_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String app_name=static_left_app_name.trim();
				String app_pakage=static_left_app_pakage.trim();
				GotoAppStoreDialog(app_name,app_pakage);
			}
		});
		rel_home_static_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String app_name=static_right_app_name.trim();
				String app_pakage=static_right_app_pakage.trim();
				GotoAppStoreDialog(app_name,app_pakage);
			}
		});
		// The footer label opens PolicyWebActivity.
		txt_ads_footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(HomeActivity.this, PolicyWebActivity.class);
				startActivity(browserIntent);
			}
		});
	}
	/**
	 * Builds a new untitled dialog on each call, with the app name as its header; Yes opens the
	 * store page for pakageName and No only closes the dialog.
	 */
	public void GotoAppStoreDialog(String appName, String pakageName) {
		ad_conform_dialog = new Dialog(HomeActivity.this, R.style.TransparentBackground);
		ad_conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ad_conform_dialog.setContentView(R.layout.dialog_conform_playstore);
		btn_ad_yes = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_yes);
		btn_ad_no = (Button) ad_conform_dialog.findViewById(R.id.dialog_clear_btn_no);
		txt_ad_header = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_header);
		txt_ad_message = (TextView) ad_conform_dialog.findViewById(R.id.dialog_clear_txt_message);
		Typeface font_type = Typeface.createFromAsset(getAssets(), NewsMarathonHelper.roboto_font_path);
		btn_ad_yes.setTypeface(font_type);
		btn_ad_no.setTypeface(font_type);
		txt_ad_header.setTypeface(font_type);
		txt_ad_message.setTypeface(font_type);
		ad_header=appName;
		ad_message="Are you sure you want to open "+appName+" in Play Store?";
		txt_ad_header.setText(ad_header);
		txt_ad_message.setText(ad_message);
		btn_ad_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				try{
					// Tries the market scheme first; if no activity handles it,
					// ActivityNotFoundException falls back to the web store page with the same id,
					// and the dialog is dismissed on either path.
					HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+pakageName)));
					ad_conform_dialog.dismiss();
				}
				catch (ActivityNotFoundException anfe) {
					HomeActivity.this.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="+pakageName)));
					ad_conform_dialog.dismiss();
				}
			}
		});
		btn_ad_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ad_conform_dialog.dismiss();
			}
		});
		ad_conform_dialog.show();
	}
	@Override
    public void onBackPressed() {
		super.onBackPressed();
		ExitScreen();
    }
	private void ExitScreen() {
		Intent i = new Intent(HomeActivity.this, ExitListActivity.class);
		startActivity(i);
	}
	/**
	 * Runs its network work on a background thread, so it does not touch views and reports only
	 * through data_handler messages; its onPostExecute is empty.
	 */
	public class GetHomeStaticLeftTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			// Read on the main thread before the background work starts, so that doInBackground
			// can compare each entry's package with it.
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}
		@Override
		public String doInBackground(String... args) {
			try{
				// Cleared first so that a repeated run does not append to an earlier list.
				array_home_static_left.clear();
				RestClient client = new RestClient(NewsMarathonHelper.home_static_left_url);
				client.execute(0);
				// Expects a JSON object whose "data" array holds objects with app_name,
				// package_name and app_icon; optString yields an empty string for a missing key.
				String responseString = client.getResponse();
				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				// Message 99 marks a missing or unparsable response, and data_handler has no case
				// for it.
				if (jsonResultObj == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if (jsonResultArr == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					home_static_left_data = new HomeStaticLeftClass();
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					// Entries carrying this app's own package are skipped, so the app never
					// promotes itself; for example, three entries with one own-package match leave
					// two in the list.
					if(!app_pakage_name.equals(pakage_name)){
						home_static_left_data.app_name = app_name;
						home_static_left_data.app_pakage_name = pakage_name;
						home_static_left_data.app_icon_url = icon_url;
						array_home_static_left.add(home_static_left_data);
					}
				}
				// Message 0 tells data_handler that the left list is ready; an exception thrown
				// above skips this message and is only printed.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {}
	}
	/**
	 * Follows the same flow as the left task, but against home_static_right_url, filling
	 * array_home_static_right and posting message 1.
	 */
	public class GetHomeStaticRightTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			app_pakage_name = getApplicationContext().getPackageName().trim();
		}
		@Override
		public String doInBackground(String... args) {
			try{
				array_home_static_right.clear();
				RestClient client = new RestClient(NewsMarathonHelper.home_static_right_url);
				client.execute(0);
				String responseString = client.getResponse();
				JSONObject jsonResultObj = null;
				try {
					jsonResultObj = new JSONObject(responseString);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
				}
				if (jsonResultObj == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));
				JSONArray jsonResultArr = jsonResultObj.optJSONArray("data");
				if (jsonResultArr == null)
					data_handler.sendMessage(data_handler.obtainMessage(99));
				for (int i = 0; i < jsonResultArr.length(); i++) {
					JSONObject jsonObj = jsonResultArr.optJSONObject(i);
					home_static_right_data = new HomeStaticRightClass();
					String app_name = jsonObj.optString("app_name");
					String pakage_name = jsonObj.optString("package_name");
					String icon_url = jsonObj.optString("app_icon");
					if(!app_pakage_name.equals(pakage_name)){
						home_static_right_data.app_name = app_name;
						home_static_right_data.app_pakage_name = pakage_name;
						home_static_right_data.app_icon_url = icon_url;
						array_home_static_right.add(home_static_right_data);
					}
				}
				data_handler.sendMessage(data_handler.obtainMessage(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {}
	}
	// 0: left list loaded, 1: right list loaded
	private Handler data_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the looper of the thread that constructs the activity, which
			// is the main thread, so these cases can update views.
			switch (msg.what) {
			case 0:
			  	// An empty list hides the left slot and leaves the main strip's visibility
			  	// unchanged.
			  	if (array_home_static_left.size() > 0) {
			  		rel_home_static_main.setVisibility(View.VISIBLE);
					int min = 0;
					int max = array_home_static_left.size() - 1;
					Random random = new Random();
					// max - min + 1 equals the list size, so this draws an index from 0 to size-1;
					// with 3 entries, nextInt(3) gives 0, 1 or 2.
					int i = random.nextInt(max - min + 1) + min;
					Log.e("Left Random No ::", String.valueOf(i));
					static_left_app_name=array_home_static_left.get(i).app_name.trim();
					static_left_app_pakage=array_home_static_left.get(i).app_pakage_name.trim();
					static_left_app_icon_url=array_home_static_left.get(i).app_icon_url.trim();
					txt_home_static_left.setText(static_left_app_name);
					// The slot is shown only when the chosen entry has an icon URL; the name text
					// is set either way.
					if(static_left_app_icon_url.length()>0){
						rel_home_static_left.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_left_app_icon_url, img_home_static_left, image_loader_options);
					} else{
						rel_home_static_left.setVisibility(View.GONE);
					}
				} else{
					rel_home_static_left.setVisibility(View.GONE);
				}
			  	// The right fetch starts here whether or not the left list had entries, so the two
			  	// requests never overlap.
			  	if(NewsMarathonClass.isOnline(HomeActivity.this)){
					get_home_static_right_task = new GetHomeStaticRightTask();
					get_home_static_right_task.execute();
				}
				break;
			case 1:
				// Mirrors case 0 for the right slot, and no further fetch is started after it.
				if (array_home_static_right.size() > 0) {
					rel_home_static_main.setVisibility(View.VISIBLE);
					int min = 0;
					int max = array_home_static_right.size() - 1;
					Random random = new Random();
					int i = random.nextInt(max - min + 1) + min;
					Log.e("Right Random No ::", String.valueOf(i));
					static_right_app_name=array_home_static_right.get(i).app_name.trim();
					static_right_app_pakage=array_home_static_right.get(i).app_pakage_name.trim();
					static_right_app_icon_url=array_home_static_right.get(i).app_icon_url.trim();
					txt_home_static_right.setText(static_right_app_name);
					if(static_right_app_icon_url.length()>0){
						rel_home_static_right.setVisibility(View.VISIBLE);
						image_loader.displayImage(static_right_app_icon_url, img_home_static_right, image_loader_options);
					} else{
						rel_home_static_right.setVisibility(View.GONE);
					}
				} else{
					rel_home_static_right.setVisibility(View.GONE);
				}
				break;
			}
		}
	};
}
