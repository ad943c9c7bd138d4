/*
 * Holds a label, an interactive flag, a maximum and a current value exactly as given. Nothing
 * checks or clamps them, so the value may lie outside 0 to maxValue, and INDEFINITE is accepted
 * like any other number.
 */
package dorvitra.lcdui;

public class Gauge extends Item
{
	
	public final static int	INDEFINITE = -1, CONTINUOUS_IDLE = 0,
							INCREMENTAL_IDLE = 1, CONTINUOUS_RUNNING = 2,
							INCREMENTAL_UPDATING = 3;
	private int				value, maxValue;
	private boolean			interactive;

	public Gauge(String label, boolean interactive, int maxValue,
					int initialValue)
	{
		this.label = label;
		this.interactive = interactive;
		this.maxValue = maxValue;
		value = initialValue;
	}
	
	public void setValue(int value)
	{
		this.value = value;
	}

	public int getValue()
	{
		return value;
	}

	public void setMaxValue(int maxValue)
	{
		this.maxValue = maxValue;
	}

	public int getMaxValue()
	{
		return maxValue;
	}

	public boolean isInteractive()
	{
		return interactive;
	}
}
