package com.prirotec.misterbingoball;

import android.app.Activity;
import android.content.ServiceConnection;
import android.util.Log;

import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrBingoBallActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier
{
	public static MrBingoBallActivity mThis = null;
	DrawView theView;
	public String APP_LOG_TAG = "mrbingoball";
	public boolean bUseAmazonIAP = false;
	String amazonUserID;
	String iap_itemSkuID;
	ServiceConnection mServiceConn;
	
	@Override
    protected void onPause() {
        super.onPause();
        Log.i(APP_LOG_TAG, "OnPause()");

 	   // Cleared on pause and set again on resume, so mThis is non-null only while this activity
 	   // is in the foreground.
 	   mThis = null; 
 	   
 	   if(theView != null && theView.theGame != null)
 	   {
 		   theView.theGame.PauseGame();
 	   }
    }
	
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(APP_LOG_TAG, "OnResume()");

 	   mThis = this;
 	   
 	   if(theView != null && theView.theGame != null)
 	   {
 		   theView.theGame.ResumeGame();
 		// Tap points are fetched only when the game already exists; the result comes back through
 		// the TapjoyNotifier methods this class implements.
 		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
 	   }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(APP_LOG_TAG, "OnDestroy()");
        // The service connection is used only on the non-Amazon billing path, so it is unbound
        // only when Amazon IAP is off and a connection was stored.
        if(!bUseAmazonIAP && mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        Log.i(APP_LOG_TAG, "OnStart()");
        
        if(bUseAmazonIAP) {
            // Registering on every onStart attaches a new observer each time the activity becomes
            // visible; this happens only when Amazon IAP is in use.
            PurchasingManager.registerObserver(new AmazonIAPObserver());
        }
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        Log.i(APP_LOG_TAG, "OnStop()");
    }

    /*
     * Amazon In-App billing
     */
    public class AmazonIAPObserver extends BasePurchasingObserver {

        public AmazonIAPObserver() {
            super(MrBingoBallActivity.this);
        }

        /**
         * Called when the Amazon IAP SDK becomes available; requests the current user id.
         */
        @Override
        public void onSdkAvailable(final boolean isSandboxMode) {
            Log.v(APP_LOG_TAG, "Amazon IAP sandbox mode: " + isSandboxMode);
            // The user id returned here is compared against purchase responses in
            // onPurchaseResponse, so this request has to complete before a purchase can be
            // accepted.
            PurchasingManager.initiateGetUserIdRequest();
        }

        /**
         * Receives the id of the user signed into the Amazon Appstore and caches it.
         */
        @Override
        public void onGetUserIdResponse(final GetUserIdResponse getUserIdResponse) {
            Log.v(APP_LOG_TAG, "onGetUserIdResponse received");
            amazonUserID = getUserIdResponse.getUserId();
        }

        /**
         * Receives item data for requested product identifiers.
         */
        @Override
        public void onItemDataResponse(final ItemDataResponse itemDataResponse) {
            Log.v(APP_LOG_TAG, "onItemDataResponse received");
       }

        /**
         * Handles the result of a purchase request and informs the game.
         */
        @Override
        public void onPurchaseResponse(final PurchaseResponse purchaseResponse) {
            Log.v(APP_LOG_TAG, "onPurchaseResponse received");
            MrBingoBallGame game = GetGame();
            
            final String userId = purchaseResponse.getUserId();
            final PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

            // FAILED, ALREADY_ENTITLED and INVALID_SKU each end here with only a message; any
            // other status continues on to the receipt checks.
            if (status == PurchaseResponse.PurchaseRequestStatus.FAILED) {
            	if(game != null) game.ShowMessageBox("Sorry, purchase was unsuccessful");
                
            } else if (status == PurchaseResponse.PurchaseRequestStatus.ALREADY_ENTITLED) {
               	if(game != null) game.ShowMessageBox("This item is already purchased");

            } else if (status == PurchaseResponse.PurchaseRequestStatus.INVALID_SKU) {
            	if(game != null) game.ShowMessageBox("Sorry, the item you want to purchase is invalid");
               
            } else {
                final Receipt receipt = purchaseResponse.getReceipt();
                
                if (receipt == null) {
                	Log.v(APP_LOG_TAG, "Receipt is null");
                	if(game != null) game.ShowMessageBox("Sorry, purchase was unsuccessful");
                	
                } else {
                	// This message is shown for every non-null receipt before the status is
                	// checked, so a successful purchase shows it first and the congratulation
                	// message after it.
                	if(game != null) game.ShowMessageBox("Sorry, there was a problem");
                	
                	final String receiptSKU = receipt.getSku();
                	
                	if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
                		Log.v(APP_LOG_TAG, "Successfull purchase");
                		
                		// amazonUserID is set only by onGetUserIdResponse, so a purchase response
                		// arriving before that callback throws a NullPointerException here. The
                		// receipt SKU must also match iap_itemSkuID, the item this activity last
                		// asked to buy.
                		if(amazonUserID.equals(userId) && receiptSKU.equals(iap_itemSkuID)) {
                			if(game != null) {
                				if(game != null ) game.ShowMessageBox("Congratulations ! \n Your purchase was successfully completed");
                				game.ItemPurchasedSuccessfully(receiptSKU);
                			}
                		}
                		else {
                			Log.v(APP_LOG_TAG, "Purchase item mismatch");
                		}                
                    } else {
                    	Log.v(APP_LOG_TAG, "Unsuccessful purchase");
                    	if(game != null) game.ShowMessageBox("Sorry, purchase was unsuccessful");
                    }
                }
            }
        }
        
    }
    
    
    // Facebook callbacks
    
    class FBScoresListRequestListener implements Request.Callback
    {
        public void onCompleted(Response response) 
        {
        	GraphObject data = response.getGraphObject();
            if (data != null) 
            {
                JSONObject json = data.getInnerJSONObject();
                try 
                {
                	JSONArray d = json.getJSONArray("data");
                    int len = (d != null ? d.length() : 0);
                    
                    Log.d(APP_LOG_TAG, "data.length(): " + len);
                    
                    MrBingoBallGame game = GetGame();
                    if(game != null)
                    {
                    	// The leaderboard is cleared before refilling, so each response replaces
                    	// the earlier scores instead of adding to them.
                    	game.scoresHolder.ClearFriendsLeaderboard();
                    	
                    	for (int i=0; i<len; i++) 
                    	{
                    		JSONObject o = d.getJSONObject(i);
                    		String scr = o.getString("score");
                    		JSONObject user = o.getJSONObject("user");
                    		String name = user.getString("name");
                    		String id = user.getString("id");
                    		
                    		// A score of exactly "0" is shown as "N/A". Only the exact string
                    		// matches, so "0.0" or "00" are shown as they are.
                    		if(scr.compareTo("0") == 0) scr = "N/A";
                    		
				        	if(game != null)
				        	{
				        		game.scoresHolder.AddNewFriendScore(name, id, scr);
				        	}
				        	
				        	if(game != null) game.friendsHolder.AddNewFriend(id, name);
                    	}
                    	
			        	if(game != null)
			        	{
			        		// This flag is cleared only on a parsed response with a game present;
			        		// a JSON error or null graph data leaves it set.
			        		game.scoresHolder.bGettingFriendScores = false;
			        	}
                    }

                } catch (JSONException e)
                {
                	Log.d(APP_LOG_TAG, "JSON exception: " + e.toString());
                }
            }
        }
    }
    
    class FBSubmitScoreRequestListener implements Request.Callback
    {
        public void onCompleted(Response response) 
        {
        	Log.i(APP_LOG_TAG, "Submit score response");
        	
        	FacebookRequestError err = response.getError();
        	
        	 if (err != null) 
        	 {
                 Log.i("Submit score ERROR:", err.getErrorMessage());
             } 
        	 else 
             {
                 // A successful submit triggers a fresh scores fetch, so the leaderboard shows the
                 // new score once FBScoresListRequestListener completes.
                 GetFacebookScores();  // update scores
             }

        }
    }
    
    
    class FriendListRequestListener implements Request.GraphUserListCallback
    {

		@Override
		public void onCompleted(List<GraphUser> users, Response response) 
		{
			// A null list is treated as an empty friend list: the loading flag is cleared but
			// bFriendsUpdated is left unchanged.
			if(users == null)
			{
				Log.d(APP_LOG_TAG, "Friend List is empty");
				
				MrBingoBallGame game = GetGame();
				if(game != null) game.friendsHolder.bGettingFriendList = false;
			}
			else
			{		
				if(response != null)
				{
					Log.d(APP_LOG_TAG, "Response: " + response.toString());
				}
				
				int friendsNo = users.size();
				
				Log.d(APP_LOG_TAG, "Friends No = " + friendsNo);
				
	        	MrBingoBallGame game = GetGame();
	        	if(game != null)
	        	{  
	        		if(friendsNo > 0) 
					{
						for(int i = 0; i < friendsNo; i++)
						{
							GraphUser user = users.get(i);
							
							String frName = user.getName();
							String frId = user.getId();							
							
							// Same rule as the paged listener: a friend is kept only if the
							// leaderboard already holds an entry for that id.
							if(game.scoresHolder.IsFriendInLeaderboard(frId))
							{
								BingoFriend tfr = game.friendsHolder.AddNewFriend(frId, frName);
								// AddNewFriend can return null, and only a non-null result is
								// flagged as a Facebook friend and shown in the select-friend
								// panel.
								if(tfr != null)
								{
									tfr.bFacebookFriend = true;
									game.selectFriendPanel.AddNewFriend(tfr);
								}
							}
							
						}												
					}
	        	}
				
				if(game != null) 
				{
					game.friendsHolder.bGettingFriendList = false;
					game.friendsHolder.bFriendsUpdated = true;
				}
			}
		}
    	
    }
    
    class FriendListRequestListener2 implements Request.Callback
    {

		@Override
		public void onCompleted(Response response) 
		{
			MrBingoBallGame game = GetGame();
			
			if(response == null)
			{
				Log.d(APP_LOG_TAG, "Friend request response is null");
				
				// The null-response and null-data paths both end the load and mark the friends as
				// updated, so the UI leaves its loading state even when nothing was received.
				if(game != null)
				{
					game.friendsHolder.bGettingFriendList = false;
					game.friendsHolder.bFriendsUpdated = true;
				}
			}
			else
			{		
				GraphObject data = response.getGraphObject();
				if(data == null)
				{
					Log.d(APP_LOG_TAG, "Friend request data is null. Response = " + response.toString() );
					
					if(game != null)
					{
						game.friendsHolder.bGettingFriendList = false;
						game.friendsHolder.bFriendsUpdated = true;
					}
				}
				else
				{
					JSONObject json = data.getInnerJSONObject();
	                try 
	                {
	                	JSONArray d = json.getJSONArray("data");
	                    int len = (d != null ? d.length() : 0);
	                    
	                    if(game != null)
	                    {
	                    	for (int i=0; i<len; i++) 
	                    	{
	                    		JSONObject o = d.getJSONObject(i);
	                    		String name = o.getString("name");
	                    		String id = o.getString("id");	                    	
	                    		
	                    		// Only friends already present in the score leaderboard are added,
	                    		// so the friend-scores request has to finish before this list is
	                    		// built or every friend is skipped.
	                    		if(game.scoresHolder.IsFriendInLeaderboard(id))
	                    		{
	                    			BingoFriend tfr = game.friendsHolder.AddNewFriend(id, name);
	                    			if(tfr != null)
	                    			{
	                    				tfr.bFacebookFriend = true;
	                    				game.selectFriendPanel.AddNewFriend(tfr);
	                    			}
	                    		}
			                    	
	                    	}
	                    	
	                    	// getJSONObject throws rather than returning null when "paging" is
	                    	// absent, so a last page with no paging block ends in the outer catch
	                    	// and never clears bGettingFriendList or sets bFriendsUpdated.
	                    	JSONObject pages = json.getJSONObject("paging");
	                    	if(pages != null)
	                    	{
	                    		try
	                    		{
	                    			// A missing "next" key throws and is caught just below, which
	                    			// is the normal way the last page is detected; execution then
	                    			// falls through to clear the loading flags.
	                    			String nextPage = pages.getString("next");
		                    		if(nextPage != null && nextPage.length() > 1)
		                    		{
		                    			// parse out input parameter after "friends?"
		                    			int idx = nextPage.indexOf("friends?");
		                    			if(idx >= 0)
		                    			{
		                    				// "friends?" is eight characters but the offset is 7,
		                    				// so the substring starts at the "?" and the query
		                    				// string passed on keeps its leading question mark.
		                    				int startIdx = idx + 7;
		                    				int endIdx = nextPage.length();
		                    				if(endIdx > startIdx)
		                    				{
		                    					String szParams = nextPage.substring(startIdx, endIdx);
		                    					
		                    					GetFacebookFriendsListNextPage(szParams);
		                    					// Returning here leaves bGettingFriendList set, so
		                    					// the friend list stays in the loading state until
		                    					// the request for the next page completes and a page
		                    					// without a "next" link clears it.
		                    					return;
		                    				}
		                    			}
		                    		}
	                    		}
	                    		catch (JSONException e)
	                    		{
	                    			// no next page
	                    		}
	                    		
	                    		
	                    	}
	                    	
	        				if(game != null)
	        				{
	        					game.friendsHolder.bGettingFriendList = false;
	        					game.friendsHolder.bFriendsUpdated = true;
	        				}
	                    }
	                    else
	                    {
	                    	Log.d(APP_LOG_TAG, "ERROR: Game is null");
	                    }
	                    
	                    

	                } catch (JSONException e)
	                {
	                	Log.d(APP_LOG_TAG, "JSON exception: " + e.toString());
	                }
				}	
			}
			
		}
    	
    }
    
	// FB news feed callback
	class FBNewsFeedRequestListener implements Request.Callback
	{
	    public void onCompleted(Response response) 
	    {
	    	GraphObject data = response.getGraphObject();
	        if (data != null) 
	        {
	            JSONObject json = data.getInnerJSONObject();
	            try 
	            {
	            	JSONArray d = json.getJSONArray("data");
	                int len = (d != null ? d.length() : 0);
	                
	                MrBingoBallGame game = null;
	                if(theView != null && theView.theGame != null) game = theView.theGame;
	                
	                if(game != null)
	                {
	                game.newsFeedFullPanel.ClearNews();
	                
	                for (int i=0; i<len; i++) 
	                {
	                	boolean bDataWasAdded = false;
	                	
	                	JSONObject o = d.getJSONObject(i);
	                	
	                	// parse news entry
	                	
	                	// attempt to get "story"
	                	try
	                	{
	                		String sz = o.getString("story");
		                	if(sz != null)
		                	{
		                		game.newsFeedFullPanel.AddNewNewsEntry(sz);
		                		bDataWasAdded = true;
		                	}
	                	}
	                	catch (JSONException e)
	                	{
	                		// story not found
	                	}
	                	
	                	// attempt to get "message"
	                	try
	                	{
	                		String sz = o.getString("message");
		                	if(sz != null)
		                	{
		                		// A message is shown only together with the sender's name; a
		                		// message without a "from" object is dropped.
		                		JSONObject fromField = o.getJSONObject("from");
		                		if(fromField != null)
		                		{
		                			String commName = fromField.getString("name");
		                			if(commName != null)
		                			{
		                				game.newsFeedFullPanel.AddNewNewsEntry(commName + ": " + sz);
		                				bDataWasAdded = true;
		                			}
		                		}		                		
		                	}
	                	}
	                	catch (JSONException e)
	                	{
	                		// message not found
	                	}
	                	
	                	// process comments
	                	try
	                	{
	                		// totalCommentsNo stays 0 when "count" is missing or unreadable, so
	                		// the "....." marker is added only when a count larger than the number
	                		// of shown comments was read. For example, a count of 5 with 2
	                		// comments listed adds the marker. A non-numeric count throws
	                		// NumberFormatException, which this catch does not handle.
	                		int totalCommentsNo = 0;
	                		int commentsAdded = 0;
	                		
	                		JSONObject commentsObj = o.getJSONObject("comments");
		                	if(commentsObj != null)
		                	{
		                		try
			                	{
			                		String szTotalCommentsNo = commentsObj.getString("count");
			                		if(szTotalCommentsNo != null)
				                	{
					                	totalCommentsNo = Integer.parseInt(szTotalCommentsNo);
					                	
					                	if(totalCommentsNo > 0)
					                	{
					                		game.newsFeedFullPanel.AddNewNewsEntry("Comments: " + totalCommentsNo);
					                	}
				                	}
			                	}
			                	catch (JSONException e)
			                	{
			                		// comments count not found
			                	}		                		
		                		 
		                        JSONArray commentsData = commentsObj.getJSONArray("data");
		                        int commlen = (commentsData != null ? commentsData.length() : 0);
		                        
		                        for (int j=0; j<commlen; j++) 
		                        {
		                        	JSONObject commObj = commentsData.getJSONObject(j);
		                        	if(commObj != null)
		                        	{
		                        		// A comment missing "message" or "from" throws, and the
		                        		// catch below skips the rest of that entry's comments,
		                        		// including the "....." marker.
		                        		String commMessage = commObj.getString("message");
		                        		
		                        		JSONObject fromField = commObj.getJSONObject("from");
		                        		if(fromField != null)
	                        			{
	                        				String commName = fromField.getString("name");
	                        				
	                        				if(commName != null && commMessage != null)
	            		                	{            		                		
	                        					game.newsFeedFullPanel.AddNewNewsEntry("> " + commName + ": " + commMessage);
	            		                		bDataWasAdded = true;
	                        					commentsAdded++;
	            		                	}
	                        			}		                        		
		                        		                        		 
		                        	}
		                        }
		                        
		                        if(commentsAdded < totalCommentsNo)
		                        {
		                        	game.newsFeedFullPanel.AddNewNewsEntry(".....");
		                        }
	            		                		                		                	
		                	}
	                	}
	                	catch (JSONException e)
	                	{
	                		// comments not found
	                	}
	                	
	                	
	                	// A blank line separates entries, and it is added only when something from
	                	// the entry was shown.
	                	if(bDataWasAdded)
	                	{
	                		game.newsFeedFullPanel.AddNewNewsEntry(" ");	                		
	                	}                	
	                    
	                } 			                	                
	                }
	            } 
	            catch (JSONException err) 
	            {
	                Log.w("Facebook-Example", "JSON Error in response");
	            }
	        }
	    }
	}
}
