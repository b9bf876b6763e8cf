/*
 * Queries the platform's external video index, sorted by display name, into the shared list
 * NewsMarathonHelper.original_array_videos and shows it through an adapter that displays each
 * entry's name. A tap stores that entry's path and index in the static fields and then opens
 * FullScreenPlayer.
 */
package com.garnoro.video.popup;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Lists the device's videos from the platform's video index into
 * NewsMarathonHelper.original_array_videos; a tap plays the video in FullScreenPlayer.
 */
public class FullScreenModeActivity extends ListActivity {
	public static String videourl;
	public static int currentpos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaced on each create, so the adapter and the click handler index the same entries.
		NewsMarathonHelper.original_array_videos = new ArrayList<>();
		// Columns 0 and 1 are the name and the path, in projection order.
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATA },
				null, null, MediaStore.Video.Media.DISPLAY_NAME);
		// A null cursor leaves the list empty and the screen shows no rows.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				NewsMarathonHelper.original_array_videos.add(new MediaObjects(cursor.getString(0), cursor.getString(1)));
			}
			cursor.close();
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
				NewsMarathonHelper.original_array_videos));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		videourl = NewsMarathonHelper.original_array_videos.get(position).path;
		currentpos = position;
		startActivity(new Intent(this, FullScreenPlayer.class));
	}
}
