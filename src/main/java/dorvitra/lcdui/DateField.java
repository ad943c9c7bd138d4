/*
 * Stores a label, an input mode and a Date exactly as given, with no validation of the mode. The
 * date starts as null until setDate is called, and the TimeZone passed to the constructor is not
 * kept.
 */
package dorvitra.lcdui;

import java.util.Date;
import java.util.TimeZone;

public class DateField extends Item
{
	public static final int	DATE = 1, TIME = 2, DATE_TIME = 3;
	private int				inputMode;
	private Date			date;

	public DateField(String label, int mode)
	{
		this(label, mode, null);
	}

	public DateField(String label, int mode, TimeZone timeZone)
	{
		this.label = label;
		this.inputMode = mode;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	public int getInputMode()
	{
		return inputMode;
	}

	public void setInputMode(int mode)
	{
		this.inputMode = mode;
	}
}
