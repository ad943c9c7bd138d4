/*
 * Detects the firmware once, when the class loads, and publishes the soft key codes and platform
 * flags that the *_Stable wrappers check.
 */
package DorlaTo.Stable;

public class SoftKeys_Stable
{
    public static int LEFT_SOFT_KEY;
    public static int RIGHT_SOFT_KEY;
    public static boolean NOT_STANDART_VERSION;
    public static boolean R452B_PLATFORM;
    public static boolean E770_PLATFORM;

    // soft key codes and platform flags depend on the firmware version
    static
    {
        // If the property is absent, getProperty returns null and startsWith then throws, so class
        // initialization fails.
        String sFirmWare = System.getProperty("device.software.version");//R4527... R452B...
        // Six prefixes select non-standard firmware; R452B_PLATFORM covers R452B, R452D and R452J,
        // and E770_PLATFORM covers only R252211.
        if ((sFirmWare.startsWith("R452F") || sFirmWare.startsWith("R452D") || sFirmWare.startsWith("R452B")|| sFirmWare.startsWith("R4527") || sFirmWare.startsWith("R252211") || sFirmWare.startsWith("R452J")))
        {
            LEFT_SOFT_KEY = -104;
            RIGHT_SOFT_KEY = -103;
            NOT_STANDART_VERSION = true;
            if (sFirmWare.startsWith("R452B") || sFirmWare.startsWith("R452D") || sFirmWare.startsWith("R452J"))
                R452B_PLATFORM = true;
            else R452B_PLATFORM = false;
            if (sFirmWare.startsWith("R252211"))
                E770_PLATFORM = true;
            else E770_PLATFORM = false;
        }
        else
        {
            // Standard firmware leaves both platform flags at their default of false.
            LEFT_SOFT_KEY = 0;
            RIGHT_SOFT_KEY = 1;
            NOT_STANDART_VERSION = false;
        }
        System.out.println("VC SYSTEM: your platform " + sFirmWare);
    }
}
