/*
 * Practice screen where the user drags the analog clock hands freely. TimeChanged shows the
 * digital time with a short tick sound. TimeChosen builds up to three lines: the digital time, the
 * spoken form, and a past/to phrase. It shows all the lines but speaks only the spoken form.
 * onActivityResult handles the text-to-speech voice-data check by prompting an install when it
 * fails, and onPause calls showInter.
 */
package com.zalnobex.tellingtime;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.Random;

public class LearningActivity extends BaseActivity implements AnalogClock.AnalogClockListener, ITTS {
	
	
	FrameLayout analogClockView;
	AnalogClock.HandMoved handMoved;
	
	TextView targetTime;
	public float hour = 3;
	SFXManager sfxManager;
	
	Random rnd;
	int targetHour;
	
	TTS tts;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		  super.onCreate(savedInstanceState);
		  setContentView(R.layout.learning);
		  
		  
		  
		  sfxManager = new SFXManager(this);
		  // The clock starts at the hour field's value of 3, zero minutes.
		  clock = new AnalogClock(this,hour,0); 
		  clock.setLayoutParams(new ViewGroup.LayoutParams(clockSizeDp,clockSizeDp));
		  analogClockView = (FrameLayout) findViewById(R.id.frameLayout1);
		  targetTime = (TextView)findViewById(R.id.targetTime);
		  
		  analogClockView.addView(clock);
		  rnd = new Random();
		  
		  clock.AddListener(this);
		  // The minute hand snaps in steps of the current level's increment.
		  clock.setMinSnap(MainActivity.getLevelInc());
		  
		  LinearLayout layout1 = (LinearLayout) findViewById(R.id.LearningLayout);
		  // A failure setting the background is logged, and the screen goes on without it.
		  try
		  {		  
			  layout1.setBackgroundResource(R.drawable.background1);
		  }
		  catch(Exception ex)
		  {
			  Log.e(tag,ex.getMessage());
		  }  
		  targetTime.setText("Move the clock hands to practice telling the time.");
		  
		  setupAds(true);
		  
		  tts = new TTS(this,this,this);
		  
		  FlurryAgent.logEvent("Learning");
		  
	}
	
	@Override
	  public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	   
	  }
	  
	@Override
  	public void TimeChanged()
  	{
  		targetTime.setText(clock.getHourDisplay() + ":" + clock.getMinDisplay());
  		sfxManager.PlaySound(R.raw.tick_short, false);
  	}
	
	@Override
	  public boolean onTouchEvent(MotionEvent event) {	
		if(event != null && clock != null)
	    {
	    	// Only non-move events are shifted by the frame's offset into clock coordinates. Move
	    	// events reach the clock unshifted.
	    	if(event.getAction() != MotionEvent.ACTION_MOVE)
		    {
		    	Log.d("telling time","event x" + (event.getX()) + " event y " + event.getY() );
		    	
		    	// translate the touch into the clock's coordinates
		    	event.offsetLocation(-analogClockView.getLeft(), -analogClockView.getTop());
		    	Log.d("telling time","after event x " + (event.getX()) + "after event y " + event.getY());
		    }
	    	return clock.onTouchEvent(event);	
	    }
	    
	    else
	    {
	    	// With no event or no clock, the touch is still reported as consumed.
	    	return true;
	    }    
	    
	  }

	@Override
	public void TimeChosen() {
		String txt = clock.getHourDisplay() + ":" + clock.getMinDisplay();
		int hour;
		String min;
		String sayTxt;
		if(clock.getMin() == 0)
		{
			// A whole hour reads as the hour followed by O'Clock, for example 3 O'Clock.
			sayTxt= clock.getHourDisplay() + " O'Clock";
			txt += "\n" + sayTxt;
			
		}
		else
		{
			// Hour 0 is spoken as 12.
			if(clock.getHour() == 0)
				hour = 12;
			else
				hour = clock.getHour();
			min = EnglishNumberToWords.convertLessThanOneThousand(clock.getMin());

			// Minutes 1 to 9 are spoken after an O, as in three O five. trim drops the converter's
			// surrounding spaces before the O is joined on.
			if(clock.getMin() < 10)
				min = " O " + min.trim();
			sayTxt = EnglishNumberToWords.convertLessThanOneThousand(hour) + min;
			txt += "\n" + sayTxt;
			// Up to half past, the phrase counts past the current hour. 15 becomes Quarter, and 30
			// becomes Half.
			if(clock.getMin() <= 30)
			{
				min = EnglishNumberToWords.convertLessThanOneThousand(clock.getMin());
				if(clock.getMin() == 15)
					min = "Quarter";
				if(clock.getMin() == 30)
					min = "Half";
				txt += "\n" + min + " Past" + EnglishNumberToWords.convertLessThanOneThousand(hour);
			}
			else
			{
				// After half past, the phrase counts to the next hour, with 12 wrapping to 1. At
				// 12:40, hour becomes 1, 60 - 40 gives twenty Minutes, and the phrase is built To
				// one.
				if(hour != 12)
					hour++;
				else
					hour = 1;
				min = EnglishNumberToWords.convertLessThanOneThousand( 60 - clock.getMin());
				if(clock.getMin() == 45)
					min = "Quarter";
				else
					min = min + " Minutes";
				txt += "\n" + min + " To" + EnglishNumberToWords.convertLessThanOneThousand(hour);
			}
		}
		targetTime.setText(txt);
		// Only the spoken form is said aloud. The past/to line is shown but not spoken.
		tts.Say(sayTxt);
	}

	@Override
	public void HandMoved(AnalogClock.HandMoved handMoved) {
		this.handMoved = handMoved;
	}

	@Override
	public void ClockTouched(AnalogClock clock) {
		
	}
	
	@Override
	protected void onActivityResult(
	        int requestCode, int resultCode, Intent data) {

	    super.onActivityResult(requestCode, resultCode, data);
	    // If the voice-data check does not pass, a non-cancelable dialog appears whose OK opens
	    // the system's TTS data installer.
	    if(requestCode ==  tts.MY_DATA_CHECK_CODE)
	    {
	    	if (resultCode != TextToSpeech.Engine.CHECK_VOICE_DATA_PASS)
	    	{
	            //no data - install it now
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        	builder.setMessage(R.string.TTS_Download_Message)
	        	       .setCancelable(false)
	        	       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        	           @Override
	        	           public void onClick(DialogInterface dialog, int id) {
	        	        	   Intent installIntent = new Intent();
	        	               installIntent.setAction(
	        	                 TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
	        	               FlurryAgent.logEvent("No TTS Data");
	        	               startActivity(installIntent);
	        	           }
	        	       });
	        	AlertDialog alert = builder.create();
	        	alert.show();
	        }		    	
	    }

	    
	}

	@Override
	protected void onPause() {
		super.onPause();
		// showInter runs every time the activity is paused.
		showInter();
	}

	@Override
	public void onInit(int status) {
		
	}

	@Override
	public void SayCompleted() {
		
	}

	
}
