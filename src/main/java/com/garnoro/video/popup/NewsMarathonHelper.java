/*
 * Application subclass holding static values shared across the process: the original and shuffled
 * video lists, font asset paths, the interstitial ad unit, Play Store link prefixes, the two
 * promo-list endpoints that HomeActivity fetches, a popup count and a current video URL.
 */
package com.garnoro.video.popup;

import android.app.Application;

import java.util.ArrayList;

public class NewsMarathonHelper extends Application{	
	public static ArrayList<MediaObjects> original_array_videos;
	public static ArrayList<MediaObjects> suffle_array_videos;
	public static String roboto_font_path="Roboto-Regular.ttf";
	public static String app_font_path="Roboto_Regular.ttf";
	public static String admob_interstial_ad_unit="ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	public static String rate_url = "https://play.google.com/store/apps/details?id=";
	public static String more_url = "https://play.google.com/store/apps/developer?id=Example+Developer";
	public static String home_static_left_url = "http://apps.example/2016/VideoPopUpPlayer/home_static_left.php";
	public static String home_static_right_url = "http://apps.example/2016/VideoPopUpPlayer/home_static_right.php";
	
	public static int video_popup_count=1;
	public static String videourl=null;
}
