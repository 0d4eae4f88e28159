/*
 * Lets a user find cars for a place and day and send an enquiry for one of them. The search button
 * copies the place and the picked date into shared fields and runs serch, whose results fill five
 * parallel arrays that back the list. Tapping a row asks for confirmation and then runs enquiry
 * with that row's car, owner and type. Both tasks read loc and formattedDate as set by the last
 * search click, so an enquiry names the place and day that produced the list. The date is shown
 * day-month-year but goes to the backend year-month-day.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchCar extends Activity {
	/**
	 * Display format for the date field; queries use yyyy-MM-dd instead.
	 */
	private static final String DATE_FORMAT = "dd-MM-yyyy";
	EditText location;
	TextView dateField;
	Button btnsearch;
	ListView list;
	String uid, loc, formattedDate, returnString;
	/**
	 * These arrays share the list rows' length and index; only serch assigns them, and the list
	 * click reads them by position.
	 */
	String[] cars, routes, vid, owner, type;
	private Calendar mCalendar;
	private ProgressDialog pDialog;
	AlertDialog.Builder builder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_car);

		builder = new AlertDialog.Builder(this);
		pDialog = new ProgressDialog(this);
		uid = getIntent().getExtras().getString("uid");
		location = (EditText) findViewById(R.id.edtloc);
		dateField = (TextView) findViewById(R.id.txtdate);
		btnsearch = (Button) findViewById(R.id.btnsearch);
		list = (ListView) findViewById(R.id.listj);
		// Holds the chosen day; it starts at today and only the picker changes it.
		mCalendar = Calendar.getInstance();
		dateField.setText(new SimpleDateFormat(DATE_FORMAT).format(mCalendar
				.getTime()));

		dateField.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new DatePickerDialog(SearchCar.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// The picker's month is zero-based like Calendar's, so it goes in
								// unchanged.
								mCalendar.set(year, monthOfYear, dayOfMonth);
								dateField.setText(new SimpleDateFormat(
										DATE_FORMAT).format(mCalendar.getTime()));
							}
						}, mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});

		btnsearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (location.length() > 0) {
					loc = location.getText().toString();
					// The query date is computed at click time from mCalendar, not from the text
					// shown.
					formattedDate = new SimpleDateFormat("yyyy-MM-dd")
							.format(mCalendar.getTime());
					new serch().execute();
				} else {
					Toast.makeText(getApplicationContext(),
							"Plaser Enter All Details", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int pos, long id) {
				// One builder is reused for every tap, and each tap overwrites its title, message
				// and buttons.
				builder.setCancelable(false);
				builder.setTitle("Send Enquiry??");
				builder.setMessage(cars[pos] + " " + routes[pos]);
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Order matters: enquiry reads car[0] as vid, car[1] as owner and
								// car[2] as type.
								new enquiry().execute(vid[pos], owner[pos],
										type[pos]);
							}
						});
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

	// one-way routes from the place on that day, and cars there free all day
	public class serch extends AsyncTask<String, String, String> {
		JSONArray jArray;
		JSONObject json_data = null;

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
		protected String doInBackground(String... theURL) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// The first half lists active one-way routes that start at the place on that day, as
			// type 1. The second half lists cars based at the place that have no route that day
			// and no dtcarst entry for it, as type 2 with the route shown as Full Day.
			postParameters.add(new BasicNameValuePair("pass",
					"select car.vid, car.uname, car.model, car.regno, concat(route.loc, ' - ', route.loc1) as route, 1 as type"
							+ " from route, car where route.vid = car.vid and route.loc = ? and route.j_date = ? and route.j_type = 1 and route.status = 1"
							+ " union select vid, uname, model, regno, 'Full Day', 2 from car where location = ?"
							+ " and vid not in (select vid from route where j_date = ?) and vid not in (select vid from dtcarst where dt = ?)"));
			// Five values fill the placeholders in order: place and date for the route half, then
			// place for the car location, then the date twice for the two exclusions.
			for (String value : new String[] { loc, formattedDate, loc,
					formattedDate, formattedDate })
				postParameters.add(new BasicNameValuePair("p[]", value));
			// Cleared first so that a failed request leaves null for onPostExecute.
			returnString = null;
			try {
				returnString = CustomHttpClient.executeHttpPost(
						"http://taxi-backend.example/elect/select.php",
						postParameters);
				// If the reply is not a JSON array, parsing throws, the arrays keep their previous
				// contents and returnString still holds the reply.
				jArray = new JSONArray(returnString);
				int count = jArray.length();
				cars = new String[count];
				routes = new String[count];
				vid = new String[count];
				owner = new String[count];
				type = new String[count];
				for (int i = 0; i < count; i++) {
					json_data = jArray.getJSONObject(i);
					// Row text is the model and registration joined by a hyphen, e.g. model Indica
					// with regno KA01 shows as Indica-KA01.
					cars[i] = json_data.getString("model") + "-"
							+ json_data.getString("regno");
					routes[i] = json_data.getString("route");
					vid[i] = json_data.getString("vid");
					owner[i] = json_data.getString("uname");
					type[i] = json_data.getString("type");
				}
			} catch (Exception e) {
			}
			// The outcome travels in returnString and the arrays, not in this return value.
			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// Null means the request itself failed.
			if (returnString == null) {
				Toast.makeText(getApplicationContext(),
						"Unable to Access Data", Toast.LENGTH_LONG).show();
			} else if (returnString.contains("yes")) {
				list.setAdapter(null);
				Toast.makeText(getApplicationContext(), "No Car Found",
						Toast.LENGTH_LONG).show();
			} else {
				// cars and routes supply the row text; the other three arrays stay aligned with
				// them by position.
				list.setAdapter(new forsearch(SearchCar.this, cars, routes));
			}
		}
	}

	// params: the car, its owner and the type (1 one way, 2 full day)
	public class enquiry extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Sending");
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... car) {
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass",
					"insert into pending (cust_id, carown_id, v_id, loc, date, type) values (?, ?, ?, ?, ?, ?)"));
			// Values bind in order to cust_id, carown_id, v_id, loc, date and type; the date is
			// the searched day with the current time of day appended.
			for (String value : new String[] { uid, car[1], car[0], loc,
					formattedDate + new SimpleDateFormat(" HH:mm:ss").format(new Date()),
					car[2] })
				postParameters.add(new BasicNameValuePair("p[]", value));
			try {
				return CustomHttpClient.executeHttpPost(
						"http://taxi-backend.example/elect/select.php",
						postParameters);
			} catch (Exception e) {
			}
			return null;
		}

		protected void onPostExecute(String result) {
			pDialog.dismiss();
			// Any non-null reply counts as sent.
			Toast.makeText(getApplicationContext(),
					result != null ? "Enquiry Sent" : "Unable to Access Data",
					Toast.LENGTH_LONG).show();
		}
	}
}
