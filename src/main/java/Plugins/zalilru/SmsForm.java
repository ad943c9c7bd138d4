/*
 * Offers a link in an editable form and sends it as a text message to the typed number. A
 * successful send or Close returns to the browser's current list. A failed send shows the error
 * and then returns to this form, so the user can correct the number.
 */
package Plugins.zalilru;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.TextField;

public final class SmsForm
  extends Form
  implements CommandListener
{
  private Display display;
  private FileBrowser browser;
  private TextField urlField = new TextField("Url:", "", 255, TextField.URL);
  private TextField phoneField = new TextField("Send SMS to:", "", 255, TextField.PHONENUMBER);

  private Command closeCommand = new Command("Close", Command.BACK, 0);
  private Command sendCommand = new Command("Send", Command.OK, 0);

  public SmsForm(Display display, FileBrowser browser, String url) {
    super("Link");
    this.display = display;
    this.browser = browser;

    urlField.setString(url);
    append(phoneField);
    append(urlField);
    addCommand(closeCommand);
    addCommand(sendCommand);

    setCommandListener(this);
  }

  public final void commandAction(Command command, Displayable displayable) {
    if (command == sendCommand)
      try {
        // The typed number becomes the address of the sms URL, and the URL field's text becomes
        // the message body.
        MessageConnection conn = (MessageConnection)Connector.open("sms://" + phoneField.getString());
        try {
          TextMessage sms = (TextMessage)conn.newMessage("text");
          sms.setPayloadText(urlField.getString());
          conn.send(sms);
        } finally {
          // Closed in finally so the connection is released even when sending fails.
          conn.close();
        }
      } catch (Exception e) {
        Alert alert = new Alert("Exception:");
        alert.setTimeout(Alert.FOREVER);
        alert.setString("" + e.getMessage() + "");
        display.setCurrent(alert, this);
        return;
      }
    // Close reaches this line directly; Send reaches it only after a successful send.
    display.setCurrent(browser.getList());
  }
}
