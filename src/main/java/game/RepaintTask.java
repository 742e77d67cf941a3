/*
 * Timer task that repaints the canvas on every run and calls engine.onTick; after a tick while
 * pendingScore is above zero, the next 17 runs only count down before ticking again.
 */
package game;

import java.util.TimerTask;

final class RepaintTask extends TimerTask {
	private GameCanvas target;
	private final GameCanvas owner;

	/**
	 * Creates a new instance of RepaintTask
	 */
	public RepaintTask(GameCanvas c, GameCanvas t) {
		this.owner = c;
		target = t;
	}

	public final void run() {
		target.repaint();
		if (target.engine.spareCounter <= 0) {
			target.engine.onTick(true);
			if (owner.engine.pendingScore > 0) {
				target.engine.spareCounter = 17;
			} else {
				target.engine.spareCounter = 0;
			}
		} else {
			target.engine.spareCounter--;
		}
	}
}
