/*
 * Holds the on-screen layout of the score table and downloads its rows. The constructor picks box
 * position, size and line spacing from the screen height, and fetchScores reads the whole HTTP
 * response and splits it into rows at each "~~". finished is set in finally, so a waiting screen
 * also moves on after a failure, when the result is null.
 */
package game;

import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import core.GameConfig;

public final class GlobalScoreCard {

	public GameMIDlet midlet;
	public GameConfig config;
	public String[] rows;

	int titleY, scrollOffset;
	public boolean finished;
	int x, y, width, height, lineSpacing;

	public GlobalScoreCard(GameMIDlet midlet, GameConfig config) {
		this.midlet = midlet;
		this.config = config;
		scrollOffset = 0;
		finished = false;
		// Only heights 128, 160, 208 and 320 are laid out; any other height leaves every value at
		// 0. The box always starts 15 px below the title, e.g. y 70 at height 208.
		switch (GameConfig.screenHeight) {
		case 128:
			titleY = 15;
			height = 82;
			width = 100;
			x = 14;
			y = titleY + 15;
			lineSpacing = 12;
			break;
		case 160:
			titleY = 40;
			height = 82;
			width = 100;
			x = 14;
			y = titleY + 15;
			lineSpacing = 12;
			break;
		case 208:
			titleY = 55;
			height = 95;
			width = 172;
			x = 53;
			y = titleY + 15;
			lineSpacing = 15;
			break;
		case 320:
			titleY = 140;
			height = 99;
			width = 210;
			x = 16;
			y = titleY + 15;
			lineSpacing = 16;
			break;
		default:
			break;
		}
	}

	public final String[] fetchScores() {
		String[] scores = null;
		HttpConnection httpConn = null;
		try {
			scores = new String[2000];
			String inputString = "";
			String urlString;
			// The game id and the URL-encoded player name and email go into the query string.
			urlString = "http://www.mobilescores.example/backend/globalhighscore1.asp?game="
					+ GameConfig.gameId
					+ "&name="
					+ ScoreForm.urlEncode(midlet.playerName)
					+ "&email=" + ScoreForm.urlEncode(midlet.email);
			System.out.println(urlString);
			httpConn = (HttpConnection) Connector.open(urlString);
			InputStream inStream = httpConn.openInputStream();
			int ch;
			// read the whole response
			while ((ch = inStream.read()) != -1) {
				inputString += (char) ch;
			}
			inStream.close();
			System.out.println(inputString);
			// rows are separated by "~~"
			int index = 0;
			// Each "~~" ends a row and its second tilde is skipped, while a lone '~' is kept as
			// text. For "1 A 50~~2 B 40" rows 0 and 1 get the two entries; slots that receive no
			// characters stay null, and splitting stops once 2000 rows are filled.
			for (int i = 0; i < inputString.length(); i++) {
				if ((inputString.charAt(i) == '~')
						&& (i + 1 < inputString.length())
						&& (inputString.charAt(i + 1) == '~')) {
					index++;
					i++;
					if (index >= scores.length) {
						break;
					}
				} else {
					if (scores[index] == null) {
						scores[index] = "" + inputString.charAt(i);
					} else {
						scores[index] = scores[index]
								+ ("" + inputString.charAt(i));
					}
				}
			}

		} catch (Exception ex) {
			// Any failure while connecting or reading gives null instead of a partial table.
			ex.printStackTrace();
			scores = null;
		} finally {
			try {
				if (httpConn != null)
					httpConn.close();
				System.gc();
				finished = true;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return scores;
	}
}
