/*
 * Draws the now-playing screen: three centred lines for artist, song and album, and a bottom strip
 * with current time, total time (or the volume) and remaining time. Track text arrives through
 * playerParams, while the time strings are pulled from CurrentPlaylistPlayer on each paint. A
 * Timer repaints only the strip every 500 ms while the screen is focused or launched; pausing,
 * hiding, losing focus and editing the go-to time stop it. Keys drive volume, seeking,
 * previous/next and pause. Menu commands open options, hide the player or ask for a time and seek
 * to it. The two timer tasks read the package-private csvTimersArea, csvTranslate and
 * csvShowVolume.
 */
package Plugins.Player;

import Modules.TextEditor.TextEditor;
import Modules.TextEditor.TextEditorListener;

import UIBase.UIBase_2;

import DorlaTo.Stable.SoftKeys_Stable;

import com.motorola.synerj.ui.Adjuster;
import com.motorola.synerj.ui.PrimaryDisplay;
import com.motorola.synerj.ui.Skin;
import com.motorola.synerj.ui.UIGraphics;
import com.motorola.synerj.ui.widget.Area;

import java.util.Timer;

import javax.microedition.lcdui.Font;

/*
 * ласс, который рисует экран активного плеера.
 */

// клас, который отображает состо€ние плеера
//

public final class CurrentSongView extends UIBase_2 implements MPlayerListener, TextEditorListener
{
// константы

	private final int csvCommand_Back=600;				// команда - назад
	private final int csvCommand_Stop=601;				// команда - стоп

	/**
	 * Menu command ids sit apart from the softkey ids, so onCommand can tell all five apart by
	 * value.
	 */
	private final int csvCommand_Menu_Options=650;		// команда - опции
	private final int csvCommand_Menu_GoTo=651;			// команда - перейти
	private final int csvCommand_Menu_Hide=652;			// команда - спр€тать плеер

// переменные

	private String[] sStrings;							// массив данных с информацией о текущей композиции
	private CurrentPlaylistPlayer cppPlayer;			// плеер
	/**
	 * Last state reported by changedPlayerState; Back stops playback only when this is 0.
	 */
	private int csvPlayerState;							// статус плеера
	private int csvTextColor;							// цвет текста
	/**
	 * Y translation recorded on each full paint and added to every strip repaint rectangle. It
	 * stays 0 until the first full paint.
	 */
	int csvTranslate;									// трансл€ци€ по Y
	private int[] argbColors;							// цвета контура текста
	private boolean csvIsOutline;						// есть ли контур
	/**
	 * Set by changedVolume and cleared by VolumeResetTask; while true, the middle slot of the
	 * strip shows the volume instead of the total time.
	 */
	boolean csvShowVolume;								// показать текущую громкость
	/**
	 * Set by the hide command and cleared by launch; CurrentPlaylistPlayer.restorePlayerUI reshows
	 * the player only when this is true.
	 */
	private boolean csvHidden;							// скрыто ли главное меню
	private PSettings cavSettings;						// сами настройки плеера
	private AudioPlayer myParent;						// ссылка на родител€
	/**
	 * Null means no refresh is running, so startTimer never stacks a second timer.
	 */
	private Timer csvTimer;								// таймер дл€ отображени€ времени
	Timer csvVolumeTimer;								// таймер для скрытия громкости
	Area csvTimersArea;									// зона для отрисовки таймеров
	private Area csvArtist;								// зона дл€ отрисовки исполнител€
	private Area csvSong;								// зона дл€ отрисовки композиции
	private Area csvAlbum;								// зона дл€ отрисовки альбома
	private String spArtist;							// исполнитель
	private String spSong;								// композици€
	private String spAlbum;								// альбом

// конструктор

	public CurrentSongView(AudioPlayer parent, CurrentPlaylistPlayer player, PSettings settings)
	{
		// The title is set before prepareAreas because the strip position subtracts
		// getTitle().getHeight().
		super(Adjuster.getDecorator(1));
		setTitle("\u0422\u0435\u043a\u0443\u0449\u0430\u044f \u043f\u0435\u0441\u043d\u044f", 2);
		setSoftkeyCommand("\u041d\u0430\u0437\u0430\u0434", csvCommand_Back, SoftKeys_Stable.LEFT_SOFT_KEY);
		setSoftkeyCommand("\u0421\u0442\u043e\u043f", csvCommand_Stop, SoftKeys_Stable.RIGHT_SOFT_KEY);
		setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("\u041c\u0435\u043d\u044e \u043f\u0435\u0441\u0435\u043d");
		addMenuCommand("\u041e\u043f\u0446\u0438\u0438 \u043f\u043b\u0435\u0435\u0440\u0430", csvCommand_Menu_Options, 0);
		addMenuCommand("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u0432\u0440\u0435\u043c\u044f", csvCommand_Menu_GoTo, 1);
		addMenuCommand("\u0421\u043a\u0440\u044b\u0442\u044c AudioPlayer", csvCommand_Menu_Hide, 2);
		myParent=parent;
		cppPlayer=player;
		cavSettings=settings;
		prepareAreas();
		initSkin();
	}
	
// подготовить зоны отрисовки

	private void prepareAreas()
	{
		// The strip sits one font line plus the title height plus 2 px above the bottom. With
		// height 200, font 16 and title 20, y = 200-16-20-2 = 162. The info lines stack below it
		// at y = 2, 18 and 34.
		csvTimersArea=new Area(0, getHeight()-Font.getDefaultFont().getHeight()-getTitle().getHeight()-2, getWidth(), Font.getDefaultFont().getHeight());
		csvArtist=new Area(0, 2, getWidth(), Font.getDefaultFont().getHeight());
		csvSong=new Area(0, 2+Font.getDefaultFont().getHeight(), getWidth(), Font.getDefaultFont().getHeight());
		csvAlbum=new Area(0, 2+(Font.getDefaultFont().getHeight()*2), getWidth(), Font.getDefaultFont().getHeight());
	}
	
// инициализировать настройки скина

	private void initSkin()
	{
		csvTextColor=Skin.getColorProperty(68);
		csvIsOutline=Skin.getBooleanProperty(48);
		if(csvIsOutline)
		{
			int iOutlineDepth=Skin.getIntProperty(49);
			int iOutlineFirst=Skin.getColorProperty(53);
			int iOutlineLast=Skin.getColorProperty(54);
			// Every outline layer but the last gets the first colour and the last layer gets the
			// last colour. Depth 3 gives [first, first, last]; depth 1 gives [first].
			argbColors=new int[iOutlineDepth];
			if(iOutlineDepth>1)
			{
				for(int i=0;i<iOutlineDepth-1;i++)
				{
					argbColors[i]=iOutlineFirst;
				}
				argbColors[iOutlineDepth-1]=iOutlineLast;
			}else
			{
				argbColors[0]=iOutlineFirst;
			}
		}else
		{
			argbColors=null;
		}
	}

// установить строки исполнителей и пр.

	private void setLineStrings(String artist, String song, String info)
	{
		spArtist=artist;
		spSong=song;
		spAlbum=info;
		repaint();
	}

// отрисовка

	public void paint(UIGraphics g)
	{
		g.setColor(csvTextColor);
		g.setFont(Font.getDefaultFont());
		// A clip that matches the strip exactly is treated as a timer-only refresh, and the clip
		// is kept as it is. Any other clip redraws all four regions.
		if(
			(csvTimersArea.x==g.getClipX()) &&
			(csvTimersArea.y==g.getClipY()) &&
			(csvTimersArea.width==g.getClipWidth()) &&
			(csvTimersArea.height==g.getClipHeight())
		)
		{
			paintTimers(g, csvTimersArea, true);
		}else
		{
			// Recorded here so later strip-only repaints land at the same place.
			csvTranslate=g.getTranslateY();
			paintTimers(g, csvTimersArea, false);
			paintArtist(g, csvArtist);
			paintSongName(g, csvSong);
			paintAlbumName(g, csvAlbum);
		}
	}

// отрисовка таймеров

	private void paintTimers(UIGraphics g, Area toDraw, boolean skipClip)
	{
		// Each string is empty when no MajorPlayer is alive, so the strip draws blank text.
		String sCurrent=cppPlayer.getTime();
		String sMax=cppPlayer.getAllTime();
		String sElapced=cppPlayer.getElapcedTime();
		int iMaxX=toDraw.x+2;
		// Centres using the width of the total-time string. With width 176 and sMax 30 px wide, x
		// = (176-30)/2 = 73.
		int iCurrentX=((toDraw.width-Font.getDefaultFont().stringWidth(sMax))/2);
		// Right-aligned with a 2 px margin, mirroring the 2 px left margin of the current time.
		int iElapcedX=(toDraw.width-Font.getDefaultFont().stringWidth(sElapced))-2;
		int iCurrentY=toDraw.y;
		// The caller's clip is saved so the other regions still paint after this one narrows it.
		int clx=g.getClipX();
		int cly=g.getClipY();
		int clw=g.getClipWidth();
		int clh=g.getClipHeight();
		if(!skipClip)
		{
			g.setClip(toDraw.x, toDraw.y, toDraw.width, toDraw.height);
		}
		// настройка 9 отключает контур текста
		if(
			csvIsOutline &&
			(!cavSettings.getSettingOn(cavSettings.set_SimpleView))
		)
		{
			g.drawStringOutline(sCurrent, iMaxX, iCurrentY, argbColors);
			if(!csvShowVolume)
			{
				g.drawStringOutline(sMax, iCurrentX, iCurrentY, argbColors);
			}else
			{
				// The volume is centred on the clip width, which equals the strip width once the
				// clip is set to the strip.
				g.drawStringOutline(""+cppPlayer.getVolume(), ((g.getClipWidth()-Font.getDefaultFont().stringWidth(""+cppPlayer.getVolume()))/2), iCurrentY, argbColors);
			}
			g.drawStringOutline(sElapced, iElapcedX, iCurrentY, argbColors);
		}else
		{
			g.drawString(sCurrent, iMaxX, iCurrentY, 0);
			if(!csvShowVolume)
			{
				g.drawString(sMax, iCurrentX, iCurrentY, 0);
			}else
			{
				g.drawString(""+cppPlayer.getVolume(), ((g.getClipWidth()-Font.getDefaultFont().stringWidth(""+cppPlayer.getVolume()))/2), iCurrentY, 0);
			}
			g.drawString(sElapced, iElapcedX, iCurrentY, 0);
		}
		if(!skipClip)
		{
			g.setClip(clx, cly, clw, clh);
		}
	}

// отрисовка исполнител€

	private void paintArtist(UIGraphics g, Area toDraw)
	{
		// Centres the text; a string wider than the area gets a negative x and is cut by the area
		// clip. paintSongName and paintAlbumName follow the same steps.
		int iCurrentX=((toDraw.width-Font.getDefaultFont().stringWidth(spArtist))/2);
		int iCurrentY=toDraw.y;
		int clx=g.getClipX();
		int cly=g.getClipY();
		int clw=g.getClipWidth();
		int clh=g.getClipHeight();
		g.setClip(toDraw.x, toDraw.y, toDraw.width, toDraw.height);
		if(
			csvIsOutline &&
			(!cavSettings.getSettingOn(cavSettings.set_SimpleView))
		)
		{
			g.drawStringOutline(spArtist, iCurrentX, iCurrentY, argbColors);
		}else
		{
			g.drawString(spArtist, iCurrentX, iCurrentY, 0);
		}
		g.setClip(clx, cly, clw, clh);
	}
	
// отрисовка имени композиции

	private void paintSongName(UIGraphics g, Area toDraw)
	{
		int iCurrentX=((toDraw.width-Font.getDefaultFont().stringWidth(spSong))/2);
		int iCurrentY=toDraw.y;
		int clx=g.getClipX();
		int cly=g.getClipY();
		int clw=g.getClipWidth();
		int clh=g.getClipHeight();
		g.setClip(toDraw.x, toDraw.y, toDraw.width, toDraw.height);
		if(
			csvIsOutline &&
			(!cavSettings.getSettingOn(cavSettings.set_SimpleView))
		)
		{
			g.drawStringOutline(spSong, iCurrentX, iCurrentY, argbColors);
		}else
		{
			g.drawString(spSong, iCurrentX, iCurrentY, 0);
		}
		g.setClip(clx, cly, clw, clh);
	}
	
// отрисовка имени альбома

	private void paintAlbumName(UIGraphics g, Area toDraw)
	{
		int iCurrentX=((toDraw.width-Font.getDefaultFont().stringWidth(spAlbum))/2);
		int iCurrentY=toDraw.y;
		int clx=g.getClipX();
		int cly=g.getClipY();
		int clw=g.getClipWidth();
		int clh=g.getClipHeight();
		g.setClip(toDraw.x, toDraw.y, toDraw.width, toDraw.height);
		if(
			csvIsOutline &&
			(!cavSettings.getSettingOn(cavSettings.set_SimpleView))
		)
		{
			g.drawStringOutline(spAlbum, iCurrentX, iCurrentY, argbColors);
		}else
		{
			g.drawString(spAlbum, iCurrentX, iCurrentY, 0);
		}
		g.setClip(clx, cly, clw, clh);
	}
	
// активировать таймер и его задачу

	private void startTimer()
	{
		// Repaints the whole screen first, then refreshes the strip after 500 ms and every 500 ms
		// after that.
		if(csvTimer==null)
		{
			repaint();
			csvTimer=new Timer();
			csvTimer.scheduleAtFixedRate(new TimersRefreshTask(this), 500, 500);
		}
	}

// остановить таймер и его задачу

	private void stopTimer()
	{
		if(csvTimer!=null)
		{
			// Cancel, then null the field, so the next startTimer can create a fresh Timer.
			csvTimer.cancel();
			csvTimer=null;
		}
	}

// получили фокус

	public void gainFocus(PrimaryDisplay pd)
	{
		startTimer();
	}
	
// потер€ли фокус

	public void loseFocus(PrimaryDisplay pd)
	{
		stopTimer();
	}
	
// убиты

	public void destroyed(PrimaryDisplay pd)
	{
	}

// кнопка нажата

	public void onKeyDown(int keyCode)
	{
		// Each key pair changes the volume by one step up or down; onKeyRepeated does the same, so
		// holding a key keeps changing it.
		switch(keyCode)
		{
			case(-100):
			case(49):
			{
				cppPlayer.changeVolume(+1);
				break;
			}
			case(-101):
			case(55):
			{
				cppPlayer.changeVolume(-1);
				break;
			}
		}
	}
	
// отпустили кнопку

	public void onKeyReleased(int keyCode)
	{
		switch(keyCode)
		{
			case(-2):
			case(52):
			case(-5):
			case(54):
			{
				// Release of a seek key ends fast winding started by onKeyLongPress; the check
				// keeps a short-press release from calling stopFR.
				if(cppPlayer.isFRstarted())
				{
					cppPlayer.stopFR();
				}
				break;
			}
		}
	}
	
// нажата кнопка, котора€ повторно обрабатываетс€
	
	public void onKeyRepeated(int keyCode)
	{
		switch(keyCode)
		{
			case(-100):
			case(49):
			{
				cppPlayer.changeVolume(+1);
				break;
			}
			case(-101):
			case(55):
			{
				cppPlayer.changeVolume(-1);
				break;
			}
		}
	}
	
// долго нажата кнопка
	
	public void onKeyLongPress(int keyCode)
	{
		switch(keyCode)
		{
			case(-2):
			case(52):
			{
				// Direction -1 winds back and +1 winds forward.
				cppPlayer.startFR(-1);
				break;
			}
			case(-5):
			case(54):
			{
				cppPlayer.startFR(+1);
				break;
			}
		}
	}
	
// быстро нажата потом отпущена кнопка	

	public void onKeyShortPress(int keyCode)
	{
		switch(keyCode)
		{
			case(-2):
			case(52):
			{
				// Passes false so the player UI is not reshown. startTimer restarts refresh in
				// case a pause had stopped it.
				cppPlayer.playPreviousSong(false);
				startTimer();
				break;
			}
			case(-5):
			case(54):
			{
				cppPlayer.playNextSong(false);
				startTimer();
				break;
			}
			case(-8):
			{
				onCommand(csvCommand_Back);
				break;
			}
			case(50):
			case(-1):
			{
				// pauseOrResume returns true only when it has just paused. A resume, or no live
				// player, restarts the refresh.
				if(cppPlayer.pauseOrResume())
				{
					stopTimer();
				}else
				{
					startTimer();
				}
				repaint(csvTimersArea.x, csvTimersArea.y+csvTranslate, csvTimersArea.width, csvTimersArea.height);
				break;
			}
		}
	}

// обработчик команд

	public void onCommand(int iCommand)
	{
		if(iCommand==csvCommand_Back)
		{
			// Otherwise Back only leaves the screen and playback goes on.
			if((csvPlayerState==0) &&
			(cppPlayer!=null))
			{
				cppPlayer.stopPlaying(false, false);
			}
			stopWithoutCatch();
		}else if(iCommand==csvCommand_Stop)
		{
			// stopPlaying stops this view and the idle view, drops the MajorPlayer and refreshes
			// the parent view.
			cppPlayer.stopPlaying(false, false);
		}else if(iCommand==csvCommand_Menu_Options)
		{
			cavSettings.show();
		}else if(iCommand==csvCommand_Menu_Hide)
		{
			csvHidden=true;
			stopWithoutCatch();
			myParent.hideAudioPlayer();
		}else if(iCommand==csvCommand_Menu_GoTo)
		{
			// Refresh is paused while the editor is open; textEdited and editAborted both restart
			// it. The editor starts with "000:00" and allows 6 characters.
			stopTimer();
			TextEditor.startEdit(this, 0, "000:00", "\u0412\u0432\u0435\u0434\u0438\u0442\u0435 \u0432\u0440\u0435\u043c\u044f", TextEditor.CONSTRAINTS_ANY, 6, false);
		}
	}

// вз€ли наверх 

	public void launch()
	{
		csvHidden=false;
		startTimer();
	}

// убрали

	public void hide()
	{
		stopTimer();
	}
	
// закрыты

	public void destroy()
	{
		// Drops the paint areas; the timers are not touched here.
		csvTimersArea=null;
		csvArtist=null;
		csvSong=null;
		csvAlbum=null;
		sStrings=null;
	}
	
// в didle зашли

	public void idleStart()
	{
	}

// в didle вышли

	public void idleStop(boolean flag)
	{
	}
	
// изменилось состо€ние плеера
	
	public void changedPlayerState(int newState)
	{
		csvPlayerState=newState;
	}
	
// изменилось время проигрывания
	
	public void changedTime()
	{
		repaint(csvTimersArea.x, csvTimersArea.y+csvTranslate, csvTimersArea.width, csvTimersArea.height);
	}
	
// изменилась громкость
	
	public void changedVolume(int newVolume)
	{
		// Each change cancels the pending reset and starts a new 5000 ms one, so the volume stays
		// shown until 5 s after the last change.
		csvShowVolume=true;
		repaint(csvTimersArea.x, csvTimersArea.y+csvTranslate, csvTimersArea.width, csvTimersArea.height);
		if(csvVolumeTimer!=null)
		{
			csvVolumeTimer.cancel();
			csvVolumeTimer=null;
		}
		csvVolumeTimer=new Timer();
		csvVolumeTimer.schedule(new VolumeResetTask(this), 5000);
	}
	
// плеер запущен
	
	public void playerStarted()
	{
	}
	
// плеер остановлен
	
	public void playerStopped()
	{
	}
	
// текуща€ композици€
	
	public void playerParams(String[] newParams)
	{
		// A null array is ignored; elements 0, 1 and 2 become artist, song and album.
		if(newParams!=null)
		{
			sStrings=newParams;
			setLineStrings(sStrings[0], sStrings[1], sStrings[2]);
		}
	}
	
// песня закончилась или произошла ошибка
	
	public void songEndedOrErrored()
	{
		// searchNextSong applies repeat and shuffle at the end of the list, or stops playback.
		cppPlayer.searchNextSong();
	}
	
// позиция ускоренной перемотки

	public void syncSongSecsLost(int secs)
	{
		// The seconds value is ignored; only the strip is redrawn.
		changedTime();
	}
	
// проверить, спр€тано ли главное меню
	
	public boolean isHiddenByMenu()
	{
		return(csvHidden);
	}
	
// вернуть ширину строки
	
	public int getStringWidth()
	{
		// Leaves a 2 px margin on each side.
		return(getWidth()-4);
	}
	
// текст изменен

	public void textEdited(String newText, int id)
	{
		// Text must hold a colon with numbers on both sides: "002:30" gives 2 min 30 s. Otherwise
		// the seek is skipped.
		try
		{
			int mins=Integer.parseInt(newText.substring(0, newText.indexOf(':')));
			int secs=Integer.parseInt(newText.substring(newText.indexOf(':')+1));
			cppPlayer.goToTime(mins, secs);
		}catch(NumberFormatException e)
		{
		}catch(IndexOutOfBoundsException e)
		{
		}
		// Refresh restarts whether or not the text parsed; goToTime does nothing without a live
		// player.
		startTimer();
	}
	
// редактирование отменено
	
	public void editAborted(int id)
	{
		startTimer();
	}
}
