/*
 * Holds a single message string, possibly null, that callers can read and replace.
 */
package dorvitra.lcdui;

public class Ticker {
    private String message = null;

    public Ticker(String str) {
        message = str;
    }

    public void setString(String str) {
        message = str;
    }
    public String getString() {
        return message;
    }

}
