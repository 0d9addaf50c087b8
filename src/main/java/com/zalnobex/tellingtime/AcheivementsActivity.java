/*
 * Builds one line per game that names each level whose passed flag is set in the preferences, then
 * shows all the lines in the achievements text view.
 */
package com.zalnobex.tellingtime;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Lists, for each game, the levels passed.
 */
public class AcheivementsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acheivements);
		StringBuilder text = new StringBuilder();
		for (Games game : Games.values()) {
			text.append(game.name()).append(':');
			// A game with no passed level keeps a bare line, such as "TimeQuiz:".
			for (Level level : Level.values())
				if (prefs.ReadBoolean(passedKey(game, level), false))
					text.append(' ').append(level.name());
			text.append('\n');
		}
		((TextView) findViewById(R.id.achievementsText)).setText(text);
	}
}
