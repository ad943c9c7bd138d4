package Plugins.FirmwareChecker;

import UIBase.UINullBase;

/**
 * Invisible plugin: launched, it blinks the status area through StatusThread.
 */
public final class FirmwareChecker extends UINullBase {
    public void destroySelf() {
    }

    public boolean checkSelf() {
        return true;
    }

    public void launch() {
        new StatusThread(this).start();
    }
}
