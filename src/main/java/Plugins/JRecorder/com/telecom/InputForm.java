/*
 * Modal text prompt that replaces the current screen when constructed. On a command it restores
 * that screen and reports to a RecorderCanvas through onDialogResult with the given listener id,
 * result 1 for Ok or 2 for Cancel, and the typed text. The low four bits of buttonTypes choose the
 * commands and the upper bits choose TextField constraints; with editable false the default value
 * is shown as plain text and the reported text is empty.
 */
package Plugins.JRecorder.com.telecom;

import Plugins.JRecorder.RecorderCanvas;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.TextField;

public final class InputForm extends Form implements CommandListener{
	public final static int OK_BUTTON=0;
	public final static int CANCEL_BUTTON=1;
	public final static int OK_CANCEL_BUTTONS=2;
	public final static int PHONE_MASK=16;
	public final static int NUMERIC_MASK=32;
	public final static int PASSWORD_MASK=64;
	public final static int URL_MASK=128;
	private TextField textField;
	private int listenerId;
	private RecorderCanvas owner;
	private Display display;
	public static int defaultMaxSize=255;
	private Command okCommand,cancelCommand;
	private Displayable previous;

	public InputForm(int listenerId,Display display,RecorderCanvas owner,String title,
			String defValue,int buttonTypes,boolean editable){
		super(title);
		okCommand=new Command("Ok",Command.OK,0);
		cancelCommand=new Command("Отмена",Command.CANCEL,1);
		this.listenerId=listenerId;
		this.display=display;
		this.owner=owner;
		if(editable){
			int constraints=TextField.ANY;
			// PHONE_MASK replaces ANY while the other masks are OR-ed in; 2|64, for example, gives
			// Ok and Cancel over a password field.
			if((buttonTypes & PHONE_MASK) != 0) constraints=TextField.PHONENUMBER;
			if((buttonTypes & NUMERIC_MASK) != 0) constraints|=TextField.NUMERIC;
			if((buttonTypes & PASSWORD_MASK) != 0) constraints|=TextField.PASSWORD;
			if((buttonTypes & URL_MASK) != 0) constraints|=TextField.URL;
			textField=new TextField(null,defValue,defaultMaxSize,constraints);
			this.append(textField);
		}else{ //not editable
			textField=null;
			this.append(defValue);
		}
		// Low-bit values other than 0, 1 and 2 add no command.
		switch(buttonTypes & 0x0F){
			case OK_BUTTON:
				this.addCommand(okCommand);
				break;
			case CANCEL_BUTTON:
				this.addCommand(cancelCommand);
				break;
			case OK_CANCEL_BUTTONS:
				this.addCommand(cancelCommand);
				this.addCommand(okCommand);
				break;
		}
		this.setCommandListener(this);
		// Captured here because display.setCurrent(this) below changes what getCurrent returns.
		previous=display.getCurrent();
		display.setCurrent(this);
	}
	public final void commandAction(Command c,Displayable d){
		// The previous screen is restored before the callback, so the owner can switch screens
		// itself.
		display.setCurrent(previous);
		String text;
		if(textField!=null) text=textField.getString();
		else text="";
		// result 1 reports OK, result 2 reports cancel
		if(c==okCommand) owner.onDialogResult(this.listenerId, 1, text);
		else if(c==cancelCommand) owner.onDialogResult(this.listenerId, 2, text);
	}
}
