/*
 * Forwards Crittercism setup, user name and breadcrumbs onto the UI thread of an activity stored
 * by onCreate. Until onCreate has stored an activity every call is dropped without a log entry,
 * and exceptions while queuing or inside the queued work are only logged.
 */
package net.melderix.sdr.dbg;

import android.app.Activity;
import android.util.Log;

import com.crittercism.app.Crittercism;

public class CrittercismEngine
{
   private static Activity _activity = null;
	

   public static void onCreate(Activity activity)
   {
      _activity = activity;
   }
   
   public static void init( final String appId)
   {
    	try
    	{   
    		if (_activity != null)
    		{
	    		_activity.runOnUiThread(new Runnable() {
	    			public void run() {
	    		    	try
	    		    	{ 
	    		    		// Uses the application context, which outlives the stored activity.
	    		    		Crittercism.init(_activity.getApplicationContext(), appId);
	    		    	} 
	    		    	catch(Exception e) 
	    		    	{
	    		    		Log.e("CrittercismEngine init ERROR", e.toString());
	    		    	}
	    			}
	    		});
    		}
    	} 
    	catch(Exception e) 
    	{
    		Log.e("CrittercismEngine init ERROR",  e.toString());
    	}
   }
   
   
   public static void setUsername( final String userName)
   {
    	try
    	{   
    		if (_activity != null)
    		{
	    		// Work queued from one thread runs in call order, so an init before setUsername
	    		// keeps that order.
	    		_activity.runOnUiThread(new Runnable() {
	    			public void run() {
	    		    	try
	    		    	{ 
	    		    		Crittercism.setUsername(userName);
	    		    	} 
	    		    	catch(Exception e) 
	    		    	{
	    		    		Log.e("CrittercismEngine setUsername ERROR", e.toString());
	    		    	}
	    			}
	    		});
    		}
    	} 
    	catch(Exception e) 
    	{
    		Log.e("CrittercismEngine setUsername ERROR",  e.toString());
    	}
   }
   
   public static void leaveBreadcrumb( final String breadcrumb)
   {
    	try
    	{   
    		if (_activity != null)
    		{
	    		// The breadcrumb text is captured by the runnable and sent only when it runs on
	    		// the UI thread.
	    		_activity.runOnUiThread(new Runnable() {
	    			public void run() {
	    		    	try
	    		    	{ 
	    		    		Crittercism.leaveBreadcrumb(breadcrumb);
	    		    	} 
	    		    	catch(Exception e) 
	    		    	{
	    		    		Log.e("CrittercismEngine leaveBreadcrumb ERROR", e.toString());
	    		    	}
	    			}
	    		});
    		}
    	} 
    	catch(Exception e) 
    	{
    		Log.e("CrittercismEngine leaveBreadcrumb ERROR",  e.toString());
    	}
   }
  
}
