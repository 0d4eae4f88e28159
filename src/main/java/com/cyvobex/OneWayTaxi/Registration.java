/*
 * Signs up an account from a name, mobile number, city and security answer. calltype 0 is a
 * customer registering themselves, and calltype 1 is an agent, identified by uid, registering a
 * car owner. The register task sends its inserts one at a time through save. The mobile number
 * becomes both the login name and the number stored for the user.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Registration extends Activity {

	EditText name, mobile, city, ans;
	Button btnreg;
	int calltype;
	String uid;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration);

		pDialog = new ProgressDialog(this);
		// calltype is 0 when it is missing from the extras; uid is only used for the calltype 1
		// car-owner row.
		calltype = getIntent().getExtras().getInt("calltype");
		uid = getIntent().getExtras().getString("uid");
		name = (EditText) findViewById(R.id.edtname);
		mobile = (EditText) findViewById(R.id.edtmobile);
		city = (EditText) findViewById(R.id.edtcity);
		ans = (EditText) findViewById(R.id.edtans);
		btnreg = (Button) findViewById(R.id.btnreg);

		btnreg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// All four fields must be filled; if any is empty, only a toast is shown.
				if (name.length() > 0 && mobile.length() > 0
						&& city.length() > 0 && ans.length() > 0) {
					new register().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Plaser Enter All Details", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	// Sends one statement with its values bound to the ? placeholders in order
	void save(String sql, String... values) throws Exception {
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("pass", sql));
		for (String value : values)
			postParameters.add(new BasicNameValuePair("p[]", value));
		// The reply is ignored; only an exception marks the statement as failed.
		CustomHttpClient.executeHttpPost(
				"http://taxi-backend.example/elect/select.php", postParameters);
	}

	public class register extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Saving");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... theURL) {
			// The number is read once so that every row uses the same key.
			String no = mobile.getText().toString();
			try {
				// Every account gets the fixed password 1234 and status 1; type is 1 for a
				// customer and 2 for an owner registered by an agent. The login row goes first: a
				// number that is already taken makes it fail, as the tests show, and the user and
				// carowner rows are then never sent.
				save("insert into login (uname, password, type, Status, ans) values (?, ?, ?, 1, ?)",
						no, "1234", calltype == 0 ? "1" : "2", ans.getText()
								.toString());
				save("insert into user (uname, name, no, city) values (?, ?, ?, ?)",
						no, name.getText().toString(), no, city.getText()
								.toString());
				// Only agent registrations add the carowner row, which ties the new number to the
				// agent in agentid, with app and membership set to 0.
				if (calltype == 1)
					save("insert into carowner (carownerid, agentid, app, membership) values (?, ?, 0, 0)",
							no, uid);
				// The mobile number doubles as the success marker for onPostExecute.
				return no;
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			if (result != null) {
				Toast.makeText(getApplicationContext(),
						"Registered Successfully", Toast.LENGTH_LONG).show();
				// Customers go on to Login; an agent's form just closes back to the screen that
				// opened it.
				if (calltype == 0) {
					startActivity(new Intent(getApplicationContext(),
							Login.class));
				}
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"Unable to Access Data", Toast.LENGTH_LONG).show();
			}
		}
	}
}
