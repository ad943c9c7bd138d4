package Plugins.Player;

import Modules.CoreletFileSystem;
import Modules.StringConverter;

import DorlaTo.CoreletState;
import DorlaTo.DisplayListener;

import java.util.Date;
import java.util.Random;
import java.util.Vector;

// плеер
// класс, который управл€ет проигрыванием
//


public final class CurrentPlaylistPlayer
{
	/**
	 * Replaced wholesale by setPlaylist and by reshuffles; null until a non-null playlist is set.
	 */
	private Vector cppPlaylist;				// текущий обрабатываемый плейлист
	/**
	 * -1 means no song chosen yet; playNextSong then starts at element 0 and playPreviousSong at
	 * the last one.
	 */
	private int cppCurrentIndex;			// индекс текущей песни
	private CurrentSongView cppPlayer;		// UI-контрол плеера
	private CurrentSongViewIdle cppPlayerIdle;
	private MajorPlayer cppMajorPlayer;		// сам плеер
	private PSettings cppSettings;			// сами настройки плеера
	private String sPlayingPlaylist;		// им€ проигрываемого плейлиста
	private AudioPlayer cppParent;			// владелец
	
// конструктор

	public CurrentPlaylistPlayer(AudioPlayer parent, PSettings settings)
	{
		cppPlayer=new CurrentSongView(parent, this, settings);
		cppPlayerIdle=new CurrentSongViewIdle(this, settings);
		cppParent=parent;
		cppSettings=settings;
		setPlaylist(" ", null);
	}
	
// задать текущий плйлист

	public void setPlaylist(String name, Vector playlist)
	{
		sPlayingPlaylist=name;
		// Every new playlist starts with no song chosen, even if it holds the same names.
		cppCurrentIndex=-1;
		if(playlist!=null)
		{
			cppPlaylist=StringConverter.vectorToVector(playlist);
			// настройка 2 - перемешивание
			if(cppSettings.getSettingOn(cppSettings.set_Shuffle))
			{
				// shuffle drains the vector it is given, so the field must take the returned
				// vector.
				cppPlaylist=shuffle(cppPlaylist);
			}
		}
	}

// вернуть плейлист

	public Vector getPlaylist()
	{
		return(cppPlaylist);
	}
	
// вернуть им€ плейлиста

	public String getPlaylistName()
	{
		return(sPlayingPlaylist);
	}
	
// получить им€ текущей песни

	public String getCurrentSong()
	{
		// With no song chosen this returns a single space rather than touching the list.
		if(cppCurrentIndex<0)
		{
			return(" ");
		}
		return((String)(cppPlaylist.elementAt(cppCurrentIndex)));
	}
	
// востановить плеер из другого места

	public void restorePlayerUI()
	{
		if(cppPlayer.isHiddenByMenu())
		{
			showPlayerMainUI();
		}
	}
	
// показать интерфейс плеера (с олдскулом)

	public void showPlayerMainUI()
	{
		// настройка 7 - мини-интерфейс на экране ожидания
		if(
			cppSettings.getSettingOn(cppSettings.set_Idle) &&
			(!CoreletState.getIdleIsInWork())
		)
		{
			DisplayListener.setIdle(cppPlayerIdle);
		}
		// Same as: a player exists and the view is either stopped or not on top.
		if(
			(
				isPlayerAlive() &&
				cppPlayer.getIsStopped()
			) ||
			(
				isPlayerAlive() &&
				(!cppPlayer.getIsOnTop())
			)
		)
		{
			cppPlayer.start();
		}
	}
	
// проверить, жив ли плеер

	public boolean isPlayerAlive()
	{
		return(cppMajorPlayer!=null);
	}

// спр€тать плеер

	public void hidePlayerMainUI()
	{
		cppPlayer.stop();
	}
	
// проверить песню на существование

	private boolean checkSong(String name)
	{
		if(!(new CoreletFileSystem(name)).exists())
		{
			return(false);
		}
		return(true);
	}
	
// начать проигрывание песни

	public void startPlaySelectedSong(int index, boolean showme)
	{
		// A missing file leaves the running player untouched; only with showme false does the
		// index move past it and playback go on via playNextSong.
		if(!checkSong((String)(cppPlaylist.elementAt(index))))
		{
			if(!showme)
			{
				cppCurrentIndex=index;
				playNextSong(showme);
			}
			return;
		}
		cppCurrentIndex=index;
		// Only one MajorPlayer may play at a time, so the old one is stopped before the next is
		// built.
		if(cppMajorPlayer!=null)
		{
			cppMajorPlayer.stopPlayerPlay();
			cppMajorPlayer=null;
		}
		cppMajorPlayer=new MajorPlayer((String)(cppPlaylist.elementAt(cppCurrentIndex)), cppSettings);
		// Listeners are attached before preparePlayer and startPlayerPlay, so no callback from
		// those calls can miss the views.
		cppMajorPlayer.setPlayerListener(cppPlayer);
		cppMajorPlayer.setIdleListener(cppPlayerIdle);
		cppMajorPlayer.preparePlayer();
		cppMajorPlayer.startPlayerPlay();
		cppParent.setSongSelected(sPlayingPlaylist, (String)(cppPlaylist.elementAt(cppCurrentIndex)));
		if(showme)
		{
			showPlayerMainUI();
		}
	}
	
// начать проигрывание песни по имени

	public void startPlaySelectedSong(String name, boolean showme)
	{
		// The name must be in the current playlist: indexOf gives -1 otherwise, and elementAt
		// rejects that with an exception.
		startPlaySelectedSong(cppPlaylist.indexOf(name), showme);
	}

// остановить проигрывание

	public void stopPlaying(boolean bRefreshState, boolean bVolControl)
	{
		cppPlayer.stopWithoutCatch();
		if(!bVolControl)
		{
			DisplayListener.stopIdle(cppPlayerIdle);
		}
		if(cppMajorPlayer!=null)
		{
			cppMajorPlayer.stopPlayerPlay();
			cppMajorPlayer=null;
		}
		if(!bRefreshState)
		{
			cppParent.refreshView();
		}
	}

// проиграть следующую песню

	public void playNextSong(boolean showme)
	{
		// Wraps to the first song: with size 3 and index 2 the next is element 0. An empty list
		// makes elementAt throw.
		if((cppCurrentIndex+1)>=cppPlaylist.size())
		{
			startPlaySelectedSong((String)(cppPlaylist.elementAt(0)), showme);
		}else
		{
			startPlaySelectedSong((String)(cppPlaylist.elementAt(cppCurrentIndex+1)), showme);
		}
	}

// проиграть предыдущую песню

	public void playPreviousSong(boolean showme)
	{
		// Wraps to the last song, also when nothing is chosen yet (index -1).
		if((cppCurrentIndex-1)<0)
		{
			startPlaySelectedSong((String)(cppPlaylist.elementAt(cppPlaylist.size()-1)), showme);
		}else
		{
			startPlaySelectedSong((String)(cppPlaylist.elementAt(cppCurrentIndex-1)), showme);
		}
	}
	
// искать следующую по плейлисту

	public void searchNextSong()
	{
		// Reached when a song ends. Past the last song, setting 3 restarts from element 0, with a
		// fresh order if setting 2 is also on; otherwise playback stops.
		if((cppCurrentIndex+1)>=cppPlaylist.size())
		{
			// настройка 3 - повтор, настройка 2 - перемешивание
			if(cppSettings.getSettingOn(cppSettings.set_Repeat) && cppSettings.getSettingOn(cppSettings.set_Shuffle))
			{
				cppPlaylist=shuffle(cppPlaylist);
				playNextSong(false);
			}else if(cppSettings.getSettingOn(cppSettings.set_Repeat) && (!cppSettings.getSettingOn(cppSettings.set_Shuffle)))
			{
				playNextSong(false);
			}else
			{
				// false here means refreshView does run.
				stopPlaying(false, false);
			}
		}else
		{
			playNextSong(false);
		}
	}
	
// пауза и снова включить

	public boolean pauseOrResume()
	{
		// Returns true only when a song was just paused; false after a resume or when there is no
		// player.
		if(!isPlayerAlive())
		{
			return(false);
		}
		if(cppMajorPlayer.isPaused())
		{
			cppMajorPlayer.resumeSong();
			return(false);
		}else
		{
			cppMajorPlayer.pauseSong();
			return(true);
		}
	}
	
// проверить, стоит ли пауза

	public boolean isPaused()
	{
		if(!isPlayerAlive())
		{
			return(false);
		}
		return(cppMajorPlayer.isPaused());
	}

// начать "ускоренную" перемотку

	public void startFR(int direction)
	{
		if(isPlayerAlive())
		{
			cppMajorPlayer.startFast(direction);
		}
	}
	
// остановить "ускоренную" перемотку

	public void stopFR()
	{
		if(isPlayerAlive())
		{
			cppMajorPlayer.stopFast();
		}
	}
	
// проверить, была ли запущена "ускоренна€" перемотка

	public boolean isFRstarted()
	{
		if(isPlayerAlive())
		{
			return(cppMajorPlayer.ifFastStarted());
		}
		return(false);
	}
	
// вернуть продолжительность текущей композиции

	public String getAllTime()
	{
		// With no player the time getters return empty strings and getVolume returns 0.
		if(isPlayerAlive())
		{
			return(cppMajorPlayer.getMaxTime());
		}
		return("");
	}
	
// вернуть им€ текущего времени

	public String getTime()
	{
		if(isPlayerAlive())
		{
			return(cppMajorPlayer.getCurrentTime());
		}
		return("");
	}
	
// вернуть им€ времени, которое осталось до окончани€

	public String getElapcedTime()
	{
		if(isPlayerAlive())
		{
			return(cppMajorPlayer.getElapsedTime());
		}
		return("");
	}

// изменить громкость

	public void changeVolume(int percent)
	{
		if(isPlayerAlive())
		{
			cppMajorPlayer.changeVolume(percent);
		}
	}

// вернуть громкость

	public int getVolume()
	{
		if(isPlayerAlive())
		{
			return(cppMajorPlayer.getVolume());
		}
		return(0);
	}

// промешать вектор

	private Vector shuffle(Vector input)
	{
		// Seeded from the clock, so each shuffle gives a different order.
		Random rnd=new Random(new Date().getTime());
		Vector output=new Vector();
		int iMax=input.size();
		for(int i=0;i<iMax;i++)
		{
			// The single remaining element is added but not removed; the loop's iMax bound ends
			// it. An empty input gives an empty result.
			if(input.size()<=1)
			{
				output.addElement(input.elementAt(0));
			}else
			{
				int rand=rnd.nextInt(input.size());
				output.addElement(input.elementAt(rand));
				input.removeElementAt(rand);
			}
		}
		return(output);
	}

// перемотать на определенное время

	protected void goToTime(int mins, int secs)
	{
		if(isPlayerAlive())
		{
			cppMajorPlayer.goToTime(mins, secs);
		}
	}

// убить прогу

	protected void destroy()
	{
		// true skips refreshView while tearing down.
		stopPlaying(true, false);
		if(cppPlaylist!=null)
		{
			cppPlaylist.removeAllElements();
			cppPlaylist=null;
		}
		cppPlayer.destroy();
		cppPlayer=null;
		cppPlayerIdle.destroy();
		cppPlayerIdle=null;
	}
}
