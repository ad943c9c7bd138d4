package Plugins.Stud;

import Plugins.Stud.calc.Stud;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Displayable;
import dorvitra.lcdui.Form;

/**
 * Shows the version and the manufacturer that Stud sets, and leaves the plugin on Exit.
 */
public class MainScreen
  extends Form
  implements CommandListener
{
  private Command exitCommand = new Command("Выход", Command.EXIT, 1);

  public MainScreen()
  {
    super("Stud");
    for (int i = 0; i < Stud.helper.lines.length; i++) {
      append(Stud.helper.lines[i]);
    }
    addCommand(exitCommand);
    setCommandListener(this);
  }

  public void commandAction(Command c, Displayable d)
  {
    if (c == exitCommand) {
      try
      {
        Stud.instance.destroyApp(true);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }
}
