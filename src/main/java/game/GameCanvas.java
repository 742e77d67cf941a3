/*
 * Drives the whole game screen as a state machine on state: a timer task repaints about every 60
 * ms, and paint draws the screen for the current state while also advancing its timed transitions,
 * from the loading bar (-1) to the title image (0), the menu (1), play through SplashSequence (3),
 * the card in state 11, the wait screen that fetches scores (12) and the score table (-4).
 * keyPressed switches on the same state, so a key only means what the visible screen expects.
 * frame serves as each state's ticker, and images on view are nulled once a screen is left so
 * their memory can be reclaimed.
 */
package game;

import com.nokia.mid.ui.FullCanvas;

import java.util.Timer;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.GameConfig;
import app.game.GameScene;
import app.game.SceneRenderer;

public final class GameCanvas extends FullCanvas {

	public GameMIDlet midlet;
	// paint states
	public int state;
	public GameConfig config;
	// ticker
	int frame, levelScore, gameScore;
	private SplashSequence sequence;
	// menu
	MenuScreen menu;
	// various screens
	ScoreForm screen;
	GlobalScoreCard scoreCard;
	CountryPicker countryPicker;
	Image background;
	// game engine
	GameScene engine;
	SceneRenderer view;
	boolean paused;
	private RepaintTask repaintTask;
	/**
	 * Set once a fetch thread has started in state 12, so the repeating frame cycle does not
	 * launch another; cleared when fire leaves the score table.
	 */
	private boolean scoreRequested;

	// constructor
	public GameCanvas(GameMIDlet midlet, GameConfig config) {
		this.midlet = midlet;
		this.config = config;
		// Engine, renderer and canvas are wired to each other here, before the timer below starts
		// calling repaint and engine.onTick.
		engine = new GameScene();
		engine.display = config;
		view = new SceneRenderer(engine);
		engine.setImageBank(view);
		engine.setMenu(this);

		// render loading screen
		state = -1;
		view.overlay = GameConfig.loadImage("/loading");
		repaintTask = new RepaintTask(this, this);
		// track update synch
		Timer timer = new Timer();
		// First run after 1 ms, then every 60 ms; each run repaints, so paint also acts as the
		// frame clock for every state.
		timer.schedule(repaintTask, 1, 60L);
	}

	/**
	 * State 3 hands painting and keys to SplashSequence, frame restarts its count from 0, and
	 * clearing background makes the splash load it again when it reaches state 11.
	 */
	public final void restart() {
		// ticker
		frame = 0;
		state = 3;
		paused = false;
		levelScore = 0;

		if (sequence == null)
			sequence = new SplashSequence(this);
		else
			sequence.reset();

		background = null;
		view.lines = null;
	}

	/**
	 * Drops the score form and country picker so their memory can be reclaimed when gc is
	 * requested.
	 */
	public final void release() {
		screen = null;
		countryPicker = null;
		System.gc();
	}

	public final void paint(Graphics g) {
		switch (state) {
		case -1:// logo/loading
			g.setColor(0xffffff);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			g.drawImage(view.overlay, GameConfig.screenWidth / 2,
					GameConfig.screenHeight / 2, Graphics.HCENTER
							| Graphics.VCENTER);
			// The bar is frame-5 px wide inside a 100 px outline. From 16 to 60 the ++ and --
			// cancel, so the net step per paint is 1 there; it is 2 roughly in 10 to 14 and 59 to
			// 89 (e.g. 10 to 12 to 14 to 15, and 89 to 91), then 1 again past 90, so frame lands
			// exactly on 106 rather than jumping past it.
			frame++;
			if (frame <= 105 && frame >= 5) {
				if (frame > 10 && frame <= 90)
					frame++;
				if (frame > 15 && frame <= 60)
					frame--;
				g.setColor(0xff0000);
				g.fillRect((GameConfig.screenWidth - 100) / 2, GameConfig.screenHeight - 20, frame - 5, 6);
				g.setColor(0, 0, 0);
				g.drawRect((GameConfig.screenWidth - 100) / 2, GameConfig.screenHeight - 20, 100, 6);
			}
			switch (frame) {
			// Once the bar is full, the title image replaces the loading image, config is prepared
			// with sound on and assets and highlight font loaded, and state 0 waits for fire.
			case 106:
				state = 0;
				frame = 0;
				view.overlay = null;
				view.overlay = GameConfig.loadImage("/it");
				config.reset();
				config.initLevel();
				config.sound = 1;
				config.reset();
				config.loadAssets();
				config.loadHighlightFont();
				break;
			default:
				break;
			}
			break;
		case 0:
			g.drawImage(view.overlay, 0, 0, Graphics.LEFT | Graphics.TOP);
			break;
		case 1:
			menu.paint(g);
			break;
		case 3: // splash sequence
			sequence.paint(g);
			sequence.update();
			break;
		case 8: // background
			drawBackground(g);
			break;
		case 10:
			drawBackground(g);
			CountryPicker picker = countryPicker;
			TextBox.drawText(g, "SELECT YOUR COUNTRY", GameConfig.screenWidth / 2, 135,
					GameConfig.fontImage);
			// strip of 15 letters, scrolled once the selection passes the last one
			for (int i = 0; i < 15; i++) {
				// Up to index 14 the first 15 letters stay fixed and the selected one is drawn 2
				// px higher; from index 15 the window slides so the selection is the rightmost
				// letter, e.g. index 17 shows letters 3 to 17, none raised.
				if (picker.letterIndex < 15) {
					if (i == picker.letterIndex) {
						TextBox.drawText(g, picker.letters[i], 18 + i * 10 + 30, 148,
								GameConfig.fontImage);
					} else {
						TextBox.drawText(g, picker.letters[i], 18 + i * 10 + 30, 150,
								GameConfig.fontImage);
					}
				} else {
					TextBox.drawText(g, picker.letters[i + (picker.letterIndex - 14)],
							18 + i * 10 + 30, 150, GameConfig.fontImage);
				}
			}
			// countries for the selected letter, the selected one raised
			for (int i = 0; i < picker.countries[picker.letterIndex].length; i++) {
				// Country rows start at y 167 and step down 10 px; the selected row is drawn 2 px
				// higher, e.g. the second country at y 175 instead of 177.
				if (i == picker.countryIndex) {
					TextBox.drawText(g, picker.countries[picker.letterIndex][i], GameConfig.screenWidth / 2,
							22 + i * 10 + 50 + 10 + 5 + 50 + 30 - 2, GameConfig.fontImage);
				} else {
					TextBox.drawText(g, picker.countries[picker.letterIndex][i], GameConfig.screenWidth / 2,
							22 + i * 10 + 50 + 10 + 5 + 50 + 30, GameConfig.fontImage);
				}
			}
			break;
		case 11:
			g.setColor(0x000000);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			drawBackground(g);
			g.drawImage(view.overlay, GameConfig.screenWidth / 2, 110, Graphics.HCENTER
					| Graphics.TOP);
			g.drawImage(view.banner, GameConfig.screenWidth / 2, 170, Graphics.HCENTER
					| Graphics.TOP);
			break;

		case 12:
			drawBackground(g);
			TextBox.drawText(g, "PLEASE WAIT", GameConfig.screenWidth / 2,
					GameConfig.screenHeight / 2, GameConfig.fontImage);
			// frame cycles 0 to 20 and frame/4 dots are drawn, so 0 to 5 dots; frame 13 shows 3.
			frame++;
			if (frame > 20)
				frame = 0;
			for (int i = 0; i < (frame / 4); i++) {
				TextBox.drawText(g, ".", GameConfig.screenWidth / 2 - 10 + (i * 5),
						GameConfig.screenHeight / 2 + 10, GameConfig.fontImage);
			}
			// The fetch starts only on frame 1 and only once, since frame passes 1 again on every
			// cycle while waiting.
			if ((frame == 1) && (!scoreRequested)) {
				GameThread fetchThread = new GameThread(this);
				fetchThread.start();
				scoreRequested = true;
			}
			// Waits until a scoreCard exists and reports finished, which the card sets whether or
			// not its fetch succeeded.
			if ((scoreCard != null) && (scoreCard.finished)) {
				frame = 0;
				state = -4;
			}
			break;
		case -4:
			drawBackground(g);
			GlobalScoreCard card = scoreCard;
			// rows is null when nothing was received; otherwise a white frame with a 2 px black
			// inside holds five rows starting at scrollOffset, each with a rule 4 px above its
			// text.
			if (card.rows != null) {
				g.setColor(0xffffff);
				g.fillRect(card.x, card.y, card.width, card.height);
				g.setColor(0);
				g.fillRect(card.x + 2, card.y + 2, card.width - 4, card.height - 4);
				g.setColor(0xffffff);
				for (int i = 0; i < 5; i++) {
					if (card.rows[card.scrollOffset + i] != null) {
						TextBox.drawText(g, card.rows[card.scrollOffset + i], card.x + (card.width >> 1),
								card.y + 20 + card.lineSpacing * i, GameConfig.fontImage);
					}
					g.drawLine(card.x + 4, card.y + 16 + card.lineSpacing * i, card.x + card.width - 5,
							card.y + 16 + card.lineSpacing * i);
				}
				// Headings sit at fixed fractions of the width: NO at 1/8, NAME at 3/8 plus 10,
				// SCORE at 3/4; with width 100 that is x+12, x+47 and x+75.
				TextBox.drawText(g, "NAME", card.x + (card.width >> 2) + (card.width >> 3) + 10, card.y + 4,
						GameConfig.fontImage);
				TextBox.drawText(g, "SCORE", card.x + (card.width >> 1) + (card.width >> 2), card.y + 4,
						GameConfig.fontImage);
				TextBox.drawText(g, "NO", card.x + (card.width >> 3), card.y + 4, GameConfig.fontImage);
				TextBox.drawText(g, "GLOBAL SCORECARD", GameConfig.screenWidth / 2, card.titleY,
						GameConfig.fontImage);
			} else {
				TextBox.drawText(g, "COULDN'T RETRIVE", GameConfig.screenWidth >> 1, card.titleY + 40,
						GameConfig.fontImage);
				TextBox.drawText(g, "DATA FROM THE SERVER.", GameConfig.screenWidth >> 1, card.titleY + 45,
						GameConfig.fontImage);
			}
			break;
		case -3:
			g.setColor(0);
			g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
			// frame rises to 21 and is pulled back at once, so it holds at 20 while the black
			// screen shows.
			frame++;
			switch (frame) {
			case 21:
				frame--;
				break;
			}
			break;
		default:
			break;
		}
	} // paint ends

	public final void keyPressed(int keyCode) {
		switch (state) {
		case 0:
			// Fire leaves the title: the title image is dropped and a new menu opens at screen 0.
			if (keyCode == config.keyFire
					|| keyCode == config.keyFireAlt) {
				view.overlay = null;
				config.initLevel();
				config.sound = 1;
				background = null;
				menu = new MenuScreen(this, 0);
				state = 1;
			}
			break;
		case 1:
			menu.keyPressed(keyCode);
			break;
		case 3:
			sequence.handleKey(keyCode);
			break;
		case -4:
			// Fire returns to the menu and clears scoreRequested so a later visit fetches again;
			// other keys scroll the table.
			if ((keyCode == config.keyFire)
					|| keyCode == config.keyFireAlt) {
				state = 1;
				menu.setScreen(0);
				scoreCard = null;
				scoreRequested = false;
			} else {
				GlobalScoreCard card = scoreCard;
				// Down and up, read from the card's own config, keep scrollOffset within 0 to 5;
				// with five visible rows that reaches row 9 at most.
				if (keyCode != card.config.keyDown && keyCode != card.config.keyDownAlt) {
					if (keyCode != card.config.keyUp && keyCode != card.config.keyUpAlt) {
						if (keyCode == card.config.keyFire || keyCode == card.config.keyFireAlt) {
							card.midlet.canvas.menu.setScreen(0);
							card.midlet.display.setCurrent(card.midlet.canvas);
						}
					} else if (card.scrollOffset > 0) {
						card.scrollOffset--;
					}
				} else if (card.scrollOffset < 5) {
					card.scrollOffset++;
				}
			}
			break;
		case -3:
			if ((keyCode == config.keyFire)
					|| keyCode == config.keyFireAlt) {
				// If the menu's state is -99, fire goes back to menu screen 0; otherwise it starts
				// a new level through restart.
				if (menu.state == -99)
					menu.setScreen(0);
				else
					restart();
			}
			break;
		case 10:
			countryPicker.keyPressed(keyCode);
			break;
		case -10:
			if ((keyCode == config.keyFire)
					|| keyCode == config.keyFireAlt) {
				state = 1;
				view.overlay = null;
			}
			break;
		case 11:
			if ((keyCode == config.keyFire)
					|| keyCode == config.keyFireAlt) {
				levelScore = engine.score;
				System.out.println("GameCanvas levelScore = " + levelScore);
				menu.setScreen(7);
				view.overlay = null;
				view.banner = null;
			}
			break;
		}
	}

	public final void keyReleased(int keyCode) {

	}

	public final void drawBackground(Graphics g) {
		g.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Acts only while in state 1: types 4 and 7 start text in the shared text box, and 5 and 21
	 * replace view.lines; other types and states change nothing but levelScore.
	 */
	final void showMessage(int type, int score, int duration) {
		switch (state) {
		case 1:
			switch (type) {
			case 4:
				GameConfig.textBox
						.setText(
								"RETRIEVAL OF GLOBAL SCORECARD DEPENDS ON CARRIER NETWORK AND HANDSET COMPATIBILITY",
								duration);
				break;
			case 5:
				view.lines = null;
				// Entries come in groups of six, each group beginning with its heading and padded
				// with empty strings where short.
				view.lines = new String[] { "ABOUT NOVAPLAY",
								"DID YOU KNOW THAT FUGU", "IS A FATAL DELICACY?",
								"NOW EXPERIENCE THE", "SAME HEART POUNDING",
								"BUT YET DELICIOUSLY", "ABOUT NOVAPLAY",
								"PREPARED MENU OF GAMES",
								"@WWW.NOVAPLAY.EXAMPLE.", "WHAT R U WAITING ",
								"FOR? GET HOOKED!", "" };
				break;
			case 7:
				GameConfig.textBox
						.setText(
								"SUBMIT YOUR SCORE TO COMPETE WITH GAMERS ALL AROUND THE GLOBE. (THIS FEATURE WILL DEPEND ON CARRIER NETWORKS AND HANDSET COMPATIBILITY)",
								20);
				break;
			case 21:
				view.lines = null;
				view.lines = new String[] { "HOW TO PLAY",
						"USE THE RIGHT(6) AND", "LEFT(4) DIRECTIONAL",
						"ARROWS ON YOUR", "MOBILE TO CONTROL",
						"YOUR RIDE.", "HOW TO PLAY",
						"PICK UP ALL THE ", "PASSENGERS AND FORM",
						"THE LONGEST CHAIN.", "", "", "HOW TO PLAY",
						"DO NOT TOUCH ANY", "OF THE SIDES,THE",
						"OBSTACLES OR ", "THE RIDE ITSELF.",
						"", "HOW TO PLAY", "PICKING UP BONUS",
						"ITEMS WILL ADD ", "TIME TO THE BONUS",
						"CLOCK OR SCORE ", "EXTRA POINTS." };
				System.out.println("instricoution...");
				break;
			}
			break;
		}
		// Runs on every call, so the passed score is kept even when no message is shown.
		this.levelScore = score;
	}

	/**
	 * Frees renderer images, keeps the engine's score and moves to menu screen 7, creating the
	 * menu if none exists yet.
	 */
	public final void finishLevel() {
		view.overlay = null;
		view.banner = null;
		view.releaseAll();
		levelScore = engine.score;
		if (menu == null) {
			menu = new MenuScreen(this, 7);
		} else {
			menu.setScreen(7);
		}
		System.out.println("GameCanvas levelScore = " + levelScore);
	}

	final void loadTickImage() {
		view.bonusImages = null;
		view.bonusImages = new Image[1];
		view.bonusImages[0] = GameConfig.loadImage("/tick");
	}

	/**
	 * Enters state 10, whose paint draws the country picker, so countryPicker must be set before
	 * the next repaint.
	 */
	public final void showMainMenu() {
		state = 10;
		if (menu == null)
			menu = new MenuScreen(this, 0);
		else
			menu.setScreen(0);
		view.overlay = null;
		view.overlay = GameConfig.loadImage("/cursor");
		loadTickImage();
		System.gc();
	}
}
