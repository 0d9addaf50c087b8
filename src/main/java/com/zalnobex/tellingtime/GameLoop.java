/*
 * Background thread that moves a clock forward or backward five minutes per tick. Each tick it
 * sleeps tickPause milliseconds and skips the step while paused. It alternates tick and tock
 * sounds when clock sound is on, redraws the clock and raises its time-changed event. safeStop
 * ends the loop by clearing the flag and interrupting the thread.
 */
package com.zalnobex.tellingtime;

import java.util.concurrent.TimeUnit;

public class GameLoop extends Thread {

	  // flag to hold game state 
	  private volatile boolean running = true;
	  /**
	   * Volatile so a value written by setPaused on another thread is seen by the loop.
	   */
	  private volatile boolean paused = false;
	  
	  public float hour = 3;
		public float min = 0;
		public boolean hourSet = false;
		Boolean ticking = true;  
		int sleep = 1000; 
	  
	  AnalogClock.Direction dir = AnalogClock.Direction.Clockwize;
	  AnalogClock clock;
	  BaseActivity context;
	  SFXManager sfxManager;

	  public GameLoop(BaseActivity context, AnalogClock clock, float startHour, float startMin, boolean hourSet, int tickPause ) {
		  this.clock = clock;
		  hour = startHour;
		  min = startMin;
		  this.hourSet = hourSet;
		  this.context = context;
		  sfxManager = new SFXManager(context);
		  this.sleep = tickPause;
	  }
	    
	  public void setPaused(boolean val)
	  {
	    paused = val;
	  }

	  public void setDirection(AnalogClock.Direction dir)
	  {
	    this.dir = dir; 
	  }
	  
	  @Override
	  public void run() {

	    while (running) {
	      try {
	    	// sleep for a while 
	        TimeUnit.MILLISECONDS.sleep(sleep); 
	           

	        if (!paused) {
	      
            	if(dir == AnalogClock.Direction.Clockwize)
            		min += 5;
            	else
            		min -= 5;
            	
            	// min is never reset, so the modulo folds it to the dial: 65 gives 5. Going
            	// counterclockwise past 0 yields negatives such as -5, because Java's % keeps the
            	// sign.
            	clock.setMin(min % 60,dir);
            	clock.postInvalidate();
            	
            	// Flips on every step, even with sound off, so tick and tock keep alternating.
            	ticking = !ticking;
            	if(BaseActivity.ClockSoundOn)
            	{
					if(ticking)
						sfxManager.PlaySound(R.raw.clock_tick, false);
					else
						sfxManager.PlaySound(R.raw.clock_tock, false);
            	}
            	clock.raiseTimeChanged();//allows for sync of digital text display and clock
	         }
	      } catch (InterruptedException ex) {
	        // An interrupt during sleep, which is what safeStop sends, ends the loop.
	        running = false;
	      }
	    }
	  }
	  
	  public void safeStop(){
		  this.running = false;
		  // Wakes the thread from its sleep so it exits at once instead of after up to sleep
		  // milliseconds.
		  interrupt();
	  }
	  
}
