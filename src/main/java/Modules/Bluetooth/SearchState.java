package Modules.Bluetooth;

import java.util.TimerTask;

/**
 * Таймер поиска устройств Bluetooth
 */

public final class SearchState extends TimerTask 
{
    private int iTimerTurns = 0;    
    private BluetoothManager myParent = null;
    
    /** Main Constructor */
    protected SearchState(BluetoothManager myParent) 
    {
        this.myParent = myParent;
    }
    
    /** Implement the run() method, which will be used by the Timer */
    public void run()
    {
        iTimerTurns += 1;
        // Stops the search and cancels the inquiry once the count reaches 100 runs.
        if (iTimerTurns >= 100)
        {
            myParent.stopSearchTimer(true);
        }
    }
}
