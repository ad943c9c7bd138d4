package Plugins.Internet_Calls;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.List;
import dorvitra.midlet.MIDlet;

public class INetCalls extends MIDlet implements CommandListener
{
    public Display display; //The Display object
    private Displayable current = null;

    /*
     * Main menu with its commands and the form for entering
     * both phone numbers.
    */
    private List menu = new List("Меню:", 3);
    private Command exitCommand = new Command("Выход", 3, 0);
    private Command selectCommand = new Command("Выбрать", 4, 0);
    private SubscriberForm subscribersForm = new SubscriberForm(this);

    public INetCalls()
    {
        display = Display.getDisplay(this);

        menu.addCommand(exitCommand);
        menu.addCommand(selectCommand);
        menu.setCommandListener(this);
        menu.setSelectCommand(selectCommand);

        try
        {
            // Both items are in one try, so if this image fails to load, the About item is not
            // added either and index 1 never exists.
            menu.append("Соединить", Image.createImage("/Plugins/Internet_Calls/res/connect.png"));
            menu.append("О программе", null); // this menu item has no image
        }
        catch (IOException ex)
        {
        }

        // Fills the fields from the record store before the form is first shown.
        subscribersForm.loadNumbers();
    }

    public final void startApp()
    {
        // On the first start the splash shows for 2500 ms and then the menu; after a pause the
        // saved screen comes back.
        if (current == null)
            toChar(2500);
        else
            display.setCurrent(current);
    }

    /*
    	Remember the current screen so that startApp() can restore it.
     */
    public final void pauseApp()
    {
        current = display.getCurrent();
    }

    /*
    	The destroyApp() method saves the entered numbers before the application closes.
     */
    public final void destroyApp(boolean unconditional)
    {
        // Numbers are saved on every exit path that goes through destroyApp.
        subscribersForm.saveNumbers();
        current = null;
        display.setCurrent(null);
    }

    /*
    	This method is used to unload the application and notify to MIDlet container screen
     */
    private void exit()
    {
        destroyApp(false);
        notifyDestroyed();
    }

    /*
    	Method to show About screen with text and an image,
    	then return to the menu.
    	
    	The method takes one parameter: timeout of show.
     */
    private void toChar(int timeout)
    {
        Alert splashScreen = new Alert("О программе");
        splashScreen.setTimeout(timeout);

        try
        {
            splashScreen.setImage(Image.createImage("/Plugins/Internet_Calls/res/splash.png"));
        }
        catch (IOException ex)
        {
        }

        splashScreen.setString("Internet Calls 1.0\r\nИванов И.И.\r\nЭнск, 2006");
        // The menu is shown after the alert closes.
        display.setCurrent(splashScreen, menu);
    }

    /*
    	Handle commands of the List menu.
     */
    public final void commandAction(Command cmd, Displayable d)
    {
        if (cmd == exitCommand)
            exit();
        else if (cmd == selectCommand)
            switch (menu.getSelectedIndex())
            {
                case 0:
                    display.setCurrent(subscribersForm);
                    break;

                case 1:
                    toChar(-2);
                    break;
            }
    }

    public final void initiateCall(final String caller, final String callee)
    {
        // The menu is shown first so that an error alert returns to it. The request then runs on
        // a thread of its own, so the thread that delivered the command does not wait for the
        // response.
        showMenu();
        new Thread()
        {
            public void run()
            {
                sendCallRequest(caller, callee);
            }
        }.start();
    }

    public final void showMenu()
    {
        display.setCurrent(menu);
    }

    private void sendCallRequest(String caller, String callee)
    {
        // A form-urlencoded body decodes a bare + as a space, so a leading + is sent as %2b;
        // nothing else in the numbers is escaped.
        if (caller.startsWith("+"))
            caller = "%2b" + caller.substring(1);

        if (callee.startsWith("+"))
            callee = "%2b" + callee.substring(1);

        try
        {
            HttpConnection hc = (HttpConnection) Connector.open("http://internetcalls.com/en/callpanel.php");
            hc.setRequestMethod("POST");
            hc.setRequestProperty("Accept", "image/gif, image/x-xbitmap, image/jpeg, image/pjpeg, application/x-shockwave-flash, application/vnd.ms-excel, application/msword, */*");
            hc.setRequestProperty("Accept-Language", "ru");
            hc.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            hc.setRequestProperty("Proxy-Connection", "Keep-Alive");
            hc.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; .NET CLR 2.0.50727)");
            hc.setRequestProperty("Pragma", "no-cache");

            OutputStream os = hc.openOutputStream();
            String debit = "action=initcall&anrphonenr=" + caller + "&bnrphonenr=" + callee;
            os.write(debit.getBytes());
            os.flush();

            int respCode = hc.getResponseCode();

            // Any code but 200 goes to the catch below and is shown as an error.
            if (respCode != 200)
                throw new IOException("HTTP response code: " + respCode);

            os.close();
            hc.close();
        }
        catch (IOException ex)
        {
            Alert error = new Alert("Ошибка:");
            error.setTimeout(-2);
            error.setString(ex.getMessage());
            display.setCurrent(error, menu);
        }
    }
}
