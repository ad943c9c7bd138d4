/*
 * Browses the phone's file system as a stack of list windows: the root window lists disk roots,
 * and each folder window lists sorted subfolders and then files, each with a type icon. Menu
 * commands and digit keys in a window go to manWindow.onCommand. There, copy, cut and delete ask
 * for confirmation and then run FunctionsLib, while new folder, rename and attributes work through
 * the text editor or an options list. All windows share three pieces of state: the checked paths
 * in vSelected, the window stack, and the queue of folders to re-list in vFoldersForRefresh. When
 * a window returns to the top, afterCloseFin either rebuilds it, if its folder is queued, or only
 * redraws its check icons.
 */
package Plugins.PhoneManager;

import Modules.CoreletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;
import Modules.TextEditor.TextEditor;
import Modules.TextEditor.TextEditorListener;

import UIBase.UIInterface;
import UIBase.UIListBase;

import DorlaTo.DisplayListener;
import DorlaTo.List.ListElements;
import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;
import DorlaTo.Plugin.PluginLoader;

import com.motorola.smsaccess.SMSFolder;
import com.motorola.smsaccess.SMSMessage;
import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.ListAdjustments;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class PhoneManager implements UIInterface{

  /**
   * Command IDs used for soft keys, menu entries and message buttons, all routed back into
   * manWindow.onCommand; Select is the only negative one, and Yes/Not are the two buttons of every
   * confirmation message.
   */
  private final int manCommand_Select=-1,
                    manCommand_Exit=1,
                    manCommand_Back=2,
                    manCommand_Check=10,
                    manCommand_Uncheckall=11,
                    manCommand_Rename=12,
                    manCommand_Delete=13,
                    manCommand_Copy=14,
                    manCommand_Cut=15,
                    manCommand_DeleteChecked=16,
                    manCommand_MakeDir=17,
                    manCommand_FileInfo=18,
                    manCommand_About=19,
                    manCommand_DiskInfo=20,
                    manCommand_Yes=21,
                    manCommand_Not=22;

  /**
   * Loaded once in the constructor from resources in the jar; imSelect is an overlay drawn over a
   * type icon to mark a checked entry.
   */
  private Image imAnyfile, imAudio, imDisk, imFolder, imPicture, imTextfile, imVideo, imSelect, imSMS;

  /**
   * bIAmStarted makes start build or restore windows only once per run and gates stop;
   * bIAmBackground is only stored and reported.
   */
  private boolean bIAmBackground, bIAmStarted;
  /**
   * Folder shown by the top window, always ending in '/', so an entry name can be appended
   * directly to form a full path; "/" means the list of disk roots.
   */
  private String sCurrentFolder="/";
  /**
   * Shared by every window, so checks survive navigating between folders; folder entries are
   * stored with their trailing '/'.
   */
  private Vector vSelected; //paths of checked entries
  /**
   * Windows in the order they were opened, with the root at the bottom and the visible folder on
   * top.
   */
  private Stack stWindowStack;
  /**
   * Folder paths, each ending in '/', whose contents changed; a window whose own path is listed
   * here is rebuilt, not just re-iconed, when it is refreshed.
   */
  private Vector vFoldersForRefresh;
  //========================================================================================================================
  protected class manWindow extends UIListBase implements TextEditorListener, OptionsListListener {

    /**
     * Outer plugin that owns the shared selection, the window stack and the refresh queue.
     */
    private PhoneManager manParent;
    /**
     * Attribute dialog opened by FileInfo; kept so optionSelected can recognise its own list and
     * destroyExtend can hide it.
     */
    private OptionsList myOptionsList;
    /**
     * Folder this window lists, fixed at construction and used as its key in vFoldersForRefresh.
     */
    private String myFolderPath;
    /**
     * Operation awaiting Yes: 0 copy, 1 cut, 2 delete the highlighted entry, 3 delete checked;
     * handed unchanged to FunctionsLib.
     */
    private int iCurrentFunction;

    /**
     * The left soft key is Back or Exit, as chosen by prepareWindow; the right key opens the
     * highlighted entry through manCommand_Select.
     */
    private manWindow(String title, String bTitle, int bCommand, PhoneManager manParent, String myFolderPath){
      super(Adjuster.getDecorator(2), ListAdjustments.getAdjustments(0));
      this.manParent=manParent;
      this.myFolderPath=myFolderPath;
      setTitle(title);
      //set button titles
      setLeftSoftKeyString(bTitle, bCommand);
      setRightSoftKeyString("Выбрать", manCommand_Select);
      //set commands title
      setMenuCommandsTitle("Меню Phone Manager");
    }
    //========================================================================================================================
    public void onCommand(int commandID){
      // Exit is bound only to the root window's left soft key, so this branch ends the plugin
      // instead of stepping back.
      if (commandID==manCommand_Exit){
        //kill plugin
        stopWithoutCatch();
        manParent.stop();
      } else
        if (commandID==manCommand_Back){
          //go up one folder
          sCurrentFolder=sCurrentFolder.substring(0, sCurrentFolder.lastIndexOf('/'));
          // Together with the line above, this strips the last folder: "/c/a/" becomes "/c/a",
          // then "/c/"; for a disk folder "/c/" the result is "/", the root list.
          sCurrentFolder=sCurrentFolder.substring(0, sCurrentFolder.lastIndexOf('/'))+'/';
          // popWindow removes this window only if it is still the stack top; afterClose then
          // rebuilds or re-icons the window now on top, so checks or file changes made deeper show
          // there.
          stopWithoutCatch();
          manParent.popWindow(this);
          manParent.afterClose();
        } else
          if (commandID==manCommand_Select){
            //"открыть"
            if (getString().length()>0){
              // Names ending in '/' are folders or roots and open a new window through getWindow,
              // which also moves sCurrentFolder; other entries go to choice, which acts only on
              // names ending in "sms".
              if (getString().endsWith("/")){
                //папка
                manParent.getWindow(sCurrentFolder+getString()).start();
              } else {
                manParent.choice(sCurrentFolder+getString());
              }
            }
          }  else
            if (commandID==manCommand_Check){
              if (getString().length()>0){
                //отметить или убрать отметку
                manParent.checkUnheck(sCurrentFolder+getString(), this, getCurrentItemIdx(), getString());
                // The menu is rebuilt because the four checked-set commands appear only while
                // vSelected is non-empty.
                formatCommands();
              }
            }
            else if (commandID==manCommand_Uncheckall){
              // With nothing checked, the command is a no-op.
              if(manParent.isCheckEmpty())
                return;
              // Clearing affects every window; only this one is redrawn now, while the others are
              // rescanned when afterCloseFin runs on them.
              manParent.unCheckAll();
              scanSelectChanges();
            }
            else if (commandID==manCommand_Copy){
              if(manParent.isCheckEmpty())
                return;
              //подтверждение копирования
              iCurrentFunction=0;
              // iCurrentFunction records what Yes must run; the two buttons come back into
              // onCommand as manCommand_Yes and manCommand_Not.
              Message.showMessage(this, "Подтверждение", "Копировать и вставить|отмеченное?", "Да|Нет", new int[] {manCommand_Yes, manCommand_Not}, Message.iTimeOutForever, 28);
            }
            else if (commandID==manCommand_Cut){
              if(manParent.isCheckEmpty())
                return;
              //вырезать и вставить
              iCurrentFunction=1;
              Message.showMessage(this, "Подтверждение", "Вырезать и вставить|отмеченное?", "Да|Нет", new int[] {manCommand_Yes, manCommand_Not}, Message.iTimeOutForever, 28);
            }
            else if (commandID==manCommand_Delete){
              if (getString().length()==0)
                return;
              // Delete, rename and attributes refuse a checked entry, so the per-entry operations
              // and the checked-set operations never act on the same path.
              if (manParent.isChecked(sCurrentFolder+getString())){
                Message.showMessage("Ошибка", "Нельзя изменить|отмеченный файл", Message.iTimeOutStandart, 2);
              } else {
                //удалить
                iCurrentFunction=2;
                int[] messageCommands={manCommand_Yes, manCommand_Not};
                // The single-delete confirmation names the entry being deleted.
                Message.showMessage(this, "Подтверждение", getString()+"|Удалить выделенное?", "Да|Нет", messageCommands, Message.iTimeOutForever, 12);
              }
            }
            else if (commandID==manCommand_DeleteChecked){
              if(manParent.isCheckEmpty())
                return;
              //удалить все отмеченное
              iCurrentFunction=3;
              Message.showMessage(this, "Подтверждение", "Удалить отмеченное?", "Да|Нет", new int[] {manCommand_Yes, manCommand_Not}, Message.iTimeOutForever, 12);
            }
            else if (commandID==manCommand_Yes){
              //подтверждение операции
              appendFolderForRefresh(myFolderPath);
              // This window's folder is queued for refresh before the work starts. Copy, cut and
              // delete-checked get the whole vSelected vector with the current folder, and single
              // delete gets the highlighted entry's full path instead.
              if ((iCurrentFunction==0)||(iCurrentFunction==1)||(iCurrentFunction==3))
                new FunctionsLib(sCurrentFolder, null, manParent.vSelected, iCurrentFunction, this).start();
              else
                if (iCurrentFunction==2)
                  new FunctionsLib(sCurrentFolder, sCurrentFolder+getString(), null, iCurrentFunction, this).start();
            }
            else if (commandID==manCommand_Not){
              //сообщение
              Message.hideMessage();
            }
            else if (commandID==manCommand_MakeDir){
              //создать папку
                TextEditor.startEdit(this, 10, "", "Введите имя", TextEditor.CONSTRAINTS_ANY, TextEditor.MAX_TEXT_SIZE, false);
            }
            else if (commandID==manCommand_Rename){
              // Rename opens the editor prefilled with the entry name under tag 11; MakeDir uses
              // tag 10 with empty text, and textEdited dispatches on these tags.
              if (getString().length()==0)
                return;
              if (manParent.isChecked(sCurrentFolder+getString())){
                Message.showMessage("Ошибка", "Нельзя изменить|отмеченный файл", Message.iTimeOutStandart, 2);
              } else {
                //переименовать папку
                TextEditor.startEdit(this, 11, getString(), "Введите имя", TextEditor.CONSTRAINTS_ANY, TextEditor.MAX_TEXT_SIZE, false);
              }
            }
            else if (commandID==manCommand_DiskInfo){
              //выбор диска
              String sDiskInfo="";
              sDiskInfo="Размер: ";
              // Disk info is offered only on the root window, so sCurrentFolder is "/" and the
              // path is "/" plus the highlighted root name.
              long size=new CoreletFileSystem(sCurrentFolder+getString()).totalSize();
              // Values above 1000 are shown in units of 1000 bytes, with integer division: 1500
              // shows as "1 кб", while 1000 stays "1000 б".
              if (size>1000)
                sDiskInfo+=(size/1000)+" кб";
              else
                sDiskInfo+=size+" б";
              sDiskInfo+="|";
              long used=new CoreletFileSystem(sCurrentFolder+getString()).usedSize();
              if (used>1000)
                sDiskInfo+="Использ.: "+(used/1000)+" кб";
              else
                sDiskInfo+="Использ.: "+used+" б";
              sDiskInfo+="|";
              // Free space is total minus used, with each value queried again from new
              // CoreletFileSystem objects.
              long free=new CoreletFileSystem(sCurrentFolder+getString()).totalSize()-new CoreletFileSystem(sCurrentFolder+getString()).usedSize();
              if (free>1000)
                sDiskInfo+="Свободно: "+(free/1000)+" кб";
              else
                sDiskInfo+="Свободно: "+free+" б";
              Message.showMessage("Информация", sDiskInfo, Message.iTimeOutStandart, 28);
            }
            else if (commandID==manCommand_FileInfo){
              if (getString().length()==0)
                return;
              if (manParent.isChecked(sCurrentFolder+getString())){
                Message.showMessage("Ошибка", "Нельзя изменить|отмеченный файл", Message.iTimeOutStandart, 2);
              } else {
                //свойства файла
                CoreletFileSystem myFile=new CoreletFileSystem(sCurrentFolder+getString());
                boolean myFileSettings[]=new boolean[3]; //0-system 1-hidden 2-write
                // The three flags are read in the same order as the labels passed to the options
                // list, and optionSelected reads them back in that order.
                myFileSettings[0]=myFile.isSystem();
                myFileSettings[1]=myFile.isHidden();
                myFileSettings[2]=myFile.canWrite();
                myFile=null;
                myOptionsList=OptionsList.getOptionsList(this, "Системный|Скрытый|Записываемый", myFileSettings, "Атрибуты");
                myOptionsList.show();
              }
            } else if (commandID!=manCommand_About)
            super.onCommand(commandID);
    }
    //========================================================================================================================
    public void onKeyShortPress(int keyCode){
      //disks can't use this
      if (sCurrentFolder.equals("/"))
        return;
      // Key codes 48–55 are the characters '0'–'7': 0 check, 1 copy, 2 cut, 3 delete checked, 4
      // new folder, 5 rename, 6 delete, 7 attributes. The root window returns before this, so the
      // shortcuts never act on disks, and any other key goes to the base list.
      if (keyCode==48){
        onCommand(manCommand_Check);
      } else
        if (keyCode==49){
          onCommand(manCommand_Copy);
        } else
          if (keyCode==50){
            onCommand(manCommand_Cut);
          } else
            if (keyCode==51){
              onCommand(manCommand_DeleteChecked);
            } else
              if (keyCode==52){
                onCommand(manCommand_MakeDir);
              } else
                if (keyCode==53){
                  onCommand(manCommand_Rename);
                } else
                  if (keyCode==54){
                    onCommand(manCommand_Delete);
                  } else
                    if (keyCode==55){
                      onCommand(manCommand_FileInfo);
                    } else
                      super.onKeyShortPress(keyCode);
    }
    //========================================================================================================================
    private void removeAllCommands(){
      // Removes every command formatCommands or launch may add, so a rebuild starts from none of
      // them.
      removeCommand(manCommand_Check);
      removeCommand(manCommand_Rename);
      removeCommand(manCommand_Delete);
      removeCommand(manCommand_Uncheckall);
      removeCommand(manCommand_Copy);
      removeCommand(manCommand_Cut);
      removeCommand(manCommand_DeleteChecked);
      removeCommand(manCommand_MakeDir);
      removeCommand(manCommand_FileInfo);
      removeCommand(manCommand_About);
      removeCommand(manCommand_DiskInfo);
    }
    //========================================================================================================================
    private void formatCommands(){
      //add all commands
      removeAllCommands();
      addMenuCommand("Отметить / Снять метку", manCommand_Check, 0);
      // The commands that work on the checked set are added only while something is checked.
      if (!manParent.isCheckEmpty()){
        addMenuCommand("Снять все отметки", manCommand_Uncheckall, 1);
        addMenuCommand("Копировать и вставить", manCommand_Copy, 2);
        addMenuCommand("Вырезать и вставить", manCommand_Cut, 3);
        addMenuCommand("Удалить отмеченное", manCommand_DeleteChecked, 4);
      }
      addMenuCommand("Создать папку", manCommand_MakeDir, 5);
      addMenuCommand("Переименовать", manCommand_Rename, 6);
      addMenuCommand("Удалить", manCommand_Delete, 7);
      addMenuCommand("Атрибуты", manCommand_FileInfo, 8);
    }
    //========================================================================================================================
    private void scanSelectChanges(){
      // The root window has no checkable entries, so icon rescanning is skipped there.
      if (sCurrentFolder.equals("/"))
        return;
      //update item icons
      for (int i=0; i<((ListElements)getList().getItemsData()).size(); i++){
        // The full path is rebuilt as sCurrentFolder plus the shown name, the same form
        // checkUnheck stores. The icon is chosen from the name, so folders keep the folder icon
        // through their trailing '/'.
        if (manParent.isChecked(sCurrentFolder+getString(i))){
          replaceWithIcon(i, getString(i), manParent.getSelectedEntryIcon(getString(i)));
        } else{
            replaceWithIcon(i, getString(i), manParent.getEntryIcon(getString(i)));
          }
      }
      formatCommands();
    }
    //========================================================================================================================
    public void refreshWindow(){
      // Rebuilds this window if its path is queued, otherwise only redraws check icons.
      manParent.afterCloseFin(this);
    }
    //========================================================================================================================
    public void launch(){
      // Folder windows get the file commands; the root window gets only disk info. afterCloseFin
      // calls this again after a rebuild because deleteAll clears the list.
      if (!sCurrentFolder.equals("/")){
        //folder contents
        formatCommands();
      }
      else
        //disks
        addMenuCommand("Информация о диске", manCommand_DiskInfo, 0);
    }
    //========================================================================================================================
    public void destroyExtend(){
      // Hides an attribute dialog that is still open when the window is torn down.
      if (myOptionsList!=null){
        myOptionsList.hide();
        myOptionsList=null;
      }
    }
    //========================================================================================================================
    private String getMyPath(){
      // Key under which this window is looked up in vFoldersForRefresh.
      return myFolderPath;
    }
    //========================================================================================================================
    public void appendFolderForRefresh(String folder){
      // Queues a folder path unchanged; for a file path, queues its parent instead, so
      // "/c/a/f.txt" queues "/c/a/".
      if (folder.endsWith("/"))
        manParent.appendFolder(folder);
      else
        manParent.appendFolder(folder.substring(0, folder.lastIndexOf('/'))+'/');
    }
    //========================================================================================================================
    public void textEdited(String key, int iTag){
      // New folder: a trailing '/' is added, so "new" becomes "/c/new/". The folder is queued
      // before refreshWindow, so refreshWindow finds it and rebuilds the listing at once.
      if (iTag==10){
        //создать папку
        if (!key.endsWith("/"))
          key+='/';
        new CoreletFileSystem(sCurrentFolder+key).mkdir();
        appendFolderForRefresh(myFolderPath);
        refreshWindow();
      } else if (iTag==11){
        //переименовать папку
        if (key.endsWith("/"))
          key=key.substring(0, key.length()-1);
        new CoreletFileSystem(sCurrentFolder+getString()).rename(key);
        appendFolderForRefresh(myFolderPath);
        refreshWindow();
      }
    }
    //========================================================================================================================
    public void optionSelected(OptionsList listOfOptionsList, int iSelectedOption){
      // Only this window's own attribute list is handled here; any other options list goes to the
      // base class.
      if (listOfOptionsList.equals(myOptionsList)){
        // Closing the dialog without a change writes nothing.
        if (listOfOptionsList.isOptionsChanged()){
          boolean[] fileSettings=listOfOptionsList.getMyOptionsSelected(); //0-system 1-hidden 2-write
          CoreletFileSystem myFile=new CoreletFileSystem(sCurrentFolder+getString());
          // System is cleared first, hidden and writable are written while it is off, and the
          // chosen system value is applied last.
          myFile.setSystem(false);
          myFile.setHidden(fileSettings[1]);
          myFile.setWritable(fileSettings[2]);
          myFile.setSystem(fileSettings[0]);
          myFile=null;
          Message.showMessage("", "Атрибуты применены", Message.iTimeOutStandart, 1);
          //update form
          refreshWindow();
        }
      } else
        super.optionSelected(listOfOptionsList, iSelectedOption);
    }
  }
  //========================================================================================================================
  public PhoneManager(){
    //vars
    vSelected=new Vector();
    // Created empty so every window starts with no checks, no queued folders and no stack.
    stWindowStack=new Stack();
    vFoldersForRefresh=new Vector();

    //Load images
    try{
      // All icons load in one try block, so an IOException leaves that image and every image after
      // it null.
      imAnyfile=Image.createImage("/Plugins/PhoneManager/anyfile.png");
      imAudio=Image.createImage("/Plugins/PhoneManager/audio.png");
      imDisk=Image.createImage("/Plugins/PhoneManager/disk.png");
      imFolder=Image.createImage("/Plugins/PhoneManager/folder.png");
      imPicture=Image.createImage("/Plugins/PhoneManager/picture.png");
      imTextfile=Image.createImage("/Plugins/PhoneManager/textfile.png");
      imVideo=Image.createImage("/Plugins/PhoneManager/video.png");
      imSelect=Image.createImage("/Plugins/PhoneManager/selfile.png");
      imSMS=Image.createImage("/Plugins/PhoneManager/sms.png");
    } catch (IOException ex){}
  }
  //========================================================================================================================
  private manWindow prepareWindow(String title, manWindow myWin){
    String backTitle="Назад";
    // The title is the last path component: "/c/a/" becomes "/c/a", then "a"; the root path is
    // handled below instead.
    String winTitle=title.substring(0, title.lastIndexOf('/'));
    winTitle=winTitle.substring(winTitle.lastIndexOf('/')+1);
    int backCommand=manCommand_Back;
    // Only the root window gets the plugin name and the Exit key; every other window gets Back.
    if (title.equals("/")){
      backTitle="Выход";
      winTitle="Phone Manager";
      backCommand=manCommand_Exit;
    }
    String[] disks=null, files=null, folders=null;
    boolean isDisk=true;
    // getWindow passes null to get a new window; a refresh passes the existing window, and its
    // items are cleared so the same object stays on the stack.
    if (myWin==null)
      myWin=new manWindow(winTitle, backTitle, backCommand, this, title);
    else
      myWin.deleteAll();
    //disks root
    if (title.equals("/")){
      disks=CoreletFileSystem.listRoots();
    } else {
      //subdir
      String scan[]=(new CoreletFileSystem(title)).list();
      // Two passes over the listing: the first counts entries ending in '/' to size the arrays
      // exactly, and the second splits the entries into folders and files.
      int folderCount=0;
      for (int i=0; i<scan.length; i++){
        if (scan[i].endsWith("/")){
          folderCount++;
        }
      }
      folders=new String[folderCount];
      files=new String[scan.length-folderCount];
      int folderCounter=0;
      int fileCounter=0;

      for (int i=0; i<scan.length; i++){
        if (scan[i].endsWith("/")){
          folders[folderCounter]=scan[i];
          folderCounter++;
        } else {
            files[fileCounter]=scan[i];
            fileCounter++;
          }
      }
      scan=null;
      isDisk=false;
    }

    if (isDisk){
      for (int i=0; i<disks.length; i++)
        myWin.appendWithIcon(disks[i], imDisk);
    }
    else
    {
      // The sorts are guarded because an empty array would give an end index of -1; sorting each
      // group apart puts all folders before all files.
      if (folders.length>0)
        StringConverter.sortList(folders, 0, folders.length-1, null);
      if (files.length>0)
        StringConverter.sortList(files, 0, files.length-1, null);
      String[] front=new String[1], back=new String[1];
      front[0]="";
      for (int i=0; i<folders.length; i++){
        // The display name is the last component plus '/': "x/y/" becomes "x/y", then "y/".
        back[0]=folders[i].substring(0, folders[i].lastIndexOf('/'));
        back[0]=back[0].substring(back[0].lastIndexOf('/')+1)+"/";
          if (isChecked(folders[i]))
            myWin.appendWithIcon(back[0], getSelectedEntryIcon(folders[i]));
          else
            myWin.appendWithIcon(back[0], getEntryIcon(folders[i]));
      }
      back=null;
      for (int i=0; i<files.length; i++){
        // A file's display name is everything after its last '/'; checked entries get the overlaid
        // icon.
        if (isChecked(files[i]))
          myWin.appendWithIcon(files[i].substring(files[i].lastIndexOf('/')+1), getSelectedEntryIcon(files[i]));
        else
          myWin.appendWithIcon(files[i].substring(files[i].lastIndexOf('/')+1), getEntryIcon(files[i]));
      }
      files=null;
      folders=null;
    }
    return myWin;
  }
  //========================================================================================================================
  private manWindow getWindow(String title){
    manWindow myWin=null;
    // sCurrentFolder is set before building, so the new window and later commands refer to this
    // folder. The caller must start the returned window.
    sCurrentFolder=title;
    myWin=prepareWindow(sCurrentFolder, null);
    //add window to stack
    stWindowStack.push(myWin);
    return myWin;
  }
  //========================================================================================================================
  private void popWindow(manWindow myNewSample){
    // With null, the top window is popped unconditionally; otherwise only when the top is the
    // given window, so a window that is no longer on top pops nothing.
    if (!stWindowStack.empty() && (stWindowStack.size()>0)){
      if (myNewSample==null){
        manWindow manTemp=(manWindow)(stWindowStack.pop());
        manTemp.destroyPlugin();
        manTemp=null;
      } else
        if (((manWindow)stWindowStack.peek()).equals(myNewSample)){
          manWindow manTemp=(manWindow)(stWindowStack.pop());
          manTemp.destroyPlugin();
          manTemp=null;
        }
    }
  }
  //========================================================================================================================
  private void afterClose(){
    // Refreshes the window left on top after a pop; an empty stack does nothing.
    if (!stWindowStack.empty() && (stWindowStack.size()>0))
      afterCloseFin((manWindow)stWindowStack.peek());
  }
  //========================================================================================================================
  private void afterCloseFin(manWindow window){
    //rescan
    if (vFoldersForRefresh.contains(window.getMyPath())){
      //replace folders window
      vFoldersForRefresh.removeElement(window.getMyPath());
      // The path is dequeued first so the rebuild happens once. The window is refilled from
      // sCurrentFolder, which Back has already moved to this window's folder, and then gets its
      // menu back and is repainted.
      manWindow myWindow=prepareWindow(sCurrentFolder, window);
      myWindow.launch();
      myWindow.repaint();
    } else {
        //rescan
        window.scanSelectChanges();
      }
  }
  //========================================================================================================================
  private void restoreWindows(){
    if (!stWindowStack.empty() && (stWindowStack.size()>0)){
      Object[] windows=new Object[stWindowStack.size()];
      // copyInto copies from the bottom, so views are pushed root first and the last folder ends
      // up on top, as it was.
      stWindowStack.copyInto(windows);
      for (int i=0; i<windows.length; i++)
        DisplayListener.pushView((manWindow)windows[i]);
      windows=null;
    }
  }
  //========================================================================================================================
  private boolean isChecked(String searchPath){
    // Exact string match, so a path must be built the same way each time to count as checked.
    if (vSelected.size()>0)
      if (vSelected.contains(searchPath))
        return true;
    return false;
  }
  //========================================================================================================================
  private void checkUnheck(String path, manWindow mySample, int iMyCurrentItemIdx, String myCurrentString){
    // Toggles the path and redraws only that one row's icon.
    if (isChecked(path)){
      vSelected.removeElement(path);
      mySample.replaceWithIcon(iMyCurrentItemIdx, myCurrentString, getEntryIcon(path));
    }
    else{
      vSelected.addElement(path);
      mySample.replaceWithIcon(iMyCurrentItemIdx, myCurrentString, getSelectedEntryIcon(path));
    }
  }
  //========================================================================================================================
  private void unCheckAll(){
    vSelected.removeAllElements();
  }
  //========================================================================================================================
  private boolean isCheckEmpty(){
    // True when no path is checked; this drives the menu and the guards on the checked-set
    // commands.
    if (vSelected.size()==0)
      return true;
    return false;
  }
  //========================================================================================================================
  private Image getEntryIcon(String entryName){
    //folder
    if (entryName.endsWith("/"))
      return imFolder;
    //images
    if (entryName.toLowerCase().endsWith("jpg"))
      return imPicture;
    // Matching is on the lowercased name's final letters with no dot required, and the first rule
    // that fits wins; for example "clip.MP4" gets the audio icon.
    if (entryName.toLowerCase().endsWith("jpeg"))
      return imPicture;
    //audio
    if (entryName.toLowerCase().endsWith("mp3"))
      return imAudio;
    if (entryName.toLowerCase().endsWith("mp4"))
      return imAudio;
    if (entryName.toLowerCase().endsWith("m4a"))
      return imAudio;
    //video
    if (entryName.toLowerCase().endsWith("3gp"))
      return imVideo;
    //textfiles
    if (entryName.toLowerCase().endsWith("txt"))
      return imTextfile;
    if (entryName.toLowerCase().endsWith("doc"))
      return imTextfile;
    if (entryName.toLowerCase().endsWith("rtf"))
      return imTextfile;
    //all image files
    if (entryName.toLowerCase().endsWith("png"))
      return imPicture;
    if (entryName.toLowerCase().endsWith("gif"))
      return imPicture;
    if (entryName.toLowerCase().endsWith("bmp"))
      return imPicture;
    //all audio files
    if (entryName.toLowerCase().endsWith("mid"))
      return imAudio;
    if (entryName.toLowerCase().endsWith("midi"))
      return imAudio;
    if (entryName.toLowerCase().endsWith("mmf"))
      return imAudio;
    //sms file
    if (entryName.toLowerCase().endsWith("sms"))
      return imSMS;
    //unknown file
    return imAnyfile;
  }
  //========================================================================================================================
  private Image getSelectedEntryIcon(String entryName){
    // A new image is created on each call, so checked icons are never cached.
    Image icon=getEntryIcon(entryName);
    // Builds a mutable image of the icon's size, fills it, draws the type icon and then the
    // selection overlay at the top left, and returns an immutable copy of the whole area.
    Image newOne=Image.createImage(icon.getWidth(), icon.getHeight());
    UIGraphics myGr=UIGraphics.getImageGraphics(newOne, null);
    myGr.setDrawMode(false);
    myGr.fillRect(0,0,icon.getWidth(),icon.getHeight());
    myGr.drawImage(icon,0,0,0);
    myGr.drawImage(imSelect,0,0,0);
    return Image.createImage(newOne, 0, 0, icon.getWidth(), icon.getHeight(), 0);
  }
  //========================================================================================================================
  public void appendFolder(String folder){
    // Each folder is queued once, however many operations touch it.
    if (!vFoldersForRefresh.contains(folder))
      vFoldersForRefresh.addElement(folder);
  }
  //========================================================================================================================
  private void choice(String fileName){
    //.sms files
    if (fileName.toLowerCase().endsWith("sms"))
    try{
      // Names ending in "sms" only: the raw bytes are parsed to learn the message's folder, and
      // the same bytes are appended to that SMS folder.
      byte[] mySMS_Data=new CoreletFileSystem(fileName).read();
      SMSMessage curSMS=new SMSMessage(mySMS_Data);
      String inbox_Folder=curSMS.getFolder();
      //restore sms into its folder
      new SMSFolder(inbox_Folder).append(mySMS_Data);
      mySMS_Data=null; curSMS=null; inbox_Folder=null;
      Message.showMessage("", "Сообщение|восстановлено", Message.iTimeOutStandart, 1);
    }
    catch(Exception e){
      // Any exception while reading, parsing or appending ends here, with 2 in place of 1 as the
      // last argument.
      Message.showMessage("", "Сообщение|восстановлено", Message.iTimeOutStandart, 2);
    }
  }
  //========================================================================================================================
  public void start(){
    if (!bIAmStarted){

      // Resuming inside a folder with windows still stacked re-pushes those windows; at the root
      // the stack is cleared and a root window is built; inside a folder with an empty stack, the
      // plugin falls back to the root.
      if ((!sCurrentFolder.equals("/"))&&(!stWindowStack.empty()) && (stWindowStack.size()>0)){
        //restore windows from stack
        restoreWindows();
      } else
        if (sCurrentFolder.equals("/")){
          //make disks menu
          stWindowStack.removeAllElements();
          getWindow(sCurrentFolder).start();
        } else {
            //make base disks menu
            sCurrentFolder="/";
            getWindow(sCurrentFolder).start();
          }
      // Set after the windows exist, so a second start before stopWithoutCatch does nothing.
      bIAmStarted=true;
    }
  }
  //========================================================================================================================
  public void stop(){
    if (bIAmStarted){
      // Hands this plugin to PluginLoader only while it is marked started.
      PluginLoader.catchStopPlugin((UIInterface)this);
    }
  }
  //========================================================================================================================
  public void stopWithoutCatch(){
    // Clears the started flag without going through PluginLoader, so the next start builds or
    // restores windows again.
    if (bIAmStarted){
      //exit
      bIAmStarted=false;
    }
  }
  //========================================================================================================================
  public boolean getIsStopped(){
    return !bIAmStarted;
  }
  //========================================================================================================================
  public boolean getIsBackgrounded(){
    return bIAmBackground;
  }
  //========================================================================================================================
  public void setMyBackgroundMode(boolean bIwantBackground){
    //set background mode
    bIAmBackground=bIwantBackground;
  }
  //========================================================================================================================
  public void destroyPlugin(){
    //free memory
    for (int i=0; i<stWindowStack.size(); i++)
      ((manWindow)stWindowStack.elementAt(i)).destroyPlugin();
    // Destroys each window first and then drops the collections and icons; afterwards these fields
    // are null, so start must not be called again on this instance.
    vSelected.removeAllElements();
    vSelected=null;
    vFoldersForRefresh.removeAllElements();
    vFoldersForRefresh=null;
    stWindowStack.removeAllElements();
    stWindowStack=null;
    imAnyfile=null;
    imAudio=null;
    imDisk=null;
    imFolder=null;
    imPicture=null;
    imTextfile=null;
    imVideo=null;
    imSelect=null;
    imSMS=null;
  }
  //========================================================================================================================
  public void launch(){
  }
  //========================================================================================================================
  public void gainFocus(PrimaryDisplay primary_display){
  }
  //========================================================================================================================
  public void loseFocus(PrimaryDisplay primary_display){
  }
  //========================================================================================================================
  public void destroyed(PrimaryDisplay primary_display){
  }
  //========================================================================================================================
  public void idleStart(){
    //execute this when idle mode starts
  }
  //========================================================================================================================
  public void idleStop(boolean flag){
    //execute this when normal mode starts
  }

}
