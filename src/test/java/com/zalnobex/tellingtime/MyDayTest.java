/*
 * Opens the MyDay, MoveTheHands and achievements screens through AppTest's open helper, then
 * checks visible text, stars, saved preferences and the current event. Answers are given by
 * setting the clock and then tapping a hand at an angle.
 */
package com.zalnobex.tellingtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

public class MyDayTest extends AppTest {

	/**
	 * A press and a release at one angle make a complete tap on the clock.
	 */
	private static void tap(MyDayActivity activity, double degrees) {
		touchHand(activity, activity.clock, MotionEvent.ACTION_DOWN, degrees);
		touchHand(activity, activity.clock, MotionEvent.ACTION_UP, degrees);
	}

	@Test
	public void rightHandsScoreAStarAndAWrongHourTakesItBack() {
		MyDayActivity activity = open(main.myDayButton, MyDayActivity.class);
		MyDayActivity.DayEvent first = activity.CurrentDayEvent;
		activity.clock.setTime(first.Hour, first.Min, 0);
		// Each minute is 6 degrees, so minute 20 is tapped at 120 degrees, on the minute hand.
		tap(activity, first.Min * 6);
		assertEquals("Well done, thats the right time!", activity.infoMessage.getText().toString());
		assertEquals(1, activity.starBar.getProgress());
		assertNotSame(first, activity.CurrentDayEvent);

		MyDayActivity.DayEvent next = activity.CurrentDayEvent;
		// Half a turn from the minute hand, so the tap cannot take the minute hand.
		int wrong = (next.Min / 5 + 6) % 12;
		// For minute 20 the opposite hour is 4 + 6 = 10; if that is the event's hour, 11 is used
		// so the answer stays wrong.
		if (wrong == next.Hour)
			wrong = (wrong + 1) % 12;
		activity.clock.setTime(wrong, next.Min, 0);
		// The hour hand moves 30 degrees per hour plus its share of the minute: hour 11 at minute
		// 20 is about 340 degrees.
		tap(activity, (wrong + next.Min / 60.0) * 30);
		assertEquals("Sorry wrong hour, try again!", activity.infoMessage.getText().toString());
		assertEquals(0, activity.starBar.getProgress());
		assertEquals(next, activity.CurrentDayEvent);
	}

	@Test
	public void setModeSavesTheEventTimeForTheNextVisit() {
		MyDayActivity activity = open(main.myDayButton, MyDayActivity.class);
		MyDayActivity.DayEvent event = activity.CurrentDayEvent;
		activity.tbSetTime.performClick();
		assertTrue(activity.tbSetTime.isChecked());
		assertEquals(event.Hour, activity.clock.getHour());
		assertEquals(event.Min, activity.clock.getMin());
		assertEquals(View.VISIBLE, activity.buttonSet.getVisibility());

		activity.clock.setTime(4, 35, 0);
		activity.buttonSet.performClick();
		Prefs prefs = new Prefs(activity);
		// The default of -1 shows up a key that was never written.
		assertEquals(4, prefs.ReadInt("DayEvent_Hour_" + event.id, -1));
		assertEquals(35, prefs.ReadInt("DayEvent_Min_" + event.id, -1));

		MyDayActivity again = open(main.myDayButton, MyDayActivity.class);
		int read = 0;
		for (MyDayActivity.DayEvent saved : again.DayEvents)
			if (saved.id == event.id) {
				assertEquals(4, saved.Hour);
				assertEquals(35, saved.Min);
				read++;
			}
		// Exactly one reloaded event must carry the saved time.
		assertEquals(1, read);
	}

	@Test
	public void paidAchievementsListAPassedMoveTheHandsLevel() {
		BaseActivity.payVersion = true;
		MoveTheHandsActivity game = open(main.moveTheHandsButton, MoveTheHandsActivity.class);
		// One right answer per star fills the bar.
		for (int i = 0; i < game.starBar.getNumStars(); i++) {
			game.clock.setTime(game.targetTime.getHour(), game.targetTime.getMin(), 0);
			game.setButton.performClick();
		}
		AcheivementsActivity ach = open(main.achButton, AcheivementsActivity.class);
		String text = ((TextView) ach.findViewById(R.id.achievementsText)).getText().toString();
		assertTrue(text, text.contains("MoveTheHands: Easy\n"));
		assertTrue(text, text.contains("MyDay:\n"));
	}
}
