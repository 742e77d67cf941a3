package core;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

import app.game.GameScene;
import game.TextBox;

/**
 * Screen size, keys, menus, the sound setting and the font images shared by every screen.
 */
public final class GameConfig {

	public static final int screenWidth = 240, screenHeight = 320;
	public static final Random random = new Random();
	// the game and series the score server files scores under
	public static final int gameId = 1, seriesId = 1;
	// characters of the font strips, left to right, one equal-width glyph each
	public static final String font = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,:;!?'\"()*#@&%$+-/_";
	public static Image fontImage, highlightImage;
	public static TextBox textBox;

	public int keyFire, keyFireAlt, keySoftLeft, keySoftLeftAlt, keySoftRight, keySoftRightAlt;
	public int keyUp, keyUpAlt, keyDown, keyDownAlt, keyLeft, keyLeftAlt, keyRight, keyRightAlt;

	public String[] menuItems;
	private int menuId;
	public int menuY, sideX, menuX, bottomOffset;
	// 1 on, 0 off
	public int sound;

	/** Reads /name.png from the jar; null when it is missing. */
	public static Image loadImage(String name) {
		try {
			return Image.createImage(name + ".png");
		} catch (IOException e) {
			System.out.println("no image " + name);
			return null;
		}
	}

	public final void reset() {
		keyFire = -5;
		keyFireAlt = '5';
		keySoftLeft = -6;
		keySoftLeftAlt = '*';
		keySoftRight = -7;
		keySoftRightAlt = '#';
		keyUp = -1;
		keyUpAlt = '2';
		keyDown = -2;
		keyDownAlt = '8';
		keyLeft = -3;
		keyLeftAlt = '4';
		keyRight = -4;
		keyRightAlt = '6';
	}

	public final void initLevel() {
		GameScene.level = 1;
	}

	public final void loadAssets() {
		fontImage = loadImage("/font");
		textBox = new TextBox(screenWidth, 0);
	}

	public final void loadHighlightFont() {
		highlightImage = loadImage("/font_hl");
	}

	/** 0 the main menu, 3 the in-game pause menu, 99 the menu screen's pause menu. */
	public final void setMenu(int id) {
		menuId = id;
		String soundRow = sound == 1 ? "SOUND ON" : "SOUND OFF";
		switch (id) {
		case 0:
			menuItems = new String[] { "PLAY", "HOW TO PLAY", soundRow, "TOP SCORE", "GLOBAL SCORECARD",
					"ABOUT", "EXIT" };
			break;
		case 3:
			menuItems = new String[] { "CONTINUE", "RESTART", "MAIN MENU", soundRow, "EXIT" };
			break;
		case 99:
			menuItems = new String[] { "CONTINUE", "RESTART", "MAIN MENU", "EXIT" };
			break;
		}
	}

	public final void clearMenu() {
		menuItems = null;
	}

	public final void setLayout(int menuY, int sideX, int menuX) {
		this.menuY = menuY;
		this.sideX = sideX;
		this.menuX = menuX;
	}

	/** Flips the sound and rebuilds the menu showing it, so its row reads the new setting. */
	public final void toggleSound() {
		sound = 1 - sound;
		setMenu(menuId);
	}
}
