package Plugins.Opera_Mini;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable {

    public SmsSender( BrowserScreen parentCanvas, String number, String content, boolean alt) {
        this.parentCanvas = parentCanvas;
        this.useAltLabel = alt;

        // url format: sms://[destination_number]:[port]

        // Only pass digits (and a leading '+')
        StringBuffer digitsOnly = new StringBuffer();
        if (number != null)
        {
            for (int i = 0; i < number.length(); i++) {
                // For example, "+33 6-12" becomes "+33612", while a '+' in any later position is
                // dropped.
                if (Character.isDigit(number.charAt(i)) || (number.charAt(i) == '+' && i == 0)) {
                    digitsOnly.append(number.charAt(i));
                }
            }
        }
        String numStr = digitsOnly.toString();
        this.url = "sms://" + numStr + ":5000";

        // Message content
        this.content = content;
    }

    public final void startSend() {
        Thread t = new Thread(this);
        t.start();
    }

    public final void run() {
        MessageConnection smsConn = null;
        try {
            smsConn = (MessageConnection)Connector.open(this.url);
            TextMessage msg = null;
            msg = (TextMessage)smsConn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(this.content);
            smsConn.send(msg);
            // Log event success
            parentCanvas.logEvent( "SMS",
                                  // Message correctly sent by SMS function
                                  BrowserScreen.getMessage( this.useAltLabel ? 76 : 115 ),
                                  "SMS" );
        }
        catch (Exception ex) {
            // Log event error
            parentCanvas.logEvent( "SMS", BrowserScreen.getMessage( 77 ), "SMS");
        }
        finally {
            // Close is attempted even after a failed send, and its own errors are ignored so the
            // logged result stands.
            if (smsConn != null) try { ((Connection) smsConn).close(); } catch (Exception dummye) {}
        }
    }

    private String url = null;
    private String content = null;
    private BrowserScreen parentCanvas = null;
    private boolean useAltLabel = false;
}
