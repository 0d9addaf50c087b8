/*
 * Tests the learning screen, which shows and speaks the clock's time in words, and the clock face
 * chooser. The tests drag the clock with AppTest's touch helpers and read what the text-to-speech
 * shadow last spoke. They answer the voice data check through a fake resolver entry, and swipe the
 * endless pager while drawing frames so its scroll and page scaling run.
 */
package com.zalnobex.tellingtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class LearningAndClocksTest extends AppTest {

	private static String text(LearningActivity activity) {
		return activity.targetTime.getText().toString();
	}

	private static String spoken(LearningActivity activity) {
		// Returns the last text handed to the text-to-speech engine, as its shadow recorded it.
		return shadowOf(activity.tts.getTTS()).getLastSpokenText();
	}

	/**
	 * Sets the time directly with no snapping, then calls TimeChosen as a lifted finger would.
	 */
	private static void chosen(LearningActivity activity, int hour, int min) {
		activity.clock.setTime(hour, min, 0);
		activity.TimeChosen();
	}

	@Test
	public void draggingAHandShowsTheTimeAndLiftingSaysIt() {
		LearningActivity activity = open(main.learningButton, LearningActivity.class);
		AnalogClock clock = activity.clock;
		// At 3:00 the hour hand is at 90 degrees and the minute hand at 0, so touching 90 picks
		// the hour hand. The move to 180 gives round(180 / 30) = 6.
		drag(activity, clock, 90, 180);
		assertEquals(6, clock.getHour());
		assertEquals("6:00\n6 O'Clock", text(activity));
		assertEquals("6 O'Clock", spoken(activity));

		double c = clock.getWidth() / 2.0;
		// The point straight above the centre at 0.6 of the radius is at 0 degrees. That is on the
		// minute hand at 6:00 and 180 degrees from the hour hand, so the minute hand is picked.
		touch(activity, clock, MotionEvent.ACTION_DOWN, c, c * 0.4);
		// Right of the centre is 90 degrees, and 90 / 6 = 15 minutes. While the finger is down,
		// only the digits show.
		touch(activity, clock, MotionEvent.ACTION_MOVE, c + c * 0.6, c);
		assertEquals("6:15", text(activity));
		touch(activity, clock, MotionEvent.ACTION_UP, c + c * 0.6, c);
		// Lifting the finger adds the words and the past/to phrase, and speaks only the words.
		assertEquals("6:15\n six fifteen\nQuarter Past six", text(activity));
		assertEquals(" six fifteen", spoken(activity));
	}

	@Test
	public void chosenTimesAreReadInWords() {
		LearningActivity activity = open(main.learningButton, LearningActivity.class);
		chosen(activity, 9, 0);
		assertEquals("9:00\n9 O'Clock", text(activity));
		assertEquals("9 O'Clock", spoken(activity));
		// Minutes under ten are read with "O" and counted as minutes past.
		chosen(activity, 3, 5);
		assertEquals("3:05\n three O five\n five Past three", text(activity));
		assertEquals(" three O five", spoken(activity));
		// Thirty minutes reads as half past.
		chosen(activity, 3, 30);
		assertEquals("3:30\n three thirty\nHalf Past three", text(activity));
		chosen(activity, 7, 45);
		assertTrue(text(activity).endsWith("\nQuarter To eight"));
		// From 40 minutes the phrase counts minutes to the next hour: 60 - 40 = 20 to four.
		chosen(activity, 3, 40);
		assertEquals("3:40\n three forty\n twenty Minutes To four", text(activity));
		assertEquals(" three forty", spoken(activity));
		// Hour 0 reads as twelve, and its next hour reads as one.
		chosen(activity, 0, 50);
		assertEquals("12:50\n twelve fifty\n ten Minutes To one", text(activity));
	}

	@Test
	public void missingVoiceDataAsksToInstallIt() {
		// A resolver entry lets the check-voice-data intent resolve, so the screen starts the
		// check for a result.
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = "com.example.tts";
		info.activityInfo.name = "com.example.tts.Check";
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA), info);
		LearningActivity activity = open(main.learningButton, LearningActivity.class);
		ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA, check.intent.getAction());
		assertEquals(activity.tts.MY_DATA_CHECK_CODE, check.requestCode);
		assertEquals(check.intent, shadowOf(activity).getNextStartedActivity());

		// A failed check brings up a prompt, and its positive button starts the install-voice-data
		// activity.
		shadowOf(activity).receiveResult(check.intent, TextToSpeech.Engine.CHECK_VOICE_DATA_FAIL, null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA, shadowOf(activity).getNextStartedActivity().getAction());
	}

	/**
	 * Finds a page's view by the tag that the support FragmentPagerAdapter gives each page
	 * fragment: the pager id and the position.
	 */
	private static View page(ChooseClocksActivity activity, int position) {
		return activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + activity.mPager.getId() + ":" + position).getView();
	}

	/**
	 * Swipes a finger across the pager by a share of its width, then draws the window on each
	 * frame until the page settles, as the device does.
	 */
	private static void swipe(ChooseClocksActivity activity, float share) {
		int width = activity.mPager.getWidth();
		// The finger starts share x width / 2 off centre and crosses share x width in four 20 ms
		// steps. For example, share -0.8 and width 1000 run from 900 to 100, right to left, toward
		// the next page.
		double from = width / 2.0 - share * width / 2;
		long now = SystemClock.uptimeMillis();
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, action, (float) (from + share * width * i / 4), 200, 0));
		}
		View window = activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
		// Sixty 16 ms frames, about one second, let the settle scroll finish. Drawing each frame
		// drives the pager's scroll computation.
		for (int frame = 0; frame < 60; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			window.draw(canvas);
		}
	}

	@Test
	public void swipeAndTickChooseTheFaceForTheHomeClock() {
		ChooseClocksActivity activity = open(main.chooseClocksButton, ChooseClocksActivity.class);
		// Two swipes forward and one back leave the pager one page past the start, which is face 1
		// because AppTest resets ClockTypeIndex to 0.
		swipe(activity, -0.8f);
		swipe(activity, -0.8f);
		swipe(activity, 0.8f);
		assertEquals(ChooseClocksActivity.FIRST_PAGE + 1, activity.mPager.getCurrentItem());
		// Ticking the page chooses its face and finishes the chooser.
		page(activity, ChooseClocksActivity.FIRST_PAGE + 1).findViewById(R.id.greenTick).performClick();
		assertEquals(1, BaseActivity.ClockTypeIndex);
		assertTrue(activity.isFinishing());

		AnalogClock before = main.clock;
		// setClockType set updateClock, so resuming home rebuilds its clock. The new clock's face
		// is expected to be built from clock2_thumb.
		home.pause().resume();
		assertNotSame(before, main.clock);
		assertEquals(R.drawable.clock2_thumb, shadowOf(main.clock.face).getCreatedFromResId());

		ActivityController<ChooseClocksActivity> again = start(main.chooseClocksButton, ChooseClocksActivity.class);
		// Recreation reopens the chooser at FIRST_PAGE plus the chosen index.
		assertEquals(ChooseClocksActivity.FIRST_PAGE + 1, again.recreate().get().mPager.getCurrentItem());
	}

	@Test
	public void lockedFaceOffersTheFullVersion() {
		ChooseClocksActivity activity = open(main.chooseClocksButton, ChooseClocksActivity.class);
		// Six pages past the opening one is expected to be locked in the free version. Ticking it
		// opens the store and leaves both the choice and the screen as they were.
		activity.mPager.setCurrentItem(ChooseClocksActivity.FIRST_PAGE + 6);
		idle();
		View locked = page(activity, ChooseClocksActivity.FIRST_PAGE + 6);
		assertEquals("Available In The Full Version!", ((TextView) locked.findViewById(R.id.pageNum)).getText().toString());
		locked.findViewById(R.id.greenTick).performClick();
		assertEquals("market://details?id=com.zalnobex.tellingtimeNoAds", startedUri(activity));
		assertEquals(0, BaseActivity.ClockTypeIndex);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void scrollingShrinksThePageAndGrowsTheNext() {
		ChooseClocksActivity activity = open(main.chooseClocksButton, ChooseClocksActivity.class);
		int position = activity.mPager.getCurrentItem();
		assertTrue(activity.mPager.beginFakeDrag());
		// A -100 pixel fake drag moves toward the next page, so the current page should shrink
		// below full size while the next page grows past 0.2.
		activity.mPager.fakeDragBy(-100);
		assertTrue(page(activity, position).findViewById(R.id.root).getScaleX() < 1);
		assertTrue(page(activity, position + 1).findViewById(R.id.root).getScaleX() > 0.2f);
		activity.mPager.endFakeDrag();
	}
}
