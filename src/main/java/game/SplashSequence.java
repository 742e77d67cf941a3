/*
 * Runs play for canvas state 3: paint goes to the renderer, keys go to the engine, and update runs
 * the engine while phase is positive. Otherwise it counts frames, showing the go image at frame 5
 * and, from frame 50, moving the canvas to state 11 with background and banner loaded.
 */
package game;

import javax.microedition.lcdui.Graphics;

import core.GameConfig;

final class SplashSequence {

	private final GameCanvas canvas;

	SplashSequence(GameCanvas tp) {
		canvas = tp;
		reset();
	}

	/**
	 * Reloads the engine's images, both when the sequence is created and on each later restart.
	 */
	final void reset() {
		canvas.engine.loadImages();
	}

	final void paint(Graphics g) {
		canvas.view.paint(g);
	}

	final void update() {
		if (canvas.engine.phase > 0)
			canvas.engine.update();
		else {
			canvas.frame++;
			if (canvas.frame < 50) {

				if (canvas.frame == 5) {
					System.out.println("go.png");
					canvas.view.overlay = null;
					canvas.view.overlay = GameConfig.loadImage("/go");
					canvas.engine.phase = -2;
				}
			}

			else {
				canvas.state = 11;
				canvas.view.releaseAll();
				if (canvas.background == null) {
					canvas.background = GameConfig.loadImage("/it");
					canvas.view.banner = null;
					canvas.view.banner = GameConfig.loadImage("/trn2");
				}

			}
		}

	}

	final void handleKey(int k) {

		canvas.engine.keyPressed(k);

	}
}
