/*
 * Adds a one-way route for a car. The screen receives the car, owner, display date and model as
 * extras, and the user types the start and end places. The addroute task then posts an insert into
 * the route table. The row is written with j_type 1 and status 1, the values SearchCar's search
 * requires before it lists a route. The progress dialog created in onCreate is shared with the
 * task, which shows it before the request and dismisses it afterwards.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class Addcartoj extends Activity {

	TextView txtmodel, txtdate;
	EditText from, to;
	Button btnadd;
	String carId, userId, dte;
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The policy only logs disk and network use on the main thread; penaltyLog does not stop
		// the request.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addcartoj);

		pDialog = new ProgressDialog(this);
		// CarId, UserId, dte and Model are read once here; dte must be in dd-MM-yyyy form for the
		// task's reparse.
		Bundle b = getIntent().getExtras();
		carId = b.getString("CarId");
		userId = b.getString("UserId");
		dte = b.getString("dte");
		txtmodel = (TextView) findViewById(R.id.txtmodel);
		txtdate = (TextView) findViewById(R.id.txtdate);
		from = (EditText) findViewById(R.id.edtfrom);
		to = (EditText) findViewById(R.id.edtto);
		btnadd = (Button) findViewById(R.id.btnadd);
		txtmodel.setText(b.getString("Model"));
		txtdate.setText(dte);

		btnadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both places must be non-empty before the save runs; otherwise only a toast is
				// shown.
				if (from.length() > 0 && to.length() > 0) {
					new addroute().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Plaser Enter All Details", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public class addroute extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Saving");
			pDialog.setIndeterminate(false);
			// The dialog cannot be dismissed by the user, so it stays up until onPostExecute
			// closes it.
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... theURL) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			try {
				// dte arrives day first and is rewritten year first, the form the search query
				// compares j_date against.
				String jdate = new SimpleDateFormat("yyyy-MM-dd")
						.format(new SimpleDateFormat("dd-MM-yyyy").parse(dte));
				postParameters.add(new BasicNameValuePair("pass",
						"insert into route (vid, uname, j_date, loc, loc1, j_type, status) values (?, ?, ?, ?, ?, 1, 1)"));
				// Values bind to the statement's placeholders in order: vid, uname, j_date, loc,
				// loc1.
				postParameters.add(new BasicNameValuePair("p[]", carId));
				postParameters.add(new BasicNameValuePair("p[]", userId));
				postParameters.add(new BasicNameValuePair("p[]", jdate));
				postParameters.add(new BasicNameValuePair("p[]", from.getText().toString()));
				postParameters.add(new BasicNameValuePair("p[]", to.getText().toString()));
				return CustomHttpClient.executeHttpPost(
						"http://taxiservice.example/elect/select.php",
						postParameters);
			} catch (Exception e) {
			}
			// A date that will not parse or a failed request ends here, so null signals failure to
			// onPostExecute.
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Any non-null reply, even an empty one, counts as saved, and the screen then closes.
			if (result != null) {
				Toast.makeText(getApplicationContext(),
						"Car Added to One Way", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(),
						"Unable to Access Data", Toast.LENGTH_LONG).show();
			}
		}
	}
}
