/*
 * Runs the "move the hands" game: the player drags an analog clock's hands to match a time shown
 * by TargetTimeView and presses the set button to check. Each correct answer adds a star and draws
 * a new target time; a filled star bar marks the level passed and starts over. A wrong hour and
 * minute together lose one star, never going below zero. Touches reach the clock only after they
 * are shifted into its frame's coordinates, and the scale animation's end hides each feedback
 * message.
 */
package com.zalnobex.tellingtime;

import android.content.res.Resources;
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

public class MoveTheHandsActivity extends BaseActivity implements AnalogClock.AnalogClockListener, Animation.AnimationListener{
	
	FrameLayout analogClockView;
	TargetTimeView targetTime;
	TextView infoMessage;
	Animation textAnim;
	ImageView PassedImage;
	Animation imageAnim;
	LinearLayout LinearLayout1;
	RatingBar starBar;
	private int CorrectNum;
	/**
	 * Remembers the last hand actually moved, never None once a hand has moved, so wrong-answer
	 * messages can name that hand.
	 */
	AnalogClock.HandMoved handMoved = AnalogClock.HandMoved.None;
	TouchButtonHandler touchButtonHandler;
	Button setButton;
	Resources resources;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.move_hands);
		//setup clock view
		clock = new AnalogClock(this, 3, 0f);
		clock.setLayoutParams(new ViewGroup.LayoutParams(clockSizeDp,clockSizeDp));
		analogClockView = (FrameLayout) findViewById(R.id.frameLayout1);
		targetTime = (TargetTimeView)findViewById(R.id.targetTime);
		infoMessage = (TextView)findViewById(R.id.infoMessage);
		PassedImage = (ImageView)findViewById(R.id.PassedImage);
		setButton = (Button)findViewById(R.id.TimeChoiceButton);
		setButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View view){
				updateUI();
			}
		});
		//get the info text animation
		textAnim = AnimationUtils.loadAnimation(this, R.anim.scale);
		textAnim.setAnimationListener(this);
		analogClockView.addView(clock);
		// The first target time is drawn for the difficulty chosen on the home screen.
		targetTime.updateTargetTime(CurrentLevel);
		clock.AddListener(this);
		
		LinearLayout1 = (LinearLayout)findViewById(R.id.MoveHandsLayout);
		// If the background image cannot be loaded for lack of memory, the error is logged and the
		// game runs without it.
		try{LinearLayout1.setBackgroundResource(R.drawable.zoo_background);} 
		catch(OutOfMemoryError e){
			Log.e(tag, e.getMessage());
			}
		starBar= (RatingBar)findViewById(R.id.starBar);
		resources = getResources();
		//load the pass animation
		imageAnim = AnimationUtils.loadAnimation(this, R.anim.pass);
		imageAnim.setAnimationListener(this);
		//make the image invisible
		PassedImage.setVisibility(View.INVISIBLE);
		infoMessage.setText("Change the clock to the right time.");
		setupAds(true);
		FlurryAgent.logEvent("MoveHands");
		// The minute hand snaps to the level's increment, 5 minutes on the first three levels and
		// 1 on the last.
		clock.setMinSnap(MainActivity.getLevelInc());
		touchButtonHandler = new TouchButtonHandler(this, new ArrayList<View>(Arrays.asList(setButton)));
	}

	@Override
	protected void onPause() {
		touchButtonHandler.pause();
		super.onPause();
		showInter();
	}
		
	@Override
	public void TimeChosen()
	{	
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event != null && clock != null){
			if(event.getAction() != MotionEvent.ACTION_MOVE){
				Log.d("telling time", "event x" + event.getX() + " event y " + event.getY());
				Log.d("telling time", "after event x " + event.getX() + "after event y " + event.getY());
			}
			touchButtonHandler.performClick(event);
			// Subtracting the frame's left and top turns screen coordinates into the clock's own,
			// so a touch 40 right of the frame's left edge reaches the clock at x 40.
			event.offsetLocation(-analogClockView.getLeft(), -analogClockView.getTop());
			return clock.onTouchEvent(event);
		}
		else
			return true;
	}

	private void updateUI()
	{
		//zip through all possibilites
		if(clock.getHour()==targetTime.getHour() && clock.getMin() == targetTime.getMin())
		{
			showMessage("Well done, thats the right time!");
			sfxManager.PlaySound(R.raw.pop, false);
			// For a bar of 3 stars, the third correct answer in a row resets the count to 0, calls
			// Passed and plays the pass image animation.
			if(++CorrectNum==starBar.getNumStars()){
				CorrectNum = 0;
				Passed();
				PassedImage.setVisibility(View.VISIBLE);
				PassedImage.startAnimation(imageAnim);
				FlurryAgent.logEvent("MoveHands Passed Level "+CurrentLevel.name());
			}
			targetTime.updateTargetTime(CurrentLevel);
			starBar.setProgress(CorrectNum);
		}
		else if(clock.getHour()==targetTime.getHour())
		{
			showMessage("Correct hour,wrong minute,try again!");
		}
		else if(clock.getMin() == targetTime.getMin())
		{
			showMessage("Correct minute,wrong hour,try again!");
		}
		else 
		{
			// Neither part matches; the message names the hand moved last.
			if(handMoved == AnalogClock.HandMoved.Hour)
			{
				showMessage("Sorry wrong hour,try again!");
			}
			else if(handMoved == AnalogClock.HandMoved.Min)
			{
				showMessage("Sorry wrong minute,try again!");
			}
			else if(handMoved == AnalogClock.HandMoved.None)
			{
				showMessage("Sorry wrong time,try again!");
			}
			
			// Each fully wrong answer takes away one star, clamped at zero, so 0 stays 0.
			CorrectNum--;
			if(CorrectNum<0)
				CorrectNum=0;
			starBar.setProgress(CorrectNum);
			sfxManager.PlaySound(R.raw.wrong, false);
		}
	}
	
	private void showMessage(String text) {
		infoMessage.setText(text);
		infoMessage.setVisibility(View.VISIBLE);
		infoMessage.startAnimation(textAnim);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		touchButtonHandler.resume();
		CurrentGame=Games.MoveTheHands;
		
	}

	@Override
	public void TimeChanged() {
		// Stops any running message animation, then shows the clock's time as the hands move.
		infoMessage.clearAnimation();
		infoMessage.setText(clock.getHourDisplay() + ":" + clock.getMinDisplay());
		sfxManager.PlaySound(R.raw.tick_short, false);
	}

	@Override
	public void onAnimationEnd(Animation anim) {
		// One listener serves both animations, so the ended animation is compared by reference to
		// choose which view to hide.
		if(anim == textAnim)
		{
			infoMessage.setText("");
			infoMessage.setVisibility(View.INVISIBLE);
		}
		else if(anim == imageAnim)
		{
			PassedImage.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) { }

	@Override
	public void HandMoved(AnalogClock.HandMoved handMoved) {
		if(handMoved != AnalogClock.HandMoved.None)
			this.handMoved = handMoved;
	}

	@Override
	public void ClockTouched(AnalogClock clock) { }
}
