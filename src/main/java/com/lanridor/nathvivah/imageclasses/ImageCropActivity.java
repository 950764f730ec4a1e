/*
 * Decodes and shows the picture named by the "uri" extra, then crops it to its largest centred
 * square when the crop button is pressed. The square is written as a quality-90 JPEG into
 * app-private storage and its path is returned. Cancel, or a picture that can't be read, finishes
 * with the default cancelled result.
 */
package com.lanridor.nathvivah.imageclasses;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Shows the picture at extra "uri" and crops it to its centre square. Returns RESULT_OK with extra
 * "image", the path of the cropped JPEG file.
 */
public class ImageCropActivity extends AppCompatActivity {

    /**
     * Decoded once in onCreate; crop reads its size and pixels, so it is non-null whenever the
     * buttons are wired.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_crop);
        getSupportActionBar().setTitle("Crop Photo");
        // A missing uri extra, a stream that can't be opened and data that can't be decoded all
        // end with source null and the activity closing.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("uri")))) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        if (source == null) {
            Toast.makeText(this, "Unable to open the photo", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.ivCrop)).setImageBitmap(source);
        findViewById(R.id.btnCrop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                crop();
            }
        });
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void crop() {
        int side = Math.min(source.getWidth(), source.getHeight());
        // For a 4000 by 3000 picture, side is 3000 and the square starts at x 500, y 0, trimming
        // equal strips from the longer side.
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2, (source.getHeight() - side) / 2, side, side);
        // A timestamped name keeps each crop in its own file under getFilesDir.
        File file = new File(getFilesDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            Toast.makeText(this, "Unable to save the photo", Toast.LENGTH_SHORT).show();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image", file.getAbsolutePath()));
        finish();
    }
}
