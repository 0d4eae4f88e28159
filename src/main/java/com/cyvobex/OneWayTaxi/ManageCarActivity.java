/*
 * Shows a two-item car menu and opens the matching car screen, passing the current user on to it.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

public class ManageCarActivity extends Activity {

	ListView list;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_car);

		// The user is read under the key UserId but forwarded to the next screen as uid.
		uid = getIntent().getExtras().getString("UserId");
		list = (ListView) findViewById(R.id.listj);
		final String[] menuitems = { "My Cars", "Remove Car" };
		// Both rows use the same arrow image; this array must stay the same length as menuitems
		// for CustomList.
		Integer[] imageId = { R.drawable.next, R.drawable.next };
		CustomList adapter = new CustomList(ManageCarActivity.this,
				menuitems, imageId);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// Position 0 opens OneWay; any other position opens RemoveCar.
				Intent inten = new Intent(getApplicationContext(),
						pos == 0 ? OneWay.class : RemoveCar.class);
				inten.putExtra("uid", uid);
				startActivity(inten);
			}
		});
	}
}
