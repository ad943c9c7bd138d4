package Modules;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public final class StringConverter{

	public static String[] bytesToStrings(byte source[])
	{
		if(source == null){
			return null;
		}else{
			StringBuffer text = new StringBuffer();
			Vector tempArray = new Vector();
			// Bytes are first turned into a String with the platform encoding and then re-encoded,
			// so this relies on the default charset mapping bytes one to one.
			String str = StringConverter.ascii2Utf(new String(source));
			char chars[] = str.toCharArray();
			for(int n = 0; n < chars.length; n++){
				if(chars[n] != '\n'){
					text.append(chars[n]);
				}
				// The last line is emitted even without a trailing newline; a trailing newline
				// produces no extra empty entry, but blank lines in the middle are kept as empty
				// strings.
				if((chars[n] == '\n') || (n == chars.length-1)){
					tempArray.addElement(text.toString().trim());
					text = new StringBuffer();
				}
			}
			return StringConverter.vectorToStrings(tempArray);
		}
	}

	// Maps a Windows-1251 byte to its Unicode character
	public static char byte2Char(int c)
	{
		// Java bytes are signed; adding 256 maps -1 to 255 so the table below sees 0..255.
		if(c < 0) c = 256+c;
		if((char)c == '\n') return (char)c;
		if((char)c == '\r') return (char)c;
		if((char)c == '\t') return (char)c;
		if((char)c < 32) return ' ';
		if((char)c < 128) return (char)c;

		if(c == 168) return 'Ё';
		if(c == 184) return 'ё';
		if(c == 179) return 'і';
		if(c == 178) return 'І';
		if(c == 191) return 'ї';
		if(c == 175) return 'Ї';
		if(c == 186) return 'є';
		if(c == 170) return 'Є';
		    
		if((c < 192) || (c > 255)) return ' ';
		// Offset example: byte 192 plus 848 gives 0x410, the Cyrillic capital A; 255 gives 0x44F.
		return (char)(c+848);
	}

	// Maps a Unicode character to its Windows-1251 byte value
	public static int char2Byte(char c)
	{
		if(c == '\n') return c;
		if(c == '\r') return c;
		if(c == '\t') return c;
		if(c < 32) return 32;
		if(c < 128) return c;

		if(c == 'Ё') return 168;
		if(c == 'ё') return 184;
		if(c == 'і') return 179;
		if(c == 'І') return 178;
		if(c == 'ї') return 191;
		if(c == 'Ї') return 175; 
		if(c == 'є') return 186; 
		if(c == 'Є') return 170; 
    
		if((c < 'А') || (c > 'я')) return 32;
		// Inverse of byte2Char's offset: 0x410 minus 848 gives 192.
		return c-848;
	}

	public static String ascii2Utf(String s)
	{
		try{ 
			String temp = "";
			byte bytes[] = s.getBytes();
			for(int n = 0; n < bytes.length; n++){
				// String concatenation in a loop copies the whole result each step, so cost grows
				// quadratically with length.
				temp = temp+String.valueOf(StringConverter.byte2Char(bytes[n]));
			}
			return temp;
		}catch(Exception e){ return ""; }
	}

	public static String utf2Ascii(String s)
	{
		try{ 
			String temp = "";
			char chars[] = s.toCharArray();
			for(int n = 0; n < chars.length; n++){
				temp = temp+String.valueOf((char)StringConverter.char2Byte(chars[n]));
			}
			return temp;
		}catch(Exception e){ return ""; }
	}

	public static Vector stringsToVector(String val[])
	{
		Vector temp = new Vector();
		for(int n = 0; n < val.length; n++){
			temp.addElement(val[n]);
		}
		return temp;
	}

	public static String stringsToString(String val[])
	{
		String temp = "";
		for(int n = 0; n < val.length; n++){
			temp = temp+val[n]+'\n';
		}
		return temp;
	}

	public static String[] vectorToStrings(Vector source)
	{
		String[] temp = new String[source.size()];
		for(int n = 0; n < source.size(); n++){
			temp[n] = (String)source.elementAt(n);
		}
		return temp;
	}

	public static String vectorToString(Vector source)
	{
		String temp = "";
		for(int n = 0; n < source.size(); n++){
			temp = temp+(String)source.elementAt(n)+'\n';
		}
		return temp;
	}

	public static Vector vectorToVector(Vector source)
	{
		Vector temp = new Vector();
		for(int n = 0; n < source.size(); n++){
			temp.addElement(source.elementAt(n));
		}
		return temp;
	}

	public static String[] getStrings(String source)
	{
		Vector temp = new Vector();
		// Pipe-separated fields; an input with no pipe gives one element, and a trailing pipe
		// gives a final empty string.
		while(source.indexOf('|') >= 0){
			temp.addElement(source.substring(0, source.indexOf('|')));
			source = source.substring(source.indexOf('|')+1);
		}
		temp.addElement(source);
		return StringConverter.vectorToStrings(temp);
	}

	public static int[] getContentPositions(String names[], int hVal, boolean centered)
	{
		int temp[];
		int m = 0;
		// Pairs of x, y per name: x centres the name within hVal when requested, y steps by one
		// font line, e.g. names 0,1,2 at y 0, h, 2h.
		temp = new int[2*names.length];
		for(int n = 0; n != temp.length; n += 2){
			if(centered){
				temp[n+0] = (hVal-Font.getDefaultFont().stringWidth(names[m]))/2;
			}else{
				temp[n+0] = 0;
			}
			temp[n+1] = Font.getDefaultFont().getHeight()*m;
			m++;
		}
		return temp;
	}

	public static String translitStr(String source)
	{
		// Only an empty string or a single space collapse to empty; other whitespace passes
		// through.
		if(source.equals("") || source.equals(" ")) return "";
		// The two arrays must stay the same length and aligned index by index; letters needing
		// more than one Latin character are handled below.
		char rusArray[] = new char[]{ 'А', 'Б', 'В', 'Г', 'Д', 'Е', 'З', 'И', 'Й', 'К', 'Л', 'М', 'Н', 'О', 'П', 'Р', 'С', 'Т', 'У', 'Ф', 'Х', 'Ц', 'Ы', 'Э', 'а', 'б', 'в', 'г', 'д', 'е', 'з', 'и', 'й', 'к', 'л', 'м', 'н', 'о', 'п', 'р', 'с', 'т', 'у', 'ф', 'х', 'ц', 'ы', 'э' };
		char engArray[] = new char[]{ 'A', 'B', 'V', 'G', 'D', 'E', 'Z', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'R', 'S', 'T', 'U', 'F', 'H', 'C', 'Y', 'E', 'a', 'b', 'v', 'g', 'd', 'e', 'z', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'r', 's', 't', 'u', 'f', 'h', 'c', 'y', 'e' };
		StringBuffer buf = new StringBuffer();
		int len = source.length();
		char ch;
		boolean got;

		for(int n = 0; n < len; n++){
			ch = source.charAt(n);
			got = false;
			for(int m = 0; m < rusArray.length; m++){
				if(rusArray[m] == ch){
					buf.append(engArray[m]);
					got = true;
					break;
				}
			}
			if(!got){
				if(ch == 'Ё'){
					buf.append("Jo");
				}else if(ch == 'ё'){
					buf.append("jo");
				}else if(ch == 'Ж'){
					buf.append("Zh");
				}else if(ch == 'ж'){
					buf.append("zh");
				}else if(ch == 'Ч'){
					buf.append("Ch");
				}else if(ch == 'ч'){
					buf.append("ch");
				}else if(ch == 'Ш'){
					buf.append("Sh");
				}else if(ch == 'ш'){
					buf.append("sh");
				}else if(ch == 'Щ'){
					buf.append("Sch");
				}else if(ch == 'щ'){
					buf.append("sch");
				}else if(ch == 'Ь' || ch == 'ь'){
					buf.append("'");
				}else if(ch == 'Ъ' || ch == 'ъ'){
					buf.append("`");
				}else if(ch == 'Ю'){
					buf.append("Ju");
				}else if(ch == 'ю'){
					buf.append("ju");
				}else if(ch == 'Я'){
					buf.append("Ja");
				}else if(ch == 'я'){
					buf.append("ja");
				}else{
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}

	// Quicksort of items between indices low and high; parallel, if given, is permuted alongside
	public static void sortList(String items[], int low, int high, String parallel[])
	{
		int i = low;
		int j = high;
		// Pivot is the middle element's value, so i and j stop at it and never run past the range
		// bounds.
		String z = items[(i+j)/2];
		do{
			while(items[i].compareTo(z) < 0) i++;
			while(items[j].compareTo(z) > 0) j--;
			if(i <= j){
				String temp2 = items[i];
				items[i] = items[j];
				items[j] = temp2;
				if(parallel != null){
					temp2 = parallel[i];
					parallel[i] = parallel[j];
					parallel[j] = temp2;
				}
				i++;
				j--;
			}
		}while(i < j);
		// Recurses only on non-empty sides; each call sorts the inclusive range low..high.
		if(j > low) StringConverter.sortList(items, low, j, parallel);
		if(i < high) StringConverter.sortList(items, i, high, parallel);
	}

	public static Vector sortList(Vector source)
	{
		String sorted[] = StringConverter.vectorToStrings(source);
		// Skipped for zero or one element because the recursive sort reads items at both indices.
		if(sorted.length > 1) StringConverter.sortList(sorted, 0, sorted.length-1, null);
		return StringConverter.stringsToVector(sorted);
	}

	public static boolean getIsBreakChar(char ch)
	{
		if((ch == '\n') || (ch == '\r')) return true;
		return false;
	}

	/**
	 * toLf true turns every CR and LF into LF, false into CR; a CRLF pair becomes two breaks,
	 * not one.
	 */
	public static String flipBreaks(String value, boolean toLf)
	{
		char array[] = value.toCharArray();
		for(int n = 0; n < array.length; n++){
			if(StringConverter.getIsBreakChar(array[n])){
				if(toLf){
					array[n] = '\n';
				}else{
					array[n] = '\r';
				}
			}
		}
		return new String(array);
	}
}
