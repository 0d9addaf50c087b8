package com.zalnobex.tellingtime;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android does, through its launcher activity, and opens screens from it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	ActivityController<MainActivity> home;
	MainActivity main;

	@Before
	public void startHome() {
		BaseActivity.CurrentLevel = BaseActivity.Level.Easy;
		BaseActivity.payVersion = false;
		BaseActivity.ClockTypeIndex = 0;
		BaseActivity.updateClock = false;
		home = Robolectric.buildActivity(MainActivity.class, launcherIntent()).setup();
		controllers.add(home);
		main = home.get();
	}

	/**
	 * The intent Android's launcher starts the app with.
	 */
	static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zalnobex.tellingtime", MainActivity.class.getName());
	}

	@After
	public void endActivities() {
		for (ActivityController<?> c : controllers)
			if (!c.get().isDestroyed())
				c.pause().stop().destroy();
	}

	/**
	 * Clicks a home screen button and starts the screen that it asks for.
	 */
	<T extends Activity> T open(View button, Class<T> screen) {
		return start(button, screen).get();
	}

	<T extends Activity> ActivityController<T> start(View button, Class<T> screen) {
		button.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
		controllers.add(c);
		return c;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String startedUri(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getDataString();
	}

	/**
	 * Touches the screen at a point of the clock given in the clock's own frame.
	 */
	static void touch(Activity activity, AnalogClock clock, int action, double x, double y) {
		int[] at = new int[2];
		clock.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, (float) (at[0] + x), (float) (at[1] + y), 0);
		activity.dispatchTouchEvent(event);
	}

	/**
	 * Touches the clock at 0.6 of its radius, degrees clockwise from twelve.
	 */
	static void touchHand(Activity activity, AnalogClock clock, int action, double degrees) {
		double c = clock.getWidth() / 2.0;
		touch(activity, clock, action, c + c * 0.6 * Math.sin(Math.toRadians(degrees)), c - c * 0.6 * Math.cos(Math.toRadians(degrees)));
	}

	/**
	 * Drags the clock's hand that lies at fromDegrees to toDegrees.
	 */
	static void drag(Activity activity, AnalogClock clock, double fromDegrees, double toDegrees) {
		touchHand(activity, clock, MotionEvent.ACTION_DOWN, fromDegrees);
		touchHand(activity, clock, MotionEvent.ACTION_MOVE, toDegrees);
		touchHand(activity, clock, MotionEvent.ACTION_UP, toDegrees);
	}
}
