package com.pelmenix.followhashtag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class RegisterActivity extends Activity {
	// alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	// Internet detector
	ConnectionDetector cd;

	Button btnRegister;
	EditText txtName;

	EditText txtEmail;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is set before any early return, so the error dialogs below always have a
		// content view behind them.
		setContentView(R.layout.activity_ma);
		btnRegister = (Button) findViewById(R.id.btnRegister);
		txtName = (EditText) findViewById(R.id.txtName);
		txtEmail = (EditText) findViewById(R.id.txtEmail);
		final String SENDER_ID = "YOUR_GCM_SENDER_ID"; //project number

		// Connection detector class
		cd = new ConnectionDetector(getApplicationContext());
		// Check for internet connection
		if (!cd.isConnectingToInternet()) {
			// Internet Connection is not present
			alert.showAlertDialog(RegisterActivity.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
			// Returning here leaves no click listener on the register button, so the screen does
			// nothing until reopened with a connection.
			return;
		}
		// The URL and sender ID are local constants, so the empty check below only fails if these
		// literals are edited to empty strings.
		final String Server_URL = "http://www.hashtag-server.example/gcm_server_php/register.php";

		// Make sure the server url & GCM Sender id are not null
		if (Server_URL == null || SENDER_ID == null
				|| Server_URL.length() == 0 || SENDER_ID.length() == 0
				) {

			// GCM sernder id / server url is missing
			alert.showAlertDialog(RegisterActivity.this,
					"Configuration Error!",
					"Please set your Server URL and GCM Sender ID", false);

			return;
		}

			// Button click event
			btnRegister.setOnClickListener(new View.OnClickListener() {

				// The three hashtags and tweet ids are fixed defaults, and the form fields are not
				// passed on to the next activity.
				private String hashtag1 = "Rotondella";
				private String hashtag2 = "Rotondella";
				private String hashtag3 = "Rotondella";
				private String tweet_id1 = "1";
				private String tweet_id2 = "1";
				private String tweet_id3 = "1";				

				@Override
				public void onClick(View view) {
					// Get data from EditText fields
					String name = txtName.getText().toString();
					String email = txtEmail.getText().toString();
									

					// Check if user filled the form
					if (name.trim().length() > 0 && email.trim().length() > 0 ) {

						Intent i = new Intent(getApplicationContext(),
								MainActivityGCM.class);
						i.putExtra("hashtag1", hashtag1);
						i.putExtra("hashtag2", hashtag2);						
						i.putExtra("hashtag3", hashtag3);
						i.putExtra("tweet_id1", tweet_id1);
						i.putExtra("tweet_id2", tweet_id2);
						i.putExtra("tweet_id3", tweet_id3);
						i.putExtra("server_url", Server_URL);
						// Closing register screen
						startActivity(i);
						// Finishing removes this screen from the back stack, so Back from the next
						// screen does not return to the form.
						finish();
					} else {
						// user doen't filled that data
						// ask him to fill the form
						alert.showAlertDialog(
								RegisterActivity.this,
								"Registration Error!",
								"Please enter your details", false);
					}

				}
			});
		
	}

}
