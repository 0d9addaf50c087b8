/*
 * Runs a game in which a GameLoop drives an AnalogClock while a TargetTimeView shows a time, and
 * the player presses STOP when the hands match it. Each STOP press compares target and clock. A
 * match draws a new target; a miss reports which part differed. Either way setClock puts the hands
 * back at the target minute with the hour one below the target. Correct answers fill the star bar
 * until it is full, which calls Passed and empties it, and the loop is dropped in onPause and
 * rebuilt from the hands' position in onResume.
 */
package com.zalnobex.tellingtime;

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

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class StopTheClockActivity extends BaseActivity  implements AnalogClock.AnalogClockListener, Animation.AnimationListener 
{    	
	Button stopButton ;
	Button incHourButton;
	ImageView PassedImage;
	/**
	 * Correct answers in the current run: up by one per hit, down by one per miss, never below
	 * zero, and back to zero when it reaches the star count.
	 */
	int CorrectNum = 0;
	AnalogClock.HandMoved handMoved;
	LinearLayout linearLayout1;
	Animation textAnim;
	Animation imageAnim;
	RatingBar starBar;
	TextView stopMessage;
	FrameLayout analogClockView;
	TargetTimeView targetTime;
	/**
	 * Created in onCreate, and again in onResume after onPause has set it to null; the code
	 * between those points assumes it is non-null.
	 */
	GameLoop clockAnim; 
	private TouchButtonHandler touchButtonHandler; 
	   		
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.stop_clock); 	      	

        // The clock and the loop both start at 3:00, and setHour copies the loop's hour so the
        // hand agrees with it before the first target is applied.
        clock = new AnalogClock(this, 3, 00);
		clockAnim = new GameLoop(this, clock, 3, 00, false, 500);
		clockAnim.setDirection(AnalogClock.Direction.Clockwize);
		clock.setHour(clockAnim.hour);
		
    	ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(clockSizeDp, clockSizeDp);   	
    	clock.setLayoutParams(layoutParams);
    	clock.canDrag(false); //clock hands not moveable on this game
    	
    	textAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
    	textAnim.setAnimationListener(this);
    	
    	linearLayout1 = (LinearLayout)findViewById(R.id.StopClockLayout);
    	starBar = (RatingBar)findViewById(R.id.starBar);
    	
    	analogClockView = (FrameLayout)findViewById(R.id.frameLayout1);
    	targetTime = (TargetTimeView)findViewById(R.id.targetTime);
    	// A snap of 5 only takes effect at Expert level, where targets become multiples of 5
    	// minutes; the other levels use their own fixed steps.
    	targetTime.setMinSnap(5);

		stopMessage = (TextView)findViewById(R.id.stopMessage);
    	stopButton = (Button)findViewById(R.id.StopButton); 
    	incHourButton = (Button)findViewById(R.id.IncHourButton); 
    	
    	PassedImage = (ImageView)findViewById(R.id.PassedImage);
    	PassedImage.setVisibility(View.INVISIBLE);
    	
    	//when "stop" is pressed, see if the target time matches the clock time
    	stopButton.setOnClickListener(new View.OnClickListener() {
             public void onClick(View v) {  
            	 	// Both fields must match exactly; for example, a target of 4:15 against hands
            	 	// at 4:20 is a miss.
            	 	if(targetTime.getHour() == clock.getHour() && targetTime.getMin() == clock.getMin() )
            	 	{	
            	 		//pause animation
	       	      		 clockAnim.setPaused(true);//pause animation
	              		 // A new target is drawn before setClock, so the hands are placed for the
	              		 // new time rather than the one just matched.
	              		 targetTime.updateTargetTime(BaseActivity.CurrentLevel);
	              		 
	              		 setClock();
	              		 updateUI(true);
	              		 
	              		 // setClock already pauses and unpauses the loop itself, so this call only
	              		 // repeats its last step.
	              		 clockAnim.setPaused(false);//un-pause animation
            	 	}
            	 	else
            	 	{
            	 		// A miss also resets the hands, so each attempt starts again from the same
            	 		// place, once the message has named what differed.
            	 		updateUI(false);
            	 		setClock();
            	 	}
            }
        });
    	
    	// Advances the hour hand by one through AnalogClock.incHour; no match check is made on
    	// this press.
    	incHourButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {  
            	 	clock.incHour();
            }
        });
    	
    	analogClockView.addView(clock); //add custom view (AnalogClock) to frameLayout
    	
    	//Assign a new target time to player
    	targetTime.updateTargetTime(CurrentLevel);
    	
		setClock();
		clockAnim.start();      

        // Registers this activity for TimeChanged and the other AnalogClockListener callbacks.
        clock.AddListener(this);  
        try
        {
        linearLayout1.setBackgroundResource(R.drawable.background1);  
        }
        catch(Exception e)
            {
        	Log.e(tag, e.getMessage());                               
            }
		imageAnim = AnimationUtils.loadAnimation(this, R.anim.pass);
    	imageAnim.setAnimationListener(this);
		stopMessage.setText("Press STOP when the clock matches the time.");
		
    	setupAds(true);
		FlurryAgent.logEvent("StopClock");
		
		// Only the two buttons are listed, so extra-finger taps anywhere else do nothing.
		touchButtonHandler = new TouchButtonHandler(this, new ArrayList<View>(Arrays.asList(stopButton, incHourButton)));
    }
    
    /**
     * Sets the minute hand to the target minute and the hour hand to one below the target hour,
     * with the loop paused meanwhile. The loop's min field is set to the same minute, so the loop
     * continues from the hands rather than from its own count; for example, a target of 7:30 shows
     * 6:30 on the dial.
     */
    private void setClock()
    {
		clockAnim.setPaused(true);//pause animation
    	clock.setMin(targetTime.getMin(), AnalogClock.Direction.Clockwize, false);
    	clockAnim.min = targetTime.getMin(); //synch animation with clock hands
    	clock.setHour(targetTime.getHour() - 1);// position of hours hand should  move when mins hand moves
    	clockAnim.setPaused(false); //un-pause animation
    } 
			
	
    @Override
	public void TimeChosen() {}
    
    @Override
	public void TimeChanged() 
    {  
        // Chimes only on the hour, when the clock's minute reads 0 and clock sounds are enabled.
        if(ClockSoundOn)
        {
        	if(clock.getMin() == 0)
        		sfxManager.PlaySound(R.raw.chime, false);
        }
   }
        
	@Override
	protected void onPause() 
		{	
			super.onPause();
      		// safeStop ends the loop; setting the field to null is what tells onResume to build a
      		// new one.
      		clockAnim.safeStop();
      		clockAnim = null;
		}

	@Override
	protected void onResume() 
	{	
		super.onResume(); 
		
		// After onCreate the loop already exists, so this runs only after a pause. The new loop
		// starts where the hands stand.
		if(clockAnim == null)  
		{
			clockAnim = new GameLoop(this, clock, clock.getHour(), clock.getMin(), false, 500);
			clockAnim.start();
		}
		
		CurrentGame = Games.StopTheClock;
	}    
	
	@Override
	public void onAnimationEnd(Animation anim)
    {
		// Both animations report to this one listener, so the instance is compared to choose which
		// view to hide.
		if (anim == textAnim)
		{
			stopMessage.setText("");
			stopMessage.setVisibility(View.INVISIBLE);				
		}
		else if (anim == imageAnim)
		{
			PassedImage.setVisibility(View.INVISIBLE);
		}				
    }
 
	@Override
	public void onAnimationRepeat(Animation animation) {}
 
	@Override
	public void onAnimationStart(Animation animation) {}
	
	/**
	 * On a hit, plays a sound and adds one to the count; when the count reaches
	 * starBar.getNumStars(), Passed is called and the count is reset before the bar is redrawn, so
	 * with 5 stars the fifth hit shows an empty bar. A miss names what differed and removes one,
	 * floored at 0.
	 */
	private void updateUI(boolean isCorrect)
	{
		if(isCorrect)
       	{    
       		 sfxManager.PlaySound(R.raw.pop, false);
       		 showMessage("Thats correct, well done!");
       		CorrectNum++;
       	 	if (CorrectNum == starBar.getNumStars())
       	 	{
       	 		Passed(); //call super class
       	 		CorrectNum = 0; 	
       	 		PassedImage.setVisibility(View.VISIBLE);
       	 		PassedImage.startAnimation(imageAnim);	
       	 		FlurryAgent.logEvent("StopClock Passed");
       	 	}
       	 	
       	 	starBar.setProgress(CorrectNum);
       	}
        else
        {           	
       		String failReason = "";
       		// The reason comes from whichever fields differ: the minute alone gives "minute", the
       		// hour alone "hour", and both give "minute and hour".
       		if (targetTime.getMin() != clock.getMin())
       		{
       			failReason = "minute";
       		}
       		if (targetTime.getMin() != clock.getMin() &&
           		targetTime.getHour() != clock.getHour())
       		{
       			failReason += " and ";
       		}
       		if (targetTime.getHour() != clock.getHour())
       		{
       			failReason += "hour";
       		}
       		showMessage("Sorry wrong " + failReason + ", try again!");
       		
         	 CorrectNum--;
	     	 if (CorrectNum < 0)
	     		 CorrectNum = 0;
	     	 
           	 starBar.setProgress(CorrectNum);
           	 sfxManager.PlaySound(R.raw.wrong, false);
        }
	}
	
	private void showMessage(String text)
	{
		 stopMessage.setText(text);
		 stopMessage.setVisibility(View.VISIBLE);
		 // When textAnim ends, onAnimationEnd clears and hides the message again.
		 stopMessage.startAnimation(textAnim);
	}
	

	@Override
	public void HandMoved(AnalogClock.HandMoved handMoved)
	{
		this.handMoved = handMoved;
	}
	
	@Override public void ClockTouched(AnalogClock clock) {}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) 
     {
		touchButtonHandler.performClick(event);
		// Returns true for every event, so the activity consumes it once the handler has checked
		// for extra-finger presses.
		return true;
     }
}
