package Plugins.Internet_Calls;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.TextField;

public final class SubscriberForm extends Form implements CommandListener
{
    /*
     * Parent application represented by app object.
     * Two phone number inputs with 16 symbols length limit.
     */
    private INetCalls app;
    /**
     * Each number field holds at most 16 characters.
     */
    public TextField callerField = new TextField("Вызывающий:", "", 16, 3 );
    public TextField calleeField = new TextField("Вызываемый:", "", 16, 3 );
    public Command cancelCommand = new Command("Отмена", 3, 0);
    public Command connectCommand = new Command("Соединить", 4, 0);
    
    public SubscriberForm(INetCalls parent)
    {
        super("Абоненты:");
        app = parent;

        // Add two commands and a listener to the form
        addCommand(cancelCommand);
        addCommand(connectCommand);
        setCommandListener(this);

        // Add input controls to form
        append(callerField);
        append(calleeField);        
    }

    /*
     * "Отмена" returns to the menu, "Соединить" starts the call
     * with the entered numbers.
     */
    public final void commandAction( Command cmd, Displayable d )
    {
        if( cmd == cancelCommand )
            app.showMenu();
        else if( cmd == connectCommand )
            app.initiateCall(callerField.getString(), calleeField.getString());
    }
    
    public final void saveNumbers()
    {
        try
        {
            // The same store name is used by loadNumbers; it holds exactly the two strings written
            // here.
            StringArrayStore sas = new StringArrayStore("rsINetCalls");
            sas.saveStrings(new String[]{callerField.getString(), calleeField.getString()});
        }
        catch (Exception ex){}
    }
    
    public final void loadNumbers()
    {
        try
        {
            StringArrayStore sas = new StringArrayStore("rsINetCalls");
            String[] nums = sas.loadStrings();
            
            // loadStrings returns null when the store does not exist or cannot be read, and the
            // fields then stay empty.
            if( nums != null )
            {
                // A record with fewer than two strings throws at nums[1]; the catch keeps whatever
                // was already set.
                callerField.setString(nums[0]);
                calleeField.setString(nums[1]);
            }
        }
        catch (Exception ex){}
    }
}
