/*
 * Queues user actions from an Android app and posts them as JSON to a tracking web service on a
 * background AsyncTask, keeping a per-install user record in the private "COMMERCE"
 * SharedPreferences. getTrackingSender must be called first, since it binds the Context, service
 * URL and Gson that every later call uses, and it loads the stored UUID and sync flag. sendAction,
 * restartUser and updateUserData each feed addBackroundTrackingAction, which drops work while
 * offline, skips near-duplicate actions and starts a background task when none is running. That
 * task first posts the user record if it is not yet synced, then sends and removes queued actions
 * one by one until the queue is empty.
 */
package com.eldabex.commerce.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class TrackingSender {

	/**
	 * Eagerly created shared instance; getTrackingSender reconfigures and returns it, so all
	 * callers share one queue and one background task.
	 */
	private static TrackingSender instance = new TrackingSender();
	
	//minimum time in milliseconds between actions track
	private static final int TIME_MIN_TRACK = 3000;
	
	/**
	 * Both timeouts are in seconds and are multiplied by 1000 when set on each connection, giving
	 * 5000 ms for connect and 5000 ms for read.
	 */
	private static final Integer TIMEOUT_CONNECTION = 5;
	private static final Integer TIMEOUT_RESPONSE = 5; 
	
	private Context context;
	/**
	 * Base URL to which endpoint paths such as /Visit/SaveUser are appended; it is static and read
	 * at send time, so each getTrackingSender call also redirects sends still waiting in the
	 * queue.
	 */
	private static String URL_SERVICE;
	
	private static Gson gson;
	
	/**
	 * Install identifier stamped into every Action and into the User record; it is persisted under
	 * the UUID preference key.
	 */
	private String USER_UUID;
	
	/**
	 * False means the stored User still has to be posted; the next background run sends it before
	 * any action and sets this true only when the post returned a body.
	 */
	private boolean user_updated = false;
	
	private TrackingSender(){ }
	
	public static TrackingSender getTrackingSender(Context context, String URL_SERVICE){
		TrackingSender.instance.context = context;
		TrackingSender.URL_SERVICE = URL_SERVICE;
		TrackingSender.gson = new Gson();
		// Creates and persists a random UUID on first use, which needs the Context assigned just
		// above.
		instance.USER_UUID = instance.getPrefsUUID();
        instance.user_updated = instance.getPrefsUserUpdated();
		return instance;
	}

	//SEND ACTIONS COMMERCE
	public void sendAction(String uri, String action){
		// id_ref and parameters stay null in this overload.
		Action actionToTrack = getActionToSend(action, uri, null, null);
		this.addBackroundTrackingAction(actionToTrack);
	}
	
	public void sendAction(String uri, String action, long id_ref) {
		Action actionToTrack = getActionToSend(action, uri, id_ref, null);
		this.addBackroundTrackingAction(actionToTrack);
	}
	
	public void sendAction(String uri, String action, long id_ref, String parameters) {
		Action actionToTrack = getActionToSend(action, uri, id_ref, parameters);
		this.addBackroundTrackingAction(actionToTrack);
	}
	
	//RESTART-CLEAR ALL DATA FROM COMMERCE
	public void restartUser(){
		// Clearing the stored key makes getPrefsUUID generate and store a fresh UUID, and the new
		// User built from it then replaces the old record.
		this.setPrefsUUID(null);
		this.USER_UUID = this.getPrefsUUID();
		this.setPrefsUser(this.getNewUser());
		// setPrefsUser marks the user as synced, so the flag is reset afterwards to force the new
		// record to be posted.
		this.setPrefsUserUpdated(false);	
		// A null entry only wakes the background task so the user record gets sent; it is removed
		// from the queue without being posted.
		this.addBackroundTrackingAction(null);
	}
	
	//UPDATE USER DATA
	public void updateUserData(long client_id, Double latitude, Double longitude){
		User udata = this.getPrefsUser();
        // A non-positive id is stored as null, so 0 or -1 clears the client link.
        if(client_id>0)
	        udata.setId_cliente(client_id);
        else
        	udata.setId_cliente(null);
        udata.setLatitude(latitude);
        udata.setLongitude(longitude);
        this.setPrefsUser(udata);
        this.setPrefsUserUpdated(false);
        this.user_updated = false;
        this.addBackroundTrackingAction(null);
	}
	
	//GENERATE ELEMENT'S COMMERCE
	private User getNewUser(){
		// Fresh record with no server id or client id, the locale's country and the current UUID;
		// type is fixed to android.
		User u = new User();
		u.setId(null);
		u.setCountry(this.getCountry());
		u.setUid(this.USER_UUID);
		u.setId_cliente(null);
		u.setType("android");
		return u;
    }
	
	private Action getActionToSend(String action, String uri, Long id_ref, String parameters){
        Action actions = new Action();
        actions.setId(null);
        actions.setAction_(action);
        actions.setUri(uri);
        // Epoch milliseconds, compared against TIME_MIN_TRACK when deduplicating queued actions.
        actions.setDate_time(new Date().getTime());
        actions.setParameters(parameters);
        actions.setId_ref(id_ref);
        actions.setUid(this.USER_UUID);
        return actions;
    }
	
	//UUID from PREFS
	private String getPrefsUUID(){
    	String UUID = this.getPrefsCommerce().getString("UUID", null);
    	// A missing key means either the first run or a reset by restartUser.
    	if(UUID==null){
    		UUID = java.util.UUID.randomUUID().toString();
    		this.setPrefsUUID(UUID);
    	}
    	return UUID;
    }
	
	private void setPrefsUUID(String UUID){
    	//Save PREFS
    	SharedPreferences prefs = this.getPrefsCommerce();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("UUID", UUID);
		editor.commit();
    }
	
	//USER data From
	private User getPrefsUser(){
		User u = null;
    	String strUser = this.getPrefsCommerce().getString("USER", null);
    	// Without a stored record a new User is built, but it is not saved here.
    	if(strUser!=null)
    		u = gson.fromJson(strUser, User.class);
    	else
    		u = this.getNewUser();
    	return u;
    }
	
	private void setPrefsUser(User u){
		// A record whose uid differs from the current UUID is not saved, so a user loaded before a
		// restart cannot overwrite the new one.
		if(u!=null && u.getUid().equals(this.USER_UUID)){
            //SAVE USER PREFS
            SharedPreferences prefs = this.getPrefsCommerce();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("USER", gson.toJson(u));
			editor.commit();
    		// Every save marks the user as synced; callers that need a resend reset the flag
    		// afterwards.
    		this.user_updated = true;
            this.setPrefsUserUpdated(this.user_updated);
		}
	}
	
	private void setPrefsUserUpdated(boolean user_updated){
		//Save PREFS
    	SharedPreferences prefs = this.getPrefsCommerce();
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("USER_UPDATED", user_updated);
		editor.commit();
        this.user_updated = user_updated;
    }
	
	private boolean getPrefsUserUpdated(){
    	return this.getPrefsCommerce().getBoolean("USER_UPDATED", false);
    }
	
	private SharedPreferences getPrefsCommerce(){
    	return context.getSharedPreferences("COMMERCE", Context.MODE_PRIVATE);
    }
	
	private String getCountry(){
    	// Three-letter ISO country code of the configured locale.
    	String c = context.getResources().getConfiguration().locale.getISO3Country();
    	return c;
    }
	
	//ACTIONS TRACKING METHODS
	
	//ArrayList with actions to send
	private List<Action> lstActionsToSend = Collections.synchronizedList(new ArrayList<Action>());
	/**
	 * Current background task; null or FINISHED means a new one may be started.
	 */
	private TaskBackroundTrackingSender backroundTrackingSender;
		
	private synchronized void addBackroundTrackingAction(Action at){
		
		// While neither Wi-Fi nor mobile data is connected, the action is discarded rather than
		// queued.
		if(this.isOnline()){
			boolean add = true;
			
			if(at!=null){
				//EXISTING ACTION'S IN QUEUE
				synchronized(this.lstActionsToSend){
				// Example: a VISIT_PAGE on the same URI queued at 10000 ms blocks one at 12500 ms
				// (13000 > 12500) but not one at 13000 ms. The URI comparison ignores case and the
				// action comparison does not; null requests skip this check.
				for(Action actionLst:this.lstActionsToSend){
					//check one-trace to time-difference
					if(actionLst!=null && actionLst.getUri().equalsIgnoreCase(at.getUri()) && 
							String.valueOf(actionLst.getAction_()).equals(at.getAction_()) &&
							(actionLst.getDate_time()+TIME_MIN_TRACK)>at.getDate_time()){
						//Action Exists in Queue with the same date-time (minimum difference)
						add = false;
						break;
					}
				}
				}
			}
			
			if(add){
				//ADD ACTION TO QUEUE
				this.lstActionsToSend.add(at);
				
				//GET NEXT-ACTION TO TRACK - BACKGROUND
				this.startBackgroundExecutor();
			}
		}
		
	}
	
	private void startBackgroundExecutor(){
		// Only one task runs at a time; a running task still picks up actions added while it
		// works, because it re-reads the queue after each send.
		if(this.backroundTrackingSender==null || this.backroundTrackingSender.getStatus()==AsyncTask.Status.FINISHED){	
			this.backroundTrackingSender = new TaskBackroundTrackingSender();
			this.backroundTrackingSender.execute();
		}
	}
	
	private synchronized boolean hasQueuedActions(){
		if(this.lstActionsToSend.isEmpty()){
			// Clearing the reference lets startBackgroundExecutor start a new task for later
			// actions.
			this.backroundTrackingSender = null;
			return false;
		}
		return true;
	}
	
	//Background Track Tracker
	private class TaskBackroundTrackingSender extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... urls) {
        	// The whole queue is drained inside this single background call.
        	executeNextBackgroundTracking();
            return null;
        }
    }
	
	/**
	 * Posts the object as UTF-8 JSON to URL_SERVICE plus the path and returns the response body,
	 * or null on any failure, including a status other than 200.
	 */
	private String methodServiceSendObject(Object object, String method) {
		String result = "";
		HttpURLConnection hpcon = null;
		try{
			URL url = new URL(URL_SERVICE+method);
		    hpcon = (HttpURLConnection) url.openConnection();
		    hpcon.setConnectTimeout(TIMEOUT_CONNECTION*1000);
		    hpcon.setReadTimeout(TIMEOUT_RESPONSE*1000);
		    hpcon.setUseCaches (false);
		    hpcon.setRequestProperty ( "Cache-Control", "no-cache" );
		    hpcon.setRequestProperty("Content-type",  "application/json");
		    hpcon.setDoInput(true);
		    hpcon.setDoOutput(true);
		    hpcon.setRequestMethod("POST");
		    
		    DataOutputStream wr = new DataOutputStream(hpcon.getOutputStream ());
		    //WRITE GSON JSON OBJECT
		    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
		    try{
		    	writer.write(gson.toJson(object));
		    	writer.flush();
		    }finally {
		    	writer.close();
		    }
		    wr.close();
		       
		    StringBuffer buffer = new StringBuffer();
		    BufferedReader reader = null;
		    try{       
		    	// Read errors are swallowed here; the status check below still decides success.
		    	reader = new BufferedReader(new InputStreamReader(hpcon.getInputStream()));
		        String line = null;
		        while ((line = reader.readLine()) != null) {
		           buffer.append(line);
		        }
			}catch(Exception ex){
				//Exception NO RESPONSE
			}finally {
				if (reader != null) {
					reader.close();
				}
			}
		    
		    // The status is checked after reading, so a non-200 reply discards any body read and
		    // yields null.
		    if (hpcon.getResponseCode() != 200)
	            throw new Exception("Error POST : "+hpcon.getResponseCode());
		    
			result = buffer.toString();
		}catch (Exception e) {
			result = null;
			Log.e("SEND OBJECT COMMERCE", String.valueOf(e.getMessage()));
		}finally {
			if (hpcon != null)
				hpcon.disconnect();
		}
		
		return result;
	}
	
	/**
	 * Takes a full URL, unlike methodServiceSendObject, and returns an empty string rather than
	 * null on failure.
	 */
	private String methodGet(String method) {
		String result = "";
		
		try{
			URL url = new URL(method);
		    HttpURLConnection hpcon = (HttpURLConnection) url.openConnection();
		    hpcon.setConnectTimeout(TIMEOUT_CONNECTION*1000);
		    hpcon.setReadTimeout(TIMEOUT_RESPONSE*1000);
		    hpcon.setUseCaches (false);
		    hpcon.setRequestProperty ( "Cache-Control", "no-cache" );
		    hpcon.setDoInput(true);
		    hpcon.setRequestMethod("GET");
		    
		    StringBuffer buffer = new StringBuffer();
	        BufferedReader reader = null;
	           
	        try{       
	        	 reader = new BufferedReader(new InputStreamReader(hpcon.getInputStream()));
	             String line = null;
	             while ((line = reader.readLine()) != null) {
	                buffer.append(line);
	             }
			}catch(Exception ex){
				//Exception NO RESPONSE
			}finally {
				if (reader != null) {
					reader.close();
				}
			}
	
		    if (hpcon.getResponseCode() != 200)
		       throw new Exception("Error GET : "+hpcon.getResponseCode());
		    
			result = buffer.toString();
		}catch (Exception e) {
			result = "";
			Log.e("GET COMMERCE", e.getMessage());
		}
		
		return result;
	}
	
	//EXECUTE Next Action to track
	private void executeNextBackgroundTracking(){
		if(this.hasQueuedActions()){
						
			// The user record is posted before the next queued action whenever it is not synced;
			// if the post fails the flag stays false and the post is tried again before the
			// following item.
			if(!this.user_updated){
				//SEND USER 
				User user = this.getPrefsUser();
				HashMap<String, Object> hmValues = this.getDataToUser();
				if(hmValues!=null){
					//Track Position -> Latitude-Longitude not to user
	                 if(user.getLatitude() == null || user.getLatitude().doubleValue()==0){
	                          user.setLatitude((Double)hmValues.get("latitude"));
	                          user.setLongitude((Double)hmValues.get("longitude"));
	                 }
	                 user.setCountry((String) hmValues.get("country"));
	                 user.setIp((String) hmValues.get("ip"));
				}			
	                 
				String response = this.methodServiceSendObject(user, "/Visit/SaveUser");
				if(response!=null){
					this.user_updated = true;
					this.setPrefsUserUpdated(this.user_updated);
				}
			}
			
			//Execute First Backround Action
			Action actualTrack = this.lstActionsToSend.get(0);
			if(actualTrack!=null){
		        try{
		        	// The result is ignored, so a failed send is dropped rather than retried.
		        	this.methodServiceSendObject(actualTrack, "/Visit/SaveUserAction");
		        }catch(Exception ex){
		        	ex.printStackTrace();
		        	Log.e(actualTrack.getUri(), String.valueOf(actualTrack));
		        }finally{
		        	//Remove Executed TASK & Execute Next Track Commerce
		            this.lstActionsToSend.remove(0);
		            this.executeNextBackgroundTracking();
		        }
			}else{
				//Remove Executed TASK & Execute Next Track Commerce
	            this.lstActionsToSend.remove(0);
	            this.executeNextBackgroundTracking();
			}
		
        }
    }
	
		
	private HashMap<String, Object> getDataToUser(){
    	//Country Latitude-Longitude
    	try {
    		HashMap<String, Object> hm = new HashMap<String, Object>();
    		String web = this.methodGet("http://api.wipmania.com/jsonp?callback=?");
    		String ip = this.methodGet("http://jsonip.com/");
    		// A reply of five characters or fewer, including the empty string methodGet returns on
    		// failure, makes the method return null.
    		if(web!=null && web.length()>5){
    			// The reply is JSONP; dropping the first two characters and the last one leaves
    			// the JSON object.
    			JSONObject jsonobj = new JSONObject(web.substring(2, web.length()-1));
        		hm.put("latitude", Double.valueOf(jsonobj.getString("latitude")));
        		hm.put("longitude", Double.valueOf(jsonobj.getString("longitude")));
        		jsonobj = jsonobj.getJSONObject("address");
        		hm.put("country", jsonobj.getString("country"));
        		
        		// A reply of 15 characters or fewer is treated as unusable and
        		// AddressUtils.getIPAddress(true) supplies the address instead.
        		if(ip!=null && ip.length()>15){
        			jsonobj = new JSONObject(ip);
        			hm.put("ip", jsonobj.getString("ip"));
        		}else{
        			hm.put("ip", AddressUtils.getIPAddress(true));
        		}       		
        		return hm;
    		}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null makes executeNextBackgroundTracking post the user without any lookup data.
		return null;
    }
    	
	
	//NETWORK STATE
	private boolean isConnectedToWifi() {
	      ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo mWifi = null;
	      if (connManager != null)
	         mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	      if (mWifi == null)
	         return false;
	      return mWifi.isConnected();
	}
	
	private boolean isConnectedToMobile() {
	      ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	      NetworkInfo mobile = null;
	      if (connManager != null)
	         mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	      if (mobile == null)
	         return false;
	      return mobile.isConnected();
	}
	
	private boolean isOnline(){
		// Only a connected Wi-Fi or mobile network counts as online; other network types count as
		// offline.
		return this.isConnectedToWifi() || this.isConnectedToMobile();
	}
	
	
	
}
