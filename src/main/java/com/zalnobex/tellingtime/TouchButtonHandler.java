/*
 * Turns extra-finger touches into clicks on a fixed list of views, for screens that forward their
 * onTouchEvent calls here. performClick finds the first view whose on-screen rectangle holds any
 * pointer and hands it to simulateButtonClick. That method clicks the view on the UI thread and
 * shows a short pressed state. pause and resume switch the whole handler off and on.
 */
package com.zalnobex.tellingtime;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class TouchButtonHandler 
{
	/**
	 * Reused for every view check rather than allocated per event.
	 */
	Rect rect =  new Rect();
	List<View> views;	
	private Activity activity;	
	private boolean paused = false;
	
	
	public TouchButtonHandler(Activity activity, List<View> views)
	{
		this.activity = activity;		
		this.views = views;
	}
	
	//clicks the view under any pointer when an extra finger touches down
	public boolean performClick(MotionEvent event)
	 {
	    boolean handled = false;
	 
	    if (paused)
	        return false;
	 
	    // Only ACTION_POINTER_DOWN is acted on; the first finger's ACTION_DOWN, and all moves and
	    // lifts, return false.
	    if (event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN)
	    {
	     for(final View view: views)
	     {
	         view.getGlobalVisibleRect(rect);
		     for (int i = 0; i < event.getPointerCount(); i++)
		     {
		         if (rect.contains((int) event.getX(i), (int) event.getY(i)))
		         {
		            simulateButtonClick(view, 200);
		            // Stops at the first hit, so one event clicks at most one view even when
		            // several pointers land on listed views.
		            return true;
		         }
		     }
	     }
	   }
	  return handled;
	 }
	
	public void pause()
	{
		paused = true;
	}
	public void resume()
	{
		paused = false;
	}
	 
	 private void simulateButtonClick(final View view, final int delay)
	 {
	 activity.runOnUiThread(new Runnable()
	 {
	   public void run()
	   {
	    view.performClick();
	    
	    // For an AnalogClock, the listener's ClockTouched is also called after the click.
	    if(view instanceof AnalogClock)
	    {
	    	AnalogClock clock = (AnalogClock)view;
	    	clock.listener.ClockTouched(clock);
	    }
	    
	    view.setPressed(true);
	    view.invalidate();
	    // The pressed look is cleared after delay milliseconds, which performClick sets to 200.
	    view.postDelayed(new Runnable()
	    {
	       public void run()
	       {
	        view.setPressed(false);
	        view.invalidate();
	       }
	    }, delay);
	   }
	 });
	 }
}
