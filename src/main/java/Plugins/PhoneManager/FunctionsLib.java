package Plugins.PhoneManager;

import Modules.CoreletFileSystem;
import Modules.Message.Message;

import java.util.Vector;

/**
 * Runs one file operation on its own thread: 0 copies and 1 moves the checked paths into the
 * folder, 2 deletes the target path, 3 deletes the checked paths. Folder paths end in '/'. At the
 * end the checks are cleared and the window is rebuilt.
 */
final class FunctionsLib extends Thread{

  private String sFolder, sTarget;
  private Vector vSelected;
  private int iFunction;
  private PhoneManager.manWindow window;

  FunctionsLib(String sFolder, String sTarget, Vector vSelected, int iFunction, PhoneManager.manWindow window){
    this.sFolder=sFolder;
    this.sTarget=sTarget;
    this.vSelected=vSelected;
    this.iFunction=iFunction;
    this.window=window;
  }
  //========================================================================================================================
  public void run(){
    Message.showMessage("", "Подождите...", Message.iTimeOutForever, 3);
    boolean bDone=true;
    if (iFunction==2){
      bDone=delete(sTarget);
    } else {
      for (int i=0; i<vSelected.size(); i++){
        String sPath=(String)vSelected.elementAt(i);
        boolean bOk=true;
        if (iFunction!=3){
          String sTo=sFolder+getName(sPath);
          // An entry is not pasted onto itself, nor a folder into its own tree.
          if (sTo.equals(sPath) || (sPath.endsWith("/") && sTo.startsWith(sPath)))
            continue;
          bOk=copy(sPath, sTo);
        }
        if (bOk && iFunction!=0){
          bOk=delete(sPath);
          // The window of the folder that held the entry is rebuilt when it is shown again.
          window.appendFolderForRefresh(sPath.substring(0, sPath.length()-1));
        }
        bDone&=bOk;
      }
      vSelected.removeAllElements();
    }
    if (bDone)
      Message.showMessage("", "Готово", Message.iTimeOutStandart, 1);
    else
      Message.showMessage("Ошибка", "Операция|не выполнена", Message.iTimeOutStandart, 2);
    window.refreshWindow();
  }
  //========================================================================================================================
  private static String getName(String path){
    // "/a/b/" gives "b/" and "/a/c.txt" gives "c.txt".
    int end=path.endsWith("/") ? path.length()-1 : path.length();
    return path.substring(path.lastIndexOf('/', end-1)+1);
  }
  //========================================================================================================================
  private static boolean copy(String from, String to){
    if (!from.endsWith("/")){
      byte[] data=new CoreletFileSystem(from).read();
      return (data!=null) && new CoreletFileSystem(to).write(data);
    }
    // The source is listed before the copy is made, so a copy inside it is not copied again.
    String[] entries=new CoreletFileSystem(from).list();
    if (entries==null)
      return false;
    new CoreletFileSystem(to).mkdir();
    boolean bOk=new CoreletFileSystem(to).exists();
    for (int i=0; i<entries.length; i++)
      bOk&=copy(entries[i], to+getName(entries[i]));
    return bOk;
  }
  //========================================================================================================================
  private static boolean delete(String path){
    if (path.endsWith("/")){
      String[] entries=new CoreletFileSystem(path).list();
      for (int i=0; (entries!=null) && (i<entries.length); i++)
        delete(entries[i]);
    }
    new CoreletFileSystem(path).delete();
    return !new CoreletFileSystem(path).exists();
  }
}
