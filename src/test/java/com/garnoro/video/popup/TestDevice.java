/*
 * Gives Robolectric tests a controlled device. reset() must run before each test: it restores the
 * static flags and counters of the popup activity and services and the AppsSetting defaults. It
 * also registers an accelerometer, makes AsyncTask work run inline and empties the shared videos
 * list and requests map. giveVideos fills videos and registers VideoIndex under the MediaStore
 * authority, and VideoIndex builds each query's cursor from that list. shake, drag and pinch feed
 * sensor and touch events to the app, while serve and url run a local HTTP server whose hits are
 * counted in requests.
 */
package com.garnoro.video.popup;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import com.github.tbouron.shakedetector.library.ShakeDetector;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

/**
 * The device the tests give the app: its video index, its accelerometer and a feed server on this
 * machine. reset() puts the app's process-wide state back to a first start.
 */
final class TestDevice {
	/**
	 * Each entry is {file name, full path}; VideoIndex reads index 0 and 1.
	 */
	static final List<String[]> videos = new ArrayList<>();
	/**
	 * Concurrent because the server's handler writes it on the server's thread while the test
	 * reads it.
	 */
	static final Map<String, Integer> requests = new ConcurrentHashMap<>();

	static void reset() {
		PopupModeActivity.popup_servic1 = true;
		PopupModeActivity.popup_servic2 = false;
		PopupModeActivity.popup_servic3 = false;
		PopupModeActivity.counter = 0;
		PopupModeActivity.currentpos = 0;
		VideoPopupService1.start_service1 = 0;
		VideoPopupService2.start_service2 = 0;
		VideoPopupService3.start_service3 = 0;
		VideoPopupService4.start_service4 = 0;
		AppsSetting settings = AppsSetting.getSettings(RuntimeEnvironment.getApplication());
		settings.setMultipleView(true);
		settings.setShaketoShuffle(true);
		settings.setLog(false);
		ShakeDetector.destroy();
		// Without this sensor, getDefaultSensor in shake() and in the app would find no
		// accelerometer.
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The feed fetch runs at once instead of on a background thread that outlives the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		videos.clear();
		requests.clear();
	}

	/** Fills the device's video index with these file names under /sdcard/Movies. */
	static void giveVideos(String... names) {
		for (String name : names) {
			// For example "a.mp4" becomes {"a.mp4", "/sdcard/Movies/a.mp4"}.
			videos.add(new String[] { name, "/sdcard/Movies/" + name });
		}
		// The provider reads the static list at query time, so later calls still see every name
		// added so far.
		Robolectric.setupContentProvider(VideoIndex.class, MediaStore.AUTHORITY);
	}

	/** Shakes the device: each axis swings past the threshold three times each way. */
	static void shake() {
		Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 6; i++) {
			// i from 0 to 5 gives 5, -5, 5, -5, 5, -5 on all three axes.
			float g = i % 2 == 0 ? 5 : -5;
			// Timestamps rise from 1000 to 6000 so the events arrive in order.
			shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { g, g, g }).setTimestamp(1000L * (i + 1)).build());
		}
	}

	/** One finger: DOWN at the first point, MOVE through the others, UP at the last. */
	static void drag(View view, float... xy) {
		long t = SystemClock.uptimeMillis();
		// xy holds x,y pairs and needs an even length of at least 2, or the indexing runs past the
		// end.
		for (int i = 0; i < xy.length; i += 2) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			// i steps by 2, so points are 40 ms apart: three points give DOWN at t, MOVEs at t+40
			// and t+80, and UP at t+120.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, action, xy[i], xy[i + 1], 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * xy.length, MotionEvent.ACTION_UP,
				xy[xy.length - 2], xy[xy.length - 1], 0));
	}

	/** Two fingers on a horizontal line through (x, y), moving from one span apart to another. */
	static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(fingers(t, t, MotionEvent.ACTION_DOWN, x, y, fromSpan, 1));
		// The pointer index 1 in the action's index bits says the second finger is the one going
		// down.
		view.dispatchTouchEvent(fingers(t, t + 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, fromSpan, 2));
		for (int step = 1; step <= 4; step++) {
			// From 100 to 300 the moves go 150, 200, 250, 300, so the last move already sits at
			// toSpan.
			float span = fromSpan + (toSpan - fromSpan) * step / 4;
			view.dispatchTouchEvent(fingers(t, t + 10 + 20 * step, MotionEvent.ACTION_MOVE, x, y, span, 2));
		}
		// The second finger lifts first; the final UP then carries only finger 0.
		view.dispatchTouchEvent(fingers(t, t + 100, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, toSpan, 2));
		view.dispatchTouchEvent(fingers(t, t + 110, MotionEvent.ACTION_UP, x, y, toSpan, 1));
	}

	private static MotionEvent fingers(long down, long time, int action, float x, float y, float span, int count) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			// Fingers sit half a span either side of x: x=200 with span 100 gives 150 and 250.
			coords[i].x = x + (i == 0 ? -span / 2 : span / 2);
			coords[i].y = y;
		}
		// The touchscreen source marks these as finger touches rather than events from another
		// input device.
		return MotionEvent.obtain(down, time, action, count, properties, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
	}

	/** Serves these paths on 127.0.0.1 and counts the requests for each. */
	static HttpServer serve(Map<String, byte[]> pages) throws IOException {
		// Port 0 lets the system pick a free port, which url reads back.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Paths are counted even when they have no page and get a 404.
			requests.merge(path, 1, Integer::sum);
			byte[] body = pages.get(path);
			// A length of -1 sends no body, which suits the 404 case.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		return server;
	}

	static String url(HttpServer server, String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static SensorManager sensorManager() {
		return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
	}

	public static class VideoIndex extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// The cursor has exactly the columns asked for.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] video : videos) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					// The DATA column gets the path and every other column gets the file name.
					row[i] = projection[i].equals(MediaStore.Video.Media.DATA) ? video[1] : video[0];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The index is read-only: writes change nothing and report no rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
