/*
 * Drives the menu-side screens of the game canvas. The field state holds the current screen
 * number. setScreen switches to a screen and sets the canvas layout and message text, paint draws
 * it, and keyPressed turns keys into cursor moves, page turns and screen changes. Changes made
 * through setScreen force owner.state to 1 and reset cursor. Those that assign state or
 * owner.state directly skip its layout and image setup. Much is shared through the owner canvas:
 * levelScore is the page number on paged screens, the arrow direction on screens 1 and 2, and the
 * score carrier on screen 7, while view.overlay holds the cursor image drawn beside the
 * highlighted menu item.
 */
package game;

import javax.microedition.lcdui.Graphics;

import core.GameConfig;

final class MenuScreen {

    /**
     * The menu reads and writes this canvas's state, levelScore, view, config and score objects
     * rather than keeping copies of its own.
     */
    private final GameCanvas owner;
    /**
     * Menu screen number, set by setScreen and read by paint and keyPressed. It is separate from
     * owner.state, which setScreen sets to 1 while any of these screens is up.
     */
    int state;
    /**
     * Index of the highlighted entry in config.menuItems. setScreen resets it to 0, and on screens
     * 0, 10 and 99 the up and down keys wrap it around the item count.
     */
    private int cursor;

    MenuScreen(GameCanvas c, int state) {
        owner = c;
        // Runs the full screen setup at once, so the canvas is in menu mode with its layout and
        // images ready before the first paint.
        setScreen(state);
    }

    final void setScreen(int newState) {
        // Coming back to the menu from another canvas state
        if (owner.state != 1) {
            owner.view.overlay = null;
            // state has not been replaced yet, so this tests the screen being left (0 on first
            // construction, the field's default). Only then is the cursor image loaded back into
            // view.overlay after it was cleared just above.
            if (state == 0) {
                owner.view.overlay = GameConfig.loadImage("/cursor");
                System.out.println("create menu_bnt");
                owner.loadTickImage();
                // Requests a collection so the cleared overlay image can be reclaimed before more
                // images are loaded.
                System.gc();
            }
        }
        // Every screen set here runs with the canvas in state 1. A caller that needs another
        // canvas state must assign it after this call, as keyPressed does for screen 66.
        owner.state = 1;
        state = newState;
        // Lines from the previous screen are dropped. Screens 5 and 21 are painted and paged from
        // view.lines, so it must be set again before they are drawn.
        owner.view.lines = null;
        switch (state) {
            case 0:
                // Returning to the main menu drops the score form and country picker, so screen 7
                // builds fresh ones the next time a score is submitted or saved.
                if (owner.screen != null) {
                    owner.screen = null;
                }
                if (owner.countryPicker != null) {
                    owner.countryPicker = null;
                }
                // setMenu receives the screen number here and again for the pause menu 99. paint
                // lists config.menuItems on both of these screens.
                owner.config.setMenu(state);
                owner.config.setLayout(149, 25, 15);
                break;
            case 1:
                // Screens 1 and 2 open with showMessage given 0. The up and down keys call it
                // again with 0 or 1.
                owner.showMessage(state, 0, 25);
                owner.config.setLayout(120, 50, 12);
                break;
            case 2:
                owner.showMessage(state, 0, 25);
                owner.config.setLayout(120, 50, 12);
                break;
            case 4:
                owner.showMessage(state, 0, 20);
                owner.config.setLayout(120, 50, 15);
                // bottomOffset sets how far above the bottom edge paint places the BACK and
                // CONTINUE labels: with 58 they sit at screenHeight - 58.
                owner.config.bottomOffset = 58;
                break;
            case 5:
                owner.config.setLayout(120, 25, 13);
                owner.showMessage(state, 0, 25);
                // levelScore becomes the 1-based page number for the paged text, so screen 5 opens
                // on page 1. The down and up keys then move it between 1 and the last page.
                owner.levelScore = 1;
                break;
            case 7:
                owner.showMessage(state, 0, 20);
                owner.config.setLayout(120, 50, 12);
                // Same 58-pixel offset, used here for the YES and NO labels of screen 7.
                owner.config.bottomOffset = 58;
                break;
            case 10:
                owner.config.setLayout(84, 25, 12);
                owner.showMessage(state, 0, 26);
                break;
            case 21:
                owner.config.setLayout(114, 25, 13);
                owner.showMessage(state, 0, 25);
                // Screen 21 pages its text the same way as screen 5 and also starts on page 1.
                owner.levelScore = 1;
                break;
            case 30:
                // Screen 30 shows no text of its own here. levelScore 1 is its starting choice,
                // which the up and down keys switch between 1 and 2.
                owner.levelScore = 1;
                break;
            case 99:
                owner.config.setMenu(state);
                owner.config.setLayout(94, 25, 25);
                break;
            case 211:
                owner.config.setLayout(114, 25, 13);
                owner.showMessage(state, 0, 25);
                break;
            case 212:
                owner.config.setLayout(114, 25, 13);
                owner.showMessage(state, 0, 25);
                break;
        }
        // Each new screen starts with the first item highlighted.
        cursor = 0;
        // The menu background is loaded the first time and then kept across screens.
        if (owner.background == null) {
            owner.background = GameConfig.loadImage("/mbg");
        }
        System.gc();
    }

    final void paint(Graphics g) {
        // Clears the full screen to black, then lets the canvas draw its background over it.
        g.setColor(0, 0, 0);
        g.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        owner.drawBackground(g);

        switch (state) {
            case 0:
            case 99:
                // Each item gets an 18-pixel band starting at y 145, so item 2 fills y 181 to 198.
                // Its text is placed from config.menuX and menuY with the same 18-pixel step.
                for (int i = 0; i < owner.config.menuItems.length; i++) {

                    // Alternating row colours
                    if (i % 2 == 0) {
                        g.setColor(0xda380a);
                    } else {
                        g.setColor(0xb82e09);
                    }

                    g.fillRect(0, 145 + (18 * i), 140, 18);

                    // Only the item at cursor is drawn with highlightImage and marked. The others
                    // use the plain font image.
                    if (i == cursor) {
                        TextBox.drawLeftAlignedText(g, owner.config.menuItems[i], owner.config.menuX, owner.config.menuY + (18 * i), GameConfig.highlightImage);

                        // Underline and cursor for the selected item
                        g.setColor(0x000000);
                        // The underline is one pixel high, 12 pixels into the band and as wide as
                        // the item text, so for item 0 it lies at y 157.
                        g.fillRect(owner.config.menuX, 145 + (18 * i) + 12, FontMetrics.stringWidth(owner.config.menuItems[i]), 1);

                        // view.overlay, the cursor image loaded in setScreen, goes 2 pixels past
                        // the end of the text and 5 pixels above the text's y.
                        g.drawImage(owner.view.overlay, owner.config.menuX + FontMetrics.stringWidth(owner.config.menuItems[i]) + 2, owner.config.menuY + (18 * i) - 5, Graphics.LEFT | Graphics.TOP);
                    } else {
                        TextBox.drawLeftAlignedText(g, owner.config.menuItems[i], owner.config.menuX, owner.config.menuY + (18 * i), GameConfig.fontImage);
                    }
                }
                break;
            case 1:
            case 2:
            case 6:
            case 7:
            case 10:
            case 30:
            case 211:
            case 212:
                // The inner switch picks the drawing for each screen. Screens 6, 10, 30, 211 and
                // 212 have no case of their own and use the default.
                switch (state) {
                    case 1:
                    case 2:
                        GameConfig.textBox.drawLines(g, owner.config.menuY, owner.config.menuX, GameConfig.fontImage);
                        // levelScore is passed as the arrow direction: 0 draws a down arrow and 1
                        // an up arrow at x = screenWidth / 2, y 190. Any other value draws
                        // nothing.
                        drawArrow(g, owner.levelScore, GameConfig.screenWidth / 2, 190);
                        break;
                    case 5:
                        GameConfig.textBox.drawLines(g, 70, 12, GameConfig.fontImage);
                        break;
                    case 7:
                        GameConfig.textBox.drawLines(g, owner.config.menuY, owner.config.menuX, GameConfig.fontImage);
                        // YES is drawn on the left and NO on the right, both bottomOffset above
                        // the bottom. keyPressed treats the left soft key as online submission and
                        // the right one as saving locally.
                        TextBox.drawText(g, "NO(#)", GameConfig.screenWidth - owner.config.sideX, GameConfig.screenHeight - owner.config.bottomOffset, GameConfig.fontImage);
                        TextBox.drawText(g, "YES(*)", owner.config.sideX, GameConfig.screenHeight - owner.config.bottomOffset, GameConfig.fontImage);
                        break;
                    default:
                        if (state == 211) {
                            // The mode title sits 20 pixels above the first text line.
                            TextBox.drawText(g, "Time Mode", GameConfig.screenWidth / 2, owner.config.menuY - 20, GameConfig.fontImage);
                        } else if (state == 212) {
                            TextBox.drawText(g, "Build Mode", GameConfig.screenWidth / 2, owner.config.menuY - 20, GameConfig.fontImage);
                        }
                        GameConfig.textBox.drawLines(g, owner.config.menuY, owner.config.menuX, GameConfig.fontImage);
                        break;
                }
                break;
            case 3:
                TextBox.drawText(g, "TOP SCORE", GameConfig.screenWidth / 2, 120, GameConfig.fontImage);

                TextBox.drawText(g, "TOP 5", 75, 140, GameConfig.fontImage);

                TextBox.drawText(g, "SCORE", 157, 140, GameConfig.fontImage);

                g.setColor(0xffffff);
                for (int i = 0; i < 5; i++) {
                    // Five white separators, 150 pixels wide from x 45, at y = 155 + 17 * i, so
                    // they run from y 155 to 223.
                    g.fillRect(45, 95 + (17 * i) + 10 + 30 + 20, 150, 1);
                }

                for (int i = 0; i < 5; i++) {
                    // Rank and score text rows sit 4 pixels below each separator, at y = 159 + 17
                    // * i.
                    TextBox.drawText(g, (i + 1) + "", 80, 39 + (17 * i) + 60 + 10 + 30 + 20, GameConfig.fontImage);
                }

                for (int i = 0; i < 5; i++) {
                    // Scores come straight from the MIDlet's scoreValues, where saveScores inserts
                    // each new score ahead of any lower one.
                    TextBox.drawText(g, owner.midlet.scoreValues[i] + "", 157, 39 + (17 * i) + 60 + 10 + 30 + 20, GameConfig.fontImage);
                }
                break;
            case 4:
                GameConfig.textBox.drawLines(g, owner.config.menuY, owner.config.menuX, GameConfig.fontImage);
                if (state == 4) {
                    // BACK sits sideX from the right edge. CONTINUE sits 20 pixels further in than
                    // sideX from the left. Both are bottomOffset (58 from setScreen) above the
                    // bottom.
                    TextBox.drawText(g, "BACK(#)", GameConfig.screenWidth - owner.config.sideX, GameConfig.screenHeight - owner.config.bottomOffset, GameConfig.fontImage);
                    TextBox.drawText(g, "CONTINUE(*)", owner.config.sideX + 10 + 10, GameConfig.screenHeight - owner.config.bottomOffset, GameConfig.fontImage);
                }
                break;
            case 5:
            case 21:
                // Six text lines per page, levelScore is the 1-based page
                int start = (owner.levelScore - 1) * 6;

                for (int i = start, px = 0; px < 6 && i < owner.view.lines.length; i++, px++) {
                    int yOffset = 0;
                    if (px == 0) {
                        yOffset = 0;
                    } else {
                        yOffset = 12;
                    }
                    TextBox.drawText(g, owner.view.lines[i], GameConfig.screenWidth / 2, owner.config.menuY + (px << 4) + yOffset, GameConfig.fontImage);
                }
                // The first page gets only the down arrow and the last page, index
                // (textLines.length + 5) / 6 - 1, only the up arrow. Pages between get both, with
                // the up arrow 10 pixels higher. A single page counts as the first.
                if (owner.levelScore - 1 == 0) {
                    drawArrow(g, 0, GameConfig.screenWidth / 2, GameConfig.screenHeight - 80);
                } else if (owner.levelScore - 1 == (owner.view.lines.length + 5) / 6 - 1) {
                    drawArrow(g, 1, GameConfig.screenWidth / 2, GameConfig.screenHeight - 80);
                } else {
                    drawArrow(g, 0, GameConfig.screenWidth / 2, GameConfig.screenHeight - 80);
                    drawArrow(g, 1, GameConfig.screenWidth / 2, GameConfig.screenHeight - 10 - 80);
                }
                break;
        }
    }

    /**
     * Draws a filled white triangle 9 pixels wide and 5 rows tall, centred on x with its top row
     * at y. Direction 0 points it down and 1 up; any other value draws nothing.
     */
    private static void drawArrow(Graphics g, int direction, int x, int y) {
        int px, i;
        g.setColor(0xffffff);
        switch (direction) {
            // Down
            case 0:
                // Two passes land on each row because y advances by i / 2. Row 0 gets half-widths
                // 4 and 3, and the rows narrow to a single pixel on row 4.
                for (px = 8, i = 0; px >= 0; px--, i++) {
                    g.drawLine(x - px / 2, y + i / 2, x + px / 2, y + i / 2);
                }
                break;
            // Up
            case 1:
                // Mirrors the down case: row 0 is a single pixel and row 4 spans x - 4 to x + 4.
                for (px = 0, i = 0; px < 9; px++, i++) {
                    g.drawLine(x - px / 2, y + i / 2, x + px / 2, y + i / 2);
                }
                break;
        }
    }

    /**
     * Handles one key per call. The screens with a branch of their own (-200, 1, 2, 3, 4, 6, 7)
     * look only at their own keys. Every other screen uses the shared fire, down and up branches
     * at the end, and any key not listed there does nothing.
     */
    final void keyPressed(int keyCode) {
        // -200 is entered directly from screen -20, without setScreen, and only waits for fire to
        // go back to -20.
        if (state == -200) {
            if (keyCode == owner.config.keyFire || keyCode == owner.config.keyFireAlt) {
                setScreen(-20);
                return;
            }
        } else if (state == 1) {
            if (keyCode == owner.config.keyFire || keyCode == owner.config.keyFireAlt) {
                setScreen(10);
                return;
            } else if (keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt) {
                // Down acts only while levelScore is 0 and up only while it is 1, the same values
                // paint uses to pick the down or up arrow. Any other combination leaves the screen
                // unchanged.
                if (owner.levelScore == 0) {
                    owner.showMessage(state, 1, 26);
                    return;
                }
            } else if (keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt) {
                if (owner.levelScore == 1) {
                    owner.showMessage(state, 0, 25);
                    return;
                }
            }
        } else if (state == 2) {
            // Screen 2 differs from screen 1 only in where fire leads: back to the main menu
            // instead of to screen 10.
            if (keyCode == owner.config.keyFire || keyCode == owner.config.keyFireAlt) {
                setScreen(0);
                return;
            } else if (keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt) {
                if (owner.levelScore == 0) {
                    owner.showMessage(state, 1, 25);
                    return;
                }
            } else if (keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt) {
                if (owner.levelScore == 1) {
                    owner.showMessage(state, 0, 25);
                    return;
                }
            }
        } else if (state == 3) {
            if (keyCode == owner.config.keyFire || keyCode == owner.config.keyFireAlt) {
                setScreen(0);
                return;
            }
        } else if (state == 4) {
            if (keyCode == owner.config.keySoftRight || keyCode == owner.config.keySoftRightAlt) {
                setScreen(0);
                return;
            } else if (keyCode == owner.config.keySoftLeft || keyCode == owner.config.keySoftLeftAlt) {
                // Continue leaves menu mode by setting canvas state 12 directly. The menu screen
                // number stays 4.
                owner.state = 12;
                return;
            }
        } else if (state == 6) {
            // Any key leaves screen 6. owner.state is assigned after setScreen because setScreen
            // forces it to 1.
            setScreen(66);
            owner.state = 6;
            return;
        } else if (state == 7) {
            // Left submits the score online, right stores it locally
            if (keyCode == owner.config.keySoftLeft || keyCode == owner.config.keySoftLeftAlt) {
                // The picker and form are created only when missing. setScreen(0) nulls both, so
                // each return to the main menu gives a fresh pair.
                if (owner.countryPicker == null) {
                    owner.countryPicker = new CountryPicker(owner);
                }
                if (owner.screen == null) {
                    owner.screen = new ScoreForm(owner.midlet);
                }
                // levelScore carries engine.score here, the score the form submits or saves.
                owner.levelScore = owner.engine.score;
                // true selects online submission in the form, and canvas state 10 then takes over
                // from the menu.
                owner.screen.setSubmitParams(true, owner.levelScore);
                owner.state = 10;
                return;
            } else if (keyCode == owner.config.keySoftRight || keyCode == owner.config.keySoftRightAlt) {
                if (owner.screen == null) {
                    owner.screen = new ScoreForm(owner.midlet);
                }
                owner.levelScore = owner.engine.score;
                owner.screen.setSubmitParams(false, owner.levelScore);

                // Local saving skips the form. Fixed name and email are put in its fields and
                // copied to the MIDlet, because saveScores records midlet.playerName. This
                // replaces any name and email entered earlier.
                owner.screen.nameField.setString("AAA");
                owner.screen.emailField.setString("AAA");
                owner.screen.midlet.playerName = owner.screen.nameField.getString();
                owner.screen.midlet.email = owner.screen.emailField.getString();

                // Writes the top five to the record store from within this key handler, then
                // returns to the main menu.
                owner.screen.saveScores();

                setScreen(0);
                owner.state = 1;
                return;
            }
        } else if (keyCode == owner.config.keyFire || keyCode == owner.config.keyFireAlt) {

            switch (state) {
                case -20:
                    // Cursor stays 0 on -20 because the down and up branches don't move it there.
                    // Item 0 returns to the main menu. Any other item would clear gameScore, set
                    // levelScore to 1 and move to -200 without setScreen.
                    switch (cursor) {
                        case 0:
                            setScreen(0);
                            break;
                        default:
                            owner.gameScore = 0;
                            owner.levelScore = 1;
                            state = -200;
                            break;
                    }
                    break;
                case 0:
                    // Main menu items in order: 0 restarts play, 1 opens screen 21, 2 toggles
                    // sound and stays on the menu, 3 shows top scores, 4 and 5 open those screens,
                    // 6 quits.
                    switch (cursor) {
                        case 0:
                            // levelScore is set to 0 before the view is released and the canvas
                            // restarted. config.menuItems is then cleared.
                            owner.levelScore = 0;
                            owner.view.releaseAll();
                            owner.restart();
                            owner.config.menuItems = null;
                            break;
                        case 1:
                            setScreen(21);
                            break;
                        case 2:
                            owner.config.toggleSound();
                            break;
                        case 3:
                            setScreen(3);
                            break;
                        case 4:
                            setScreen(4);
                            break;
                        case 5:
                            setScreen(5);
                            break;
                        case 6:
                            // The menu is cleared before the MIDlet quits.
                            owner.config.clearMenu();
                            owner.midlet.quit();
                            break;
                    }
                    break;
                case 5:
                case 21:
                    setScreen(0);
                    break;
                case 10:
                    // Screen 10 starts play the same way as main menu item 0, except that
                    // levelScore is left as it is.
                    owner.view.releaseAll();
                    owner.restart();
                    owner.config.menuItems = null;
                    break;
                case 30:
                    // Fire confirms screen 30 whichever choice, 1 or 2, is active: both go to
                    // canvas state 3 with levelScore reset to 0.
                    owner.state = 3;
                    owner.levelScore = 0;
                    break;
                case 99:
                    // Pause menu: 0 clears paused and returns to canvas state 3, 1 restarts, 2
                    // releases the game and returns to the main menu, 3 quits.
                    switch (cursor) {
                        case 0:
                            owner.state = 3;
                            owner.paused = false;
                            break;
                        case 1:
                            owner.restart();
                            break;
                        case 2:
                            owner.release();
                            owner.view.releaseAll();
                            owner.menu.setScreen(0);
                            owner.state = 1;
                            break;
                        case 3:
                            owner.midlet.quit();
                            break;
                    }
                    break;
                case 211:
                case 212:
                    setScreen(21);
                    break;
            }
        } else if (keyCode == owner.config.keyDown || keyCode == owner.config.keyDownAlt) {
            switch (state) {
                case 0:
                case 10:
                case 99:
                    // Wraps from the last item to the first: with 7 items, cursor 6 becomes 0.
                    cursor = (cursor + 1) % owner.config.menuItems.length;
                    break;
                case 5:
                case 21:
                    // The last reachable page is (textLines.length + 5) / 6, so with 12 lines the
                    // pages run from 1 to 2 and with 13 from 1 to 3.
                    if (owner.levelScore <= (owner.view.lines.length + 5) / 6 - 1) {
                        owner.levelScore++;
                    }
                    System.out.println("55----55");
                    break;
                case 30:
                    // On screen 30 the keys change the choice instead of the cursor: down selects
                    // 2 and up selects 1.
                    owner.levelScore = 2;
                    break;
            }
        } else if (keyCode == owner.config.keyUp || keyCode == owner.config.keyUpAlt) {
            switch (state) {
                case 0:
                case 10:
                case 99:
                    // Wraps from the first item to the last: cursor 0 becomes -1, then -1 +
                    // length, which is 6 with 7 items.
                    if (--cursor < 0) {
                        cursor += owner.config.menuItems.length;
                    }
                    return;
                case 5:
                case 21:
                    // Page 1 is the floor, the first page that paint can show.
                    if (owner.levelScore > 1) {
                        owner.levelScore--;
                    }
                    System.out.println("5555");
                    return;
                case 30:
                    owner.levelScore = 1;
                    return;
            }
        }

    }
}
