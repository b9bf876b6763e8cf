/*
 * Starts at most one of four popup services, checked in order, choosing the first whose static
 * flag holds its ready value (100, 300, 500 or 1000). It moves that flag to its started value
 * before starting the service, so a repeated launch skips it, and then finishes without showing
 * anything.
 */
package com.garnoro.video.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MyServiceStart extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		if(VideoPopupService1.start_service1==100)
		{
			VideoPopupService1.start_service1=200;
			startService(new Intent(MyServiceStart.this, VideoPopupService1.class));
		}
		else if(VideoPopupService2.start_service2==300)
		{
			VideoPopupService2.start_service2=400;
			startService(new Intent(MyServiceStart.this, VideoPopupService2.class));
		}
		else if(VideoPopupService3.start_service3==500)
		{
			VideoPopupService3.start_service3=600;
			startService(new Intent(MyServiceStart.this, VideoPopupService3.class));
		}
		else if(VideoPopupService4.start_service4==1000)
		{
			VideoPopupService4.start_service4=2000;
			startService(new Intent(MyServiceStart.this, VideoPopupService4.class));
		}
		finish();
	}
}
