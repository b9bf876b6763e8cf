/*
 * Robolectric tests of the home screen and the screens it opens. TestDevice serves the two
 * promoted-app feeds and an icon over local HTTP from the pages map, and NewsMarathonHelper's feed
 * URLs are pointed at that server. A test may change a page before home() builds the activity. The
 * tests check which tiles show, the confirm dialog and store links, the privacy page and the exit
 * screen.
 */
package com.garnoro.video.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnoro.video.popup.exit.ExitListActivity;
import com.garnoro.video.popup.exit.PolicyWebActivity;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
	/**
	 * This app's package; feed entries carrying it are not shown as tiles.
	 */
	private static final String OWN = "com.garnoro.video.popup";
	/**
	 * Maps a request path to its response body. Pages are put here after the server starts, and
	 * the tests rely on the server returning what the map holds when the request arrives.
	 */
	private final Map<String, byte[]> pages = new HashMap<>();
	private HttpServer server;

	@Before
	public void setUp() throws Exception {
		TestDevice.reset();
		server = TestDevice.serve(pages);
		NewsMarathonHelper.home_static_left_url = TestDevice.url(server, "/left");
		NewsMarathonHelper.home_static_right_url = TestDevice.url(server, "/right");
		pages.put("/icon.png", new byte[] { 1 });
		// The right feed holds only this app, which is never shown.
		feed("/left", entry("Left App", OWN), entry("Left App", "com.left"));
		feed("/right", entry("This app", OWN));
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * One JSON entry with the keys the home screen reads: app_name, package_name and app_icon.
	 * Every icon points at the served /icon.png.
	 */
	private String entry(String name, String pkg) {
		return "{\"app_name\":\"" + name + "\",\"package_name\":\"" + pkg + "\",\"app_icon\":\""
				+ TestDevice.url(server, "/icon.png") + "\"}";
	}

	private void feed(String path, String... entries) {
		// Wraps the entries as {"data":[entry,entry]}.
		pages.put(path, ("{\"data\":[" + String.join(",", entries) + "]}").getBytes(StandardCharsets.UTF_8));
	}

	private HomeActivity home() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Runs the posted main-thread work before the tiles are checked.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void tilesShowAFeedEntryThatIsNotThisAppWithItsIcon() throws Exception {
		HomeActivity home = home();
		assertTrue(shown(home, R.id.home_static_layout));
		assertTrue(shown(home, R.id.homestatic_app_layout_1));
		assertEquals("Left App", ((TextView) home.findViewById(R.id.homestatic_txt_app_name_1)).getText().toString());
		// The second tile stays hidden because the right feed holds only this app.
		assertFalse(shown(home, R.id.homestatic_app_layout_2));
		assertEquals(Integer.valueOf(1), TestDevice.requests.get("/right"));
		// The icon request is made off the main thread, so the test polls up to 100 times at 50
		// ms, five seconds in all.
		for (int i = 0; i < 100 && TestDevice.requests.get("/icon.png") == null; i++) {
			Thread.sleep(50);
		}
		assertEquals(Integer.valueOf(1), TestDevice.requests.get("/icon.png"));
	}

	@Test
	public void aFeedThatIsNotJsonLeavesTheTilesHidden() {
		// A left feed that is not JSON hides the whole static layout, not only the left tile.
		pages.put("/left", "<html>busy</html>".getBytes(StandardCharsets.UTF_8));
		HomeActivity home = home();
		assertFalse(shown(home, R.id.home_static_layout));
		assertFalse(shown(home, R.id.homestatic_app_layout_1));
		assertFalse(shown(home, R.id.homestatic_app_layout_2));
	}

	@Test
	public void tileAsksThenOpensTheStoreOrItsWebPage() {
		HomeActivity home = home();
		home.findViewById(R.id.homestatic_app_layout_1).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Left App", ((TextView) dialog.findViewById(R.id.dialog_clear_txt_header)).getText().toString());
		assertEquals("Are you sure you want to open Left App in Play Store?",
				((TextView) dialog.findViewById(R.id.dialog_clear_txt_message)).getText().toString());
		// No dismisses the dialog and starts nothing.
		dialog.findViewById(R.id.dialog_clear_btn_no).performClick();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(home).getNextStartedActivity());

		home.findViewById(R.id.homestatic_app_layout_1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals(Uri.parse("market://details?id=com.left"), shadowOf(home).getNextStartedActivity().getData());

		// With no store app, market: is not handled and the web store page opens instead.
		Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.left");
		// A browser is registered only for the web store URL, and activity checks are turned on,
		// so the market: intent has no handler while the web intent resolves.
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new android.content.pm.ActivityInfo();
		browser.activityInfo.packageName = "com.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		home.findViewById(R.id.homestatic_app_layout_1).performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_clear_btn_yes).performClick();
		assertEquals(web, shadowOf(home).getNextStartedActivity().getData());
		// The fallback path also dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void footerOpensThePrivacyPolicyPage() throws Exception {
		HomeActivity home = home();
		home.findViewById(R.id.homestatic_lbl_footer).performClick();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(PolicyWebActivity.class.getName(), next.getComponent().getClassName());
		PolicyWebActivity policy = Robolectric.buildActivity(PolicyWebActivity.class, next).setup().get();
		// The WebView is the content view's only child, set by setContentView.
		WebView web = (WebView) ((ViewGroup) policy.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
		// The asset is read as well, so a missing or changed page fails the test, not just a wrong
		// URL.
		try (InputStream page = policy.getAssets().open("privacy_policy.html")) {
			assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Privacy policy</h1>"));
		}
	}

	@Test
	public void backOpensTheExitScreenWhoseButtonsRateShowMoreAndExit() {
		HomeActivity home = home();
		home.onBackPressed();
		// Back finishes home as it starts the exit screen.
		assertTrue(home.isFinishing());
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(ExitListActivity.class.getName(), next.getComponent().getClassName());
		ExitListActivity exit = Robolectric.buildActivity(ExitListActivity.class, next).setup().get();
		exit.findViewById(R.id.exit_btn_rate).performClick();
		// Rate appends this app's package name to rate_url.
		assertEquals(Uri.parse(NewsMarathonHelper.rate_url + OWN), shadowOf(exit).getNextStartedActivity().getData());
		exit.findViewById(R.id.exit_btn_more).performClick();
		assertEquals(Uri.parse(NewsMarathonHelper.more_url), shadowOf(exit).getNextStartedActivity().getData());
		exit.findViewById(R.id.exit_btn_exit).performClick();
		assertTrue(exit.isFinishing());
	}
}
