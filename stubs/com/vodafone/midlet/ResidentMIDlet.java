/* Stand-in for the operator's resident MIDlet base class (outside code, not served); nothing of it is called. */
package com.vodafone.midlet;

public abstract class ResidentMIDlet extends javax.microedition.midlet.MIDlet {
}
