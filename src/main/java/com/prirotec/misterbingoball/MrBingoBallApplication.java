/*
 * Initializes the Parse client once when the application process starts, passing the application
 * id and client key held in the two fields.
 */
package com.prirotec.misterbingoball;

import android.app.Application;

import com.parse.Parse;

public class MrBingoBallApplication extends Application 
{
	String PARSE_APPLICATION_ID = "YOUR_PARSE_APPLICATION_ID";
	String PARSE_CLIENT_KEY = "YOUR_PARSE_CLIENT_KEY";
	
	@Override
	public void onCreate()
	{
		super.onCreate();
				
		Parse.initialize(this, PARSE_APPLICATION_ID , PARSE_CLIENT_KEY  );
		
	}
}
