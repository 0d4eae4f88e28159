/*
 * Lists the car owner ids that belong to the agent whose id arrives in the "uid" intent extra.
 * onCreate loads all of that agent's owners at once. The button rebuilds the query text in the
 * shared field str from the two check boxes and starts a new serch task. Each task posts str with
 * uid to the select endpoint and collects the "carownerid" of every returned row into ownerIds. It
 * then fills the list view from those ids, or shows a toast when that fails.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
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

public class CarOwnSearch extends Activity {

	ListView list;
	String uid;
	String str;
	String[] ownerIds;
	private ProgressDialog pDialog;
	String returnString;
	int count;
	TextView title;
	CheckBox cb1, cb2;
	Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This policy only logs disk and network use on the main thread; the request itself runs
		// in the task's background method.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.detectDiskReads().detectDiskWrites().detectNetwork()
				.penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_own_search);

		pDialog = new ProgressDialog(this);
		uid = getIntent().getExtras().getString("uid");
		cb1 = (CheckBox) findViewById(R.id.cbAppInstld);
		cb2 = (CheckBox) findViewById(R.id.cbPaidFree);
		list = (ListView) findViewById(R.id.listj);
		btn = (Button) findViewById(R.id.btns);

		// The single ? is filled by uid when the task posts it, so the first list shows every
		// owner of this agent with no app or membership filter.
		str = "select * from carowner where agentid=?";
		new serch().execute();

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cb1 sets the app column and cb2 the membership column, each to 1 when checked
				// and 0 when not; for example, cb1 checked and cb2 unchecked asks for app=1 and
				// membership=0.
				if (cb1.isChecked() && cb2.isChecked()) {
					str = "select * from carowner where agentid=?"
							+ " and app=1 and membership=1";
					new serch().execute();

				} else if (cb1.isChecked() && !cb2.isChecked()) {
					str = "select * from carowner where agentid=?"
							+ " and app=1 and membership=0";
					new serch().execute();

				} else if (!cb1.isChecked() && cb2.isChecked()) {
					str = "select * from carowner where agentid=?"
							+ " and app=0 and membership=1";
					new serch().execute();
				} else if (!cb1.isChecked() && !cb2.isChecked()) {
					str = "select * from carowner where agentid=?"
							+ " and app=0 and membership=0";
					new serch().execute();
				} else {
					str = "select * from carowner where agentid=?";
					new serch().execute();
				}
			}
		});

	}

	/**
	 * The task reads str and uid when doInBackground runs and writes its result into the
	 * activity's ownerIds, so tasks started one after another share that array.
	 */
	public class serch extends AsyncTask<String, String, String> {
		int des;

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
			postParameters.add(new BasicNameValuePair("pass", str));
			postParameters.add(new BasicNameValuePair("p[]", uid));
			// It is cleared first, so a failed request or a reply that is not a JSON array leaves
			// it null; Arrays.asList then throws and the "No Car Owner Found" toast appears.
			ownerIds = null;
			try {
				String res = CustomHttpClient.executeHttpPost(
						"http://taxi-backend.example/elect/select.php",
						postParameters);
				returnString = "";
				jArray = new JSONArray(res);
				count = jArray.length();
				// An empty JSON array gives a zero-length result, which shows an empty list rather
				// than the toast.
				ownerIds = new String[count];

				for (int i = 0; i < jArray.length(); i++) {
					json_data = jArray.getJSONObject(i);
					ownerIds[i] = json_data.getString("carownerid");
				}

			} catch (Exception e) {
			}

			return null;
		}

		protected void onPostExecute(String file_url) {
			pDialog.dismiss();
			// onPostExecute already runs on the main thread, so runOnUiThread runs this Runnable
			// at once.
			runOnUiThread(new Runnable() {

				public void run() {
					try {

						List<String> lst = Arrays.asList(ownerIds);
						// Passing the ids through a HashSet drops repeated ids and loses the
						// server's order; for example, ids 7, 3, 7 show as two rows in any order.
						Set<String> set = new HashSet<String>(lst);
						final String[] tiles = new String[set.size()];

						set.toArray(tiles);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(
								CarOwnSearch.this,
								android.R.layout.simple_list_item_1, tiles);
						list.setAdapter(adapter);
					} catch (Exception e) {
						try {
							list.setAdapter(null);
							Toast.makeText(getApplicationContext(),
									"No Car Owner Found", Toast.LENGTH_LONG)
									.show();
						} catch (Exception ecd) {
						}

					}

				}
			});
		}
	}

}
