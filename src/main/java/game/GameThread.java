/*
 * Builds the canvas's GlobalScoreCard on this thread and fills its rows with what fetchScores
 * returns.
 */
package game;

final class GameThread extends Thread {

    private final GameCanvas owner;

    GameThread(GameCanvas owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.scoreCard = new GlobalScoreCard(owner.midlet, owner.config);
        owner.scoreCard.rows = owner.scoreCard.fetchScores();
        System.out.println("run ... ");
    }
}
