/*
 * Shows a splash screen that checks connectivity on every start and then sends the user onward.
 * onCreate schedules an hourly repeating broadcast to MyStartServiceReceiver. onStart toasts the
 * network state and, when connected, waits two seconds on a background thread before opening Login
 * or MainActivity depending on the stored "key_user" preference. Without a connection a
 * non-cancelable dialog appears whose Retry runs onStart again.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.Calendar;
import java.util.TimeZone;

public class Splash extends Activity {

	private static final long REPEAT_TIME = 3000;
	int cont;

	ConnectivityManager connectivityManager;
	NetworkInfo netInfo;
	AlertDialog.Builder builder;

	SharedPreferences pref;

	String str, returnString;

	int destinationType;

	private Activity activity;

	private ProgressDialog pDialog;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstancestate) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstancestate);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.activity_splash);

		builder = new AlertDialog.Builder(this);
		pDialog = new ProgressDialog(this);

		setRecurringAlarm(this);

	}

	protected void onStart() {

		pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);

		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			try {
				getPackageManager().getPackageInfo(
						this.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			Toast.makeText(getApplicationContext(), "Conected",
					Toast.LENGTH_SHORT).show();
		}

		else {

			Toast.makeText(getApplicationContext(), "Disconected",
					Toast.LENGTH_SHORT).show();

		}

		if (netInfo != null && netInfo.isConnected()) {

			// The Login branch is taken when getString hands back the "nothing" default itself;
			// otherwise MainActivity gets the stored user as "uid" and "key_type" as "des".
			if (pref.getString("key_user", "nothing") == "nothing") {
				Thread mytimer = new Thread() {
					public void run() {

						try {
							sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						finally {

							// Being in finally, navigation still happens if the sleep is
							// interrupted; the isFinishing check skips it once onPause has
							// finished the activity.
							Intent intsplash = new Intent(
									getApplicationContext(), Login.class);
							intsplash.putExtra("calltype", 0);
							if (!isFinishing())
								startActivity(intsplash);

						}
					};

				};
				mytimer.start();

			}

			else {
				Thread mytimer = new Thread() {
					public void run() {

						try {
							sleep(2000);

						} catch (InterruptedException e) {

							e.printStackTrace();
						} finally {
							Intent inten = new Intent(Splash.this
									.getApplicationContext(), MainActivity.class);

							inten.putExtra("des", pref.getInt(
									"key_type", 0));
							inten.putExtra("uid", pref
									.getString("key_user", "nothing"));

							if (!Splash.this.isFinishing())
								Splash.this.startActivity(inten);
							Splash.this.finish();
						}

					};

				};

				mytimer.start();

			}
		} else {
			builder.setCancelable(false);

			builder.setTitle("Network Problem");

			builder.setMessage("No Internet Connection");
			builder.setPositiveButton("Retry",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Re-runs the whole start sequence, re-reading preferences and network
							// state with the same reused builder.
							onStart();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}
		super.onStart();
	}

	protected void onPause() {
		// Finishing on every pause keeps the splash off the back stack and makes the delayed
		// threads skip their startActivity.
		finish();
		super.onPause();
	}

	private void setRecurringAlarm(Context context) {

		// Only hour and minute are reset, so seconds keep their current value; launched at
		// 14:30:12 the first trigger is 08:00:12 today, already past, so AlarmManager fires at
		// once and then hourly.
		Calendar updateTime = Calendar.getInstance();
		updateTime.setTimeZone(TimeZone.getDefault());
		updateTime.set(Calendar.HOUR_OF_DAY, 8);
		updateTime.set(Calendar.MINUTE, 0);

		Intent alarmIntent = new Intent(context, MyStartServiceReceiver.class);
		alarmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// FLAG_CANCEL_CURRENT with request code 0 replaces the alarm intent from an earlier
		// launch, so each onCreate reschedules a single alarm.
		PendingIntent recurringAlarm = PendingIntent.getBroadcast(context,
				0, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		alarms.setRepeating(AlarmManager.RTC_WAKEUP,
				updateTime.getTimeInMillis(), AlarmManager.INTERVAL_HOUR,
				recurringAlarm);

	}

}
