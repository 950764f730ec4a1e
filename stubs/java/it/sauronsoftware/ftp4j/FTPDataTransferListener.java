/*
 * Stand-in for the ftp4j library's transfer listener (ftp4j is not served by Maven Central):
 * the callbacks the app implements.
 */
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {

    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
