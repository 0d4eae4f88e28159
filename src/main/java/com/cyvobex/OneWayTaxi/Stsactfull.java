/*
 * Shows, for one user and the date in dateText, each car with a busy or free status, and lets the
 * user flip one car or every car. load() builds a select statement from that date, and serch posts
 * it with the user id filling each '?'. serch then parses the JSON rows into the parallel arrays
 * carIds and statuses and into carlist, which rmcmst displays. The toggle and the two "all"
 * buttons put an insert or delete statement in sqlQuery, run executeUpdate() on a background
 * thread, then call load() again. Those handlers read count, carIds, statuses and formattedDate as
 * left by the last finished load.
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

public class Stsactfull extends Activity {
	
	Button busyAllButton,freeAllButton;
	TextView dateText;
	SimpleDateFormat sdf;
	private Calendar mCalendar;
	ImageView calendarButton;
	 private static final String DATE_FORMAT = "dd-MM-yyyy";
	private static final int DATE_PICKER_DIALOG = 0;
	private ProgressDialog pDialog;
	//for car list
	String[] carNames, carIds, statuses, csts, deleteIds, editCarIds, aname;
	ListView list;
	String loadQuery, pendingQuery;
	String userId;
	TextView noCarText;
	/**
	 * count is the number of rows from the last load and bounds the loops over carIds and
	 * statuses; carCount is the number of rows returned by the last executeUpdate().
	 */
	int count,vehicleId=0,carCount,editCar;
	String returnString,formattedDate;
	/**
	 * Rows shown by rmcmst; the adapter is built over this same list, so clearing it empties the
	 * visible list.
	 */
	ArrayList<Sts> carlist = new ArrayList<Sts>();
	AlertDialog.Builder builder;
	AlertDialog alert;
	rmcmst carAdapter;
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	
	/**
	 * Statement for the next executeUpdate(), which reads it and resets it to an empty string.
	 */
	String sqlQuery;
	
	JSONArray jArray = null;
	JSONObject jsonData = null;
	 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Disk or network use on the main thread is only logged, not stopped.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_stsactfull);
		

		builder = new AlertDialog.Builder(this);
		dateText = (TextView) findViewById(R.id.txtstatusdatefull);
		busyAllButton = (Button) findViewById(R.id.btnssufull);
		freeAllButton = (Button) findViewById(R.id.btndsblfull);
		calendarButton = (ImageView) findViewById(R.id.rmvcrclfull);
		// The starting intent must carry extras with "uid", otherwise b is null here.
		Bundle b = getIntent().getExtras();
		userId = b.getString("uid");
	  list = (ListView) findViewById(R.id.liststatuscarfull);
		noCarText = (TextView) findViewById(R.id.carlist_NoCar_stsfull);
		mCalendar=Calendar.getInstance();
		sdf = new SimpleDateFormat(DATE_FORMAT);
		pDialog = new ProgressDialog(this);
		dateText.setText(sdf.format(mCalendar.getTime()));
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
		// Marks every car whose status is "0" as busy by inserting one dtcarst row per car, one
		// request at a time, then reloads.
		busyAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.setCancelable(false);
				builder.setTitle("Busy Cars");
				builder.setMessage("Are You Want Busy All Cars?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new AsyncTask<String, String, String>() {
									protected String doInBackground(String... theURL) {
										for (int i = 0; i < count; i++) {
											if (statuses[i].contains("0")) {
												sqlQuery="insert into dtcarst values(NULL,"+carIds[i]+","+
												"?,--"+java.sql.Date.valueOf(formattedDate)+"--"+",1)";
												executeUpdate();
											}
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
							}
						});
				alert = builder.create();
				alert.show();
			}
		});
		// Frees every car whose status is "1" by deleting its dtcarst row for the current date,
		// then reloads.
		freeAllButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.setCancelable(false);
				builder.setTitle("Free Cars");
				builder.setMessage("Are You Want Free All Cars?");
				builder.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								new AsyncTask<String, String, String>() {
									protected String doInBackground(String... theURL) {
										for (int i = 0; i < count; i++) {
											if (statuses[i].contains("1")) {
												sqlQuery="delete from dtcarst where vid="+carIds[i]+" AND dt = "+
												"--"+java.sql.Date.valueOf(formattedDate)+"--";
												executeUpdate();
											}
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
							}
						});
				alert = builder.create();
				alert.show();
			}
		});
		load();
		
		
	}
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;						  
		// The date picker is the only dialog id handled here; any other id is passed to the
		// superclass.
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
	/**
	 * The picker opens on mCalendar's day. Choosing a day stores it in mCalendar and, through
	 * updateDateButtonText(), rewrites dateText and reloads.
	 */
	private DatePickerDialog showDatePicker() {
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						mCalendar.set(Calendar.YEAR, year);
						mCalendar.set(Calendar.MONTH, monthOfYear);
						mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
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
		
		load();
	}
	/**
	 * Case-insensitive: "1", "Yes", "TRUE" or "on" give true, and anything else, including null,
	 * gives false.
	 */
	private boolean convertToBoolean(String string) {
		boolean result = false;
		if ("1".equalsIgnoreCase(string) || "yes".equalsIgnoreCase(string)
				|| "true".equalsIgnoreCase(string) || "on".equalsIgnoreCase(string)) {
			result = true;
		}
		return result;
	}
	

	// the user id fills each ? of the statement
	void addUserIds(ArrayList<NameValuePair> postParameters, String statement) {
		// Adds one "p[]" entry per '?'. For example, "uname=? and dt=x" adds one entry, the insert
		// statements add one, and the delete statements add none.
		for (int i = statement.indexOf('?'); i >= 0; i = statement.indexOf('?', i + 1))
			postParameters.add(new BasicNameValuePair("p[]", userId));
	}

	// Sends the pending statement to the server and keeps the number of returned rows
	void executeUpdate() {
		 JSONArray jArray = null;
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		
		// The statement is copied and the field cleared before the request, so a later call cannot
		// resend it.
		String query=sqlQuery;
		sqlQuery = "";
		Log.e("log_tag", query);
		postParameters.add(new BasicNameValuePair("pass", query));
		addUserIds(postParameters, query);
		try {
			// carCount stays 0 if the post fails or the reply is not a JSON array, because jArray
			// is then still null and length() throws into the empty catch.
			carCount = 0;

			String result = CustomHttpClient.executeHttpPost(
					"http://backend.example/elect/select.php",
					postParameters);

			// Keeps the raw reply even when it does not parse as JSON.
			returnString = result;
			jArray = new JSONArray(result);

		} catch (Exception e) {
		}
		try {
			carCount = jArray.length();
			
			
		} catch (Exception e) {
		}

	}
	/**
	 * Turns dateText, in dd-MM-yyyy, into formattedDate in yyyy-MM-dd, which the statements built
	 * here and in the handlers embed. It then starts serch with the new loadQuery.
	 */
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

		// The first branch gives status 1 to cars that have a dtcarst row for the date and no
		// route that day. The second gives 0 to cars with neither. A car with a route on that date
		// is in neither branch. The statement holds six '?', each filled with userId.
		loadQuery = "select car.vid,car.regno,car.model,1 as status from car where uname="
				+ "? and(car.vid not in(select vid from route where route.uname="
				+ "? and route.j_date=" +"--"+java.sql.Date.valueOf(formattedDate)+"--"+ ")) and (car.vid in (select vid from dtcarst"
				+ " where uname=? and dt=" + "--" +java.sql.Date.valueOf(formattedDate) +"--"+ "))"
				+ " union select car.vid,car.regno,car.model,0 as status from car "
				+ "where uname=? and (car.vid not in(select "
				+ "vid from route where route.uname=? and "
				+ "route.j_date=" +"--"+java.sql.Date.valueOf(formattedDate) +"--"+ ")) and "
				+ "(car.vid not in (select vid from dtcarst where uname=?"
				+ " and dt=" +"--"+java.sql.Date.valueOf(formattedDate) +"--"+ "))";
	
		
		
		new serch().execute();
		

	}
	public class ViewHolder {
		TextView txtcardtllall;
		ToggleButton switchenbl;
	}

	/**
	 * Each row shows a car's name and a toggle. The toggle is red and checked when the car's
	 * status parsed true, and green otherwise.
	 */
	public class rmcmst extends ArrayAdapter<Sts> {
		ViewHolder holder = null;
		Sts objCar = new Sts();

		public rmcmst(Context context) {
			super(context, 0, carlist);
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			// A new row is inflated only when no recycled view is offered; a recycled row gets its
			// views back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = vi.inflate(R.layout.rmlist_endbl, parent,false);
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
			
			
			if (objCar.getCsts()) {
				holder.switchenbl.setChecked(true);
				holder.switchenbl.setBackgroundColor(Color.RED);
			} else {
				holder.switchenbl.setChecked(false);
				holder.switchenbl.setBackgroundColor(Color.GREEN);
			}
			holder.switchenbl.setTag(objCar);
		
			// The dialog title is chosen from statuses[position], not from the Sts object, so it
			// relies on the arrays and carlist being filled in the same row order.
			holder.switchenbl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (statuses[position].contains("1")) {
						builder.setCancelable(false);
						builder.setTitle("Free Car");
						builder.setMessage("Are You Want Set Busy Car?");
						
					} else {
						
						builder.setCancelable(false);
						builder.setTitle("Busy Car");
						builder.setMessage("Are You Want Set Free Car?");
						
					}
					builder.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									
									new AsyncTask<String, String, String>() {
										protected String doInBackground(String... theURL) {
											// A status "0" car gets a dtcarst row for
											// formattedDate; any other status has that row
											// deleted.
											if (statuses[position].contains("0"))
											{
										
												//insert
										
												sqlQuery="insert into dtcarst values(NULL,"+carIds[position]+","+
												"?,--"+java.sql.Date.valueOf(formattedDate)+"--"+",1)";
									
										
												executeUpdate();
									
										
											}else
											{
												//delete
									
												sqlQuery="delete from dtcarst where vid="+carIds[position]+" AND dt = "+
												"--"+java.sql.Date.valueOf(formattedDate)+"--";
										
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

									// Reloading rebuilds every row from the server, which sets the
									// toggle back from the state it took on the click.
									load();
								}
							});
					alert = builder.create();
					alert.show();

				}
			});

			return convertView;
		}

		public int getCount() {
			return carlist.size();
		}

		/**
		 * Every row reports id 0.
		 */
		public long getItemId(int position) {
			return 0;
		}

		public Sts getItem(int position) {
			return carlist.get(position);
		}

	}
	
	
	
	/**
	 * Posts loadQuery behind a progress dialog and rebuilds the list from the reply.
	 */
	public class serch extends AsyncTask<String, String, String> {

	 @Override
	  protected void onPreExecute() {
		  super.onPreExecute();
		  pDialog = new ProgressDialog(Stsactfull.this);
		    pDialog.setMessage("Loading Cars!!!");
		    pDialog.setCanceledOnTouchOutside(false);
		    pDialog.show();
			// The parameters are built on the UI thread before the request, using the loadQuery
			// set by load().
			postParameters = new ArrayList<NameValuePair>();
		  postParameters.add(new BasicNameValuePair("pass", loadQuery));
		  addUserIds(postParameters, loadQuery);
	  }
	         
	   @Override
	   protected String doInBackground(String... theURL) {
	    String result=null;
	    try {
			result = CustomHttpClient.executeHttpPost(
					"http://backend.example/elect/select.php",
					postParameters);
		} catch (Exception e) {
		}
	    return result;
	   }
	       
	   protected void onPostExecute(String result) {
	   
			pDialog.dismiss();
			  // A null result means the post threw. The old rows stay and only a toast is shown.
			  if(result!=null)
				  {
					   carlist.clear();
					
					  // A reply containing "yes" is treated as no cars and hides the list.
					  if (!result.contains("yes")) {
							Log.e("Result", result);
							list.setVisibility(View.VISIBLE);
							noCarText.setVisibility(View.GONE);
							
							try {
								
								jArray = new JSONArray(result);

								count = jArray.length();
								carNames = new String[count];
								carIds = new String[count];
								statuses = new String[count];
								
								// The first pass fills the arrays read by the button handlers. A
								// name here is "regno-model", with keys "0" to "3" being vid,
								// regno, model and status.
								for (int n = 0; n < count; n++) {

									jsonData = jArray.getJSONObject(n);
									String model = jsonData.getString("2");
									String regno = jsonData.getString("1");

									carNames[n] = " " + regno + "-" + model
											+ " ";

									carIds[n] = jsonData.getString("0");
									statuses[n]=jsonData.getString("3");
								}


								// The second pass builds the displayed Sts rows. Here the name is
								// "model-regno", and the status goes through convertToBoolean, so
								// "1" shows as busy.
								for (int i = 0; i < jArray.length(); i++) {

									jsonData = jArray.optJSONObject(i);

									Sts car = new Sts();
									String regno = jsonData.optString("1");
									String model = jsonData.optString("2");

									car.setCid(jsonData.optString("0"));

									car.setName(" " + model + "-"
											+ regno + " ");

									Boolean status = convertToBoolean(jsonData
											.getString("3"));

									car.setCsts(status);
									carlist.add(car);
								}

								// A new adapter is set after each successful load.
								carAdapter = new rmcmst(getApplicationContext());

								list.setAdapter(carAdapter);

							} catch (JSONException e) {
								e.printStackTrace();
								// carlist was already cleared, so this refresh leaves the previous
								// adapter showing no rows.
								if (carAdapter != null)
									carAdapter.notifyDataSetChanged();
								Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
							}



						} else {
							list.setVisibility(View.GONE);
							noCarText.setText("No Car Found");
							noCarText.setVisibility(View.VISIBLE);
						}
					
					 
				  }
				  else
					  Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
	   }
	}



}
