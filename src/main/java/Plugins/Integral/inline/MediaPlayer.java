package Plugins.Integral.inline;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.MetaDataControl;
import javax.microedition.media.control.VolumeControl;

import Plugins.Integral.inline.filesystem.FileAccess;
import Plugins.Integral.inline.filesystem.FileAccessFactory;
import Plugins.Integral.inline.system.AppContext;
import Plugins.Integral.inline.system.DebugLog;
import Plugins.Integral.inline.system.EncodingFix;
import Plugins.Integral.inline.ui.BaseCanvas;
import Plugins.Integral.inline.ui.IntroScreen;
import Plugins.Integral.inline.ui.WrappedTextForm;
import Plugins.Integral.inline.ui.widgets.ClockWidget;
import Plugins.Integral.inline.ui.widgets.Label;
import Plugins.Integral.inline.ui.widgets.ListWidget;
import Plugins.Integral.inline.ui.widgets.ProgressBar;
import Plugins.Integral.inline.ui.widgets.ZoomEffect;
import Plugins.Integral.inline.ui.items.Item;
import Plugins.Integral.inline.ui.items.LabelItem;
import Plugins.Integral.inline.ui.layout.LayoutGroup;

import dorvitra.midlet.MIDlet;

/**
 * Application controller object.
 */
public final class MediaPlayer extends BaseCanvas implements PlayerListener {

    /**
     * The player object if playing otherwise null.
     */
    private Player player;

    /**
     * The file and the stream that a MIDI player reads, open until the player is closed.
     */
    private FileAccess midiFile;
    private InputStream midiStream;

    /**
     * Reference to playlist displayable.
     */
    private ListWidget trackList;

    /**
     * Reference to song display.
     */
    private Label titleLabel;

    /**
     * Reference to seek bar.
     */
    private ZoomEffect seekBar;

    /**
     * Label showing the remaining time.
     */
    private Label timeLabel;

    /**
     * Shows the player state.
     */
    private ZoomEffect statusView;

    /**
     * Reference to progress gauge.
     */
    private ProgressBar progressGauge;

    /**
     * label for volume display.
     */
    private Label volumeLabel;

    /**
     * playback timer.
     */
    private Timer playTimer;

    /**
     * Indicates playlist is currently loaded.
     */
    private boolean playlistLoaded;

    /**
     * Entry that is currently playing/paused.
     */
    private PlaylistEntry currentTrack;

    /**
     * Position at which the track started playing (used to restart the track
     * when it is selected again).
     */
    private long trackStartTime;

    /**
     * Next track command.
     */
    private LabelItem nextCommand;

    /**
     * Prev track command.
     */
    private LabelItem prevCommand;

    /**
     * Reset marks command.
     */
    private LabelItem resetCommand;

    /**
     * File name currently loaded.
     */
    private String currentFileName;

    /**
     * Toggle repeat command.
     */
    private ClockWidget repeatToggle;

    /**
     * True if player was paused.
     */
    private boolean paused;

    /**
     * Index to resume.
     */
    private int resumeIndex;

    /**
     * Index of the track stopped with the 0 key.
     */
    private int selectedIndex;

    /**
     * Info screen reference.
     */
    private TrackInfoScreen infoScreen;

    /**
     * Reference to the metadata fetched from media.
     */
    private Hashtable metadata;

    /**
     * Flash timer.
     */
    private Timer flashTimer;

    /**
     * True until the first playlist load has finished.
     */
    private boolean firstRun = true;

    /**
     * Constructor.
     * 
     * @param midlet
     *            midlet to use
     */
    public MediaPlayer(final MIDlet midlet) {
        setFullScreenMode(true);
        // AppContext must be started before buildUi, because buildMenu reads its strings through
        // AppContext.getString.
        AppContext.start(midlet);
        buildUi();
        // Runs after buildUi, so the color editor is created on a canvas whose widgets already
        // exist.
        checkFirstRun();
        // The playlist is not loaded here; start2 loads it later through reloadTracks(false).
        playlistLoaded = false;
        AppContext.show(this);
    }

    /**
     * Builds ui.
     */
    private void buildUi() {

        // song title
        LayoutGroup localLayout = getLayouts().addGroup(3);
        titleLabel = new Label(this, "");
        titleLabel.setIdleEnabled(true);
        titleLabel.setBordered(true);
        addItemTo(titleLabel, localLayout);

        // status row
        localLayout = getLayouts().addGroup(4);

        seekBar = new ZoomEffect(this);
        seekBar.roundToPercent(6);
        seekBar.setBordered(true);
        final int height = seekBar.getTextHeight();
        addItemAt(seekBar, localLayout, height, 0);

        volumeLabel = new Label(this, "");
        volumeLabel.setBordered(true);
        volumeLabel.setAlignMode(1);
        addItemTo(volumeLabel, localLayout);

        // repeat
        repeatToggle = new ClockWidget(this);
        repeatToggle.setBordered(true);
        addItemTo(repeatToggle, localLayout);

        timeLabel = new Label(this, null);
        timeLabel.setBordered(true);
        timeLabel.setAlignMode(1);
        addItemTo(timeLabel, localLayout);

        statusView = new ZoomEffect(this);
        statusView.setBordered(true);
        statusView.roundToPercent(1);
        addItemAt(statusView, localLayout, statusView.getTextHeight(), 0);

        // progress bar
        localLayout = getLayouts().addGroup(4);
        progressGauge = new ProgressBar(this);
        addItemAt(progressGauge, localLayout, 0, 3);

        // playlist
        localLayout = getLayouts().addGroup(5);
        trackList = new ListWidget(this);
        trackList.setIdleEnabled(true);
        addItemTo(trackList, localLayout);
        setCurrentItem(trackList);

        buildMenu();
    }
    /**
     * Check for first run and start to modify a color theme.
     */
    private void checkFirstRun() {
        final int canvasback = AppContext.getInt("CanvasBack", -1);
        // A missing "CanvasBack" setting (default -1) counts as the first run and loads a random
        // color preset.
        if (canvasback == -1) {
            ColorEditorScreen edit = new ColorEditorScreen(this);
            edit.loadRandomPreset();
        }

    }

    /**
     * Sets the items of the playlist.
     * @param items the playlist entries, ignored if null.
     */
    private void setPlaylist(final Vector items) {
        // A null list is ignored and playlistLoaded keeps its old value.
        if (trackList != null) {
            if (items != null) {
                trackList.setItems(items);
                playlistLoaded = true;
            }
        }
    }

    /**
     * Builds the MenuScreen.
     */
    private void buildMenu() {
        final Vector items = new Vector();

        nextCommand = new LabelItem(AppContext.getString(513));
        prevCommand = new LabelItem(AppContext.getString(514));
        resetCommand = new LabelItem(AppContext.getString(515));

        items.addElement(nextCommand);
        items.addElement(prevCommand);
        items.addElement(resetCommand);

        setItemsWithMenu(items, -21, 0x24);
    }

    /**
     * Handles the player keys.
     * @param keyCode the pressed key
     * @return always false
     */
    protected final boolean handleKey(final int keyCode) {

        // key 0
        if (keyCode == KEY_NUM0) {

            if (player != null) {
                // what if it was deletion??
                selectedIndex = trackList.getItems().indexOf(currentTrack);
                // State 4 keeps the remaining time visible, because stopPlayer only clears the
                // time label for other states.
                stopPlayer(4);
                trackList.repaintArea();
            } else {
                playSelected();
            }
        }

        // key #
        if ((keyCode == KEY_POUND) || (keyCode == -100)) {
            changeVolume(1);
        }
        // key *
        if ((keyCode == KEY_STAR) || (keyCode == -101)) {
            changeVolume(-1);
        }
        // key 4
        if (keyCode == KEY_NUM4) {
            seekRelative(-1);
        }
        // key 6
        if ((keyCode == KEY_NUM6) || (keyCode == -102)) {
            seekRelative(1);
        }

        // key 8
        if (keyCode == KEY_NUM8) {
            if (currentTrack != null) {
                // Marking the current track with -1 makes playFromTrack skip it, so key 8 moves on
                // to the next unplayed track.
                currentTrack.setPosition(-1);
            }
            playFromTrack(currentTrack);
        }
        // key 1
        if (keyCode == KEY_NUM1) {
            removeCurrent();
        }
        // show metadata
        if (keyCode == KEY_NUM9) {
            showMetadata();
        }
        // go to the end - 3 seconds
        if (keyCode == KEY_NUM7) {
            if (player != null) {
                // Times are in microseconds, so 3 * 1000 * 1000 is 3 seconds before the end.
                seekTo(player.getDuration() - (3 * 1000 * 1000));
            }
        }
        // Main menu.
        if ((keyCode == -23) || (keyCode == KEY_NUM3)) {
            MainMenuScreen menu = new MainMenuScreen(this);
            menu.show();
        }
        return false;
    }

    /**
     * Restarts the flash and schedules the next one.
     */
    public final void restartFlash() {
        super.restartFlash();
        scheduleFlash();
    }

    /**
     * Load the playlist from storage, creates the new playlist.builder
     * instance.
     * @param force reload even if already loaded.
     */
    public final void reloadTracks(final boolean force) {
        // The playlist is built only once unless a reload is forced.
        if (playlistLoaded == false || force) {
            try {
                PlaylistBuilder sub = new PlaylistBuilder(this, -1422514475);
                IntroScreen info = new IntroScreen(sub);

                sub.setCallback(info);
                info.setTopText(AppContext.getString(0));
                info.setBottomText(AppContext.getString(256));
                info.setTimeout(-320918735);

                Vector items = trackList.getItems();
                if (items != null) {
                    if (items.size() > 0) {
                        // Saves the last track and stops playback before the builder takes over
                        // the existing entries.
                        saveLastTrack();
                        stopPlayback();
                        sub.setFoundFiles(items);
                    }
                }
                info.showScreen(this);
            } catch (Exception e) {
                DebugLog.log("GetPL: " + e);
            }
        }
    }

    /**
     * Handles selected tracks, finished intro screens and menu commands.
     * @param result the reported object
     */
    public final void onResult(final Object result) {

        super.onResult(result);

        if (result instanceof PlaylistEntry) {
            PlaylistEntry entry = (PlaylistEntry) result;
            // Choosing the playing track again within 20 s (20,000,000 µs) of where it started
            // restarts it from 0; otherwise the entry is played anew.
            if ((player != null) && (currentTrack != null)
                    && (entry == currentTrack)
                    && (currentTrack.getPosition() - trackStartTime
                            < (20 * 1000 * 1000))) {
                seekTo(0);
            } else {
                playTrack(entry);
                trackList.repaintArea();
            }
        }

        // playlist loaded or shutdown requested
        if (result instanceof IntroScreen) {
            IntroScreen info = (IntroScreen) result;
            // This id is set in reloadTracks; the other id is set in refreshList.
            if (info.getTimeout() == -320918735) {
                restoreLast((PlaylistBuilder) info.getThread());
                // Autostart applies only to the first load, because firstRun is cleared
                // afterwards.
                if ((firstRun) && (AppContext.getInt("autostart", 0) == 1)) {
                	playFromTrack(null);
                }
                firstRun = false;
            } else if (info.getTimeout() == 1404065084) {
                AppContext.exit();
            }
        }

        // some command called.
        if (result instanceof LabelItem) {
            if (result == nextCommand) {
                // Next sets the marked (or selected) entries to position 0, prev sets them to -1
                // so they are skipped, and reset sets every entry to 0.
                applyMarks(1, 0);
                repaint();
            } else if (result == prevCommand) {
                applyMarks(1, -1);
                repaint();
            } else if (result == resetCommand) {
                applyMarks(0, 0);
                repaint();
            }
        }
    }

    /**
     * Searches last played in the current lib.
     * restores position.
     * @param thread a builder
     */
    private void restoreLast(final PlaylistBuilder thread) {
        Vector found = thread.getFoundFiles();
        setPlaylist(found);
        String last = (String) AppContext.getSetting("lastfn");
        if (last != null) {
            if (found != null) {
                for (int i = 0; i < found.size(); i++) {
                    if (found.elementAt(i) instanceof PlaylistEntry) {
                        PlaylistEntry one = (PlaylistEntry) found.elementAt(i);
                        // Only an exact path match counts, and the first match ends the search.
                        if (one.getPath().compareTo(last) == 0) {
                            trackList.roundToPercent(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Stops playback.
     */
    public final void stopPlayback() {
        stopPlayer(1);
    }

    /**
     * Stops the player and resets the playback widgets.
     * @param state the state to show
     */
    private void stopPlayer(final int state) {
        System.err.println("==== OnStopS");

        try {
            // Only a realized or later player is stopped and closed; in that case currentTrack is
            // also cleared.
            if ((player != null) && (player.getState() != Player.UNREALIZED)
                    && (player.getState() != Player.CLOSED)) {
                player.stop();
                player.deallocate();
                player.close();
                closeMidiFile();
                player = null;
                if (currentTrack != null) {
                    currentTrack.setHighlighted(false);
                    currentTrack = null;
                }
            }
            notifyState(state);

            // State 4 (pause, or the key 0 stop) keeps the last remaining time on screen.
            if (state != 4) {
                timeLabel.setText((String) null);
            }
            progressGauge.roundToPercent(0);

            playTimer = cancelTimer(playTimer);
        } catch (Exception e) {
            DebugLog.log("onStop() failed:" + e.getMessage());
        }
        System.gc();
        updateInfo();

        System.err.println("==== OnStopF");
    }

    /**
     * Creates and starts specific track.
     * 
     * @param entry
     *            the entry to play
     * @return true if the playback started
     */
    private boolean playTrack(final PlaylistEntry entry) {
        System.err.println("==== OnPlayS");
        boolean result = false;
        String fileName = entry.getPath();
        // Non-MIDI files are opened by URL; MIDI files are read through a FileAccess stream
        // instead.
        String sourceName = "file:/" + fileName;
        try {

            System.gc();
            // Any previous player is released before a new one is created.
            stopPlayer(23);
            serviceRepaints();

            player = null;
            int count = 0;
            int attempts = 15;
            while (true) {
                try {
                    if (fileName.toLowerCase().endsWith(".mid")) {
                        midiFile = FileAccessFactory.createInstance();
                        midiFile.open(fileName, Connector.READ);
                        midiStream = midiFile.openInputStream();
                        player = Manager.createPlayer(midiStream, "audio/midi");
                    } else {
                        player = Manager.createPlayer(sourceName);
                    }
                    player.realize();
                    player.prefetch();

                    break;
                } catch (Exception e) {
                    // Only "prefetch failed" errors are retried, up to 14 times with a 1.5 s pause
                    // each, and each retry closes and rebuilds the player.
                    if (e.toString().indexOf("prefetch failed") >= 0) {
                        if (++count < attempts) {
                            DebugLog.log("jpl_prefetch_error_sleep");
                            serviceRepaints();
                            Thread.currentThread().sleep(1500);
                            player.deallocate();
                            player.close();
                            closeMidiFile();
                            player = null;
                        } else {
                            serviceRepaints();
                            DebugLog.log("Giving up...");
                            // A last prefetch on the same player; if it throws, the outer catch
                            // clears player and currentTrack and returns false.
                            player.prefetch();
                            break;
                        }
                    } else {
                        serviceRepaints();
                        // Any other error goes straight to the outer catch.
                        throw e;
                    }

                }
            }

            updateInfo();
            applyVolume();
            // Seeks after prefetch and before start; a position of -1 is ignored by seekTo.
            seekTo(entry.getPosition());
            currentTrack = entry;
            currentTrack.setHighlighted(true);
            // Kept for the 20-second restart rule in onResult.
            trackStartTime = entry.getPosition();

            // The listener is added before start, so END_OF_MEDIA from this player reaches
            // playerUpdate.
            player.addPlayerListener(this);
            player.start();
            notifyState(3);
            // Ticks every 1000 ms; timerTick then refreshes the time display.
            playTimer = scheduleRepeating(playTimer,
                    -1979776633, 0, 1000, null);
            currentFileName = fileName;
            result = true;

        } catch (Exception e) {
            DebugLog.log(
                    "createPlayer failed:" + e.getMessage() + ", file=" + sourceName);
            currentTrack = null;
            player = null;
            closeMidiFile();
        }
        System.err.println("==== OnPlayF");
        return result;
    }

    /**
     * Closes the stream and the file of the MIDI player, if one was opened.
     */
    private void closeMidiFile() {
        try {
            if (midiStream != null) {
                midiStream.close();
            }
        } catch (Exception e) {
        }
        if (midiFile != null) {
            midiFile.close();
        }
        midiStream = null;
        midiFile = null;
    }

    /**
     * Sets state in the widgets and the infoScreen.
     * 
     * @param state the state
     */
    private void notifyState(final int state) {
        statusView.roundToPercent(state);
        if (infoScreen != null) {
            infoScreen.setProgress(state);
        }
    }

    /**
     * Fetches metadata from the player
     * and updates UI elements.
     */
    private void updateInfo() {

        String title = "";
        metadata = null;

        // Always a new table, so with no player it stays empty and showMetadata shows nothing.
        metadata = new Hashtable();

        if (player != null) {
            try {

                MetaDataControl meta = (MetaDataControl) player
                        .getControl("MetaDataControl");

                // initialize metadata with default values
                metadata.put("title", "?");
                // Defaults make the title read "? - ?" when the media gives no author or title.
                metadata.put("author", "?");

                if (meta != null) {
                    String[] keys = meta.getKeys();

                    for (int i = 0; i < keys.length; i++) {
                        String value = meta.getKeyValue(keys[i]).trim();

                        int bon = value.indexOf((char) 0);

                        // Cuts the value at the first NUL character; a NUL at index 0 leaves the
                        // value unchanged.
                        if (bon > 0) {
                            value = value.substring(0, bon).trim();
                        }

                        value = EncodingFix.fixEncoding(value);
                        metadata.put(keys[i], value);
                    }
                }

                // for the main display
                title = metadata.get("author") + " - " + metadata.get("title");
            } catch (Exception e) {
                DebugLog.log("processInfo failed:" + e);
            }
        }

        // update the UI

        titleLabel.setText(title);
        titleLabel.repaintArea();

        if (infoScreen != null) {
            infoScreen.setTrackInfo(metadata);
        }
    }

    /**
     * Sets volume and volume label.
     */
    private void applyVolume() {
        // 70 is used when no volume has been stored.
        int volume = AppContext.getInt("volume", 70);

        if (player != null) {
            try {
                VolumeControl volControl = (VolumeControl) player
                        .getControl("VolumeControl");

                if (volControl != null) {
                    volControl.setMute(false);
                    volControl.setLevel(volume);
                }
            } catch (Exception e) {
                DebugLog.log("processVolume failed:" + e);
            }
        }

        // The label shows the stored volume even when no player exists.
        volumeLabel.setText(new Integer(volume).toString() + "%");
    }

    /**
     * Seeks to a new position of a player.
     * 
     * @param position
     *            new player position in microseconds, -1 is ignored
     */
    private void seekTo(final long position) {
        if (player != null) {
            try {
                if (position != -1) {
                    player.setMediaTime(position);
                }
            } catch (Exception e) {
                DebugLog.log(
                        "setTrackPosition failed:" + e);
            }
        }
    }

    /**
     * Changes player volume by 10%.
     * 
     * @param plus
     *            1 to increase by 10%, -1 to decrease by 10%
     */
    private void changeVolume(final int plus) {
        int volume = AppContext.getInt("volume", 70);
        // Steps of 10 clamped to 0..100, e.g. 95 + 10 = 105 is stored as 100.
        volume = volume + plus * 10;
        if (volume < 0) {
            volume = 0;
        }
        if (volume > 100) {
            volume = 100;
        }
        AppContext.putInt("volume", volume);
        applyVolume();
    }

    /**
     * Jumps forward or back by the configured step, a percentage of the
     * whole playback or a number of seconds.
     * 
     * @param plus
     *            1 to jump forward, -1 to jump back
     */
    private void seekRelative(final long plus) {
        if (player != null) {
            long current = player.getMediaTime();
            long whole = player.getDuration();
            int max = AppContext.getInt("fwdstep", 5);
            long delta = 0;
            // Below 100, fwdstep is a percentage of the duration (default 5 means 5%); from 100 up
            // it means seconds above 100, e.g. 105 gives 5 s = 5,000,000 µs.
            if (max < 100) {
                delta = max * whole / 100;
            } else {
                delta = (max - 100) * 1000 * 1000;
            }
            long targetPosition = current + plus * delta;
            if (targetPosition > whole) {
                // A target past the end lands 1000 µs (1 ms) before the end.
                targetPosition = whole - 1 * 1000;
            }
            if (targetPosition < 0) {
                targetPosition = 0;
            }
            seekTo(targetPosition);
        }
    }

    /**
     * Handles the playback, resume and flash timers.
     * 
     * @param eventId
     *            the timer id
     * @param interval
     *            the timer delay
     * @param data
     *            the timer data
     */
    public final void timerTick(final int eventId, final long interval,
            final Object data) {
        super.timerTick(eventId, interval, data);
        // The playback and resume ticks are acted on only when interval is below 300; the flash
        // tick needs an interval below 1000 and a shown canvas.
        boolean onTime = interval < 300;
        if (eventId == -1979776633) {
            // update info.
            if ((player != null) && onTime) {
                updateTimeDisplay();
            }
        } else if (eventId == -1979776360) {
            // resume the paused track.
            if (onTime) {
                if ((player == null) && paused) {
                    resumeTrack();
                }
            }
        } else if (eventId == -277657855) {
            if (interval < 1000) {
                if (isShown()) {
                    showInfo(false);
                }
            }
        }
    }

    /**
     * Updates the remaining time, the progress gauge and the stored track
     * position.
     */
    private void updateTimeDisplay() {
        long currentTime = player.getMediaTime();
        long wholeTime = player.getDuration();
        // Remaining whole seconds, e.g. 200 s duration at 75.5 s gives 124 s, shown as "02:04".
        int seconds = (int) ((wholeTime - currentTime) / 1000 / 1000);

        int minutes = seconds / 60;
        seconds = seconds % 60;

        String info = new Integer(minutes).toString();
        if (info.length() == 1) {
            info = "0" + info;
        }
        String sec = new Integer(seconds).toString();
        if (sec.length() == 1) {
            sec = "0" + sec;
        }
        info = info + ":" + sec;

        timeLabel.setText(info);
        // Played share as a percentage, e.g. 50 s of 200 s gives 25.
        progressGauge.roundToPercent((int) (100 * currentTime / wholeTime));

        // update tracklist and remember last position for the current entry.
        if (currentTrack != null) {
            long old = currentTrack.getPosition();
            currentTrack.setPosition(currentTime);
            // The list is repainted only when the stored position moves away from 0 or -1, not on
            // every tick.
            if ((old == 0) || (old == -1)) {
                if (currentTime != 0) {
                    trackList.repaintArea();
                }
            }
        }
    }

    /**
     * Updates trackList on end of media reached.
     * 
     * @see PlayerListener#playerUpdate(Player, String, Object)
     * 
     */
    public final void playerUpdate(final Player p, final String event,
            final Object eventData) {
        if (player != null) {
            if (p == player) {
                if (event.compareTo(PlayerListener.END_OF_MEDIA) == 0) {
                    PlaylistEntry oldTrack = currentTrack;
                    if (currentTrack != null) {
                        // The finished track is marked -1 so that playFromTrack continues after it
                        // instead of replaying it.
                        currentTrack.setPosition(-1);
                        trackList.repaintArea();
                    }
                    stopPlayback();
                    // stopPlayback clears currentTrack only for a realized player, so it is
                    // cleared here as well.
                    currentTrack = null;
                    playFromTrack(oldTrack);
                }
            }
        }
    }

    /**
     * Scans for something unplayed.
     * 
     * @param from
     *            track to start processing from
     */
    private void playFromTrack(final PlaylistEntry from) {
        PlaylistEntry track;
        Vector list = trackList.getItems();
        int fromIndex = -1;
        if (from != null) {
            fromIndex = list.indexOf(from);
        }
        // With no usable start entry, the search starts at the list selection.
        if (fromIndex == -1) {
            fromIndex = trackList.getSelectedIndex();
        }
        int viableIndex = -1;

        Vector viable;
        boolean found;
        while (true) {
            viable = new Vector();
            found = false;
            for (int k = 0; k < list.size(); k++) {
                track = (PlaylistEntry) list.elementAt(k);
                // On the first pass, viableIndex becomes the position in viable of the first
                // unplayed entry at or after fromIndex. On later passes it is kept, so once a
                // failed track drops out, that slot holds the next entry.
                if ((viableIndex == -1) && (fromIndex == k)) {
                    found = true;
                }
                if (track.getPosition() != -1) {
                    viable.addElement(track);
                    if (found) {
                        found = false;
                        viableIndex = viable.size() - 1;
                    }
                }
            }
            // found all elements
            if (viable.size() == 0) {
                DebugLog.log("All played, loop stopped");
                break;
            }

            if (AppContext.getInt("shuffle", 0) == 1) {
                // shuffle - pick a random track
                viableIndex = (new Random().nextInt()) & 0xfffff;
                viableIndex = viableIndex % viable.size();
            } else if ((viableIndex < 0) || (viableIndex >= viable.size())) {
                // circulate if reached end
                viableIndex = 0;
            }

            track = (PlaylistEntry) viable.elementAt(viableIndex);
            if (track.getPosition() == -1) {
                continue;
            }
            if (playTrack(track)) {
                break;
            }
            // A track that failed to start is marked -1, so each pass shrinks viable and the loop
            // ends.
            track.setPosition(-1);
            trackList.repaintArea();
        }
        trackList.repaintArea();

    }

    /**
     * Applies 'play next' or 'play prev setting to the CURRENTLY OPENED LIB/.
     * 
     * @param relative
     *            1 for the marked or selected entries, 0 for all entries
     * @param position
     *            the position to set
     */
    private void applyMarks(final int relative, final int position) {
        Vector items = new Vector();
        // Marked entries get the position and lose their mark; if none is marked, the selected
        // entry is used alone.
        if (relative == 1) {
            // prio - marked
            for (int i = 0; i < (trackList.getItems().size()); i++) {
                PlaylistEntry entry = (PlaylistEntry) trackList.getItems()
                        .elementAt(i);
                if (entry.isSelected()) {
                    items.addElement(entry);
                    entry.toggleSelected();
                }
            }
            if (items.size() == 0) {
                items.addElement(trackList.getSelectedItem());
            }
        } else {
            // The list's own vector, so every entry is set.
            items = trackList.getItems();
        }
        for (int i = 0; i < items.size(); i++) {
            PlaylistEntry entry = (PlaylistEntry) items.elementAt(i);
            entry.setPosition(position);
        }
        trackList.repaintArea();
    }

    /**
     * Save the relative path to the AppContext.
     */
    private void saveLastTrack() {
        String last = null;

        // Preference order is the playing track, then the last played file, then the selected
        // entry.
        if (currentTrack != null) {
            last = currentTrack.getPath();
        } else if (currentFileName != null) {
            last = currentFileName;
        } else {
            PlaylistEntry selected = null;
            Item item = trackList.getSelectedItem();
            if (item != null) {
                if (item instanceof PlaylistEntry) {
                    selected = (PlaylistEntry) item;
                    last = selected.getPath();
                }
            }
        }
        if (last != null) {
            AppContext.putSetting("lastfn", last);
        }
    }

    /**
     * Returns the path of the file being played.
     * 
     * @return file name or null if nothing was played
     */
    public final String getCurrentFile() {
        return currentFileName;
    }

    /**
     * Saves the state and shows the intro screen; the application exits when
     * the screen reports back.
     */
    public final void refreshList() {
        // State is saved and playback stopped first, because the screen's result id makes onResult
        // call AppContext.exit.
        saveLastTrack();
        stopPlayback();
        AppContext.save();

        PlaylistBuilder sub = new PlaylistBuilder(this, -2041820320);
        sub.setFoundFiles(trackList.getItems());
        IntroScreen info = new IntroScreen(sub);

        sub.setCallback(info);
        info.setTopText(AppContext.getString(0));
        info.setBottomText(AppContext.getString(257));
        info.setTimeout(1404065084);
        info.showScreen(this);
    }

    /**
     * Resume activity.
     */
    private void resumeTrack() {
        // resumeIndex is set in pause.
        PlaylistEntry entry = (PlaylistEntry) trackList.getItems()
                .elementAt(resumeIndex);
        if (entry != null) {
            playTrack(entry);
        }
        // Cleared even when playTrack fails, so the resume is tried only once.
        paused = false;
    }

    /**
     * Called when the application starts or resumes.
     * Public to satisfy the MIDlet.
     */
    public final void start2() {
        System.err.println("==== StartApp");
        int bgwork = AppContext.getInt("bgwork", 0);

        if (paused) {
            // With bgwork set, the resume runs 800 ms later from the timer tick (only while the
            // player is null and the app is still paused); otherwise it runs at once.
            if (bgwork == 1) {
                scheduleOnce((Timer) null, -1979776360, 800, null);
            } else {
                resumeTrack();
            }
        } else {
            // When nothing was paused, this loads the playlist, at most once unless forced.
            reloadTracks(false);
        }

        if (infoScreen != null) {
            if (getCurrent() == infoScreen) {
                infoScreen.markNotifyPending();
            }

        }
    }

    /**
     * Public to satisfy the MIDlet.
     */
    public final void pause() {
        System.err.println("==== PauseApp");
        if (player != null) {
            // Only set when something was playing, so a pause with no player does not resume
            // anything.
            paused = true;
            resumeIndex = trackList.getItems().indexOf(currentTrack);
            stopPlayer(4);
        }
    }

    /**
     * Playback of the current selected item.
     * if not, then next un-mark track will be played.
     */
    private void playSelected() {
        boolean allOk = false;
        // selectedIndex comes from the key 0 stop and is 0 until then.
        Vector items = trackList.getItems();
        if ((items == null) || (selectedIndex < 0) || (selectedIndex >= items.size())) {
            return;
        }
        PlaylistEntry selected = (PlaylistEntry) items
                .elementAt(selectedIndex);
        if (selected != null) {
            // An entry at -1 is not played directly; playFromTrack looks for the next unplayed one
            // instead.
            if (selected.getPosition() != -1) {
                allOk = playTrack(selected);
            }
            if (!allOk) {
                playFromTrack(selected);
            }
        }
    }

    /**
     * Opens or activates info screen.
     * 
     * @param flash
     *            flash briefly
     */
    public final void showInfo(final boolean flash) {
        cancelFlash();

        if (infoScreen != null) {
            infoScreen = null;
        }

        // A new screen is created every time, seeded with the current state and metadata.
        infoScreen = new TrackInfoScreen(this);
        infoScreen.setProgress(statusView.getFrame());
        infoScreen.setTrackInfo(metadata);
        infoScreen.show();
        if (flash) {
            flashBriefly();
        }
    }

    /**
     * Schedules flash.
     */
    private void scheduleFlash() {
        cancelFlash();
        int seconds = AppContext.getInt("ls_auto", 0);
        int onTime = AppContext.getInt("FlashOff", 30);

        // A value of 0 for either setting turns the flash off; the delay is their sum, e.g. 10 s +
        // 30 s gives 40,000 ms.
        if ((seconds > 0) && (onTime > 0)) { // support for disable.
            flashTimer = scheduleOnce(flashTimer,
                    -277657855, seconds * 1000 + onTime * 1000,
                    null);
        }
    }

    /**
     * Cancels flash timer.
     */
    private void cancelFlash() {
        flashTimer = cancelTimer(flashTimer);
    }

    /**
     * Shows the metadata of the current track.
     */
    private void showMetadata() {
        WrappedTextForm info;
        String fileName = currentFileName + "\n";
        if (metadata == null) {
            return;
        }
        if (metadata.size() == 0) {
            return;
        }

        String[] keys = new String[metadata.size()];
        int i = 0;
        Enumeration e = metadata.keys();
        while (e.hasMoreElements()) {
            keys[i] = (String) e.nextElement();
            i++;
        }
        // Keys are sorted so the listing order does not depend on Hashtable order.
        AppContext.sortStrings(keys);

        for (i = 0; i < keys.length; i++) {
            fileName = fileName +
                    keys[i] + ": " + ((String) metadata.get(keys[i]) + "\n");
        }
        info = new WrappedTextForm(this,
                AppContext.getString(2049), fileName);

        showCanvas(info);
    }

    /**
     * Toggles the mark of the selected track and moves the selection down.
     */
    private void removeCurrent() {
        Item item = trackList.getSelectedItem();
        if (item instanceof PlaylistEntry) {
            PlaylistEntry entry = (PlaylistEntry) item;
            entry.toggleSelected();
            // Moving down after toggling lets repeated key 1 presses work through the list.
            trackList.moveDown();
            trackList.repaintArea();
        }
    }
}
