/*
 * Handles push broadcasts by their action string, reading the JSON-like payload from the
 * "com.parse.Data" extra with plain substring searches instead of a parser. The URL and bonus
 * actions save their values in SharedPreferences, so the value is kept when the static activity
 * reference MrBingoBallActivity.mThis is null, and they call into that activity when it is
 * present. The friend and gift actions act only through that live activity. Each action string is
 * tested on its own, and the action and channel are logged last.
 */
package com.prirotec.misterbingoball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

public class ParseReceiveGemReceiver extends BroadcastReceiver{

    private static final String TAG = "mrbingoball";
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        String channel = "";
        Bundle extra = intent.getExtras();
        if (extra != null) channel = extra.getString("com.parse.Channel");
        // szData stays null when the intent has no extras, and each payload handler checks for
        // that before parsing.
        String szData = extra != null ? extra.getString("com.parse.Data") : null;
 
 		// open the pushed URL in a browser, or store it until the activity exists
 		if(action.compareTo("com.prirotec.mrbingoball.OPEN_URL") == 0){
 			try {
 				if(szData != null){
 
 					int tag = "\"url\":\"".length();	
 					// The value runs from just past the key's opening quote to the next quote, so
 					// it cannot hold an escaped quote: for {"url":"http:\/\/a.b\/c"} tag is 7 and
 					// the substring is http:\/\/a.b\/c.
 					int start = szData.indexOf("\"url\":\"") + tag;
 					int endidx = szData.indexOf("\"", start);
 					String szURL = szData.substring(start, endidx);
 					szURL = szURL.replace("\\/", "/");
 					
 					// With a live activity the browser is started from its context; otherwise the
 					// URL is stored under OpenURL and nothing is opened here.
 					if(MrBingoBallActivity.mThis != null){
 						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(szURL));
 						MrBingoBallActivity.mThis.startActivity(browserIntent);
 					}
 					else
 					{
 						// put url in shared prefs
 						SharedPreferences mPrefs = context.getSharedPreferences("OpenURLData", Context.MODE_PRIVATE);
 						SharedPreferences.Editor ed = mPrefs.edit();
 						ed.putString("OpenURL", szURL);
 						// commit writes synchronously, so the value is saved before onReceive
 						// returns.
 						ed.commit();	
 						
 					}
 				}
 			}
 			catch (Exception e) {
 			}
 		}
 		
 		if(action.compareTo("com.prirotec.mrbingoball.BONUS_GEMS") == 0){
 			try {
 				if(szData != null){
 
 					
 					// The amount arrives as a quoted string, e.g. "value":"25" gives 25; a
 					// non-numeric value or a missing key throws, and the empty catch drops the
 					// push.
 					int tag = "\"value\":\"".length();				
 					int start = szData.indexOf("\"value\":\"") + tag;
 					int endidx = szData.indexOf("\"", start);
 					String szValue = szData.substring(start, endidx);
 					int nGems = Integer.parseInt(szValue);
 	
 					// Zero or negative amounts are ignored and nothing is stored.
 					if(nGems > 0){
 						// put gems in shared prefs
 						SharedPreferences mPrefs = context.getSharedPreferences("PushBonusData", Context.MODE_PRIVATE);
 						SharedPreferences.Editor ed = mPrefs.edit();
 						// The amount is added to the pending total instead of replacing it, so two
 						// pushes of 10 that are not yet handled leave 20.
 						ed.putInt("PushBonusGemsNo", mPrefs.getInt("PushBonusGemsNo", 0) + nGems);
 						ed.commit();
 						
 						if(MrBingoBallActivity.mThis != null){
 							MrBingoBallActivity.mThis.CheckPushBonus();					
 						}
 					}
 				}
 			}
 			catch (Exception e) {
 			}
 		}
 		
 		if(action.compareTo("com.prirotec.mrbingoball.BONUS_COINS") == 0){
 			try {
 				if(szData != null){
 					
 					
 					int tag = "\"value\":\"".length();				
 					int start = szData.indexOf("\"value\":\"") + tag;
 					int endidx = szData.indexOf("\"", start);
 					String szValue = szData.substring(start, endidx);
 					int nCoins = Integer.parseInt(szValue);
 	
 					if(nCoins > 0){
 						// put coins in shared prefs
 						SharedPreferences mPrefs = context.getSharedPreferences("PushBonusData", Context.MODE_PRIVATE);
 						SharedPreferences.Editor ed = mPrefs.edit();
 						// Same pattern as gems, under the separate key PushBonusCoinsNo in the
 						// same prefs file.
 						ed.putInt("PushBonusCoinsNo", mPrefs.getInt("PushBonusCoinsNo", 0) + nCoins);
 						ed.commit();
 						
 						if(MrBingoBallActivity.mThis != null){
 							MrBingoBallActivity.mThis.CheckPushBonus();					
 						}
 					}
 				}
 			}
 			catch (Exception e) {
 			}
 		}
 		
 		
    	// if friend notification - re-sync friends
        if (action.compareTo("com.prirotec.mrbingoball.FRIEND_NOTIFICATION") == 0) {
            if (MrBingoBallActivity.mThis != null) {
            	MrBingoBallGame game = MrBingoBallActivity.mThis.GetGame();
            	if (game != null)	{
            		// On the friends screen the list is fetched at once; otherwise the time since
            		// the last friends update is set to 100000 instead of fetching now.
            		if (game.gameState == MrBingoBallGame.STATE_FRIENDS_SCREEN)
            			MrBingoBallActivity.mThis.GetGameFriendList();
            		else
            			game.timeFromLastFriendsUpdate=100000;
            	}
            }
        }
        
        // No payload is read, and nothing happens when the activity is not running.
        if (action.compareTo("com.prirotec.mrbingoball.RECEIVE_GEM") == 0) {
        	if (MrBingoBallActivity.mThis != null)
        		MrBingoBallActivity.mThis.CheckUnprocessedGifts();
        }        
 
        Log.d(TAG, "got action " + action + " on channel " + channel);
    }
}
