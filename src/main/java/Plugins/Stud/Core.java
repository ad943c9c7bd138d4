package Plugins.Stud;

import Plugins.Stud.calc.Stud;

/**
 * Holds what the main screen shows, read from the MIDlet; shutdown releases it together with the
 * MIDlet's statics, so that the next start builds everything anew.
 */
public class Core
{
  public String[] lines;

  public Core()
  {
    lines = new String[] { "Stud " + Stud.version, Stud.manufacturer };
  }

  public static void shutdown()
  {
    Stud.helper = null;
    Stud.screen = null;
    Stud.display = null;
    Stud.instance = null;
  }
}
