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
import android.provider.MediaStore;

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
	static final List<String[]> videos = new ArrayList<>();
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
		shadowOf(sensorManager()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The feed fetch runs at once instead of on a background thread that outlives the test.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		videos.clear();
		requests.clear();
	}

	/** Fills the device's video index with these file names under /sdcard/Movies. */
	static void giveVideos(String... names) {
		for (String name : names) {
			videos.add(new String[] { name, "/sdcard/Movies/" + name });
		}
		Robolectric.setupContentProvider(VideoIndex.class, MediaStore.AUTHORITY);
	}

	/** Shakes the device: each axis swings past the threshold three times each way. */
	static void shake() {
		Sensor accelerometer = sensorManager().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		for (int i = 0; i < 6; i++) {
			float g = i % 2 == 0 ? 5 : -5;
			shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { g, g, g }).setTimestamp(1000L * (i + 1)).build());
		}
	}

	/** Serves these paths on 127.0.0.1 and counts the requests for each. */
	static HttpServer serve(Map<String, byte[]> pages) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			requests.merge(path, 1, Integer::sum);
			byte[] body = pages.get(path);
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
			MatrixCursor cursor = new MatrixCursor(projection);
			for (String[] video : videos) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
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
