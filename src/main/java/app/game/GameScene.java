/*
 * Runs one level of a snake-style game on a 15 by 15 isometric grid. The level holds a segmented
 * board, a passenger and a bonus to collect, up to six actors to avoid, rising drops and, on level
 * 3, a wandering boss point. update() advances a state machine on the state field once per frame.
 * keyPressed() moves between states and stores turns in pendingDir, which the next play update in
 * state 2 applies to the head. onTick(boolean) counts pendingScore, lets actors join one at a time
 * and puts a removed bonus back. setImageBank and setMenu must be called before any path that
 * touches the renderer or the menu, because those fields are used without null checks.
 */
package app.game;

import game.GameCanvas;
import app.snake.Actor;
import app.snake.Pacer;
import app.snake.SnakeBoard;
import core.GameConfig;

import javax.microedition.lcdui.Image;

public final class GameScene {
    /**
     * Rows are allocated once during setup. Only the first drawCount rows are filled by the latest
     * buildDrawList; rows past that keep whatever they held before.
     */
    public int[][] drawOrder;
    public int drawCount;
    /**
     * Reset to 0 when a level's setup finishes and when a game starts from state 11. Passenger
     * catches add 10, bonus catches add 50, and collectBonus adds pendingScore.
     */
    public int score;
    /**
     * Shared counter whose meaning depends on state: a setup step in state 1, a wait counter in
     * the timed states, and the highlighted entry 0..4 of the five-entry menu in state -2.
     */
    public int tick;
    /**
     * States handled here: 11 level choice, 1 setup, 12/13 waiting to start, 2 play, -2 menu, -3
     * frozen, 105/103/104 restart after a lost try, -105 final loss, 3/4/7 results, -5/-15
     * scorecard, and 5/6 level advance.
     */
    public int state;
    /**
     * Static, so every instance shares it. State 11 keeps it between 1 and 3, and state 5 can
     * raise it to 4. The setup and image code branches on 1 to 3 only, so level 4 gets just the
     * shared images.
     */
    public static int level;
    public int phase;
    public SnakeBoard board;
    /**
     * Caught by the head in phase 2 for 10 points. It is then lifted off screen and placed at a
     * new cell in mode 0.
     */
    public Pacer passenger;
    /**
     * Starts in phase -2 (removed). onTick places it in mode 1 after a delay, and the play update
     * removes it again after a catch or after lingering too long.
     */
    public Pacer bonus;
    /**
     * All six slots are filled in setup, but only indices below peopleCount are moved, hit-tested
     * and drawn.
     */
    public Actor[] people;
    /**
     * Raised by onTick one actor at a time up to people.length, and set back to 0 by resetCounters
     * at level start and after a lost try.
     */
    private int peopleCount;
    /**
     * hitTimer counts play ticks up to 22. hitPhase then spends one more tick before the next
     * actor joins.
     */
    private int hitTimer;
    private int hitPhase;
    /**
     * Used only on level 3. Set to 115, 225 at the end of setup and then moved one pixel per axis
     * on each play update.
     */
    public int bossX;
    public int bossY;
    private int bossDx;
    private int bossDy;
    private int bossTimer;
    /**
     * Six rows of five ints. [0] is x, [1] is y, [2] is a value from 0 to 3, and [3] is a negative
     * vertical step from -1 to -3. resetDrop does not set [4].
     */
    public int[][] drops;
    /**
     * 0 means no turn, 1 turns left and 2 turns right. Only the most recent key before the next
     * play update counts.
     */
    private int pendingDir;
    private SceneRenderer imageBank;
    /**
     * Set to 1 when a level starts or restarts, and raised by onTick during play. onTick treats 0
     * as the signal to end play into state 7 and pauses counting while it is negative.
     * collectBonus adds it to score.
     */
    public int pendingScore;
    /**
     * Points from bonus catches in this level, kept apart so that leaving a result screen through
     * state -15 can take them back out of score.
     */
    private int bonusScore;
    /**
     * Supplies the key codes, each with an alternate, that keyPressed compares against.
     */
    public GameConfig display;
    private GameCanvas menu;
    public int spareCounter;

    /**
     * Starts a new game at level 1 in the level choice state 11. It refills the renderer's
     * bonusImages with six images, so setImageBank must have been called first.
     */
    public final void loadImages() {
        this.tick = 0;
        this.phase = 1;
        level = 1;
        this.state = 11;
        SceneRenderer renderer = this.imageBank;
        // Dropping the old array before allocating the new one lets its images be collected before
        // six more are loaded.
        renderer.bonusImages = null;
        renderer.bonusImages = new Image[6];
        renderer.bonusImages[0] = GameConfig.loadImage("/mbg");
        renderer.bonusImages[1] = GameConfig.loadImage("/cursor");
        renderer.bonusImages[2] = GameConfig.loadImage("/mask");
        renderer.bonusImages[3] = GameConfig.loadImage("/thl1");
        renderer.bonusImages[4] = GameConfig.loadImage("/thl2");
        renderer.bonusImages[5] = GameConfig.loadImage("/thl3");
        System.gc();
    }

    /**
     * randomInt returns 1..n, so x lands in 21..screenWidth-10 and y in 151..180. [2] gets 0..3
     * and [3] gets -1..-3, so a drop always moves upward. screenWidth must exceed 30, or randomInt
     * throws ArithmeticException or gets a negative bound.
     */
    private void resetDrop(int index) {
        this.drops[index][0] = 20 + randomInt(GameConfig.screenWidth - 30);
        this.drops[index][1] = 150 + randomInt(30);
        this.drops[index][2] = randomInt(4) - 1;
        this.drops[index][3] = -randomInt(3);
        System.out.println((new StringBuffer()).append("xuhao:=").append(index).append("==:").append(this.drops[index][2]).toString());
    }

    /**
     * Actors must be initialized for the current level before sorting, because the sort reads the
     * row and column that initialize sets.
     */
    private void layoutPeople() {
        int minIndex = 0;

        int i;
        for(i = 0; i < this.people.length; ++i) {
            if (this.people[i] == null) {
                this.people[i] = new Actor();
            }

            this.people[i].initialize(level, i);
        }

        int swap;
        // Selection sort on column, ascending. Only the row and column values are swapped, so each
        // actor keeps its other fields but may get another slot's cell. Example: columns 7, 2, 5
        // end as 2, 5, 7, each with its own row.
        for(i = 0; i < this.people.length - 1; ++i) {
            minIndex = i;

            for(int j = i + 1; j < this.people.length; ++j) {
                if (this.people[minIndex].column > this.people[j].column) {
                    minIndex = j;
                }
            }

            swap = this.people[i].row;
            this.people[i].row = this.people[minIndex].row;
            this.people[minIndex].row = swap;
            swap = this.people[i].column;
            this.people[i].column = this.people[minIndex].column;
            this.people[minIndex].column = swap;
        }

        // Placement runs after the sort so that each actor's screen position follows the cell it
        // ended up with.
        for(i = 0; i < this.people.length; ++i) {
            this.people[i].place(this.people[i].row, level);
        }

        for(i = 0; i < this.people.length; ++i) {
            System.out.println((new StringBuffer()).append("s.x=").append(this.people[i].row).append(",s.y=").append(this.people[i].column).toString());
        }

    }

    /**
     * Rebuilds drawOrder from scratch on every update. Each entry is {kind, index, depth}: 1 board
     * segment, 2 passenger, 3 bonus, 4 actor. The depth offsets (+10, +15, and +18/+14/+12 for actors
     * by level) move each kind within the order; level 4 actors get none.
     */
    private void buildDrawList() {
        // Board segments come first, then one passenger entry and one bonus entry, each with index
        // 1, then the active actors.
        int count = 0;

        int i;
        for(i = 0; i < this.board.length; ++i) {
            this.drawOrder[count][0] = 1;
            this.drawOrder[count][1] = i;
            this.drawOrder[count][2] = this.board.cells[i][1] + 10;
            ++count;
        }

        this.drawOrder[count][0] = 2;
        this.drawOrder[count][1] = 1;
        this.drawOrder[count][2] = this.passenger.screenY + 10;
        ++count;
        this.drawOrder[count][0] = 3;
        this.drawOrder[count][1] = 1;
        this.drawOrder[count][2] = this.bonus.screenY + 15;
        ++count;

        for(i = 0; i < this.peopleCount; ++i) {
            this.drawOrder[count][0] = 4;
            this.drawOrder[count][1] = i;
            this.drawOrder[count][2] = this.people[i].screenY;
            if (level == 1) {
                this.drawOrder[count][2] += 18;
            } else if (level == 2) {
                this.drawOrder[count][2] += 14;
            } else if (level == 3) {
                this.drawOrder[count][2] += 12;
            }

            ++count;
        }

        // drawCount is fixed before the sort, so the sort covers exactly the entries written in
        // this call.
        this.drawCount = count;

        // sort entries by their depth value so nearer objects are drawn last
        int temp;
        // Exchange sort into ascending depth. Example: a segment with cells[i][1] of 100 gets
        // depth 110, and a level 1 actor with screenY 95 gets 113, so the actor is drawn after the
        // segment.
        for(i = 0; i < this.drawCount - 1; ++i) {
            for(int j = i + 1; j < this.drawCount; ++j) {
                if (this.drawOrder[i][2] > this.drawOrder[j][2]) {
                    temp = this.drawOrder[j][0];
                    this.drawOrder[j][0] = this.drawOrder[i][0];
                    this.drawOrder[i][0] = temp;
                    temp = this.drawOrder[j][1];
                    this.drawOrder[j][1] = this.drawOrder[i][1];
                    this.drawOrder[i][1] = temp;
                    temp = this.drawOrder[j][2];
                    this.drawOrder[j][2] = this.drawOrder[i][2];
                    this.drawOrder[i][2] = temp;
                }
            }
        }

    }

    /**
     * With peopleCount at 0, no actor moves, collides or is drawn until onTick lets them back in
     * one at a time.
     */
    private void resetCounters() {
        this.peopleCount = 0;
        this.hitTimer = 0;
        this.hitPhase = 0;
    }

    /**
     * Called once per frame; each state decides how many frames it waits and which state follows.
     */
    public final void update() {
        switch (this.state) {
            // Both states wait 20 updates from tick 0. 105 then restarts the level through 103,
            // and -105 goes to the result wait in state 3.
            case -105:
            case 105:
                if (this.tick < 20) {
                    ++this.tick;
                    return;
                }

                if (this.state == 105) {
                    this.state = 103;
                } else {
                    this.state = 3;
                }
                break;
            // Nothing advances in states -3 and -2, so the board, pacers and actors stay frozen
            // until keyPressed leaves them.
            case -3:
                return;
            case -2:
                return;
            // Setup runs across several updates, keyed on the tick value after this increment.
            // Tick 2 drops the old objects, 5 builds new ones, 10 loads images and 25 finishes.
            // Other ticks do nothing.
            case 1:
                ++this.tick;
                switch (this.tick) {
                    case 2:
                        // Clearing every reference first lets the old level's objects be collected
                        // by the System.gc() after this switch, before tick 5 allocates
                        // replacements.
                        this.board = null;
                        this.passenger = null;
                        this.bonus = null;
                        this.people = null;
                        this.drawOrder = null;
                        this.drops = null;
                        break;
                    case 5:
                        // Starts with board state 1 and 2 lives, so a player can lose two tries
                        // and continue before the third hit ends the game.
                        this.board = new SnakeBoard();
                        this.board.state = 1;
                        this.board.lives = 2;
                        this.board.reset();
                        this.passenger = new Pacer();
                        this.passenger.timer = 20;
                        this.bonus = new Pacer();
                        this.bonus.timer = 20;
                        // layoutPeople needs the static level to be set already, because it passes
                        // it to each actor's initialize and place.
                        this.people = new Actor[6];
                        this.layoutPeople();
                        // All six actors exist, but none is active until onTick raises
                        // peopleCount.
                        this.peopleCount = 0;
                        // Must come after layoutPeople, because placePerson reads every people
                        // entry and board.cells[1] when it moves the passenger off an actor's
                        // cell.
                        this.placePerson(this.passenger, 0);
                        this.bonus.setPhase(-2);
                        // 300 entries must hold board.length segments plus passenger, bonus and up to
                        // six actors, or buildDrawList throws ArrayIndexOutOfBoundsException.
                        this.drawOrder = new int[300][3];
                        this.buildDrawList();
                        // Built and filled on every level, although update moves them only below
                        // level 3.
                        this.drops = new int[6][5];

                        for(int i = 0; i < this.drops.length; ++i) {
                            this.resetDrop(i);
                        }

                        return;
                    case 10: {
                        // Releases the renderer's previous images and loads the set for the
                        // current level. It does this only when renderer.scene.state is 1, and
                        // otherwise returns without loading.
                        SceneRenderer renderer = this.imageBank;
                        System.out.println("Image init...");
                        renderer.releaseAll();
                        switch (renderer.scene.state) {
                            case 1: {
                                renderer.scoreImages = null;
                                renderer.spriteImages = null;
                                renderer.blockImages = null;
                                renderer.blockHitImages = null;
                                System.out.println((new StringBuffer()).append("level=").append(level).toString());
                                renderer.frame = GameConfig.loadImage("/panel");
                                // Each of levels 1 to 3 sets background, scoreImages,
                                // spriteImages, blockImages and attackImages. Level 2 also loads
                                // explosionImages, and level 3 also loads blockHitImages.
                                switch (level) {
                                    case 1:
                                        renderer.background = GameConfig.loadImage("/L1");
                                        renderer.scoreImages = new Image[1];
                                        renderer.scoreImages[0] = GameConfig.loadImage("/enemy/level1");
                                        renderer.spriteImages = new Image[3];
                                        renderer.spriteImages[0] = GameConfig.loadImage("/bonus/all_level");
                                        renderer.spriteImages[1] = GameConfig.loadImage("/bonus/1");
                                        renderer.spriteImages[2] = GameConfig.loadImage("/bonus/x1");
                                        renderer.blockImages = new Image[4];

                                        for(int i = 0; i < renderer.blockImages.length; ++i) {
                                            renderer.blockImages[i] = GameConfig.loadImage((new StringBuffer()).append("/tn/L1/").append(i + 1).toString());
                                        }

                                        renderer.attackImages = new Image[5];

                                        for(int i = 0; i < renderer.attackImages.length; ++i) {
                                            renderer.attackImages[i] = GameConfig.loadImage((new StringBuffer()).append("/people/l13/").append(i + 1).toString());
                                        }
                                        break;
                                    case 2:
                                        renderer.background = GameConfig.loadImage("/L2");
                                        renderer.scoreImages = new Image[3];
                                        renderer.scoreImages[0] = GameConfig.loadImage("/enemy/level2-0");
                                        renderer.scoreImages[1] = GameConfig.loadImage("/enemy/level2-1");
                                        renderer.scoreImages[2] = GameConfig.loadImage("/enemy/level2-2");
                                        renderer.spriteImages = new Image[3];
                                        renderer.spriteImages[0] = GameConfig.loadImage("/bonus/all_level");
                                        renderer.spriteImages[1] = GameConfig.loadImage("/bonus/2");
                                        renderer.spriteImages[2] = GameConfig.loadImage("/bonus/x1");
                                        renderer.blockImages = new Image[4];

                                        for(int i = 0; i < renderer.blockImages.length; ++i) {
                                            renderer.blockImages[i] = GameConfig.loadImage((new StringBuffer()).append("/tn/L2/").append(i + 1).toString());
                                        }

                                        renderer.attackImages = new Image[2];

                                        for(int i = 0; i < renderer.attackImages.length; ++i) {
                                            // Level 2 attack and splash file names count from 0.
                                            // The other levels' numbered files count from 1.
                                            renderer.attackImages[i] = GameConfig.loadImage((new StringBuffer()).append("/people/l2/").append(i).toString());
                                        }

                                        renderer.explosionImages = new Image[4];

                                        for(int i = 0; i < renderer.explosionImages.length; ++i) {
                                            renderer.explosionImages[i] = GameConfig.loadImage((new StringBuffer()).append("/people/l2/splash").append(i).toString());
                                        }
                                        break;
                                    case 3: {
                                        renderer.background = GameConfig.loadImage("/L3");
                                        renderer.scoreImages = new Image[2];
                                        renderer.scoreImages[0] = GameConfig.loadImage("/enemy/level3a");
                                        renderer.scoreImages[1] = GameConfig.loadImage("/enemy/level3b");
                                        renderer.spriteImages = new Image[10];
                                        renderer.spriteImages[0] = GameConfig.loadImage("/bonus/all_level");
                                        renderer.spriteImages[1] = GameConfig.loadImage("/bonus/3");
                                        renderer.spriteImages[2] = GameConfig.loadImage("/bonus/x1");
                                        renderer.spriteImages[3] = GameConfig.loadImage("/l3_effects/l0");
                                        renderer.spriteImages[4] = GameConfig.loadImage("/l3_effects/x1");
                                        renderer.spriteImages[5] = GameConfig.loadImage("/l3_effects/l1");
                                        renderer.spriteImages[6] = GameConfig.loadImage("/l3_effects/x0");
                                        renderer.spriteImages[7] = GameConfig.loadImage("/l3_effects/light1");
                                        renderer.spriteImages[8] = GameConfig.loadImage("/l3_effects/light2");
                                        renderer.spriteImages[9] = GameConfig.loadImage("/l3_effects/l3_shadow");
                                        renderer.blockImages = new Image[4];
                                        // Level 3 reuses the level 1 block files
                                        // /tn/L1/1../tn/L1/4.
                                        int i = 0;
                                        int number = 1;
                                        while (i < renderer.blockImages.length) {
                                            renderer.blockImages[i] = GameConfig.loadImage((new StringBuffer()).append("/tn/L1/").append(number).toString());
                                            ++i;
                                            ++number;
                                        }

                                        renderer.blockHitImages = new Image[4];
                                        int hitIndex = 0;
                                        int hitNumber = 1;
                                        while (hitIndex < renderer.blockHitImages.length) {
                                            // The hit variants are read from /tn/L3/11 through
                                            // /tn/L3/14, because the fixed "1" is followed by
                                            // hitNumber 1..4.
                                            renderer.blockHitImages[hitIndex] = GameConfig.loadImage((new StringBuffer()).append("/tn/L3/1").append(hitNumber).toString());
                                            ++hitIndex;
                                            ++hitNumber;
                                        }

                                        renderer.attackImages = new Image[5];

                                        for(int j = 0; j < renderer.attackImages.length; ++j) {
                                            renderer.attackImages[j] = GameConfig.loadImage((new StringBuffer()).append("/people/l13/").append(j + 1).toString());
                                        }
                                        break;
                                    }
                                    default:
                                        break;
                                }

                                // The point, digit, bonus and icon images below are loaded for
                                // every level, including a level with no branch above.
                                renderer.pointImages = new Image[4];

                                for(int i = 0; i < renderer.pointImages.length; ++i) {
                                    renderer.pointImages[i] = GameConfig.loadImage((new StringBuffer()).append("/baloon").append(i + 1).toString());
                                }

                                renderer.digitImages = new Image[10];

                                for(int i = 0; i < renderer.digitImages.length; ++i) {
                                    renderer.digitImages[i] = GameConfig.loadImage((new StringBuffer()).append("/nos/").append(i).toString());
                                }

                                renderer.bonusImages = new Image[3];

                                for(int i = 0; i < renderer.bonusImages.length; ++i) {
                                    renderer.bonusImages[i] = GameConfig.loadImage((new StringBuffer()).append("/star").append(i).toString());
                                }

                                // Slots 0..9 hold the images named /0../9, and slots 10 and 11
                                // hold /x and /life.
                                renderer.iconImages = new Image[12];

                                for(int i = 0; i < 10; ++i) {
                                    renderer.iconImages[i] = GameConfig.loadImage((new StringBuffer()).append("/").append(i).toString());
                                }

                                renderer.iconImages[10] = GameConfig.loadImage("/x");
                                renderer.iconImages[11] = GameConfig.loadImage("/life");
                                return;
                            }
                            default:
                                return;
                        }
                    }
                    // No work is scheduled at these ticks, and returning early skips the
                    // System.gc() after the switch.
                    case 15:
                    case 20:
                        return;
                    // Finishes setup: tick returns to 0 and state 12 waits for the fire key in
                    // keyPressed before play starts.
                    case 25: {
                        this.tick = 0;
                        this.pendingScore = 1;
                        this.resetCounters();
                        this.state = 12;
                        this.bonusScore = 0;
                        SceneRenderer renderer = this.imageBank;
                        // The old overlay is dropped before loading, so level 4 ends with no
                        // overlay at all.
                        renderer.overlay = null;
                        switch (level) {
                            case 1:
                                renderer.overlay = GameConfig.loadImage("/Lstart_1");
                                break;
                            case 2:
                                renderer.overlay = GameConfig.loadImage("/Lstart_2");
                                break;
                            case 3:
                                renderer.overlay = GameConfig.loadImage("/Lstart_3");
                                break;
                            default:
                                break;
                        }

                        System.gc();
                        this.score = 0;
                        // The board's step delay depends on the level, and it is set again
                        // whenever the level restarts in state 103.
                        this.board.setTickDelay(level);
                        if (level == 3) {
                            this.bossX = 115;
                            this.bossY = 225;
                            // randomInt(2) yields 1 or 2, so each axis picks +1 or -1 with even
                            // odds. For example, a result of 2 gives bossDx 1.
                            this.bossDx = randomInt(2) % 2 == 0 ? 1 : -1;
                            this.bossDy = randomInt(2) % 2 == 0 ? -1 : 1;
                        }
                        break;
                    }
                    default:
                        return;
                }

                System.gc();
                return;
            // The result states wait 30 updates and then fall into case 12, which does nothing, so
            // they idle until keyPressed acts on the fire key.
            case 3:
            case 4:
            case 7:
                if (this.tick < 30) {
                    ++this.tick;
                    return;
                }
            case 12:
                break;
            // Over 20 updates the actors are laid out again at tick 5. Then state 104 begins with
            // a reset board, its level step delay and pendingScore back at 1.
            case 103:
                if (this.tick < 20) {
                    ++this.tick;
                    if (this.tick == 5) {
                        this.layoutPeople();
                    }
                    break;
                }

                this.state = 104;
                this.tick = 0;
                this.board.setTickDelay(level);
                this.board.reset();
                this.pendingScore = 1;
                System.out.println((new StringBuffer()).append("levelScore=").append(this.score).toString());
                break;
            case 104:
                // The test reads tick before incrementing it, so state 104 lasts 12 updates (ticks
                // 0 through 11) before play resumes with another board reset.
                if (this.tick++ > 10) {
                    this.state = 2;
                    this.tick = 0;
                    this.board.reset();
                    this.pendingScore = 1;
                    break;
                }
                break;
            case 2: {
                // The board moves before any collision test, so the catch and hit checks below
                // compare against this update's segment positions.
                this.board.tick();
                // board.state 12 is the hit flag set by checkEnemyHits. It is read before this
                // update's checkEnemyHits runs, so a hit is acted on one update later. board.lives
                // counts remaining tries. At 0 or below, play goes to -105 and then state 3;
                // otherwise one try is taken and the level restarts via 105.
                if (this.board.state == 12) {
                    if (this.board.lives <= 0) {
                        this.board.state = 2;
                        this.state = -105;
                        this.tick = 0;
                        this.imageBank.loadResultImages(-1);
                    } else {
                        --this.board.lives;
                        this.state = 105;
                        this.tick = 0;
                        this.resetCounters();
                        this.passenger.setPhase(-1);
                        this.passenger.timer = 0;
                        this.bonus.setPhase(-2);
                        this.imageBank.loadResultImages(-2);
                    }
                }

                switch (this.passenger.phase) {
                    case -2:
                        // timer is 0 after a catch, so screenY drops by 2 for 9 updates (18 in
                        // all) before the passenger is placed again.
                        if (this.passenger.timer++ > 8) {
                            // setPhase(-1) makes the next update place the passenger afresh
                            // through placePerson mode 0.
                            this.passenger.setPhase(-1);
                        } else {
                            this.passenger.screenY -= 2;
                        }
                        break;
                    case -1:
                        this.placePerson(this.passenger, 0);
                        break;
                    case 1:
                        // Phase 1 is left entirely to Pacer.advance, and only phase 2 is tested
                        // for a catch.
                        this.passenger.advance();
                        break;
                    case 2:
                        // Only phase 2 can be caught. The catch resets the timer to 0, and the
                        // lift in phase -2 relies on that.
                        if (this.board.checkHeadAt(this.passenger.row, this.passenger.column, 1)) {
                            this.passenger.setPhase(-2);
                            this.passenger.timer = 0;
                            this.score += 10;
                        }
                        break;
                    default:
                        break;
                }

                switch (this.bonus.phase) {
                    case 1:
                        this.bonus.advance();
                        break;
                    case 2: {
                        // A lingering bonus gives up after 121 updates in phase 2. Kind 2 spans
                        // two rows, so either its cell or the one before must match segment 1, and
                        // catching it adds one try to board.lives. Every catch adds 50 to both
                        // score and bonusScore, so the bonus can be taken back later.
                        if (this.bonus.timer++ > 120) {
                            this.bonus.setPhase(-2);
                        }

                        int bonusRow = this.bonus.row;
                        int bonusColumn = this.bonus.column;
                        boolean caught;
                        if (this.bonus.kind == 2) {
                            // Here cells[1][3] is segment 1's row and cells[1][4] its column.
                            // Example: a kind 2 bonus at row 5 and column 7 is caught when segment
                            // 1 is at row 4 or 5 in column 7.
                            caught = (bonusRow - 1 == this.board.cells[1][3] || bonusRow == this.board.cells[1][3]) && bonusColumn == this.board.cells[1][4];
                        } else {
                            caught = this.board.checkHeadAt(bonusRow, bonusColumn, 2);
                        }

                        if (caught) {
                            this.bonus.setPhase(-2);
                            if (this.bonus.kind == 2) {
                                ++this.board.lives;
                                System.out.println("add life...");
                            }

                            this.score += 50;
                            this.bonusScore += 50;
                        }
                        break;
                    }
                    default:
                        break;
                }

                // Runs after the pacers so that a hit found now is handled at the top of the next
                // play update, after another board tick.
                this.checkEnemyHits();
                if (this.pendingDir > 0) {
                    // cells[0][2] holds the head's direction, 0..3. Left adds one and right
                    // subtracts one modulo 4. Example: direction 0 turned right gives (0 - 1 + 4)
                    // % 4 = 3.
                    int oldDir = this.board.cells[0][2];
                    switch (this.pendingDir) {
                        case 1:
                            this.board.cells[0][2] = (this.board.cells[0][2] + 1) % 4;
                            break;
                        case 2:
                            this.board.cells[0][2] = (this.board.cells[0][2] - 1 + 4) % 4;
                            break;
                        default:
                            break;
                    }

                    // after turning, shift the head one cell along the axis it was moving on
                    switch (this.board.cells[0][2]) {
                        // Directions 0 and 2 share one rule and 1 and 3 another: the head cell
                        // shifts by one, clamped to 0..columnCount-1 on both axes. Example:
                        // turning left from 1 to 2 lowers cells[0][4] by one unless it is already
                        // 0.
                        case 0:
                            switch (oldDir) {
                                case 1:
                                    if (this.board.cells[0][4] > 0) {
                                        --this.board.cells[0][4];
                                    }
                                    break;
                                case 3:
                                    if (this.board.cells[0][4] < this.board.columnCount - 1) {
                                        ++this.board.cells[0][4];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 1:
                            switch (oldDir) {
                                case 0:
                                    if (this.board.cells[0][3] > 0) {
                                        --this.board.cells[0][3];
                                    }
                                    break;
                                case 2:
                                    if (this.board.cells[0][3] < this.board.columnCount - 1) {
                                        ++this.board.cells[0][3];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 2:
                            switch (oldDir) {
                                case 1:
                                    if (this.board.cells[0][4] > 0) {
                                        --this.board.cells[0][4];
                                    }
                                    break;
                                case 3:
                                    if (this.board.cells[0][4] < this.board.columnCount - 1) {
                                        ++this.board.cells[0][4];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        case 3:
                            switch (oldDir) {
                                case 0:
                                    if (this.board.cells[0][3] > 0) {
                                        --this.board.cells[0][3];
                                    }
                                    break;
                                case 2:
                                    if (this.board.cells[0][3] < this.board.columnCount - 1) {
                                        ++this.board.cells[0][3];
                                    }
                                    break;
                                default:
                                    break;
                            }
                            break;
                        default:
                            break;
                    }

                    // The screen position is recomputed only after the cell shift, so the head is
                    // drawn at its new cell. cells[0][5] is then set to 1 and pendingDir cleared,
                    // so each key gives at most one turn.
                    this.board.computePosition(0);
                    this.board.cells[0][5] = 1;
                    this.pendingDir = 0;
                }

                // The draw list is rebuilt after every move and catch, so the depths match this
                // update's positions.
                this.buildDrawList();
                if (level == 3) {
                    // The bounds are checked before the step, so the point can move one step past
                    // a bound and then turn back on the following update.
                    if (this.bossY < 170 || this.bossY > 269) {
                        this.bossDy = -this.bossDy;
                    }

                    if (this.bossX < 0 || this.bossX > GameConfig.screenWidth - 15) {
                        this.bossDx = -this.bossDx;
                    }

                    this.bossX += this.bossDx;
                    this.bossY += this.bossDy;
                    // bossTimer counts 0..30 and, on the next update, draws a fresh random
                    // direction. That happens about every 32 updates, whatever the bounds say.
                    if (this.bossTimer > 30) {
                        this.bossDx = randomInt(2) % 2 == 0 ? 1 : -1;
                        this.bossDy = randomInt(2) % 2 == 0 ? -1 : 1;
                        this.bossTimer = 0;
                    } else {
                        ++this.bossTimer;
                    }
                }

                // Drops move only on levels 1 and 2, although every level builds and resets them.
                if (level < 3) {
                    this.updateDrops();
                }
                break;
            }
            default:
        }

    }

    /**
     * Each drop climbs by its negative step. Example: a drop starting at y 151 with step -3
     * reaches 49 after 34 updates and is then reset to a new spot between y 151 and 180.
     */
    private void updateDrops() {
        for(int i = 0; i < this.drops.length; ++i) {
            this.drops[i][1] += this.drops[i][3];
            if (this.drops[i][1] <= 50) {
                this.resetDrop(i);
            }
        }

    }

    /**
     * Acts only once tick has reached 50, and keyPressed sets it to 60 just before calling.
     * nextState matters only in that -15 takes bonusScore back out of score. Either way
     * pendingScore is added and the state ends at -5 with the scorecard loaded.
     */
    private void collectBonus(int nextState) {
        if (this.tick >= 50) {
            this.state = nextState;
            if (this.state == -15) {
                this.score -= this.bonusScore;
            }

            this.score += this.pendingScore;
            this.state = -5;
            this.imageBank.loadScorecard(0);
        }
    }

    /**
     * Only active actors take part. Stage 1 lowers an actor 4 pixels per update until baseOffset
     * reaches 0, and stage 2 tests it against segment 1.
     */
    private void checkEnemyHits() {
        for(int i = 0; i < this.peopleCount; ++i) {
            switch (this.people[i].stage) {
                case 1: {
                    Actor person = this.people[i];
                    if (person.baseOffset > 0) {
                        person.baseOffset -= 4;
                        person.screenY += 4;
                    } else {
                        person.stage = 2;
                    }
                    break;
                }
                case 2: {
                    int row = this.people[i].row;
                    int column = this.people[i].column;
                    int variant = this.people[i].variant;
                    // The actor's cell is shifted one step along segment 1's direction, and the
                    // shifted cell is compared with segment 1. Example: segment 1 at row 4, column
                    // 6 with direction 0, and an actor at row 3, column 6: row becomes 4, which is
                    // a hit.
                    switch (this.board.cells[1][2]) {
                        case 0:
                            ++row;
                            break;
                        case 1:
                            ++column;
                            break;
                        case 2:
                            --row;
                            break;
                        case 3:
                            --column;
                            break;
                        default:
                            break;
                    }

                    boolean hit = false;
                    switch (level) {
                        case 1:
                        case 2:
                        case 4:
                            if (row == this.board.cells[1][3] && column == this.board.cells[1][4]) {
                                hit = true;
                            }
                            break;
                        // On level 3, variant 0 actors cover their row and the row below, and
                        // variant 1 actors cover their column and the column before. Other
                        // variants never hit.
                        case 3:
                            if (variant == 0) {
                                if ((row == this.board.cells[1][3] || row - 1 == this.board.cells[1][3]) && column == this.board.cells[1][4]) {
                                    hit = true;
                                }
                            } else if (variant == 1 && row == this.board.cells[1][3] && (column == this.board.cells[1][4] || column + 1 == this.board.cells[1][4])) {
                                hit = true;
                            }
                            break;
                        default:
                            break;
                    }

                    // The first hit ends the scan. Setting board.state to 12 is all it does here,
                    // and update handles the loss on the next play update.
                    if (hit) {
                        this.board.state = 12;
                        return;
                    }
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Handles a key press according to the current state. Keys that match nothing for that state
     * are ignored, and each state accepts only a few keys.
     */
    public final void keyPressed(int keyCode) {
        switch (this.state) {
            // Fire skips straight to the scorecard state -5, with no further change to the score.
            case -15:
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.state = -5;
                    return;
                }
                break;
            case -5:
                // Soft left ends through the menu's finishLevel. Soft right releases the menu's
                // and the renderer's resources before showing the main menu.
                if (keyCode == this.display.keySoftLeft || keyCode == this.display.keySoftLeftAlt) {
                    this.menu.finishLevel();
                    return;
                }

                if (keyCode == this.display.keySoftRight || keyCode == this.display.keySoftRightAlt) {
                    this.menu.release();
                    this.imageBank.releaseAll();
                    this.menu.showMainMenu();
                }
                break;
            case -3:
                if (keyCode == this.display.keySoftRight || keyCode == this.display.keySoftRightAlt) {
                    this.state = 2;
                }
                break;
            case -2:
                // The menu entry is tick modulo 5: 0 resumes play, 1 restarts, 2 goes to the main
                // menu, 3 toggles sound and 4 quits. The cursor returns to 0 after every choice
                // except the sound toggle, so repeated presses keep toggling.
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    switch (this.tick) {
                        case 0:
                            this.state = 2;
                            this.imageBank.loadCursor(1);
                            break;
                        case 1:
                            this.menu.restart();
                            break;
                        case 2:
                            this.menu.release();
                            this.imageBank.releaseAll();
                            this.menu.showMainMenu();
                            break;
                        case 3:
                            this.menu.config.toggleSound();
                            break;
                        case 4:
                            this.menu.midlet.quit();
                            break;
                        default:
                            break;
                    }

                    if (this.tick != 3) {
                        this.tick = 0;
                    }
                } else if (keyCode != this.display.keyDown && keyCode != this.display.keyDownAlt) {
                    if (keyCode == this.display.keyUp || keyCode == this.display.keyUpAlt) {
                        --this.tick;
                        if (this.tick < 0) {
                            this.tick += 5;
                        }
                    }
                } else {
                    this.tick = (this.tick + 1) % 5;
                }
                break;
            case 2:
                // Turns are only recorded here, and the next update in state 2 applies them to the
                // head.
                if (keyCode == this.display.keyLeft || keyCode == this.display.keyLeftAlt) {
                    this.pendingDir = 1;
                    return;
                }

                if (keyCode == this.display.keyRight || keyCode == this.display.keyRightAlt) {
                    this.pendingDir = 2;
                    return;
                }

                // Opening the menu sets the cursor to 0, and the renderer loads its cursor images
                // for it.
                if (keyCode == this.display.keySoftLeft || keyCode == this.display.keySoftLeftAlt) {
                    this.state = -2;
                    this.tick = 0;
                    this.imageBank.loadCursor(0);
                    return;
                }

                if (keyCode == this.display.keySoftRight || keyCode == this.display.keySoftRightAlt) {
                    this.state = -3;
                    return;
                }
                break;
            case 3:
            case 7:
                // Fire forces tick past collectBonus's threshold of 50. States 3 and 7 pass -15,
                // which takes this level's bonus points back out of score.
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.tick = 60;
                    this.collectBonus(-15);
                    return;
                }
                break;
            case 4:
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.tick = 60;
                    // State 4 passes 5, so bonus points stay in the score. collectBonus still ends
                    // in state -5.
                    this.collectBonus(5);
                    return;
                }
                break;
            case 5:
                // Up to level 3, fire raises the level and restarts setup from tick 0 in state 1.
                // At level 4 only the soft keys work: one finishes, the other goes to the main
                // menu.
                if (level + 1 < 5) {
                    if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                        if (level + 1 >= 5) {
                            return;
                        }

                        int nextLevel = level + 1;
                        if (nextLevel < 5) {
                            ++level;
                            this.tick = 0;
                            this.state = 1;
                        } else {
                            this.state = 6;
                        }

                        this.imageBank.loadScorecard(1);
                        return;
                    }
                } else {
                    if (keyCode == this.display.keySoftLeft || keyCode == this.display.keySoftLeftAlt) {
                        this.menu.finishLevel();
                        return;
                    }

                    if (keyCode == this.display.keySoftRight || keyCode == this.display.keySoftRightAlt) {
                        this.menu.release();
                        this.imageBank.releaseAll();
                        this.menu.showMainMenu();
                        return;
                    }
                }
                break;
            case 6:
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.menu.finishLevel();
                    return;
                }
                break;
            case 11:
                // Fire starts setup at the chosen level with score cleared.
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.state = 1;
                    this.score = 0;
                    return;
                }

                if (keyCode == this.display.keyUp || keyCode == this.display.keyUpAlt) {
                    // Up lowers the level, but not below 1. Down raises it only while it is at
                    // most 2, so the choice stays within 1..3.
                    if (level - 1 > 0) {
                        --level;
                        return;
                    }
                } else if (keyCode == this.display.keyDown || keyCode == this.display.keyDownAlt) {
                    if (level - 1 < 2) {
                        ++level;
                        return;
                    }
                }
                break;
            case 12:
                // States 12 and 13 both begin play and ask the renderer to release its text
                // images.
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.state = 2;
                    this.imageBank.releaseText();
                    return;
                }
                break;
            case 13:
                if (keyCode == this.display.keyFire || keyCode == this.display.keyFireAlt) {
                    this.state = 2;
                    this.imageBank.releaseText();
                }
                break;
            default:
                break;
        }

    }

    /**
     * Masking the sign bit keeps the remainder non-negative, so the result is 1..bound, never 0.
     * Example: bound 15 gives 1..15. A bound of 0 throws ArithmeticException.
     */
    static int randomInt(int bound) {
        return 1 + (GameConfig.random.nextInt() & Integer.MAX_VALUE) % bound;
    }

    /**
     * Places a pacer about nine or ten cells past segment 1 on both axes, wrapped onto the 15 by
     * 15 grid. It chooses the kind by mode and level, then sets the pacer's screen position and
     * timer. Mode 0 is used for the passenger and mode 1 for the bonus.
     */
    private void placePerson(Pacer pacer, int mode) {
        pacer.row = (randomInt(15) + 8) % 15;
        pacer.column = (randomInt(15) + 8) % 15;
        if (mode == 0) {
            // Kind comes from randomInt(n) / 10. Level 2 gives 0 or 1, levels 1 and 3 give 0..4,
            // and mode 1 gives 0..2. In mode 0 on any other level, kind keeps its previous value.
            if (level == 2) {
                pacer.kind = randomInt(15) / 10;
            } else if (level == 1 || level == 3) {
                pacer.kind = randomInt(45) / 10;
            }
        } else if (mode == 1) {
            pacer.kind = randomInt(25) / 10;
        }

        System.out.println((new StringBuffer()).append("p.currentP=").append(pacer.kind).toString());
        // Offsets of 9 or 10 from segment 1 put the pacer away from the head's area of the grid
        // before the modulo wraps it.
        pacer.row = this.board.cells[1][3] + 8 + randomInt(2);
        pacer.column = this.board.cells[1][4] + 8 + randomInt(2);
        // The bump happens before the modulo, so row never ends at 0. Example: segment row 5 plus
        // 8 plus 2 gives 15, which becomes 16 and then 1.
        if (pacer.row % 15 == 0) {
            ++pacer.row;
        }

        System.out.println((new StringBuffer()).append("before:x=").append(pacer.row).append(",y=").append(pacer.column).toString());
        pacer.row %= 15;
        pacer.column %= 15;

        // If an actor covers this cell (same row, and column equal to its column or its column +
        // 1), the pacer is pushed 4 columns on. Only the first match counts, and the new cell is
        // not re-tested. A result of 15 or more restarts at 0 rather than wrapping.
        for(int i = 0; i < this.people.length; ++i) {
            if (this.people[i].row == pacer.row && (this.people[i].column == pacer.column || this.people[i].column + 1 == pacer.column)) {
                System.out.println((new StringBuffer()).append("people.y=").append(pacer.column).toString());
                pacer.column += 4;
                break;
            }
        }

        if (pacer.column >= 15) {
            pacer.column = 0;
        }

        System.out.println((new StringBuffer()).append("peo_stop.x=").append(pacer.row).append(",,peo_stop.y=").append(pacer.column).toString());
        pacer.row %= 15;
        pacer.column %= 15;
        pacer.timer = 20;
        // project the grid cell onto the isometric screen
        pacer.screenX = 115 + (pacer.column - pacer.row << 3);
        // Shift binds looser than + and -, so these are (column - row) * 8 and (column + row) *
        // 4. Example: column 3 and row 1 give screenX 131 and screenY 185. Mode 0 then takes off 3
        // and 1, and the timer subtraction at the end takes another 20, leaving screenY 162.
        pacer.screenY = 169 + (pacer.column + pacer.row << 2);
        // Phase 1 hands the pacer to Pacer.advance on the following play updates.
        pacer.phase = 1;
        switch (mode) {
            // Mode 0 nudges the pacer 3 up and 1 left. Mode 1 applies a per-level, per-kind lift
            // so each bonus image sits on its cell.
            case 0:
                pacer.screenY -= 3;
                --pacer.screenX;
                break;
            case 1:
                switch (level) {
                    case 1:
                        switch (pacer.kind) {
                            case 0:
                                pacer.screenY -= 6;
                                break;
                            case 1:
                                pacer.screenY -= 8;
                                pacer.screenX -= 2;
                                break;
                            case 2:
                                pacer.screenY -= 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 2:
                        switch (pacer.kind) {
                            case 0:
                                pacer.screenY -= 6;
                                break;
                            case 1:
                                pacer.screenY -= 10;
                                break;
                            case 2:
                                pacer.screenY -= 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    case 3:
                        switch (pacer.kind) {
                            case 0:
                                pacer.screenY -= 10;
                                break;
                            case 1:
                                pacer.screenY -= 8;
                                pacer.screenX -= 2;
                                break;
                            case 2:
                                pacer.screenY -= 3;
                                break;
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

        // timer was set to 20 just above, so every placement ends 20 less than its projected screenY.
        pacer.screenY -= pacer.timer;
    }

    /**
     * Counts only while pendingScore is non-negative, running is true and the scene is in play
     * state 2. Otherwise it does nothing.
     */
    public final void onTick(boolean running) {
        if (this.pendingScore >= 0 && running && this.state == 2) {
            // Reaching 0 ends play into state 7. Setting tick to 24 leaves only 6 of update's 30
            // waiting updates before the results accept fire.
            if (this.pendingScore == 0) {
                this.state = 7;
                this.tick = 24;
                this.imageBank.loadResultImages(-1);
                return;
            }

            if (this.state == 2) {
                ++this.pendingScore;
                // A new actor joins every 24 ticks: 22 ticks of hitTimer, one tick moving hitPhase
                // to 1, and one tick adding the actor, until all six are active.
                if (this.hitTimer >= 22 && this.peopleCount < this.people.length) {
                    switch (this.hitPhase) {
                        case 0:
                            this.hitPhase = 1;
                            break;
                        case 1:
                            ++this.peopleCount;
                            this.hitTimer = 0;
                            this.hitPhase = 0;
                            break;
                        default:
                            break;
                    }
                } else {
                    ++this.hitTimer;
                }

                // respawnDelay and the bonus timer apply only while the bonus is removed.
                int respawnDelay = 5;
                if (level > 1) {
                    respawnDelay = 10;
                }

                // A removed bonus waits until its timer reaches respawnDelay (5 on level 1, 10
                // above), then is placed in mode 1, which picks kind 0..2.
                if (this.bonus.phase == -2) {
                    if (this.bonus.timer >= respawnDelay) {
                        this.placePerson(this.bonus, 1);
                        // Returning right after placing the bonus skips the timer increment.
                        // placePerson has already set the timer to 20.
                        return;
                    }

                    ++this.bonus.timer;
                }
            }
        }

    }

    /**
     * Stores the renderer that loads and releases all of this scene's images. It must be set
     * before loadImages, setup or any key path that uses it.
     */
    public final void setImageBank(SceneRenderer imageBank) {
        this.imageBank = imageBank;
    }

    /**
     * Stores the canvas whose finishLevel, restart, release, showMainMenu, config and midlet the
     * key handler calls. It is used without a null check.
     */
    public final void setMenu(GameCanvas menu) {
        this.menu = menu;
    }
}
