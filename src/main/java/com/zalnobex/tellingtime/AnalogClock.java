package com.zalnobex.tellingtime;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;

/**
 * The clock every screen shows: the chosen face with an hour and a minute hand. Hours run 0 to 11,
 * 0 being twelve o'clock. When it can be dragged, a finger turns the nearer hand, snapped to
 * timeInterval minutes or to whole hours.
 */
public class AnalogClock extends View {

	public enum Direction { Clockwize, AntiClockwize }

	public enum HandMoved { None, Hour, Min }

	public interface AnalogClockListener {
		void TimeChanged();
		void TimeChosen();
		void HandMoved(HandMoved handMoved);
		void ClockTouched(AnalogClock analogClock);
	}

	public AnalogClockListener listener;
	/**
	 * The minute step the hands snap to.
	 */
	public int timeInterval = 1;

	private volatile int hour;
	private volatile int min;
	private boolean draggable = true;
	private HandMoved dragging = HandMoved.None;
	private Random rnd = new Random();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Drawable face;

	public AnalogClock(Context context, float hour, float min) {
		super(context);
		face = context.getResources().getDrawable(
				ScreenSlidePageFragment.thumbnailList.get(BaseActivity.ClockTypeIndex));
		setHour(hour);
		this.min = wrap((int) min, 60);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	private static int wrap(int value, int range) {
		return ((value % range) + range) % range;
	}

	public int getHour() { return hour; }

	public int getMin() { return min; }

	public String getHourDisplay() { return hour == 0 ? "12" : "" + hour; }

	public String getMinDisplay() { return (min < 10 ? "0" : "") + min; }

	public String getDigitalTime() { return getHourDisplay() + ":" + getMinDisplay(); }

	/**
	 * 1 to 12, as the hour is read.
	 */
	public int getRandomHour() { return rnd.nextInt(12) + 1; }

	/**
	 * A multiple of snap below 60; 0 when there is no snap.
	 */
	public int getRandomMin(int snap) { return snap <= 0 ? 0 : rnd.nextInt(60 / snap) * snap; }

	public void setHour(float hour) {
		this.hour = wrap((int) hour, 12);
		postInvalidate();
	}

	public void incHour() {
		setHour(hour + 1);
	}

	public void setMin(float min, Direction dir) {
		setMin(min, dir, true);
	}

	/**
	 * When moveHour is set and the minute hand passes twelve going dir, the hour steps one that way.
	 */
	public void setMin(float min, Direction dir, boolean moveHour) {
		int newMin = wrap((int) min, 60);
		if (moveHour && dir == Direction.Clockwize && newMin < this.min)
			hour = wrap(hour + 1, 12);
		else if (moveHour && dir != Direction.Clockwize && newMin > this.min)
			hour = wrap(hour - 1, 12);
		this.min = newMin;
		postInvalidate();
	}

	public void setTime(float hour, float min, int snap) {
		setMin(snap > 0 ? Math.round(min / snap) * snap : min, Direction.Clockwize, false);
		setHour(hour);
	}

	public void setMinSnap(int snap) {
		timeInterval = snap;
	}

	public void canDrag(boolean canDrag) {
		draggable = canDrag;
	}

	public void AddListener(AnalogClockListener listener) {
		this.listener = listener;
	}

	public void raiseTimeChanged() {
		if (listener != null)
			listener.TimeChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = Math.min(getWidth(), getHeight());
		float c = size / 2f;
		face.setBounds(0, 0, size, size);
		face.draw(canvas);
		paint.setColor(Color.DKGRAY);
		drawHand(canvas, c, hourAngle(), c * 0.5f, size / 20f);
		paint.setColor(Color.BLACK);
		drawHand(canvas, c, min * 6, c * 0.8f, size / 40f);
		canvas.drawCircle(c, c, size / 25f, paint);
	}

	private void drawHand(Canvas canvas, float c, float degrees, float length, float thickness) {
		double angle = Math.toRadians(degrees);
		paint.setStrokeWidth(thickness);
		canvas.drawLine(c, c, c + (float) (length * Math.sin(angle)), c - (float) (length * Math.cos(angle)), paint);
	}

	/**
	 * The hour hand's degrees clockwise from twelve: it stands between the hours as the minutes go.
	 */
	private float hourAngle() {
		return (hour + min / 60f) * 30;
	}

	private float radius() {
		return Math.min(getWidth(), getHeight()) / 2f;
	}

	/**
	 * Degrees clockwise from twelve of the point (x, y), in this view's frame.
	 */
	private double angleOf(float x, float y) {
		float c = radius();
		return (Math.toDegrees(Math.atan2(x - c, c - y)) + 360) % 360;
	}

	private static double apart(double a, double b) {
		double d = Math.abs(a - b) % 360;
		return Math.min(d, 360 - d);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!draggable || listener == null)
			return false;
		double angle = angleOf(event.getX(), event.getY());
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float c = radius();
			if (Math.hypot(event.getX() - c, event.getY() - c) > c)
				return false;
			dragging = apart(angle, hourAngle()) < apart(angle, min * 6) ? HandMoved.Hour : HandMoved.Min;
			listener.HandMoved(dragging);
			listener.ClockTouched(this);
			return true;
		case MotionEvent.ACTION_MOVE:
			String shown = getDigitalTime();
			if (dragging == HandMoved.Hour)
				setHour(Math.round(angle / 30));
			else if (dragging == HandMoved.Min) {
				int snap = Math.max(timeInterval, 1);
				setMin(Math.round(angle / 6 / snap) * snap, Direction.Clockwize, false);
			}
			if (!shown.equals(getDigitalTime()))
				listener.TimeChanged();
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging != HandMoved.None)
				listener.TimeChosen();
			dragging = HandMoved.None;
			return true;
		}
		return true;
	}
}
