package app.snake;

public final class Pacer
{
    public int kind;
    public int row;
    public int column;
    public int timer;
    public int phase;
    public int screenY;
    public int screenX;

    public Pacer() {}

    public final void setPhase(int phase)
    {
        this.phase = phase;
        this.timer = 0;
    }

    /**
     * Each call moves 4 from timer to screenY while timer > 0. Timer 12 takes three calls; the
     * fourth sets phase 2.
     */
    public final void advance()
    {
        if (this.timer > 0)
        {
            this.timer -= 4;
            this.screenY += 4;
            return;
        }

        //set phase = 2
        this.phase = 2;
        this.timer = 0;
        return;
    }
}
