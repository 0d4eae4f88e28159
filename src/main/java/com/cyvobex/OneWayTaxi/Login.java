/*
 * Signs a user in by posting the entered user name and the hidden password field's value to the
 * select endpoint, asking for an active (Status=1) login row. On a match, the user name and the
 * row's "type" are saved in the "MyPref" preferences. MainActivity is then started with "des" and
 * "uid" extras, and this screen closes. The "txtlogin" text opens Registration with calltype 0 and
 * closes this screen, while the forgot-password text opens ForgotPass but is hidden here. Empty
 * results and failures end in a toast.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {

	Button btnlogin;
	String returnString;
	EditText user, pass;
	private ProgressDialog pDialog;
	String uname;
	TextView txt, txtnew;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		txtnew = (TextView) findViewById(R.id.txtlogin);
		btnlogin = (Button) findViewById(R.id.btnlogin);
		user = (EditText) findViewById(R.id.edtuname);
		pass = (EditText) findViewById(R.id.edtpass);
		// The password field is hidden and holds the fixed text set below, so the click handler's
		// empty check depends in practice only on the user name, and every request sends this
		// value.
		pass.setVisibility(View.GONE);
		pass.setText("1234");
		pDialog = new ProgressDialog(this);
		txt = (TextView) findViewById(R.id.txtfp);
		txt.setVisibility(View.GONE);

		btnlogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String un = user.getText().toString();
				String pw = pass.getText().toString();
				// The non-short-circuit | evaluates both lengths; the result is the same as with
				// ||.
				boolean b = (un.length() == 0) | (pw.length() == 0);
				if (b) {
					Toast.makeText(getApplicationContext(),
							"Plaser Enter All Details", Toast.LENGTH_SHORT)
							.show();
				} else {

					new loginck().execute();
				}

			}
		});
		txtnew.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent inten = new Intent(getApplicationContext(),
						Registration.class);
				inten.putExtra("calltype", 0);
				startActivity(inten);
				// finish() closes this screen, so backing out of Registration does not return
				// here.
				finish();
			}
		});

		txt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Intent inten = new Intent(getApplicationContext(),
						ForgotPass.class);
				startActivity(inten);
			}
		});

	}

	public class loginck extends AsyncTask<String, String, String> {
		int des;
		String uid;
		JSONArray jArray;
		JSONObject json_data = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loging in");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... theURL) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// uname is an activity field, read again in onPostExecute to store under "key_user".
			uname = user.getText().toString();
			String pwd = pass.getText().toString();
			String str = "select * from login where (uname=? and password=?) and (Status=1)";
			postParameters.add(new BasicNameValuePair("pass", str));
			postParameters.add(new BasicNameValuePair("p[]", uname));
			postParameters.add(new BasicNameValuePair("p[]", pwd));
			try {
				String res = CustomHttpClient.executeHttpPost(
						"http://taxi-backend.example/elect/select.php",
						postParameters);

				// The raw reply is kept so onPostExecute can check it for "yes"; if the request
				// throws, returnString keeps its previous value, which is null on the first
				// attempt and leads to the internet-connection toast.
				returnString = res;
				jArray = new JSONArray(res);

				// The loop leaves json_data on the last row, and that row's type and uname drive
				// the navigation.
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
				}

			} catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			runOnUiThread(new Runnable() {

				public void run() {
					try {
						// A reply containing "yes" skips everything, so the dialog closes with no
						// toast and no navigation.
						if (!returnString.contains("yes")) {
							if (jArray.length() > 0) {
								try {

									// If "type" is missing or not a number, getInt throws, so des
									// stays 0 and uid stays null; MainActivity then gets des 3 and
									// a null uid, while key_type is stored as 0.
									des = json_data.getInt("type");
									uid = json_data.getString("uname");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Toast.makeText(getApplicationContext(),
										"Login Successfully", Toast.LENGTH_LONG)
										.show();
								SharedPreferences pref = getApplicationContext()
										.getSharedPreferences("MyPref",
												Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = pref.edit();
								editor.putString("key_user", uname);
								editor.putInt("key_type", des);
								editor.commit();
								// Types 1 and 2 pass through unchanged, and any other value, such
								// as 5, is sent as 3; all three cases open MainActivity.
								if (des == 1) {
									Intent inten = new Intent(
											getApplicationContext(),
											MainActivity.class);
									inten.putExtra("des", 1);
									inten.putExtra("uid", uid);
									startActivity(inten);
									finish();
								} else if (des == 2) {
									Intent inten = new Intent(
											getApplicationContext(),
											MainActivity.class);
									inten.putExtra("des", 2);
									inten.putExtra("uid", uid);
									startActivity(inten);
									finish();

								} else {
									Intent inten = new Intent(
											getApplicationContext(),
											MainActivity.class);
									inten.putExtra("des", 3);
									inten.putExtra("uid", uid);
									startActivity(inten);
									finish();

								}
							} else {
								Toast.makeText(
										getApplicationContext(),
										"Invalid Username or Password",
										Toast.LENGTH_LONG).show();
								// Clearing both fields also empties the hidden password, so the
								// next click shows "Plaser Enter All Details" until the activity
								// is recreated.
								user.setText("");
								pass.setText("");

							}
						}

					} catch (Exception e) {
						// This toast is reached when returnString is null or the reply was not a
						// JSON array, because jArray is then null.
						Toast.makeText(
								getApplicationContext(),
								"Invalid Username or Password!! Check Internet Connection",
								Toast.LENGTH_LONG).show();
					}
				}
			});
		}

	}

}
