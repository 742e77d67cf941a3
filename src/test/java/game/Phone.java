package game;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEDeviceDisplay;

import app.game.GameScene;
import scoreserver.ScoreServer;

import static org.junit.Assert.fail;

/** Starts the game in MicroEmulator's headless host and plays it through the host's key path. */
final class Phone {

	static final int FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	// an exception in paint, a key or the timer ends the host's thread: every wait fails on it
	private static final List<Throwable> crashes = new CopyOnWriteArrayList<>();

	static {
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
	}

	/**
	 * Starts the MIDlet as the host starts it, with an empty record store. The host itself starts
	 * once: a second one would size its screen while the earlier MIDlets' timers still paint.
	 */
	static GameMIDlet start() {
		crashes.clear();
		if (MIDletBridge.getMicroEmulator() == null) {
			Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320",
					"game.GameMIDlet" });
			return running();
		}
		MIDletBridge.getRecordStoreManager().deleteStores();
		return restart();
	}

	/** Starts the MIDlet again in the same host, so the record store is kept. */
	static GameMIDlet restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		return running();
	}

	private static GameMIDlet running() {
		await(() -> MIDletBridge.getCurrentMIDlet() instanceof GameMIDlet
				&& ((GameMIDlet) MIDletBridge.getCurrentMIDlet()).canvas != null);
		return (GameMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	/** Waits through the logo and the title, then fire opens the main menu. */
	static GameMIDlet toMenu(GameMIDlet midlet) {
		await(() -> midlet.canvas.state == 0);
		press(FIRE);
		return midlet;
	}

	static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	static Displayable current() {
		return display().getCurrent();
	}

	/** Presses and releases each key, and waits until the host has handled it. */
	static void press(int... keys) {
		for (int key : keys) {
			display().keyPressed(key);
			display().keyReleased(key);
			settle();
		}
	}

	/** Waits until the host's event queue has run everything put in it so far. */
	static void settle() {
		onHost(() -> {
		});
	}

	/** Runs r on the host's event thread, between two paints, and waits for it. */
	static void onHost(Runnable r) {
		CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(MIDletBridge.getCurrentMIDlet()).callSerially(() -> {
			r.run();
			done.countDown();
		});
		await(() -> done.getCount() == 0);
	}

	/** From the main menu's first row: PLAY, the level, its start screen, and fire to play. */
	static void play(GameMIDlet midlet, int level) {
		GameScene engine = midlet.canvas.engine;
		press(FIRE);
		await(() -> engine.state == 11);
		for (int i = 1; i < level; i++)
			press(DOWN);
		press(FIRE);
		await(() -> engine.state == 12);
		press(FIRE);
		await(() -> engine.state == 2);
	}

	/** The pixel the host last showed at (x, y), as 0xRRGGBB. */
	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		((J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 1, x,
				y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** From the main menu: a game of the given score up to its score card. */
	static void scoreCard(GameMIDlet midlet, int score) {
		GameScene engine = midlet.canvas.engine;
		play(midlet, 1);
		onHost(() -> {
			engine.board.lives = 0;
			engine.board.state = 12;
		});
		await(() -> engine.state == 3);
		onHost(() -> {
			engine.score = score;
			engine.pendingScore = 0;
		});
		press(FIRE);
	}

	/** Starts the stand-in score server and points the game's HTTP proxy at it. */
	static ScoreServer scoreServer() throws IOException {
		ScoreServer server = new ScoreServer(0);
		proxy(server.port());
		return server;
	}

	/** Points the game's HTTP proxy at a port of this machine where nothing listens. */
	static void noScoreServer() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		proxy(socket.getLocalPort());
	}

	static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	static void await(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 20000;
		try {
			while (System.currentTimeMillis() < end) {
				if (!crashes.isEmpty())
					throw new AssertionError("the game threw", crashes.get(0));
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("timed out");
	}
}
