/*
 * Shows the about-us screen by loading its layout; it has no other behavior.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.os.Bundle;

public class Aboutus extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
	}
}
