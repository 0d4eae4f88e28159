/*
 * An ArrayAdapter row that shows web[position] and web2[position] in two text views. The row count
 * comes from web, so web2 needs at least as many entries.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class forsearch extends ArrayAdapter<String> {
	private final Activity context;
	private final String[] web;
	private final String[] web2;

	public forsearch(Activity context, String[] web, String[] web2) {
		// The superclass gets web, so getCount() is web's length.
		super(context, R.layout.forsearch, web);
		this.context = context;
		this.web = web;
		this.web2 = web2;

	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated for every position; the recycled view passed in is not reused.
		View rowView = inflater.inflate(R.layout.forsearch, null, true);
		ImageView icon = (ImageView) rowView.findViewById(R.id.img1);
		TextView txtTitle = (TextView) rowView.findViewById(R.id.txtxt);
		TextView txtTitle2 = (TextView) rowView.findViewById(R.id.txtxt2);

		txtTitle.setText(web[position]);
		txtTitle2.setText(web2[position]);

		return rowView;
	}
}
