/*
 * Runs a quiz in which a fixed AnalogClock shows a random time and the player picks the matching
 * label from a row of buttons. chooseTimes gives each button its own distinct random time, sets
 * the clock to one of them and shuffles the labels. Each click compares the label with
 * clock.getDigitalTime and passes the outcome to updateUI. A correct answer raises the star count
 * and starts a new round; a wrong one lowers the count and keeps the round.
 */
package com.zalnobex.tellingtime;

import android.os.Bundle;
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
import java.util.Collections;

public class TimeQuizActivity extends BaseActivity  implements AnalogClock.AnalogClockListener, 
Animation.AnimationListener 
{  	
	ImageView PassedImage;
	int CorrectNum = 0;
	AnalogClock.HandMoved handMoved;
	LinearLayout linearLayout1;
	Animation textAnim;
	Animation imageAnim;
	RatingBar starBar;
	TextView infoMessage;
	LinearLayout buttonBar;
	FrameLayout analogClockView;
	
	/**
	 * Filled once from the children of buttonBar by getAnswerButtons, then reused.
	 */
	ArrayList<Button> buttons = new ArrayList<Button>();
	/**
	 * The labels for the current round, one per button, with no duplicates.
	 */
	ArrayList<String> times = new ArrayList<String>();
	private TouchButtonHandler touchButtonHandler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.time_quiz); 	        	
        
        clock = new AnalogClock(this, 3, 00);
		clock.setHour(0);
		
    	ViewGroup.LayoutParams layoutParams =  new ViewGroup.LayoutParams(clockSizeDp, clockSizeDp);   	
    	clock.setLayoutParams(layoutParams);
    	clock.canDrag(false); //clock hands not moveable on this game
    	clock.timeInterval = 1;
    	
    	textAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
    	textAnim.setAnimationListener(this);
    	
    	linearLayout1 = (LinearLayout)findViewById(R.id.TimeQuizLayout);
    	starBar = (RatingBar)findViewById(R.id.starBar);
    	buttonBar = (LinearLayout)findViewById(R.id.TimeQuizButtonsLayout);
    	
    	analogClockView = (FrameLayout)findViewById(R.id.frameLayout1);    	
		infoMessage = (TextView)findViewById(R.id.infoMessage);
			
    	PassedImage = (ImageView)findViewById(R.id.PassedImage);
    	PassedImage.setVisibility(View.INVISIBLE);
    	analogClockView.addView(clock); //add custom view (AnalogClock) to frameLayout
    	clock.AddListener(this);	
    				
        linearLayout1.setBackgroundResource(R.drawable.background1);  
        
		imageAnim = AnimationUtils.loadAnimation(this, R.anim.pass);
    	imageAnim.setAnimationListener(this);
    	
    	infoMessage.setText("Choose the button that shows the correct time.");
    	
    	for(Button b : getAnswerButtons())
    	    b.setOnClickListener(new View.OnClickListener() 
    	       {
    	         public void onClick(View v) 
    	         {  
    	        	 Button button = (Button)v;
    	        	 
    	        	 // A label counts only if it equals getDigitalTime character for character, so
    	        	 // getDisplayTime must build its strings in the same form.
    	        	 if(button.getText().toString().equals(clock.getDigitalTime()))
    	        	 {
    	        		 updateUI(true);    	        		
    	        	 }
    	        	 else
    	        	 {
    	        		 updateUI(false);
    	        	 }
    	        }    	 
    	    });
    	
    	chooseTimes();
    	setupAds(true);
		FlurryAgent.logEvent("Time Quiz");	 
		
		getAnswerButtons();
		
		touchButtonHandler = new TouchButtonHandler(this, new ArrayList<View>(buttons));
    }
  
	/**
	 * Draws a random hour and minute for each child of buttonBar, and draws again for any pair
	 * that formats to a label already taken, so the labels stay distinct. The snap comes from the
	 * current level and is passed to both getRandomMin and setTime.
	 */
	private void chooseTimes()
	{
		float hour = 0 ;
		float min = 0;
		times.clear();
		int snap = MainActivity.getLevelMinSnap();
		
		for(int i = 0; i < buttonBar.getChildCount(); i ++)
		{
			hour = clock.getRandomHour();
			min = clock.getRandomMin(snap);
			
			String time = getDisplayTime(hour, min);
			
			while(times.contains(time))
    		{
    			hour = clock.getRandomHour();
    			min = clock.getRandomMin(snap);
    			time = getDisplayTime(hour, min);
    		}
    		times.add(time);
		}
		
		//the clock shows the last time chosen
		clock.setTime(hour, min, snap);
		
		// Shuffling after the clock is set hides which button holds the answer, which would
		// otherwise always be the last.
		Collections.shuffle(times);
		
		int counter = 0;
		for(Button b : getAnswerButtons())
		{
			// counter keeps pace with the buttons, which needs times to hold one entry per button;
			// the loop above ensures this when every child is a Button.
			b.setText(times.get(counter++));
		}		
	}	
	
	private String getDisplayTime(float hour, float min)
	{
		// The floats are cut to int, and minutes below 10 get a leading zero: hour 3 and minute 5
		// give 3:05, while minute 30 gives 3:30.
		return (int)hour + ":" + ((min < 10) ? "0" + (int)min : (int)min); 
	}
	
	/**
	 * Builds the list only on the first call; each child of buttonBar is cast to Button, so a
	 * child of any other type throws ClassCastException.
	 */
	Iterable<Button> getAnswerButtons()
	{
		if(buttons.size() <= 0)
		{
			for(int i = 0; i < buttonBar.getChildCount(); i ++)
			{
				Button b = (Button)buttonBar.getChildAt(i);
			
				if(b != null)
				{
					buttons.add(b);
				}
			}
		}
		
		return buttons;
	}
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event)
	 {
		touchButtonHandler.performClick(event);
		// Unlike the stop-clock screen, the event still goes on to the base class after the
		// handler has seen it.
		return super.onTouchEvent(event);
	 }
	 
	public void TimeChosen() {}
    
    @Override
	public void TimeChanged() {  }
        
	@Override
	protected void onPause() 
	{	
		super.onPause();
	}

	@Override
	protected void onResume() 
	{	
		super.onResume(); 		
		// Records which game is running each time this screen comes back to the front.
		CurrentGame = Games.TimeQuiz;
	}
	
	@Override
	public void onAnimationEnd(Animation anim)
    {
		if (anim == textAnim)
		{
			infoMessage.setText("");
			infoMessage.setVisibility(View.INVISIBLE);				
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
	
	private void updateUI(boolean isCorrect)
	{
		if(isCorrect)
       	{      
       		 sfxManager.PlaySound(R.raw.pop, false);
       		 showMessage("Thats correct, well done!");
       		CorrectNum++;
       	 	if (CorrectNum == starBar.getNumStars())
       	 	{
       	 		// The count is reset before Passed and the pass animation, so the bar is drawn
       	 		// empty after the last star.
       	 		CorrectNum = 0;
       	 		Passed();     	 		
       	 		PassedImage.setVisibility(View.VISIBLE);
       	 		PassedImage.startAnimation(imageAnim);
       	 		FlurryAgent.logEvent("Time Quiz Passed");
       	 	}  
       	 	
       	 	starBar.setProgress(CorrectNum);
       	 	
       	 	// Only a correct answer starts a new round; after a miss the same clock time and
       	 	// labels stay.
       	 	chooseTimes();
       	}
        else
        {         	       		
       		String wrong = "";
       		
       		//update the user interface
       		showMessage("Sorry wrong " + wrong + ", try again!");
       		
         	// A miss takes one star back, never going below zero.
         	CorrectNum--;
	     	 	if(CorrectNum < 0)
	     	 		CorrectNum = 0;
	     	 	
           	 	starBar.setProgress(CorrectNum);
           	 	sfxManager.PlaySound(R.raw.wrong, false);
        }
	}
	
	private void showMessage(String text)
	{
	    infoMessage.setText(text);
		infoMessage.startAnimation(textAnim);
		infoMessage.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void HandMoved(AnalogClock.HandMoved handMoved)
	{
		this.handMoved = handMoved;
	}
	
	@Override public void ClockTouched(AnalogClock clock) {}
	
}
