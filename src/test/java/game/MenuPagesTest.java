/*
 * Drives the main menu through the emulator's key path and checks the how-to-play and about pages,
 * the sound row and exit. On these text pages, canvas.levelScore serves as the page number.
 */
package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuPagesTest {

	@Test
	public void howToPlayPagesStopAtTheFirstAndLastAndFireGoesBack() {
		GameMIDlet midlet = toMenu(start());
		GameCanvas canvas = midlet.canvas;
		press(DOWN, FIRE);
		// DOWN then FIRE picks row 1, HOW TO PLAY, which opens menu state 21.
		assertEquals(21, canvas.menu.state);
		assertEquals(24, canvas.view.lines.length);
		assertEquals(1, canvas.levelScore);
		// On the first page UP leaves the page at 1, and five DOWNs stop at the last page, 4.
		press(UP);
		assertEquals(1, canvas.levelScore);
		press(DOWN, DOWN, DOWN, DOWN, DOWN);
		assertEquals(4, canvas.levelScore);
		press(UP);
		assertEquals(3, canvas.levelScore);
		press(FIRE);
		assertEquals(0, canvas.menu.state);
	}

	@Test
	public void aboutPagesThroughItsLinesAndFireGoesBack() {
		GameMIDlet midlet = toMenu(start());
		GameCanvas canvas = midlet.canvas;
		// Going up from PLAY wraps to EXIT, so two UPs land on ABOUT, row 5.
		press(UP, UP, FIRE);
		assertEquals(5, canvas.menu.state);
		assertEquals("ABOUT NOVAPLAY", canvas.view.lines[0]);
		press(DOWN, DOWN);
		assertEquals(2, canvas.levelScore);
		press(FIRE);
		assertEquals(0, canvas.menu.state);
	}

	@Test
	public void soundFlipsItsRowKeepsTheCursorAndThePauseMenuShowsIt() {
		GameMIDlet midlet = toMenu(start());
		GameCanvas canvas = midlet.canvas;
		// SOUND is row 2. Pressing fire on it turns the default sound, 1, to 0.
		press(DOWN, DOWN, FIRE);
		assertEquals(0, canvas.config.sound);
		assertEquals("SOUND OFF", canvas.config.menuItems[2]);
		// the cursor stayed on row 2: one up is HOW TO PLAY
		press(UP, FIRE);
		assertEquals(21, canvas.menu.state);
		press(FIRE);
		play(midlet, 1);
		press(SOFT_LEFT);
		// The in-game pause menu lists the sound row fourth, and it keeps the setting made on the
		// main menu.
		assertEquals("SOUND OFF", canvas.config.menuItems[3]);
	}

	@Test
	public void exitEndsTheMidlet() {
		GameMIDlet midlet = toMenu(start());
		// UP from the first row wraps round to EXIT.
		press(UP);
		// Fire is sent on its own, with no settle after it; the test instead waits for the host to
		// drop the MIDlet's context.
		display().keyPressed(FIRE);
		await(() -> MIDletBridge.getMIDletContext(midlet) == null);
	}
}
