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
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.zalnobex.tellingtime", MainActivity.class.getName());
		home = Robolectric.buildActivity(MainActivity.class, launch).setup();
		controllers.add(home);
		main = home.get();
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
		button.performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(screen, next).setup();
		controllers.add(c);
		return c.get();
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
	 * Drags the clock's hand that lies at fromDegrees to toDegrees (clockwise from twelve).
	 */
	static void drag(Activity activity, AnalogClock clock, double fromDegrees, double toDegrees) {
		double c = clock.getWidth() / 2.0;
		touch(activity, clock, MotionEvent.ACTION_DOWN, c + c * 0.6 * Math.sin(Math.toRadians(fromDegrees)), c - c * 0.6 * Math.cos(Math.toRadians(fromDegrees)));
		touch(activity, clock, MotionEvent.ACTION_MOVE, c + c * 0.6 * Math.sin(Math.toRadians(toDegrees)), c - c * 0.6 * Math.cos(Math.toRadians(toDegrees)));
		touch(activity, clock, MotionEvent.ACTION_UP, c + c * 0.6 * Math.sin(Math.toRadians(toDegrees)), c - c * 0.6 * Math.cos(Math.toRadians(toDegrees)));
	}
}
