/*
 * Stores three boolean options in the private SharedPreferences file "videosettings": multiple
 * view and shake to shuffle default to true, and logging defaults to false. getSettings lazily
 * creates one shared instance from the first Context it receives, and ignores the Context on later
 * calls.
 */
package com.garnoro.video.popup;

import android.content.Context;
import android.content.SharedPreferences;

public class AppsSetting {
	private static AppsSetting settings;
		private SharedPreferences appSharedPrefs;
		private SharedPreferences.Editor prefsEditor;
		private String VIDEO_TEXT_SETTINGS="videosettings";
		private String multipleview="multipleview";
		private String shaketoshuffle="shaketoshuffle";
		private String log_flag="log_flag";
		
		
		public AppsSetting(Context ctx) 
		{
			// The editor is created once here and reused by every setter.
			appSharedPrefs = ctx.getSharedPreferences(VIDEO_TEXT_SETTINGS, Context.MODE_PRIVATE);
			prefsEditor = appSharedPrefs.edit();
		}
		public static AppsSetting getSettings(Context ctx) 
		{
			if (settings == null) 
			{
				settings = new AppsSetting(ctx); 
			}
			return settings;
		}
		public void setMultipleView(boolean MultipleView)
		{
			// commit writes synchronously, so the value is stored before the setter returns.
			prefsEditor.putBoolean(multipleview, MultipleView).commit();
		}	
		public boolean getMultipleView()
		{
			return appSharedPrefs.getBoolean(multipleview, true);
		}	
		public void setShaketoShuffle(boolean ShaketoShuffle){
			prefsEditor.putBoolean(shaketoshuffle,ShaketoShuffle).commit();
		}
		public boolean getShaketoShuffle(){
			return  appSharedPrefs.getBoolean(shaketoshuffle, true);
		}
		public void setLog(boolean log)
		{
			prefsEditor.putBoolean(log_flag, log).commit();
		}
		public boolean getLog()
		{
			return appSharedPrefs.getBoolean(log_flag, false);
		}
}
