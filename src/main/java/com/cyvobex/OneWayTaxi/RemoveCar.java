package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoveCar extends Activity {
	String str, uid, name[], carid[], aname[];
	JSONArray jArray = null;
	JSONObject json_data = null;
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	private ProgressDialog pDialog;
	ListView rmlst;
	TextView rmtxt;
	AlertDialog.Builder builder;
	String s, str1, returnString;
	int count, cont, vid;

	@Override
	// this is the main oncreate method...to create the view
	protected void onCreate(Bundle savedInstanceState) {
		// increases the thread policy
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_remove_car);
		// initializing the alert box
		builder = new AlertDialog.Builder(this);
		// setting object for the list view
		rmlst = (ListView) findViewById(R.id.listj_rmcr);
		rmlst.setVisibility(View.GONE);
		// setting object for text view
		rmtxt = (TextView) findViewById(R.id.carlist_NoCar_rmcr);
		// getting the value
		Bundle uids = this.getIntent().getExtras();
		uid = uids.getString("uid");
		// new progress bar dialogue is getting initialized
		pDialog = new ProgressDialog(this);
		// getting search query to get list of cars of the user
		str = "select * from car where uname=?";
		// executes the main search listener
		new serch().execute();

		// this is the on Item Click listener function
		rmlst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				builder.setCancelable(false);
				builder.setTitle("Remove Car");
				builder.setMessage("Are You Want to Remove Car?");
				// this is used if user clicked on yes button
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (carid[position] != null) {
									// setting search query to delete the car
									// having vid=the selected vid
									s = "delete from car where vid="
											+ carid[position];
									new AsyncTask<String, String, String>() {
										protected String doInBackground(String... theURL) {
											sendStoredQuery();
											return returnString;
										}

										protected void onPostExecute(String result) {
											Toast.makeText(getApplicationContext(),
													"yes".equals(result) ? "Car Remove Successfully"
															: "Unable to Access Data",
													Toast.LENGTH_SHORT).show();
											// setting refresh query

											str = "select * from car where uname=?";
											// executes the main search listener
											new serch().execute();
										}
									}.execute();
								} else {
									Toast.makeText(getApplicationContext(),
											"Please Click on List",
											Toast.LENGTH_SHORT).show();
								}
							}
						});
				// this is used if user clicked on no button
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog alert = builder.create();
				alert.show();

			}
		});

	}

	// Sends the query stored in s and counts the returned rows
	void sendStoredQuery() {
		JSONArray jArray = null;
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String str1 = s;
		s = "";
		postParameters.add(new BasicNameValuePair("pass", str1));
		returnString = null;
		try {
			cont = 0;
			String result = CustomHttpClient.executeHttpPost(
					"http://backend.example/elect/select.php",
					postParameters);

			returnString = result;
			jArray = new JSONArray(result);
		} catch (Exception e) {

		}
		try {
			cont = jArray.length();
		} catch (Exception e) {

		}

	}

	// This is main serch class which is responsible for binding a list;

	public class serch extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(RemoveCar.this);
			pDialog.setMessage("Loading Data!!! Please Wait!!!");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", str));
			postParameters.add(new BasicNameValuePair("p[]", uid));
		}

		@Override
		@SuppressWarnings("deprecation")
		protected String doInBackground(String... theURL) {

			String response = null;
			try {
				response = CustomHttpClient.executeHttpPost(
						"http://backend.example/elect/select.php",
						postParameters);

			} catch (Exception e) {

			}
			return response;
		}

		@Override
		protected void onPostExecute(String Result) {
			pDialog.dismiss();
			if (Result != null) {
				if (Result.contains("yes")) {
					rmlst.setVisibility(View.GONE);
					rmtxt.setText("No Car Found");
					rmtxt.setVisibility(View.VISIBLE);

				} else {
					Log.e("Result", Result);
					rmlst.setVisibility(View.VISIBLE);
					rmtxt.setVisibility(View.GONE);
					try {
						jArray = new JSONArray(Result);
						count = jArray.length();
						name = new String[count];
						carid = new String[count];

						for (int i = 0; i < count; i++) {
							json_data = jArray.getJSONObject(i);
							String reg = json_data.getString("regno");
							String mod = json_data.getString("model");

							name[i] = " " + mod + "-" + reg + " ";
							carid[i] = json_data.getString("vid");

						}

						rmcmlst adapter = new rmcmlst(RemoveCar.this, name);
						rmlst.setAdapter(adapter);

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			} else
				Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();

		}

	}
}
