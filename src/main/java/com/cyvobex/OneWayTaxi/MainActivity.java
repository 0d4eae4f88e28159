/*
 * Shows a home menu whose rows depend on the integer "des" extra, and starts a different screen
 * for each tapped row, passing the "uid" extra along. Each time the activity starts it checks
 * connectivity; when online it reads "uid" from the launching intent and runs usercheck. That task
 * posts a lookup query with the id on a background thread, then shows the returned name in the
 * title. When offline, a Retry dialog calls onStart again. Logging out clears the "MyPref"
 * preferences and finishes the activity.
 */
package com.cyvobex.OneWayTaxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity{

	ListView list;
	
	TextView title,logout,call;
	/**
	 * uid is filled in onStart, not onCreate, and the click listeners read it at click time; it
	 * stays null if every onStart so far found no network.
	 */
	String uname,uid,returnString,queryText,sqlQuery;
	int cont;
	/**
	 * One builder is shared by the logout, offline and error dialogs; each caller sets title,
	 * message and positive button again before create().
	 */
	AlertDialog.Builder builder;
	private ProgressDialog pDialog;
	
	/**
	 * 1 and 2 pick the two fixed menus; any other value, including 0, gives the third menu.
	 */
	int menuType;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {

	   	// Disk and network access on the main thread is only logged (penaltyLog), not fatal; the
	   	// policy is set before super.onCreate so that work is covered too.
	   	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // or .detectAll() for all detectable problems
	             .penaltyLog().build());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        title=(TextView) findViewById(R.id.txttitle);
        list=(ListView) findViewById(R.id.listj);
		logout=(TextView) findViewById(R.id.txtlogout);
		builder = new AlertDialog.Builder(this);
		call=(TextView) findViewById(R.id.txtcall);
		pDialog = new ProgressDialog(this);
        
		// The launching intent must carry extras, or getExtras() returns null; a missing "des" key
		// reads as 0 and selects the third menu.
		menuType=getIntent().getExtras().getInt("des");
		
        call.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				   Intent inten=new Intent(getApplicationContext(),Aboutus.class);
				   // REORDER_TO_FRONT brings an existing Aboutus instance to the top instead of
				   // stacking a new one.
				   inten.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivity(inten);
				
			}
		});
        
        
        logout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				builder.setTitle("Log Out???");
				builder.setCancelable(false);
				builder.setMessage("Are You Sure To Exit & Log Out?");
				
				builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int which) {
						
						 SharedPreferences pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
	                     Editor editor = pref.edit();
	                     // Clearing MyPref removes "key_type", so MyService then reads user type 0
	                     // and skips both its query and its notification.
	                     editor.clear();
	                     editor.commit(); // commit changes
				          finish();
					      dialog.dismiss();
					}
				});
				
				builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
				    
					public void onClick(DialogInterface dialog, int which) {
					 
					    dialog.dismiss();
					}
				});
				
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
        
        if(menuType==1)
        {
        	        final String[] menuitems={"Search car","Pending List"};
    	            Integer[] imageId={
	            	   R.drawable.next,
	                   R.drawable.next,
	                   R.drawable.next
                   };
	
                   // CustomList pairs each title with an icon from imageId by position; every icon
                   // here is the same drawable.
                   CustomList adapter = new
                   CustomList(MainActivity.this, menuitems, imageId);
	
                   list.setAdapter(adapter);
        	
        	
        	
        }else if(menuType==2){
       	
        	final String[] menuitems={"One Way","Full Day","Manage Car","Waiting Customers"};
		    Integer[] imageId={
		            	     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next
		                   };
		    CustomList adapter = new
		                    CustomList(MainActivity.this, menuitems, imageId);
		
		         list.setAdapter(adapter);
        }else{
        	final String[] menuitems={"Register New Car Owner","Car Owner Search","Pending List"};
		    Integer[] imageId={
		            	     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next,
		                     R.drawable.next
		                   };
		    CustomList adapter = new
		                    CustomList(MainActivity.this, menuitems, imageId);
		
		         list.setAdapter(adapter);
        	
        	
        }
        
  		
  		
  		
  		
        // The pos checks below map to the order of the menuitems arrays above, so reordering a
        // menu needs the matching branch changed too.
        list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
			
				// In menu 1, any row other than 0 opens the pending list.
				if(menuType==1)
				{
				    if(pos==0)
				    {
				    	Intent inten=new Intent(getApplicationContext(),SearchCar.class);
				    	 inten.putExtra("uid", uid);
					    inten.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(inten);
						   			
					
					}else{
						 Intent inten=new Intent(getApplicationContext(),PendingListCarAgnt.class);
						 inten.putExtra("uid", uid);
						 // calltype 1 marks the pending list opened from menu 1; the other menus
						 // pass 0.
						 inten.putExtra("calltype",1);
							startActivity(inten);
							
					}
					
					
				}else if(menuType==2){
					if(pos==0)
				    {
				    	Intent inten=new Intent(getApplicationContext(),StatusAct.class);
				    	inten.putExtra("uid", uid);
					    // "tp" is 0 for the one-way screen here and 1 for the full-day screen
					    // below.
					    inten.putExtra("tp", 0);
						startActivity(inten);
						   			
					
					}else if(pos==1){
						 Intent inten=new Intent(getApplicationContext(),Stsactfull.class);
						  inten.putExtra("uid", uid);
					      inten.putExtra("tp", 1);
							startActivity(inten);
							
					}
					
					else if(pos==2){
						 Intent inten=new Intent(getApplicationContext(),ManageCarActivity.class);
						  // This screen receives the id under "UserId", not "uid".
						  inten.putExtra("UserId", uid);
							startActivity(inten);
							
					}
					else if(pos==3){
						 Intent inten=new Intent(getApplicationContext(),PendingListCarAgnt.class);
							 inten.putExtra("uid", uid);
							 inten.putExtra("calltype", 0);
							startActivity(inten);
							
					}
					
					
				}
				else{
					
					// In the third menu, row 0 opens registration, row 1 the owner search and any
					// later row the pending list.
					if(pos==0)
					{
						Intent inten=new Intent(getApplicationContext(),Registration.class);
						  inten.putExtra("uid", uid);
						  inten.putExtra("calltype", 1);
							startActivity(inten);
					}else if(pos==1){
						
						Intent inten=new Intent(getApplicationContext(),CarOwnSearch.class);
						inten.putExtra("uid", uid);
						startActivity(inten);
					}else{
						
						 Intent inten=new Intent(getApplicationContext(),PendingListCarAgnt.class);
						 inten.putExtra("uid", uid);
						 inten.putExtra("calltype", 0);
							startActivity(inten);
							
						
					}
					
				}
			}
		});

        
        
    }    

	/**
	 * onStart runs each time the activity becomes visible, so the server lookup and its progress
	 * dialog repeat on every return to this screen.
	 */
	@Override
	protected void onStart() {
		
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
 	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
 	   // getActiveNetworkInfo() returns null when no network is active, hence the null check
 	   // before isConnected().
 	   if (netInfo != null && netInfo.isConnected())
 	   {
 		   uid=getIntent().getExtras().getString("uid");
 		   // The ? is filled by the "p[]" parameter (uid) sent in doInBackground; a row comes back
 		   // only if the login record has Status 1.
 		   sqlQuery="select * from user where uname=(select uname from login where uname=? and Status=1)";
 	       new usercheck().execute();	    	   
 	   }
  	   else
 	   {
 	     builder.setCancelable(false);
 		 builder.setTitle("Network Problem");
 		
 		 builder.setMessage("No Internet Connection");
 		 builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
 				    
 			 public void onClick(DialogInterface dialog, int which) {
 		         // Retry re-enters onStart, which checks connectivity again and may show this
 		         // dialog again.
 		         onStart();
 			      
 				}
 			});
 		 AlertDialog alert = builder.create();
		   alert.show();
 		
 		Toast.makeText(getApplicationContext(), "Disconected", Toast.LENGTH_SHORT).show();
 	  }
		// super.onStart runs after either branch; usercheck has only been queued by then, not
		// finished.
		super.onStart();
	}
	
	void runQuery()
	{
		JSONArray jArray = null;
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String query = queryText;
		queryText="";
		postParameters.add(new BasicNameValuePair("pass",query));
	    try
	    {
	    	 String result = CustomHttpClient.executeHttpPost("http://taxiserver.example/elect/select.php", postParameters);
			 returnString = result;
	       
	         jArray = new JSONArray(result);
	       
	    }catch(Exception e){  }
	    try
	    {
	    	if(returnString.contains("yes") == false)
		    {
	    	    if(jArray.length()>=0)
	    	    	cont=jArray.length();
	    	    else
	    	    	cont =0;
		    }
	    	
	    }catch(Exception e){ cont=0; }
		
	}
	
	/**
	 * Runs one lookup: onPreExecute shows a modal dialog, doInBackground posts the query off the
	 * UI thread, onPostExecute dismisses the dialog and sets the title. Results travel through the
	 * jArray and json_data fields, not the return value.
	 */
	public class usercheck extends AsyncTask<String, String, String> {

		
		/**
		 * After doInBackground, holds the last object of the returned array, or null if nothing
		 * was parsed.
		 */
		JSONObject json_data = null;
		JSONArray jArray;
    		int destination;
    		
    		 
    	     /**
    	     * Before starting background thread Show Progress Dialog
    	     * */
    	     @Override
    	     protected void onPreExecute() {
    	     super.onPreExecute();
    	      
    	     pDialog.setMessage("Loading Data!!! Please Wait!!!");
    	     pDialog.setIndeterminate(false);
    	     pDialog.setCanceledOnTouchOutside(false);
    	     // A non-cancelable dialog keeps the user on this screen until onPostExecute dismisses
    	     // it.
    	     pDialog.setCancelable(false);
    	     pDialog.show();
    	     
    	     
    	     }
    	          
    		@Override
    		protected String doInBackground(String... theURL) {
    					
    			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
    			postParameters.add(new BasicNameValuePair("pass",sqlQuery));
    			postParameters.add(new BasicNameValuePair("p[]",uid));
    		    try
    		    {
    		        String result = CustomHttpClient.executeHttpPost("http://taxiserver.example/elect/select.php", postParameters);
    				returnString=result;
    		        // If the reply is not a JSON array or the post throws, the empty catch leaves
    		        // jArray null, which onPostExecute treats as the error case.
    		        jArray = new JSONArray(result);
                    // looping through all posts according to the json object returned
    		        for (int i = 0; i < jArray.length(); i++) {
                    // Each pass overwrites json_data, so only the last row's fields are used; with
                    // one matching user that is the user's row.
                    json_data = jArray.getJSONObject(i);
                    }
    		        
    		    }catch(Exception e){  }
    			// Returns null because onPostExecute reads the fields instead of its argument.
    			return null;
    		}

    			/**
    			* Once the request is done, dismiss the progress dialog and show the user's name
    			*/
    		@Override
    		protected void onPostExecute(String file_url) {
    			
    			// dismiss the dialog
    	         pDialog.dismiss();
    			
    			// onPostExecute already runs on the UI thread, so runOnUiThread runs this body at
    			// once.
    			MainActivity.this.runOnUiThread(new Runnable() {
    				public void run() {
    					
    					try 
    					{
    		            	  // A null jArray throws here and lands in the outer catch, which
    		            	  // shows the Retry dialog; an empty array (no active user) shows
    		            	  // nothing and leaves the title unchanged.
    		            	  if (jArray.length() > 0) 
    		                    {
                                 
                                   try 
                                   {	
                                		      // Reads the "name" column of the returned user row,
                                		      // e.g. name "Ravi" gives the title "Welcome Ravi".
                                		      uname = json_data.getString("name");
                                		      title.setText("Welcome "+uname);
                                       	      
                                	       	 
                                    } catch (JSONException e) 
                                    {
                                	    	e.printStackTrace();
                                    }
    		                    } 
                        } 
                        catch (Exception e) 
                        {
                        	builder.setCancelable(false);
               		        builder.setTitle("Your Not Active or No Internet");
               		
               		        builder.setMessage("No Internet Connection");
               		        builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
               				    
               				public void onClick(DialogInterface dialog, int which) {
               					// Retry restarts the whole connectivity check and lookup through
               					// onStart.
               					onStart();
               					     
               					}
               				});
               				AlertDialog alert = builder.create();
               				alert.show();
               				
               				Toast.makeText(getApplicationContext(),"Unable To access Data", Toast.LENGTH_SHORT).show();
                        		
                       }
    				}
    			});
    	
    		}
    	}

	
}
