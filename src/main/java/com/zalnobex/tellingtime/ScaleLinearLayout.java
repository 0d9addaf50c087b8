package com.zalnobex.tellingtime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that the clock chooser grows and shrinks as its pages scroll.
 */
public class ScaleLinearLayout extends LinearLayout {

	public ScaleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
