/*
 * Base class for the Robolectric tests. Its helpers start screens with extras, type and click on
 * them, and read back toasts, dialogs, list rows and started intents. The backend is reached
 * through CustomHttpClient, so raw SQL sent through sql seeds and checks the same database the
 * screens use. AsyncTasks run inline and the main looper is drained after each click, tap, answer
 * or open, so those helpers return with the screen already updated.
 */
package com.cyvobex.OneWayTaxi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// Runs the app's screens under Robolectric against the backend stand-in (stubs/start)
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * Today's date in the year-month-day form the app sends.
	 */
	static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	/**
	 * Read once at class load so that serverUp can restore it after serverDown changes it.
	 */
	static final String SERVER = System.getProperty("server");

	@Before
	public void cleanDatabase() throws Exception {
		// Runs each task's background step on the calling thread; idle then delivers
		// onPostExecute.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Every table is emptied before each test, so tests share no rows.
		for (String table : new String[] { "login", "user", "carowner", "car", "route", "pending", "dtcarst" })
			sql("delete from " + table);
	}

	@After
	public void serverUp() {
		System.setProperty("server", SERVER);
	}

	// later requests fail as with no network
	static void serverDown() {
		System.setProperty("server", "http://127.0.0.1:9");
	}

	static String sql(String statement) throws Exception {
		ArrayList<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("pass", statement));
		// No p[] values are sent, so the statement must be complete with its literals.
		return CustomHttpClient.executeHttpPost("http://backend.example/elect/select.php", pairs);
	}

	static void user(String uname, int type, String name, String city) throws Exception {
		// Single quotes are doubled so that names like d'souza stay inside the SQL literals; name
		// and city are not escaped.
		uname = uname.replace("'", "''");
		// Every seeded login has password 1234, status 1 (active) and answer blue.
		sql("insert into login values('" + uname + "','1234'," + type + ",1,'blue')");
		sql("insert into user values('" + uname + "','" + name + "','" + uname + "','" + city + "')");
	}

	static int car(String owner, String model, String location) throws Exception {
		owner = owner.replace("'", "''");
		sql("insert into car (uname, model, regno, location) values('" + owner + "','" + model + "','KA01','" + location + "')");
		// Returns the highest vid in car, read as v from the first row of the JSON reply.
		return new JSONArray(sql("select max(vid) v from car")).getJSONObject(0).getInt("v");
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE);
	}

	static void savedUser(String uname, int type) {
		prefs().edit().putString("key_user", uname).putInt("key_type", type).commit();
	}

	// starts the activity as its caller does: extras given as name, value pairs
	static <T extends Activity> T start(Class<T> activity, Object... extras) {
		Bundle bundle = new Bundle();
		// Extras come as name, value pairs: Integer values go in as ints, and any other value is
		// cast to String.
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Integer)
				bundle.putInt((String) extras[i], (Integer) extras[i + 1]);
			else
				bundle.putString((String) extras[i], (String) extras[i + 1]);
		}
		return open(new Intent(RuntimeEnvironment.getApplication(), activity).putExtras(bundle));
	}

	// opens the activity that an intent names, as the app started it
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Intent intent) {
		try {
			// setup takes the activity through create, start and resume; idle then lets any task
			// started there finish.
			T started = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
			idle();
			return started;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void type(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String dialogText() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static int rows(Activity activity, int list) {
		ListView view = (ListView) activity.findViewById(list);
		// A missing adapter and a hidden list both count as zero rows.
		return view.getAdapter() == null || view.getVisibility() != View.VISIBLE ? 0 : view.getAdapter().getCount();
	}

	static View row(Activity activity, int list, int position) {
		ListView view = (ListView) activity.findViewById(list);
		// The row is built fresh from the adapter with no recycled view, so it does not depend on
		// the list having laid out.
		return view.getAdapter().getView(position, null, view);
	}

	static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static void tap(Activity activity, int list, int position) {
		ListView view = (ListView) activity.findViewById(list);
		// The freshly built row is handed to the click listener with id 0.
		view.performItemClick(row(activity, list, position), position, 0);
		idle();
	}
}
