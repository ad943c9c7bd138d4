package Modules.TextEditor;

/**
 * Exactly one of the two methods is called per edit, with the transaction number given to
 * startEdit.
 */
public abstract interface TextEditorListener
{
	/**
		Called with the edited text when editing is confirmed.
	*/
	public abstract void textEdited(String edText, int edTransaction);

	/**
		Called when editing is aborted (textEdited is not called in this case).
	*/
	public abstract void editAborted(int edTransaction);
}
