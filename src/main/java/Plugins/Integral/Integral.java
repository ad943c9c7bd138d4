/*
 * Forwards each lifecycle callback of the MIDlet to one MediaPlayer controller built in the
 * constructor: start or resume, pause and destroy map to start2, pause and stopPlayback.
 */
package Plugins.Integral;

import Plugins.Integral.inline.MediaPlayer;

import javax.microedition.midlet.MIDletStateChangeException;

import dorvitra.midlet.MIDlet;

/**
 * Main MIDlet.
 */
public class Integral extends MIDlet {

    /**
     * controller.
     */
    private MediaPlayer controller;

    /**
     * Constructor.
     */
    public Integral() {
        controller = new MediaPlayer(this);
    }

    /**
     * Starts or resumes the player.
     */
    protected final void startApp() throws MIDletStateChangeException {
        // Resumes a paused track, at once or after a timer, or loads the playlist when nothing was
        // paused.
        controller.start2();
    }

    /**
     * Pauses the player.
     */
    protected final void pauseApp() {
        controller.pause();
    }

    /**
     * Stops the playback.
     */
    protected final void destroyApp(final boolean unconditional) {
        controller.stopPlayback();
    }

}
