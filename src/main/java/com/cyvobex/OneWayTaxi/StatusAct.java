/*
 * Lets a user see, for one chosen day, which of their cars have routes with route.J_type = 1 and
 * mark each as busy or free. load() builds a select statement into str, and serch posts it with
 * the user id to the server script. serch then turns the JSON rows into parallel arrays and the
 * carlist that the rmcmst adapter draws. Changes put an update statement into updateQuery and call
 * executeUpdate on a background thread, after which load() runs again. formattedDate, carid,
 * carStatuses and count are shared between loading and updating, so updates act on whatever the
 * last load produced.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cyvobex.OneWayTaxi.Model.Sts;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusAct extends Activity {

	Button busyAllButton;
	String[] ecarid, name, carid, carStatuses, aname, carStatusFlags;
	int count, ecar, vehicleId;

	JSONArray jArray = null;
	JSONObject json_data = null;
	String returnString, str, str1;

	ArrayList<Sts> carlist = new ArrayList<Sts>();
	rmcmst enlst;
	String uid;
	AlertDialog alert;
	private ProgressDialog pDialog;
	AlertDialog.Builder builder;

	Button freeAllButton;
	TextView dateText;
	private Calendar mCalendar;
	private static final int DATE_PICKER_DIALOG = 0;
	private static final String DATE_FORMAT = "dd-MM-yyyy";
	SimpleDateFormat dateFormat;

	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	String formattedDate;

	TextView noCarText;
	int cont;
	String updateQuery;

	ListView list;
	ImageView calendarButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Disk and network use on the main thread is only logged, not blocked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_status);
		builder = new AlertDialog.Builder(this);

		dateText = (TextView) findViewById(R.id.txtstatusdate);
		busyAllButton = (Button) findViewById(R.id.btnssu);
		freeAllButton = (Button) findViewById(R.id.btndsbl);
		calendarButton = (ImageView) findViewById(R.id.rmvcrcl);

		// The launching intent must carry a "uid" extra; it is sent with every select as the "p[]"
		// parameter.
		uid = getIntent().getExtras().getString("uid");

		list = (ListView) findViewById(R.id.liststatuscar);

		noCarText = (TextView) findViewById(R.id.carlist_NoCar_sts);

		mCalendar = Calendar.getInstance();
		dateFormat = new SimpleDateFormat(DATE_FORMAT);
		pDialog = new ProgressDialog(this);
		// This text holds the selected day as dd-MM-yyyy, starts as today, and is the field every
		// query reads its date from.
		dateText.setText(dateFormat.format(mCalendar.getTime()));

		load();

		calendarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_DIALOG);

			}
		});

		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DATE_PICKER_DIALOG);

			}
		});

		busyAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				builder.setCancelable(false);

				builder.setTitle("Busy Cars");

				builder.setMessage("Are You Want Busy All Cars?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								Date date = null;
								try {
									date = new SimpleDateFormat(DATE_FORMAT,
											Locale.getDefault()).parse(dateText
											.getText().toString());
								} catch (ParseException e) {

									e.printStackTrace();
								}

								// Converts the shown dd-MM-yyyy text to yyyy-MM-dd, the form
								// java.sql.Date.valueOf accepts and prints back unchanged.
								formattedDate = new SimpleDateFormat(
										"yyyy-MM-dd",
										Locale.getDefault()).format(date);
								alert.dismiss();
								pDialog = new ProgressDialog(StatusAct.this);
								pDialog.setMessage("Busy Cars!!!");
								pDialog.setCanceledOnTouchOutside(false);
								pDialog.show();
								new AsyncTask<String, String, String>() {
									protected String doInBackground(String... theURL) {
										// Sends one update per car, one after another on this
										// background thread; cars whose status already contains
										// "0" are skipped, so only the others are set to status 0
										// for the shown date.
										for (int i = 0; i < count; i++) {

											if (carStatuses[i].contains("0")) {

											} else {
												updateQuery = "update route set status=0 where vid="
														+ carid[i]
														+ " AND j_date = --"
														+ java.sql.Date
																.valueOf(formattedDate)
														+ "--";
												executeUpdate();

											}
										}
										return null;
									}

									// Runs on the UI thread after every update has returned, then
									// reloads so the list shows the new statuses.
									protected void onPostExecute(String result) {
										pDialog.dismiss();
										load();
									}
								}.execute();

							}
						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				alert = builder.create();
				alert.show();
			}
		});

		freeAllButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				builder.setCancelable(false);

				builder.setTitle("Free Cars");

				builder.setMessage("Are You Want Free All Cars?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								pDialog = new ProgressDialog(StatusAct.this);
								pDialog.setMessage("Free Cars!!!");
								pDialog.setCanceledOnTouchOutside(false);
								pDialog.show();
								Date date = null;
								try {
									date = new SimpleDateFormat(DATE_FORMAT,
											Locale.getDefault()).parse(dateText
											.getText().toString());
								} catch (ParseException e) {

									e.printStackTrace();
								}

								formattedDate = new SimpleDateFormat(
										"yyyy-MM-dd",
										Locale.getDefault()).format(date);
								new AsyncTask<String, String, String>() {
									protected String doInBackground(String... theURL) {
										// Mirror of the busy loop: only cars whose status does not
										// contain "1" get a status=1 update.
										for (int i = 0; i < count; i++) {
											if (carStatuses[i].contains("1")) {

											} else {

												updateQuery = "update route set status=1 where vid="
														+ carid[i]
														+ " AND j_date = --"
														+ java.sql.Date
																.valueOf(formattedDate)
														+ "--";
												executeUpdate();
											}

										}
										return null;
									}

									protected void onPostExecute(String result) {
										pDialog.dismiss();
										load();
									}
								}.execute();
							}

						});
				builder.setNegativeButton("No",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});

				alert = builder.create();
				alert.show();
			}
		});

	}

	/**
	 * Posts whatever is pending in updateQuery, then picks a car select: every car of the user
	 * when the reply contains "yes", otherwise only cars with no route on the shown date.
	 */
	void loadAvailableCars() {

		JSONArray jArray = null;

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String pass = updateQuery;
		updateQuery = "";
		postParameters.add(new BasicNameValuePair("pass", pass));
		try {
			cont = 0;
			String result = CustomHttpClient.executeHttpPost(
					"http://app-backend.example/elect/select.php", postParameters);
			returnString = result;
			jArray = new JSONArray(result);
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection!!" + e.toString());
		}
		try {
			// If the request or parse failed, jArray is still null, this throws, and cont stays at
			// the 0 set above.
			cont = jArray.length();

		}

		catch (Exception e) {
		}

		if (returnString.contains("yes")) {

			str = "select * from car where uname=?";

			new serch().execute();

		} else {
			Date date = null;
			try {
				date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
						.parse(dateText.getText().toString());
			} catch (ParseException e) {

				e.printStackTrace();
			}

			formattedDate = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault()).format(date);
			str = "select * from car where uname=? and  vid NOT IN "
					+ "(SELECT vid FROM route"
					+ " WHERE j_date = --" + java.sql.Date.valueOf(formattedDate)
					+ "--)";

			new serch().execute();
		}

	}

	/**
	 * Case-insensitive; "1", "yes", "true" and "on" give true, and anything else, including "0" or
	 * null, gives false.
	 */
	private boolean convertToBoolean(String value) {
		boolean returnVal = false;
		if ("1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value)
				|| "true".equalsIgnoreCase(value)
				|| "on".equalsIgnoreCase(value))
			returnVal = true;

		return returnVal;

	}

	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;

		// showDialog creates the picker once and reuses it, so its starting date is mCalendar as
		// it stood at the first opening.
		switch (id) {

		case DATE_PICKER_DIALOG:
			dialog = showDatePicker();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;

		}

		return dialog;

	}

	private DatePickerDialog showDatePicker() {

		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker datepicker, int year,
							int month, int day) {

						// month is zero-based in both DatePicker and Calendar, so it is stored
						// without adjustment.
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, month);
						mCalendar.set(Calendar.DAY_OF_MONTH, day);

						updateDateButtonText();

					}
				}, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));

		return datePicker;

	}

	private void updateDateButtonText() {
		SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
		String dateForButton = dateFormat.format(mCalendar.getTime());
		dateText.setText(dateForButton);
		// Reloading here makes picking a date refresh the car list for that day at once.
		load();

	}

	/**
	 * Row views kept in the convertView tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {

		TextView txtcardtllall;
		ToggleButton switchenbl;

	}

	public class rmcmst extends ArrayAdapter<Sts> {
		/**
		 * holder and objCar are overwritten on each getView call; the click listener reads the
		 * arrays by position instead.
		 */
		ViewHolder holder = null;

		Sts objCar = new Sts();

		public rmcmst(Context mContext) {
			super(mContext, 0, carlist);

		}

		@Override
		public int getCount() {
			return carlist.size();
		}

		@Override
		public Sts getItem(int position) {
			return carlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{

			if (convertView == null) {
				holder = new ViewHolder();

				LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.rmlist_endbl, parent,
						false);

				holder.txtcardtllall = (TextView) convertView
						.findViewById(R.id.txtcardtllall);

				holder.switchenbl = (ToggleButton) convertView
						.findViewById(R.id.switchenbl);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}

			objCar = getItem(position);

			holder.txtcardtllall.setText(objCar.getName());

			// A true status (server "1") shows the toggle unchecked and green; any other value
			// shows it checked and red.
			if (objCar.getCsts()) {
				holder.switchenbl.setChecked(false);
				holder.switchenbl.setBackgroundColor(Color.GREEN);

			} else {
				holder.switchenbl.setChecked(true);
				holder.switchenbl.setBackgroundColor(Color.RED);

			}

			holder.switchenbl.setTag(objCar);

			holder.switchenbl.setOnClickListener(new View.OnClickListener() {

				public void onClick(final View v) {
					// Reads carStatuses at click time: status "1" leads to setting the car busy
					// (status 0), and any other value to setting it free (status 1).
					if (carStatuses[position].contains("1")) {

						builder.setCancelable(false);

						builder.setTitle("Busy Car");

						builder.setMessage("Are You Want Set Busy Car?");

					} else {
						builder.setCancelable(false);

						builder.setTitle("Free Car");

						builder.setMessage("Are You Want Set Free Car?");

					}
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									new AsyncTask<String, String, String>() {
										protected String doInBackground(String... theURL) {
											// Uses formattedDate from the most recent load, so the
											// update targets the day whose list is showing.
											if (carStatuses[position].contains("1")) {

												updateQuery = "update route set status=0 where vid="
														+ carid[position]
														+ " AND j_date = --"
														+ java.sql.Date
																.valueOf(formattedDate)
														+ "--";
												executeUpdate();

											} else {

												updateQuery = "update route set status=1 where vid="
														+ carid[position]
														+ " AND j_date = --"
														+ java.sql.Date
																.valueOf(formattedDate)
														+ "--";
												executeUpdate();
											}
											return null;
										}

										protected void onPostExecute(String result) {
											load();
										}
									}.execute();

								}
							});
					builder.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Clicking the toggle already flipped its checked state, so
									// declining reloads the list to put it back.
									load();
								}
							});

					alert = builder.create();
					alert.show();

				}

			});

			return convertView;
		}

	}

	/**
	 * Blocking post for background threads: sends updateQuery as "pass" and clears it so it is not
	 * resent. It keeps the raw reply in returnString and sets cont to the reply's array length, or
	 * 0 when the reply is not a JSON array.
	 */
	void executeUpdate() {
		JSONArray jArray = null;

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String pass = updateQuery;
		updateQuery = "";
		postParameters.add(new BasicNameValuePair("pass", pass));
		try {
			cont = 0;
			String result = CustomHttpClient.executeHttpPost(
					"http://app-backend.example/elect/select.php", postParameters);
			returnString = result;
			jArray = new JSONArray(result);
		} catch (Exception e) {
		}
		try {
			cont = jArray.length();

		}

		catch (Exception e) {
		}
	}

	void load() {
		Date date = null;
		try {
			date = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault())
					.parse(dateText.getText().toString());
		} catch (ParseException e) {

			e.printStackTrace();
		}

		formattedDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
				.format(date);

		// Columns come in the order vid, model, regno, status; serch reads them back under the
		// keys "0" to "3".
		str = "select distinct car.vid,car.model,car.regno,route.status from car,route where car.vid=route.vid and route.uname=?"
				+ " AND route.J_type = 1 AND route.j_date = --"
				+ java.sql.Date.valueOf(formattedDate) + "--";

		new serch().execute();

	}

	/**
	 * Posts updateQuery and collects each returned object's "vid" into ecarid, returning the
	 * count; on a failed request or parse the ecar field keeps and returns its previous value.
	 */
	int ecar() {
		JSONArray jArray = null;

		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String pass = updateQuery;
		updateQuery = "";
		postParameters.add(new BasicNameValuePair("pass", pass));
		try {
			String result = CustomHttpClient.executeHttpPost(
					"http://app-backend.example/elect/select.php", postParameters);
			returnString = "";
			jArray = new JSONArray(result);
		} catch (Exception e) {
		}
		try {
			ecar = jArray.length();
			ecarid = new String[ecar];
			for (int i = 0; i < ecar; i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				ecarid[i] = json_data.getString("vid");
			}
		} catch (Exception e) {
		}
		return ecar;
	}

	/**
	 * Loading task: shows a progress dialog, posts str with the user id, and rebuilds the list
	 * from the reply.
	 */
	public class serch extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			pDialog = new ProgressDialog(StatusAct.this);
			pDialog.setMessage("Loading Cars!!!");
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();

			// Parameters are built here on the UI thread, so the request carries the str that was
			// set just before execute.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", str));
			postParameters.add(new BasicNameValuePair("p[]", uid));
		}

		protected String doInBackground(String... theURL) {

			String response = null;
			try {
				response = CustomHttpClient.executeHttpPost(
						"http://app-backend.example/elect/select.php", postParameters);

			} catch (Exception e) {
			}
			return response;
		}

		protected void onPostExecute(String Result) {
			pDialog.dismiss();

			// null means the post threw; a reply containing "yes" is treated as no matching cars.
			if (Result != null) {
				carlist.clear();
				if (Result.contains("yes")) {
					list.setVisibility(View.GONE);
					noCarText.setText("No Car Found");
					noCarText.setVisibility(View.VISIBLE);

				} else {

					Log.e("Result", Result);
					list.setVisibility(View.VISIBLE);
					noCarText.setVisibility(View.GONE);
					try {
						jArray = new JSONArray(Result);
						count = jArray.length();
						name = new String[count];
						carid = new String[count];
						carStatuses = new String[count];
						// Keys "0" to "3" follow the select's column order; a row with model "A"
						// and regno "123" gets the name " A-123 ".
						for (int i = 0; i < count; i++) {
							json_data = jArray.getJSONObject(i);
							String regno = json_data.getString("2");

							String model = json_data.getString("1");
							name[i] = " " + model + "-" + regno + " ";
							carid[i] = json_data.getString("0");
							carStatuses[i] = json_data.getString("3");
						}

						// A second pass over the same rows builds the Sts objects the adapter
						// shows; they stay index-aligned with the arrays above, which the toggle
						// listener relies on.
						for (int i = 0; i < jArray.length(); i++) {

							json_data = jArray.optJSONObject(i);
							Sts obj = new Sts();

							String regno = json_data.optString("2");

							String model = json_data.optString("1");

							obj.setCid(json_data.optString("0"));
							obj.setName(" " + model + "-" + regno + " ");
							Boolean cs = convertToBoolean(json_data
									.getString("3"));

							obj.setCsts(cs);

							carlist.add(obj);
						}

						// A new adapter is attached on each successful load instead of refreshing
						// the old one.
						enlst = new rmcmst(getApplicationContext());
						list.setAdapter(enlst);
					} catch (JSONException e1) {
						e1.printStackTrace();
						// carlist was already cleared, so notifying an existing adapter empties
						// the visible list when parsing fails.
						if (enlst != null)
							enlst.notifyDataSetChanged();
						Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
					}
				}
			} else
				Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();

		}

	}
}
