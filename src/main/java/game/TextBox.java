package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import core.GameConfig;

public final class TextBox {

    private int width;


    private String lines[];


    /**
     * Constructor of the text box.
     *
     * @param Nchars the box width, lines are drawn around its middle.
     * @param Nlines not used.
     */
    public TextBox(
            int Nchars,
            int Nlines) {
        width = Nchars;
        // FontMetrics is static and init runs again for every new box, so each construction resets
        // the shared font state.
        FontMetrics.init();
    }


    /**
     * Draws a string with the game font.
     *
     * @param buffer
     * @param tx text xstartp
     * @param ty text ystart
     */
    public static void drawText(
            Graphics buffer,
            String str,
            int tx,
            int ty,
            Image printimage) {

        FontMetrics.drawString(buffer, str, tx, ty, GameConfig.font, printimage);

    }

    /**
     * Draws a string shifted right by half of its width.
     */
    public static void drawLeftAlignedText(
            Graphics buffer,
            String str,
            int tx,
            int ty,
            Image printimage) {
        // Drawn at tx plus half the text width, so text 40 pixels wide at tx 20 is drawn at x 40.
        FontMetrics.drawString(buffer, str, tx + (FontMetrics.stringWidth(str) / 2), ty, GameConfig.font, printimage);
    }


    /**
     * Draw whole text box at given y position.
     */
    public final void drawLines(
            Graphics buffer,
            int ay,
            int lineHeight,
            Image printimage) {
        int i;
        for (i = 0; i < lines.length; i++) {
            // Null entries are skipped. wrapLines always leaves the last slot null.
            if (lines[i] != null) {
                drawText(buffer, lines[i], width / 2, ay + (i * lineHeight), printimage);
            }
        }
    }


    /**
     * Set a new text to the text box.
     */
    public final void setText(String str, int width) {
        String symbol = " ";

        int p = 0;
        String[] split = null;


        // Split into words
        Vector splitvec = new Vector();
        // Splits on single spaces only, so two spaces in a row give an empty word. "a b" gives "a"
        // and "b", and "" gives one empty word.
        p = str.indexOf(symbol);
        int s = 0;
        while (p < str.length()) {
            if (p == -1) {
                break;
            }

            splitvec.addElement(str.substring(s, p));
            s = (p + symbol.length());
            p = str.indexOf(symbol, p + symbol.length());
        }
        // Adds the text after the last space. With a one-character separator this starts at s.
        splitvec.addElement(str.substring((s + 1) - symbol.length()));

        split = new String[splitvec.size()];
        for (int i = 0; (i < splitvec.size()); i++) {
            split[i] = (String) splitvec.elementAt(i);
        }

        // Word wrap
        lines = wrapLines(split, width);
    }

    private static String[] wrapLines(String[] strings, int wrapLength) {
        String temp = "";
        String currentLine = "";
        Vector v = new Vector();
        for (int i = 0; i < strings.length; i++) {
            // Each line is built with a leading space. With wrapLength 10, "hello world" gives "
            // hello", then "world", plus a trailing null. A word longer than wrapLength stays
            // whole on its own line, and if the first word already overflows, an empty line comes
            // first.
            temp = currentLine + " " + strings[i];
            if (temp.length() > wrapLength) {
                v.addElement(currentLine);
                temp = strings[i];
            }
            currentLine = temp;
        }
        v.addElement(temp);
        String[] result = new String[v.size() + 1];
        for (int i = 0; (i < v.size()); i++) {
            result[i] = (String) v.elementAt(i);
        }
        return result;
    }
}
