package com.lanridor.nathvivah.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opening screen that decides where the app goes first. onCreate reads the login flag and member
 * id, forceUpdate stores the installed version name, and getAppVersionName asks the server for its
 * version. A different server version shows a dialog that opens the store listing. On a match, a
 * logged-out user goes to Login after a pause, and a logged-in user's session is checked by
 * isValidUser, which opens Paid, Free or Login. The order matters: currentVersion must be set
 * before the version reply is compared.
 */
public class SplashScreenActivity extends BaseActivity {
	/**
	 * Read once from preferences in onCreate; only consulted after the server version matches.
	 */
	private boolean islogin = false;
	private ImageView imgLogo;
	private SharedPreferenceManager sharedPrefMgr;
	private ProgressDialog pDialog;
	private String currentVersion;
	/**
	 * An empty string means no stored member, which sends even a logged-in user to Login.
	 */
	private String member_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreenform);
		// Hides the status bar for the whole splash.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		sharedPrefMgr = new SharedPreferenceManager(this);
		sharedPrefMgr.connectDB();
		islogin = (sharedPrefMgr.getBoolean("IsLogin"));
		member_id = sharedPrefMgr.getString("member_id");

		sharedPrefMgr.closeDB();


		// Runs synchronously before the request is sent, so currentVersion is set before the reply
		// is compared with it.
		forceUpdate();
		getAppVersionName();


	}

	private void getAppVersionName() {

		// Called from onCreate on the main thread, so the dialog is shown at once.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				pDialog = ProgressDialog.show(SplashScreenActivity.this, null,
						null, true);
				pDialog.setContentView(R.layout.progress_splash);
				pDialog.setMessage("Verifying..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.getWindow().setBackgroundDrawable(
						new ColorDrawable(Color.TRANSPARENT));
			}

		});

		RequestParams params = new RequestParams();

		params.put("token", Utils.TOKEN);
		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout is 100000 ms, that is 100 seconds.
		client.setTimeout(100000);
		client.get(Utils.WEBSERVICEURL + Utils.getAppVersion, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// The dialog is dismissed on the UI thread, while the parsing below
						// continues without waiting for it.
						SplashScreenActivity.this.runOnUiThread(

						new Runnable() {

							@Override
							public void run() {

								pDialog.dismiss();
								Log.e("response : ", new String(response));

							}
						});

						try {
							JSONObject jresponse = new JSONObject(new String(
									response));

							// The key contains a space. A reply whose code is not "200" does
							// nothing further, and the user stays on the splash.
							if (jresponse.getString("error code").equals("200")) 
							{
								// An exact string match is required, so any difference, higher or
								// lower, leads to the update dialog.
								if (jresponse.getString("version_name").equals(currentVersion)) 
								{
									if (islogin) {

										if (!member_id.equals("")) {
											// Without connectivity the user only sees a toast and
											// stays on the splash.
											if (Utils.isInternet(SplashScreenActivity.this)) 
											{
												isValidUser(member_id);
											}
											else
											{
												Toast.makeText(SplashScreenActivity.this, "Check Internet Connection..",
														Toast.LENGTH_SHORT).show();
											}

										
										} else {

											Intent i = new Intent(
													SplashScreenActivity.this,
													Login.class);
											startActivity(i);
											finish();
										}

									} else {

										// A background thread waits 1500 ms before Login opens; an
										// interrupt still reaches finally, so Login starts anyway.
										// The later 3000 ms sleep happens after finish() has been
										// called.
										Thread timer = new Thread() {

											public void run() {
												try {
													sleep(1500);
												} catch (InterruptedException e) {
													e.printStackTrace();
												} finally {

													Intent iLogin = new Intent(
															SplashScreenActivity.this,
															Login.class);
													startActivity(iLogin);
													finish();
													try {
														sleep(3000);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}

											}

										};
										timer.start();
									}

								}
								else
								{
									
									showForceUpdateDialog();
								}

									
							}

						} catch (Exception e) {
							// Missing keys or bad JSON are only logged; no screen is opened.
							Log.e("Error: ", e.toString());
						}

					}

					@Override
					public void onFailure(final int statusCode,
							Header[] headers, byte[] responseBody,
							final Throwable error) {
						// A failed version request dismisses the dialog and logs the error; the
						// user stays on the splash.
						SplashScreenActivity.this.runOnUiThread(

						new Runnable() {

							@Override
							public void run() {
								pDialog.dismiss();
								Log.e("Login WS Failed", "Login WS Failed"
										+ error.toString());

							}
						});

					}

				});

	}
	/**
	 * Reads this app's own versionName from the PackageManager and stores it in currentVersion for
	 * the comparison in getAppVersionName.
	 */
	public void forceUpdate()
	{
	    PackageManager packageManager = this.getPackageManager();
	    PackageInfo packageInfo = null;
	    try {
	      packageInfo = packageManager.getPackageInfo(getPackageName(),0);
	    } catch (PackageManager.NameNotFoundException e) {
	      e.printStackTrace(); }
	     currentVersion = packageInfo.versionName;
	    System.out.println("currentVersion"+currentVersion);
	}
/**
 * Opens a new progress dialog and reassigns pDialog, so the callbacks below dismiss this one. The
 * session reply then decides the next screen.
 */
private void isValidUser(String memberId) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				pDialog = ProgressDialog.show(SplashScreenActivity.this, null, null, true);
				pDialog.setContentView(R.layout.progress_splash);
				pDialog.setMessage("Verifying..");
				pDialog.setIndeterminate(false);
				pDialog.setCancelable(false);
				pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			}
			
		});
		
		RequestParams params = new RequestParams();
		
		params.put("member_id", memberId);
		params.put("token", Utils.TOKEN);
		AsyncHttpClient client = new AsyncHttpClient();
		// Same 100-second timeout as the version request.
		client.setTimeout(100000);
		client.get(Utils.WEBSERVICEURL + Utils.SESSION_CHECK, params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						SplashScreenActivity.this.runOnUiThread(

						new Runnable() {

							@Override
							public void run() {

								pDialog.dismiss();
								Log.e("response : ", new String(response));

							}
						});

						try {
							final JSONObject json = new JSONObject(new String(
									response));
							System.out.println("Data: " + new String(response));

							// On "200": is_paid "1" with is_delete "0" opens Paid, is_paid "0"
							// with is_delete "0" opens Free, and any other pair, for example
							// is_delete "1", returns to Login.
							if (json.getString("error code").equals("200")) {

								if (json.getString("is_paid").equals("1")
										&& json.getString("is_delete").equals(
												"0")) {

									Intent intPaid = new Intent(
											SplashScreenActivity.this,
											Paid.class);
									startActivity(intPaid);
									finish();

								} else if (json.getString("is_paid").equals("0")
										&& json.getString("is_delete").equals(
												"0")) {

									
									Intent gotoHome = new Intent(SplashScreenActivity.this,	Free.class);
									startActivity(gotoHome);
									finish();

								} else {

									Intent iLogin = new Intent(
											SplashScreenActivity.this,
											Login.class);
									startActivity(iLogin);
									finish();
								}

							}
							else if (json.getString("error code").equals("205")) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {

											Toast.makeText(SplashScreenActivity.this, json.getString("message"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							} else if (json.getString("error code").equals("204")) {

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										try {
											Toast.makeText(
													SplashScreenActivity.this,
													json.getString("message"),
													Toast.LENGTH_SHORT).show();
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});

							}

						} catch (Exception e) {
							Log.e("Error: ", e.toString());
						}

					}

					@Override
					public void onFailure(final int statusCode,
							Header[] headers, byte[] responseBody,
							final Throwable error) {
						// On failure the dialog is dismissed and the error is logged, with no
						// navigation.
						SplashScreenActivity.this.runOnUiThread(

						new Runnable() {

							@Override
							public void run() {
								pDialog.dismiss();
								Log.e("Login WS Failed", "Login WS Failed"
										+ error.toString());

							}
						});

					}

				});

	}
	public void showForceUpdateDialog()
	{
        final Dialog dialog = new Dialog(SplashScreenActivity.this);
        dialog.setContentView(R.layout.force_update_dialog);
        Button dialog_btnForNow = (Button)dialog.findViewById(R.id.btnNow);
        dialog_btnForNow.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +getPackageName() )));
				} catch (ActivityNotFoundException e) {
					Log.e("Error: ", e.toString());
				}
				dialog.dismiss();
			}
		});
        dialog.show();	
	}
}
