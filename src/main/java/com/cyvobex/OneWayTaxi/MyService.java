/*
 * IntentService whose onHandleIntent runs on a worker thread. It reads the user type and id from
 * MyPref and builds a query for pending rows dated in the last 180 minutes. It posts the query,
 * counts the returned rows into cont, then passes that count to sendNotification. Type 1 restricts
 * rows to that customer, types above 1 fetch all rows, and type 0 or below does nothing. A
 * notification appears only when rows exist and the local hour is 8, 11, 14, 17 or 20.
 */
package com.cyvobex.OneWayTaxi;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;

public class MyService extends IntentService {

    SharedPreferences pref;
    int userType;
    String uid;
    String queryText,returnString;
    int cont;
    public MyService() {
        super("MyServiceName");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("MyService", "About to execute MyTask");
        
        // Getting SharedPreferences
        pref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        userType=pref.getInt("key_type", 0);
        // "nothing" is the fallback id when no user is stored; it is sent only for type 1.
        uid= pref.getString("key_user", "nothing");
        
        
        SimpleDateFormat timeStampFormat = new  SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
  		Date myDate = new Date();
  		// 180 minutes back: for example, run at 14:30 gives a cutoff of 11:30, formatted as
  		// "yyyy-MM-dd 11:30:00".
  		Date d=subtractMinutesFromDate(180,myDate);
	    String sinceTime = timeStampFormat.format(d);
	    
  	    if(userType==1)
  	    {
  	    	// The cutoff is concatenated into the text between "--" markers, while cust_id=? is
  	    	// bound through the "p[]" parameter that runQuery adds for type 1 only.
  	    	queryText="select pending.loc, car.model, user.name,pending.date, pending.v_id, pending.type,user.uname  from pending,car,user where cust_id=? and pending.date >= --"+sinceTime+"-- and pending.v_id=car.vid and pending.carown_id=user.uname";
  	    	runQuery();
  	    	sendNotification(this);
  	    }else if(userType>1)
  	    {
  	    	// This query has no placeholder, which is why runQuery sends no "p[]" for types above
  	    	// 1.
  	    	queryText="select pending.loc, car.model, user.name, pending.date, pending.v_id, pending.type,user.uname  from pending,car,user WHERE pending.date >= --"+sinceTime+"-- and pending.v_id=car.vid and pending.cust_id=user.uname";
  	    	runQuery();
  	    	sendNotification(this);
  	    }
    }
    
    private Date subtractMinutesFromDate(int minutes, Date beforeTime){
		final long ONE_MINUTE_IN_MILLIS = 60000;//millisecs

		long curTimeInMs = beforeTime.getTime();
		// minutes is promoted to long before the multiply; 180 * 60000 = 10,800,000 ms.
		return new Date(curTimeInMs - (minutes * ONE_MINUTE_IN_MILLIS));
		}
    
    void runQuery()
	{
		JSONArray jArray = null;
		
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		String query = queryText;
		queryText="";
		postParameters.add(new BasicNameValuePair("pass",query));
		if(userType==1)
			postParameters.add(new BasicNameValuePair("p[]",uid));
		// Resetting cont first means a failed request or parse leaves the count at 0 and no
		// notification is shown.
		cont=0;
	    try
	    {
	    	 String result = CustomHttpClient.executeHttpPost("http://taxiserver.example/elect/select.php", postParameters);
	    	 returnString = result;
	       
	         jArray = new JSONArray(result);
	       
	    }catch(Exception e){  }
	    try
	    {
	    	// A null reply throws here and the catch sets cont to 0; a reply containing "yes" is
	    	// also counted as no rows.
	    	if(returnString.contains("yes") == false && jArray.length()>0)
		    {
	    	   cont=jArray.length();
	    	    
		    }
	    	
	    }catch(Exception e){cont=0;}
		
	}
   

    private void sendNotification(Context context) {
        Intent notificationIntent;
        
        notificationIntent = new Intent(context, PendingListCarAgnt.class);

         
        // The tap opens PendingListCarAgnt without any extras.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0,notificationIntent, 0);

        NotificationManager notificationMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification(R.drawable.logo1,"One Way Taxi", System.currentTimeMillis());

        // FLAG_AUTO_CANCEL removes the notification once it is tapped.
        notification.flags|= Notification.FLAG_AUTO_CANCEL;
        
        Calendar rightNow = Calendar.getInstance();
        // HOUR_OF_DAY is the 0 to 23 hour in the device's time zone.
        int hour = rightNow.get(Calendar.HOUR_OF_DAY);
        
        if(cont>0)
        {
        	
        	// A notification appears only if the service runs during one of these hours; all use
        	// id 0, so a later one replaces the earlier. Example: a run at 14:05 with cont 3 shows
        	// "You Have 3 Pending Cars In List".
        	if(hour==8)
        	{
        	   notification.setLatestEventInfo(context, "Pending Cars - ","You Have "+cont+" Pending Cars In List", contentIntent);
               notificationMgr.notify(0, notification);
        		
        	}
        	
        	if(hour==11)
        	{
        	   notification.setLatestEventInfo(context, "Pending Cars - ","You Have "+cont+" Pending Cars In List", contentIntent);
               notificationMgr.notify(0, notification);
        		
        	}
        	
        	if(hour==14)
        	{
        	   notification.setLatestEventInfo(context, "Pending Cars - ","You Have "+cont+" Pending Cars In List", contentIntent);
               notificationMgr.notify(0, notification);
        		
        	}
        	
        	if(hour==17)
        	{
        	   notification.setLatestEventInfo(context, "Pending Cars - ","You Have "+cont+" Pending Cars In List", contentIntent);
               notificationMgr.notify(0, notification);
        		
        	}
        	
        	if(hour==20)
        	{
        	   notification.setLatestEventInfo(context, "Pending Cars - ","You Have "+cont+" Pending Cars In List", contentIntent);
               notificationMgr.notify(0, notification);
        		
        	}
        }
        
       

        
    }

 

    private class MyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... strings) {
            Log.d("MyService - MyTask", "Calling doInBackground within MyTask");
          
          
            return false;
        }

       
    }
}
