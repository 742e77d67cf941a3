/*
 * Places a game object on an isometric grid and converts its cell to screen pixels. initialize
 * picks a variant by kind, a random column and row startRow + 5; place sets the row, may redraw
 * the column, computes screen coordinates and applies per-mode nudges and the baseOffset lift.
 */
package app.snake;

import core.GameConfig;

public final class Actor
{
    public int variant;
    public int stage;
    public int baseOffset;
    public int row;
    public int column;
    public int screenX;
    public int screenY;

    public Actor() { }

    /**
     * Kinds other than 1 to 3 keep the old variant.
     */
    public final void initialize(int kind, int startRow)
    {
        this.baseOffset = 20;
        this.stage = 10;
        switch (kind) {
            case 1:
                this.variant = 0;
                break;
            case 2:
                this.variant = randomBelow(3);
                break;
            case 3:
                this.variant = randomBelow(2);
                break;
        }

        this.column = randomBelow(15);
        this.row = (startRow + 1 + 4);
    }

    public final void place(int row, int mode)
    {
        this.row = row;
        if (mode == 3) {
            this.column = randomBelow(14);
        }

        if (this.column == 0) {
            this.column += 2;
        }

        // Column 3, row 5 gives x = 115 + (-2 << 3) = 99 and y = 169 + (8 << 2) = 201.
        this.screenX = (115 + ((this.column - this.row) << 3)); //baseX = 115
        this.screenY = (169 + ((this.column + this.row) << 2)); // baseY = 169
        this.stage = 1;
        // Mode 2 nudges variants 0 to 2 alike by (-3, -7); mode 3 sets variant 1 and falls through
        // to the common lift.
        switch (mode) {
            case 1:
                this.screenX -= 4;
                this.screenY -= 13;
                break;
            case 2:
                switch (this.variant) {
                    case 0:
                        this.screenX -= 3;
                        this.screenY -= 7;
                        this.screenY -= this.baseOffset;
                        return;
                        case 1:
                        this.screenX -= 3;
                        this.screenY -= 7;
                        this.screenY -= this.baseOffset;
                        return;
                        case 2:
                        this.screenY -= 7;
                        this.screenX -= 3;
                        this.screenY -= this.baseOffset;
                        return;
                }

                this.screenY -= this.baseOffset;
                return;
            case 3:
                this.variant = 1;
        }
        this.screenY -= this.baseOffset;
    }

    private static int randomBelow(int bound)
    {
        // Masking clears the sign bit, so the remainder lies in 0 to bound - 1.
        return (GameConfig.random.nextInt() & Integer.MAX_VALUE) % bound;
    }
}
