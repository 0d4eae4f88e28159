/*
 * Lists the pending taxi requests from the last three hours and lets the user follow one up by
 * phone. onCreate picks a query from the stored user type. The serch task posts that query, fills
 * parallel arrays indexed by row and binds them to the list. Tapping a row stores its position in
 * p and starts one of two tasks: serch3 shows the route for that vehicle on that day and can chain
 * into serch2, while serch2 looks up the row's contact and offers to call. All three tasks share
 * the query field str, the progress dialog and the dialog builder, so str must be set just before
 * each execute.
 */
package com.cyvobex.OneWayTaxi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PendingListCarAgnt extends Activity {
	/**
	 * Entry i of locations, models, names, dates, vehicleIds, type and contactIds all describe
	 * list row i, filled by serch. dname/dno and loc1/loc2 hold the serch2 and serch3 results and
	 * are read only at index 0.
	 */
	String sinceTime, str, uid, formattedDate, returnString, s, locations[],
			models[], loc1[], names[], vehicleIds[], dates[], loc2[], contactIds[], dname[],
			dno[], type[];
	SimpleDateFormat sdf;
	ListView list;
	RadioButton rb1, rb2;
	// Global Variables
	SharedPreferences pref;
	TextView ttl;
	/**
	 * p is the last tapped row and is read later by serch2, including when serch2 is reached
	 * through serch3's Call button. ct becomes 1 only when the stored type cct is 1 and 2 for any
	 * other value, including the default 0.
	 */
	int p, count, cct, ct, de;
	/**
	 * One dialog is reused by all three tasks: each onPreExecute reconfigures and shows it, and
	 * each onPostExecute dismisses it.
	 */
	private ProgressDialog pDialog;
	/**
	 * Each dialog sets title, message and both buttons on this shared builder before create, so a
	 * later dialog does not keep an earlier handler.
	 */
	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// increases the thread policy
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		// penaltyLog only logs disk and network access on the main thread; it does not stop the
		// app.
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pending_list_car_agnt);
		// seting list view
		list = (ListView) findViewById(R.id.listpending);
		ttl = (TextView) findViewById(R.id.edttitlep);
		// seting alertbox properties
		builder = new AlertDialog.Builder(this);
		// reading preferences to get value
		pref = getApplicationContext().getSharedPreferences("MyPref",
				MODE_PRIVATE);
		// The defaults are 0 and "nothing" when the preferences were never written, and a 0 falls
		// into mode 2 below.
		cct = pref.getInt("key_type", 0);
		uid = pref.getString("key_user", "nothing");
		// end reading
		// seting object of radio button
		rb1 = (RadioButton) findViewById(R.id.rdp1);
		rb2 = (RadioButton) findViewById(R.id.rdp2);

		if (cct == 1) {
			ct = 1;
		} else {
			ct = 2;
		}

		// Making update dialog with progress bar
		pDialog = new ProgressDialog(this);

		// getting Date..
		SimpleDateFormat timeStampFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date myDate = new Date();
		// Moves the cutoff back 180 minutes, so only requests dated within the last three hours
		// are selected.
		myDate = subtractMinutesFromDate(180, myDate);
		sinceTime = timeStampFormat.format(myDate);
		// Mode 1 filters by the customer id sent as the p[] parameter and joins the car owner's
		// user row. Mode 2 has no id filter, joins the customer's user row instead, and shows the
		// title view.
		if (ct == 1) {
			ttl.setVisibility(View.GONE);
			// The column order fixes the JSON keys serch reads: 0 location, 1 model, 2 name, 3
			// date, 4 vehicle id, 5 type, 6 the joined user's uname, later used as the contact id.
			str = "select pending.loc, car.model, user.name,pending.date, pending.v_id, pending.type,user.uname "
					+ " from pending,car,user where cust_id=?"
					+ " and pending.date >= --"
					+ sinceTime
					+ "--"
					+ " and pending.v_id=car.vid and pending.carown_id=user.uname and pending.loc=user.city";
			new serch().execute();
		} else {
			ttl.setVisibility(View.VISIBLE);
			str = "select pending.loc, car.model, user.name, pending.date, pending.v_id, pending.type,user.uname "
					+ " from pending,car,user WHERE pending.date >= --"
					+ sinceTime
					+ "--"
					+ " and pending.v_id=car.vid and pending.cust_id=user.uname and pending.loc=user.city";
			new serch().execute();
		}
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// this function is used to go in conform page for the existing or
			// pending requests
			@Override
			@SuppressWarnings("deprecation")
			@SuppressLint("SimpleDateFormat")
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				p = pos;
				// A type containing 1 first shows the route for that vehicle; any other type goes
				// straight to the contact lookup.
				if (type[pos].contains("1")) {
					// setting search query to get route details
					String ds = dates[pos].substring(0, 10);

					// The first ten characters of the stored date must be in yyyy-MM-dd form, or
					// valueOf throws an IllegalArgumentException. The resulting date prints back
					// in that same form inside the query.
					Date d = java.sql.Date.valueOf(ds);
					str = "select * from route where vid=" + vehicleIds[pos]
							+ " and j_date=--" + d + "--";
					new serch3().execute();

				} else {
					// setting search query to get user details
					str = "select * from user where uname=?";
					// serch2 reads contactIds[p], so p must already be assigned above before this
					// call.
					new serch2().execute();
				}
			}

		});

	}

	// Returns the date moved back by the given number of minutes
	private Date subtractMinutesFromDate(int minutes, Date beforeTime) {
		final long ONE_MINUTE_IN_MILLIS = 60000;// millisecs

		long curTimeInMs = beforeTime.getTime();
		// With 180 minutes, 180 * 60000 = 10,800,000 ms is taken off the given time. The int is
		// widened to long before multiplying, so the product cannot overflow int.
		return new Date(curTimeInMs - (minutes * ONE_MINUTE_IN_MILLIS));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs for any returned result, whatever the request code; the call started by serch2
		// with request code 1 leads back here.
		builder.setTitle("Order Confirm??");
		builder.setCancelable(false);
		builder.setMessage("Was the Order confirmed??");
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog alert = builder.create();
		alert.show();

	}

	// Sending Data
	public class serch extends AsyncTask<String, String, String> {
		/**
		 * Kept as a field so onPostExecute can check the row count; it stays null if the request
		 * or the parse fails.
		 */
		JSONArray jArray;
		JSONObject json_data = null;
		int des;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loading Data!!! Please Wait!!!");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		@SuppressWarnings({ "deprecation", "unused" })
		protected String doInBackground(String... theURL) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", str));
			// Only mode 1 binds the user id to the query's placeholder; the mode 2 query has none.
			if (ct == 1)
				postParameters.add(new BasicNameValuePair("p[]", uid));
			try {
				String result = CustomHttpClient.executeHttpPost(
						"http://backend.example/elect/select.php",
						postParameters);

				// Stored before parsing so onPostExecute can test the raw text even if parsing
				// fails. A failed request leaves the previous value in place, or null on the first
				// run.
				returnString = result;
				jArray = new JSONArray(result);
				count = jArray.length();
				locations = new String[count];
				models = new String[count];
				names = new String[count];
				vehicleIds = new String[count];
				dates = new String[count];
				loc2 = new String[count];
				contactIds = new String[count];
				type = new String[count];
				// A missing key throws, ends the loop and leaves the remaining entries null, while
				// the arrays keep the length of the whole response.
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					locations[i] = json_data.getString("0");
					models[i] = json_data.getString("1");
					names[i] = json_data.getString("2");
					vehicleIds[i] = json_data.getString("4");
					dates[i] = json_data.getString("3");
					contactIds[i] = json_data.getString("6");
					type[i] = json_data.getString("5");
				}
			} catch (Exception e) {

			}
			// Results travel through the shared fields, not through the return value.
			return null;

		}

		@Override
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// A response containing "yes" is not bound to the list; any other response
						// is shown through ForPendingList using four of the arrays.
						if (returnString.contains("yes")) {

						} else {
							ForPendingList adapter = new ForPendingList(
									PendingListCarAgnt.this, locations, models, names,
									dates);
							list.setAdapter(adapter);
						}

						// An empty array clears the adapter that was set just above.
						if (jArray.length() <= 0)
							list.setAdapter(null);
					} catch (Exception e) {
						// A null returnString or jArray, as after a failed first request, throws
						// above and lands here, which clears the list and reports that no pending
						// enquiries were found.
						try {
							list.setAdapter(null);
							Toast.makeText(getApplicationContext(),
									"No Pending Enquiry Found!!!",
									Toast.LENGTH_LONG).show();
						} catch (Exception e2) {

						}

					}
				}
			});
		}
	}

	// to fetch the name and number of the user to call
	public class serch2 extends AsyncTask<String, String, String> {
		JSONArray jArray;
		JSONObject json_data = null;
		int des;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loading Data!!! Please Wait!!!");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

		}

		@Override
		@SuppressWarnings({ "deprecation", "unused" })
		protected String doInBackground(String... theURL) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", str));
			// The user query's placeholder takes the uname of the tapped row.
			postParameters.add(new BasicNameValuePair("p[]", contactIds[p]));
			// Cleared first, so a failed request leaves dname null and onPostExecute shows the
			// error toast instead of an older name.
			dname = null;
			try {
				String result = CustomHttpClient.executeHttpPost(
						"http://backend.example/elect/select.php",
						postParameters);

				returnString = "";
				jArray = new JSONArray(result);
				count = jArray.length();
				dname = new String[count];
				dno = new String[count];
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					dname[i] = json_data.getString("name");
					dno[i] = json_data.getString("no");
				}
			} catch (Exception e) {

			}
			return null;

		}

		@Override
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						// Only the first matching user is shown; an empty result throws on index 0
						// and is reported by the catch below.
						String ad = dname[0];

						builder.setTitle("Call??");
						builder.setCancelable(false);
						builder.setMessage(ad + " " + dno[0]);
						builder.setPositiveButton("YES",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// ACTION_CALL dials at once instead of opening the dialer,
										// and it needs the CALL_PHONE permission.
										Intent callIntent = new Intent(
												Intent.ACTION_CALL);
										callIntent
												.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
										callIntent
												.setData(Uri.parse("tel:"
														+ dno[0]));
										// Returning from the call runs onActivityResult, which
										// asks whether the order was confirmed.
										startActivityForResult(callIntent, 1);

										dialog.dismiss();
									}
								});

						builder.setNegativeButton("NO",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										builder.setMessage("");
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();

					} catch (Exception e) {
						try {
							Toast.makeText(getApplicationContext(),
									"Unable to Access Data", Toast.LENGTH_LONG)
									.show();
						} catch (Exception e2) {

						}

					}
				}
			});
		}
	}

	// to give details of the route of applied pending enquiry
	public class serch3 extends AsyncTask<String, String, String> {
		JSONArray jArray;
		JSONObject json_data = null;
		int des;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loading Data!!! Please Wait!!!");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

		}

		@Override
		@SuppressWarnings({ "deprecation", "unused" })
		protected String doInBackground(String... theURL) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// No extra parameters are sent, because the route query already contains the vehicle
			// id and date as text.
			postParameters.add(new BasicNameValuePair("pass", str));
			// Reset for the same reason as dname in serch2: a failure leaves loc1 null, which
			// leads to the error toast.
			loc1 = null;
			try {
				String result = CustomHttpClient.executeHttpPost(
						"http://backend.example/elect/select.php",
						postParameters);

				returnString = "";
				jArray = new JSONArray(result);
				count = jArray.length();
				loc1 = new String[count];
				loc2 = new String[count];
				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					loc1[i] = json_data.getString("loc");
					loc2[i] = json_data.getString("loc1");
				}
			} catch (Exception e) {

			}
			return null;

		}

		@Override
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {

						// Only the first route row is used, shown as start and end; locations A
						// and B give "A - B".
						String ad = loc1[0] + " - " + loc2[0];
						builder.setTitle("Want to Joureny Conform??");
						builder.setCancelable(false);
						builder.setMessage(ad);
						builder.setPositiveButton("Call",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										// str still holds the route query, so it is set back to
										// the user query, and serch2 then uses p, which is still
										// the row tapped earlier.
										str = "select * from user where uname=?";
										new serch2().execute();
										builder.setMessage("");
										dialog.dismiss();
									}
								});

						builder.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						AlertDialog alert = builder.create();
						alert.show();

					} catch (Exception e) {
						try {
							Toast.makeText(getApplicationContext(),
									"Unable to Access Data", Toast.LENGTH_LONG)
									.show();
						} catch (Exception e2) {

						}

					}
				}
			});
		}
	}

}
