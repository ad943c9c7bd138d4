/* Stand-in for the Siemens phones' file connection API, which has the members of the JSR-75 one. */
package com.siemens.mp.io.file;

public interface FileConnection extends javax.microedition.io.file.FileConnection {
}
