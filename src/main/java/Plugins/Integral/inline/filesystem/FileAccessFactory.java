/*
 * Chooses a FileAccess implementation once, during class initialisation, by probing whether each
 * listed platform class can be loaded; the first one that loads decides which implementation is
 * created reflectively. getInstance hands out that one shared object, createInstance builds a
 * fresh object of the same class, and isAvailable reports whether probing found anything.
 */
package Plugins.Integral.inline.filesystem;

public final class FileAccessFactory
{
	private static FileAccess instance;

	private static final String[] implementationNames =
	{
		"javax.microedition.io.file.FileConnection",
	}; 
	
	static {
		instance = null;
		Class clazz = null;
		for (int i=0; i<implementationNames.length && instance == null; i++)
		{
			try {
				// Throws when the platform API is absent, which skips the instantiation for this
				// index and moves on to the next name.
				Class.forName(implementationNames[i]);
				switch (i)
				{
				case 0:
					clazz = Class.forName( "Plugins.Integral.inline.filesystem.b" );
					break;
				default:
					break;
				}
				try
				{
					instance = (FileAccess) clazz.newInstance();
				}
				catch (Exception e)
				{
					System.err.println("Can't instance class");
				}
				
			}
			catch (Exception e)
			{
				// platform API not present, try the next one
			}
		}
		if (instance == null)
		{
			System.err.println("Can't find filesystem access class");
		}
	}

	public static FileAccess getInstance()
	{
		return instance;
	}
	
	public static FileAccess createInstance()
	{
		FileAccess result = null;
		try
		{
			// With no implementation found, the null instance makes this throw inside the try, so
			// null is returned.
			result = (FileAccess) instance.getClass().newInstance();
		}
		catch (Exception e)
		{
			System.err.println("Can't instance clone class");
		}
		return result;
	}
	
	
	public static boolean isAvailable()
	{
		return instance != null ? true : false;
	}
}
