/*
 * Tests the home screen: the difficulty bar's level and label, reopening the open game after
 * recreation, the rate dialog, the clock sound menu item kept in preferences, the promotion shown
 * on back, and the full-version offer.
 */
package com.zalnobex.tellingtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class HomeTest extends AppTest {

	@Test
	public void difficultyBarSetsLevelAndLabel() {
		// Bar position 3 is Expert, where the hour is expected to step by 1. Position 1 is Medium,
		// where minutes snap to 15.
		main.difBar.setProgress(3);
		assertEquals(BaseActivity.Level.Expert, BaseActivity.CurrentLevel);
		assertEquals("Difficulty: Expert", main.LevelDisplayTextView.getText().toString());
		assertEquals(1, MainActivity.getLevelInc());
		main.difBar.setProgress(1);
		assertEquals("Difficulty: Medium", main.LevelDisplayTextView.getText().toString());
		assertEquals(15, MainActivity.getLevelMinSnap());
	}

	@Test
	public void recreatedHomeReopensTheOpenGame() {
		main.stopTheClockButton.performClick();
		// Consumes the game's intent first, so after recreate the next started activity can only
		// come from the new home screen reopening the game.
		shadowOf(main).getNextStartedActivity();
		home.recreate();
		assertEquals(StopTheClockActivity.class.getName(),
				shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rateButtonsRateThisAppAndEveryOneCloses() {
		main.rateButton.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rate2).performClick();
		assertEquals("market://details?id=com.zalnobex.tellingtime", startedUri(main));
		assertFalse(dialog.isShowing());
		main.rateButton.performClick();
		dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.rate3).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void optionsMenuTurnsClockSoundOffAndKeepsIt() {
		BaseActivity.ClockSoundOn = true;
		main.optionsCog.performClick();
		// Item 0 is the Clock Sound entry that BaseActivity adds. Clicking it flips the flag and
		// writes it to preferences. The recreated screen reads false back, even though the static
		// was reset to true.
		assertTrue(shadowOf(main).clickMenuItem(shadowOf(main).getOptionsMenu().getItem(0).getItemId()));
		assertFalse(BaseActivity.ClockSoundOn);
		BaseActivity.ClockSoundOn = true;
		home.recreate();
		assertFalse(BaseActivity.ClockSoundOn);
	}

	/**
	 * Sends a back key press, lets posted work run, and returns the promotion dialog found by its
	 * tag, or null when none was added.
	 */
	private DialogFragment pressBack() {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit_dialog");
	}

	private String title(DialogFragment dialog) {
		return ((TextView) dialog.getView().findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void backShowsTheNextPromoEachTime() {
		// Promotions rotate, so each back press shows the next one.
		DialogFragment promo = pressBack();
		assertTrue(title(promo).endsWith("Learn To Read 2"));
		promo.getView().findViewById(R.id.btnBack).performClick();
		idle();
		assertFalse(main.isFinishing());

		promo = pressBack();
		assertTrue(title(promo).endsWith("Animals 3D"));
		promo.getView().findViewById(R.id.btnYes).performClick();
		assertEquals("market://details?id=com.zalnobex.animals3d", startedUri(main));

		// Storing 7 as the current item index moves the rotation. The second press after this
		// returns to the first promotion seen in this test.
		new Prefs(main).WriteInt("current_item_index", 7);
		home.recreate();
		main = home.get();
		assertTrue(title(pressBack()).endsWith("Preschool Games"));
		assertTrue(title(pressBack()).endsWith("Learn To Read 2"));
		// A dialog left open survives recreation and is restored under the same tag.
		home.recreate();
		main = home.get();
		promo = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("exit_dialog");
		assertTrue(title(promo).endsWith("Learn To Read 2"));
		// "Not now" closes the home screen.
		promo.getView().findViewById(R.id.btnNotNow).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void backInThePaidVersionShowsNoPromo() {
		BaseActivity.payVersion = true;
		// The paid version adds no promotion fragment.
		assertNull(pressBack());
	}

	@Test
	public void freeAchievementsOfferTheFullVersion() {
		main.achButton.performClick();
		idle();
		DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("full_version_dialog");
		// Yes in the offer opens the full version's store page.
		offer.getView().findViewById(R.id.btnYes).performClick();
		assertEquals("market://details?id=com.zalnobex.tellingtimeNoAds", startedUri(main));
	}
}
