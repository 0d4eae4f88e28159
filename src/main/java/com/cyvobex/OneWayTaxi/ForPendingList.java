/*
 * Adapter for rows of four text fields, each taken from one of four parallel arrays at the same
 * index; the first array sets how many rows the list has.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

public class ForPendingList extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] web, web2, web3, web4;

	public ForPendingList(Activity context, String[] web, String[] web2,
			String[] web3, String[] web4) {
		super(context, R.layout.list_pending, web);
		this.context = context;
		this.web = web;
		this.web2 = web2;
		this.web3 = web3;
		this.web4 = web4;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// Every call inflates a new list_pending row, so the passed-in view is never reused; web2
		// to web4 must each be at least as long as web.
		View rowView = inflater.inflate(R.layout.list_pending, null, true);
		((TextView) rowView.findViewById(R.id.txtpl1)).setText(web[position]);
		((TextView) rowView.findViewById(R.id.txtpl2)).setText(web2[position]);
		((TextView) rowView.findViewById(R.id.txtpl3)).setText(web3[position]);
		((TextView) rowView.findViewById(R.id.txtpl4)).setText(web4[position]);

		return rowView;
	}
}
