package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

public class StartTest {

	@Test
	public void logoWithLoadingBarThenTitleThenFireOpensTheMainMenu() {
		GameMIDlet midlet = start();
		await(() -> current() == midlet.canvas);
		// the loading bar fills in red from x 70 at y 300
		await(() -> midlet.canvas.state == -1 && pixel(72, 302) == 0xff0000);
		await(() -> midlet.canvas.state == 0);
		toMenu(midlet);
		assertEquals(1, midlet.canvas.state);
		assertEquals(0, midlet.canvas.menu.state);
		assertArrayEquals(new String[] { "PLAY", "HOW TO PLAY", "SOUND ON", "TOP SCORE", "GLOBAL SCORECARD",
				"ABOUT", "EXIT" }, midlet.canvas.config.menuItems);
	}

	@Test
	public void upAndDownWrapOverTheSevenRows() {
		GameMIDlet midlet = toMenu(start());
		// up from PLAY wraps to EXIT, down from EXIT wraps back to PLAY, one more down is HOW TO PLAY
		press(UP, DOWN, DOWN, FIRE);
		assertEquals(21, midlet.canvas.menu.state);
		press(FIRE, UP, UP, FIRE);
		assertEquals(5, midlet.canvas.menu.state);
	}
}
