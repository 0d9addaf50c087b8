/*
 * Runs a quiz in which a daily event (a question and a picture) is shown and the user moves the
 * clock hands to the time of that event. `HandMoved` records which hand moved last, and
 * `TimeChosen` checks that hand against the event's stored hour or minute. A full match of hour
 * and minute earns a star, and a wrong hand loses one. Filling the star bar starts the pass
 * animation. Turning on the toggle switches to setting mode: the clock shows the event's stored
 * time, and `buttonSet` saves the clock's time under per-event preference keys, which the
 * `DayEvent` constructor reads back. Touches reach the clock through `onTouchEvent`, shifted into
 * the clock's coordinates.
 */
package com.zalnobex.tellingtime;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class MyDayActivity extends BaseActivity implements
		AnalogClock.AnalogClockListener, Animation.AnimationListener {

	/**
	 * Last hand reported by the `HandMoved` callback. It starts as `None`, so a `TimeChosen`
	 * before any move matches neither branch and is graded as wrong.
	 */
	AnalogClock.HandMoved handMoved = AnalogClock.HandMoved.None;
	RatingBar starBar;
	LinearLayout LinearLayout1;
	FrameLayout analogClockView;
	TextView eventName;
	ToggleButton tbSetTime;
	TextView infoMessage;
	ImageView eventImage, PassedImage;
	Animation textAnim, imageAnim;
    Button buttonSet;
	/**
	 * Stars earned toward a pass. `updateUI` keeps this between 0 and one less than the star
	 * count, because reaching the full count resets it to 0.
	 */
	private int CorrectNum;
	Prefs prefs;
	Resources r;
	private TouchButtonHandler touchButtonHandler;

	Random rnd;
	DayEvent CurrentDayEvent = null;
	List<DayEvent> DayEvents;

	/**
	 * Each key ends in the event id, for example "DayEvent_Hour_3" for event 3, so every id needs
	 * its own value.
	 */
	final String DAY_EVENT_PREF_PREFIX_HOUR = "DayEvent_Hour_";
	final String DAY_EVENT_PREF_PREFIX_Min = "DayEvent_Min_";

	class DayEvent {
		public String Name = "";
		public int Image, id, Hour, Min;

		/**
		 * The `hour` and `min` arguments are only defaults. A time saved earlier with `buttonSet`
		 * overrides them.
		 */
		public DayEvent(int id, String name, int image, int hour, int min,
				Prefs pref) {
			Name = name;
			Image = image;
			this.id = id;
			Hour = pref.ReadInt(DAY_EVENT_PREF_PREFIX_HOUR + this.id, hour);
			Min = pref.ReadInt(DAY_EVENT_PREF_PREFIX_Min + this.id, min);
		}
	}

	/**
	 * Position of `CurrentDayEvent` in `DayEvents`.
	 */
	int EventIndex = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_day);

		clock = new AnalogClock(this, 3, 0);

		clock.setLayoutParams(new ViewGroup.LayoutParams(clockSizeDp,
				clockSizeDp));

		analogClockView = (FrameLayout) findViewById(R.id.frameLayout1);
		eventName = (TextView) findViewById(R.id.eventName);
		tbSetTime = (ToggleButton) findViewById(R.id.tbSetTime);
		infoMessage = (TextView) findViewById(R.id.infoMessage);
		PassedImage = (ImageView) findViewById(R.id.PassedImage);
		eventImage = (ImageView) findViewById(R.id.eventImage);
        buttonSet = (Button) findViewById(R.id.buttonSet);

		textAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
		textAnim.setAnimationListener(this);

		prefs = new Prefs(this);

		// The ids 1 to 6 are all distinct. Ids serve both as preference keys and for the repeat
		// check in `updateEvent`.
		DayEvents = Arrays
				.asList(
						new DayEvent(1, "What time do you get up?",
								R.drawable.myday_wakeup, 7, 0, prefs),
						new DayEvent(2, "What time is breakfast?",
								R.drawable.myday_breakfast, 8, 0, prefs),
						new DayEvent(3,
								"What time does kindergarten or school start?",
								R.drawable.myday_school, 9, 0, prefs),
						new DayEvent(4, "What time do you eat lunch?",
								R.drawable.myday_lunch, 0, 0, prefs),
						new DayEvent(5, "When is dinner?",
								R.drawable.myday_dinner, 6, 0, prefs),
						new DayEvent(6, "What time do you go to bed?",
								R.drawable.myday_bedtime, 9, 0, prefs));

		analogClockView.addView(clock);
		
		rnd = new Random();
		// This must come after the views are found and `DayEvents` is built. `CurrentDayEvent` is
		// still null here, so the repeat check is skipped.
		updateEvent(true);
		// The listener is added only after an event exists, so the callbacks never see a null
		// `CurrentDayEvent`.
		clock.AddListener(this);

		LinearLayout1 = (LinearLayout) findViewById(R.id.MoveHandsLayout);
		LinearLayout1.setBackgroundColor(Color.WHITE);

		starBar = (RatingBar) findViewById(R.id.starBar);

		r = getResources();

		imageAnim = AnimationUtils.loadAnimation(this, R.anim.pass);
		imageAnim.setAnimationListener(this);
		PassedImage.setVisibility(View.INVISIBLE);
		infoMessage.setText("Choose the right time.");

		setupAds(true);

		FlurryAgent.logEvent("MyDay");

		ClockSoundOn = prefs.ReadBoolean("ClockSoundOn", true);

		clock.setMinSnap(5);

		tbSetTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// On enters setting mode and shows the stored time. Off returns to the quiz with a
				// new random event.
				if (tbSetTime.isChecked())
					setClockToEventTime();
				else
					updateEvent(true);

				buttonSet.setVisibility(tbSetTime.isChecked() ? View.VISIBLE
						: View.INVISIBLE);
			}
		});

        buttonSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The value is saved to prefs and also copied into the in-memory event, so no
                // reload is needed. `updateEvent(false)` then steps to the next event in order, so
                // each event can be set in turn.
                prefs.WriteInt(DAY_EVENT_PREF_PREFIX_HOUR + CurrentDayEvent.id, clock.getHour());
                prefs.WriteInt(DAY_EVENT_PREF_PREFIX_Min + CurrentDayEvent.id, clock.getMin());

                CurrentDayEvent.Hour = clock.getHour();
                CurrentDayEvent.Min = clock.getMin();

                showMessage("Time was set.");
                updateEvent(false);
                if (tbSetTime.isChecked())
                    setClockToEventTime();

            }
        });

        // `buttonSet` is handed over here because the activity passes raw touches to this handler
        // in `onTouchEvent`.
        touchButtonHandler = new TouchButtonHandler(this, new ArrayList<View>(Arrays
                .asList(buttonSet)));

	}

	private void setClockToEventTime() {
		// A stored hour of 12 is passed to the clock as 0.
		clock.setHour(CurrentDayEvent.Hour  == 12 ? 0 : CurrentDayEvent.Hour );
		clock.setMin(CurrentDayEvent.Min, AnalogClock.Direction.Clockwize, false);
	}

	private void updateEvent(boolean random) {
		DayEvent oldCurrentDayEvent = CurrentDayEvent;

		// Prefix `++` binds tighter than `%`, so the index increments and then wraps. With 6
		// events and an index of 5, the result is 6 % 6 = 0.
		EventIndex = random ? rnd.nextInt(DayEvents.size()) : ++EventIndex
				% DayEvents.size();

		CurrentDayEvent = DayEvents.get(EventIndex);

		// avoid picking the same event twice in a row
		while (random && (oldCurrentDayEvent != null)
				 && (DayEvents.size() > 1)
				 && (oldCurrentDayEvent.id == CurrentDayEvent.id)) {
			EventIndex = rnd.nextInt(DayEvents.size());
			CurrentDayEvent = DayEvents.get(EventIndex);
		}

		eventName.setText(CurrentDayEvent.Name);
		eventImage.setBackgroundResource(CurrentDayEvent.Image);
	}

	@Override
	public void TimeChosen() {
		// Answers are graded only in quiz mode, and only against the hand that moved last.
		if (!tbSetTime.isChecked()) {
			if (handMoved == AnalogClock.HandMoved.Hour
					&& clock.getHour() == CurrentDayEvent.Hour) {
				updateUI(true);
			} else if (handMoved == AnalogClock.HandMoved.Min
					&& clock.getMin() == CurrentDayEvent.Min) {
				updateUI(true);
			} else
				updateUI(false);
		}
	}

	/**
	 * A correct hand alone gives a partial message. Only a full hour-and-minute match adds a star.
	 * For an event at 8:00, moving the hour hand to 8 with the minute hand at 15 shows "correct
	 * hour".
	 */
	private void updateUI(boolean correct) {
		
		String time = handMoved == AnalogClock.HandMoved.Hour ? "hour" : "minute";
		if (correct) {

			if (clock.getHour() == CurrentDayEvent.Hour
					&& clock.getMin() == CurrentDayEvent.Min) {
				showMessage("Well done, thats the right time!");

				sfxManager.PlaySound(R.raw.pop, false);

				// Pre-increment, then compare. With 5 stars, the fifth correct answer triggers
				// `Passed()` and the bar resets to 0.
				if (++CorrectNum == starBar.getNumStars()) {
					CorrectNum = 0;

					Passed();

					PassedImage.setVisibility(View.VISIBLE);
					PassedImage.startAnimation(imageAnim);

					FlurryAgent.logEvent("My Day Passed ");
				}
				// A full match always moves on to a new random event, whether or not it completed
				// a pass.
				updateEvent(true);

				starBar.setProgress(CorrectNum);
			} else
				showMessage("Thats the correct " + time + ", well done!");
		} else {

			showMessage("Sorry wrong " + time + ", try again!");
			
			// Each wrong answer costs one star, with a floor of 0.
			CorrectNum--;
			if (CorrectNum < 0)
				CorrectNum = 0;
			starBar.setProgress(CorrectNum);

			sfxManager.PlaySound(R.raw.wrong, false);
		}
	}

	/**
	 * The message is cleared again in `onAnimationEnd` once `textAnim` finishes.
	 */
	private void showMessage(String string) {
		infoMessage.setText(string);
		infoMessage.startAnimation(textAnim);
	}

	@Override
	public void TimeChanged() {

		sfxManager.PlaySound(R.raw.tick_short, false);

	}

	@Override
	public void onAnimationEnd(Animation anim) {

		// Both animations share this listener, so they are told apart by identity.
		if (anim == textAnim)
			infoMessage.setText("");

		else if (anim == imageAnim) {
			PassedImage.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
	}

	@Override
	public void onAnimationStart(Animation arg0) {
	}

	@Override
	public void HandMoved(AnalogClock.HandMoved hm) {

		handMoved = hm;
	}

	@Override
	protected void onResume() {

		super.onResume();
		CurrentGame = Games.MyDay;
	}

	@Override
	public void ClockTouched(AnalogClock clock) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = true;

		// A null event or clock is reported as consumed.
		if ((event == null) || (clock == null))
			return res;

		if (event.getAction() != MotionEvent.ACTION_MOVE) {
			Log.d("telling time", "event x" + event.getX() + " event y "
					+ event.getY());
			Log.d("telling time", "after event x " + event.getX()
					+ "after event y " + event.getY());
		}

		// Buttons get the event before the shift below, because `offsetLocation` changes the event
		// in place.
		touchButtonHandler.performClick(event);

		// translate into the clock's coordinate space
		event.offsetLocation(-analogClockView.getLeft(), -analogClockView.getTop());

		res = clock.onTouchEvent(event);

		return res;

	}

}
