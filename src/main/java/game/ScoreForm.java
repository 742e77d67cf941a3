/*
 * Collects a player name and email in an MIDP form and records a score, either in the local
 * top-five table or by submitting it over HTTP. setSubmitParams picks the mode and score.
 * commandAction then checks the fields and either calls saveScores directly or starts a thread
 * that runs submitScore, which also saves locally after the request. The top five names and values
 * live on the MIDlet. They are joined with the player's name, email and country into one delimited
 * string in the static temp, stored as record 1 of a record store. loadScores reads that record
 * back into temp, creating a default one when the store is empty, and both paths release the
 * shared static db through closeStore.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import core.GameConfig;

public final class ScoreForm extends Form implements CommandListener {

    /**
     * Owning MIDlet: the source of the display, the canvas, and the shared name, email, country
     * and top-five arrays that this form reads and updates.
     */
    GameMIDlet midlet;
    /**
     * Set by setSubmitParams together with score, and read by commandAction and saveScores, so it
     * must be called before the form is used.
     */
    private boolean online;
    private int score;
    private HttpConnection connection;
    /**
     * One static record-store handle shared by saveScores and loadScores. closeStore closes it and
     * sets it back to null after each use.
     */
    private static RecordStore db;
    /**
     * Static, so it holds the last record string written or read, across instances.
     */
    static String temp;
    TextField nameField;
    TextField emailField;
    private Command cancelCommand;
    private Command okCommand;

    public ScoreForm(GameMIDlet m) {
        super("Submit Your Score");
        midlet = m;
        okCommand = new Command("OK", Command.SCREEN, 1);
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        // The name allows up to 15 characters and the email 30. Both start from the MIDlet's
        // current values.
        nameField = new TextField("Your name:", "", 15, TextField.ANY);
        emailField = new TextField("Email:", "", 30, TextField.ANY);
        nameField.setString(m.playerName);
        emailField.setString(m.email);
        addCommand(okCommand);
        addCommand(cancelCommand);
        append(nameField);
        append(emailField);

        setCommandListener(this);
    }

    final void setSubmitParams(boolean onlineSubmit, int score) {
        this.online = onlineSubmit;
        this.score = score;
    }

    public final void commandAction(Command c, Displayable d) {
        // ok to submit
        if (c == okCommand) {

            // Both fields must be non-empty. Otherwise an error alert shows for 3000 ms and
            // nothing is saved or sent.
            if (nameField.getString().length() != 0 && emailField.getString().length() != 0) {
                midlet.playerName = nameField.getString();
                midlet.email = emailField.getString();

                if (!online) {
                    // Offline, saving runs on the event thread, and the canvas's levelScore is
                    // reset to 0 afterwards.
                    saveScores();
                    midlet.canvas.levelScore = 0;
                } else {
                    midlet.playerName = nameField.getString();
                    midlet.email = emailField.getString();
                    // Despite its name, this text lists name, email, country and score for display
                    // in the form. submitScore builds the actual request separately.
                    String url = "Name:" + midlet.playerName + "\nEmail: " + midlet.email + "\nContrystr: " + midlet.country + "\nScore: " + score + "\n";
                    append(url);
                    // The request runs on its own thread, so the host's event thread never waits on it.
                    new Thread() {
                        public void run() {
                            submitScore();
                        }
                    }.start();
                }
                //Back to the canvas
                midlet.canvas.showMainMenu();
                midlet.display.setCurrent(midlet.canvas);

            } else {

                Alert errAlert = new Alert("ERROR");
                errAlert.setString("Name and email can not be null");
                errAlert.setType(AlertType.ERROR);
                errAlert.setTimeout(3000);
                midlet.display.setCurrent(errAlert);
            }

        } else if (c == cancelCommand) {
            //Back to the canvas
            midlet.canvas.showMainMenu();
            // Cancel discards the entry: nothing is saved and levelScore returns to 0.
            midlet.canvas.levelScore = 0;
            midlet.display.setCurrent(midlet.canvas);
        }
    }

    public final void saveScores() {

        int i, inter;
        // The score comes from setSubmitParams, and the name from the MIDlet, which callers update
        // before saving.
        int currentScore = score;
        String currentName = midlet.playerName;
        // Insert the new score into the sorted top five
        for (i = 0; i < 5; i++) {
            // A slot is taken only by a strictly higher score, and the value it held moves down.
            // With 50, 40, 30, 20, 10 and score 35, slots 2 to 4 become 35, 30, 20 and the 10
            // drops off. A score equal to a stored one goes after it.
            if (midlet.scoreValues[i] < currentScore) {
                inter = midlet.scoreValues[i];
                midlet.scoreValues[i] = currentScore;
                currentScore = inter;
                // Names move with their scores, so each name stays paired with its value.
                String interstring = midlet.scoreNames[i];
                midlet.scoreNames[i] = currentName;
                currentName = interstring;
            }
        }
        // The five name and value pairs and the player's name, email and country are joined with a
        // different separator after each field, the layout loadScores also uses for its default
        // record.
        temp = midlet.scoreNames[0] + "@" + midlet.scoreValues[0] + "/" + midlet.scoreNames[1] + "*" + midlet.scoreValues[1] + "~" + midlet.scoreNames[2] + "^" + midlet.scoreValues[2] + "(" + midlet.scoreNames[3] + ")" + midlet.scoreValues[3] + "!" + midlet.scoreNames[4] + "#" + midlet.scoreValues[4] + "%" + midlet.playerName + "&" + midlet.email + "$" + midlet.country + "+";

        try {
            // the ByteArrayOutputStream is the storage medium that we want to add to.
            ByteArrayOutputStream bf = new ByteArrayOutputStream();
            // the DataOutputStream does the actual writing work for us.
            // we give it wHere we want to write to.
            DataOutputStream df = new DataOutputStream(bf);
            byte[] data = null;
            try {
                // Write to high score record
                df.writeUTF(temp);
                data = bf.toByteArray();
                // close the stream
                df.close();
            } catch (IOException e) {
                // The IOException becomes a RecordStoreException so that one outer catch handles
                // both.
                throw new RecordStoreException();
            }

            // true creates the store if missing. setRecord needs record 1 to exist, which
            // loadScores ensures for an empty store. Otherwise the exception is caught below and
            // the new top five stays only in memory.
            db = RecordStore.openRecordStore("Acela", true);

            db.setRecord(1, data, 0, data.length);
        } catch (RecordStoreException e) {
            System.out.println("xxxxxxxxx");
        }
        // Called outside the try, so the handle is released whether or not the write succeeded.
        closeStore();

    }

    /**
     * Sends name, score, email and country as query parameters, reports the outcome in the form,
     * then saves locally either way.
     */
    private void submitScore() {
        int j;
        append("Please wait while retrieving online scores...");
        try {
            // Spaces in the name become underscores before encoding, and each value goes through
            // urlEncode.
            connection = (HttpConnection) Connector.open("http://scores.example/backend/scoresubmission.asp?game=" + GameConfig.gameId + "&name=" + urlEncode(midlet.playerName.replace(' ', '_')) + "&score=" + score + "&series=" + GameConfig.seriesId + "+&email=" + urlEncode(midlet.email) + "&country=" + urlEncode(String.valueOf(midlet.country)));
            // Makes the connection take effect; a status other than 200 counts as a failure.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // On success every form item is removed, deleting from the end, and OK is dropped so
            // it can't be pressed again.
            j = this.size();

            while (j > 0) {
                this.delete(size() - 1);
                j--;
            }
            this.removeCommand(okCommand);

        } catch (Exception ex) {
            ex.printStackTrace();
            j = this.size();
            while (j >= 1) {
                this.delete(size() - 1);
                j--;
            }
            append("Connection Failed\n");
        } finally {
            try {
                if (connection != null)
                    connection.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }

        //Save the scores
        saveScores();

    }

    /**
     * Percent-encodes the UTF-8 bytes of s, keeping letters, digits and - _ . ~ unchanged. A space
     * becomes %20, and byte 0xC3 becomes %C3 because 0xC3 >> 4 is 12 (C) and 0xC3 & 0x0f is 3.
     */
    static String urlEncode(String s) {
        // String.valueOf turns a null argument into the text null.
        String value = String.valueOf(s);
        byte[] bytes;
        try {
            bytes = value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the platform default encoding if UTF-8 is unavailable.
            bytes = value.getBytes();
        }
        String hex = "0123456789ABCDEF";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff makes bytes above 127 positive before the range checks and the hex
            // split.
            int b = bytes[i] & 0xff;
            if ((b >= 'A' && b <= 'Z') || (b >= 'a' && b <= 'z') || (b >= '0' && b <= '9')
                    || b == '-' || b == '_' || b == '.' || b == '~') {
                sb.append((char) b);
            } else {
                sb.append('%');
                sb.append(hex.charAt(b >> 4));
                sb.append(hex.charAt(b & 0x0f));
            }
        }
        return sb.toString();
    }

    /**
     * Opens or creates the store, then adds a default record if it is empty or reads record 1 into
     * temp.
     */
    static void loadScores() {
        // get high score records
        try {
            // open/create high score record
            db = RecordStore.openRecordStore("Acela", true);
            int numRecords = db.getNumRecords();
            if (numRecords == 0) {
                ByteArrayOutputStream bf = new ByteArrayOutputStream();
                DataOutputStream df = new DataOutputStream(bf);
                try {
                    byte[] data;
                    try {
                        // Write to high score record
                        temp = "A@0/B*0~C^0(D)0!E#0%&$+";
                        df.writeUTF(temp);
                        data = bf.toByteArray();
                        df.close();
                    } catch (IOException e) {
                        System.out.println(e);
                        throw new RecordStoreException();
                    }
                    // In a store that has never held records, the first record added gets ID 1,
                    // the one saveScores overwrites and the else branch reads.
                    db.addRecord(data, 0, data.length);
                } catch (RecordStoreException e) {
                    // The closing call at the end then does nothing, because closeStore has
                    // already set db to null.
                    closeStore();
                    System.out.println(e);
                }
            } else {
                // getRecord returns null for a record that holds no data, which leaves temp
                // unchanged.
                byte[] data = db.getRecord(1);
                if (data != null) {
                    try {
                        ByteArrayInputStream bf = new ByteArrayInputStream(data);
                        DataInputStream df = new DataInputStream(bf);
                        temp = df.readUTF();
                        df.close();

                        // An empty stored string is replaced with the same default an empty store
                        // gets.
                        if (temp.equals("")) {
                            temp = "A@0/B*0~C^0(D)0!E#0%&$+";
                        }

                    } catch (IOException e) {
                        // unreadable record, ignored
                    }
                }
            }
        } catch (RecordStoreException e) {
            System.out.println(e);
        }
        closeStore();
    }

    /**
     * A failed close is ignored, and db is still reset to null so the next open starts fresh.
     */
    private static void closeStore() {
        if (db != null) {
            try {
                db.closeRecordStore();
            } catch (RecordStoreException e) {
                // do nothing, we don't care
            }
            db = null;
        }
    }
}
