/*
 * Lists a user's cars for one date under one of three modes picked from a dialog, and lets the
 * user see a car's locations, remove its route for that date, or open Addcartoj for it. onCreate
 * reads the uid, shows today's date and starts GetDataFromJson. That task posts the shared query
 * text and the uid, then fills carlist, which CustomAdapter renders. A date change or mode change
 * rebuilds query from selectedtype and the date. Mode 2 first runs GetRouteCount on pendingQuery,
 * and the count it returns picks the follow-up query. Tasks read query, pendingQuery,
 * formattedDate and selectedtype when they run, so the UI thread must set these fields before
 * calling execute.
 */
package com.cyvobex.OneWayTaxi;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvobex.OneWayTaxi.Model.Car;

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

public class OneWay extends Activity {
	/**
	 * dateField text is always written in this pattern. Each handler parses it back and reformats
	 * it as yyyy-MM-dd, which is the form java.sql.Date.valueOf accepts.
	 */
	private static final String DATE_FORMAT = "dd-MM-yyyy";
	/**
	 * A single builder is shared by the serch2 location dialog and the remove confirmation. Title,
	 * message, cancelable flag and buttons set by one use stay on it until they are overwritten.
	 */
	AlertDialog.Builder builder;
	int selectionIndex,resultCount;
	SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
	Date convertedCurrentDate;
	/**
	 * serch2 fills these arrays in the background, one entry per returned row. Its onPostExecute
	 * then reads only index 0.
	 */
	String startLocations[],endLocations[];

	/**
	 * Created on the first successful load. Later loads call notifyDataSetChanged on it.
	 */
	CustomAdapter mAdapter;
	String returnString;
	// ListView Variables
	ArrayList<Car> carlist = new ArrayList<Car>();
	ListView list ;
	ImageView calendarButton;
	TextView dateField,tvType,tvNoResults;
	
	/**
	 * pendingQuery is read and then reset to "" by fetchRouteCount and sendPendingQuery, so each
	 * value is sent once.
	 */
	String formattedDate,uid,pendingQuery;
	SimpleDateFormat sdf;
	private ProgressDialog pDialog;
	private Calendar mCalendar;
	JSONArray jArray = null;
	JSONObject json_data = null;
	ProgressDialog mDialog;
	/**
	 * Rebuilt in GetDataFromJson.onPreExecute on the UI thread. The background step therefore
	 * posts the query as it stood at launch.
	 */
	ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
	/**
	 * name and vehicleIds are rebuilt on each load from the same rows as carlist. onItemClick
	 * indexes vehicleIds by list position, which relies on that matching order.
	 */
	String[] types, name, vehicleIds;
	/**
	 * Index into types: 0 My Cars, 1 One Way, 2 Full Day. It chooses the query text, the row icons
	 * and what taps do.
	 */
	int selectedtype = 0;
	String query;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Flags disk and network access on the main thread and only logs it. The network calls
		// below run inside AsyncTasks.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_way);
		builder = new AlertDialog.Builder(this);
		pDialog = new ProgressDialog(this);
		Bundle getuid = getIntent().getExtras();
		// getExtras returns null when the launching intent carries no extras, so callers must pass
		// "uid".
		uid = getuid.getString("uid");

		dateField = (TextView) findViewById(R.id.txtowdate);
		mCalendar = Calendar.getInstance();
		sdf = new SimpleDateFormat(DATE_FORMAT);
		dateField.setText(sdf.format(mCalendar.getTime()));
		list = (ListView) findViewById(R.id.listj);
		// The list stays hidden until a load returns rows. tvNoResults takes its place otherwise.
		list.setVisibility(View.GONE);
		
		tvType = (TextView) findViewById(R.id.tvType);
		tvNoResults = (TextView) findViewById(R.id.carlist_NoCar);
		types = new String[] { "My Cars", "One Way", "Full Day"};
		tvType.setText(types[selectedtype]);
		calendarButton = (ImageView) findViewById(R.id.rmvcrcloneway);
		
		dateField.setOnClickListener(onClick);
		tvType.setOnClickListener(onClick);
		calendarButton.setOnClickListener(onClick);
		list.setOnItemClickListener(onItemClick);
		
		// The first load lists all of the user's cars. The "?" text is sent together with the uid
		// as "p[]" by GetDataFromJson.
		query = "select * from car where uname=?";
		new GetDataFromJson().execute();
	}
	
	/**
	 * The date text and the calendar icon both open the date picker. The type label opens the mode
	 * chooser.
	 */
	OnClickListener onClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.txtowdate:
				selectDate();
				break;
			case R.id.rmvcrcloneway:
				selectDate();
				break;
			case R.id.tvType:
				 SelectOption();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * In mode 1, a row tap queries that vehicle's status-1 routes on the shown date. In mode 2, it
	 * queries the car row itself. In mode 0 a tap does nothing.
	 */
	OnItemClickListener onItemClick=new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Date date1 = null;
			try {
                date1= new SimpleDateFormat(DATE_FORMAT,Locale.getDefault()).parse(dateField.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }

			formattedDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(date1);
			if (selectedtype == 1) {
				query = "select * from route where vid=" + vehicleIds[position] + " and j_date=--" + java.sql.Date.valueOf(formattedDate) + "--"+" and status=1";
				new serch2().execute();
			}else if (selectedtype == 2) {
				query = "select * from car where vid=" + vehicleIds[position];
				new serch2().execute();
			}
		}
	};
	
	/**
	 * Posts the current query and shows the first returned row's location, or start and end for
	 * mode 1, in an alert.
	 */
	public class serch2 extends AsyncTask<String, String, String> {
		JSONArray jArray;
		JSONObject json_data = null;
		int des;

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.setMessage("Loading Data!!! Please Wait!!!");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.setCanceledOnTouchOutside(false);

			pDialog.show();
		}

		/**
		 * Fetches the route or car locations for the current query
		 * */
		protected String doInBackground(String... theURL) {

			// Building Parameters
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", query));
			// Cleared first so that a failed request leaves the array null. onPostExecute then
			// throws inside its try and shows the toast instead.
			startLocations = null;
			try {
				String response = CustomHttpClient.executeHttpPost(
						"http://taxiservice.example/elect/select.php", postParameters);
				returnString = "";
					jArray = new JSONArray(response);
					startLocations = new String[jArray.length()];
					endLocations = new String[jArray.length()];
					for (int i = 0; i < jArray.length(); i++) {
						json_data = jArray.getJSONObject(i);
						// Mode 1 rows carry "loc" and "loc1". Other modes read only "location",
						// leaving endLocations entries null.
						if (selectedtype == 1) {
							startLocations[i] = json_data.getString("loc");
							endLocations[i] = json_data.getString("loc1");
						} else {
							startLocations[i] = json_data.getString("location");
						}
					}
			} catch (Exception e) {
			}
			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@SuppressWarnings("deprecation")
		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						builder.setTitle("Location");
						builder.setCancelable(false);
						// With an empty result, index 0 throws. The catch below turns that into
						// the "Unable to Access Data" toast.
						if (selectedtype == 1) {
							builder.setMessage(startLocations[0] + " - "
									+ endLocations[0]);
						} else {
							builder.setMessage(String.valueOf(startLocations[0]));
						}
						builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Clears the shared builder's message so the next dialog
										// built from it does not start with this location text.
										builder.setMessage("");
										dialog.dismiss();
									}
								});

						AlertDialog alert = builder.create();
						alert.show();
					} catch (Exception e) {
						try {
							Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
						} catch (Exception e1) {
						}
					}

				}
			});

		}

	}
	/**
	 * Opens a date picker seeded from mCalendar. On a date set, it rebuilds the query for the
	 * current mode and reloads.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void selectDate() {
		DatePickerDialog.OnDateSetListener onSelectStartdt = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// mCalendar is updated before the isShown check, so the next picker opens at this
				// date even if the rest is skipped.
				mCalendar.set(year, monthOfYear, dayOfMonth);
				// The query is rebuilt and reloaded only when the picker view is shown.
				if (view.isShown()) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							DATE_FORMAT);
					String dateForButton = dateFormat.format(mCalendar
							.getTime());
					dateField.setText(dateForButton);
					Date date1 = null;
					try {
		                date1= new SimpleDateFormat(DATE_FORMAT,Locale.getDefault()).parse(dateField.getText().toString());
		            } catch (ParseException e) {
		                e.printStackTrace();
		            }

					formattedDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(date1);
					// Mode 0 selects the user's cars with no route on the date. Mode 1 joins route
					// and car for the user's status-1 routes with j_type 1 on the date. Mode 2
					// instead counts that day's routes first.
					switch (selectedtype) {
					case 0:
						query = "select * from car where uname=? and  vid NOT IN (select vid from route where j_date = --" + java.sql.Date.valueOf(formattedDate) + "--)";
						break;
					case 1:
						query = "select * from route, car where route.vid = car.vid and route.j_date=--" + java.sql.Date.valueOf(formattedDate) + "-- and car.uname=? and route.j_type=1 and route.status=1";
						break;
					case 2:
						resultCount=0;
						pendingQuery = "select * from route where j_date=--" + java.sql.Date.valueOf(formattedDate) + "--";
						new GetRouteCount().execute();
						// Returns early because GetRouteCount starts GetDataFromJson itself once
						// the count is known.
						return;
					}
					new GetDataFromJson().execute();
				}
			}
		};
		DatePickerDialog dpd = new DatePickerDialog(this, onSelectStartdt,mCalendar.get(Calendar.YEAR), 
				mCalendar.get(Calendar.MONTH),
				mCalendar.get(Calendar.DAY_OF_MONTH));
		dpd.show();

	}

	/**
	 * Shows a single-choice list with the current mode checked. Picking the mode already selected
	 * only dismisses the dialog.
	 */
	private void SelectOption() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle("Select");
		adb.setSingleChoiceItems(types, selectedtype,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (selectedtype != which) {
							selectedtype = which;
							tvType.setText(types[which]);
							Date date1 = null;
							try {
                                date1= new SimpleDateFormat(DATE_FORMAT,Locale.getDefault()).parse(dateField.getText().toString());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

							formattedDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(date1);
							// Uses the same per-mode query text as selectDate, so a change to one
							// should be mirrored in the other.
							switch (selectedtype) {
							case 0:
								query = "select * from car where uname=? and  vid NOT IN (select vid from route where j_date = --" + java.sql.Date.valueOf(formattedDate) + "--)";
								break;
							case 1:
								query = "select * from route, car where route.vid = car.vid and route.j_date=--" + java.sql.Date.valueOf(formattedDate) + "-- and car.uname=? and route.j_type=1 and route.status=1";
								break;
							case 2:
								resultCount=0;
								pendingQuery = "select * from route where j_date=--" + java.sql.Date.valueOf(formattedDate) + "--";
								new GetRouteCount().execute();
								return;
							}
							new GetDataFromJson().execute();
						}
					}
				});
		adb.show();
	}
	
	// counts the routes of pendingQuery off the UI thread, then loads the cars free that day
	public class GetRouteCount extends AsyncTask<String, String, Integer> {
		protected Integer doInBackground(String... theURL) {
			return fetchRouteCount();
		}

		/**
		 * formattedDate is read here, after the count. With 3 routes that day, cars booked on the
		 * date are excluded. With 0 routes, every car of the user is listed.
		 */
		protected void onPostExecute(Integer routeCount) {
			if(routeCount>0)
			query = "select * from car where uname=? and  vid NOT IN (select vid from route where j_date = --" + java.sql.Date.valueOf(formattedDate) + "--)";
			else
				query = "select * from car where uname=?";
			new GetDataFromJson().execute();
		}
	}

	/**
	 * Takes and clears pendingQuery, posts it without the uid, and returns the row count.
	 */
	int fetchRouteCount(){
		// Building Parameters
		JSONArray jArray = null;
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String query = pendingQuery;
		pendingQuery = "";
		postParameters.add(new BasicNameValuePair("pass", query));
		try {
			String response = CustomHttpClient.executeHttpPost(
					"http://taxiservice.example/elect/select.php", postParameters);
			returnString = "";
			jArray = new JSONArray(response);
		} catch (Exception e) {
		}
		// If the request or parse fails, jArray stays null and resultCount keeps its earlier
		// value. Both callers reset it to 0 before starting GetRouteCount, so a failure yields 0.
		try {resultCount=jArray.length();} catch (Exception e) {}//Do nothing
		return resultCount;
	}
	
	/**
	 * Like fetchRouteCount, but it also sends the uid and stores the raw response in returnString.
	 * It resets resultCount to 0 before the request so a failure leaves 0.
	 */
	void sendPendingQuery() {
		// Building Parameters
		JSONArray jArray = null;
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String query = pendingQuery;
		pendingQuery = "";
		postParameters.add(new BasicNameValuePair("pass", query));
		postParameters.add(new BasicNameValuePair("p[]", uid));
		try {
			resultCount = 0;
			String response = CustomHttpClient.executeHttpPost(
					"http://taxiservice.example/elect/select.php", postParameters);
			returnString = response;
			jArray = new JSONArray(response);
		} catch (Exception e) {
		}

		try {
			resultCount = jArray.length();
		} catch (Exception e) {
			// Do nothing
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	public class ViewHolder {
		TextView tvCarModel, tvNumber;
		ImageView ivAddtoOneway, ivType;
	}

	/**
	 * Backed directly by carlist, so clearing or filling that list followed by
	 * notifyDataSetChanged updates the rows.
	 */
	public class CustomAdapter extends ArrayAdapter<Car> {
		ViewHolder holder = null;
		Car objCar = new Car();

		public CustomAdapter(Context context) {
			// Resource 0 is passed because getView inflates raw_car_list itself.
			super(context, 0, carlist);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup group) {
			if (convertView == null) {
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.raw_car_list, group,
						false);
				holder.tvCarModel = (TextView) convertView
						.findViewById(R.id.raw_CarList_tvModel);
				holder.tvNumber = (TextView) convertView
						.findViewById(R.id.raw_CarList_tvregno);
				holder.ivAddtoOneway = (ImageView) convertView
						.findViewById(R.id.raw_CarList_ivAddToOneWay);
				holder.ivType = (ImageView) convertView
						.findViewById(R.id.raw_CarList_ivType);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			objCar = getItem(position);
			holder.tvCarModel.setText(objCar.getModel());
			holder.tvNumber.setText(objCar.getNumber());
			// Mode 1 rows show the remove icon. Modes 0 and 2 show the add icon, with a type icon
			// per mode.
			switch (selectedtype) {
			case 0:
				holder.ivAddtoOneway.setVisibility(View.VISIBLE);
				holder.ivAddtoOneway.setImageResource(R.drawable.ic_add_new_oneway);
				holder.ivType.setImageResource(R.drawable.ic_mycar);
				break;
			case 1:
				holder.ivAddtoOneway.setVisibility(View.VISIBLE);
				holder.ivAddtoOneway.setImageResource(R.drawable.ic_remove_new_oneway);
				holder.ivType.setImageResource(R.drawable.ic_oneway);
				break;
			case 2:
				holder.ivAddtoOneway.setVisibility(View.VISIBLE);
				holder.ivAddtoOneway.setImageResource(R.drawable.ic_add_new_oneway);
				holder.ivType.setImageResource(R.drawable.ic_fullday);
				break;
			}

			// The row's car is stored on the icon, so the click reads the car it was bound to
			// rather than the adapter's objCar field, which changes with each getView.
			holder.ivAddtoOneway.setTag(objCar);
			holder.ivAddtoOneway.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					final Car Obj = (Car) v.getTag();
					
					// In mode 1, a confirmation deletes this car's route for the user and date,
					// then reloads the mode-1 list. Other modes open Addcartoj with the car id,
					// model, uid and the date text in dd-MM-yyyy.
					if (selectedtype==1) {
						Date date1 = null;
						try {
			                date1= new SimpleDateFormat(DATE_FORMAT,Locale.getDefault()).parse(dateField.getText().toString());
			            } catch (ParseException e) {
			                e.printStackTrace();
			            }

						formattedDate = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).format(date1);
						builder.setCancelable(false);
						builder.setTitle("Remove From OneWay");
						builder.setMessage("Are You Want to Remove Car?");
						builder.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
						
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Built on the UI thread before the task starts.
										// sendPendingQuery consumes and clears it in the
										// background.
										pendingQuery ="delete from route where vid=--"
												+ Obj.getId()
												+ "-- and uname=?"
												+ " and j_date=--"
												+ java.sql.Date.valueOf(formattedDate)
												+ "--";
										new AsyncTask<String, String, String>() {
											protected String doInBackground(String... theURL) {
												sendPendingQuery();
												return null;
											}

											protected void onPostExecute(String result) {
												// After the delete, the same mode-1 query is
												// reloaded so the removed car drops off the list.
												query = "select * from route, car where route.vid = car.vid and route.j_date=--" + java.sql.Date.valueOf(formattedDate) + "-- and car.uname=? and route.j_type=1 and route.status=1";
												new GetDataFromJson().execute();
											}
										}.execute();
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
						
					}else{
						Intent AddCarToOnewayIntent = new Intent(getApplicationContext(),Addcartoj.class);
						Bundle b = new Bundle();
						b.putString("CarId", Obj.getId());
						b.putString("Model",Obj.getModel());
						b.putString("UserId", uid);
						b.putString("dte", dateField.getText().toString());
						AddCarToOnewayIntent.putExtras(b);
						startActivity(AddCarToOnewayIntent);
					}
				}

			});
			return convertView;
		}

		@Override
		public int getCount() {
			// Count and items come from carlist. getItemId returns 0 for every row.
			return carlist.size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Car getItem(int position) {
			return carlist.get(position);
		}

	}
	
	public class GetDataFromJson extends AsyncTask<String, String, String> {

		protected void onPreExecute() {
			super.onPreExecute();
			mDialog = new ProgressDialog(OneWay.this);
			mDialog.setMessage("Loading Data!!! Please Wait!!!");
			mDialog.setCanceledOnTouchOutside(false);
			mDialog.show();
			
			// Built here rather than in doInBackground so the query and uid are captured on the UI
			// thread at launch.
			postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("pass", query));
			postParameters.add(new BasicNameValuePair("p[]", uid));
		}

		@Override
		protected String doInBackground(String... theURL) {
			String response = null;
			try {
				response = CustomHttpClient.executeHttpPost(
						"http://taxiservice.example/elect/select.php", postParameters);
			} catch (Exception e) {
			}
			// Returns null when the post throws, which onPostExecute treats as a failed load.
			return response;
		}

		@Override
		protected void onPostExecute(String Result) {
			mDialog.dismiss();
			// A null result leaves the list as it was and shows a toast. Otherwise carlist is
			// cleared before either branch.
			if (Result != null) {
				Log.e("Result", Result);
				carlist.clear();
				// A response containing "yes" is shown as no results: the list is hidden and
				// tvNoResults shown.
				if(!Result.contains("yes")){
					list.setVisibility(View.VISIBLE);
					tvNoResults.setVisibility(View.GONE);
					try {
						jArray = new JSONArray(Result);
						// This pass uses getString, so a row missing "model" or "vid" throws
						// JSONException into the catch. The second pass uses optString and
						// defaults missing fields to "".
						name = new String[jArray.length()];
						vehicleIds = new String[jArray.length()];
						for (int i = 0; i < jArray.length(); i++) {
							json_data = jArray.getJSONObject(i);
							name[i] = json_data.getString("model");
							vehicleIds[i] = json_data.getString("vid");
						}

					for (int i = 0; i < jArray.length(); i++) {
						
							json_data = jArray.optJSONObject(i);
							Car obj = new Car();
							obj.setId(json_data.optString("vid"));
							obj.setModel(json_data.optString("model"));
							obj.setNumber(json_data.optString("regno"));
							carlist.add(obj);
						
					}
					if (mAdapter != null) {
						mAdapter.notifyDataSetChanged();
					} else {
						mAdapter = new CustomAdapter(getApplicationContext());
						list.setAdapter(mAdapter);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					if (mAdapter != null)
						mAdapter.notifyDataSetChanged();
					Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
				}
				}else{
					list.setVisibility(View.GONE);
					tvNoResults.setVisibility(View.VISIBLE);
				}
				
			} else
				Toast.makeText(getApplicationContext(), "Unable to Access Data", Toast.LENGTH_LONG).show();
		}
	}
	
}
