/*
 * Shows a thank-you screen after sign-up and sends the user on to Login. The message depends on
 * the boolean FromFree extra, and the one button starts Login with flags that clear the current
 * task.
 */
package com.lanridor.nathvivah.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.lanridor.nathvivah.R;
import com.lanridor.nathvivah.customview.MyTextView;

public class SuccessPay extends AppCompatActivity {

    private MyTextView payText;
    private Button btnGoToLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_success_pay);

        payText = (MyTextView)findViewById(R.id.payText);
        // A missing FromFree extra defaults to false, so the paid-membership message is shown
        // whenever the caller does not set it.
        if (getIntent().getBooleanExtra("FromFree", false)) {
            payText.setText("Thanks for free registration. Please login you can view unlimited photos.");
        }
        else
        {

            payText.setText("Thanks for your payment. Please login to use your membership.");}

        btnGoToLogin = (Button)findViewById(R.id.btnGoToLogin);
        btnGoToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SuccessPay.this, Login.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before Login starts,
                // so Back from Login cannot return to this screen or to the sign-up screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
    }
}
