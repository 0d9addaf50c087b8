package com.zalnobex.tellingtime;

import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

/**
 * Base of every screen: the game settings shared by all screens, the clock each screen shows, the
 * store links and the options menu.
 */
public class BaseActivity extends FragmentActivity {

	public enum Level { Easy, Medium, Hard, Expert }

	public enum Games { MoveTheHands, StopTheClock, TimeQuiz, MyDay }

	public static Level CurrentLevel = Level.Easy;
	public static Games CurrentGame;
	public static boolean ClockSoundOn = true;
	public static int ClockTypeIndex = 0;
	/**
	 * Set when a new clock face is chosen, so the home screen rebuilds its clock on resume.
	 */
	public static boolean updateClock = false;
	/**
	 * This is the free build: nothing in the app sets this.
	 */
	public static boolean payVersion = false;
	public static boolean isLifewareTech = false;
	public static String FlurryAppKey = "tellingtime";
	public static String tag = "tellingtime";

	private static final int MENU_CLOCK_SOUND = 1;
	private static final String CLOCK_SOUND_ON = "ClockSoundOn";

	Prefs prefs;
	SFXManager sfxManager;
	AnalogClock clock;
	int width;
	int clockSizeDp;
	int clockSmallSizeDp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = new Prefs(this);
		sfxManager = new SFXManager(this);
		((AudioManager) getSystemService(AUDIO_SERVICE)).requestAudioFocus(sfxManager,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		ClockSoundOn = prefs.ReadBoolean(CLOCK_SOUND_ON, true);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		width = metrics.widthPixels;
		clockSizeDp = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
		clockSmallSizeDp = clockSizeDp / 2;
	}

	public static boolean isPaidVersion() {
		return payVersion;
	}

	public static void setClockType(int index) {
		ClockTypeIndex = index;
		updateClock = true;
	}

	static String passedKey(Games game, Level level) {
		return "Passed_" + game.name() + "_" + level.name();
	}

	/**
	 * Records that the current game was passed at the current level.
	 */
	public void Passed() {
		prefs.WriteBoolean(passedKey(CurrentGame, CurrentLevel), true);
	}

	public void loadBackground(View view, int resId) {
		try {
			view.setBackgroundResource(resId);
		} catch (OutOfMemoryError e) {
			Log.e(tag, e.getMessage());
		}
	}

	public void Rate() {
		openInStore(getPackageName());
	}

	public void openInStore(String packageName) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
	}

	/**
	 * Stand-in for the ads: no ad network is part of this app, so the free version only logs
	 * where ads would show.
	 */
	public void setupAds(boolean show) {
		if (!isPaidVersion())
			Log.i(tag, "ads " + (show ? "shown" : "hidden") + " on " + getLocalClassName());
	}

	public void showInter() {
		if (!isPaidVersion())
			Log.i(tag, "interstitial ad on " + getLocalClassName());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CLOCK_SOUND, Menu.NONE, "Clock Sound").setCheckable(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.findItem(MENU_CLOCK_SOUND).setChecked(ClockSoundOn);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != MENU_CLOCK_SOUND)
			return super.onOptionsItemSelected(item);
		ClockSoundOn = !ClockSoundOn;
		item.setChecked(ClockSoundOn);
		prefs.WriteBoolean(CLOCK_SOUND_ON, ClockSoundOn);
		return true;
	}
}
