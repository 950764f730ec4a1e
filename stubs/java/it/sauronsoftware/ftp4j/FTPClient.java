/*
 * Stand-in for the ftp4j library's FTP client (ftp4j is not served by Maven Central): the members
 * the app calls, handing the work to Apache commons-net.
 */
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FTPClient {

    public static final int TYPE_BINARY = 2;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

    public void connect(String host, int port) throws IOException {
        ftp.connect(host, port);
        check(FTPReply.isPositiveCompletion(ftp.getReplyCode()));
    }

    public void login(String username, String password) throws IOException {
        check(ftp.login(username, password));
    }

    public void setType(int type) throws IOException {
        check(ftp.setFileType(type == TYPE_BINARY ? FTP.BINARY_FILE_TYPE : FTP.ASCII_FILE_TYPE));
    }

    public void changeDirectory(String path) throws IOException {
        check(ftp.changeWorkingDirectory(path));
    }

    public void upload(File file, final FTPDataTransferListener listener) throws IOException {
        ftp.enterLocalPassiveMode();
        ftp.setCopyStreamListener(new CopyStreamAdapter() {
            @Override
            public void bytesTransferred(long totalBytesTransferred, int bytesTransferred, long streamSize) {
                listener.transferred(bytesTransferred);
            }
        });
        listener.started();
        try (InputStream in = new FileInputStream(file)) {
            check(ftp.storeFile(file.getName(), in));
        } catch (IOException e) {
            listener.failed();
            throw e;
        }
        listener.completed();
    }

    public void disconnect(boolean sendQuitCommand) throws IOException {
        if (sendQuitCommand && ftp.isConnected()) {
            ftp.logout();
        }
        ftp.disconnect();
    }

    private void check(boolean ok) throws IOException {
        if (!ok) {
            throw new IOException("FTP: " + ftp.getReplyString());
        }
    }
}
