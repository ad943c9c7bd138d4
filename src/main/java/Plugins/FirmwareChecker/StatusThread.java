package Plugins.FirmwareChecker;

import DorlaTo.Stable.AreaStatus_Stable;

/**
 * Sets the status area to status 1 for one second, then back to 0.
 */
class StatusThread extends Thread {
    private final FirmwareChecker owner;
    StatusThread(final FirmwareChecker checker){this.owner=checker;}

    public void run() {
        try {
            AreaStatus_Stable.setStatus(1);
            // Status 1 stays for one second; an interruption skips the reset to 0.
            sleep(1000);
            AreaStatus_Stable.setStatus(0);
        } catch (Exception e) {
        }
    }
}
