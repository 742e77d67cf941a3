/*
 * Starts the game. On the first startApp it loads the stored score table, fills the top-five names
 * and values and the player's name, email and country from it, and builds the canvas. Later calls
 * only show that canvas again. quit runs destroyApp and then tells the host the MIDlet has ended.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import core.GameConfig;

/**
 * The MIDlet the phone starts.
 */
public final class GameMIDlet extends MIDlet {

	public Display display;
	public GameCanvas canvas;
	public String playerName, email, country;
	public String[] scoreNames = new String[5];
	public int[] scoreValues = new int[5];

	protected void startApp() {
		// startApp also runs on a resume, and this check keeps the loaded table and the canvas
		// from being rebuilt then.
		if (canvas == null) {
			ScoreForm.loadScores();
			readScores(ScoreForm.temp);
			display = Display.getDisplay(this);
			canvas = new GameCanvas(this, new GameConfig());
		}
		display.setCurrent(canvas);
	}

	/** Reads the table in the layout saveScores writes: each field ends with its own separator. */
	private void readScores(String table) {
		// The 13 separators give 13 fields: five name and score pairs, then the player's name,
		// email and country.
		String separators = "@/*~^()!#%&$+";
		String[] fields = new String[separators.length()];
		int start = 0;
		for (int i = 0; i < fields.length; i++) {
			int end = table.indexOf(separators.charAt(i), start);
			fields[i] = table.substring(start, end);
			start = end + 1;
		}
		for (int i = 0; i < 5; i++) {
			scoreNames[i] = fields[2 * i];
			// Odd-numbered fields are the scores, so field 1 is the first score.
			scoreValues[i] = Integer.parseInt(fields[2 * i + 1]);
		}
		playerName = fields[10];
		email = fields[11];
		country = fields[12];
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void quit() {
		destroyApp(true);
		notifyDestroyed();
	}
}
