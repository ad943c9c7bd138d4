/*
 * The browser's canvas: it shows the page view under a title bar, with a progress bar while a
 * page loads, and turns keys and commands into browser actions (move between links, follow one,
 * go back, enter an address, send a link by SMS, exit). Its static part holds the texts
 * (/Plugins/Opera_Mini/messages.txt), the configuration (/Plugins/Opera_Mini/config.txt, where
 * 100 names the proxy), the fonts and the drawing helpers the page elements use.
 */
package Plugins.Opera_Mini;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.AlertType;
import dorvitra.lcdui.Canvas;
import dorvitra.lcdui.Command;
import dorvitra.lcdui.CommandListener;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Displayable;

public final class BrowserScreen extends Canvas implements Runnable, CommandListener
{
    public static TextStyle menuFont;
    public static Image[] icons = new Image[4];
    public static Command cmdSelect;
    public static Command cmdMore;
    private static Command cmdGoto;
    private static Command cmdSms;
    private static Command cmdExit;
    private static Hashtable messages;
    private static Hashtable config = new Hashtable();

    /** Reads the configuration, makes the fonts and the commands. */
    public static void init( Browser midlet )
    {
        config = readTable( "/Plugins/Opera_Mini/config.txt" );
        menuFont = new TextStyle( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL, 0, 0 );
        cmdSelect = new Command( getMessage( 45 ), Command.ITEM, 1 );
        cmdMore = new Command( getMessage( 98 ), Command.SCREEN, 2 );
        cmdGoto = new Command( getMessage( 3 ), Command.SCREEN, 1 );
        cmdSms = new Command( getMessage( 4 ), Command.SCREEN, 2 );
        cmdExit = new Command( getMessage( 5 ), Command.EXIT, 3 );
    }

    /** Lines "number=text" of a resource in UTF-8, by number. */
    private static Hashtable readTable( String name )
    {
        Hashtable table = new Hashtable();
        try
        {
            InputStream input = BrowserScreen.class.getResourceAsStream( name );
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            int value;
            while ( ( value = input.read() ) != -1 ) bytes.write( value );
            input.close();
            String text = new String( bytes.toByteArray(), "UTF-8" );
            int start = 0;
            while ( start < text.length() )
            {
                int end = text.indexOf( '\n', start );
                if ( end < 0 ) end = text.length();
                String line = text.substring( start, ( end > start ) && ( text.charAt( end - 1 ) == '\r' ) ? end - 1 : end );
                int equals = line.indexOf( '=' );
                if ( equals > 0 ) table.put( new Integer( Integer.parseInt( line.substring( 0, equals ) ) ), line.substring( equals + 1 ) );
                start = end + 1;
            }
        }
        catch ( Exception e ) {}
        return( table );
    }

    public static String getMessage( int id )
    {
        if ( messages == null ) messages = readTable( "/Plugins/Opera_Mini/messages.txt" );
        String message = (String)messages.get( new Integer( id ) );
        return( message != null ? message : "#" + id );
    }

    public static String getConfig( int id )
    {
        return( (String)config.get( new Integer( id ) ) );
    }

    // ------------------------------------------------------------------ texte

    public static short fontHeight( TextStyle style, boolean bold )
    {
        return( (short)font( style, bold ).getHeight() );
    }

    public static int textWidth( TextStyle style, String text, boolean bold )
    {
        return( text == null ? 0 : font( style, bold ).stringWidth( text ) );
    }

    private static Font font( TextStyle style, boolean bold )
    {
        return( bold ? Font.getFont( style.font.getFace(), Font.STYLE_BOLD, style.font.getSize() ) : style.font );
    }

    /** The text cut in lines of at most width pixels, at spaces where it can, joined by '\n'. */
    public static String wrapText( TextStyle style, String text, int width, boolean bold )
    {
        StringBuffer result = new StringBuffer();
        int start = 0;
        while ( start < text.length() )
        {
            int end = start + 1;
            int space = -1;
            while ( ( end < text.length() ) && ( text.charAt( end - 1 ) != '\n' ) && ( textWidth( style, text.substring( start, end + 1 ), bold ) <= width ) )
            {
                if ( text.charAt( end ) == ' ' ) space = end;
                ++end;
            }
            if ( ( end < text.length() ) && ( text.charAt( end - 1 ) != '\n' ) && ( space > start ) ) end = space + 1;
            if ( result.length() > 0 && result.charAt( result.length() - 1 ) != '\n' ) result.append( '\n' );
            result.append( text.substring( start, end ) );
            start = end;
        }
        return( result.toString() );
    }

    /** Draws the lines of text (split at '\n') one under the other, in the current colour. */
    public static void drawText( Graphics g, TextStyle style, String text, int x, int y, int anchor, int bgColor, boolean bold )
    {
        g.setFont( font( style, bold ) );
        int start = 0;
        while ( start <= text.length() )
        {
            int end = text.indexOf( '\n', start );
            if ( end < 0 ) end = text.length();
            g.drawString( text.substring( start, end ), x + style.offsetX, y + style.offsetY, anchor );
            y += fontHeight( style, bold );
            start = end + 1;
        }
    }

    /** A field's frame filled with color, its icon at the left. */
    public static void drawBackground( Graphics g, int color, int x, int y, int width, int height, Image icon )
    {
        g.setColor( color );
        g.fillRect( x, y, width, height );
        g.setColor( 0x888888 );
        g.drawRect( x, y, width, height );
        if ( icon != null ) g.drawImage( icon, x + 2, y + ( height >> 1 ), Graphics.LEFT | Graphics.VCENTER );
    }

    // ------------------------------------------------------------------ l'écran

    public Browser midlet;
    public Display display;
    public PageView pageView;
    public Timer timer = new Timer();
    public OptionList optionList;
    public LoadTask animator;
    public String pendingUrl;
    public boolean animating;
    public boolean scrollAnimating;
    public boolean dragging;
    public boolean dirty;
    public boolean paintPending;
    public boolean pendingReload;
    public boolean backKeyEnabled;
    public long lastFrameTime;
    public long lastPointerTime;
    public long lastScrollTime;
    public int scrollStep;
    /** The address field: the start screen shows it, Go to opens its editor. */
    private PageElement addressField;
    private String smsText;
    private boolean smsLink;

    public BrowserScreen( Browser midlet )
    {
        this.midlet = midlet;
        this.display = midlet.display;
        this.pageView = new PageView( this );
        this.addressField = new PageElement( 'x', null, "", "goto:///", (String)null, 0, getWidth() - 8 );
        addCommand( PageView.cmdBack );
        addCommand( cmdGoto );
        addCommand( cmdSms );
        addCommand( cmdExit );
        setCommandListener( this );
    }

    /** Shows the screen; the start page (the last one of the previous run) opens, if any. */
    public final void run()
    {
        this.display.setCurrent( this );
        if ( PageView.startPage != null ) this.timer.schedule( new LoadTask( this, 6 ), 0 );
        repaint();
    }

    public final void paint( Graphics g )
    {
        int width = getWidth();
        int height = getHeight();
        int barHeight = fontHeight( menuFont, true ) + 4;
        g.setColor( 0xFFFFFF );
        g.fillRect( 0, 0, width, height );
        if ( this.pageView.page == null )
        {
            g.setColor( 0x000000 );
            drawText( g, menuFont, getMessage( 8 ), 4, barHeight + 4, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, false );
            this.addressField.paint( g, 4, barHeight + 6 + fontHeight( menuFont, false ), 0 );
            g.setColor( 0x0000CC );
            g.drawRect( 4, barHeight + 6 + fontHeight( menuFont, false ), this.addressField.getWidth( false ), this.addressField.getHeight() );
        }
        else this.pageView.paint( g, barHeight, height - barHeight );
        // Barre de titre, et de progression pendant le chargement
        g.setColor( 0x3355AA );
        g.fillRect( 0, 0, width, barHeight );
        g.setColor( 0xFFFFFF );
        String title = PageView.pageTitle;
        if ( this.pageView.isLoading() )
        {
            title = getMessage( 6 ) + " " + PageView.pageTitle;
            g.setColor( 0x88AAFF );
            g.fillRect( 0, barHeight - 3, width * this.pageView.pendingPage.getProgress() / 100, 3 );
            g.setColor( 0xFFFFFF );
        }
        g.setClip( 0, 0, width - 2, barHeight );
        drawText( g, menuFont, title == null ? "" : title, 2, 2, Graphics.LEFT | Graphics.TOP, 0x3355AA, true );
        g.setClip( 0, 0, width, height );
    }

    protected final void keyPressed( int keyCode )
    {
        if ( this.pageView.page == null )
        {
            if ( keyCode == -20 ) edit( this.addressField );
            return;
        }
        if ( keyCode == -1 ) this.pageView.moveFocus( -1 );
        else if ( keyCode == -6 ) this.pageView.moveFocus( 1 );
        else if ( keyCode == -20 ) this.pageView.activate( keyCode );
        else if ( keyCode == -8 ) this.pageView.goBack();
        repaint();
    }

    /** Opens the editor of a text element; OK gives its value back through an ELEMENT_FOCUS task. */
    public final void edit( PageElement element )
    {
        TextField field = new TextField( element.target != null ? element.target : getMessage( 8 ), element.value, 1000,
                                         element.type == 'p' ? 0x10000 : 0, element );
        field.addCommand( PageView.cmdOk );
        PageView.addBackCommand( field );
        field.setCommandListener( this );
        this.display.setCurrent( field );
    }

    public final void commandAction( Command command, Displayable displayable )
    {
        if ( displayable instanceof OptionList )
        {
            OptionList list = (OptionList)displayable;
            PageElement owner = list.owner;
            int pageSize = owner.pageChecked[owner.pageIndex].length;
            int selected = list.getSelectedIndex();
            if ( ( command == cmdMore ) || ( !owner.multiSelect && ( command != PageView.cmdBack ) && ( selected >= pageSize ) ) )
            {
                // Page suivante des options
                owner.pageIndex = ( owner.pageIndex + 1 ) % owner.pageChecked.length;
                list.populate();
                return;
            }
            if ( command != PageView.cmdBack )
            {
                if ( owner.multiSelect )
                {
                    boolean[] flags = new boolean[pageSize];
                    list.getSelectedFlags( flags );
                    owner.setCheckedStates( flags );
                }
                else owner.selectItem( selected );
                owner.wrappedText = null;
            }
            this.display.setCurrent( this );
            repaint();
            return;
        }
        if ( displayable instanceof TextField )
        {
            TextField field = (TextField)displayable;
            if ( command != PageView.cmdOk )
            {
                this.display.setCurrent( this );
                return;
            }
            if ( field.item == null )
            {
                // Numéro saisi pour l'envoi par SMS
                this.display.setCurrent( this );
                new SmsSender( this, field.getString(), this.smsText, this.smsLink ).startSend();
                return;
            }
            field.item.value = field.getString();
            LoadTask task = new LoadTask( this, 4 );
            task.phoneBox = field;
            this.timer.schedule( task, 0 );
            return;
        }
        if ( command == PageView.cmdBack ) this.pageView.goBack();
        else if ( command == cmdGoto ) edit( this.addressField );
        else if ( command == cmdSms ) sendBySms();
        else if ( command == cmdExit )
        {
            this.midlet.destroyApp( true );
            this.midlet.notifyDestroyed();
        }
        repaint();
    }

    /** Asks for a number to send the focused link, or the page's address, to. */
    private void sendBySms()
    {
        Object focused = this.pageView.focused();
        this.smsLink = focused instanceof String;
        this.smsText = this.smsLink ? (String)focused : ( this.pageView.page != null ? this.pageView.page.url : null );
        if ( this.smsText == null ) return;
        TextField field = new TextField( getMessage( 9 ), "", 20, 3, null );
        field.addCommand( PageView.cmdOk );
        PageView.addBackCommand( field );
        field.setCommandListener( this );
        this.display.setCurrent( field );
    }

    /** Opens an address: telephone numbers and applications go to the phone, pages load. */
    public final void openUrl( String url )
    {
        openUrl( url, null );
    }

    public final void openUrl( String url, String postData )
    {
        if ( url.startsWith( "tel:" ) || ( url.indexOf( ".jad" ) != -1 ) || ( url.indexOf( ".jar" ) != -1 ) )
        {
            this.pendingUrl = url;
            this.timer.schedule( new LoadTask( this, 7 ), 0 );
            return;
        }
        this.pageView.load( url, postData );
        PageView.expiry = System.currentTimeMillis();
        LoadTask timeout = new LoadTask( this, 11 );
        timeout.deadline = PageView.expiry;
        this.timer.schedule( timeout, 1000, 1000 );
        scheduleLoadCheck();
        repaint();
    }

    public final void scheduleLoadCheck()
    {
        this.timer.schedule( new LoadTask( this, 0 ), 100 );
        repaint();
    }

    /** The load ended: the page shows, or its error does. */
    public final void finishLoad()
    {
        Page page = this.pageView.pendingPage;
        PageView.expiry = -1;
        if ( ( page == null ) || ( page.status == Page.SHOWN ) || ( page.status == Page.STOPPED ) ) return;
        if ( page.status == Page.LOADED ) this.pageView.show( page, !page.fromHistory );
        else
        {
            PageView.pageTitle = this.pageView.page != null ? this.pageView.page.title : null;
            showMessage( (String)null, PageView.formatMessage( 102, page.url ) + page.getErrorText(), true );
        }
        page.setStatus( Page.SHOWN );
        repaint();
    }

    public final void showMessage( String title, String text, boolean error )
    {
        Alert alert = new Alert( title, text, null, error ? AlertType.ERROR : AlertType.INFO );
        this.display.setCurrent( alert, this );
    }

    /** Shows the outcome of a background job (such as an SMS sent) to the user. */
    public final void logEvent( String source, String text, String title )
    {
        showMessage( title, text, false );
    }

    /** Loads the current page again. */
    public final void refreshAll( boolean keepPosition )
    {
        if ( ( this.pageView.page != null ) && this.pendingReload )
        {
            this.pendingReload = false;
            this.pageView.load( this.pageView.page.url, this.pageView.page.postData );
            this.pageView.pendingPage.fromHistory = true;
            scheduleLoadCheck();
        }
    }

    /** Forgets the pending load. */
    public final void resetState()
    {
        this.pageView.stopLoading( false );
        this.animating = false;
        this.scrollAnimating = false;
    }

    /** Moves the focus step links on, as a held key does. */
    public final void scrollBy( int step, int elapsed )
    {
        this.lastScrollTime += elapsed;
        if ( step != 0 ) this.pageView.moveFocus( step );
        repaint();
    }

    public final void pollNavigation()
    {
        if ( this.dirty ) repaint();
    }
}
