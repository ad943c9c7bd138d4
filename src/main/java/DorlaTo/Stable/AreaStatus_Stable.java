/*
 * Forwards the given status-area value to the platform StatusArea call and returns whatever
 * boolean that call reports.
 */
package DorlaTo.Stable;

public class AreaStatus_Stable
{
  public static boolean setStatus (int bg)
  {
    boolean b;
    if(SoftKeys_Stable.NOT_STANDART_VERSION)
    {
      b = com.motorola.itunes.StatusArea.setStatusArea(bg);
    }
    else
    {
      b = com.motorola.itunes.StatusArea.setStatusArea(bg);
    }
    return b;
  }
}
