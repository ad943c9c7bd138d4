package dorvitra.lcdui;

/**
 * The kind of an Alert, as the plugins pass it to the Alert constructor.
 */
public class AlertType
{
    public static final AlertType INFO = new AlertType();
    public static final AlertType ERROR = new AlertType();

    protected AlertType()
    {
    }
}
