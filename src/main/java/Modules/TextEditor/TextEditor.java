/*
 * Wraps one shared character-editor dialog so other code can ask for a line of text and get it
 * back through a TextEditorListener callback. activateTextEditor must run before startEdit,
 * because startEdit goes through the static instance. startEdit records the listener and
 * transaction and then shows the dialog. onCommand later reports the result to that same listener.
 */
package Modules.TextEditor;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.CharEditorDialog;

public final class TextEditor implements UICommandListener
{
	private CharEditorDialog edCED;
	/**
	 * Opaque value handed back unchanged in both callbacks so a caller can tell which request
	 * finished.
	 */
	private int edTransaction;
	private TextEditorListener edListener;

	private static TextEditor teSingleton;

	public static final int MAX_TEXT_SIZE = 256;

	public static final int CONSTRAINTS_ANY = 0;
	public static final int CONSTRAINTS_EMAILADDR = 1;
	public static final int CONSTRAINTS_NUMERIC = 2;
	public static final int CONSTRAINTS_PHONENUMBER = 3;
	public static final int CONSTRAINTS_URL = 4;
	public static final int CONSTRAINTS_DECIMAL = 5;

	private TextEditor()
	{
		edCED = new CharEditorDialog();
		edCED.setCommandListener(this);
	}

	private void startEditor(TextEditorListener listener, int transaction,
		String message, String title, int constraints, int maxSize, boolean isPassword)
	{
		edListener = listener;
		edTransaction = transaction;

		edCED.setConstraints(constraints);
		edCED.setIsPassword(isPassword);
		edCED.setMaxSize(maxSize);
		edCED.setTitle(title);
		edCED.setText(message);
		DisplayListener.pushView(edCED);
		// The red-button attention flag stays on while the dialog is open, and both handled
		// commands in onCommand turn it off.
		CoreletState.setAttentionRedButton(true);
	}

	public void onCommand(int cmd)
	{
		// Command -4 delivers the dialog's current text and -2 reports an abort; any other command
		// is ignored and leaves the flag and listener as they are.
		if (cmd == -4)
		{
			CoreletState.setAttentionRedButton(false);
			edListener.textEdited(edCED.getText(), edTransaction);
		} 
		else
		{
			if (cmd == -2)
			{
				CoreletState.setAttentionRedButton(false);
				edListener.editAborted(edTransaction);
			}
		}
	}

	public static void startEdit(TextEditorListener listener, int transaction,
		String message, String title, int constraints, int maxSize, boolean isPassword)
	{
		teSingleton.startEditor(listener, transaction,
			message, title, constraints, maxSize, isPassword);
	}

	public static void activateTextEditor()
	{
		teSingleton = new TextEditor();
	}

	public static void deactivateTextEditor()
	{
		teSingleton = null;
	}
}
