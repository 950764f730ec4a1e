/*
 * Lets a logged-in member set a new password. onCreate reads the stored member_id and wires the
 * Done button, whose click runs validate() and then, if the device is online,
 * methodChangePassword(). validate() copies both fields into strNewPasswprd and
 * strConformPassword, so it must run before the request, which sends strConformPassword as
 * new_password. On a response_code of 200 the stored login keys are blanked and the Login screen
 * replaces this one; other codes only show a toast.
 */
package com.lanridor.nathvivah.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.constants.SharedPreferenceManager;
import com.lanridor.nathvivah.constants.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class ChangePassword extends BaseActivity
{
	private String strNewPasswprd, strConformPassword;
	private EditText edtNewPassword, edtConformPassword;
	private Button btnDone;
	private LinearLayout lyt_ChangePwd;
	private String member_id;
	private ProgressDialog dialog;
	private SharedPreferenceManager sp;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setTitle("Change Password");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.primary)));

		// member_id is read once at creation, so a later change to the stored value is not seen by
		// this screen.
		prefManager.connectDB();
		member_id = prefManager.getString("member_id");
		prefManager.closeDB();

		// A second preference manager, sp, is kept for the success path in methodChangePassword,
		// which opens and closes it around its writes.
		sp = new SharedPreferenceManager(ChangePassword.this);
		btnDone = (Button)findViewById(R.id.btnDone);
		edtNewPassword = (EditText)findViewById(R.id.edtNewPassword);
		edtConformPassword = (EditText)findViewById(R.id.edtConformPassword);
		lyt_ChangePwd = (LinearLayout)findViewById(R.id.lyt_ChangePwd);

		btnDone.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Validation runs before the connectivity check, so field errors show even when
				// offline; the request is sent only when both checks pass.
				if (validate())
				{
					if(Utils.isInternet(ChangePassword.this))
					{
						methodChangePassword();
					}
					else
					{
						Toast.makeText(ChangePassword.this, "Check Internet Connection..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void methodChangePassword()
	{
		// The dialog is held in a field so that either response callback can dismiss it; it uses a
		// custom layout on a transparent window.
		dialog = ProgressDialog.show(this, null, null, true);
		dialog.setContentView(R.layout.progress_splash);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		RequestParams params = new RequestParams();
		params.put("member_id", member_id);
		// validate() returned true only when both fields match, so sending the confirm value sends
		// the new password.
		params.put("new_password", strConformPassword);
		params.put("token", Utils.TOKEN);

		AsyncHttpClient client = new AsyncHttpClient();
		// setTimeout takes milliseconds, so this allows 100 seconds.
		client.setTimeout(100000);
		client.get(Utils.WEBSERVICEURL + Utils.CHANGE_PASSWORD, params, new AsyncHttpResponseHandler()
		{
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// Failure only dismisses the dialog and logs; the user gets no toast and stays on
				// the form to try again.
				dialog.dismiss();
				Log.e("Login WS Failed", "Login WS Failed" + error.toString());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response)
			{
				dialog.dismiss();
				Log.e("response : ", new String(response));
				JSONObject object;
				try
				{
					object = new JSONObject(new String(response));
					// getString turns a numeric JSON value into text, so both 200 and "200" match
					// here.
					if (object.getString("response_code").equals("200"))
					{
						Toast.makeText(ChangePassword.this, "Password Updated Successfully", Toast.LENGTH_SHORT).show();
						// Clearing IsLogin and the stored ids forces a fresh login with the new
						// password; connectDB must come before the writes and closeDB after them.
						sp.connectDB();
						sp.setBoolean("IsLogin", false);
						sp.setString("member_id", "");
						sp.setString("profilePic", "");
						sp.setString("profile_id", "");
						sp.closeDB();
						Intent intent = new Intent(ChangePassword.this, Login.class);
						startActivity(intent);
						finish();
					}
					else if (object.getString("response_code").equals("202"))
					{
						// Codes 202, 204 and 210 each display the server's message field as given.
						Toast.makeText(ChangePassword.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
					else if (object.getString("response_code").equals("204"))
					{
						Toast.makeText(ChangePassword.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
					else if (object.getString("response_code").equals("210"))
					{
						Toast.makeText(ChangePassword.this, object.getString("message"), Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Any other code gets this fixed text, the same one shown when the body is
						// not JSON or lacks response_code.
						Toast.makeText(ChangePassword.this, "Invalid Mobile No. or Password", Toast.LENGTH_SHORT).show();
					}
				}
				catch (Exception e)
				{
					Log.e("methodChangePassword : ", e.toString());
					Toast.makeText(ChangePassword.this, "Invalid Mobile No. or Password", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	private boolean validate()
	{
		boolean valid = false;
		strNewPasswprd = edtNewPassword.getText().toString();
		strConformPassword = edtConformPassword.getText().toString();

		// The length check comes first, and the match check runs only for 6 or more characters;
		// for example, abc12 fails here without the confirm field being checked.
		if(strNewPasswprd.length() < 6)
		{
			edtNewPassword.setError("Minimum Password length should be 6");
		}
		else
		{
			edtNewPassword.setError(null);
			if (strConformPassword.equals(strNewPasswprd)) {
				// On success the confirm field is emptied, so a second tap on Done fails the match
				// check until the password is retyped.
				edtConformPassword.setText(null);
				valid = true;
			}
			else
			{
				edtConformPassword.setError("New And Confirm Password Must Be Same");
			}
		}

		return valid;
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
