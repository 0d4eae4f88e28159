/*
 * An ArrayAdapter row that shows one text from web with a fixed delete-car image beside it. A new
 * row is inflated for every call.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class rmcmlst extends ArrayAdapter<String>
	    {
	        private final Activity context;
	        private final String[] web;
	 
	        public rmcmlst(Activity context, String[] web) {
	            // The row count is web's length, and web is also the array indexed in getView.
	            super(context, R.layout.rmlist_single, web);
	            this.context = context;
	            this.web = web;
	        }
	 
	        @Override
	        public View getView(int position, View view, 
	                            ViewGroup parent) {
	            LayoutInflater inflater = context.getLayoutInflater();
	            // Inflates without a parent, so the recycled view argument is ignored and each
	            // call builds a fresh row.
	            View rowView = inflater.inflate(R.layout.rmlist_single,null,true);
	            TextView txtTitle = (TextView) rowView.findViewById(R.id.txtdtlall);
	            ImageView imageView = (ImageView) rowView.findViewById(R.id.rmdelete);
	            txtTitle.setText(web[position]);
	            // Every row gets the same image; only the text varies with the position.
	            imageView.setImageResource(R.drawable.deletecar);
	 
	            return rowView;
	        }
	    }
