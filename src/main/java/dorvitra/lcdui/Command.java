package dorvitra.lcdui;

/**
 * Command shown as a softkey or menu entry; label is required, longLabel may be null.
 */
public class Command
{
	String	label;
	String	longLabel;
	int		commandType;
	int		priority;
	/**
	 * Set by Displayable.addCommand: 100 for the left softkey, 101 for the right, otherwise the
	 * lowest 1-based menu index not in use when added.
	 */
	int		index;
	public final static int	SCREEN = 1, BACK = 2, CANCEL = 3, OK = 4, HELP = 5,
							STOP = 6, EXIT = 7, ITEM = 8;

	public Command(String label, int commandType,
						int priority)
	{
		this(label, null, commandType, priority);
	}

	public Command(String label, String longLabel, int commandType,
						int priority)
	{
		if(label == null) throw new NullPointerException();
		// Only the eight types SCREEN to ITEM (1..8) are accepted.
		if(commandType < SCREEN || commandType > ITEM)
			throw new IllegalArgumentException();
		this.commandType = commandType;
		this.priority = priority;
		this.label = label;
		this.longLabel = longLabel;
	}

	public String getLabel()
	{
		return label;
	}

	public String getLongLabel()
	{
		return longLabel;
	}

	public int getCommandType()
	{
		return commandType;
	}

	public int getPriority()
	{
		return priority;
	}
}
