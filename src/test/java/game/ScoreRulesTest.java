/*
 * Checks that saveScores places a new score in the five-place table below any equal score, and
 * that a restart reads back both the table and the player's details from the record store.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class ScoreRulesTest {

	@Test
	public void aScoreTakesItsPlaceInTheTopFiveBelowEqualOnesAndTheTableIsReadBackAtStart() {
		GameMIDlet midlet = toMenu(start());
		midlet.scoreNames = new String[] { "A", "B", "C", "D", "E" };
		midlet.scoreValues = new int[] { 50, 40, 30, 20, 10 };
		midlet.email = "f@mail.example";
		midlet.country = "COSTA RICA";
		ScoreForm form = new ScoreForm(midlet);
		midlet.playerName = "F";
		// 35 goes between 40 and 30 and pushes 10 out. The later 40 then goes below B's 40 and
		// pushes 20 out.
		form.setSubmitParams(false, 35);
		form.saveScores();
		midlet.playerName = "G";
		form.setSubmitParams(false, 40);
		form.saveScores();
		assertArrayEquals(new String[] { "A", "B", "G", "F", "C" }, midlet.scoreNames);
		assertArrayEquals(new int[] { 50, 40, 40, 35, 30 }, midlet.scoreValues);

		// restart keeps the record store, so the new MIDlet's startApp reads this table back.
		GameMIDlet again = restart();
		assertArrayEquals(midlet.scoreNames, again.scoreNames);
		assertArrayEquals(midlet.scoreValues, again.scoreValues);
		assertEquals("G", again.playerName);
		assertEquals("f@mail.example", again.email);
		assertEquals("COSTA RICA", again.country);
	}
}
