/*
 * Looks up a login record by user name (edt1) and answer (edt2) and shows that record's password
 * in txt1. The button starts a loginck task only when both fields are non-empty. The task posts
 * the query with the two field values as its parameters and gathers the "password" of every
 * matching row into passwords. On the main thread it then writes the first password, or shows a
 * toast if there is none.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ForgotPass extends Activity {
	EditText edt1, edt2;
	Button btn;
	TextView txt1;
	String[] passwords;
	private ProgressDialog pDialog;
	Integer count;
	String returnString, uname;
	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_forgot_pass);
		pDialog = new ProgressDialog(this);
		edt1 = (EditText) findViewById(R.id.edtmonno);
		edt2 = (EditText) findViewById(R.id.edtsa);
		btn = (Button) findViewById(R.id.btnans);

		txt1 = (TextView) findViewById(R.id.txtgetpass);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// length() counts characters, so a field holding only spaces still passes this
				// check.
				if (edt1.length() > 0 && edt2.length() > 0) {
					str = "select * from login where uname=? and ans=?";
					new loginck().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Plaser Enter All Details", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});

	}

	/**
	 * The task reads the two fields directly from its background method, so it takes their text
	 * when doInBackground runs, not when the button was pressed.
	 */
	public class loginck extends AsyncTask<String, String, String> {
		int des;
		String uid;
		JSONArray jArray;
		JSONObject json_data = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loading");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... theURL) {

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();

			postParameters.add(new BasicNameValuePair("pass", str));
			// The two "p[]" values are added in the order of the ? marks: user name first, then
			// answer.
			postParameters.add(new BasicNameValuePair("p[]", edt1.getText().toString()));
			postParameters.add(new BasicNameValuePair("p[]", edt2.getText().toString()));
			// It is reset so that a failed request or an unparsable reply leaves null here;
			// Arrays.asList then throws and "Unable to Access data" is shown.
			passwords = null;
			try {
				String res = CustomHttpClient.executeHttpPost(
						"http://taxi-backend.example/elect/select.php",
						postParameters);
				returnString = "";

				jArray = new JSONArray(res);
				count = jArray.length();
				passwords = new String[count];

				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					passwords[i] = json_data.getString("password");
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

						List<String> lst = Arrays.asList(passwords);
						Set<String> set = new HashSet<String>(lst);
						final String[] tiles = new String[set.size()];

						set.toArray(tiles);
						// Only the first row is shown; with no matching row the array is empty,
						// passwords[0] throws, and the same toast appears.
						txt1.setText(passwords[0]);
					} catch (Exception e) {
						try {
							Toast.makeText(getApplicationContext(),
									"Unable to Access data", Toast.LENGTH_LONG)
									.show();
						} catch (Exception e1) {
						}
					}

				}
			});
		}
	}
}
