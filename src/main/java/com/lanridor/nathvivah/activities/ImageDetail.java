/*
 * Shows one profile picture full screen in a TouchImageView. Picasso loads it from Utils.IMAGEURL
 * followed by the file name passed in the img extra, and the toolbar's up arrow returns through
 * onBackPressed.
 */
package com.lanridor.nathvivah.activities;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.Utils;
import com.lanridor.nathvivah.imageclasses.TouchImageView;
import com.squareup.picasso.Picasso;

public class ImageDetail extends AppCompatActivity
{

	private TouchImageView imgTouch;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Profile Pic");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

		imgTouch = (TouchImageView) findViewById(R.id.imgDisplay);

		String img = getIntent().getStringExtra("img");
		// Picasso loads the image off the main thread and shows defaultimg until the download
		// completes. The name is appended to the base URL as it is, so the extra must already form
		// a valid path.
		Picasso.with(ImageDetail.this).load(Utils.IMAGEURL + img).placeholder(R.drawable.defaultimg).into(imgTouch);
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}

	}

}
