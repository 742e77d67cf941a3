package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

import app.game.GameScene;
import core.GameConfig;

public class PlayTest {

	@Test
	public void levelSelectLoadingStartScreenThenSteering() {
		GameMIDlet midlet = toMenu(start());
		GameScene engine = midlet.canvas.engine;
		press(FIRE);
		await(() -> engine.state == 11);
		// the level stays within EASY, DIFFICULT and REALLY TOUGH
		press(UP);
		assertEquals(1, GameScene.level);
		press(DOWN, DOWN, DOWN);
		assertEquals(3, GameScene.level);
		press(UP, UP, FIRE);
		assertEquals(1, GameScene.level);
		assertEquals(1, engine.state);
		await(() -> engine.state == 12);
		press(FIRE);
		await(() -> engine.state == 2);
		// right turns the ride from direction 0 to 3, left back to 0
		press(RIGHT);
		await(() -> engine.board.cells[0][2] == 3);
		press(LEFT);
		await(() -> engine.board.cells[0][2] == 0);
	}

	@Test
	public void aPassengerGivesTenAndACellABonusFiftyAndAnExtraTry() {
		GameMIDlet midlet = toMenu(start());
		play(midlet, 1);
		GameScene engine = midlet.canvas.engine;
		int tries = engine.board.lives;
		// put the passenger, then a bonus item of kind 2, on the head's cell until the ride takes it
		await(() -> {
			onHost(() -> {
				if (engine.score == 0) {
					engine.passenger.row = engine.board.cells[1][3];
					engine.passenger.column = engine.board.cells[1][4];
					engine.passenger.setPhase(2);
				}
			});
			return engine.score == 10;
		});
		assertEquals(4, engine.board.length);
		await(() -> {
			onHost(() -> {
				if (engine.score == 10) {
					engine.bonus.row = engine.board.cells[1][3];
					engine.bonus.column = engine.board.cells[1][4];
					engine.bonus.kind = 2;
					engine.bonus.setPhase(2);
				}
			});
			return engine.score == 60;
		});
		assertEquals(tries + 1, engine.board.lives);
	}

	@Test
	public void eachHitCostsATryUntilGameOverThenTheScoreCardAndMenu() {
		GameMIDlet midlet = toMenu(start());
		play(midlet, 3);
		GameScene engine = midlet.canvas.engine;
		// left alone, the ride runs into a side
		await(() -> engine.state == 105);
		assertEquals(1, engine.board.lives);
		// while the screen shakes, the ride's tail still shows over the background
		int x = engine.board.cells[2][0] + 4, y = engine.board.cells[2][1] + 4;
		await(() -> engine.state == 105 && engine.tick > 4 && engine.tick < 18 && pixel(x, y) == 0xffffff);
		// the level restarts with a fresh ride of three cells on row 13
		await(() -> engine.state == 2);
		assertEquals(3, engine.board.length);
		assertEquals(13, engine.board.cells[0][3]);
		await(() -> engine.state == 105);
		await(() -> engine.state == 3);
		assertEquals(0, engine.board.lives);
		press(FIRE);
		assertEquals(-5, engine.state);
		// SUBMIT(*) and MENU(#) in the font's white over the card's red
		await(() -> pixel(20, 308) == 0xffffff && pixel(190, 308) == 0xffffff && pixel(2, 308) == 0xda380a);
		press(SOFT_RIGHT);
		assertEquals(1, midlet.canvas.state);
		assertEquals(0, midlet.canvas.menu.state);
	}

	@Test
	public void pauseMenuRowsAndPause() {
		GameMIDlet midlet = toMenu(start());
		GameConfig config = midlet.canvas.config;
		GameScene engine = midlet.canvas.engine;
		play(midlet, 1);
		press(SOFT_LEFT);
		assertEquals(-2, engine.state);
		assertArrayEquals(new String[] { "CONTINUE", "RESTART", "MAIN MENU", "SOUND ON", "EXIT" },
				config.menuItems);
		// engine.tick is the cursor: up from the first row wraps to EXIT, down wraps back
		press(UP);
		assertEquals(4, engine.tick);
		press(DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals("SOUND OFF", config.menuItems[3]);
		assertEquals(3, engine.tick);
		press(UP, UP, UP, FIRE);
		assertEquals(2, engine.state);
		press(SOFT_RIGHT);
		assertEquals(-3, engine.state);
		await(() -> pixel(120, 152) == 0xffffff);
		press(SOFT_RIGHT);
		assertEquals(2, engine.state);
		// RESTART goes back to the level select
		press(SOFT_LEFT, DOWN, FIRE);
		await(() -> engine.state == 11);
		press(FIRE);
		await(() -> engine.state == 12);
		press(FIRE);
		await(() -> engine.state == 2);
		press(SOFT_LEFT, DOWN, DOWN, FIRE);
		assertEquals(1, midlet.canvas.state);
		assertEquals("SOUND OFF", config.menuItems[2]);
		play(midlet, 1);
		press(SOFT_LEFT, UP);
		display().keyPressed(FIRE);
		await(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}

	@Test
	public void allThreeLevelsPlay() {
		GameMIDlet midlet = toMenu(start());
		GameScene engine = midlet.canvas.engine;
		for (int level = 1; level <= 3; level++) {
			play(midlet, level);
			assertEquals(level == 2 ? 4 : 3, engine.board.length);
			// the board moves and, on level 3, the boss wanders: both happen after a paint that went through
			int x = engine.board.cells[1][0], bossX = engine.bossX, bossY = engine.bossY;
			await(() -> engine.board.cells[1][0] != x);
			if (level == 3) {
				await(() -> engine.bossX != bossX || engine.bossY != bossY);
			}
			press(SOFT_LEFT, DOWN, DOWN, FIRE);
			assertEquals(1, midlet.canvas.state);
		}
	}
}
