/*
 * Shows a member's album photos in a grid and, for one's own profile, adds a photo picked from the
 * gallery. onCreate reads the extras, hides the add button unless isProfile, wires an inline
 * adapter over the photos list and calls loadAlbum, which requests the album service and refills
 * that list. A picked photo comes back through onActivityResult, which copies it to the cache,
 * uploads it on a worker thread and then, on the UI thread, calls loadAlbum again. The response
 * handler is created on the UI thread, so its callbacks update the list and views there.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.UploadUtils;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.objects.AlbumObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A member's photo album. Extras: "id" (the member_id, or one's own profile_id when "isProfile" is
 * true) and "gender". One's own album also adds a photo from the gallery through UploadUtils.
 */
public class AlbumSecondActivity extends BaseActivity {

    /**
     * Request code that onActivityResult checks to tell the gallery pick apart from any other
     * result.
     */
    private static final int PICK_PHOTO = 31;
    /**
     * Backing list for the grid adapter; each successful loadAlbum clears and refills it before
     * notifying the adapter.
     */
    private final List<AlbumObject> photos = new ArrayList<>();
    private boolean isProfile;
    private String id, gender;
    private GridView gridAlbum;
    private TextView txtNoPhoto;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        getSupportActionBar().setTitle("Album");
        // Missing extras leave isProfile false and id and gender null; id becomes the album
        // request's key value and gender goes to the upload.
        isProfile = getIntent().getBooleanExtra("isProfile", false);
        id = getIntent().getStringExtra("id");
        gender = getIntent().getStringExtra("gender");
        gridAlbum = (GridView) findViewById(R.id.gridAlbum);
        txtNoPhoto = (TextView) findViewById(R.id.txtNoPhoto);
        Button btnAddPhoto = (Button) findViewById(R.id.btnAddPhoto);
        // Only one's own album can add photos; GONE also removes the button's space from the
        // layout.
        btnAddPhoto.setVisibility(isProfile ? View.VISIBLE : View.GONE);
        btnAddPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK with an image type asks a gallery app for one image; the answer
                // arrives in onActivityResult under PICK_PHOTO.
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, PICK_PHOTO);
            }
        });
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public Object getItem(int position) {
                return photos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as it is; otherwise row_album is inflated, and its
                // root must be an ImageView for the cast to hold.
                ImageView image = convertView == null
                        ? (ImageView) getLayoutInflater().inflate(R.layout.row_album, parent, false)
                        : (ImageView) convertView;
                // Image_Name is appended to IMAGEURL, so the photo loads from the server root;
                // Picasso shows the placeholder until loading ends and drops any earlier load
                // still bound to a reused cell.
                Picasso.with(AlbumSecondActivity.this).load(Utils.IMAGEURL + photos.get(position).Image_Name)
                        .placeholder(R.drawable.defaultimg).into(image);
                return image;
            }
        };
        gridAlbum.setAdapter(adapter);
        loadAlbum();
    }

    /**
     * Fetches the album and rebuilds the grid; with no connection it only shows a toast and leaves
     * the current photos on screen.
     */
    private void loadAlbum() {
        if (!Utils.isInternet(this)) {
            Toast.makeText(this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        // The same id is sent under profile_id for one's own album and under member_id for someone
        // else's.
        params.put(isProfile ? "profile_id" : "member_id", id);
        params.put("token", Utils.TOKEN);
        new AsyncHttpClient().get(Utils.WEBSERVICEURL + Utils.ALBUM, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Cleared before parsing, so a reply whose error code isn't "200" leaves an empty
                // grid and shows the no-photo text.
                photos.clear();
                try {
                    JSONObject object = new JSONObject(new String(response));
                    // The status is a string under "error code", with a space; photos are read
                    // only from "Data".
                    if (object.getString("error code").equals("200")) {
                        JSONArray data = object.getJSONArray("Data");
                        for (int i = 0; i < data.length(); i++) {
                            AlbumObject photo = new AlbumObject();
                            photo.Image_Id = data.getJSONObject(i).getString("Image_Id");
                            photo.Image_Name = data.getJSONObject(i).getString("Image_Name");
                            photos.add(photo);
                        }
                    }
                } catch (Exception e) {
                    // A JSON error, such as a missing field, ends the loop and keeps the photos
                    // added before it.
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                // The empty-album text shows whenever the list ends empty, whether the album has
                // no photos or the reply was refused.
                txtNoPhoto.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
                // On a network or HTTP failure the previous photos and grid stay as they were.
                Toast.makeText(AlbumSecondActivity.this, "Try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, a cancelled pick and a result with no content URI.
        if (requestCode != PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked content is copied into a timestamped cache file because the upload takes a
        // File; if opening or copying fails, the method ends here with a toast.
        final File file = new File(getCacheDir(), "album_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        // The member id is read on the UI thread, with the preferences opened and closed around
        // the read, so the worker thread never touches prefManager.
        prefManager.connectDB();
        final String memberId = prefManager.getString("member_id");
        prefManager.closeDB();
        // The blocking upload runs off the main thread; its result is posted back with
        // runOnUiThread because the toast and loadAlbum touch views.
        new Thread() {
            @Override
            public void run() {
                final boolean uploaded = UploadUtils.uploadImage(file, memberId, gender, AlbumSecondActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AlbumSecondActivity.this, uploaded ? "Photo added" : "Try again",
                                Toast.LENGTH_SHORT).show();
                        // Reloads whether or not the upload succeeded, so the grid shows the
                        // server's current album.
                        loadAlbum();
                    }
                });
            }
        }.start();
    }
}
