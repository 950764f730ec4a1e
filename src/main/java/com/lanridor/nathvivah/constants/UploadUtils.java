/*
 * Uploads an album image to the server over FTP and then registers its path with a web service,
 * returning true only when both steps succeed. uploadImage stores the context in the static
 * appContext and sends the file into a per-gender folder. The transfer's completed callback then
 * calls callUploadResponseService, whose synchronous GET reports back through a one-element
 * boolean array. The context must be an Activity, because the registration step casts appContext
 * to one before checking connectivity.
 */
package com.lanridor.nathvivah.constants;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONObject;

public class UploadUtils {

    /**
     * Set on every uploadImage call and read by callUploadResponseService, which takes no context
     * parameter.
     */
    static Context appContext = null;
    public static boolean uploadImage(final File file, final String member_id,final String gender, final Context con) {

        appContext = con;
        System.out.println(file.getName());
        boolean uploaded = true;
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals yet must hand a result back.
        final boolean[] registered = {false};
        FTPClient client = new FTPClient();
        try {
            client.connect(Utils.SERVER_HOST, Utils.FTP_PORT);
            Log.e("", "Connected");
            client.login("FTP_USER", "FTP_PASSWORD");
            Log.e("", "login");
            client.setType(FTPClient.TYPE_BINARY);
            Log.e("", "setType");
            // Files go to /albumImage/<gender>/ on FTP, while the registered path starts with
            // /uploads/albumImage/. For example, gender Male and file a.jpg give
            // /uploads/albumImage/Male/a.jpg.
            client.changeDirectory("/albumImage/"+gender+"/");
            client.upload(file, new FTPDataTransferListener() {

                // CallBacks
                public void started() {
                    // Transfer started
                }

                public void transferred(int length) {


                    // Yet other length bytes has been transferred since the
                    // last time this
                    // method was called
                }

                public void completed() {
                    // Transfer completed
                    Log.e("", "Completed");
                    // Registration runs only after a completed transfer; aborted or failed
                    // transfers leave registered[0] false.
                    registered[0] = callUploadResponseService(member_id,"/uploads/albumImage/"+gender+"/" + file.getName());
                }

                public void aborted() {
                    // Transfer aborted
                }

                public void failed() {
                    // Transfer failed
                }

            });
            Log.e("", "upload");
            client.disconnect(true);
            // The result is whatever completed() stored, so it stays false when the transfer did
            // not complete or the service did not confirm.
            uploaded = registered[0];
        } catch (Exception e) {
            // Any connection, login, directory or transfer error returns false after a best-effort
            // disconnect, whose own errors are only printed.
            uploaded = false;
            Log.e("", e.toString());
            e.printStackTrace();
            // Quit from the FTP server
            try {
                client.disconnect(true);
            } catch (Exception e2) {
                e2.printStackTrace();
            }

        }
        return uploaded;
    }

    private static boolean callUploadResponseService(String member_id, String imgPath) {
        final boolean[] registered = {false};

        System.out.println("profileid " + member_id);
        // Without connectivity, no request is made and false is returned.
        if (Utils.isInternet((Activity) appContext)) {
            RequestParams params = new RequestParams();
                params.put("member_id", member_id);
                params.put("photo", imgPath);

            // SyncHttpClient runs the request and its handler on the calling thread, so
            // registered[0] is set before get returns.
            SyncHttpClient client = new SyncHttpClient();
            client.get(Utils.WEBSERVICEURL + Utils.IMAGEUPLOAD, params,
                    new AsyncHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] response) {

                            Log.e("response : ", new String(response));
                            System.out.println("Response:::::" + new String(response));

                            try {
                                JSONObject object = new JSONObject(new String(response));
                                // Only a JSON message equal to the fixed success text counts;
                                // other messages, unparsable bodies and onFailure leave the flag
                                // false.
                                if (object.getString("message").equals("successfully uploded")) {

                                    System.out.println("Success");
                                    registered[0] = true;

                                }
                            } catch (Exception e) {

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {

                        }
                    });

        }
        return registered[0];
    }

}
