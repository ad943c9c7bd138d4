/*
 * Holds the browser's shared settings and session flags as static fields, and lazily creates the
 * per-instance screens, page loader, renderer and content view the first time each is needed.
 * Screen changes go through showDisplayable and showAlert, which also start or stop CanvasTimer so
 * it runs only while the main canvas is on screen. URL helpers turn targetUrl into an address for
 * the page loader or for a platform request. Static helpers also walk a tagged byte stream into
 * name/value pairs or plain texts and sort such entries by value.
 */
package Plugins.Opera_Mini_1_20;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Displayable;

public final class OperaMiniState {


    public static int currentTab = 0;
    public static int renderMode = 0;
    public static int viewMode;
    public static int clientType;
    public static boolean busy;
    public static boolean autoLoad = true;
    /**
     * Filled elsewhere; maxHistory sits beside it, but nothing here enforces that limit.
     */
    public static Vector history = new Vector();
    public static String lastUrl = "";
    public static String homeUrl = "";
    public static String currentUrl = "";
    /**
     * The address getCurrentUrl works from; empty or special values make it return httpPrefix
     * instead.
     */
    public static String targetUrl = "";
    public static boolean keepAlive = false;
    public static boolean optionFlag = true;
    public static boolean useCachedPage = false;
    public static boolean warned = false;
    public static boolean paused = false;
    public static int timeoutSeconds = 30;
    public static boolean cacheEnabled = true;
    public static boolean restarting = false;
    /**
     * Must be set before any static method here runs, since they dereference it and its display
     * without a null check.
     */
    public static MainCanvas mainCanvas;
    public NavigatorScreen navigator;
    public PageLoader pageLoader;
    public StatusScreen statusScreen;
    public RenderEngine renderer;
    public ContentView contentView;
    public static String errorText = "";
    public static boolean loading;
    public static String[] proxyAddresses = {"203.0.113.10:80"};
    public static String proxyAuth = "";
    public static int maxRetries = 3;
    public static int retryDelay = 4;
    public static String defaultPath = "/";
    public static int maxHistory = 7;
    public static long lastUpdateTime;
    /**
     * Besides being a prefix, this is the value getCurrentUrl returns when it has no usable URL,
     * and openPlatformUrl treats it as nothing to open.
     */
    public static String httpPrefix = "http://";
    public static boolean debugMode = false;
    public static boolean showImages = true;
    public static boolean smoothScroll = true;
    public static boolean animate = true;
    public static boolean soundOn = true;
    public static int fontSize = 0;
    public static int sortMode = 0;
    public static Vector bookmarks;
    public static boolean connected;
    public static boolean firstRun = true;
    public static boolean idleMode = false;


    /**
     * Builds the navigator only once, requesting a garbage collection first; later calls keep the
     * existing instance.
     */
    public final void initNavigator() {
        if (this.navigator == null) {
            System.gc();
            this.navigator = new NavigatorScreen(this);
        }
    }

    private void initPageLoader() {
        if (this.pageLoader == null) {
            System.gc();
            this.pageLoader = new PageLoader(this);
        }
    }

    /**
     * Reuses one StatusScreen across calls, changing only its tab before showing it, so
     * reloadContent passes 3 and openMenu passes 4.
     */
    public final void startStatus(int tab) {
        if (this.statusScreen == null) {
            System.gc();
            this.statusScreen = new StatusScreen(this);
        }
        this.statusScreen.currentTab = tab;
        this.statusScreen.show();
    }

    /**
     * Picks the renderer from clientType 1 to 4; any other value leaves renderer null. No garbage
     * collection is requested here, unlike the other lazy creators.
     */
    public final void initRenderer() {
        if (this.renderer == null) {
            switch(clientType) {
                case 1:
                    this.renderer = new BasicRenderer();
                    break;
                case 2:
                    this.renderer = new AlternateRenderer();
                    break;
                case 3:
                    this.renderer = new CompactRenderer();
                    break;
                case 4:
                    this.renderer = new ExtendedRenderer();
                    break;
            }
        }
    }

    /**
     * ContentView takes statusScreen as it is at this moment, so startStatus must run first to
     * give it a non-null one; reloadContent and openMenu keep that order, while refreshContent
     * uses whatever status screen exists.
     */
    public final void initContentView() {
        if (this.contentView == null) {
            System.gc();
            this.contentView = new ContentView(this.statusScreen);
        }
    }

    public final void reloadContent() {
        // Without a current page nothing happens, neither the status screen nor the content view
        // is created.
        if(Browser.currentPage == null) return;
        this.startStatus(3);
        this.initContentView();
    }

    public final void refreshContent() {
        this.initContentView();
        this.contentView.show();
    }

    public final void openMenu() {
        this.startStatus(4);
        this.initContentView();
    }

    /**
     * A null argument means the main canvas. If the target is already current, it is repainted
     * rather than set again.
     */
    public static void showDisplayable(Displayable displayable) {
        if(displayable == null) displayable = mainCanvas;
        if (mainCanvas.display.getCurrent() != displayable) {
            mainCanvas.display.setCurrent(displayable);
        } else {
            mainCanvas.repaint();
        }
        // The timer runs only while the main canvas is on screen and is stopped for every other
        // displayable.
        if(displayable == mainCanvas) {
            CanvasTimer.start();
        } else {
            CanvasTimer.stop();
        }
    }

    public static void showAlert(String str, String str2, Displayable displayable) {
        // A null message shows no alert at all; a null title is passed through.
        if (str2 == null) return;
        Alert alert = new Alert(str, str2, null, AlertType.INFO);
        alert.setTimeout(-2);
        // After the alert the display returns to the given displayable, and the timer is stopped
        // because the canvas is no longer shown.
        mainCanvas.display.setCurrent(alert, displayable);
        CanvasTimer.stop();
    }

    /**
     * With useProxy true the URL goes through Browser.prepareUrl, otherwise it is returned
     * unchanged. Any exception, such as one from prepareUrl, falls back to httpPrefix.
     */
    public static String getCurrentUrl(boolean useProxy) {
        try {
            String url = targetUrl;
            if (url == null || url.equals("") || Browser.isSpecialUrl(url)) {
                return httpPrefix;
            } else {
                if (useProxy) {
                    return Browser.prepareUrl(url);
                } else {
                    return url;
                }
            }
        } catch (Exception ex) {
            return httpPrefix;
        }
    }

    // Переключение на platformRequest
    public static void openPlatformUrl() {
        try {
            String url = getCurrentUrl(true);
            // httpPrefix here means getCurrentUrl found no usable address, so no platform request
            // is made.
            if (url == null || url.equals(httpPrefix)) {
                return;
            }
            mainCanvas.midlet.platformRequest(url);
        } catch (SecurityException e) {
            mainCanvas.showMessage(Browser.getText(43));
        } catch (Exception e) {
            return;
        }
    }

    /**
     * When no cached page is used, this only stores the URL on the loader and starts nothing
     * itself. The cached path sets the reload flag and calls load(0) on the existing loader.
     */
    public final void requestPage() {
        try {
            if (!useCachedPage) {
                this.initPageLoader();
                String url = getCurrentUrl(true);
                if (url == null) return;
                this.pageLoader.url = url;
            } else {
                PageLoader.reloadRequested = true;
                this.pageLoader.load(0);
            }
        } catch (Exception e) {
            return;
        }
    }


    /**
     * Marks the session as restarting, shows one of two messages on the browser view depending on
     * z, then brings back the main canvas, which restarts CanvasTimer.
     */
    public static void showErrorDialog(boolean z) {
        System.gc();
        restarting = true;
        if (z) {
            mainCanvas.browser.show(Messages.get(53), false, false, null, null);
        } else {
            mainCanvas.browser.show(Messages.get(55), false, false, null, null);
        }
        showDisplayable(mainCanvas);
    }

    // Ожидает, пока соединение не освободится
    public static void waitForIdle() {
        mainCanvas.session.connection.send(9);
        // Busy-waits, yielding the thread each pass, with no timeout; it returns only once the
        // connection clears pendingRequest.
        while (mainCanvas.session.connection.pendingRequest != null) {
            Thread.yield();
        }
    }

    // Парсинг
    public static Vector parseEntries(int startOffset, byte[] data, boolean namesOnly, int maxChars) {
        Vector result = new Vector();
        try {
            int charsParsed = 0;
            int offset = startOffset;
            int dataLength = data.length;
            char[] shortBuffer;
            // On OutOfMemoryError, collects garbage and tries once more; a second failure is an
            // Error and escapes the Exception handler below.
            try {
                shortBuffer = new char[512];
            } catch (OutOfMemoryError e) {
                System.gc();
                shortBuffer = new char[512];
            }
            String entryName = "";
            String entryValue = "";
            String[] currentEntry = new String[2];
            currentEntry[0] = entryName;
            currentEntry[1] = entryValue;
            do {
                byte type = data[offset];
                offset++;
                switch((char)type) {
                    case 'D':
                    case 'O':
                    case 'R':
                        offset += 2;
                        break;
                    case 'J':
                        offset += 4;
                        break;
                    case 'Y':
                        offset++;
                        break;
                    case 'F':
                        // The length is read after the type byte and then skipped along with its
                        // own two bytes and one more byte, so a length of 5 moves offset ahead by
                        // 8.
                        short len1 = Browser.readShort(data, offset);
                        offset += len1 + 2 + 1;
                        break;
                    case 'I':
                    case 'K':
                        offset += 7;
                        if (type == 'I') {
                            short len2 = Browser.readShort(data, offset);
                            offset += 2 + len2;
                            short len3 = Browser.readShort(data, offset);
                            offset += 2 + len3;
                        }
                        break;
                    case 'P':
                    case 'W':
                    case 'L':
                    case 'm':
                        {
                            short len = Browser.readShort(data, offset);
                            int nameLength = Browser.decodeChars(data, offset + 2, len, shortBuffer, 0);
                            // P strings are decoded but never stored as a name, so a following T
                            // text does not pair with them.
                            if (!namesOnly && (char)type != 'P') {
                                currentEntry[0] = new String(shortBuffer, 0, nameLength);
                            }
                            offset += 2 + len;
                            break;
                        }
                    case 'T':
                        {
                            offset++;
                            short len = Browser.readShort(data, offset);
                            offset += 2;
                            int textLength = Browser.decodeChars(data, offset, len, shortBuffer, 0);
                            offset += len;
                            String text = new String(shortBuffer, 0, textLength);
                            if (!namesOnly) {
                                // Text with no pending name is dropped; a name is used once and
                                // then reset.
                                if (!currentEntry[0].equals("")) {
                                    currentEntry[1] = text.trim();
                                    result.addElement(currentEntry);
                                    // A non-zero start offset means a single entry is wanted, so
                                    // the first complete pair is returned at once.
                                    if (startOffset != 0) {
                                        return result;
                                    }
                                    currentEntry = new String[2];
                                    currentEntry[0] = "";
                                    currentEntry[1] = "";
                                }
                            } else {
                                result.addElement(text);
                                // maxChars counts only collected texts, so in names mode with
                                // maxChars 10 the texts "hello" and "world!" bring the count to 5
                                // then 11, and the loop stops after both. Otherwise parsing runs
                                // to the end of the data.
                                charsParsed += text.length();
                            }
                            break;
                        }
                    case 'c':
                    case 'i':
                    case 'p':
                    case 'r':
                    case 's':
                    case 'u':
                    case 'x':
                        offset += 2;
                        break;
                    case 'h':
                        offset += 2;
                        break;
                    case 'y':
                        offset += 2;
                        break;
                    case 'z':
                        offset += 2;
                        break;
                }
                // Stops when the next record would start at or past the array end; with maxChars
                // of zero or less the do-while still reads one record.
                if (offset >= dataLength) break;
            } while (charsParsed < maxChars);
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    // Сортировка
    public static void sortEntries(Vector entries, int startIndex, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            for (int j = startIndex; j < (endIndex - (i - startIndex)) - 1; j++) {
                String entryA = (String)((Object[])entries.elementAt(j))[1];
                String entryB = (String)((Object[])entries.elementAt(j + 1))[1];
                String entryA_lower = entryA.toLowerCase();
                String entryB_lower = entryB.toLowerCase();
                if (compareNames(entryA_lower, entryB_lower) == 1) {
                    Object temp = entries.elementAt(j);
                    entries.setElementAt(entries.elementAt(j + 1), j);
                    entries.setElementAt(temp, j + 1);
                }
            }
        }
    }

    // Сравнение имён
    private static int compareNames(String a, String b) {
        // A null on either side counts as equal, so no swap happens.
        if (a == null || b == null) return 0;
        // Names containing '/' come before names without one, whatever their letters: "z/" sorts
        // before "a".
        if (!CharUtil.containsChar(a, '/') && CharUtil.containsChar(b, '/')) return 1;
        if (CharUtil.containsChar(a, '/') && !CharUtil.containsChar(b, '/')) return -1;
        char[] aChars = a.toCharArray();
        char[] bChars = b.toCharArray();
        int aLength = aChars.length;
        int bLength = bChars.length;
        int minLength;
        if (aLength < bLength) {
            minLength = aLength;
        } else {
            minLength = bLength;
        }
        for (int i = 0; i < minLength; i++) {
            char aChar = aChars[i];
            char bChar = bChars[i];
            // U+0451 is compared as U+0435, so two names differing only in those letters compare
            // equal.
            if (aChar == '\u0451') {
                aChar = '\u0435';
            }
            if (bChar == '\u0451') {
                bChar = '\u0435';
            }
            if (aChar > bChar) {
                return 1;
            } else if (aChar < bChar) {
                return -1;
            }
        }
        // When one name is a prefix of the other, the shorter comes first: "ab" against "abc"
        // gives -1.
        if (aLength > bLength) return 1;
        if (aLength < bLength) return -1;
        return 0;
    }

}
