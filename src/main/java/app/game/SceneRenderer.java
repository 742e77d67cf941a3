/*
 * Draws every screen of the game from the state held in a GameScene. paint switches on
 * scene.state, and for the play states it draws the background, then each entry of scene.drawOrder
 * in order, then the frame and the HUD counters through drawNumber. The animation counters live in
 * this renderer and advance once per paint call, so animation speed follows the paint rate. The
 * load and release methods here swap only the banner, overlay and score images, and paint expects
 * the images a state uses to be present. drawPassenger can also change the passenger's phase while
 * painting.
 */
package app.game;

import core.GameConfig;
import game.FontMetrics;
import game.TextBox;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SceneRenderer
{
	/**
	 * Source of everything paint reads: state, tick, drawOrder, board, people, drops, bonus,
	 * passenger and the boss position.
	 */
	GameScene scene;

	/**
	 * Cycles 0, 1, 2 in the loading state and is advanced before drawing, so the dots show as 1,
	 * 2, 3, 1, and so on.
	 */
	private int dotPhase;

	/**
	 * Text lines for states 13 and -15. They must be non-null while paint is in those states, and
	 * releaseText clears them.
	 */
	public String[] lines;

	/**
	 * Toggled on each paint in states 105 and -105, so the origin offset alternates between (-1,
	 * 1) and (1, -1).
	 */
	private boolean flip;

	private int enemyTick, enemyFrameA, enemyFrameB; // animation variables
														// for
														// enemies
	private int playerOffsetX, playerOffsetY, playerTick; // other
															// animation
															// variables
	private int cloudTick, birdTick; // animation variables for clouds and
										// birds (boss)
	private int shakeX, shakeY, attackTick, attackFrame; // animation
														// variables
														// for passenger
														// attacks
	private int effectFrame;

	// images
	public Image overlay, banner, background, frame;

	/**
	 * Indexed by values taken from the scene: block images by cells[k][2], attack images by
	 * passenger.kind, sprite images by bonus.kind and fixed scenery indexes, and digit sets by a
	 * single digit value.
	 */
	public Image[] blockImages, blockHitImages, attackImages, spriteImages, digitImages,
			bonusImages, scoreImages, iconImages, pointImages, explosionImages;

	/**
	 *
	 * @param scene
	 *            scene
	 */
	public SceneRenderer(final GameScene scene)
	{
		this.scene = scene;
	}

	public final void paint(Graphics g)
	{
		final int screenW = GameConfig.screenWidth;
		final int screenH = GameConfig.screenHeight;

		switch (scene.state)
		{
			case -105:
			case 105:
				// shake the screen every frame
				if (flip)
				{
					g.translate(-1, 1);
				}
				else
				{
					g.translate(+1, -1);
				}

				flip = !flip;

				drawBackground(g);

				for (int i = 0; i < scene.drawCount; i++)
				{
					switch (scene.drawOrder[i][0])
					{
						case 1:
							if (scene.drawOrder[i][1] != 0 && scene.state != 104)
							{
								drawBalloon(g, scene.drawOrder[i][1]);
							}
							break;
						case 2:
							if (scene.state != 103
										&& scene.state != 3
										&& scene.state != 104)
							{
								drawPassenger(g);
							}
							break;
						case 3:
							drawBonus(g);
							break;
						case 4:
							drawCloth(g, scene.drawOrder[i][1]);
							break;
					}
				}

				g.drawImage(banner, screenW / 2, screenH / 2, Graphics.HCENTER
							| Graphics.VCENTER);
				break;

			case -15:
			case 13:
				drawBackground(g);

				g.setColor(0xDA380A);
				g.fillRect(0, screenH - 80, screenW, 80);

				// Centers the text block on the overlay's middle. For example, 4 lines give yPos
				// 28, so the lines sit at offsets -28, -15, -2 and +11 from screenH -
				// overlay.height/2. Lines are 13 px apart, and overlay must be loaded here.
				int yPos = (lines.length / 2) * 14;
				for (int i = 0; i < lines.length; i++)
				{
					TextBox.drawText(g, lines[i], screenW / 2, screenH - overlay.getHeight() / 2 - yPos + i
								* 13, GameConfig.fontImage);
				}
				break;

			case -5:
			case 5:
			case 6:

				g.setColor(0xDA380A);
				g.fillRect(0, screenH - 90, screenW, 90);

				g.setColor(0x0);
				g.drawRect(0, screenH - 91, screenW - 1, 90);
				g.drawImage(banner, screenW / 2, screenH - overlay.getHeight() + 8, Graphics.HCENTER
							| Graphics.TOP);

				// Score digits use a 16 px half-spacing, so they are 32 px apart and centered on
				// the screen.
				drawNumber(g, scoreImages, screenW / 2, screenH - 65, scene.score, 16, 1);

				// The submit and menu hints appear in state -5, or in state 5 once level is 4 or
				// higher, since level + 1 >= 5.
				if (scene.state == -5 || (scene.state == 5 && GameScene.level + 1 >= 5))
				{
					TextBox.drawText(g, "SUBMIT(*)", 43, screenH - 15, GameConfig.fontImage);
					TextBox.drawText(g, "MENU(#)", screenW - 33, screenH - 15, GameConfig.fontImage);
				}
				break;

			case -3:
				g.setColor(0x0);
				g.fillRect(0, screenH / 2 - 20 + 2, screenW, 20);
				TextBox.drawText(g, "PAUSE", screenW / 2, screenH / 2 - 11,
							GameConfig.fontImage);
				return;

			case -2:
				// Rows alternate two shades at y = 233 + i*18. The row equal to scene.tick gets
				// the highlight font, the cursor overlay from loadCursor(0) just after its text,
				// and a 1 px underline 10 px below.
				for (int i = 0; i < scene.display.menuItems.length; i++)
				{

					if (i % 2 == 0)
					{
						g.setColor(0xDA380A);
					}
					else
					{
						g.setColor(0xB82E09);
					}

					g.fillRect(0, 233 + i * 18 - 4, 100, 18);

					if (i == scene.tick)
					{
						TextBox.drawLeftAlignedText(g, scene.display.menuItems[i], 15, 233 + i * 18, GameConfig.highlightImage);
						g.drawImage(overlay, 15 + FontMetrics.stringWidth(scene.display.menuItems[i]) + 5, 233
									+ i * 18 - 5, Graphics.TOP
									| Graphics.LEFT);

						g.setColor(0x0);
						g.fillRect(15, 233 + i * 18 + 10, FontMetrics.stringWidth(scene.display.menuItems[i]), 1);
					}
					else
					{
						TextBox.drawLeftAlignedText(g, scene.display.menuItems[i], 15, 233 + i * 18, GameConfig.fontImage);
					}
				}
				break;

			case 1:
				g.setColor(0x0);
				g.fillRect(0, 0, screenW, screenH);

				g.setColor(0xffffff);

				if (dotPhase >= 2)
				{
					dotPhase = 0;
				}
				else
				{
					dotPhase++;
				}
				switch (dotPhase)
				{
					case 0:
						g.drawString(".", screenW - 15, screenH, Graphics.LEFT | Graphics.BOTTOM);
						break;
					case 1:
						g.drawString("..", screenW - 15, screenH, Graphics.LEFT | Graphics.BOTTOM);
						break;
					case 2:
						g.drawString("...", screenW - 15, screenH, Graphics.LEFT | Graphics.BOTTOM);
						break;
				}

				TextBox.drawText(g, "LOADING", screenW - 38, screenH
							- 10, GameConfig.fontImage);
				break;

			case 2:
			case 3:
			case 7:
			case 103:
			case 104:
				
				drawBackground(g);

				// clouds, birds and boss on level 3
				if (GameScene.level == 3) {
					// The post-increment compares the old value. Old values 0..29 show frame 7,
					// 30..58 show frame 8, and at 59 the counter resets with no cloud drawn,
					// giving a 61-paint cycle.
					if (cloudTick++ < 30) {
						g.drawImage(spriteImages[7], -13, 73, Graphics.TOP
								| Graphics.LEFT);
					} else if (cloudTick < 60) {
						g.drawImage(spriteImages[8], -13, 73, Graphics.TOP
								| Graphics.LEFT);
					} else {
						cloudTick = 0;
					}

					// birds
					if (birdTick++ < 20) {
						g.drawImage(spriteImages[3], -32, -65, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[3], 130, -49, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[6], 15, 35, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[6], 168, 10, Graphics.TOP
								| Graphics.LEFT);
					} else if (birdTick < 40) {
						g.drawImage(spriteImages[5], 52, -65, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[5], 213, -49, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[4], -72, 35, Graphics.TOP
								| Graphics.LEFT);
						g.drawImage(spriteImages[4], 81, 10, Graphics.TOP
								| Graphics.LEFT);
					} else {
						birdTick = 0;
					}
					// The boss is drawn after the scenery. drawBalloon tests overlap against this
					// same bossX/bossY.
					g.drawImage(spriteImages[9], scene.bossX, scene.bossY,
							Graphics.TOP | Graphics.LEFT);
				}

				if (GameScene.level < 3) {
					// The loop runs over people.length but reads drops, so drops must have at
					// least as many rows as people.
					for (int i = 0; i < scene.people.length; i++) {
						g.drawImage(pointImages[scene.drops[i][2]],
								scene.drops[i][0], scene.drops[i][1],
								Graphics.TOP | Graphics.LEFT);
					}
				}

				for (int i = 0; i < scene.drawCount; i++)
				{
					switch (scene.drawOrder[i][0])
					{
						case 1:
							if (scene.drawOrder[i][1] != 0 && scene.state != 104)
							{
								drawBalloon(g, scene.drawOrder[i][1]);
							}
							break;
						case 2:
							if (scene.state != 103
										&& scene.state != 3
										&& scene.state != 104)
							{
								drawPassenger(g);
							}
							break;
						case 3:
							drawBonus(g);
							break;
						case 4:
							drawCloth(g, scene.drawOrder[i][1]);
							break;
					}
				}

				g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);

				// The counter shown is board.length less 4 on level 2 and less 3 on other levels.
				drawNumber(g, digitImages, 75, 10, (scene.board.length - (GameScene.level
							== 2 ? 4 : 3)), 4, 1); //score-up
				drawNumber(g, digitImages, 170, 10, scene.pendingScore, 4, 1); //pending score

				// Digits 0..9 of iconImages double as the lives counter glyphs. Indexes 10 and 11
				// are the icons drawn beside it, and the value shown is lives + 1.
				g.drawImage(iconImages[10], 45, screenH - 5,
							Graphics.RIGHT | Graphics.BOTTOM);

				drawNumber(g, iconImages, 57, screenH - 20, scene.board.lives + 1, 5, 1);

				g.drawImage(iconImages[11], 1, screenH - 5,
							Graphics.LEFT | Graphics.BOTTOM);

				// States 3 and 7 show the banner centered while tick is 22 or less, then the
				// overlay at the bottom. State 103 shows the banner only while tick is below 18.
				if (scene.state == 3 || scene.state == 7)
				{
					if (scene.tick > 22)
					{
						g.drawImage(overlay, GameConfig.screenWidth / 2, GameConfig.screenHeight, Graphics.HCENTER
									| Graphics.BOTTOM);
					}
					else
					{
						g.drawImage(banner, screenW / 2, screenH / 2, Graphics.HCENTER
									| Graphics.VCENTER);
					}
				}
				else if (scene.state == 103)
				{
					if (scene.tick < 18)
					{
						g.drawImage(banner, screenW / 2, screenH / 2, Graphics.HCENTER
									| Graphics.VCENTER);
					}
				}
				break;

			case 4:
				switch (scene.state)
				{
					case 3:
						g.drawImage(banner, scene.board.cells[1][0] - 15,
									scene.board.cells[1][1] - 15, Graphics.LEFT | Graphics.TOP);
						break;
				}

				// State 4 draws no background. It only adds the overlay at the bottom once tick
				// passes 6.
				if (scene.tick > 6)
				{
					g.drawImage(overlay, GameConfig.screenWidth / 2, GameConfig.screenHeight, Graphics.HCENTER
								| Graphics.BOTTOM);
				}
				break;

			case 11:
				g.drawImage(bonusImages[0], 0, 0, Graphics.TOP | Graphics.LEFT);

				// Three difficulty rows sit 50 px apart. The row whose number equals level gets
				// the bonusImages[1] marker, and every other row is covered by eight tiles of
				// bonusImages[2] before its label is written on top.
				for (int i = 0; i < 3; i++)
				{
					g.setColor(0xDA380A);
					g.fillRect(0, 145 + i * 50, screenW, 44);

					g.drawImage(bonusImages[3 + i], 20, 150 + i * 50, Graphics.TOP
								| Graphics.LEFT);

					if (GameScene.level != i + 1)
					{
						for (int j = 0; j < 8; j++)
						{
							g.drawImage(bonusImages[2], j
										* (bonusImages[2].getWidth()), 145 + i * 50, Graphics.TOP
										| Graphics.LEFT);
						}
					}
					else
					{
						g.drawImage(bonusImages[1], screenW / 2 + 20, 165 + i * 50, Graphics.TOP
									| Graphics.LEFT);
					}

					if (i == 0)
					{
						TextBox.drawLeftAlignedText(g, "EASY", screenW / 2 - 50, 145 + i * 50 + 20,
									GameConfig.fontImage);
					}
					else if (i == 1)
					{
						TextBox.drawLeftAlignedText(g, "DIFFICULT", screenW / 2 - 50, 145 + i * 50 + 20,
									GameConfig.fontImage);
					}
					else if (i == 2)
					{
						TextBox.drawLeftAlignedText(g, "REALLY TOUGH", screenW / 2 - 50, 145 + i * 50 + 20,
									GameConfig.fontImage);
					}
				}
				break;

			case 12:
				drawBackground(g);

				g.drawImage(overlay, screenW / 2, screenH / 2, Graphics.HCENTER | Graphics.VCENTER);
				break;
		}
	}

	/**
	 * Draws a cloth sprite
	 */
	private void drawCloth(Graphics g, int i)
	{

		// On level 2 the explosion is anchored at its bottom, at the sprite's top plus its height
		// plus 5, so it hangs under the sprite. Other levels pick the frame from the person's
		// variant. scoreImages must be loaded, see loadScorecard.
		if (GameScene.level == 2)
		{

			// The frames are re-rolled once every six calls. enemyFrameB is shared with the
			// bonus's explosion.
			if (enemyTick < 5)
			{
				enemyTick++;
			}
			else
			{
				enemyFrameA = GameScene.randomInt(3) - 1;
				enemyTick = 0;
				enemyFrameB = GameScene.randomInt(4) - 1;
			}

			g.drawImage(explosionImages[enemyFrameB], scene.people[i].screenX, scene.people[i].screenY
						+ scoreImages[enemyFrameA].getHeight() + 5, Graphics.BOTTOM
						| Graphics.LEFT);

			g.drawImage(scoreImages[enemyFrameA], scene.people[i].screenX, scene.people[i].screenY, Graphics.TOP
						| Graphics.LEFT);
		}
		else
		{
			g.drawImage(scoreImages[scene.people[i].variant], scene.people[i].screenX, scene.people[i].screenY, Graphics.TOP
						| Graphics.LEFT);
		}
	}

	/**
	 * Draws the bonus sprite
	 */
	private void drawBonus(Graphics g)
	{
		// Nothing is drawn while the bonus phase is below 1.
		if (scene.bonus.phase < 1)
		{
			return;
		}
		if (GameScene.level == 2)
		{
			// The jitter offsets are re-rolled when playerTick has reached 5, so once every six
			// calls. The explosion frame comes from enemyFrameB, which only drawCloth changes.
			if (playerTick < 5)
			{
				playerTick++;
			}
			else
			{
				playerOffsetX = GameScene.randomInt(2) - 1;
				playerOffsetY = GameScene.randomInt(2) - 1;
				playerTick = 0;
			}

			g.drawImage(explosionImages[enemyFrameB], scene.bonus.screenX, scene.bonus.screenY
						+ spriteImages[scene.bonus.kind].getHeight() + 6, Graphics.BOTTOM
						| Graphics.LEFT);
		}
		else
		{
			playerOffsetX = playerOffsetY = 0;
		}

		// Above 100 the sprite is drawn only on even timer values, so it flickers on alternate
		// ticks.
		if (scene.bonus.timer <= 100)
		{
			g.drawImage(spriteImages[scene.bonus.kind], scene.bonus.screenX + playerOffsetX, scene.bonus.screenY
						+ playerOffsetY, Graphics.TOP | Graphics.LEFT);
		}
		else
		{
			// blink while the counter is above 100
			if (scene.bonus.timer % 2 == 0)
			{
				g.drawImage(spriteImages[scene.bonus.kind], scene.bonus.screenX + playerOffsetX, scene.bonus.screenY
							+ playerOffsetY, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws the passenger and its effects
	 */
	private void drawPassenger(Graphics g)
	{

		if (scene.passenger.phase < 1)
		{
			// Of the inactive phases, only -2 draws anything: three puffs using frame timer % 3,
			// at the center and at offsets (-8, 6) and (6, 6), all bottom-centered.
			if (scene.passenger.phase == -2)
			{
				g.drawImage(bonusImages[scene.passenger.timer % 3], scene.passenger.screenX, scene.passenger.screenY, Graphics.BOTTOM
							| Graphics.HCENTER);
				g.drawImage(bonusImages[scene.passenger.timer % 3], scene.passenger.screenX - 8, scene.passenger.screenY + 6,
							Graphics.BOTTOM | Graphics.HCENTER);
				g.drawImage(bonusImages[scene.passenger.timer % 3], scene.passenger.screenX + 6, scene.passenger.screenY + 6,
							Graphics.BOTTOM | Graphics.HCENTER);
				if (scene.state == 3 || scene.state == 103)
				{
					// Painting changes the passenger's status here, so in states 3 and 103 the three
					// puffs show for a single frame.
					scene.passenger.setPhase(-1);
				}
			}
			return;
		}

		if (GameScene.level == 2)
		{
			// On level 2 the shake offsets and explosion frame are re-rolled once every three
			// calls, since attackTick runs 0..2.
			if (attackTick < 2)
			{
				attackTick++;
			}
			else
			{
				shakeX = GameScene.randomInt(2) - 1;
				shakeY = GameScene.randomInt(2) - 1;
				attackTick = 0;
				attackFrame = GameScene.randomInt(4) - 1;
			}
			//explosion effects for passenger attacks
			g.drawImage(explosionImages[attackFrame], scene.passenger.screenX, scene.passenger.screenY
						+ attackImages[scene.passenger.kind].getHeight() + 5, Graphics.BOTTOM
						| Graphics.LEFT);

			g.drawImage(attackImages[scene.passenger.kind], scene.passenger.screenX + shakeX, scene.passenger.screenY + shakeY, Graphics.TOP
						| Graphics.LEFT);
		}
		else
		{
			g.drawImage(attackImages[scene.passenger.kind], scene.passenger.screenX, scene.passenger.screenY, Graphics.TOP
						| Graphics.LEFT);
		}

	}

	/**
	 * Draw individual balloons
	 */
	private void drawBalloon(Graphics g, final int k)
	{
		// Each cell holds x, y and an image index. A negative index means the cell is not drawn.
		if (scene.board.cells[k][2] >= 0)
		{
			if (GameScene.level == 3)
			{
				int x1 = scene.board.cells[k][0];
				int y1 = scene.board.cells[k][1];
				int x2 = scene.bossX;
				int y2 = scene.bossY;
				int w2 = spriteImages[9].getWidth() - 10;
				int h2 = spriteImages[9].getHeight() - 10;
				// the boss overlaps the balloon
				if ((y2 + h2 >= y1) && (y2 <= y1 + 6) && (x2 + w2 >= x1) && (x2 <= x1 + 6))
				{
					g.drawImage(blockHitImages[scene.board.cells[k][2]], scene.board.cells[k][0], scene.board.cells[k][1], Graphics.TOP
								| Graphics.LEFT);
				}
				else
					g.drawImage(blockImages[scene.board.cells[k][2]], scene.board.cells[k][0], scene.board.cells[k][1], Graphics.TOP
								| Graphics.LEFT);
			}
			else
			{
				if (GameScene.level == 2)
				{
					// On level 2 the last board cell is drawn as an explosion instead of a block.
					// effectFrame is incremented before drawing, so the frames run 1, 2, 3, 0.
					if (k == (scene.board.length - 1))
					{
						effectFrame++;
						if (effectFrame >= 4)
						{
							effectFrame = 0;
						}

						g.drawImage(explosionImages[effectFrame], scene.board.cells[k][0],
									scene.board.cells[k][1] + 3, Graphics.TOP | Graphics.LEFT);

						return;
					}
				}
				g.drawImage(blockImages[scene.board.cells[k][2]], scene.board.cells[k][0], scene.board.cells[k][1], Graphics.TOP
							| Graphics.LEFT);
			}
		}
	}

	private void drawBackground(Graphics g)
	{
		g.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	/**
	 * Draws count one digit image per digit, src[d] for digit d, with each digit centered and
	 * digits 2*width apart so the whole number is centered on x. For example, with nn = 2 and
	 * width 4, xx = x + 4 and the digits land at x - 4 and x + 4. count must be non-negative,
	 * since a negative value reaches src[count].
	 */
	private static void drawNumber(Graphics g, final Image[] src, final int x, final int y, int count,
				final int width, final int gap)
	{
		// Zero is handled apart because the digit-counting loop would give nn = 0. The offsets
		// cancel out, so the 0 is drawn at x.
		if (count == 0)
		{
			g.drawImage(src[0], x - width * 2 + width * 2, y, Graphics.HCENTER | Graphics.TOP);
		}
		else
		{
			//number of digits
			int nn = 0;
			int num = count;
			while (num > 0)
			{
				nn++;
				num /= 10;
			}
			//the 1 digit
			if (count < 10)
			{
				g.drawImage(src[count], x + width - (nn * 2) * width + width, y, Graphics.HCENTER
							| Graphics.TOP);
			}
			//several digits
			else
			{
				// For digit i, mod becomes 10^(nn-i), so count / mod is the leading digit and
				// count %= mod drops it. For example, 352 gives 3, then 5, then 2.
				int mod = 1;
				int xx = x + (-width + nn * 2 * width - nn * width);
				for (int i = 1; i <= nn; i++)
				{
					for (int j = 1; j < nn - (i - 1); j++)
					{
						mod *= 10;
					}
					g.drawImage(src[count / mod], xx + ((i - nn) * 2 * width), y, Graphics.HCENTER
								| Graphics.TOP);
					count %= mod;
					mod = 1;
				}
			}
		}
	}

	/**
	 * release
	 */
	final void releaseText()
	{
		lines = null;
		overlay = null;
		System.gc();
	}

	/**
	 *
	 * @param resId
	 *            0: SCore card image set </br>
	 *            1: SCore card image unset
	 */
	final void loadScorecard(final int resId)
	{
		if (resId == 0)
		{
			banner = null;
			banner = GameConfig.loadImage("/scorecard/" +  "scorecard" );
			scoreImages = null;
			scoreImages = new Image[10];
			for (int i = 0; i < scoreImages.length; i++)
			{
				scoreImages[i] = GameConfig.loadImage("/scorecard/" +  i);
			}
		}
		else if (resId == 1)
		{
			overlay = null;
			banner = null;
			scoreImages = null;
		}
		System.gc();
	}

	/**
	 * The overlay is cleared for every type. Type 0 picks the level-up image while level is 3 or
	 * less and the win image after that. Type -1 loads the lose overlay plus the bang banner. Type
	 * -2 replaces only the banner and leaves the overlay null.
	 */
	final void loadResultImages(int type)
	{
		overlay = null;
		if (type == 0)
		{
			if (GameScene.level <= 3)
			{
				overlay = GameConfig.loadImage("/level_up");
			}
			else
			{
				overlay = GameConfig.loadImage("/go_win");
			}
		}
		else if (type == -1)
		{
			overlay = GameConfig.loadImage("/go_lose");
			banner = null;
			banner = GameConfig.loadImage("/bang");
		}
		else if (type == -2)
		{
			banner = null;
			banner = GameConfig.loadImage("/bang");
		}
		System.gc();
	}

	/**
	 * Type 0 loads the cursor used as the menu pointer in state -2 and sets menu 3 on the display.
	 * Type 1 drops it. Any other value only requests garbage collection.
	 */
	final void loadCursor(int type)
	{
		if (type == 0)
		{
			overlay = null;
			overlay = GameConfig.loadImage("/cursor");
			scene.display.setMenu(3);
		}
		else if (type == 1)
		{
			overlay = null;
		}
		System.gc();
	}

	/**
	 * release all
	 */
	public final void releaseAll()
	{
		background = null;
		scoreImages = null;
		blockImages = null;
		blockHitImages = null;
		spriteImages = null;
		attackImages = null;
		bonusImages = null;
		digitImages = null;
		frame = null;
		background = null;
		banner = null;
		overlay = null;
		scoreImages = null;
		bonusImages = null;
		digitImages = null;
		spriteImages = null;
		attackImages = null;
		blockImages = null;
		iconImages = null;
		explosionImages = null;
		pointImages = null;
		System.gc();
		System.out.println("image realse...");
	}

}
