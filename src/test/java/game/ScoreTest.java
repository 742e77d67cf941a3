/*
 * Plays games up to the score card and drives each submit path. NO saves the score on the phone
 * under AAA. YES opens the country picker and then ScoreForm, whose OK posts the score through an
 * HTTP proxy set to a local port. Some tests answer that request and some refuse it. Other tests
 * check the global scorecard with and without a server.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

import scoreserver.ScoreServer;

public class ScoreTest {

	/** Gives the form one of its commands, as the host does when the soft key under it is pressed. */
	private static void command(ScoreForm form, String name) throws Exception {
		// The command is read from its private field by name, so renaming okCommand or
		// cancelCommand breaks these tests.
		Field field = ScoreForm.class.getDeclaredField(name);
		field.setAccessible(true);
		Command command = (Command) field.get(form);
		// It runs on the host's event thread, as a soft-key command would.
		onHost(() -> display().commandAction(command, form));
	}

	/** From the score card: SUBMIT(*), YES(*), keys on the country picker, and the form it shows. */
	private static ScoreForm form(GameMIDlet midlet, int... pickerKeys) {
		// The first SOFT_LEFT is SUBMIT on the card, the second is YES, and canvas state 10 is the
		// country picker.
		press(SOFT_LEFT, SOFT_LEFT);
		assertEquals(10, midlet.canvas.state);
		press(pickerKeys);
		// With no picker keys, fire keeps letter A's first country.
		press(FIRE);
		ScoreForm form = midlet.canvas.screen;
		await(() -> current() == form);
		return form;
	}

	@Test
	public void noSavesTheScoreLocallyAsAAAAndItOutlastsARestart() {
		GameMIDlet midlet = toMenu(start());
		scoreCard(midlet, 120);
		// SUBMIT opens menu state 7. SOFT_RIGHT there answers NO, which saves the score under AAA
		// and goes back to the main menu.
		press(SOFT_LEFT);
		assertEquals(7, midlet.canvas.menu.state);
		press(SOFT_RIGHT);
		assertEquals(0, midlet.canvas.menu.state);
		assertEquals("AAA", midlet.scoreNames[0]);
		// The record store started empty, so 120 leads a table of zeros.
		assertArrayEquals(new int[] { 120, 0, 0, 0, 0 }, midlet.scoreValues);
		// Three DOWNs reach TOP SCORE, which is menu state 3.
		press(DOWN, DOWN, DOWN, FIRE);
		assertEquals(3, midlet.canvas.menu.state);
		GameMIDlet again = restart();
		assertEquals("AAA", again.scoreNames[0]);
		assertArrayEquals(new int[] { 120, 0, 0, 0, 0 }, again.scoreValues);
	}

	@Test
	public void yesPicksACountryAndOkSendsTheScoreToTheServerAndSavesIt() throws Exception {
		ScoreServer server = scoreServer();
		try {
			GameMIDlet midlet = toMenu(start());
			scoreCard(midlet, 80);
			// letter C, its ninth country
			ScoreForm form = form(midlet, RIGHT, RIGHT, RIGHT, LEFT, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, UP);
			assertEquals("COSTA RICA", midlet.country);
			// An empty name makes OK show an alert instead of sending. After the alert the form is
			// shown again.
			form.nameField.setString("");
			form.emailField.setString("jö+1@mail.example");
			command(form, "okCommand");
			await(() -> current() instanceof Alert);
			assertEquals("Name and email can not be null", ((Alert) current()).getString());
			await(() -> current() == form);
			form.nameField.setString("JO SMITH");
			command(form, "okCommand");
			// OK leaves the form at once, even though the request has not finished.
			await(() -> current() == midlet.canvas);
			assertEquals(0, midlet.canvas.menu.state);
			// the request runs on its own thread and saves the score when it is done
			await(() -> midlet.scoreValues[0] == 80);
			Map<String, String> sent = server.received.get(0);
			assertEquals("1", sent.get("game"));
			// The space in the name is sent as an underscore, while the email keeps its non-ASCII
			// letter and its plus sign.
			assertEquals("JO_SMITH", sent.get("name"));
			assertEquals("80", sent.get("score"));
			assertEquals("jö+1@mail.example", sent.get("email"));
			assertEquals("COSTA RICA", sent.get("country"));
			assertEquals("JO SMITH", midlet.scoreNames[0]);
			// the global scorecard asks for the same player, with the space and the "+" kept
			press(DOWN, DOWN, DOWN, DOWN, FIRE, SOFT_LEFT);
			await(() -> midlet.canvas.state == -4);
			assertEquals("JO SMITH", server.asked.get(0).get("name"));
			assertEquals("jö+1@mail.example", server.asked.get(0).get("email"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void cancelGoesBackAndWithNoServerTheConnectionFailsButTheScoreIsSaved() throws Exception {
		// Nothing listens on this port, so each request fails to connect.
		noScoreServer();
		GameMIDlet midlet = toMenu(start());
		scoreCard(midlet, 40);
		// Cancel goes back to the menu without saving the score.
		command(form(midlet), "cancelCommand");
		await(() -> current() == midlet.canvas);
		assertEquals(0, midlet.canvas.menu.state);
		assertEquals(0, midlet.scoreValues[0]);
		scoreCard(midlet, 40);
		ScoreForm form = form(midlet);
		form.nameField.setString("JO");
		form.emailField.setString("jo@mail.example");
		command(form, "okCommand");
		await(() -> midlet.scoreValues[0] == 40);
		// The failed request still saves the score, and the form's first item reports the failure.
		assertEquals("Connection Failed\n", ((StringItem) form.get(0)).getText());
	}

	@Test
	public void okLeavesTheFormAtOnceWhileTheServerHasNotAnswered() throws Exception {
		// takes the request and answers nothing until it is closed
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		// The socket accepts the connection but never answers.
		proxy(silent.getLocalPort());
		GameMIDlet midlet = toMenu(start());
		scoreCard(midlet, 30);
		ScoreForm form = form(midlet);
		form.nameField.setString("JO");
		form.emailField.setString("jo@mail.example");
		try {
			command(form, "okCommand");
			// The canvas is back before any answer, so OK's request cannot be running on the
			// host's event thread.
			await(() -> current() == midlet.canvas);
			assertEquals(0, midlet.canvas.menu.state);
		} finally {
			// Closing the socket makes the request fail, and only then is the score saved.
			silent.close();
		}
		await(() -> midlet.scoreValues[0] == 30);
		assertEquals("Connection Failed\n", ((StringItem) form.get(0)).getText());
	}

	@Test
	public void globalScorecardWithoutThenWithTheServer() throws Exception {
		noScoreServer();
		GameMIDlet midlet = toMenu(start());
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		// Menu state 4 is the scorecard's prompt, and SOFT_RIGHT backs out of it.
		assertEquals(4, midlet.canvas.menu.state);
		press(SOFT_RIGHT);
		assertEquals(0, midlet.canvas.menu.state);
		press(DOWN, DOWN, DOWN, DOWN, FIRE, SOFT_LEFT);
		// Canvas state 12 lasts while the request runs. With no server it still ends in -4, but
		// with no rows.
		assertEquals(12, midlet.canvas.state);
		await(() -> midlet.canvas.state == -4);
		assertNull(midlet.canvas.scoreCard.rows);
		// COULDN'T RETRIVE in the font's white
		await(() -> pixel(75, 183) == 0xffffff);
		press(FIRE);
		assertEquals(0, midlet.canvas.menu.state);

		ScoreServer server = scoreServer();
		try {
			// seven scores from other phones; a lone "~" stays inside its row
			for (int i = 1; i <= 7; i++) {
				// These requests go through the same proxy, so they reach the local server
				// whatever the host name.
				InputStream in = new URL("http://scores.example/backend/scoresubmission.asp?game=1&name="
						+ (i == 7 ? "A~B" : "P" + i) + "&score=" + i * 10).openStream();
				in.close();
			}
			press(DOWN, DOWN, DOWN, DOWN, FIRE, SOFT_LEFT);
			await(() -> midlet.canvas.state == -4);
			GlobalScoreCard card = midlet.canvas.scoreCard;
			// Rows are numbered from 1 in falling score order, so 70 comes first and 10 seventh.
			// The row array holds more entries than there are scores.
			assertEquals("1 A~B 70", card.rows[0]);
			assertEquals("7 P1 10", card.rows[6]);
			assertNull(card.rows[7]);
			// scrolling stops five rows on, where the window holds rows past the last
			press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, UP);
			// Six DOWNs stop at offset 5, and one UP brings it to 4.
			assertEquals(4, card.scrollOffset);
			press(DOWN);
			settle();
			press(FIRE);
			assertEquals(0, midlet.canvas.menu.state);
		} finally {
			server.stop();
		}
	}
}
