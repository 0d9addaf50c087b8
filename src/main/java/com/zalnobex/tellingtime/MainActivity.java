/*
 * Runs the app's home screen: a display-only analog clock ticks along under a GameLoop, a seek bar
 * sets the shared difficulty level that the games read through getLevelInc and getLevelMinSnap,
 * and buttons launch each game or open the rating, achievements and full-version dialogs. onPause
 * stops and drops the loop, and onResume rebuilds it from the clock's current hour and minute,
 * rebuilding the clock first when updateClock is set. currentActivity records which of three
 * screens was opened, is saved with the instance state and is cleared on resume, so onCreate can
 * reopen that screen after the activity is recreated.
 */
package com.zalnobex.tellingtime;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.Arrays;

public class MainActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, AnalogClock.AnalogClockListener, BaseDialog.BaseDialogInterface
{
	GameLoop clockAnim;
	private int tickPause = 1000;
	//id of the achievements dialog
	private static final int DIALOG_ACHEIVEMENTS=0;
	/**
	 * Both tables are indexed by CurrentLevel's ordinal and hold one entry per seek bar position 0
	 * to 3; for example ordinal 1 gives a minimum snap of 15 and an increment of 5, and ordinal 3
	 * gives 1 and 1.
	 */
	static private int[] LevelMinSnap = {0,15,5,1};
	static private int[] LevelInc = {5,5,5,1};
	Button learningButton;
	Button chooseClocksButton;
	Button stopTheClockButton;
	Button moveTheHandsButton;
	Button achButton;
	Button timeQuizButton;
	Button myDayButton;
	Button rateButton;
	ImageView achStar;
	ImageView optionsCog;
	RelativeLayout relLayout;
	TextView LevelDisplayTextView;
	SeekBar difBar;
	Dialog rateDialog;
	DialogPromo exitDialogPromo;
	private TouchButtonHandler touchButtonHandler;
	/**
	 * Holds "learning", "chooseClocks", "stoptheclock" or "" and is written by the matching button
	 * handlers, saved in onSaveInstanceState and cleared in onResume.
	 */
	protected String currentActivity = "";
	private static final String CURRENT_ACTIVITY = "CURRENT_ACTIVITY";
	
	public static int getLevelInc()
	{
		return LevelInc[CurrentLevel.ordinal()];
	}
	
	public static int getLevelMinSnap()
	{
		return LevelMinSnap[CurrentLevel.ordinal()];
	}
	
	/**
	 * A copy of the last ACTION_DOWN event, reset to null on ACTION_UP; it is static, so it is
	 * shared by every instance and readable from other classes.
	 */
	static public MotionEvent downEvent = null;
    
	LinearLayout buttonLinearLayout;
	FrameLayout clockLayout;
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // In the free version the back key opens the exit promo dialog instead of leaving; if
            // showing it throws, the error is logged and the activity finishes, and the key still
            // counts as handled.
            case KeyEvent.KEYCODE_BACK:
            	if(!payVersion)
            	{
            		try {
            			exitDialogPromo.showDialog();
            		} catch (Exception ex) {
            			Log.e(tag, String.valueOf(ex.getMessage()));
            			finish();
            		}
            		handled = true;
            	}
            	break;
        }
        
        if(!handled)
            return super.onKeyDown(keyCode, event); 
        else
            return true;
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FlurryAgent.init(this, FlurryAppKey);
		setContentView(R.layout.main);
		// Restores the screen that was open when the state was saved; the relaunch happens at the
		// end of onCreate, once the buttons and their listeners exist.
		if (savedInstanceState != null) {
			currentActivity = savedInstanceState.getString(CURRENT_ACTIVITY);
			Log.d("tellingtime", "currentActivity "+currentActivity);
	    }
		//create each button
		learningButton = (Button) findViewById(R.id.LearningButton);
		chooseClocksButton = (Button) findViewById(R.id.ChooseClocksButton);
		stopTheClockButton = (Button) findViewById(R.id.StopTheClockButton);
		moveTheHandsButton = (Button) findViewById(R.id.MoveTheHandsButton);
		relLayout = (RelativeLayout) findViewById(R.id.relativeLayout1);
		LevelDisplayTextView = (TextView) findViewById(R.id.LevelDisplayTextView);
		achButton = (Button) findViewById(R.id.AchButton);
		timeQuizButton = (Button) findViewById(R.id.TimeQuizButton);
		myDayButton = (Button) findViewById(R.id.ClocksGameButton);
		rateButton = (Button) findViewById(R.id.RateButton);
		buttonLinearLayout = (LinearLayout) findViewById(R.id.buttonLinearLayout);
		achStar = (ImageView) findViewById(R.id.AchStar);
		optionsCog = (ImageView) findViewById(R.id.optionsCog);
		clockLayout = (FrameLayout) findViewById(R.id.clockLayout);
		// The clock must exist before the GameLoop is built further down, because the loop is
		// given this clock.
		addClock();
		
		learningButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// Only this button and the next two record currentActivity, so only these three
	        	// screens are reopened after recreation.
	        	currentActivity = "learning";
	        	startActivity(new Intent(MainActivity.this, LearningActivity.class));
	        }
	    });
		
		chooseClocksButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	currentActivity = "chooseClocks";
	        	startActivity(new Intent(MainActivity.this, ChooseClocksActivity.class));
	        }
	    });
		
		stopTheClockButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	currentActivity = "stoptheclock";
	        	startActivity(new Intent(MainActivity.this, StopTheClockActivity.class));
	        }
	    });
		
		moveTheHandsButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	startActivity(new Intent(MainActivity.this, MoveTheHandsActivity.class));
	        }
	    });
		
		achButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	showAchievements();
	        }
	    });
		
		timeQuizButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	startActivity(new Intent(MainActivity.this, TimeQuizActivity.class));
	        }
	    });
		
		myDayButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	startActivity(new Intent(MainActivity.this, MyDayActivity.class));
	        }
	    });
		
		rateButton.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	// A fresh dialog is built on every click; rateDialogClick dismisses it, so that
	        	// handler relies on this one having run first.
	        	rateDialog = new Dialog(MainActivity.this);
	        	rateDialog.setContentView(getLayoutInflater().inflate(R.layout.rate_dialog, null));
	            rateDialog.show();
	        }
	    });
		
		achStar.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	showAchievements();
	        }
	    });
		
		optionsCog.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View v) {
	        	openOptionsMenu();
	        }
	    });
		
		loadBackground(relLayout, R.drawable.wallpaper);
		// The first loop starts the clock at 0:00; onResume restarts it from the clock's own time
		// instead.
		clockAnim = new GameLoop(this,clock,0,0,false,tickPause);
		clockAnim.start();
		difBar = (SeekBar) findViewById(R.id.seekBar1);
		difBar.setOnSeekBarChangeListener(this);
		difBar.setProgress(0);
		FlurryAgent.logEvent("Main");
		if (isLifewareTech)
			FlurryAgent.logEvent("IsLifewareApp",true);
		// The button column slides in one child after another, each starting half an animation
		// duration after the previous one.
		LayoutAnimationController lac = new LayoutAnimationController(AnimationUtils.loadAnimation(this, R.anim.right_to_left), 0.5f);
		buttonLinearLayout.setLayoutAnimation(lac);
		// load the rotation animation
	    Animation rotation = AnimationUtils.loadAnimation(this, R.anim.rotate);
	    rotation.setRepeatCount(Animation.INFINITE);
	    rotation.setDuration(2000);
	 // load the pulse animation for the cog and the star
	    Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
	    pulse.setRepeatCount(Animation.INFINITE);
	    pulse.setDuration(2000);
	    optionsCog.startAnimation(pulse);
	    achStar.startAnimation(pulse);
	    // Every tappable view on the screen is handed to TouchButtonHandler, which onTouchEvent
	    // feeds and onPause and onResume pause and resume.
	    touchButtonHandler = new TouchButtonHandler(this, new ArrayList<View>(Arrays.asList(learningButton, chooseClocksButton, stopTheClockButton, moveTheHandsButton,
	    		timeQuizButton, myDayButton, achButton, rateButton, achStar, optionsCog,difBar)));
	    // On screens wider than 700 the seek bar gets a larger thumb image.
	    if (width>700){
	    	difBar.setThumb(getResources().getDrawable(R.drawable.bear72x72));
	    }
	    difBar.setThumbOffset(0);
	    // Built here so the back key handler always has a promo dialog to show.
	    exitDialogPromo = new DialogPromo(this,this,prefs);
	    if(currentActivity != ""){
	    	// This check and the following if/else chain are separate, so "learning" is tested
	    	// first and then the other two names are tested in turn.
	    	if(currentActivity.equals("learning")){
	    		learningButton.performClick();
	    	}
	    	if(currentActivity.equals("chooseClocks")){
	    		chooseClocksButton.performClick();
	    	}
	    	else if (currentActivity.equals("stoptheclock")){
	    		stopTheClockButton.performClick();
	    	}
	    }
	}

	private void addClock() {
		clock = new AnalogClock(this, 3, 0f);
		//the get minimum size we need for UI to scale correctly
		clock.setLayoutParams(new ViewGroup.LayoutParams((int)(clockSmallSizeDp*.75),(int) (clockSmallSizeDp*.75)));
		// Dragging is off because this clock only shows the time; its listener callbacks still
		// arrive through AddListener.
		clock.canDrag(false);
		clock.AddListener(this);
		
		clockLayout.addView(clock);
	}

	private void showAchievements() {
		// Achievements open only in the paid version; otherwise the full-version offer is shown.
		if (isPaidVersion()){
			startActivity(new Intent(MainActivity.this, AcheivementsActivity.class));
		}
		else
			showFullVersionDialog();
	}
	
	/**
	 * Logs the pressed button's label as an analytics event, calls Rate only for rate1 or rate2,
	 * and dismisses the dialog for any button.
	 */
	public void rateDialogClick(View v){
		Button button = (Button) v;
		FlurryAgent.logEvent(button.getText().toString());
		if (button.getId() == R.id.rate1 || button.getId() == R.id.rate2)	
			Rate();
		rateDialog.dismiss();
	}
	
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// The loop is stopped and set to null so onResume knows to build a new one.
		clockAnim.safeStop();
		clockAnim = null;
		touchButtonHandler.pause();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// When updateClock is set, the old clock view is replaced; clockAnim is null here after
		// onPause, so the new loop below is bound to the new clock.
		if (updateClock){
			clockLayout.removeAllViews();
			addClock();
			updateClock = false;
		}
		if(clockAnim == null){
			clockAnim = new GameLoop(this, clock,clock.getHour(),clock.getMin(),false,tickPause);
			clockAnim.start();
		}
		// Moves the seek bar to the current level, which another screen may have changed.
		difBar.setProgress(CurrentLevel.ordinal());
		touchButtonHandler.resume();
		// Clearing on resume means only a screen opened since the last resume is remembered when
		// state is saved.
		currentActivity = "";		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString(CURRENT_ACTIVITY, currentActivity);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromTouch){
		
		// Progress outside 0 to 3 is ignored; otherwise it picks Level.values()[progress], so
		// progress 2 selects the third level, updates the label and plays a tick.
		if (progress>=0 && progress <= 3)
		{
			CurrentLevel = Level.values()[progress];
			LevelDisplayTextView.setText("Difficulty: " + CurrentLevel.name());
			sfxManager.PlaySound(R.raw.tick_short, false);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar arg0) { }

	@Override
	public void onStopTrackingTouch(SeekBar arg0) { }

	@Override
	public void TimeChanged() {
		// Chimes only when sounds are on and the minute is 0, once on each hour.
		if(ClockSoundOn && clock.getMin()==0)
			sfxManager.PlaySound(R.raw.chime, false);
	}
	
	@Override
	public void TimeChosen() { }

	@Override
	public void HandMoved(AnalogClock.HandMoved handMoved) { }
	
	@Override
	public void ClockTouched(AnalogClock analogClock){ }
	
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{
		// Every touch goes to the button handler first; the method always returns true, consuming
		// the event.
		touchButtonHandler.performClick(event);
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
			downEvent = MotionEvent.obtain(event);
		else if(event.getAction() == MotionEvent.ACTION_UP)
			downEvent = null;
		return true;
	}
	void showFullVersionDialog() {
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
		String dialogName = "full_version_dialog";
        // The transaction removes any dialog already shown under this tag, so two full-version
        // dialogs never stack; show then commits it.
        FragmentTransaction ft = removeDialog(dialogName);

        // Create and show the dialog.
        DialogFragment newFragment = FullVersionDialog.newInstance(this, this);
        newFragment.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.DialogTheme);
        newFragment.show(ft, dialogName);
    }

	FragmentTransaction removeDialog(String name) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(name);
        if (prev != null) {
            ft.remove(prev);
        }
        // Adding the transaction to the back stack lets the back key undo it.
        ft.addToBackStack(null);
        return ft;
    }
	
	@Override
	public void openInStore(String packageName) {
		super.openInStore(packageName);
	}
	public static class FullVersionDialog extends BaseDialog{
	    /**
	     * newInstance stores the activity and interface in static BaseDialog fields, so the latest
	     * call sets them for every instance.
	     */
	    static FullVersionDialog newInstance(BaseActivity activity, BaseDialogInterface baseDialogInterface) {
	    	FullVersionDialog f = new FullVersionDialog();
	        baseActivity = activity;
	        BaseDialog.baseDialogInterface = baseDialogInterface;
	        return f;
	    }

	    @Override
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,
	            Bundle savedInstanceState) {
	    	super.onCreateView(inflater, container, savedInstanceState);
	    	View v = inflater.inflate(R.layout.full_version_dialog, container, false);
	        
	        TextView tv = (TextView) v.findViewById(R.id.txtTitle);
	        tv.setText(R.string.dialog_fullversion);
	        tv.setTypeface(tf);
	        Button buttonYes = (Button) v.findViewById(R.id.btnYes);
	        Button buttonNotNow = (Button) v.findViewById(R.id.btnNotNow);
	        buttonYes.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		FullVersionDialog.this.dismiss();
		        	// After dismissing, "Yes" opens the store page of the ad-free package through
		        	// the stored interface and logs the choice.
		        	baseDialogInterface.openInStore("com.zalnobex.tellingtimeNoAds");
		        	FlurryAgent.logEvent("FullVersionDialogYes");
	        	}       	
	        });
	        buttonNotNow.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		FullVersionDialog.this.dismiss();
		        	FlurryAgent.logEvent("FullVersionDialogNo");
	        	}       	
	        });
	        v.setBackgroundDrawable(new ColorDrawable(0x2eee));
	        return v;
	    }
	}
}
