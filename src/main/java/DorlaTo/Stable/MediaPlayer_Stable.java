/*
 * getMediaState asks the player for its state only on non-standard firmware that is not flagged
 * E770; in every other case it returns 0.
 */
package DorlaTo.Stable;

import com.motorola.synerj.svc.auf.MediaPlayer;

public class MediaPlayer_Stable
{
    public static int getState(MediaPlayer player)
    {
        return player.getMediaState();
    }

    public static int getMediaState(MediaPlayer player)
    {
        if (SoftKeys_Stable.NOT_STANDART_VERSION)
        {
            if (SoftKeys_Stable.E770_PLATFORM)
                return 0;
            else
                return getState(player);
        }
        else
            return 0;
    }
}
