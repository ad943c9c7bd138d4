/*
 * The browser's page view and its shared state. The static part holds the settings, the history
 * kept between runs, the proxy fetch (testLoad) and the helpers the elements draw and encode with.
 * An instance lays out the shown Page in lines, draws them with the focused link or element
 * highlighted, moves the focus between links and form elements and acts on the focused one.
 */
package Plugins.Opera_Mini;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Command;
import dorvitra.lcdui.Displayable;
import dorvitra.rms.RecordStore;

public final class PageView
{
    // Etat partagé du navigateur
    public static boolean needsInit = true;
    public static boolean destroyed = false;
    public static boolean isApplet = false;
    public static BrowserScreen commandHandler;
    public static boolean useServiceRepaints = true;
    public static boolean runDirectly = true;
    public static boolean noFullScreen = false;
    public static boolean iconsDisabled = false;
    public static boolean hasBackKey = true;
    public static int deviceClass = 0;
    public static int frameInterval = 100;
    public static long expiry = -1;
    public static String startPage;
    public static String testUrl;
    public static String pageTitle;
    public static byte[] resourceBytes;
    public static int[] distanceBase;
    public static int[] lengthBase;
    public static Command cmdOk;
    static Command cmdBack;
    private static Vector savedHistory = new Vector();
    private static Hashtable imageCache = new Hashtable();

    /**
     * One laid-out line of the page: its pieces (text or PageElement) in the objects array, the
     * link each piece belongs to (-1 for none) in intValues, whether it takes the focus in flags.
     */
    static final class Line
    {
        public boolean[] flags;
        public Image[] images;
        public Object[] objects;
        public int[] intValues;
        public int capacity;
        public int length;

        private Line() {
        }

        public Line( PageView pageview, int i )
        {
                this();
                this.capacity = i;
                this.flags = new boolean[i];
                this.images = new Image[i];
                this.objects = new Object[i];
                this.intValues = new int[i];
        }
    }

    public Vector history = new Vector();
    public Page page;
    public Page pendingPage;
    private BrowserScreen screen;
    private Vector lines = new Vector();
    private Vector targets = new Vector();
    private int focus = -1;
    private int scroll = 0;

    public PageView( BrowserScreen screen )
    {
        this.screen = screen;
        // La dernière page est ajoutée de nouveau quand la page de départ la charge
        for ( int index = 0; index < savedHistory.size() - 1; ++index ) this.history.addElement( savedHistory.elementAt( index ) );
    }

    // ------------------------------------------------------------------ réglages et historique

    /** Commands shared by the browser's screens. */
    public static void loadPreferences()
    {
        cmdOk = new Command( BrowserScreen.getMessage( 1 ), Command.OK, 1 );
        cmdBack = new Command( BrowserScreen.getMessage( 2 ), Command.BACK, 1 );
    }

    /** The history saved by the last run; its last page becomes the start page. */
    public static void loadSettings()
    {
        savedHistory = new Vector();
        try
        {
            RecordStore store = RecordStore.openRecordStore( "history", true );
            for ( int id = 1; id < store.getNextRecordID(); ++id )
            {
                try { savedHistory.addElement( new String( store.getRecord( id ), "UTF-8" ) ); }
                catch ( Exception e ) {}
            }
            store.closeRecordStore();
        }
        catch ( Exception e ) {}
        startPage = savedHistory.isEmpty() ? null : (String)savedHistory.lastElement();
    }

    public static void saveHistoryRecords( Vector history )
    {
        try
        {
            try { RecordStore.deleteRecordStore( "history" ); } catch ( Exception e ) {}
            RecordStore store = RecordStore.openRecordStore( "history", true );
            for ( int index = 0; index < history.size(); ++index )
            {
                byte[] bytes = ( (String)history.elementAt( index ) ).getBytes( "UTF-8" );
                store.addRecord( bytes, 0, bytes.length );
            }
            store.closeRecordStore();
        }
        catch ( Exception e ) {}
    }

    public static void addBackCommand( Displayable displayable )
    {
        displayable.addCommand( cmdBack );
    }

    // ------------------------------------------------------------------ chargement par le proxy

    /**
     * Fetches url through the proxy (config 100) into page: the request is the address and the
     * form data, the reply the proxy's records. Returns 1 when the page came, 0 on an error (its
     * text in the page), 2 when the load was stopped meanwhile.
     */
    public static int testLoad( Page page, String url )
    {
        HttpConnection connection = null;
        InputStream input = null;
        try
        {
            connection = (HttpConnection)Connector.open( BrowserScreen.getConfig( 100 ) );
            page.connection = connection;
            connection.setRequestMethod( HttpConnection.POST );
            DataOutputStream output = connection.openDataOutputStream();
            output.writeUTF( url );
            output.writeUTF( page.postData == null ? "" : page.postData );
            output.close();
            if ( connection.getResponseCode() != HttpConnection.HTTP_OK ) throw new IOException( connection.getResponseMessage() );
            input = connection.openInputStream();
            page.read( new RecordReader( input, true ) );
        }
        catch ( Exception e )
        {
            if ( page.getErrorText() == null ) page.errorText = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        finally
        {
            try { if ( input != null ) input.close(); } catch ( IOException e ) {}
            try { if ( connection != null ) connection.close(); } catch ( IOException e ) {}
        }
        if ( page.status == Page.STOPPED ) return( 2 );
        if ( page.getErrorText() != null )
        {
            page.setStatus( Page.FAILED );
            return( 0 );
        }
        page.setStatus( Page.LOADED );
        return( 1 );
    }

    public final boolean isLoading()
    {
        return( ( this.pendingPage != null ) && ( this.pendingPage.status == Page.LOADING ) );
    }

    /** Starts loading url (with form data, or null) in the background. */
    public final void load( String url, String postData )
    {
        stopLoading( false );
        this.pendingPage = new Page( this.screen, this, url, postData, null, Page.LOADING );
        pageTitle = url;
        new Thread( this.pendingPage ).start();
    }

    /** Stops the pending load; when report is set, it ends as an error that finishLoad shows. */
    public final void stopLoading( boolean report )
    {
        Page loading = this.pendingPage;
        if ( ( loading == null ) || ( loading.status != Page.LOADING ) ) return;
        if ( report ) loading.errorText = BrowserScreen.getMessage( 7 );
        loading.setStatus( report ? Page.FAILED : Page.STOPPED );
        try { if ( loading.connection != null ) loading.connection.close(); } catch ( IOException e ) {}
    }

    /** Shows the loaded pending page; push adds its address to the history. */
    public final void show( Page loaded, boolean push )
    {
        this.page = loaded;
        pageTitle = loaded.title != null ? loaded.title : loaded.url;
        if ( push && ( loaded.url != null ) ) this.history.addElement( loaded.postData == null ? loaded.url : loaded.url + "?" + loaded.postData );
        this.focus = -1;
        this.scroll = 0;
        layout();
        if ( !this.targets.isEmpty() ) moveFocus( 1 );
    }

    /** Opens the page before the current one; false when there is none. */
    public final boolean goBack()
    {
        if ( this.history.size() < 2 ) return( false );
        this.history.removeElementAt( this.history.size() - 1 );
        this.screen.openUrl( (String)this.history.lastElement() );
        this.pendingPage.fromHistory = true;
        return( true );
    }

    // ------------------------------------------------------------------ mise en page

    private void layout()
    {
        this.lines.removeAllElements();
        this.targets.removeAllElements();
        int width = this.screen.getWidth() - 4;
        Line line = newLine();
        int x = 0;
        for ( int index = 0; index < this.page.runs.size(); ++index )
        {
            Object run = this.page.runs.elementAt( index );
            int link = ( (Integer)this.page.runLinks.elementAt( index ) ).intValue();
            if ( link >= 0 && !this.targets.contains( new Integer( link ) ) ) this.targets.addElement( new Integer( link ) );
            if ( run instanceof PageElement )
            {
                PageElement element = (PageElement)run;
                int elementWidth = element.getWidth( false );
                if ( ( x > 0 ) && ( x + elementWidth > width ) ) { line = newLine(); x = 0; }
                boolean focusable = ( element.type != 'h' ) && ( element.type != 'i' );
                if ( focusable ) this.targets.addElement( element );
                add( line, element, link, focusable );
                x += elementWidth + 2;
                continue;
            }
            // Coupe le texte en mots, à la largeur de l'écran
            String text = (String)run;
            StringBuffer piece = new StringBuffer();
            int start = 0;
            while ( start < text.length() )
            {
                char character = text.charAt( start );
                if ( character == '\n' )
                {
                    if ( piece.length() > 0 ) add( line, piece.toString(), link, link >= 0 );
                    piece.setLength( 0 );
                    line = newLine();
                    x = 0;
                    ++start;
                    continue;
                }
                int end = start + 1;
                while ( ( end < text.length() ) && ( text.charAt( end ) != ' ' ) && ( text.charAt( end ) != '\n' ) ) ++end;
                String word = text.substring( start, end );
                int wordWidth = BrowserScreen.textWidth( BrowserScreen.menuFont, word, false );
                if ( ( x > 0 ) && ( x + wordWidth > width ) )
                {
                    if ( piece.length() > 0 ) add( line, piece.toString(), link, link >= 0 );
                    piece.setLength( 0 );
                    line = newLine();
                    x = 0;
                    if ( word.charAt( 0 ) == ' ' ) word = word.substring( 1 );
                    wordWidth = BrowserScreen.textWidth( BrowserScreen.menuFont, word, false );
                }
                piece.append( word );
                x += wordWidth;
                start = end;
            }
            if ( piece.length() > 0 ) add( line, piece.toString(), link, link >= 0 );
        }
    }

    private Line newLine()
    {
        Line line = new Line( this, 4 );
        this.lines.addElement( line );
        return( line );
    }

    private static void add( Line line, Object piece, int link, boolean focusable )
    {
        if ( line.length == line.capacity )
        {
            Line larger = new Line( null, line.capacity << 1 );
            System.arraycopy( line.objects, 0, larger.objects, 0, line.length );
            System.arraycopy( line.intValues, 0, larger.intValues, 0, line.length );
            System.arraycopy( line.flags, 0, larger.flags, 0, line.length );
            line.objects = larger.objects;
            line.intValues = larger.intValues;
            line.flags = larger.flags;
            line.images = larger.images;
            line.capacity = larger.capacity;
        }
        line.objects[line.length] = piece;
        line.intValues[line.length] = link;
        line.flags[line.length] = focusable;
        ++line.length;
    }

    private static int lineHeight( Line line )
    {
        int height = BrowserScreen.fontHeight( BrowserScreen.menuFont, false );
        for ( int index = 0; index < line.length; ++index )
        {
            if ( line.objects[index] instanceof PageElement ) height = Math.max( height, ( (PageElement)line.objects[index] ).getHeight() + 2 );
        }
        return( height );
    }

    private boolean isFocused( Line line, int index )
    {
        if ( ( this.focus < 0 ) || !line.flags[index] ) return( false );
        Object target = this.targets.elementAt( this.focus );
        if ( target instanceof Integer ) return( ( (Integer)target ).intValue() == line.intValues[index] );
        return( target == line.objects[index] );
    }

    // ------------------------------------------------------------------ dessin

    public final void paint( Graphics g, int top, int height )
    {
        if ( this.page == null ) return;
        int width = this.screen.getWidth();
        int y = top - this.scroll;
        for ( int lineIndex = 0; lineIndex < this.lines.size(); ++lineIndex )
        {
            Line line = (Line)this.lines.elementAt( lineIndex );
            int lineHeight = lineHeight( line );
            if ( ( y + lineHeight > top ) && ( y < top + height ) )
            {
                int x = 2;
                for ( int index = 0; index < line.length; ++index )
                {
                    boolean focused = isFocused( line, index );
                    if ( line.objects[index] instanceof PageElement )
                    {
                        PageElement element = (PageElement)line.objects[index];
                        element.shaded = focused;
                        element.paint( g, x, y, lineHeight );
                        if ( focused )
                        {
                            g.setColor( 0x0000CC );
                            g.drawRect( x, y, element.getWidth( false ), element.getHeight() );
                        }
                        x += element.getWidth( false ) + 2;
                        continue;
                    }
                    String text = (String)line.objects[index];
                    int textWidth = BrowserScreen.textWidth( BrowserScreen.menuFont, text, false );
                    if ( focused )
                    {
                        g.setColor( 0x0000CC );
                        g.fillRect( x, y, textWidth, lineHeight );
                    }
                    g.setColor( focused ? 0xFFFFFF : ( line.intValues[index] >= 0 ? 0x0000CC : 0x000000 ) );
                    BrowserScreen.drawText( g, BrowserScreen.menuFont, text, x, y + lineHeight - BrowserScreen.fontHeight( BrowserScreen.menuFont, false ), Graphics.LEFT | Graphics.TOP, 0xFFFFFF, false );
                    if ( line.intValues[index] >= 0 ) g.drawLine( x, y + lineHeight - 1, x + textWidth - 1, y + lineHeight - 1 );
                    x += textWidth;
                }
            }
            y += lineHeight;
        }
        this.contentHeight = y + this.scroll - top;
        this.viewHeight = height;
    }

    private int contentHeight;
    private int viewHeight;

    // ------------------------------------------------------------------ focus et actions

    /** The link or element that has the focus: its address, or the PageElement. */
    public final Object focused()
    {
        if ( this.focus < 0 ) return( null );
        Object target = this.targets.elementAt( this.focus );
        if ( target instanceof Integer ) return( this.page.links.elementAt( ( (Integer)target ).intValue() ) );
        return( target );
    }

    /**
     * Moves the focus to the next (step 1) or previous (-1) link or element. When that one lies
     * beyond the next screen, the page scrolls by a screen instead.
     */
    public final void moveFocus( int step )
    {
        int next = this.focus + step;
        int height = this.viewHeight > 0 ? this.viewHeight : this.screen.getHeight();
        if ( ( next < 0 ) || ( next >= this.targets.size() ) )
        {
            scrollTo( this.scroll + step * ( height / 2 ) );
            return;
        }
        int[] box = targetBox( next );
        if ( ( step > 0 ) && ( box[0] > this.scroll + 2 * height ) ) { scrollTo( this.scroll + height / 2 ); return; }
        if ( ( step < 0 ) && ( box[0] + box[1] < this.scroll - height ) ) { scrollTo( this.scroll - height / 2 ); return; }
        this.focus = next;
        if ( box[0] < this.scroll ) scrollTo( box[0] );
        else if ( box[0] + box[1] > this.scroll + height ) scrollTo( box[0] + box[1] - height );
    }

    private void scrollTo( int position )
    {
        this.scroll = Math.max( 0, Math.min( position, this.contentHeight - ( this.viewHeight > 0 ? this.viewHeight : 0 ) ) );
    }

    /** Top and height of the first line holding the target. */
    private int[] targetBox( int target )
    {
        int saved = this.focus;
        this.focus = target;
        int y = 0;
        int[] box = { 0, 0 };
        for ( int lineIndex = 0; lineIndex < this.lines.size(); ++lineIndex )
        {
            Line line = (Line)this.lines.elementAt( lineIndex );
            int height = lineHeight( line );
            for ( int index = 0; index < line.length; ++index )
            {
                if ( isFocused( line, index ) )
                {
                    box[0] = y;
                    box[1] = height;
                    this.focus = saved;
                    return( box );
                }
            }
            y += height;
        }
        this.focus = saved;
        return( box );
    }

    /**
     * Acts on the focused target: a link opens, a text field opens its editor, a select list its
     * options, a check box or radio button changes, a submit button sends its form.
     */
    public final void activate( int key )
    {
        Object target = focused();
        if ( target instanceof String )
        {
            this.screen.openUrl( (String)target );
            return;
        }
        if ( !( target instanceof PageElement ) ) return;
        PageElement element = (PageElement)target;
        switch ( element.type )
        {
            case 'x': case 'p': case 'a':
                this.screen.edit( element );
                break;
            case 's':
                element.show( this.screen, key );
                break;
            case 'c':
                element.checked = !element.checked;
                break;
            case 'r':
                for ( int index = 0; index < this.page.runs.size(); ++index )
                {
                    Object run = this.page.runs.elementAt( index );
                    if ( ( run instanceof PageElement ) && ( ( (PageElement)run ).type == 'r' ) &&
                         ( ( (PageElement)run ).url == element.url ) && element.target.equals( ( (PageElement)run ).target ) ) ( (PageElement)run ).checked = false;
                }
                element.checked = true;
                break;
            case 'u': case 'b':
                submit( element );
                break;
        }
    }

    /** After an element's value changed: the address field opens its address. */
    public final void handleElementAction( PageElement element )
    {
        if ( element == null ) return;
        element.wrappedText = null;
        if ( "goto:///".equals( element.url ) && ( element.value != null ) && ( element.value.length() > 0 ) )
        {
            String address = element.value;
            if ( address.indexOf( "://" ) < 0 ) address = "http://" + address;
            this.screen.openUrl( address );
        }
        this.screen.repaint();
    }

    /** Sends the form of the button: its fields' name=value pairs, to its action. */
    private void submit( PageElement button )
    {
        StringBuffer query = new StringBuffer();
        for ( int index = 0; index < this.page.runs.size(); ++index )
        {
            Object run = this.page.runs.elementAt( index );
            if ( !( run instanceof PageElement ) ) continue;
            PageElement element = (PageElement)run;
            if ( element.url != button.url ) continue;
            if ( ( ( element.type == 'c' ) || ( element.type == 'r' ) ) && !element.checked ) continue;
            if ( ( ( element.type == 'u' ) || ( element.type == 'b' ) || ( element.type == 'e' ) ) && ( element != button ) ) continue;
            String pair = element.buildQuery();
            if ( pair.length() == 0 ) continue;
            if ( query.length() > 0 ) query.append( '&' );
            query.append( pair );
        }
        String action = button.url;
        if ( this.page.isPost( action ) ) this.screen.openUrl( action, query.toString() );
        else this.screen.openUrl( action + ( action.indexOf( '?' ) < 0 ? "?" : "&" ) + query );
    }

    // ------------------------------------------------------------------ outils

    public static String formatMessage( int id, String argument )
    {
        String message = BrowserScreen.getMessage( id );
        int index = message.indexOf( "%s" );
        if ( index < 0 ) return( message );
        return( message.substring( 0, index ) + ( argument == null ? "" : argument ) + message.substring( index + 2 ) );
    }

    /**
     * Percent-encodes text as UTF-8; spaces become '+' when plusForSpace is set, and with
     * reservedToo the reserved characters of a URL are encoded as well.
     */
    public static String urlEncode( String text, boolean plusForSpace, boolean reservedToo )
    {
        if ( text == null ) return( "" );
        StringBuffer buffer = new StringBuffer();
        byte[] bytes;
        try { bytes = text.getBytes( "UTF-8" ); }
        catch ( IOException e ) { bytes = text.getBytes(); }
        for ( int index = 0; index < bytes.length; ++index )
        {
            int value = bytes[index] & 0xFF;
            if ( ( value >= 'a' && value <= 'z' ) || ( value >= 'A' && value <= 'Z' ) || ( value >= '0' && value <= '9' ) ||
                 ( "-_.*".indexOf( value ) >= 0 ) || ( !reservedToo && ( ":/?&=#;".indexOf( value ) >= 0 ) ) )
                buffer.append( (char)value );
            else if ( ( value == ' ' ) && plusForSpace ) buffer.append( '+' );
            else buffer.append( '%' ).append( "0123456789ABCDEF".charAt( value >> 4 ) ).append( "0123456789ABCDEF".charAt( value & 15 ) );
        }
        return( buffer.toString() );
    }

    /** Decodes length bytes of UTF-8 into dest; returns the number of characters. */
    public static int utf8( byte[] bytes, int offset, int length, char[] dest, int destOffset )
    {
        int count = destOffset;
        int end = offset + length;
        while ( ( offset < end ) && ( count < dest.length ) )
        {
            int value = bytes[offset++] & 0xFF;
            if ( value >= 0xE0 && offset + 1 < end )
            {
                value = ( ( value & 0x0F ) << 12 ) | ( ( bytes[offset] & 0x3F ) << 6 ) | ( bytes[offset + 1] & 0x3F );
                offset += 2;
            }
            else if ( value >= 0xC0 && offset < end ) value = ( ( value & 0x1F ) << 6 ) | ( bytes[offset++] & 0x3F );
            dest[count++] = (char)value;
        }
        return( count - destOffset );
    }

    public static Image loadImage( String name )
    {
        try { return( Image.createImage( "/Plugins/Opera_Mini/" + name ) ); }
        catch ( Exception e ) { return( null ); }
    }

    /** The image kept under key; bytes, when given, make (and replace) it. */
    public static Image getCachedImage( String key, byte[] bytes )
    {
        if ( bytes != null )
        {
            try { imageCache.put( key, Image.createImage( bytes, 0, bytes.length ) ); }
            catch ( Exception e ) {}
        }
        return( (Image)imageCache.get( key ) );
    }

    /** The number after "search:///": -1 when there is none, -2 when it isn't a number. */
    public static int parseRecordIndex( String url )
    {
        String index = url.substring( url.indexOf( ":///" ) + 4 );
        if ( index.length() == 0 ) return( -1 );
        try { return( Integer.parseInt( index ) ); }
        catch ( NumberFormatException e ) { return( -2 ); }
    }

    /**
     * A field of the speed dial entry stored as record index + 1 of the "speeddial" store: 1 its
     * title, 2 its image bytes; null when there is none.
     */
    public static Object getSpeedDialField( int index, int field )
    {
        try
        {
            RecordStore store = RecordStore.openRecordStore( "speeddial", true );
            byte[] record = null;
            if ( index + 1 < store.getNextRecordID() ) record = store.getRecord( index + 1 );
            store.closeRecordStore();
            if ( record == null ) return( null );
            DataInputStream input = new DataInputStream( new java.io.ByteArrayInputStream( record ) );
            String title = input.readUTF();
            if ( field == 1 ) return( title );
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int value;
            while ( ( value = input.read() ) != -1 ) bytes.write( value );
            return( bytes.size() > 0 ? bytes.toByteArray() : null );
        }
        catch ( Exception e )
        {
            return( null );
        }
    }

    public static void drawBox( Graphics g, int x, int y, int width, int height, boolean shaded )
    {
        g.setColor( shaded ? 0xBBBBDD : 0xE4E4E4 );
        g.fillRect( x, y, width, height );
        g.setColor( 0x888888 );
        g.drawRect( x, y, width, height );
    }
}
