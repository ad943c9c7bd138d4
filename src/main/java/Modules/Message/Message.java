/*
 * Shows one timed notice dialog at a time through static methods: showMessage hides any current
 * message, builds a new dialog and pushes it to the display, and hideMessage pops it. The dialog
 * is built with no timeout of its own; closing is driven by a shared java.util.Timer whose
 * MessageTimer task calls hideMessage. Showing, hiding and the timer firing all take the Message
 * class lock, so they do not interleave.
 */
package Modules.Message;

import Modules.StringConverter;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;
import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.UICommandListener;
import com.motorola.synerj.ui.dialog.NoticeDialog;
import com.motorola.synerj.ui.util.Content;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Font;

/**
 * Окно, закрывающееся по таймауту 
 */

public final class Message extends NoticeDialog
{
    /**
     * Timeout value meaning no automatic close; it is also passed to the dialog so the dialog
     * never closes itself.
     */
    public static int iTimeOutForever = -1;
    /**
     * Default close delay in milliseconds, used when a caller passes 0.
     */
    public static int iTimeOutStandart = 2000;
    
    private static Timer tTimeOut = new Timer();
    private static MessageTimer mtMessageTimer;
    /**
     * The message currently shown, or null; showMessage hides it before making a new one.
     */
    private static Message nMessage;
    
    /**
     * Главный конструктор
     */
    public Message(String sTitle, String sContent, int iTimeout, int iBackgroundColor, boolean bShouldZoom)
    {
        super(iBackgroundColor, iTimeout, bShouldZoom);       
        setTitle(sTitle, 2);
        String[] sContentLines = StringConverter.getStrings(sContent);
        // Content lines come from StringConverter.getStrings, with positions computed for the
        // dialog width.
        setContent(new Content(sContentLines, StringConverter.getContentPositions(sContentLines, getWidth(), true), Font.getDefaultFont()));
    }
    
    public Message(UICommandListener myListener, String sTitle, String sContent, String sSoftKeys, int[] sSoftKeyCommands, int iTimeout, int iBackgroundColor)
    {
        super(iBackgroundColor, iTimeout, false);
        setTitle(sTitle, 2);
        String[] sContentLines = StringConverter.getStrings(sContent);
        setContent(new Content(sContentLines, StringConverter.getContentPositions(sContentLines, getWidth(), true), Font.getDefaultFont()));
        setCommandListener(myListener);
        String[] sKeys = StringConverter.getStrings(sSoftKeys);
        // The first string and command go to the left soft key and the second to the right; a
        // missing string or command leaves that key unset.
        if ((sKeys.length >= 1) && (sSoftKeyCommands.length >= 1))
        {
            setSoftkeyCommand(sKeys[0], sSoftKeyCommands[0], SoftKeys_Stable.LEFT_SOFT_KEY);
        }
        if ((sKeys.length > 1) && (sSoftKeyCommands.length > 1))
        {
            setSoftkeyCommand(sKeys[1], sSoftKeyCommands[1], SoftKeys_Stable.RIGHT_SOFT_KEY);
        }
    }
    
    /**
     * Функция показывает окно
     * @param sTitle Заголовок
     * @param sContent Контент
     * @param iStayTimeMiliseconds время показа в миллисекундах
     * @param iBackgroundColor цвет фона, заданный в DialogBase (основе любого диалогового окна)
     */
    public static synchronized void showMessage(String sTitle, String sContent, int iStayTimeMiliseconds, int iBackgroundColor)
    {
        hideMessage();
        // Outside the State_Worked state nothing new is shown, but the previous message has
        // already been hidden.
        if (CoreletState.getCoreletState() == CoreletState.State_Worked)
        {
            nMessage = new Message(sTitle, sContent, iTimeOutForever, iBackgroundColor, true);
            synchronized(nMessage)
            {
                // The close timer is started before the dialog is pushed to the display.
                startTimeOut(iStayTimeMiliseconds);
            }
            DisplayListener.pushView(nMessage);                     
        }
    }
      
    public static synchronized void showMessage(UICommandListener myListener, String sTitle, String sContent, String sSoftKeys, int[] sSoftKeyCommands, int iStayTimeMiliseconds, int iBackgroundColor)
    {
        hideMessage();
        if (CoreletState.getCoreletState() == CoreletState.State_Worked)
        {
            nMessage = new Message(myListener, sTitle, sContent, sSoftKeys, sSoftKeyCommands, iTimeOutForever, iBackgroundColor);
            synchronized(nMessage)
            {
                startTimeOut(iStayTimeMiliseconds);
            }
            DisplayListener.pushView(nMessage);                     
        }
    }
    
    /**
     * Функция скрывает окно
     */
    public static synchronized void hideMessage()
    {
        if (nMessage != null)
        {
            synchronized(nMessage)
            {
                stopTimeOut();
            }
            DisplayListener.popView(nMessage);
            nMessage = null;
        }    
    }
    
    /**
     * Запуск таймера
     */
    private static void startTimeOut(int iTimeout)
    {        
        // Example: 0 becomes 2000 ms, while -1 schedules nothing, so the message stays until
        // hideMessage or the next showMessage.
        if (iTimeout == 0)
        {
            iTimeout = iTimeOutStandart;
        }
        if (iTimeout != iTimeOutForever)
        {
            if (mtMessageTimer != null)
            {
                // Any pending task is cancelled so that only the newest one can close the message.
                mtMessageTimer.cancel();
            }
            mtMessageTimer = new MessageTimer();
            tTimeOut.schedule(mtMessageTimer, iTimeout);
        }
    }
    
    /**
     * Его отключение
     */
    private static void stopTimeOut()
    {
        if (mtMessageTimer != null)
        {
            // Setting the field to null also stops a task that is already running from closing a
            // later message, since that task compares itself with this field.
            mtMessageTimer.cancel();
            mtMessageTimer = null;
        }
    }   
    
    /**
     * Таймер закрытия скрывающейся панели
     */
    private static class MessageTimer extends TimerTask 
    {
        /** Реализация run() метода, который будет использован "Таймером" */
        public void run()
        {
            // Runs on the timer thread, not the UI thread, and closes the current message only
            // if this task is still the current timer.
            synchronized (Message.class)
            {
                if (mtMessageTimer == this)
                {
                    hideMessage();
                }
            }
        }
    }
}
