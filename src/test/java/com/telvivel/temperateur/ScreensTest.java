/*
 * Drives the Test and Results screens through the whole window: synthetic touches at a view's
 * centre, menu-item clicks and back-key events. Time passes only when the main looper's clock is
 * moved forward, and that fires the screens' delayed work. The parameters pair each Java package's
 * Test and Results classes, so every test method runs once per pair. The static helpers at the end
 * are shared by all tests and read state back from the views, shadows and dialogs.
 */
package com.telvivel.temperateur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Each job of the Test and Results screens, run once for each of the app's two packages. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * Prefix that both the shared text and the rating intent's data must carry.
	 */
	private static final String STORE = "https://play.google.com/store/apps/details?id=";

	/**
	 * "{0}" names each run after the package string in the first column.
	 */
	@Parameters(name = "{0}")
	public static Collection<Object[]> packages() {
		return Arrays.asList(new Object[][] {
				{ "com.telvivel.temperateur", com.telvivel.temperateur.Test.class, com.telvivel.temperateur.Results.class },
				{ "com.velrorio.bodytemperature", com.velrorio.bodytemperature.Test.class,
						com.velrorio.bodytemperature.Results.class } });
	}

	private final Class<? extends Activity> testScreen;
	private final Class<? extends Activity> resultsScreen;

	/**
	 * The name column only labels the run and is not kept.
	 */
	public ScreensTest(String name, Class<? extends Activity> testScreen, Class<? extends Activity> resultsScreen) {
		this.testScreen = testScreen;
		this.resultsScreen = resultsScreen;
	}

	@Test
	public void holdingThePrintCountsDown() {
		Activity test = Robolectric.setupActivity(testScreen);
		touch(test, R.id.imageOtpech, MotionEvent.ACTION_DOWN);
		advance(1500);
		assertEquals(R.drawable.wh2, imageOf(test, R.id.imageOtpech));
		assertNotNull(test.findViewById(R.id.white_strip).getAnimation());
		assertEquals("Wait: 3 seconds", textOf(test, R.id.textView2));
	}

	@Test
	public void releasingEarlyStopsTheCountdown() {
		Activity test = Robolectric.setupActivity(testScreen);
		touch(test, R.id.imageOtpech, MotionEvent.ACTION_DOWN);
		advance(3000);
		touch(test, R.id.imageOtpech, MotionEvent.ACTION_UP);
		assertEquals(test.getString(R.string.touch), textOf(test, R.id.textView2));
		assertEquals(R.drawable.wh1, imageOf(test, R.id.imageOtpech));
		assertNull(test.findViewById(R.id.white_strip).getAnimation());
		advance(7000);
		assertEquals(test.getString(R.string.touch), textOf(test, R.id.textView2));
		assertNull(shadowOf(test).getNextStartedActivity());
		assertFalse(test.isFinishing());
	}

	@Test
	public void holdingFiveSecondsMeasuresThenOpensResults() {
		Activity test = Robolectric.setupActivity(testScreen);
		touch(test, R.id.imageOtpech, MotionEvent.ACTION_DOWN);
		advance(5100);
		Vibrator vibrator = (Vibrator) test.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());
		assertEquals("Calculating...", shadowOf(spinner).getMessage().toString());
		touch(test, R.id.imageOtpech, MotionEvent.ACTION_UP);
		assertEquals(test.getString(R.string.wait), textOf(test, R.id.textView2));
		assertNull(shadowOf(test).getNextStartedActivity());
		advance(2000);
		assertFalse(spinner.isShowing());
		assertEquals(resultsScreen.getName(), shadowOf(test).getNextStartedActivity().getComponent().getClassName());
		assertTrue(test.isFinishing());
	}

	@Test
	public void closingOrRecreatingTestStopsItsTimers() {
		// Up while the finger is still down: the screen goes, and neither the spinner nor Results follows.
		ActivityController<? extends Activity> closed = Robolectric.buildActivity(testScreen).setup();
		touch(closed.get(), R.id.imageOtpech, MotionEvent.ACTION_DOWN);
		advance(3000);
		shadowOf(closed.get()).clickMenuItem(android.R.id.home);
		closed.pause().stop().destroy();
		advance(5000);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(closed.get()).getNextStartedActivity());

		// Rotated while the spinner shows: the old screen opens no Results.
		ActivityController<? extends Activity> rotated = Robolectric.buildActivity(testScreen).setup();
		Activity old = rotated.get();
		touch(old, R.id.imageOtpech, MotionEvent.ACTION_DOWN);
		advance(5100);
		rotated.recreate();
		advance(2000);
		assertNull(shadowOf(old).getNextStartedActivity());
	}

	@Test
	public void upClosesTestAndInfoKeepsIt() {
		Activity test = Robolectric.setupActivity(testScreen);
		assertTrue(shadowOf(test).clickMenuItem(R.id.info));
		assertFalse(test.isFinishing());
		shadowOf(test).clickMenuItem(android.R.id.home);
		assertTrue(test.isFinishing());
	}

	@Test
	public void resultsShowsOneReadingInBothScales() {
		// Each opening draws a new reading; a few of them catch a Fahrenheit value not built from
		// the Celsius one shown.
		for (int i = 0; i < 5; i++) {
			Activity results = Robolectric.setupActivity(resultsScreen);
			Matcher reading = Pattern.compile("(\\d+\\.\\d)" + Pattern.quote(results.getString(R.string.c))
					+ "(\\d+\\.\\d)" + Pattern.quote(results.getString(R.string.f))).matcher(textOf(results, R.id.textView));
			assertTrue(reading.matches());
			double celsius = Double.parseDouble(reading.group(1));
			// The Celsius value must lie within 35.0 to 40.0, both ends included.
			assertTrue(celsius >= 35 && celsius <= 40);
			// Worked example for 36.6: 32 + 1.8 × 36.6 = 97.88, and round(978.8) / 10 gives 97.9.
			assertEquals(Math.round((32 + 1.8 * celsius) * 10) / 10.0, Double.parseDouble(reading.group(2)), 0.001);
		}
	}

	@Test
	public void shareSendsTheShownReadingWithTheStoreLink() {
		Activity results = Robolectric.setupActivity(resultsScreen);
		click(results, R.id.share2);
		Intent sent = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("text/plain", sent.getType());
		String text = sent.getStringExtra(Intent.EXTRA_TEXT);
		// The text passed as the message is printed when the assertion fails.
		assertTrue(text, text.contains(textOf(results, R.id.textView)) && text.contains(STORE));
	}

	@Test
	public void rateOpensTheStorePage() {
		Activity results = Robolectric.setupActivity(resultsScreen);
		click(results, R.id.rate2);
		Intent view = shadowOf(results).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertTrue(view.getDataString().startsWith(STORE));
	}

	@Test
	public void homeUpAndBackCloseResults() {
		Activity results = Robolectric.setupActivity(resultsScreen);
		click(results, R.id.home2);
		assertTrue(results.isFinishing());

		results = Robolectric.setupActivity(resultsScreen);
		shadowOf(results).clickMenuItem(android.R.id.home);
		assertTrue(results.isFinishing());

		results = Robolectric.setupActivity(resultsScreen);
		// Back is sent as a down and then an up event, as hardware delivers it, so whichever of
		// the two the screen handles is covered.
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		results.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(results.isFinishing());
	}

	@Test
	public void buttonsShowTheirPressedImageWhileHeld() {
		Activity results = Robolectric.setupActivity(resultsScreen);
		// Each row holds a view id, its resting drawable and its pressed drawable.
		int[][] buttons = { { R.id.share2, R.drawable.share, R.drawable.share2 },
				{ R.id.rate2, R.drawable.rate, R.drawable.rate2 }, { R.id.home2, R.drawable.home, R.drawable.home2 } };
		for (int[] button : buttons) {
			touch(results, button[0], MotionEvent.ACTION_DOWN);
			assertEquals(button[2], imageOf(results, button[0]));
			touch(results, button[0], MotionEvent.ACTION_UP);
			assertEquals(button[1], imageOf(results, button[0]));
		}
	}

	/**
	 * Aims at the view's centre in window coordinates and dispatches through the activity, so the
	 * event travels the real view hierarchy and reaches whatever view lies at that point. Down
	 * time and event time are both the current uptime, and the meta state is zero.
	 */
	private static void touch(Activity activity, int id, int action) {
		View view = activity.findViewById(id);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + view.getWidth() / 2f,
				at[1] + view.getHeight() / 2f, 0));
	}

	/**
	 * Runs the main looper's pending work after the up event, because a view performs its click
	 * from a message posted on release.
	 */
	private static void click(Activity activity, int id) {
		touch(activity, id, MotionEvent.ACTION_DOWN);
		touch(activity, id, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Moves the main looper's clock forward by millis and runs each message that falls due within
	 * that span.
	 */
	private static void advance(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static String textOf(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource id the view's current drawable was created from, as the shadow records
	 * it.
	 */
	private static int imageOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
