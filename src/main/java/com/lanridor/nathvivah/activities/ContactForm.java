/*
 * Shows a parent's contact number passed in the launching Intent and, when the number is tapped,
 * asks for confirmation before opening the dialer with it. onCreate reads parentContact and
 * parentName into fields that the tap handler and Phonecall use. The Cancel button and the
 * toolbar's up arrow both close the screen.
 */
package com.lanridor.nathvivah.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanridor.nathvivah.R;

public class ContactForm extends AppCompatActivity{
    private Button btnCancelInContactForm;
    private TextView tvSelfContactInContactForm;
    private String ParentNo,FatherName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_form);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Contacts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent in=getIntent();
        ParentNo=in.getStringExtra("parentContact");
        FatherName=in.getStringExtra("parentName");
        btnCancelInContactForm= (Button) findViewById(R.id.btnCancelInContactForm);
        tvSelfContactInContactForm= (TextView) findViewById(R.id.tvSelfContactInContactForm);
        tvSelfContactInContactForm.setText("Contact No: "+ParentNo);
        btnCancelInContactForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        tvSelfContactInContactForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Phonecall builds its prompt from the FatherName field and dials phno.
                Phonecall(ParentNo, FatherName , "Parent");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // Up navigation acts like the back key, returning to whichever screen opened this
                // one.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
    /**
     * Builds a Yes/No dialog: Yes opens the dialer with phno as a tel: URI, and No cancels the
     * dialog.
     */
    private void Phonecall(final String phno, String ParentName, String relation) {
        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Call");
        alertDialogBuilder.setMessage("Do you want to call "+FatherName+"?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only fills the number into the dialer, so the user still places the
                // call there and no call permission is needed.
                final Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + (phno)));
                startActivity(intent);
            }
        });
        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        AlertDialog alertDialog=alertDialogBuilder.create();
        alertDialog.show();
    }



}
