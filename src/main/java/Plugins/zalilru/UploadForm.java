/*
 * Uploads one file to a web host as an HTTP/1.0 multipart POST over a raw socket, shows progress,
 * and then offers the returned link. The constructor shows the form, picks a boundary and starts
 * run on a new thread, which keeps the network work off the caller's thread. run streams the file
 * between the multipart head and tail, reads the whole reply and passes it to handleResponse. That
 * method opens an SMS form for a Location header; if there is none, or if an exception occurs, an
 * alert leads back to the browser list.
 */
package Plugins.zalilru;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.file.FileConnection;

import dorvitra.lcdui.Alert;
import dorvitra.lcdui.Display;
import dorvitra.lcdui.Form;
import dorvitra.lcdui.Gauge;

public final class UploadForm extends Form
                              implements Runnable {
    private Display display;
    private FileBrowser browser;
    private String filePath;
    private String boundary;

    /**
     * One generator, seeded from the clock when the class loads, serves every instance.
     */
    private static Random random = new Random(System.currentTimeMillis());
    private Gauge progressGauge = new Gauge("", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_IDLE);

    private static String fileName(String fullFilePath) {
        // null gives "noname.txt"; otherwise the text after the last "/" is kept, so
        // "/SDCard/a.txt" gives "a.txt".
        return (fullFilePath != null) ? fullFilePath.substring(fullFilePath.lastIndexOf('/') + 1) : "noname.txt";
    }

    // Non-negative random number below max
    private static int randomInt(int max) {
        // nextInt may be negative, and Java's % keeps the sign of the dividend, so adding max
        // moves the result into range: -7 % 25 is -7, which becomes 18.
        int i = random.nextInt() % max;
        if (i < 0) i += max;
        return i;
    }

    // Builds a random multipart boundary of at least 32 characters
    private void generateBoundary() {
        // Ten dashes plus three characters per round go 13, 16 and so on up to 31, then 34, so the
        // boundary is always 34 characters long.
        boundary = "----------";
		while (boundary.length() < 32) {
			boundary += (char) ('A' + randomInt(25));
			boundary += (char) ('a' + randomInt(25));
			boundary += (char) ('0' + randomInt(9));
		}
    }

    public UploadForm(Display display, FileBrowser browser, String filePath) {
        super("Uploading...");
        this.display = display;
        this.browser = browser;
		this.filePath = filePath;

        append(progressGauge);
        display.setCurrent(this);

        generateBoundary();

        new Thread(this).start();
    }

    public final void run() {
        FileConnection fileConn = null;
        InputStream fileInput = null;
        SocketConnection socketConn = null;
        OutputStream socketOutput = null;
        InputStream socketInput = null;
        try {
            fileConn = (FileConnection)Connector.open("file://" + filePath, Connector.READ);
            // The size is needed before sending, for Content-Length and for the gauge maximum.
            int fileSize = (int)fileConn.fileSize();
            
            fileInput = fileConn.openInputStream();
            
            String preamble = "";
            String epilogue = "";

            // Preamble and epilogue are empty, so the body is only the head part, the file bytes
            // and the closing boundary.
            String boundaryStart = preamble;
            boundaryStart += "--" + boundary + "\r\n";
            boundaryStart += "Content-Disposition: form-data; name=\"file\"; filename=\""+ fileName(filePath) + "\"" + "\r\n";
            boundaryStart += "Content-Type: application/octet-stream" + "\r\n";
            boundaryStart += "\r\n";

            String boundaryEnd = epilogue + "\r\n";
            boundaryEnd += "--" + boundary + "--" + "\r\n";

            // HTTP/1.0 lets the server close the connection after replying, and that close is what
            // ends the reply-reading loop below.
            socketConn = (SocketConnection)Connector.open("socket://zalil.ru:80");
            socketConn.setSocketOption(SocketConnection.LINGER, 5);
            
            String httpHeader = "POST /upload/ HTTP/1.0\r\n";
            httpHeader += "User-Agent: Opera/9.10\r\n";
            httpHeader += "Host: zalil.ru\r\n";
            httpHeader += "Accept: text/html\r\n";
            httpHeader += "Accept-Language: en, ru\r\n";
            httpHeader += "Referer: http://zalil.ru/\r\n";
            httpHeader += "Proxy-Connection: close\r\n";
            // Must equal the body bytes written later: head part, file and tail. The tail is 2 + 2
            // + 34 + 2 + 2 = 42 bytes, so a 1000-byte file with a 150-byte head gives 1192.
            httpHeader += "Content-Length: "+ (fileSize + boundaryStart.getBytes().length + boundaryEnd.getBytes().length) + "\r\n";
            httpHeader += "Content-Type: multipart/form-data; boundary=" + boundary + "\r\n";
            httpHeader += "\r\n";
            socketOutput = socketConn.openOutputStream();
            // Both streams are opened before anything is sent.
            socketInput = socketConn.openInputStream();
            socketOutput.write(httpHeader.getBytes());

            progressGauge.setMaxValue(fileSize);

            socketOutput.write(boundaryStart.getBytes());

            byte[] buffer = new byte[1024];
            int read;
            int writtenAndRead = 0;
            while ((read = fileInput.read(buffer)) != -1) {
                socketOutput.write(buffer, 0 , read);
                writtenAndRead += read;
                progressGauge.setValue(writtenAndRead);
                if (fileSize != 0)
                    progressGauge.setLabel("" + (int)((long)writtenAndRead * 100 / fileSize) + "%");
            }
            socketOutput.write(boundaryEnd.getBytes());
            socketOutput.flush();

            ByteArrayOutputStream headerOutput = new ByteArrayOutputStream();
            // Reads until the server closes the socket, so the whole reply, headers and body, is
            // held in memory.
            while ((read = socketInput.read(buffer)) != -1)
                headerOutput.write(buffer, 0 , read);
            headerOutput.close();
            handleResponse(headerOutput.toByteArray());

            
        } catch (Exception e) {
            // Any failure, from opening the file to handling the reply, ends here; dismissing the
            // alert returns to the browser list.
            Alert alert = new Alert("Exception:");
            alert.setTimeout(Alert.FOREVER);
            alert.setString("" + e.getMessage());
            display.setCurrent(alert, browser.getList());
        }
        // Each resource is closed in its own try so that one failing close doesn't skip the rest;
        // this runs after success and after an exception alike.
        try {
            if (socketInput != null)
                socketInput.close();
        } catch (Exception e) {
        }
        try {
            if (socketOutput != null)
                socketOutput.close();
        } catch (Exception e) {
        }
        try {
            if (socketConn != null)
                socketConn.close();
        } catch (Exception e) {
        }
        try {
            if (fileInput != null)
                fileInput.close();
        } catch (Exception e) {
        }
        try {
            if (fileConn != null)
                fileConn.close();
        } catch (Exception e) {
        }
    }

    // Splits the response into lines and offers the redirect target as a link to send by SMS
    private void handleResponse(byte[] responseBytes) {
        Vector lines = new Vector();
        String temp = "";
        for (int i = 0, size = responseBytes.length; i < size; i++) {
            // Carriage returns are dropped and line feeds end a line, so both CRLF and bare LF
            // split lines.
            if (responseBytes[i] == '\r') ;
            else if (responseBytes[i] == '\n') {
                lines.addElement(temp);
                temp = "";
            } else
                temp += (char)responseBytes[i];
        }
        // Keeps a final line that has no line feed after it.
        if (temp != "")
            lines.addElement(temp);

        String redirectAddr = null;
        for (int i = 0, size = lines.size(); i < size; i++) {
            temp = "" + lines.elementAt(i);
            temp = temp.toUpperCase();
            if (temp.startsWith("HTTP/")) {
                temp = "" + lines.elementAt(i);
                temp.substring(temp.indexOf(':') + 1).trim();
            } else if (temp.startsWith("LOCATION:")) {
                temp = "" + lines.elementAt(i);
                // The link is the Location header value.
                redirectAddr = temp.substring(temp.indexOf(':') + 1).trim();
                // Each Location line opens a new SMS form, so when there are several, the last one
                // stays on screen.
                display.setCurrent(new SmsForm(display, browser, redirectAddr));
            }
        }
        // Without a Location header, the alert shows the first line, normally the status line, or
        // an empty text for an empty reply.
        if (redirectAddr == null) {
            Alert alert = new Alert("Error:");
            alert.setTimeout(Alert.FOREVER);
            alert.setString(lines.isEmpty() ? "" : "" + lines.elementAt(0));
            display.setCurrent(alert, browser.getList());
        }
    }
}
