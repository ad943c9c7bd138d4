/*
 * A list screen that finds audio files and playlist files on phone or flash storage, lets the user
 * browse and build playlists, and passes the chosen list and song to a CurrentPlaylistPlayer. The
 * constructor picks path roots for the platform, then launchParametrs picks the song and playlist
 * directories, scans both and shows the start screen. apCurrentView records which screen is shown,
 * and onCommand acts on the same command differently for each view. Every show* method rebuilds
 * title, soft keys, menu and items, so each view change goes through one of them. Playlists are
 * kept as parallel path and name vectors, plus a cache that pairs each playlist path with its
 * parsed song vector.
 */
package Plugins.Player;

import Modules.CoreletFileSystem;
import Modules.Message.Message;
import Modules.StringConverter;

import UIBase.UIListBase;

import DorlaTo.List.OptionsList.OptionsList;
import DorlaTo.List.OptionsList.OptionsListListener;
import DorlaTo.Stable.SoftKeys_Stable;

import java.util.Vector;

public final class AudioPlayer extends UIListBase implements OptionsListListener
{
	// ============= Constants =============
	// main commands
	private final int apCommand_Exit = 500;
	/**
	 * Command ids are compared with == in onCommand, so each must differ from the others; any id
	 * not matched there falls through to super.onCommand.
	 */
	private final int apCommand_Play = 501;
	private final int apCommand_Back = 502;
	private final int apCommand_Next = -1;
	private final int apCommand_CrPl = 504;
	// menu commands
	private final int apMenuCommand_CrPl = 550;
	private final int apMenuCommand_Opts = 551;
	private final int apMenuCommand_Hide = 552;
	private final int apMenuCommand_DeletePlaylist = 553;
	private final int apMenuCommand_Disk = 554;
	private final int apMenuCommand_Delete_Yes = 555;
	private final int apMenuCommand_Delete_No = 556;
	private final int apMenuCommand_Refresh = 557;
	// current view
	private final int apCurrentView_Songs = 0;
	private final int apCurrentView_Playlists = 1;
	private final int apCurrentView_Current = 2;
	private final int apCurrentView_Stop = 3;
	private final int apCurrentView_Start = 4;
	private final int apCurrentView_CrPl = 5;
	private final int apCurrentView_Playlist = 6;
	
	/**
	 * Set once in the constructor by platform; whether sDisk_B exists decides in launchParametrs
	 * if flash storage is used at all.
	 */
	private final String sDisk_C; // telephon memory 
	private final String sDisk_B; // flash memory

	private final String sList_C; // playlist dir in C disk
	private final String sList_B; // playlist dir in B disk

	private final String sSongFolder = "audio/";
	/**
	 * The upper-case suffix is matched against upper-cased file names when scanning. The
	 * lower-case one names new files, and those still pass the scan because of the case folding.
	 */
	private final String apPlaylistPostfix = ".MVPL";
	private final String apPlaylistPostfixs = ".mvpl";
	
	// ================ Gloabal variables =============
	private Vector vSongsList;
	private Vector vSongsNames;
	private Vector vPlaylistsList;
	private Vector vPlaylistNames;
	/**
	 * Preload cache: vPreloadNm.elementAt(i) is a playlist path and vPreloadPl.elementAt(i) is the
	 * Vector of song paths read from that file.
	 */
	private Vector vPreloadPl;
	private Vector vPreloadNm;
	
	private String sSongListingPath = "";
	private String sPlaylistListingPath = "";
	/**
	 * "AllSongs" while browsing every song, otherwise a playlist file path; compared with the
	 * player's playlist name to decide whether to highlight or reuse what is playing.
	 */
	private String sCurrentPlaylist = "";
	private int apCurrentView;
	
	private CurrentPlaylistPlayer apCurPlPlayer;
	private PSettings apSettings;
	/**
	 * True when sDisk_B existed at the last full start; only then is the disk-change menu entry
	 * added.
	 */
	private boolean bFlashAvaible;

	public AudioPlayer()
	{
		if (SoftKeys_Stable.E770_PLATFORM)
		{
			sDisk_C = "/e/mobile/audio/";
			sDisk_B = "/b/mobile/audio/";
			sList_C = "/e/mobile/audio/Playlist/";
			sList_B = "/b/Corelet/Playlist/";
		}
		else
		{
			sDisk_C = "/c/mobile/audio/";
			sDisk_B = "/b/mobile/audio/";
			sList_C = "/c/mobile/audio/Playlist/";
			sList_B = "/b/Corelet/Playlist/";
		}

		// The cache vectors and settings must exist before launchParametrs runs, because it reads
		// settings, fills the cache and calls apCurPlPlayer.setPlaylist.
		vPreloadPl = new Vector();
		vPreloadNm = new Vector();
		apSettings = new PSettings(this);
		apCurPlPlayer = new CurrentPlaylistPlayer(this, apSettings);
		launchParametrs(true);
	}
	
	/**
	 * A full start re-detects storage, rescans songs and playlists and shows the start screen;
	 * otherwise only songs in the current song directory are rescanned and the all-songs view is
	 * shown.
	 */
	private void launchParametrs(boolean bFullStart)
	{
		sCurrentPlaylist = "";
		
		if (bFullStart)
		{
			// Without a flash root both songs and playlists use phone memory. With one, the song
			// directory follows set_Disk (1 selects flash) while playlists prefer the flash
			// directory.
			if (!new CoreletFileSystem(sDisk_B).exists())
			{
				sSongListingPath = sDisk_C;
				sPlaylistListingPath = sList_C;
				if (!new CoreletFileSystem(sList_C).exists())
					new CoreletFileSystem(sList_C).mkdir();
				bFlashAvaible = false;
			}
			else
			{
				sSongListingPath = ((apSettings.getSettingValue(apSettings.set_Disk) == 1)? sDisk_B : sDisk_C);
				sPlaylistListingPath = sList_B;
				if (!new CoreletFileSystem(sList_B).exists())
					new CoreletFileSystem(sList_B).mkdir();
				// Checked again after mkdir: if the flash playlist directory still is not there,
				// playlists fall back to phone memory.
				if (!new CoreletFileSystem(sList_B).exists())
				{
					sPlaylistListingPath = sList_C;
					if (!new CoreletFileSystem(sList_C).exists())
						new CoreletFileSystem(sList_C).mkdir();
				}
				bFlashAvaible = true;
			}
			loadSongsToList();
			loadPlaylistsToList();
			showStartMenu();
		}
		else
		{
			sCurrentPlaylist = "AllSongs";
			loadSongsToList();
			showSongsMenu();
		}
	}
	
	/**
	 * Entries ending in "/" are treated as subdirectories and recursed into, passing the entry
	 * exactly as list() returned it; every other entry is appended. A null listing adds nothing.
	 */
	private void listAllFolders(String sDirPath, Vector vAnswer)
	{
		String[] sList = new CoreletFileSystem(sDirPath).list();
		if (sList != null)
		{
			for (int i = 0; i < sList.length; i++)
			{
				if (sList[i].endsWith("/"))
					listAllFolders(sList[i], vAnswer);
				else
					vAnswer.addElement(sList[i]);
			}
		}
	}
	
	private void loadSongsToList()
	{
		if (vSongsList != null)
		{
			vSongsList.removeAllElements();
			vSongsList = null;
		}
		vSongsList = new Vector();
		listAllFolders(sSongListingPath, vSongsList);
		// removeElementAt(i--) steps back so the element that shifts into slot i is tested too.
		// Example: [a.mp3, b.txt, c.txt] removes b.txt at i=1, i returns to 1 and c.txt is tested
		// next.
		for (int i = 0; i < vSongsList.size(); i++)
		{
			if (!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("M4A") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MP3") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MP4") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("WAV") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MID") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("MIDI") &&
					!((String)vSongsList.elementAt(i)).toUpperCase().endsWith("AMR"))
				vSongsList.removeElementAt(i--);
		}
		if (apSettings.getSettingOn(apSettings.set_AllSongsByName))
			vSongsList = StringConverter.sortList(vSongsList);

		if (vSongsNames != null)
		{
			vSongsNames.removeAllElements();
			vSongsNames = null;
		}
		vSongsNames = new Vector();
		// Display name is the text between the last '/' and the last '.', e.g.
		// "/c/mobile/audio/rock/Song.mp3" gives "Song".
		for (int i = 0; i < vSongsList.size(); i++)
		{
			vSongsNames.addElement(((String)vSongsList.elementAt(i)).substring(
					((String)vSongsList.elementAt(i)).lastIndexOf('/') + 1,
					((String)vSongsList.elementAt(i)).lastIndexOf('.')));
		}
		// A placeholder name with a null list makes the player's name differ from any real
		// playlist, so the next startSelectedSong installs the freshly scanned list.
		apCurPlPlayer.setPlaylist(" ", null);
	}
	
	/**
	 * Rebuilds playlist paths (only files whose upper-cased name ends in ".MVPL") and names,
	 * empties the cache, then lets preloadLists refill it if that setting is on.
	 */
	private void loadPlaylistsToList()
	{
		if (vPlaylistsList != null)
		{
			vPlaylistsList.removeAllElements();
			vPlaylistsList = null;
		}
		vPlaylistsList = new Vector();
		listAllFolders(sPlaylistListingPath, vPlaylistsList);
		for (int i = 0; i < vPlaylistsList.size(); i++)
		{
			if (!((String)vPlaylistsList.elementAt(i)).toUpperCase().endsWith(apPlaylistPostfix))
				vPlaylistsList.removeElementAt(i--);
		}
		if (vPlaylistNames != null)
		{
			vPlaylistNames.removeAllElements();
			vPlaylistNames = null;
		}
		vPlaylistNames = new Vector();
		for (int i = 0; i < vPlaylistsList.size(); i++)
		{
			vPlaylistNames.addElement(((String)vPlaylistsList.elementAt(i)).substring(
					((String)vPlaylistsList.elementAt(i)).lastIndexOf('/') + 1,
					((String)vPlaylistsList.elementAt(i)).lastIndexOf('.')));
		}
		if(vPreloadPl != null)
		{
			vPreloadPl.removeAllElements();
			vPreloadPl = null;
		}
		vPreloadPl = new Vector();
		if(vPreloadNm != null)
		{
			vPreloadNm.removeAllElements();
			vPreloadNm = null;
		}
		vPreloadNm = new Vector();
		preloadLists();
		
	}
	
	/**
	 * Clears every menu id that any show* method may add, so each view starts from an empty menu;
	 * the delete Yes/No ids belong to the dialog, not the menu.
	 */
	private void removeAllMenuCommands()
	{
		this.removeCommand(apMenuCommand_CrPl);
		this.removeCommand(apMenuCommand_Opts);
		this.removeCommand(apMenuCommand_Hide);
		this.removeCommand(apMenuCommand_DeletePlaylist);
		this.removeCommand(apMenuCommand_Disk);
		this.removeCommand(apMenuCommand_Refresh);
	}

	/**
	 * Item positions shift: 0 is all songs, the playlists item appears only when some exist, and
	 * current song and stop appear only while the player is alive; onCommand maps indices with the
	 * same rules.
	 */
	private void showStartMenu()
	{
		apCurrentView = apCurrentView_Start;
		this.setTitle("AudioPlayer");
		if (apSettings.getSettingOn(apSettings.set_Background))
			setLeftSoftKeyString("Скрыть", apCommand_Exit);
		else
			setLeftSoftKeyString("Выход", apCommand_Exit);
		setRightSoftKeyString("Выбрать", apCommand_Next);
		removeAllMenuCommands();
		this.setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("Меню AudioPlayer");
		this.addMenuCommand("Опции плеера", apMenuCommand_Opts, 0);
		if (bFlashAvaible)
			this.addMenuCommand("Сменить диск", apMenuCommand_Disk, 1);
		this.addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide, 2);
		this.deleteAll();
		this.append("Все песни");
		if (vPlaylistsList.size() > 0)
			this.append("Ваши плейлисты");
		if (apCurPlPlayer.isPlayerAlive())
		{
			this.append("Текущая песня");
			this.append("Остановить плеер");
		}
		this.repaint();
	}
	
	private void showSongsMenu()
	{
		apCurrentView = apCurrentView_Songs;
		this.setTitle("Все песни");
		setLeftSoftKeyString("Назад", apCommand_Back);
		setRightSoftKeyString("Играть", apCommand_Play);
		removeAllMenuCommands();
		this.setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("Меню песен");
		this.addMenuCommand("Создать плейлист", apMenuCommand_CrPl, 0);
		this.addMenuCommand("Опции плеера", apMenuCommand_Opts, 1);
		if (bFlashAvaible)
			this.addMenuCommand("Сменить диск", apMenuCommand_Disk, 2);
		this.addMenuCommand("Обновить список", apMenuCommand_Refresh, 3);
		this.addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide, 4);
		this.deleteAll();
		for (int i = 0; i < vSongsNames.size(); i++)
			this.append((String)vSongsNames.elementAt(i));
		// Highlights the playing song only when the player is running this same list.
		if (apCurPlPlayer.isPlayerAlive() && apCurPlPlayer.getPlaylistName().equals(sCurrentPlaylist))
			this.setCurrentItem(vSongsList.indexOf(apCurPlPlayer.getCurrentSong()));
		this.repaint();
	}

	private void showPlaylistsMenu()
	{
		apCurrentView = apCurrentView_Playlists;
		this.setTitle("Ваши плейлисты");
		setLeftSoftKeyString("Назад", apCommand_Back);
		setRightSoftKeyString("Играть", apCommand_Play);
		removeAllMenuCommands();
		this.setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("Меню плейлистов");
		this.addMenuCommand("Опции плеера", apMenuCommand_Opts, 0);
		if (bFlashAvaible)
			this.addMenuCommand("Сменить диск", apMenuCommand_Disk, 1);
		this.addMenuCommand("Удалить плейлист", apMenuCommand_DeletePlaylist, 2);
		this.addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide, 3);
		this.deleteAll();
		for (int i = 0; i < vPlaylistNames.size(); i++)
			this.append((String)vPlaylistNames.elementAt(i));
		if (apCurPlPlayer.isPlayerAlive() && !apCurPlPlayer.getPlaylistName().equals("AllSongs"))
			this.setCurrentItem(vPlaylistsList.indexOf(apCurPlPlayer.getPlaylistName()));
		this.repaint();
	}
	
	/**
	 * Item 0 is the name field and item 1 a multi-select with one false flag per song; item 2, the
	 * sort choice, exists only when all songs are not already sorted by name. onCommand reads them
	 * back by these indices.
	 */
	private void showCreatePlaylistsMenu()
	{
		apCurrentView = apCurrentView_CrPl;
		this.setTitle("Создание плейлиста");
		setLeftSoftKeyString("Назад", apCommand_Back);
		setRightSoftKeyString("Создать", apCommand_CrPl);
		removeAllMenuCommands();
		this.setKeepMenuSofkeyIcon(false);

		this.deleteAll();
		this.appendEditable("Имя", "", true);
		// Names are joined with '|' and the trailing one cut off, e.g. names A and B give "A|B";
		// with no songs the string stays empty.
		String sp = "";
		for (int i = 0; i < vSongsNames.size(); i++)
		{
			sp += (String)vSongsNames.elementAt(i) + "|";
		}
		if (sp.length() > 0)
			sp = sp.substring(0, sp.length()-1);
		this.appendOptionsList("Песни", OptionsList.getOptionsList(
				this,
				sp,
				new boolean[vSongsList.size()], 
				"Выберите песни"));
		// Radio list starting at option 0, the first ("Да"); onCommand treats selection 0 as
		// "sort".
		if (!apSettings.getSettingOn(apSettings.set_AllSongsByName))
			this.appendOptionsList("Сортировать по имени", OptionsList.getOptionsList(
					this,
					"Да|Нет",
					0, 
					"Сортировать по имени"));
		this.repaint();
	}

	/**
	 * Items are derived from song paths the same way as song names; sName is only the title.
	 */
	private void showPlaylistMenu(String sName, Vector vList)
	{
		apCurrentView = apCurrentView_Playlist;
		this.setTitle(sName);
		setLeftSoftKeyString("Назад", apCommand_Back);
		setRightSoftKeyString("Играть", apCommand_Play);
		removeAllMenuCommands();
		this.setKeepMenuSofkeyIcon(true);
		setMenuCommandsTitle("Меню плейлистов");
		this.addMenuCommand("Опции плеера", apMenuCommand_Opts, 0);
		if (bFlashAvaible)
			this.addMenuCommand("Сменить диск", apMenuCommand_Disk, 1);
		this.addMenuCommand("Скрыть AudioPlayer", apMenuCommand_Hide, 2);
		this.deleteAll();
		for (int i = 0; i < vList.size(); i++)
			this.append(((String)vList.elementAt(i)).substring(
				((String)vList.elementAt(i)).lastIndexOf('/') + 1,
				((String)vList.elementAt(i)).lastIndexOf('.')));
		if (apCurPlPlayer.isPlayerAlive() && apCurPlPlayer.getPlaylistName().equals(sCurrentPlaylist))
			this.setCurrentItem(vList.indexOf(apCurPlPlayer.getCurrentSong()));
		this.repaint();
	}

	public void onCommand(int command)
	{
		if (command == apCommand_Exit)
		{
			if (apSettings.getSettingOn(apSettings.set_Background))
				hideAudioPlayer();
			else
				stop();
		}
		else if (command == apCommand_Play)
		{
			if (apCurrentView == apCurrentView_Songs)
				startSelectedSong(sCurrentPlaylist, vSongsList);
			else if (apCurrentView == apCurrentView_Playlists)
			{
				// On the playlists view Play opens the chosen playlist view and starts it from its
				// first song, or just shows the player if that list is already playing.
				sCurrentPlaylist = (String)vPlaylistsList.elementAt(getCurrentItemIdx());
				showPlaylistMenu((String)vPlaylistNames.elementAt(getCurrentItemIdx()), getPreloadList(sCurrentPlaylist));
				startSelectedPlaylist(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
			}
			else if (apCurrentView == apCurrentView_Playlist)
				startSelectedSong(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
		}
		else if (command == apCommand_Back)
		{
			if (apCurrentView == apCurrentView_CrPl)
				showSongsMenu();
			else if (apCurrentView == apCurrentView_Playlist)
				showPlaylistsMenu();
			else
				showStartMenu();
		}
		else if (command == apMenuCommand_Hide)
		{
			hideAudioPlayer();
		}
		else if (command == apCommand_Next)
		{
			if (apCurrentView == apCurrentView_Start)
			{
				// With playlists present the indices are 0 songs, 1 playlists, 2 current, 3 stop;
				// without, 1 is current and 2 stop. Example: no playlists, player alive, index 2
				// stops playback and redraws.
				switch (getCurrentItemIdx())
				{
					case 0: sCurrentPlaylist = "AllSongs";
						showSongsMenu();
						break;
					case 1: 
						if (vPlaylistsList.size() > 0)
							showPlaylistsMenu();
						else
							apCurPlPlayer.showPlayerMainUI();
						break;
					case 2: 
						if (vPlaylistsList.size() > 0)
							apCurPlPlayer.showPlayerMainUI();
						else
						{
							apCurPlPlayer.stopPlaying(false, false);
							showStartMenu();
						}
						break;
					case 3: 
						apCurPlPlayer.stopPlaying(false, false);
						showStartMenu();
						break;
					default:
						showStartMenu();
						break;
				}
			}
			else if (apCurrentView == apCurrentView_Songs)
				startSelectedSong(sCurrentPlaylist, vSongsList);
			else if (apCurrentView == apCurrentView_Playlists)
			{
				sCurrentPlaylist = (String)vPlaylistsList.elementAt(getCurrentItemIdx());
				showPlaylistMenu((String)vPlaylistNames.elementAt(getCurrentItemIdx()), getPreloadList(sCurrentPlaylist));
			}
			else if (apCurrentView == apCurrentView_Playlist)
				startSelectedSong(sCurrentPlaylist, getPreloadList(sCurrentPlaylist));
			else
				super.onCommand(command);
		}
		else if (command == apMenuCommand_CrPl)
		{
			if (vSongsList.size() > 0)
				showCreatePlaylistsMenu();
		}
		else if (command == apCommand_CrPl)
		{
			// When all songs are already sorted by name the list is in name order, so no extra
			// sort is requested and item 2 is not read.
			String s = getEditableString(0);
			boolean ba[] = getOptionsSelected(1);
			finishCreatePlaylist(s, 
					ba,
					(apSettings.getSettingOn(apSettings.set_AllSongsByName))? false : (getOptionSelected(2) == 0),
					true);
		}
		else if (command == apMenuCommand_Opts)
		{
			apSettings.show();
		}
		else if (command == apMenuCommand_DeletePlaylist)
		{
			// The dialog buttons send the Yes and No ids back through onCommand.
			Message.showMessage(this,
					"Подтверждение", 
					"Удалить плейлист?",
					"Да|Нет",
					new int[]{apMenuCommand_Delete_Yes, apMenuCommand_Delete_No},
					Message.iTimeOutForever,
					12);
		}
		else if (command == apMenuCommand_Delete_Yes)
		{
			Message.hideMessage();
			// Runs while the playlists view is still current, so getCurrentItemIdx still points at
			// the playlist; the file, its cache entry and both parallel vector entries at that
			// index are removed before the view is redrawn.
			new CoreletFileSystem((String)vPlaylistsList.elementAt(getCurrentItemIdx())).delete();
			removePreloadList((String)vPlaylistsList.elementAt(getCurrentItemIdx()));
			vPlaylistsList.removeElementAt(getCurrentItemIdx());
			vPlaylistNames.removeElementAt(getCurrentItemIdx());
			showPlaylistsMenu();
		}
		else if (command == apMenuCommand_Delete_No)
		{
			Message.hideMessage();
		}
		else if (command == apMenuCommand_Disk)
		{
			apSettings.showDisk();
		}
		else if (command == apMenuCommand_Refresh)
		{
			refreshDisk(false);
		}
		else
			super.onCommand(command);
	}

	public void onKeyLongPress(int key)
	{
		// Long press of key code -8 on the playlists view asks to delete the highlighted playlist;
		// a short press of the same key goes back, or exits from the start screen.
		if (key == -8 && apCurrentView == apCurrentView_Playlists)
		{
			onCommand(apMenuCommand_DeletePlaylist);
		}
	}

	public void onKeyShortPress(int key)
	{
		if (key == -8)
		{
			if (apCurrentView == apCurrentView_Start)
				onCommand(apCommand_Exit);
			else
				onCommand(apCommand_Back);
		}
	}

	/**
	 * Rejects an empty name or no selected song, then collects selected paths in vSongsList order,
	 * because the flags were built one per entry of vSongsNames. Saving under an existing name
	 * replaces its cache entry without adding a second list entry.
	 */
	private void finishCreatePlaylist(String name, boolean[] bSelected, boolean bAlphabetical, boolean delayedLoad)
	{
		if (name == null || name.length() < 1)
		{
			Message.showMessage("Ошибка", "Не введено имя", Message.iTimeOutStandart, 2);
			return;
		}
		boolean b = false;
		for (int i = 0; i < bSelected.length; i++)
			if (bSelected[i])
			{
				b = true;
				break;
			}
		if (!b)
		{
			Message.showMessage("Ошибка", "Не выбраны песни", Message.iTimeOutStandart, 2);
			return;
		}
		Vector v = new Vector();
		for (int i = 0; i < vSongsList.size(); i++)
		{
			if (bSelected[i])
				v.addElement(vSongsList.elementAt(i));
		}
		if (bAlphabetical)
			v = StringConverter.sortList(v);
		// Example: "/b/Corelet/Playlist/" + "Road" + ".mvpl" gives
		// "/b/Corelet/Playlist/Road.mvpl", whose upper-cased form ends in ".MVPL" so a rescan
		// keeps it.
		String sName = sPlaylistListingPath + name + apPlaylistPostfixs;
		PlaylistFormatter.finishFormat(sName, name, StringConverter.vectorToStrings(v), delayedLoad);
		removePreloadList(sName);
		if (!vPlaylistsList.contains(sName))
		{
			vPlaylistsList.addElement(sName);
			vPlaylistNames.addElement(name);
		}
		appendPreloadList(sName, v);
		showSongsMenu();
	}

	private void startSelectedSong(String sName, Vector sList)
	{
		// Ignores a highlight outside the list, e.g. an empty list.
		if (getCurrentItemIdx() < 0 || getCurrentItemIdx() >= sList.size())
			return;
		// The player's list is replaced only when it has none or a different name, so picking
		// another song in the same list keeps its queue.
		if (apCurPlPlayer.getPlaylist() == null || !apCurPlPlayer.getPlaylistName().equals(sName))
			apCurPlPlayer.setPlaylist(sName, sList);
		// Choosing the song already playing only reopens the player screen instead of restarting
		// it.
		if (apCurPlPlayer.getCurrentSong().equals((String)sList.elementAt(getCurrentItemIdx())) && apCurPlPlayer.isPlayerAlive())
			apCurPlPlayer.showPlayerMainUI();
		else
			apCurPlPlayer.startPlaySelectedSong((String)sList.elementAt(getCurrentItemIdx()), true);
	}

	private void startSelectedPlaylist(String sName, Vector sList)
	{
		// Restarts from index 0 unless this same list is already loaded and the player is alive.
		if (apCurPlPlayer.getPlaylist() == null || !apCurPlPlayer.getPlaylistName().equals(sName) || !apCurPlPlayer.isPlayerAlive())
		{
			apCurPlPlayer.setPlaylist(sName, sList);
			apCurPlPlayer.startPlaySelectedSong(0, true);
		}
		else
			apCurPlPlayer.showPlayerMainUI();
	}
	
	/**
	 * Only the start screen is redrawn here, since its items depend on whether the player is
	 * alive.
	 */
	protected void refreshView()
	{
		if (apCurrentView == apCurrentView_Start)
			showStartMenu();
	}

	protected void refreshDisk(boolean firstTime)
	{
		// Playback is stopped before reloading so the player does not keep a list from the
		// previous disk.
		apCurPlPlayer.stopPlaying(true, false);
		launchParametrs(firstTime);
	}
	
	/**
	 * Moves the highlight only when the shown list is that playlist; getPreloadList may read the
	 * file if it is not cached.
	 */
	protected void setSongSelected(String playlist, String song)
	{
		if (playlist.equals(sCurrentPlaylist))
		{
			if (apCurrentView == apCurrentView_Songs)
				this.setCurrentItem(vSongsList.indexOf(song));
			else if (apCurrentView == apCurrentView_Playlist)
				this.setCurrentItem(getPreloadList(playlist).indexOf(song));
		}
	}
	
	public void optionSelected(OptionsList oList, int optionsID)
	{
		// Writes the choice into the item at the current index: the selected option name for a
		// radio list, the selected names for a multi-select.
		if (oList.isRadio())
			editEditable(getCurrentItemIdx(), oList.getMyOptionName(oList.getMyOptionSelected()));
		else
			editEditable(getCurrentItemIdx(), oList.getMySelectedOptionsNames());
	}

	public void destroyExtend()
	{
		// Settings are written after the player is destroyed; the vectors are emptied and dropped
		// afterwards.
		apCurPlPlayer.destroy();
		apCurPlPlayer = null;
		apSettings.writeSettins();
		apSettings = null;
		vSongsList.removeAllElements();
		vSongsList = null;
		vPlaylistsList.removeAllElements();
		vPlaylistsList = null;
		vSongsNames.removeAllElements();
		vSongsNames = null;
		vPlaylistNames.removeAllElements();
		vPlaylistNames = null;
		vPreloadPl.removeAllElements();
		vPreloadPl = null;
		vPreloadNm.removeAllElements();
		vPreloadNm = null;
	}

	public void preloadLists()
	{
		// With set_Preload on, every playlist file is read and parsed now; otherwise
		// getPreloadList reads each one on first use.
		if (apSettings.getSettingOn(apSettings.set_Preload))
		{
			for(int i = 0; i < vPlaylistsList.size(); i++)
			{
				appendPreloadList((String)vPlaylistsList.elementAt(i),
						StringConverter.stringsToVector(StringConverter.bytesToStrings(
								new CoreletFileSystem((String)vPlaylistsList.elementAt(i)).read()
							)));
			}
		}
	}
	public Vector getPreloadList(String playlistName)
	{
		// A cache hit returns the stored vector; a miss reads and parses the file and caches it,
		// so later calls with the same path reuse it.
		if(vPreloadNm.contains(playlistName))
		{
			return (Vector)vPreloadPl.elementAt(vPreloadNm.indexOf(playlistName));
		}
		else
		{
			return appendPreloadList(playlistName,
					StringConverter.stringsToVector(StringConverter.bytesToStrings(
							new CoreletFileSystem(playlistName).read()
						)));
		}
	}
	public Vector appendPreloadList(String playlistName, Vector playlist)
	{
		// Appends without checking for an existing entry; callers check contains or remove the old
		// entry first.
		vPreloadPl.addElement(playlist);
		vPreloadNm.addElement(playlistName);
		return playlist;
	}
	public void removePreloadList(String playlistName)
	{
		int idx = vPreloadNm.indexOf(playlistName);
		// playlist may never have been loaded
		if (idx < 0)
			return;
		// Both vectors are trimmed at the same index to keep names paired with their lists.
		vPreloadPl.removeElementAt(idx);
		vPreloadNm.removeElementAt(idx);
	}

	public void launch()
	{
		// Brings back the player UI and leaves background mode when shown again.
		apCurPlPlayer.restorePlayerUI();
		setMyBackgroundMode(false);
	}

	protected void hideAudioPlayer()
	{
		// Background mode is set before stop(), whereas the exit path without the background
		// setting calls stop() alone.
		setMyBackgroundMode(true);
		stop();
	}
}
