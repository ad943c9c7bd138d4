package dorvitra.lcdui;

/**
 * Holds gauge values only; values are not checked against maxValue and nothing is drawn.
 */
public class Gauge extends Item
{
	
	/**
	 * Constants for indefinite gauges; the class never reads them.
	 */
	public final static int	INDEFINITE = -1, CONTINUOUS_IDLE = 0,
							INCREMENTAL_IDLE = 1, CONTINUOUS_RUNNING = 2,
							INCREMENTAL_UPDATING = 3;
	private int				value, maxValue;
	private boolean			interactive;

	public Gauge(String label, boolean interactive2, int maxValue2,
					int initialValue)
	{
		this.label = label;
		interactive = interactive2;
		maxValue = maxValue2;
		value = initialValue;
	}
	
	public void setValue(int value2)
	{
		value = value2;
	}

	public int getValue()
	{
		return value;
	}

	public void setMaxValue(int maxValue2)
	{
		maxValue = maxValue2;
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
