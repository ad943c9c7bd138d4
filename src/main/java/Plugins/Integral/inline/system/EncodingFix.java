/*
 * When the language id read during class initialisation is 0x0419, rebuilds a string by mapping
 * each of its default-encoding bytes to one char through decodeByte; otherwise strings pass
 * through unchanged.
 */
package Plugins.Integral.inline.system;

public final class EncodingFix
{
	private static boolean russian = false;

	static {
		russian = LanguageManager.getLcid() == 0x0419; //  Is russian?
	}
	
	public static String fixEncoding(String str) {
		if (!russian) return str;
		byte[] b = str.getBytes();
		char[] c = new char[b.length];
		for (int i = 0; i < b.length; i++) c[i] = decodeByte((int) b[i]);
		return new String(c);
	}

	private static char decodeByte(int b) {
		// Bytes are signed, so -64 becomes 192, which decodeByte maps to char 1040; values below
		// 0x80 stay as they are.
		if (b < 0) b += 256;
		char c = (char) b;
		if (c < 0x80) return c;
		if (b == 168) return (char) 1025;
		else if (b == 184) return (char) 1105;
		else if (b >= 192 && b <= 255) return (char) (b + 1040 - 192);
		else return c;
	}
}
