package app.snake;

import static org.junit.Assert.*;

import org.junit.Test;

import app.game.GameScene;

public class SnakeBoardTest {

	/** The level-1 ride: cells 0 and 1 on row 13, column 1, cell 2 on row 14, all heading up (0). */
	private static SnakeBoard ride() {
		GameScene.level = 1;
		SnakeBoard board = new SnakeBoard();
		board.reset();
		return board;
	}

	@Test
	public void theHeadLeavingTheGridOnEitherAxisIsAHit() {
		SnakeBoard board = ride();
		board.cells[1][3] = 1;
		board.tick();
		assertEquals(1, board.state);
		board = ride();
		board.cells[1][3] = 0;
		board.tick();
		assertEquals(12, board.state);
		// heading along the columns (3) from the last one
		board = ride();
		board.cells[1][2] = 3;
		board.cells[1][4] = 14;
		board.tick();
		assertEquals(12, board.state);
	}

	@Test
	public void theHeadOnItsOwnChainIsAHitFromTheFourthCellOn() {
		// the fresh ride has cells 0 and 1 on one square, which is no hit
		SnakeBoard board = ride();
		board.tick();
		assertEquals(1, board.state);
		board = ride();
		board.length = 4;
		board.cells[3][3] = board.cells[1][3];
		board.cells[3][4] = board.cells[1][4];
		board.tick();
		assertEquals(12, board.state);
	}

	@Test
	public void onlyReachingTheCellWithActionOneGrowsTheChainBehindItsTail() {
		SnakeBoard board = ride();
		assertFalse(board.checkHeadAt(12, 1, 1));
		assertTrue(board.checkHeadAt(13, 1, 2));
		assertEquals(3, board.length);
		assertTrue(board.checkHeadAt(13, 1, 1));
		assertEquals(4, board.length);
		// one row behind the tail on row 14, heading the same way, at its screen place
		assertArrayEquals(new int[] { 3, 233, 0, 15, 1 }, java.util.Arrays.copyOf(board.cells[3], 5));
	}
}
