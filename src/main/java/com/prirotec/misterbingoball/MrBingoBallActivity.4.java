package com.prirotec.misterbingoball;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.facebook.Session;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import org.json.JSONException;
import org.json.JSONObject;

public class MrBingoBallActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier,TapjoyAwardPointsNotifier,TapjoyEarnedPointsNotifier {
	
	DrawView theView;
	public ArrayBlockingQueue<InputObject> inputObjectPool;
	public String APP_LOG_TAG="mrbingoball";
	
	String facebookUserId;
	public void RequestFacebookPublishPermissionsForScoreSubmit()
	{
		Message msg=new Message();
		msg.what=57;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RequestFacebookPublishPermissions()
	{
		Message msg=new Message();
		msg.what=20;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenFacebookPage()
	{
		Message msg=new Message();
		msg.what=53;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenEnterSearchNameDialog()
	{
		Message msg=new Message();
		msg.what=54;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SubmitNewTimeScore(int newTime)
	{
		Message msg=new Message();
		msg.what=24;
		Bundle bundleData=new Bundle();
		bundleData.putInt("newTime",newTime);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SearchParseUsers()
	{
		Message msg=new Message();
		msg.what=23;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckTapJoyPoints()
	{
		Message msg=new Message();
		msg.what=72;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ClaimShareGameBonus()
	{
		Message msg=new Message();
		msg.what=27;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckShareGameBonus()
	{
		Message msg=new Message();
		msg.what=28;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckDailyBonus()
	{
		Message msg=new Message();
		msg.what=26;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void UpdateGameFriendListOnTheServer()
	{
		Message msg=new Message();
		msg.what=36;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void GetGameFriendList()
	{
		Message msg=new Message();
		msg.what=35;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void MakeParseUtilCall()
	{
		Message msg=new Message();
		msg.what=25;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ShowTapJoyOfferwall()
	{
		Message msg=new Message();
		msg.what=70;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void UpdateCreditFromTheServer()
	{
		Message msg=new Message();
		msg.what=41;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SaveCreditOnTheServer()
	{
		Message msg=new Message();
		msg.what=40;
		
		gameMsgHandler.sendMessage(msg);	
		
	}
	
	public void CheckPendingFriendInvites()
	{
		Message msg=new Message();
		msg.what=29;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void AddCurrentPlayerToOtherFriendList(String friendID)
	{
		Message msg=new Message();
		msg.what=39;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",friendID);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
		
	}
	
	public void SendFriendInvite(String szAccID,String szAccName)
	{
		Message msg=new Message();
		msg.what=34;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RejectFriendInvite(String szAccID,String szAccName,String objID)
	{
		Message msg=new Message();
		msg.what=32;
		Bundle bundleData=new Bundle();
		bundleData.putString("objID",objID);
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void AcceptFriendInvite(String szAccID,String szAccName,String objID)
	{
		Message msg=new Message();
		msg.what=31;
		
		Bundle bundleData=new Bundle();
		bundleData.putString("objID",objID);
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SendTestPushMessage()
	{
		Message msg=new Message();
		msg.what=38;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",facebookUserId);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SendPushMessage(int type,String userID)
	{
		Message msg=new Message();
		msg.what=37;
		Bundle bundleData=new Bundle();
		bundleData.putInt("pushtype",type);
		bundleData.putString("accID",userID);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void PublishMessageToPersonalWall()
	{
		Message msg=new Message();
		msg.what=55;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ShowAd(boolean show)
	{
		Message msg=new Message();
		
		if ( show )
		msg.what=60;
		else
		msg.what=61;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ShowAirPushAd(boolean show)
	{
		Message msg=new Message();
		
		if ( show )
		msg.what=63;
		else
		msg.what=64;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SendGem(String FBuserID,int amount)
	{
		MrBingoBallGame theGame=GetGame();
		if ( theGame != null )
		{
			if ( theGame.bCanSendGifts == false)
			{
				theGame.ShowMessageBox("You are not allowed to send gifts");
				return; 
			}
		}
		
		Message msg=new Message();
		msg.what=11;
		Bundle bundleData=new Bundle();
		bundleData.putString("targetUserID",FBuserID);
		bundleData.putInt("amount",amount);				

		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckPushBonus()
	{
		MrBingoBallGame theGame=GetGame();
		if ( theGame != null )
		{
					
			SharedPreferences mPrefs = getSharedPreferences("PushBonusData",MODE_PRIVATE);
			int nGems=mPrefs.getInt("PushBonusGemsNo",0);
			int nCoins=mPrefs.getInt("PushBonusCoinsNo",0);
			
			boolean bHaveCoins=false;
			boolean bHaveGems=false;
			
			if ( nGems > 0 )
			{
				bHaveGems=true;
				theGame.playerGems+=nGems;
				theGame.flashGemsIconTimer=3000;
			}
			if ( nCoins > 0 )
			{
				bHaveCoins=true;
				theGame.playerCoins+=nCoins;
				theGame.flashCoinsIconTimer=3000;
			}
			
			if ( nGems > 0 && nCoins > 0 && theGame != null)
				theGame.ShowMessageBox("Congratulations ! \n You received a bonus of "+nCoins+ " coins and "+ nGems+" gems !");
			else if ( nGems > 0 && nCoins == 0 && theGame != null )
				theGame.ShowMessageBox("Congratulations ! \n You received a bonus of "+nGems+" gems !");
			else if ( nGems == 0 && nCoins > 0  && theGame != null )
				theGame.ShowMessageBox("Congratulations ! \n You received a bonus of "+nCoins+" coins !");
			
			if ( bHaveCoins || bHaveGems)
			{
				if (theGame != null)
					theGame.UpdatePlayerStatsStrings();
				theGame.SaveGameSettings();
			}
			
		    SharedPreferences.Editor ed =  getSharedPreferences("PushBonusData",MODE_PRIVATE).edit();
		    ed.putInt("PushBonusGemsNo",0);
		    ed.putInt("PushBonusCoinsNo",0);
		    ed.commit();
		}	
	}
	
	public void GetGlobalScores()
	{
		Message msg=new Message();
		msg.what=17;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenURL(String url)
	{
		Message msg=new Message();
		msg.what=96;
		Bundle bundleData=new Bundle();
		bundleData.putString("URL",url);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ClaimGemGifts()
	{
		Message msg=new Message();
		msg.what=13;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void Exit()
	{
		Message msg=new Message();
		msg.what=2;
		gameMsgHandler.sendMessage(msg);
	}
	  
	  private Handler gameMsgHandler;
	    
	  public @Override boolean onTouchEvent(MotionEvent event) {

			InputObject inputObject;
			MrBingoBallGame theGame=null;
			if (theView != null && theView.theGame != null)
				theGame=theView.theGame;

			if (  theGame!= null) {

				try {
					int hist = event.getHistorySize();
					if( hist > 0) {
						for (int i = 0; i < hist; i++) {
							inputObject = inputObjectPool.take();
							inputObject.useEventHistory(event, i);
							theGame.feedInput(inputObject);
						}
					}

					inputObject = inputObjectPool.take();
					inputObject.useEvent(event);
					theGame.feedInput(inputObject);

				} catch (InterruptedException ie) { }//fall through
				try { Thread.sleep(16); }
				catch (InterruptedException ie2) { }//fall through

			}
			
			
			return true;
		}
	  
	  
	  
	 @Override public boolean onKeyDown(int keyCode, KeyEvent event) {

		InputObject inputObject;
		MrBingoBallGame theGame=null;
		if (theView != null && theView.theGame != null)
			theGame=theView.theGame;
		boolean consumed = true;
	
		if (  theGame!= null)
		{

			try {
				inputObject = inputObjectPool.take();
				inputObject.useEvent(event);
				theGame.feedInput(inputObject);
			} catch (InterruptedException ie) { }//fall through

			// consume only if the back button is fed
			if (keyCode != KeyEvent.KEYCODE_BACK) { consumed = super.onKeyDown(keyCode, event); }

		}
	
		return consumed;

	}

	public @Override boolean onKeyUp(int keyCode, KeyEvent event) {

		InputObject inputObject;
		MrBingoBallGame theGame=null;
		if (theView != null && theView.theGame != null)
			theGame=theView.theGame;

		
		boolean consumed = true;
		
		if (  theGame!= null)
		{
		
			try {
			inputObject=inputObjectPool.take();
			inputObject.useEvent(event);
			theGame.feedInput(inputObject);
			} catch (InterruptedException ie) { }//fall through
			
			// consume only if the back button is fed
			if (keyCode != KeyEvent.KEYCODE_BACK) { consumed = super.onKeyUp(keyCode, event); }
		
		}
		
		return consumed;

	}
	
	
	Session facebookSession;
	String[] publishPermissions;
	int iap_requestCode;
	String iap_devPayload;
	int facebookRequestPublishPermissions_requestCode;
	int facebookRequestPublishPermissionsForGameShare_requestCode; // used for the game share reward function
	int facebookRequestPublishPermissionsForSubmitScore_requestCode;
	int parseLogin_requestCode;
	
	
	public static String getResponseDesc(int code) {
        String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
               "3:Billing Unavailable/4:Item unavailable/" +
               "5:Developer Error/6:Error/7:Item Already Owned/" +
               "8:Item not owned").split("/");
        String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
                     "-1002:Bad response received/" +
                     "-1003:Purchase signature verification failed/" +
                     "-1004:Send intent failed/" +
                     "-1005:User cancelled/" +
                     "-1006:Unknown purchase response/" +
                     "-1007:Missing token/" +
                     "-1008:Unknown error").split("/");

        if (code <= -1000) {
            int index = -1000 - code;
            return (index>=0 && index<iabhelper_msgs.length) ? iabhelper_msgs[index] : String.valueOf(code) + ":Unknown IAB Helper Error";
        }
        else {
            return (code>=0 && code<iab_msgs.length) ? iab_msgs[code] : String.valueOf(code) + ":Unknown";
        }
	}
	 
	 
	 
	 public void onActivityResult(int requestCode, int resultCode, final Intent data) {
	     super.onActivityResult(requestCode, resultCode, data);
	     
	     Log.i(APP_LOG_TAG,"OnActivityResult()");
	    
	     if ( requestCode == parseLogin_requestCode)
	     {
  
	  		 Log.i(this.APP_LOG_TAG,"Finishing Facebook authentication");
	  		 // finishes the Parse authentication process
 	         ParseFacebookUtils.finishAuthentication(requestCode, resultCode, data);      
	     }
	     else if ( requestCode == facebookRequestPublishPermissionsForGameShare_requestCode )
	     {	 
	    	 	// request to share game message to personal wall
	  			facebookSession=ParseFacebookUtils.getSession();
	                   		        
	  		 if ( facebookSession == null )  // user most likely rejected Parse Facebook Login - or some other unexpected error occured
	  			return;
	  		 
	  		   facebookSession.onActivityResult(this, requestCode, resultCode, data);

	         ParseFacebookUtils.saveLatestSessionData(ParseUser.getCurrentUser(), new SaveCallback() {
	 			
	 			@Override
	 			public void done(ParseException e) {
					
	 				if ( e != null ) Log.i(APP_LOG_TAG,"Exception at saving new session data: "+e.toString());
					else Log.i(APP_LOG_TAG,"Session data saved successfully");
					
					facebookSession=ParseFacebookUtils.getSession();
						
					List<String> currPermissions=facebookSession.getPermissions();
					List<String> requiredPermissions=Arrays.asList(publishPermissions);
					
					Log.d(APP_LOG_TAG,"Current permissions: ");	
					
					if ( currPermissions!= null)
					for (String str:currPermissions) Log.d(APP_LOG_TAG,str);		
					
					MrBingoBallGame theGame=GetGame();
						 
				
					if ( isSubsetOf(requiredPermissions,currPermissions) == true)
					{
						if ( theGame!= null)
						theGame.bHavePublishPermissions=true;
						
						PublishMessageToPersonalWall();
					}
					else
					if ( theGame != null )
					theGame.ShowMessageBox("Facebook publish permission was not granted,"+
										   " cannot continue with Share Game Bonus");
				
	 			
				}
	 		});	  	 
			
	     }
	     else if ( requestCode == facebookRequestPublishPermissionsForSubmitScore_requestCode )
	     {	 
	    	 	// request to submit score for the first time received
	  			facebookSession=ParseFacebookUtils.getSession();
	                   		        
	  		 if ( facebookSession == null )  // user most likely rejected Parse Facebook Login - or some other unexpected error occured
	  			return;
	  		 
	  		   facebookSession.onActivityResult(this, requestCode, resultCode, data);

	         ParseFacebookUtils.saveLatestSessionData(ParseUser.getCurrentUser(), new SaveCallback() {
	 			
	 			@Override
	 			public void done(ParseException e) {
					
	 				if ( e != null ) Log.i(APP_LOG_TAG,"Exception at saving new session data: "+e.toString());
					else Log.i(APP_LOG_TAG,"Session data saved successfully");
					
					facebookSession=ParseFacebookUtils.getSession();
						
					List<String> currPermissions=facebookSession.getPermissions();
					List<String> requiredPermissions=Arrays.asList(publishPermissions);
					
					Log.d(APP_LOG_TAG,"Current permissions: ");	
					
					if ( currPermissions!= null)
					for (String str:currPermissions) Log.d(APP_LOG_TAG,str);		
					
					MrBingoBallGame theGame=GetGame();
						 
				
					if ( isSubsetOf(requiredPermissions,currPermissions) == true)
					{
						if ( theGame!= null)
						{
						theGame.bHavePublishPermissions=true;
						
						// submit score now
						SubmitScoreToFacebook(theGame.playerLevel);
						}
					}
					else 
					if ( theGame != null )
					theGame.ShowMessageBox("Facebook submit score permission was not granted, score will not be submitted");
				
	 			
				}
	 		});	  	 
			
	     }
	     else if ( requestCode == facebookRequestPublishPermissions_requestCode )
	     {	 
	  			facebookSession=ParseFacebookUtils.getSession();
	                   		        
	  		 if ( facebookSession == null )  // user most likely rejected Parse Facebook Login - or some other unexpected error occured
	  			return;
	  		 
	  		   facebookSession.onActivityResult(this, requestCode, resultCode, data);
	  		   
	  		   ParseUser currUser=ParseUser.getCurrentUser();
	  		   
	  		   if ( currUser == null )
	  		   {
	  			 Log.i(this.APP_LOG_TAG,"Current user is null");
	  			   return;
	  		   }

	         ParseFacebookUtils.saveLatestSessionData(currUser, new SaveCallback() {
	 			
	 			@Override
	 			public void done(ParseException e) {
					
	 				if ( e != null ) Log.i(APP_LOG_TAG,"Exception at saving new session data: "+e.toString());
					else Log.i(APP_LOG_TAG,"Session data saved successfully");
					
					facebookSession=ParseFacebookUtils.getSession();
						
					List<String> currPermissions=facebookSession.getPermissions();
					List<String> requiredPermissions=Arrays.asList(publishPermissions);
					
					Log.d(APP_LOG_TAG,"Current permissions: ");	
					
					if ( currPermissions!= null)
					for (String str:currPermissions) Log.d(APP_LOG_TAG,str);		
					
				
					if ( isSubsetOf(requiredPermissions,currPermissions) == true)
					{
						MrBingoBallGame theGame=GetGame();
						
						if ( theGame!= null)
							theGame.bHavePublishPermissions=true;
					}
					
					SetCurrentPlayerFacebookID();	
			
	 			
				}
	 		});	  	 
			
	     }
	     else if ( requestCode == iap_requestCode) {
	         if (data == null) {Log.i(APP_LOG_TAG,"Null data in IAP activity result."); return;}

	         int responseCode = getResponseCodeFromIntent(data);
	         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	         String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

	         if (resultCode == Activity.RESULT_OK && responseCode == 0) {

	 			try {
	                 Log.i(APP_LOG_TAG, "Successful resultcode from purchase activity.");
	                 Log.i(APP_LOG_TAG,"Purchase data: " + purchaseData);
	                 Log.i(APP_LOG_TAG,"Data signature: " + dataSignature);
	                 Log.i(APP_LOG_TAG,"Extras: " + data.getExtras());

	                 if ( purchaseData != null && dataSignature != null)
	                 {
						JSONObject jo = new JSONObject(purchaseData);
						String sku = jo.getString("productId");
						String devPayload = jo.getString("developerPayload");
						String purchaseToken = jo.getString("purchaseToken");
						
						if (devPayload.compareTo(iap_devPayload) == 0 ) {

							 Log.i(APP_LOG_TAG,"You have bought the item: " + sku);
							 MrBingoBallGame theGame=GetGame();
							 theGame.ItemPurchasedSuccessfully(sku);
							 
							 ConsumeItem(purchaseToken, sku);
						}

	                 }
	                 else
	                 {
	                	 Log.i(APP_LOG_TAG, "BUG: either purchaseData or dataSignature is null.");
	                	 Log.i(APP_LOG_TAG,"Extras: " + data.getExtras().toString());
	                 }
					} catch (JSONException e) {
						Log.i(APP_LOG_TAG, "Failed to parse purchase data.");
	                    e.printStackTrace();                    
					}
	         }
	         else if (resultCode == Activity.RESULT_OK) {
	             Log.i(APP_LOG_TAG, "Result code was OK but in-app billing response was not OK: " + getResponseDesc(responseCode));
	         }
	         else if (resultCode == Activity.RESULT_CANCELED) {
	             Log.i(APP_LOG_TAG, "Purchase canceled - Response: " + getResponseDesc(responseCode));
	         }
	         else {
	        	 Log.i(APP_LOG_TAG, "Purchase failed. Result code: " + Integer.toString(resultCode)
	                     + ". Response: " + getResponseDesc(responseCode));
	         }	         
	     }
	     
	 }
	  
}
