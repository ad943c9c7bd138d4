/*
 * One page as the proxy sends it: its address, title and the runs in page order (text, or the
 * PageElement of a form field), each with the index of the link it belongs to (-1 for none). run
 * fetches it through PageView.testLoad; read builds it from the proxy's records. The status tells
 * the loading, loaded, failed or stopped page, and 8 once its result was shown.
 */
package Plugins.Opera_Mini;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.io.HttpConnection;

public final class Page implements Runnable
{
    public static final int LOADING = 1;
    public static final int LOADED = 2;
    public static final int FAILED = 4;
    public static final int SHOWN = 8;
    public static final int STOPPED = 16;

    public Page( BrowserScreen canvas, PageView view, String url, String postData, String title, int status )
    {
        this.canvas = canvas;
        this.view = view;
        this.url = url;
        this.postData = postData;
        this.title = title;
        this.status = status;
    }

    public final void run()
    {
        PageView.testLoad( this, this.url );
    }

    public final synchronized void setStatus( int status )
    {
        // A stopped or shown page keeps its status.
        if ( ( this.status == STOPPED ) || ( this.status == SHOWN ) ) return;
        this.status = status;
    }

    public final String getErrorText()
    {
        return( this.errorText );
    }

    /** Whether the form sending to action posts its data. */
    public final boolean isPost( String action )
    {
        return( Boolean.TRUE.equals( this.postForms.get( action ) ) );
    }

    /** Progress of the load in percent, from the records read and the count the header gives. */
    public final int getProgress()
    {
        return( this.total > 0 ? Math.min( 100, this.received * 100 / this.total ) : 0 );
    }

    /**
     * Reads the proxy's reply: the header (title, record count), then text ('T'), links ('L' opens
     * one with its address, 'E' ends it), forms ('F': action, method 1 for post) and their fields
     * ('x' text, 'p' password, 'a' text area, 'h' hidden, 'u' submit, 'c' check box, 'r' radio
     * button, 's' select list and its 'o' options), up to 'Q'. A 'k' record of kind 'e' carries
     * the proxy's error.
     */
    public final void read( RecordReader reader ) throws IOException
    {
        reader.readHeader();
        this.title = reader.title;
        this.total = reader.count;
        int width = this.canvas.getWidth() - 8;
        int link = -1;
        String action = null;
        PageElement select = null;
        while ( reader.hasMore && ( this.status == LOADING ) )
        {
            RecordReader record = reader.readRecord();
            ++this.received;
            switch ( record.type )
            {
                case 'T':
                    add( new String( record.charBuffer, 0, record.textEncoding ), link );
                    break;
                case 'L':
                    this.links.addElement( new String( record.charBuffer, 0, record.textEncoding ) );
                    link = this.links.size() - 1;
                    break;
                case 'E':
                    link = -1;
                    break;
                case 'F':
                    action = record.url;
                    this.postForms.put( action, record.number == 1 ? Boolean.TRUE : Boolean.FALSE );
                    break;
                case 'k':
                    if ( record.kind == 'e' ) this.errorText = record.title;
                    break;
                case 's':
                    select = new PageElement( 's', record.key, null, action, 0, width, record.reset, record.offset );
                    add( select, link );
                    break;
                case 'o':
                    if ( select != null ) select.addEntry( record.value, record.key, record.reset );
                    break;
                case 'c':
                case 'r':
                    add( new PageElement( record.type, record.key, record.value, action, record.reset, 0, width ), link );
                    break;
                case 'x':
                case 'p':
                case 'a':
                case 'h':
                case 'u':
                    add( new PageElement( record.type, record.key.length() > 0 ? record.key : null, record.value, action, (String)null, 0, width ), link );
                    break;
            }
        }
    }

    private void add( Object run, int link )
    {
        this.runs.addElement( run );
        this.runLinks.addElement( new Integer( link ) );
    }

    public BrowserScreen canvas;
    public PageView view;
    public String url;
    public String postData;
    public String title;
    public int status;
    public String errorText;
    public boolean fromHistory;
    public HttpConnection connection;
    public Vector runs = new Vector();
    public Vector runLinks = new Vector();
    public Vector links = new Vector();
    private Hashtable postForms = new Hashtable();
    private int received;
    private int total;
}
