/*
 * Abstract subclass of ResidentMIDlet that declares no members of its own.
 */
package Plugins.JRecorder.com.telecom;

import com.vodafone.midlet.ResidentMIDlet;

public abstract class MotorolaMIDlet extends ResidentMIDlet {
}
