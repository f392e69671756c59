package com.prirotec.misterbingoball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import com.android.vending.billing.IInAppBillingService;
import com.google.ads.AdView;
import com.parse.ParseFacebookUtils;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ArrayBlockingQueue;
import org.json.JSONException;
import org.json.JSONObject;

public class MrBingoBallActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier
{
	
	 // Debug tag for log output.
    public String APP_LOG_TAG = "mrbingoball";
    
    public ArrayBlockingQueue<InputObject> inputObjectPool;
    public int INPUT_QUEUE_SIZE;
   
    public boolean bUseAmazonIAP = false;
    
    // Screen size
    int width, height;
    DrawView theView;
    
    Activity currActivity = null;
   
    public static boolean bUsingCurrParsePlayer = false;
    
    public int profilePicturesReqested;
    public String szVersion;
    
    //Tapjoy
    public int tapjoyLastSpendPointsAmount;
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mr_bingo_ball);
		
		theView = (DrawView)findViewById(R.id.MainView);
        
    	Log.i(APP_LOG_TAG, "OnCreate()");
    	
    	currActivity = this;
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        
    	height = dm.heightPixels;
    	width = dm.widthPixels;
    	
    	AdView mAdMobAd = (AdView) findViewById(R.id.adMobView);
    	
    	if(mAdMobAd != null)
    		mAdMobAd.setVisibility(View.GONE);
        
    	Message msg = new Message();
    	msg.what = 1;
		gameMsgHandler.sendMessage(msg);
    	
		facebookHandler = new Handler();

	    createInputObjectPool();
	    
	    setVolumeControlStream( AudioManager.STREAM_MUSIC );
		        
			 // Get the app version
		 	try
			{
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
				szVersion = pInfo.versionName;
			}
			catch(PackageManager.NameNotFoundException e)
			{
				e.printStackTrace();
			}
		
	//Facebook	 
		 ParseFacebookUtils.initialize("YOUR_FACEBOOK_APP_ID");
		 
		 bUsingCurrParsePlayer = false;
		 
		if(!bUseAmazonIAP)
		{	
			//Connect to Google Play billing service
	        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	        bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
		}
		//Tapjoy
		TapjoyConnect.requestTapjoyConnect(this, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
		
		//for notifications 
		TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
	}
	
	/// Call back interface methods (TAPJOY)
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal)
	{
		Log.i(APP_LOG_TAG, "currencyName: " + currencyName);
		Log.i(APP_LOG_TAG, "pointTotal: " + pointTotal);
		
		if(pointTotal > 0)
		{
			MrBingoBallGame game = GetGame();
			if(game != null)
			{
				SpendTapPoints(pointTotal);
			}
		}
	}

	@Override
	public void getUpdatePointsFailed(String error)
	{
		Log.i("EASY_APP", "getTapPoints error: " + error);  
	}

	@Override
	public void getSpendPointsResponse(String currencyName, int pointTotal)
	{
		Log.i(APP_LOG_TAG, "currencyName: " + currencyName);
		Log.i(APP_LOG_TAG, "pointTotal: " + pointTotal);

		MrBingoBallGame game = GetGame();
		if(game != null)
		{
			// Add gems
			if(tapjoyLastSpendPointsAmount > 0)
			{
				game.ShowMessageBox("Congratulations! \n " + tapjoyLastSpendPointsAmount + " free gems have been added to your account");
				game.playerGems += tapjoyLastSpendPointsAmount;
				game.flashGemsIconTimer = 3000; // 3 secs
				game.UpdatePlayerStatsStrings();
				game.SaveGameSettings();
			}
			else
				game.ShowMessageBox("Sorry, there was a problem");
			
		}
	}

	@Override
	public void getSpendPointsResponseFailed(String error)
	{
		Log.i(APP_LOG_TAG, "spendTapPoints error: " + error);
		
		MrBingoBallGame game = GetGame();
		if(game != null)
		{
			game.ShowMessageBox("Sorry, there was a problem getting the free gems. Please try again later");
		}
		
		tapjoyLastSpendPointsAmount = 0;
	}
	
	@Override
	public void getAwardPointsResponse(String currencyName, int pointTotal)
	{
		Log.i(APP_LOG_TAG, "Award points: " + pointTotal);
		if(pointTotal > 0)
		{
			MrBingoBallGame game = GetGame();
			if(game != null)
			{
				SpendTapPoints(pointTotal);
			}
		}
	}
	
	// Used to receive callback methods for awarding points
	@Override
	public void getAwardPointsResponseFailed(String error)
	{
		Log.i(APP_LOG_TAG, "Tapjoy: getAwardPointsResponseFailed");
	}

	// Used to receive messages when a user earns TapPoints.
	@Override
	public void earnedTapPoints(int amount)
	{
		Log.i(APP_LOG_TAG, "You earned " + amount + " tap points");
	}
	
	/// End of Call back interface methods (TAPJOY)
	
	
	
	// Get a game instance (null if it doesn't exist)
	public MrBingoBallGame GetGame()
	{
		MrBingoBallGame game = null;
		
		if(theView != null)
		{
			if(theView.theGame != null)
				game = theView.theGame;
		}
		
		return game;
		
	}
	
	private void createInputObjectPool() 
   {
       inputObjectPool = new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
       for (int i = 0; i < INPUT_QUEUE_SIZE; i++) 
       {
    	   inputObjectPool.add(new InputObject(inputObjectPool));
       }
   }

	// In-app billing service
	IInAppBillingService iapService;
	
	
	ServiceConnection mServiceConn;
	
	
	int getResponseCodeFromBundle(Bundle bundle) 
	{
	    Object code = bundle.get("RESPONSE_CODE");
	    if (code == null) {
	        Log.i(APP_LOG_TAG, "Bundle with null response code, assuming OK (known issue)");
	        return 0;
	    } 
	    else if (code instanceof Integer) {
	        return ((Integer) code).intValue();
	    } 
	    else if (code instanceof Long) 
	    {
	        return (int) ((Long) code).longValue();
	    } 
	    else 
	    {
	    	Log.i(APP_LOG_TAG, "Unexpected type for bundle response code.");
	    	Log.i(APP_LOG_TAG, code.getClass().getName() );
	    	throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
	    }
	}
	
	/**
	 * Returns the value (as an int) of the RESPONSE_CODE key in the intent.
	 *     If you have an intent that contains a RESPONSE_CODE, then use this
	 *     method to get the response code as an int.
	 *     
	 *     @param intent the intent
	 *     @return the response code or 0 if the intent does not contain one
	 */
	int getResponseCodeFromIntent(Intent intent) 
	{
	    Object code = intent.getExtras().get("RESPONSE_CODE");
	    if (code == null) 
	    {
	        Log.i(APP_LOG_TAG, "Intent with no response code, assuming OK (known issue)");
	        return 0;
	    } 
	    else if (code instanceof Integer) 
	    {
	        return ((Integer) code).intValue();
	    } 
	    else if (code instanceof Long) 
	    {
	        return (int) ((Long) code).longValue();
	    } 
	    else 
	    {
	    	Log.i(APP_LOG_TAG, "Unexpected type for intent response code.");
	    	Log.i(APP_LOG_TAG, code.getClass().getName() );
	    	throw new RuntimeException("Unexpected type for intent response code: " + code.getClass().getName());
	    }
	}
	
	public void checkPreviousPurchases()
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(APP_LOG_TAG, "Checking previous purchases...");
				Bundle ownedItems = null;
				if(iapService == null)
				{
					Log.i(APP_LOG_TAG, "iapService is null");
					return;
				}
				
				try
				{
					ownedItems = iapService.getPurchases(3, getPackageName(), "inapp", null);
				}
				catch(RemoteException e)
				{
					e.printStackTrace();
				}
				
				if(ownedItems == null)
				{
					Log.i(APP_LOG_TAG, "ownedItems are null");
					return;
				}
				
				int response = ownedItems.getInt("RESPONSE_CODE");
				if (response == 0) 
				{
					ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
					
					for (int i = 0; i < purchaseDataList.size(); ++i) 
					{
					    String purchaseData = purchaseDataList.get(i);
					    Log.i(APP_LOG_TAG, "json  = " + purchaseData);
					    String sku = ownedSkus.get(i);
					    
					    // Grant the purchase and consume it
					    addChipsAndMakeItConsumable(purchaseData);
					}
	
				}
				
				UpdateProductPrices();
			}
		});
		thread.start();
	}
	
	public void UpdateProductPrices()
	{
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.i(APP_LOG_TAG, "Checking in-app products prices");
				// Get item details
				ArrayList<String> skuList = new ArrayList<String>();
				skuList.add("mrbb_coinpack_10");
				skuList.add("mrbb_coinpack_25");
				skuList.add("mrbb_coinpack_60");
				skuList.add("mrbb_coinpack_150");
				skuList.add("mrbb_coinpack_1000");
				skuList.add("mrbb_coinpack_5000");
								
				Bundle querySkus = new Bundle();
				querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
				
				Bundle skuDetails = null;
				try 
				{
					skuDetails = iapService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
				}
				catch (RemoteException e)
				{
					e.printStackTrace();
					Log.i(APP_LOG_TAG, "Get in-app items error: "+ e.toString() );
					return;
				}
				
				if(skuDetails == null)
				{
					Log.i(APP_LOG_TAG, "Sku details is null, exit");
					return;
				}
				
				int response = skuDetails.getInt("RESPONSE_CODE");
				if (response == 0) 
				{
				   ArrayList<String> responseList  = skuDetails.getStringArrayList("DETAILS_LIST");
				   int len = responseList.size();
				   MrBingoBallGame game = GetGame();
				   
				   if(game != null)
				   {
					   for (int i = 0; i < len; ++i) 
					   {
						      try
							{
						    	  String thisResponse = responseList.get(i);
						    	  JSONObject object;
							
								object = new JSONObject(thisResponse);
							
						    	  String sku = object.getString("productId");
						    	  String price = object.getString("price");
						    	  
						    	  Log.i(APP_LOG_TAG, "Item:"+sku+" Price:"+price);
						    	  
						    	  // Update store button prices
						    	  if(sku.equals("mrbb_coinpack_10"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(0, price);
						    	  else if(sku.equals("mrbb_coinpack_25"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(1, price);
						    	  else if(sku.equals("mrbb_coinpack_60"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(2, price);
						    	  else if(sku.equals("mrbb_coinpack_150"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(3, price);
						    	  else if(sku.equals("mrbb_coinpack_1000"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(4, price);
						    	  else if(sku.equals("mrbb_coinpack_5000"))
						    		  game.buyCoinsPanel.UpdateButtonLabel(5, price);
							} 
						      catch (JSONException ex)
							{
							    	  Log.i(APP_LOG_TAG, "Parse in-app items error: "+ ex.toString() );
							 		return;
							}
					   }
				   }
				}
			}
		});
		thread.start();
		
	}
		
	private void addChipsAndMakeItConsumable(String purchaseData)
	{
		MrBingoBallGame game = GetGame();
		
		try
		{
			JSONObject jo = new JSONObject(purchaseData);
			String sku = jo.getString("productId");
			String token = jo.getString("purchaseToken");
			
			Log.i(APP_LOG_TAG, "consume id  = " + sku + "...");
			
			try
			{
				int response = iapService.consumePurchase(3, getPackageName(), token);
				if(response == 0)
				{
					// Add appropriate chips
					game.ItemPurchasedSuccessfully(sku);
				}
				
				Log.i(APP_LOG_TAG, "item consumed");
				
			}
			catch(RemoteException e)
			{
				Log.i(APP_LOG_TAG, "consume sku (" + sku + ") exception: "+ e.toString() );
				e.printStackTrace();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			
		}
		
	}
	
	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) 
	{
	    for (String string : subset) 
	    {
	        if (!superset.contains(string)) {
	            return false;
	        }
	    }
	    return true;
	}
	
	
	
	  Handler facebookHandler;
	
	private void GetFriendPhoto(final String accID,  final String url, final int requestCode)
	{
		Log.d(APP_LOG_TAG, "Getting profile picture for profile: " + accID);
		Thread thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					URL facebookProfilePictureURL = new URL(url);
					URLConnection connection;
					connection = facebookProfilePictureURL.openConnection();
					InputStream stream = connection.getInputStream();
					
					Bitmap pic = BitmapFactory.decodeStream(stream);
					
					Log.d(APP_LOG_TAG, "Picture received for account" + accID);
					
					// Pop it into the panel that asked for it
					MrBingoBallGame game = theView.theGame;
					
					if(pic != null && game != null)
					{
						switch(requestCode)
						{
							case 1:
								game.friendsHolder.SetFriendPicture(accID, pic);
								break;
							case 2:
								game.receivedInvitesPanel.SetProfilePicture(accID, pic);
								break;
							case 3:
								game.sentInvitesPanel.SetProfilePicture(accID, pic);
								break;
						}
					}
				}
				catch(MalformedURLException e)
				{
					e.printStackTrace();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				

				profilePicturesReqested--;
				if(profilePicturesReqested < 0)
					profilePicturesReqested = 0;
				
			}
		});
	  
		thread.start();		
	}
	
	// The requests below are posted to gameMsgHandler, which dispatches on msg.what

	public void GetFacebookScores()
	{
		Message msg = new Message();
		msg.what = 4;
		gameMsgHandler.sendMessage(msg);
	}
	
	public  void GetFacebookFriendsList()
	{
	}
	
	public void GetFacebookFriendsListNextPage(String params)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("params", params);
		
		msg.what = 91;
		msg.setData(b);
		gameMsgHandler.sendMessage(msg);
	}

	// Request a profile picture from facebook (at most 3 pending at a time)
	public boolean GetProfilePicture(String accID, int requestCode)
	{
		boolean bGot = false;
		
		if(profilePicturesReqested >= 3)
		{
			profilePicturesReqested = 3;
			return false;
		}
		
		profilePicturesReqested++;
		
		Message msg = new Message();
		msg.what = 7;
		Bundle b = new Bundle();
		b.putString("accID", accID);
		b.putInt("code", requestCode);
		
		msg.setData(b);
		gameMsgHandler.sendMessage(msg);
		bGot = true;
		
		return bGot;
	}
	
	public void GetPageNews()
	{
		Message msg = new Message();
		msg.what = 6;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RemoveOldVersionApp()
	{
		Message msg = new Message();
		msg.what = 95;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SendtFacebookTestRequest()
	{
		Message msg = new Message();
		msg.what = 0;
		gameMsgHandler.sendMessage(msg);
	}
	
	// Tell friends about the game
	public void TellFriendsAboutTheGame()
	{
		Message msg = new Message();
		msg.what = 50;
		gameMsgHandler.sendMessage(msg);		
	}
	
	
	public void LoginToFacebook()
	{
		Message msg = new Message();
		msg.what = 8;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckPendingGems()
	{
		Message msg = new Message();
		msg.what = 14;
		gameMsgHandler.sendMessage(msg);		
	}	
	
	public void CheckLocalPlayerGlobalLevelPosition()
	{
		Message msg = new Message();
		msg.what = 21;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void CheckLocalPlayerGlobalTimePosition()
	{
		Message msg = new Message();
		msg.what = 22;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void SyncPlayerWithServer()
	{
		Message msg = new Message();
		msg.what = 15;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void ReadLevelsSettings()
	{
		Message msg = new Message();
		msg.what = 18;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void ReadGameSettings()
	{
		Message msg = new Message();
		msg.what = 10;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void SpendTapPoints(int points)
	{
		Message msg = new Message();
		msg.what = 71;
		
		Bundle b = new Bundle();
		b.putInt("spendPoints", points);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);	
	}
	
	
	
	public void SetCurrentPlayerFacebookID()
	{
		Message msg = new Message();
		msg.what = 12;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void ClaimDailyBonus()
	{
		Message msg = new Message();
		msg.what = 16;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void PurchaseItem(String itemID, int requestCode, String devPayload)
	{
		Message msg = new Message();
		msg.what = 51;
		
		Bundle b = new Bundle();
		b.putString("itemID", itemID);
		b.putInt("requestCode", requestCode);
		b.putString("devPayload", devPayload);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void PurchaseAmazonItem(String itemID)
	{
		Message msg = new Message();
		msg.what = 80;
		
		Bundle b = new Bundle();
		b.putString("itemID", itemID);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void GetAmazonItemPrices()
	{
		Message msg = new Message();
		msg.what = 81;
		
		gameMsgHandler.sendMessage(msg);			
	}
	
	public void ConsumeItem(String purchaseToken, String itemSku)
	{
		Message msg = new Message();
		msg.what = 52;
		
		Bundle b = new Bundle();
		b.putString("purchaseToken", purchaseToken);
		b.putString("itemSku", itemSku);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SavePlayerDataToCloud()
	{
		Message msg = new Message();
		msg.what = 9;
		gameMsgHandler.sendMessage(msg);
	}
	

	public void CheckUnprocessedGifts()
	{
		Message msg = new Message();
		msg.what = 19;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void CheckGameSession()
	{
		MrBingoBallGame game = GetGame();
		if(game != null)
		{
			if(game.checkGameSessionTimer > 10000L)
			{
				game.checkGameSessionTimer = 0;
				Log.i(APP_LOG_TAG, "Checking game session...");
				Message msg = new Message();
				msg.what = 42;
				gameMsgHandler.sendMessage(msg);				
			}
			else
			{
				Log.i(APP_LOG_TAG, "Game session checked early before");	
			}
		}
	}
	
	public void RequestFacebookPublishPermissionsForGameShare()
	{
		Message msg = new Message();
		msg.what = 56;
		gameMsgHandler.sendMessage(msg);		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Game message handler
    // Handler and message codes
	
	public void SubmitScoreToFacebook(int score)
	{
		Message msg = new Message();
		msg.what = 3;
		
		Bundle b = new Bundle();
		b.putInt("score", score);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);
	}
	
	/////////////////
	private Handler gameMsgHandler;
}
