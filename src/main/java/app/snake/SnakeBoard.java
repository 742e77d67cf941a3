/*
 * Moves a snake over an isometric grid whose rows and columns run 0 to columnCount - 1. reset
 * builds the cell table and a starting body, and setTickDelay picks the interval. tick is gated by
 * that interval; while state is 1 it checks whether the head leaves the grid or hits the body,
 * then slides every cell part of a square along its direction. checkHeadAt tests whether the head,
 * cell 1, stands on a square and can grow the tail. The turn marker starts on cell 0, and
 * inheritFromPrevious hands it back along the body.
 */
package app.snake;

import app.game.GameScene;

public final class SnakeBoard
{
    public int columnCount = 15;
    // per cell: 0 screen x, 1 screen y, 2 direction, 3 row, 4 column, 5 turn marker, 6 step progress
    public int[][] cells;
    public int length;

    /**
     * Progress units per grid square: at speed 1 a cell crosses one square in four ticks, moving 8
     * px in x and 4 px in y, the same step computePosition uses.
     */
    private int moveThreshold = 4;
    private int maxCells = 255;
    private int speed;
    private long lastTickTime;
    /**
     * Milliseconds between moves; 0 until setTickDelay sets it, so every tick call moves.
     */
    private int tickDelay;
    /**
     * tick acts only in state 1, which reset sets; a collision sets 12.
     */
    public int state;
    public int lives;

    /**
     * Modes 1, 2 and 3 give 120, 65 and 20 ms; any other mode keeps the current delay.
     */
    public final void setTickDelay(int mode)
    {
        switch (mode)
        {
            default:
                return;

            case 3:
                this.tickDelay = 20;
                return;

            case 2:
                this.tickDelay = 65;
                return;

            case 1:
                this.tickDelay = 120;
                return;
        }
    }

    public final void reset()
    {
        this.cells = null;
        this.cells = new int[this.maxCells][7];
        // mark every cell as having no direction
        for (int i = 0; i < this.cells.length; i++)
        {
            this.cells[i][2] = -1;
        }
        this.length = 1;
        this.speed = 1;
        // Starting body: cells 0 and 1 share row 13, column 1, facing direction 0 (row
        // decreasing); cell 2 sits one row behind at 14, and level 2 adds cell 3 at row 15.
        this.cells[0][2] = 0;
        this.cells[0][3] = 13;
        this.cells[0][4] = 1;
        this.computePosition(0);
        this.cells[0][5] = 1;
        this.length++;
        this.cells[this.length - 1][2] = this.cells[this.length - 2][2];
        this.cells[this.length - 1][3] = this.cells[this.length - 2][3];
        this.cells[this.length - 1][4] = this.cells[this.length - 2][4];
        this.computePosition(this.length - 1);
        this.length++;
        this.cells[this.length - 1][2] = this.cells[this.length - 2][2];
        this.cells[this.length - 1][3] = (this.cells[this.length - 2][3] + 1);
        this.cells[this.length - 1][4] = this.cells[this.length - 2][4];
        this.computePosition(this.length - 1);
        if (GameScene.level == 2)
        {
            this.length++;
            this.cells[this.length - 1][2] = this.cells[this.length - 2][2];
            this.cells[this.length - 1][3] = (this.cells[this.length - 2][3] + 1);
            this.cells[this.length - 1][4] = this.cells[this.length - 2][4];
            this.computePosition(this.length - 1);
        }
        this.state = 1;
    }

    /**
     * Column minus row sets x, and column plus row sets y; row 13, column 1 gives x = 115 + (-12
     * << 3) = 19 and y = 169 + (14 << 2) = 225.
     */
    public final void computePosition(int cell)
    {
        this.cells[cell][0] = 115 + (
                this.cells[cell][4] - this.cells[cell][3] << 3); //115 - baseX
        this.cells[cell][1] = 169 + (
                this.cells[cell][4] + this.cells[cell][3] << 2); //169 - baseY
    }

    /**
     * When the cell ahead holds the turn marker, this cell snaps to its new square, takes that
     * cell's direction and takes over the marker; cell 0 has no cell ahead and is skipped.
     */
    private void inheritFromPrevious(int number)
    {
        if ((number - 1 >= 0) && (this.cells[number - 1][5] == 1))
        {
            this.computePosition(number);
            this.cells[number][2] = this.cells[number - 1][2];
            this.cells[number][5] = 1;
            this.cells[number - 1][5] = 0;
        }
    }

    public final void tick()
    {
        int i = 0;
        // lastTickTime starts at 0, so the first call always passes the gate.
        if (System.currentTimeMillis() - this.lastTickTime >= this.tickDelay)
        {
            // Handle state behaviors
            switch (this.state)
            {
                case 1:
                    // Next head row or column: direction 0 gives row - 1, 1 gives column - 1, 2
                    // gives row + 1 and 3 gives column + 1; a head at row 0 facing 0 gives -1 and
                    // sets state 12.
                    switch (this.cells[1][2]) {
                        case 0:
                            i = this.cells[1][3] - 1;
                            break;
                        case 1:
                            i = this.cells[1][4] - 1;
                            break;
                        case 2:
                            i = this.cells[1][3] + 1;
                            break;
                        case 3:
                            i = this.cells[1][4] + 1;
                            break;
                    }
                    if ((i <= -1) || (i >= this.columnCount)) {
                        this.state = 12;
                    }
                    // Starts at 3, skipping cell 0, which shares the head's square from reset, and
                    // cell 2, the one right behind it.
                    for (i = 3; i < this.length; i++) {
                        if ((this.cells[i][3] == this.cells[1][3]) && (this.cells[i][4] == this.cells[1][4]))
                        {
                            this.state = 12;
                            break;
                        }
                    }
                    // Walking from tail to head lets each cell take a marker from the cell ahead
                    // before that cell moves in this pass, so a marker moves back at most one cell
                    // per tick.
                    i = this.length - 1;
                    while (i >= 0)
                    {
                        switch (this.cells[i][2])
                        {
                            case 0:
                                this.cells[i][0] += 2 * this.speed;
                                this.cells[i][1] -= 1 * this.speed;
                                this.cells[i][6] += 1 * this.speed;
                                if (this.cells[i][6] >= this.moveThreshold)
                                {
                                    this.cells[i][6] = 0;
                                    this.cells[i][3] -= 1;
                                    inheritFromPrevious(i);
                                }
                                break;
                            case 1:
                                this.cells[i][0] -= 2 * this.speed;
                                this.cells[i][1] -= 1 * this.speed;
                                this.cells[i][6] -= 1 * this.speed;
                                if (this.cells[i][6] <= -this.moveThreshold)
                                {
                                    this.cells[i][6] = 0;
                                    this.cells[i][4] -= 1;
                                    inheritFromPrevious(i);
                                }
                                break;
                            case 2:
                                this.cells[i][0] -= 2 * this.speed;
                                this.cells[i][1] += 1 * this.speed;
                                this.cells[i][6] -= 1 * this.speed;
                                if (this.cells[i][6] <= -this.moveThreshold)
                                {
                                    this.cells[i][6] = 0;
                                    this.cells[i][3] += 1;
                                    inheritFromPrevious(i);
                                }
                                break;
                            case 3:
                                this.cells[i][0] += 2 * this.speed;
                                this.cells[i][1] += 1 * this.speed;
                                this.cells[i][6] += 1 * this.speed;
                                if (this.cells[i][6] >= this.moveThreshold)
                                {
                                    this.cells[i][6] = 0;
                                    this.cells[i][4] += 1;
                                    inheritFromPrevious(i);
                                }
                                break;
                        }
                        i--;
                    }
                break;

            }
            // Time is taken after the move, so the delay runs from the end of the last tick.
            this.lastTickTime = System.currentTimeMillis();
        }
    }

    /**
     * row and column are matched against the head's. Returns true on a match
     * whatever the action.
     */
    public final boolean checkHeadAt(int row, int column, int action)
    {
        if ((row == this.cells[1][3]) && (column == this.cells[1][4]))
        {
            if (action == 1)
            {
                // The new tail goes one square behind the last cell, against its direction: a last
                // cell at row 14, column 1 facing 0 puts it at row 15, column 1.
                this.length++;
                int solid = this.length - 1;  //new tail cell
                int face = solid - 1;         //cell it follows
                this.cells[solid][2] = this.cells[face][2];
                switch (this.cells[face][2])
                {
                    case 0:
                        this.cells[solid][3]= this.cells[face][3] + 1;
                        this.cells[solid][4] = this.cells[face][4];
                        break;
                    case 1:
                        this.cells[solid][3] = this.cells[face][3];
                        this.cells[solid][4] = (this.cells[face][4] + 1);
                        break;
                    case 2:
                        this.cells[solid][3] = (this.cells[face][3] - 1);
                        this.cells[solid][4] = this.cells[face][4];
                        break;
                    case 3:
                        this.cells[solid][3] = this.cells[face][3];
                        this.cells[solid][4] = (this.cells[face][4] - 1);
                        break;
                }
                computePosition(solid);
            }
            return true;
        }
        return false;
    }
}
