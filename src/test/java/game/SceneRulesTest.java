package game;

import static game.Phone.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import app.game.GameScene;
import app.game.SceneRenderer;
import app.snake.Actor;
import core.GameConfig;

public class SceneRulesTest {

	private static GameConfig config;

	@BeforeClass
	public static void startThePhone() {
		config = toMenu(start()).canvas.config;
	}

	/** A scene joined as GameCanvas joins it, loaded through the level's start screen into play. */
	private static GameScene play(int level) {
		GameScene scene = new GameScene();
		scene.display = config;
		scene.setImageBank(new SceneRenderer(scene));
		scene.loadImages();
		GameScene.level = level;
		scene.keyPressed(FIRE);
		while (scene.state != 12)
			scene.update();
		scene.keyPressed(FIRE);
		assertEquals(2, scene.state);
		return scene;
	}

	/** Updates after the board's level-3 tick delay, so that every update moves the ride. */
	private static void step(GameScene scene, int times) throws InterruptedException {
		for (int i = 0; i < times; i++) {
			Thread.sleep(25);
			scene.update();
		}
	}

	private static int activeObstacles(GameScene scene) {
		return scene.drawCount - scene.board.length - 2;
	}

	@Test
	public void aTurnIsAppliedOnTheNextUpdateAndPassesDownTheChainCellByCell() throws InterruptedException {
		GameScene scene = play(3);
		int[][] cells = scene.board.cells;
		scene.keyPressed(LEFT);
		scene.keyPressed(RIGHT);
		assertEquals(0, cells[0][2]);
		// the last key counts: right turns 0 into 3 and moves the head a row along the old way
		step(scene, 1);
		assertEquals(3, cells[0][2]);
		assertEquals(12, cells[0][3]);
		assertEquals(0, cells[1][2]);
		// cell 1 takes the turn when it finishes its grid step, cell 2 one step later
		step(scene, 3);
		assertEquals(3, cells[1][2]);
		assertEquals(0, cells[2][2]);
		step(scene, 4);
		assertEquals(3, cells[2][2]);
		// on row 0 the turn's move is held on the grid
		scene = play(3);
		scene.board.cells[0][3] = 0;
		scene.keyPressed(LEFT);
		step(scene, 1);
		assertEquals(1, scene.board.cells[0][2]);
		assertEquals(0, scene.board.cells[0][3]);
	}

	@Test
	public void obstaclesComeOneAtATimeAndOneAheadOfTheHeadCostsATryOrEndsTheGame() {
		GameScene scene = play(1);
		for (int i = 0; i < 23; i++)
			scene.onTick(true);
		scene.update();
		assertEquals(0, activeObstacles(scene));
		scene.onTick(true);
		scene.update();
		assertEquals(1, activeObstacles(scene));
		for (int i = 0; i < 24; i++)
			scene.onTick(true);
		scene.update();
		assertEquals(2, activeObstacles(scene));
		// heading up (0), an obstacle one row ahead is a hit, taken on the next update
		Actor obstacle = scene.people[0];
		obstacle.stage = 2;
		obstacle.row = scene.board.cells[1][3] - 1;
		obstacle.column = scene.board.cells[1][4];
		scene.update();
		assertEquals(12, scene.board.state);
		scene.update();
		assertEquals(105, scene.state);
		assertEquals(1, scene.board.lives);
		// with no try left the same hit ends the game
		scene = play(1);
		scene.board.lives = 0;
		scene.board.state = 12;
		scene.update();
		assertEquals(-105, scene.state);
	}

	@Test
	public void fireOnTheResultAddsTheClockAndTakesTheBonusBackOnGameOverOnly() {
		for (int state : new int[] { 3, 4 }) {
			GameScene scene = play(1);
			scene.bonus.row = scene.board.cells[1][3];
			scene.bonus.column = scene.board.cells[1][4];
			scene.bonus.kind = 0;
			scene.bonus.setPhase(2);
			scene.update();
			assertEquals(50, scene.score);
			scene.pendingScore = 7;
			scene.state = state;
			scene.keyPressed(FIRE);
			assertEquals(-5, scene.state);
			assertEquals(state == 3 ? 7 : 57, scene.score);
		}
	}
}
