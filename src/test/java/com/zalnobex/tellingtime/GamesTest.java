/*
 * Tests the game screens on the home screen that AppTest starts: the home clock's chime, the sound
 * manager's response to audio focus, stop-the-clock scoring and target choice, hand dragging in
 * move-the-hands, and the quiz's answer buttons. Games are opened through home screen buttons.
 * Where a fixed time is needed, the clock animation is paused and the clock is set directly with
 * setTime or setMin before the game's button is pressed.
 */
package com.zalnobex.tellingtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.HashSet;
import java.util.Set;

public class GamesTest extends AppTest {

	private static final AnalogClock.Direction CW = AnalogClock.Direction.Clockwize;

	/**
	 * Gives Robolectric's media player a 100 ms clip with no preparation delay for the raw
	 * resource, so playing that sound can prepare and start rather than fail as an unknown source.
	 */
	private static void registerSound(int id) {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.zalnobex.tellingtime/" + id),
				new ShadowMediaPlayer.MediaInfo(100, 0));
	}

	/**
	 * Polls every 20 ms for up to five seconds until the clock reads hour:min. On timeout it
	 * returns without failing, so the caller's own assertions report the miss.
	 */
	private static void waitFor(AnalogClock clock, int hour, int min) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while ((clock.getHour() != hour || clock.getMin() != min) && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}

	@Test
	public void homeClockTicksOnAndChimesOnTheHourWhileSoundIsOn() throws InterruptedException {
		// The home clock runs by itself, so the test waits for it to reach 3:05.
		waitFor(main.clock, 3, 5);
		assertEquals(5, main.clock.getMin());
		// Pausing stops the running clock from overwriting the minutes set below.
		main.clockAnim.setPaused(true);
		registerSound(R.raw.chime);
		// Zero minutes plus a TimeChanged is the on-the-hour case, which should create the chime
		// player. moveHour false keeps the hour unchanged.
		main.clock.setMin(0, CW, false);
		main.clock.raiseTimeChanged();
		assertNotNull(main.sfxManager.mp);
		// Clearing the player lets the next check see whether a new sound was started.
		main.sfxManager.mp = null;
		// Five past is not on the hour, so no player may appear.
		main.clock.setMin(5, CW, false);
		main.clock.raiseTimeChanged();
		assertNull(main.sfxManager.mp);
		// With clock sound off, even the hour must stay silent.
		BaseActivity.ClockSoundOn = false;
		main.clock.setMin(0, CW, false);
		main.clock.raiseTimeChanged();
		assertNull(main.sfxManager.mp);
	}

	@Test
	public void audioFocusPausesResumesAndStopsTheSounds() {
		registerSound(R.raw.pop);
		main.sfxManager.PlaySound(R.raw.pop, false);
		MediaPlayer player = main.sfxManager.mp;
		// This is the listener that BaseActivity.onCreate passed to requestAudioFocus, which is
		// the SFXManager.
		AudioManager.OnAudioFocusChangeListener focus =
				shadowOf((AudioManager) main.getSystemService(AudioManager.class)).getLastAudioFocusRequest().listener;
		// A transient loss pauses the playing sound, and regaining focus resumes that same player.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		assertFalse(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(player.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
		// Starts a second sound while focus is lost, so the full loss below must release both this
		// player and the earlier one, leaving each in state END.
		main.sfxManager.PlaySound(R.raw.pop, false);
		// EMULATE makes the shadow react to calls that are invalid for its state as a real player
		// does, instead of ignoring them.
		shadowOf(main.sfxManager.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(main.sfxManager.mp).getState());
		// Setting the volume after both players are released must not throw.
		main.sfxManager.setVolume(0.5f);
	}

	@Test
	public void stopAtTheTargetScoresAndAMissCostsAStar() {
		StopTheClockActivity game = open(main.stopTheClockButton, StopTheClockActivity.class);
		game.clockAnim.setPaused(true);
		int targetHour = game.targetTime.getHour();
		// Snap 0 keeps the minute exactly as given.
		game.clock.setTime(targetHour, game.targetTime.getMin(), 0);
		game.stopButton.performClick();
		// A stop on the target earns one star and draws a new target with a different hour.
		assertEquals(1, game.starBar.getProgress());
		assertNotEquals(targetHour, game.targetTime.getHour());
		game.clockAnim.setPaused(true);
		// The clock was not moved, so it is now off by the hour, and the miss takes the score back
		// to 0.
		game.stopButton.performClick();
		assertEquals("Sorry wrong hour, try again!", game.stopMessage.getText().toString());
		assertEquals(0, game.starBar.getProgress());
		game.clockAnim.setPaused(true);
		// Same hour with minutes five off; the % 60 wraps 55 to 0.
		game.clock.setTime(game.targetTime.getHour(), (game.targetTime.getMin() + 5) % 60, 0);
		game.stopButton.performClick();
		assertEquals("Sorry wrong minute, try again!", game.stopMessage.getText().toString());
		// The plus-hour button wraps eleven to 0, which is twelve o'clock.
		game.clock.setHour(11);
		game.incHourButton.performClick();
		assertEquals(0, game.clock.getHour());
	}

	@Test
	public void targetsTakeEveryHourAndNeverRepeatOne() {
		StopTheClockActivity game = open(main.stopTheClockButton, StopTheClockActivity.class);
		Set<Integer> hours = new HashSet<Integer>();
		// Across 300 Medium draws, each draw must change the hour and keep the minutes a multiple
		// of 15, and together the draws must cover all twelve hours.
		for (int i = 0; i < 300; i++) {
			int last = game.targetTime.getHour();
			game.targetTime.updateTargetTime(BaseActivity.Level.Medium);
			assertNotEquals(last, game.targetTime.getHour());
			assertEquals(0, game.targetTime.getMin() % 15);
			hours.add(game.targetTime.getHour());
		}
		assertEquals(12, hours.size());
	}

	@Test
	public void theRunningClockBringsTheHourRoundToTwelveAfterAPause() throws InterruptedException {
		ActivityController<StopTheClockActivity> screen = start(main.stopTheClockButton, StopTheClockActivity.class);
		StopTheClockActivity game = screen.get();
		game.targetTime.setDisplayTime("0:55");
		game.stopButton.performClick();
		assertEquals(11, game.clock.getHour());
		// Pausing and resuming must restart the clock. waitFor then expects 0:00, so running on
		// from eleven must wrap the hour to 0.
		screen.pause().resume();
		waitFor(game.clock, 0, 0);
		assertEquals(0, game.clock.getHour());
		assertEquals(0, game.clock.getMin());
	}

	@Test
	public void aSecondFingerOnAGameButtonClicksIt() {
		StopTheClockActivity game = open(main.stopTheClockButton, StopTheClockActivity.class);
		game.clockAnim.setPaused(true);
		game.clock.setHour(4);
		Rect button = new Rect();
		game.incHourButton.getGlobalVisibleRect(button);
		// Pointer 0 stays at the origin. Pointer 1, with id 1, sits on the centre of the plus-hour
		// button in screen coordinates.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[1].x = button.centerX();
		at[1].y = button.centerY();
		long now = SystemClock.uptimeMillis();
		// ACTION_POINTER_DOWN carrying pointer index 1 in its index bits means a second finger has
		// gone down. The event is sent straight to the activity's onTouchEvent.
		game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// The button click moves the hour from 4 to 5.
		assertEquals(5, game.clock.getHour());
	}

	@Test
	public void movingTheHandsToTheTargetScoresAndMissesAreNamed() {
		MoveTheHandsActivity game = open(main.moveTheHandsButton, MoveTheHandsActivity.class);
		int hour = game.targetTime.getHour();
		game.clock.setMin(30, CW, false);
		game.setButton.performClick();
		assertEquals("Sorry wrong time,try again!", game.infoMessage.getText().toString());
		// 105 degrees is the hour hand's angle at 3:30, since (3 + 30/60) x 30 = 105. The drag
		// picks up the hour hand and drops it on the target hour.
		drag(game, game.clock, 105, hour * 30);
		// A target hour of 0 is displayed as 12, so 12: is mapped back to 0: before the compare.
		assertEquals(hour + ":30", game.infoMessage.getText().toString().replace("12:", "0:"));
		// 180 degrees is the minute hand at 30. Dragging it to twelve sets 0 minutes, and the test
		// expects that to match the target.
		drag(game, game.clock, 180, 0);
		game.setButton.performClick();
		assertEquals("Well done, thats the right time!", game.infoMessage.getText().toString());
		assertEquals(1, game.starBar.getProgress());

		game.clock.setTime(game.targetTime.getHour(), 30, 0);
		game.setButton.performClick();
		assertEquals("Correct hour,wrong minute,try again!", game.infoMessage.getText().toString());
		// setTime wraps hour + 1 past eleven, so only the hour is wrong.
		game.clock.setTime(game.targetTime.getHour() + 1, game.targetTime.getMin(), 0);
		game.setButton.performClick();
		assertEquals("Correct minute,wrong hour,try again!", game.infoMessage.getText().toString());
		game.clock.setMin(30, CW, false);
		game.setButton.performClick();
		assertEquals("Sorry wrong minute,try again!", game.infoMessage.getText().toString());
		// After the misses the score is back at 0.
		assertEquals(0, game.starBar.getProgress());
	}

	/**
	 * Returns the first button whose label equals the clock's time (right) or differs from it
	 * (wrong), or null when there is none.
	 */
	private static Button answer(TimeQuizActivity quiz, boolean right) {
		for (Button b : quiz.getAnswerButtons())
			if (b.getText().toString().equals(quiz.clock.getDigitalTime()) == right)
				return b;
		return null;
	}

	@Test
	public void theQuizDealsDistinctTimesAndTheClocksTimeScores() {
		// Runs the quiz once at each difficulty bar position, 0 to 3.
		for (int level = 0; level < 4; level++) {
			main.difBar.setProgress(level);
			TimeQuizActivity quiz = open(main.timeQuizButton, TimeQuizActivity.class);
			Set<String> times = new HashSet<String>();
			for (Button b : quiz.getAnswerButtons())
				times.add(b.getText().toString());
			// No two buttons may show the same time, and one of them must show the clock's time.
			assertEquals(quiz.buttons.size(), times.size());
			assertTrue(times.contains(quiz.clock.getDigitalTime()));
			if (level == 0)
				assertTrue(quiz.clock.getDigitalTime().endsWith(":00"));
			// A right answer earns one star and a wrong answer takes it back.
			answer(quiz, true).performClick();
			assertEquals(1, quiz.starBar.getProgress());
			answer(quiz, false).performClick();
			assertEquals(0, quiz.starBar.getProgress());
		}
	}
}
