package com.prirotec.misterbingoball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.google.ads.AdView;
import com.kwmafnew.dlyuwmzu157061.AdCallbackListener;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParsePush;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.RefreshCallback;
import com.parse.SaveCallback;
import com.parse.SendCallback;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class MrBingoBallActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier
{
    DrawView theView;
    
    int width;
    int height;
    
    public String APP_LOG_TAG = "mrbingoball";
    public int androidSDKversion = 1;
    
    Activity currActivity = null;
    
    public final byte INIT_GAME = 1;
    public final byte EXIT_GAME = 2;
    public final byte SUBMIT_FACEBOOK_SCORE = 3;
    public final byte GET_FACEBOOK_SCORES_LIST = 4;
    public final byte GET_PAGE_NEWS_FEED = 6;
    public final byte GET_FACEBOOK_PROFILE_PICTURE = 7;
    
    public final byte PARSE_LOGIN_TO_FACEBOOK = 8;
    public final byte PARSE_SAVE_PLAYER_TO_CLOUD = 9;
    public final byte PARSE_READ_GAME_SETTINGS = 10;
    public final byte PARSE_SEND_GEM = 11;
    public final byte PARSE_SET_CURRPLAYER_FACEBOOK_ID = 12;
    public final byte PARSE_CLAIM_GEM_GIFTS = 13;
    public final byte PARSE_CHECK_PENDING_GEMS = 14;
    public final byte PARSE_SYNC_PLAYER_WITH_SERVER = 15;
    public final byte PARSE_CLAIM_DAILY_BONUS = 16;
    public final byte PARSE_GET_GLOBAL_SCORES = 17;
    public final byte PARSE_READ_LEVELS_SETTINGS = 18;
    public final byte PARSE_CHECK_UNPROCESSED_GIFTS = 19;
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS = 20;
    public final byte PARSE_CHECK_PLAYER_LEVEL_POS = 21;
    public final byte PARSE_CHECK_PLAYER_TIME_POS = 22;
    public final byte PARSE_SEARCH_USER = 23;
    public final byte PARSE_SUBMIT_NEW_TIME_SCORE = 24;
    public final byte PARSE_UTIL_SUBSCRIBE_ALL = 25;
    public final byte PARSE_CHECK_DAILY_BONUS = 26;
    public final byte PARSE_CLAIM_SHARE_GAME_BONUS = 27;
    public final byte PARSE_CHECK_SHARE_GAME_BONUS = 28;
    public final byte PARSE_CHECK_PENDING_FRIEND_INVITES = 29; 
    public final byte PARSE_ACCEPT_FRIEND_INVITE = 31; 
    public final byte PARSE_REJECT_FRIEND_INVITE = 32; 
    public final byte PARSE_CANCEL_FRIEND_INVITE = 33; 
    public final byte PARSE_SEND_FRIEND_INVITE = 34;
    public final byte PARSE_GET_GAME_FRIENDS_LIST = 35;
    public final byte PARSE_SAVE_GAME_FRIENDS_LIST = 36;
    public final byte PARSE_SEND_PUSH = 37;
    public final byte PARSE_SEND_PUSH_TEST = 38;
    public final byte PARSE_ADD_CURRPLY_TO_OTHER_FRIEND_LIST = 39;
    public final byte PARSE_SAVE_CREDIT_IN_THE_CLOUD = 40;
    public final byte PARSE_GET_CREDIT_FROM_THE_SERVER = 41;
    public final byte PARSE_GET_GAME_SESSION = 42;
    
    public final byte TELL_FRIENDS_ABOUT_THE_GAME = 50;
    public final byte IAP_PURCHASE_ITEM = 51;
    public final byte IAP_CONSUME_ITEM = 52;
    public final byte OPEN_FACEBOOK_PAGE = 53;
    public final byte OPEN_SEARCH_NAME_DIALOG = 54;
    public final byte POST_MESSAGE_ON_PERSONAL_WALL = 55;
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_GAMESHARE = 56;
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_SUBMITSCORE = 57;
    
    public final byte SHOW_AD = 60;
    public final byte HIDE_AD = 61;
    
    public final byte SHOW_AIRPUSH_AD = 63;
    public final byte HIDE_AIRPUSH_AD = 64;
    
    public final byte TAPJOY_SHOW_OFFERWALL = 70;    
    public final byte TAPJOY_SPEND_POINTS = 71;
    public final byte TAPJOY_CHECK_POINTS = 72;
    
    public final byte AMAZON_IAP_PURCHASE_ITEM = 80;
    public final byte AMAZON_IAP_GETITEMPRICES = 81;
    
    public final byte GET_FACEBOOK_FRIENDS_LIST = 90;
    public final byte GET_FACEBOOK_FRIENDS_LIST_PAGE = 91;
    
    public final byte REMOVE_OLD_VERSION_APP = 95;
    public final byte OPEN_URL = 96;
    
    public final byte TEST_FACEBOOK_REQUEST = 0;
    
    public int playerNewScoreTime = 0;
    
    public int sendGiftAmount = 0;
    
    String friendToRejectObjID = "";
    String friendToRejectID = "";
    String friendToRejectName = "";
    
    String friendToAddID = "";
    String friendToAddObjID = "";
    String friendToAddName = "";
    
    String playerToEditID = "";
    
    String friendInviteID = "";
    String friendInviteName = "";
    
    String targetFacebookID = "";
    String facebookUserId = "";
    String facebookUserName = "";
    
    public int gemPushNotificationID = 27151417;
    
    public boolean bLocalPlayerIsInGlobalLevelChart = false;
    
    public Date nowDate = null;
    
    public static boolean bUsingCurrParsePlayer = false;
    
    Session facebookSession = null;
    
    IInAppBillingService iapService;
    
    public MrBingoBallActivity()
    {
        bLocalPlayerIsInGlobalTimeChart = false;
        bRegisteredAsNewPlayer = false;
        bSyncPlayerWithServer = false;
        stepAfterPlayerSave = 0;
        tapjoyLastSpendPointsAmount = 0;
        publishPermissions = new String[]{"publish_actions"};
        progressDlg = null;
        inputObjectPool = null;
        INPUT_QUEUE_SIZE = 100;
        profilePicturesReqested = 0;
        szVersion = "";
        amazonUserID = "";
        
        adlistener = new AdCallbackListener.MraidCallbackListener()
        {
            @Override
            public void onAdExpandedListner()
            {
            }
            
            @Override
            public void onAdLoadingListener()
            {
            }
            
            @Override
            public void onAdClickListener()
            {
            }
            
            @Override
            public void onAdLoadedListener()
            {
            }
            
            @Override
            public void onCloseListener()
            {
            }
            
            @Override
            public void onErrorListener(String error)
            {
            }    
        };
        
        iap_itemSkuID = "";
        iap_requestCode = 0;
        iap_devPayload = "";
        iap_purchaseToken = "";
        
        amazon_iap_requestID = "";
        
        parseLogin_requestCode = 98721345;
        
        facebookRequestPublishPermissions_requestCode = 292816156;
        
        facebookRequestPublishPermissionsForGameShare_requestCode = 397204726;
        facebookRequestPublishPermissionsForSubmitScore_requestCode = 726723483;    
        
        mServiceConn = new ServiceConnection() 
        {
           @Override      
           public void onServiceDisconnected(ComponentName name) 
           {         
               iapService = null;      
           }      
           
           @Override      
           public void onServiceConnected(ComponentName name,         
              IBinder service) 
           {         
               iapService = IInAppBillingService.Stub.asInterface(service);      
           }   
        };
        
        gameMsgHandler = new Handler()
        {   
            AdView mAdMobAd = null;
            com.kwmafnew.dlyuwmzu157061.AdView airPushAd = null;
            
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                  case INIT_GAME:
                    theView = (DrawView) findViewById(R.id.MainView);
                    theView.Init(width, height);            
                    theView.parentActivity = (MrBingoBallActivity) currActivity;
                    
                    androidSDKversion = android.os.Build.VERSION.SDK_INT;
                    Log.i(APP_LOG_TAG, "Android API version=" + androidSDKversion);   
                    
                    mAdMobAd = (AdView)findViewById(R.id.adMobView);
                    if(androidSDKversion >= 11)
                        mAdMobAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    break;
                    
                  case EXIT_GAME:
                     theView = (DrawView) findViewById(R.id.MainView);
                     theView.Cleanup();
                    
                     finish();
                     break;
                     
                  case SUBMIT_FACEBOOK_SCORE: 
                  {
                      Bundle params = new Bundle();
                      int score = msg.getData().getInt("score");
                      Log.i(APP_LOG_TAG, "Submitting score to Facebook: " + score);
                      params.putString("score", "" + score);
                      facebookSession = ParseFacebookUtils.getSession();
                      
                      Request request = new Request(facebookSession, "me/scores",  params, HttpMethod.POST, new FBSubmitScoreRequestListener());               
                      RequestAsyncTask task = new RequestAsyncTask(request);
                      task.execute();                  
                      break;
                  }
                      
                  case GET_FACEBOOK_SCORES_LIST:              
                      facebookSession = ParseFacebookUtils.getSession();
                                
                      Request req = new Request(
                              facebookSession,
                              "YOUR_FACEBOOK_APP_ID/scores", 
                              null, 
                              HttpMethod.GET, 
                              new FBScoresListRequestListener()
                      );               
                      RequestAsyncTask tsk = new RequestAsyncTask(req);
                      tsk.execute();
                      break;
                      
                  case GET_PAGE_NEWS_FEED:
                      facebookSession = ParseFacebookUtils.getSession();
                                
                      Request newsfeedReq = new Request(
                              facebookSession,
                              "MrBingoBall/feed", 
                              null, 
                              HttpMethod.GET, 
                              new FBNewsFeedRequestListener()
                      );               

                      RequestAsyncTask newsfeedTask = new RequestAsyncTask(newsfeedReq);
                      newsfeedTask.execute();
                      break;
                      
                  case GET_FACEBOOK_PROFILE_PICTURE:
                  {
                      String accID = msg.getData().getString("accID");
                      int code = msg.getData().getInt("code");
                      GetFriendPhoto(accID, "https://graph.facebook.com/" + accID + "/picture?type=small", code);
                      break;
                  }
                      
                  case PARSE_LOGIN_TO_FACEBOOK:
                      Log.i(APP_LOG_TAG, "Logging in...");
                      ParseFacebookUtils.logIn(currActivity, parseLogin_requestCode, new LogInCallback()
                      {
                          @Override
                          public void done(ParseUser user, ParseException err) 
                          {   
                              MrBingoBallGame game = GetGame();
                              
                              if(user == null)
                              {
                                  String szError = "";
                                  if (err != null)
                                  {
                                      szError = err.toString();
                                      int nextResultIdx = szError.indexOf("facebook");
                                      if (nextResultIdx >= 0)
                                      {
                                          szError = szError.substring(nextResultIdx);
                                          int errLen = szError.length();
                                          nextResultIdx = szError.indexOf(':');
                                          if ( (nextResultIdx >= 0) && (nextResultIdx+2 < errLen))
                                          {
                                              szError = szError.substring(nextResultIdx + 1);
                                          }
                                      }
                                      if(szError.indexOf("UnknownHostException") >= 0)
                                          szError = "Sorry, can not connect to game server. Please close your data connection, wait a few seconds, then open it and try again";
                                      
                                      AlertDialog.Builder builder = new AlertDialog.Builder(currActivity);
                                      builder.setMessage(szError)
                                             .setTitle("Facebook")
                                             .setIcon(R.drawable.ic_launcher)
                                             .setCancelable(false)
                                             .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                                             {
                                                 public void onClick(DialogInterface dialog, int id) 
                                                 {
                                                     dialog.cancel();
                                                 }
                                             });     
                                      AlertDialog alert = builder.create();       
                                      alert.show();
                                  }
                                  else
                                  {
                                      AlertDialog.Builder builder = new AlertDialog.Builder(currActivity);
                                      builder.setMessage("Sorry, there seems to be a problem with the Facebook login. Please try again later")
                                             .setTitle("Facebook")
                                             .setIcon(R.drawable.ic_launcher)
                                             .setCancelable(false)
                                             .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                                             {
                                                 public void onClick(DialogInterface dialog, int id) 
                                                 {
                                                     dialog.cancel();
                                                 }
                                             });     
                                      AlertDialog alert = builder.create();       
                                      alert.show();                                  
                                  }
                                  Log.d(APP_LOG_TAG, "Uh oh. The user cancelled the Facebook login.");
                                  game.bLoggingInToFacebook = false;
                              } 
                              else 
                              {
                                  facebookSession = ParseFacebookUtils.getSession();
                                  bRegisteredAsNewPlayer = false;
                                  if (user.isNew()) 
                                  {       
                                      Log.d(APP_LOG_TAG, "User signed up and logged in through Facebook!");
                                      bRegisteredAsNewPlayer = true;
                                  } 
                                  else 
                                  {
                                    Log.d(APP_LOG_TAG, "User logged in through Facebook!");
                                  }
                                  
                                  ParseUser currUser = ParseUser.getCurrentUser();
                                  try
                                  {
                                      currUser.fetchIfNeeded();
                                  }
                                  catch(Exception ex)
                                  {
                                      Log.d(APP_LOG_TAG, "Fetch currUser error: " + ex.toString());
                                  }
                                  
                                  if(!currUser.isAuthenticated())
                                      Log.i(APP_LOG_TAG, "Current user is not authenticated");
                                  
                                  game = GetGame();
                                  if(game != null)
                                      game.bHavePublishPermissions = true;
                                  
                                  SetCurrentPlayerFacebookID();                              
                              }
                          }
                      }
                  ); 
                  break;
                  
              case PARSE_SAVE_PLAYER_TO_CLOUD:
                  Log.i(APP_LOG_TAG, "Saving player in the cloud");
                  SavePlayerToCloudTask saveTask = new SavePlayerToCloudTask(1);
                  saveTask.execute(1);
                  break;
              
              case PARSE_READ_GAME_SETTINGS:
                  Log.i(APP_LOG_TAG, "Read game settings");
                  
                  new Thread( new Runnable()
                  {
                    public void run()
                    {
                        ParseQuery query = new ParseQuery("GameSettings");
                        query.findInBackground(new FindCallback() 
                        {
                            public void done(List<ParseObject> objects, ParseException ex) 
                            {
                              if(objects != null && ex == null)
                              {
                                  if(objects.size() > 0)
                                  {
                                      ParseObject obj = objects.get(0);
                                      MrBingoBallGame game = GetGame();
                                      if(game != null)
                                      {
                                          game.dailyBonusCoinsValue = obj.getInt("DailyBonusCoinsValue");
                                          game.dailyBonusGemsValue = obj.getInt("DailyBonusGemsValue");
                                          
                                          game.shareGameBonusCoinsValue = obj.getInt("ShareGameBonusCoinsValue");
                                          game.shareGameBonusGemsValue = obj.getInt("ShareGameBonusGemsValue");
                                            
                                          game.penaltyTimeIncrease = obj.getInt("PenaltyTimeAmount");
                                          game.powerUpExtraTimeDuration = obj.getInt("PowerUpExtraTime");
                                          game.totalLevelTime = obj.getInt("LevelTime");
                                          
                                          game.inGame1GemProbability = obj.getInt("InGame1GemProbability");
                                          game.inGame2GemsProbability = obj.getInt("InGame2GemsProbability");
                                          
                                          game.playerLevelFullXPStart = obj.getInt("PlayerLevelFullXPStart");
                                          game.playerLevelFullXPIncrement = obj.getInt("PlayerLevelFullXPIncrement");
                                          
                                          game.hintBallProbability = obj.getInt("HintBallProbability");
                                          game.freeCellBallProbability = obj.getInt("FreeCellBallProbability");
                                          game.extraTimeBallProbability = obj.getInt("ExtraTimeBallProbability");
                                          
                                          game.pwUpUsageLimit_Hint = obj.getInt("HintUsageLimit");
                                          game.pwUpUsageLimit_FreeCell = obj.getInt("FreeCellUsageLimit");
                                          game.pwUpUsageLimit_ExtraTime = obj.getInt("ExtraTimeUsageLimit");                                      
                                          
                                          boolean bShowMFortuneBanner = obj.getBoolean("ShowMFortuneBannerUK");
                                          if(bShowMFortuneBanner)
                                          {
                                              ReadUserTimeZone tzTask = new ReadUserTimeZone(1);
                                              tzTask.execute(1);
                                          }
                                          else
                                              game.bCanShowMFortuneBannerUK = false;
                                          
                                          game.ComputeCurrentLevelMaxXP();
                                          game.UpdatePlayerStatsStrings();
                                      }
                                      
                                      Log.i(APP_LOG_TAG, "Game settings read - ok");
                                      ReadLevelsSettings();
                                  }  
                                  else
                                      ReadGameSettings();
                              }
                              else
                                  ReadGameSettings();
                            }
                            
                        });
                        
                    }
                  }).start();
                  break;
                  
              case PARSE_SEND_GEM:
                  targetFacebookID = msg.getData().getString("targetUserID");
                  sendGiftAmount = msg.getData().getInt("amount");
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          Log.i(APP_LOG_TAG, "Sending gem");
                          
                          MrBingoBallGame game = GetGame();
                          if(game != null)
                              game.sendGiftsPanel.bSendingGift = true;
                          
                          final ParseObject newGift = new ParseObject("GemGifts");
                          newGift.put("ReceiverFBid", targetFacebookID);
                          newGift.put("SenderFBid", facebookUserId);
                          newGift.put("SenderFBname", facebookUserName);
                          newGift.put("GemsAmount", sendGiftAmount);
                          newGift.saveInBackground(new SaveCallback()
                          {
                            public void done(ParseException arg0) 
                            {
                                MrBingoBallGame game = GetGame();
                                if(game != null)
                                {
                                    if(arg0 == null)
                                    {
                                        game.playerGems -= sendGiftAmount;
                                        if(game.playerGems <= 0)
                                            game.playerGems = 0;
                                        
                                        game.flashGemsIconTimer = 2000;
                                        
                                        game.UpdatePlayerStatsStrings();
                                        game.SaveGameSettings();
                                        
                                        SaveCreditOnTheServer();
                                        
                                        SendPushMessage(1, targetFacebookID);
                                    }
                                    else
                                    {
                                        game.ShowMessageBox("Could not send gift");
                                    }
                                }
                                
                                if(game != null)
                                    game.sendGiftsPanel.bSendingGift = false;
                            }
                          });
                      }
                  }).start();
                  break;
                  
              case PARSE_SET_CURRPLAYER_FACEBOOK_ID:
              {
                  Log.i(APP_LOG_TAG, "Setting player FB id");
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  Request.executeMeRequestAsync(facebookSession, new MeRequestListener());              
                  break;              
              }
              
              case PARSE_CLAIM_GEM_GIFTS:
              {
                  Log.i(APP_LOG_TAG, "Claiming gifts..");
                  
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                      game.sendGiftsPanel.bClaimingGift = true;
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseQuery query = new ParseQuery("GemGifts");
                          query.whereEqualTo("ReceiverFBid", facebookUserId);
                          query.findInBackground(new FindCallback() 
                          {
                              public void done(List<ParseObject> entries, ParseException e) 
                              {
                                  MrBingoBallGame game;

                                  if(e == null && entries != null)
                                  {
                                      int giftsNo = entries.size();
                                      Log.i(APP_LOG_TAG, "Found " + giftsNo + " gifts");
                                      game = GetGame();
                                      if(game == null)
                                          return;
                                      
                                      if(giftsNo > 0)
                                      {
                                          boolean bGemsUpdated = false;
                                          boolean bCoinsUpdated = false;
                                          
                                          for(int i = 0; i < giftsNo; i++)
                                          {
                                              ParseObject obj = entries.get(i);
                                              if(obj != null)
                                              {
                                                  String senderID = obj.getString("SenderFBid");
                                                  int giftAmount = obj.getInt("GemsAmount");
                                                  
                                                  if(game == null)
                                                      break;
                                                  
                                                  // sender "1" marks a gem gift, "2" a coin gift
                                                  if(senderID.equals("1"))
                                                  {
                                                      game.playerGems += giftAmount;
                                                      bGemsUpdated = true;
                                                  }
                                                  else if(senderID.equals("2"))
                                                  {
                                                      game.playerCoins += giftAmount;
                                                      bCoinsUpdated = true;
                                                  }
                                                  else
                                                  {
                                                      game.playerGems += giftAmount;
                                                      bGemsUpdated = true;
                                                  }
                                              }
                                          }
                                          
                                          for(int i = 0; i < giftsNo; i++)
                                          {
                                              ParseObject obj = entries.get(i);
                                              if(obj != null)
                                                  obj.deleteInBackground();    
                                          }
                                          
                                          if(game != null)
                                          {
                                              if(bGemsUpdated)
                                                game.flashGemsIconTimer = 3000;
                                              if(bCoinsUpdated)
                                                game.flashCoinsIconTimer = 3000;
                                              game.UpdatePlayerStatsStrings();
                                              game.SaveGameSettings();
                                              
                                              SaveCreditOnTheServer();
                                              
                                              game.sendGiftsPanel.bClaimingGift = false;
                                              game.sendGiftsPanel.giftsNo = 0;
                                              game.sendGiftsPanel.pendingGemsNo = 0;
                                              game.sendGiftsPanel.bVisible = false;
                                          }
                                      }                                  
                                  }
                                  
                                  game = GetGame();
                                  if(game != null)
                                      game.sendGiftsPanel.bClaimingGift = false;
                              }
                          });
                          
                      }
                  }).start();
                  break;
              }
              
              case PARSE_SYNC_PLAYER_WITH_SERVER:
                  Log.i(APP_LOG_TAG, "Sync player with server");
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          // wait while another task uses the current Parse user
                          while(bUsingCurrParsePlayer)
                          {
                              try
                              {
                                  Thread.sleep(100);
                              }
                              catch(Exception ex)
                              {
                              }
                          }                      
                          
                          bUsingCurrParsePlayer = true;
                          
                          final ParseUser currUser = ParseUser.getCurrentUser();                           
                          if(currUser == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }
                          
                          currUser.refreshInBackground(new RefreshCallback()
                          {
                              public void done(ParseObject object, ParseException e)
                              {
                                  if(e == null)
                                  {                            
                                      MrBingoBallGame game = GetGame();
                                      if(game == null)
                                      {
                                          bUsingCurrParsePlayer = false;
                                          return;
                                      }
                                      
                                      ParseUser currUser = ParseUser.getCurrentUser();
                                      currUser.getBoolean("SoundEnabled");
                                      currUser.getBoolean("MusicEnabled");
                                      int playerCoins = currUser.getInt("PlayerCoins");
                                      int playerGems = currUser.getInt("PlayerGems");
                                      currUser.getInt("PendingGems");
                                      int playerLevel = currUser.getInt("PlayerLevel");
                                      int playerXP = currUser.getInt("PlayerXP");
                                      int gamesPlayedNo = currUser.getInt("GamesPlayed");
                                      int gamesWonNo = currUser.getInt("GamesWon");
                                      int bingoBestPlayTime = currUser.getInt("BestTime");
                                      int powerupCount_Hint = currUser.getInt("PowerUpHintCount");
                                      int powerupCount_FreeCell = currUser.getInt("PowerUpFreeCellCount");
                                      int powerupCount_ExtraTime = currUser.getInt("PowerUpExtraTimeCount");
                                      int totalCoinsBought = currUser.getInt("CoinsBought");
                                      int playerGameBallsPlayed = currUser.getInt("GameBallsPlayed");
                                      boolean bCannotSendGifts = currUser.getBoolean("CannotSendGifts");
                                      int creditTimeStamp = currUser.getInt("CreditTimeStamp");
                                      currUser.getInt("GameSession");
                                      
                                      game.gameSession = 1234567 + game.randomizer.nextInt(5000000);
                                      game.serverGameSession = game.gameSession;
                                      
                                      String szLevLocked = currUser.getString("LevelsStates");
                                      
                                      int dailyBonusIncrement = currUser.getInt("DailyBonusIncrement");
                                      
                                      if(bCannotSendGifts)
                                          game.bCanSendGifts = false;
                                      else
                                          game.bCanSendGifts = true;
                                      
                                      game.gameRunningTimes++;
                                      if(game.gameRunningTimes == 1)
                                      {
                                          Log.i(APP_LOG_TAG, "First run, load data from server");
                                          
                                          game.playerCoins = playerCoins;
                                          game.playerGems = playerGems;
                                          game.playerLevel = playerLevel;
                                          game.playerXP = playerXP;
                                          game.gamesPlayedNo = gamesPlayedNo;
                                          game.gamesWonNo = gamesWonNo;
                                          game.bingoBestPlayTime = bingoBestPlayTime;
                                          game.totalCoinsBought = totalCoinsBought;
                                          game.playerGameBallsPlayed = playerGameBallsPlayed;
                                          
                                          game.powerupCount_Hint = powerupCount_Hint;
                                          game.powerupCount_FreeCell = powerupCount_FreeCell;
                                          game.powerupCount_ExtraTime = powerupCount_ExtraTime;
                                          
                                          if(bCannotSendGifts)
                                              game.bCanSendGifts = false;
                                          else
                                              game.bCanSendGifts = true;                            
                                      }
                                      else
                                      {
                                          Log.i(APP_LOG_TAG, "Not first run, don't copy data from server");
                                          
                                          game.gamesPlayedNo = gamesPlayedNo;
                                          game.gamesWonNo = gamesWonNo;
                                          game.totalCoinsBought = totalCoinsBought;
                                          game.playerGameBallsPlayed = playerGameBallsPlayed;
                                      }
                                      
                                      Log.i(APP_LOG_TAG, "Server credit timestamp: " + creditTimeStamp);
                                      Log.i(APP_LOG_TAG, "Local credit timestamp: " + game.creditTimeStamp);
                                      if(creditTimeStamp > game.creditTimeStamp)
                                      {
                                          Log.i(APP_LOG_TAG, "Copy credit from server");
                                          game.creditTimeStamp = creditTimeStamp;
                                          game.playerCoins = playerCoins;
                                          game.playerGems = playerGems;
                                          game.playerLevel = playerLevel;
                                          game.playerXP = playerXP;
                                          
                                          game.powerupCount_Hint = powerupCount_Hint;
                                          game.powerupCount_FreeCell = powerupCount_FreeCell;
                                          game.powerupCount_ExtraTime = powerupCount_ExtraTime;
                                      }
                                      else if(creditTimeStamp <= game.creditTimeStamp)
                                      {
                                          Log.i(APP_LOG_TAG, "Local credit is maintained");
                                      }
                                     
                                      if(game != null)
                                      {
                                          game.UpdatePlayerStatsStrings();
                                          game.EnableNewUnlockedLevels(szLevLocked);
                                          game.SaveGameSettings();
                                      }                        
                                      
                                      Log.i(APP_LOG_TAG, "Player updated");
                                      
                                      // saving the user refreshes its updatedAt, used as the server's current date
                                      currUser.put("DailyBonusIncrement", dailyBonusIncrement + 1);
                                      currUser.saveInBackground(new SaveCallback()
                                      {
                                          public void done(ParseException e)
                                          {                         
                                              if(e != null)
                                              {
                                                  Log.i(APP_LOG_TAG, "ERROR at incrementing DailyBonusIncrement: " + e.toString());
                                                  bUsingCurrParsePlayer = false;
                                              }
                                              else
                                              {
                                                  MrBingoBallGame game = GetGame();
                                                  ParseUser currUser = ParseUser.getCurrentUser();
                                                  nowDate = currUser.getUpdatedAt();
                                                  Date dailyBonusDate = currUser.getDate("DailyBonusLastDate");
                                                  if(dailyBonusDate != null)
                                                  {    
                                                      long diff = nowDate.getTime() - dailyBonusDate.getTime();                                                  
                                                      int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));
                                                      
                                                      if(diffInDays >= 1)
                                                      {
                                                          if(game != null)
                                                              game.ActivateDailyBonus();
                                                      }
                                                      else
                                                      {
                                                          if(game != null)
                                                              game.dailyBonusPanel.dailyBonusCountDown = (long) (1000 * 60 * 60 * 24) - diff;
                                                      }
                                                  }
                                                  else
                                                  {
                                                      if(game != null)
                                                          game.ActivateDailyBonus();
                                                  }                                  
                                                  
                                                  Date shareGameBonus = currUser.getDate("ShareGameBonusLastDate");
                                                  if(shareGameBonus != null)
                                                  {    
                                                      long diff = nowDate.getTime() - shareGameBonus.getTime();                                                  
                                                      int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));
                                                      
                                                      if(diffInDays >= 1)
                                                      {
                                                          if(game != null)
                                                              game.ActivateShareGameBonus();
                                                      }
                                                      else
                                                      {
                                                          if(game != null)
                                                              game.shareGameBonusPanel.shareBonusCountDown = (long) (1000 * 60 * 60 * 24) - diff;
                                                      }
                                                  }
                                                  else
                                                  {
                                                      if(game != null)
                                                          game.ActivateShareGameBonus();
                                                  }       
                                                  
                                                  currUser.saveInBackground(new SaveCallback()
                                                  {
                                                      public void done(ParseException ex)
                                                      {
                                                          bUsingCurrParsePlayer = false;
                                                          stepAfterPlayerSave = 1;
                                                          
                                                          SavePlayerDataToCloud();
                                                      }
                                                  });                                                
                                              }                            
                                          }
                                      });
                                  }
                                  else
                                  {
                                      bUsingCurrParsePlayer = false;
                                  }
                              }                        
                          });
                      }
                  }).start();
                  
                  break;
                  
              case PARSE_SEND_PUSH:
              {
                  int pushType = msg.getData().getInt("pushtype");
                  final String userID = msg.getData().getString("accID");
                  final String targetUserID = "user_" + userID;                      
                  
                  String szPushMessage = "";
                  String szPushAction = "";
                  switch(pushType)
                  {
                      case 1:
                          szPushAction = "com.prirotec.mrbingoball.RECEIVE_GEM";
                          szPushMessage = facebookUserName + " sent you a gift!";
                          break;
                          
                      case 2:
                          szPushAction = "com.prirotec.mrbingoball.FRIEND_NOTIFICATION";
                          szPushMessage = facebookUserName + " wants to be your friend!"; 
                          break;
                          
                      case 3:
                          szPushAction = "com.prirotec.mrbingoball.FRIEND_NOTIFICATION";
                          szPushMessage = facebookUserName + " accepted your friend request."; 
                          break;
                  }
                          
                  JSONObject data = null;
                  try 
                  {
                      data = new JSONObject();
                      data.put("action", szPushAction);
                      data.put("id", "" + gemPushNotificationID);
                      data.put("alert", szPushMessage);
                  } catch (JSONException e1) 
                  {
                      e1.printStackTrace();
                  }
                  
                  ParsePush push = new ParsePush();
                  push.setData(data);                    
                  push.setChannel(targetUserID);
                  push.sendInBackground(new SendCallback() 
                  {
                      public void done(ParseException ex) 
                      {            
                          if(ex != null)
                              Log.d(APP_LOG_TAG, "[ERROR] Send push exception: " + ex.toString());
                      }
                  });               
              }
              break;
                  
              case PARSE_SEND_PUSH_TEST:
              {
                  final String userID_Test1 = msg.getData().getString("accID");              
                  final String targetUserID_Test1 = "user_" + userID_Test1;
                  
                  int val = 4;                                
                  String szPushAction_Test1 = "com.prirotec.mrbingoball.BONUS_COINS";
                  String szPushMessage_Test1 = "You received " + val + " bonus gems!";
                  
                  JSONObject data_Test1 = null;
                  try 
                  {
                      data_Test1 = new JSONObject(
                              "{" +
                              "\"action\": \"" + szPushAction_Test1 + "\"," +                
                              "\"id\": " + "\"" + gemPushNotificationID + "\"," +
                              "\"value\": \"" + val + "\"," +
                              "\"alert\": " + "\"" + szPushMessage_Test1 + "\" }");
                  } catch (JSONException e1) 
                  {
                      e1.printStackTrace();
                  }
                  
                  ParsePush push_Test1 = new ParsePush();
                  push_Test1.setData(data_Test1);                    
                  push_Test1.setChannel(targetUserID_Test1);
                  push_Test1.sendInBackground(new SendCallback() 
                  {
                      public void done(ParseException ex) 
                      {            
                          if(ex != null)
                              Log.d(APP_LOG_TAG, "[ERROR] Send push exception: " + ex.toString());
                          else
                              Log.d(APP_LOG_TAG, "Push sent");
                      }
                  });
                  
              }
              break;
                                       
              case PARSE_GET_GLOBAL_SCORES:
              {
                  GetGlobalScoresTask getScoresTask = new GetGlobalScoresTask(1);
                  getScoresTask.execute(1);
                  break;              
              }
              
              case PARSE_READ_LEVELS_SETTINGS:
                  Log.i(APP_LOG_TAG, "Read level settings");
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseQuery query = new ParseQuery("GameLevels");
                          query.findInBackground(new FindCallback() 
                          {
                              public void done(List<ParseObject> objects, ParseException ex) 
                              {
                                  if(objects != null && ex == null)
                                  {
                                      int len = objects.size();
                                      if(len > 0)
                                      {
                                          ParseObject obj;
                                          GameLevel lev;
                                          int levIndex;
                                          
                                          MrBingoBallGame game = GetGame();
                                          if(game != null)
                                          {
                                              for(int i = 0; i < len; i++)
                                              {
                                                  obj = objects.get(i);
                                                  
                                                  levIndex = obj.getInt("LevelIndex");
                                                  if((levIndex >= 0) && (levIndex < game.gameLevels.length))
                                                  {
                                                      lev = game.gameLevels[levIndex];
                                                      lev.szName = obj.getString("LevelName");
                                                      lev.ticketPriceCoins = obj.getInt("TicketPriceCoins");
                                                      lev.ticketPriceGems = obj.getInt("TicketPriceGems");
                                                      
                                                      lev.gemsToUnlock = obj.getInt("GemsToUnlock");
                                                      lev.coinsToUnlock = obj.getInt("CoinsToUnlock");
                                                      lev.minLevel = obj.getInt("MinPlayerLevel");
                                                      lev.fullHousePrize = obj.getInt("FullHousePrizeCoins");
                                                  }
                                              }                                 
                                          }
                                          
                                          Log.i(APP_LOG_TAG, "Level settings read ok");
                                          if(game != null)
                                          {
                                              bSyncPlayerWithServer = true;
                                              SyncPlayerWithServer();
                                          }                                    
                                      }  
                                      else
                                          ReadLevelsSettings();
                                  }
                                  else
                                      ReadLevelsSettings();
                              }
                          });
                          
                      }
                  }).start();
                  break;
                  
              case PARSE_CHECK_UNPROCESSED_GIFTS:
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          Log.i(APP_LOG_TAG, "Checking unprocessed gifts");
                          
                          MrBingoBallGame game = GetGame();
                          
                          if(game != null)
                          {
                              if(game.sendGiftsPanel != null)
                              {
                                  if(game.sendGiftsPanel.bCheckingGifts)
                                      return;
                                  
                                  game.sendGiftsPanel.bCheckingGifts = true;
                              }
                                                     
                              ParseQuery query = new ParseQuery("GemGifts");
                              query.whereEqualTo("ReceiverFBid", facebookUserId);
                              query.findInBackground(new FindCallback() 
                              {
                                  public void done(List<ParseObject> entries, ParseException e) 
                                  {
                                      MrBingoBallGame game; 
                                      
                                      if(e == null && entries != null)
                                      {
                                          int giftsNo = entries.size();
                                          Log.i(APP_LOG_TAG, "You have " + giftsNo + " unprocessed gifts");                            
                                          
                                          game = GetGame();
                                          if(game == null)
                                              return;   
                                          
                                          if(game != null)                            
                                              game.sendGiftsPanel.ClearGiftsList();
                                                                      
                                          if(giftsNo > 0)
                                          {
                                              if(game != null)
                                                  game.sendGiftsPanel.SetGiftsNo(giftsNo);
                                              
                                              for(int i = 0; i < giftsNo; i++)
                                              {
                                                  ParseObject obj = entries.get(i);
                                                  
                                                  if(obj != null)
                                                  {
                                                      String objID = obj.getObjectId();
                                                      String senderName = obj.getString("SenderFBname");
                                                      String senderID = obj.getString("SenderFBid");
                                                      int giftAmount = obj.getInt("GemsAmount");
                                                      
                                                      if(game != null)
                                                          game.sendGiftsPanel.AddNewGift(objID, senderID, senderName, giftAmount);                                    
                                                  }
                                              }  
                                              
                                              if((game != null) && (!game.sendGiftsPanel.bVisible))
                                              {
                                                  game.sendGiftsPanel.bShowClaimGift = true;
                                              }
                                          }
                                      }
                                      
                                      game = GetGame();
                                      if(game != null)
                                      {
                                          if(game.sendGiftsPanel != null)
                                            game.sendGiftsPanel.bCheckingGifts = false;
                                          
                                          if(game.bGettingPlayerSettings)
                                          {
                                              game.UpdatePlayerStatsStrings();
                                              game.bGettingPlayerSettings = false;
                                              game.updateScoresFromServerTimer = 1000;
                                              game.SetGameState((byte) 3);
                                              if(game.bHavePublishPermissions)
                                                  SubmitScoreToFacebook(game.playerLevel);
                                          }
                                      }
                                  }
                              });
                          }
                          
                          
                      }
                  }).start();
                  break;              
                  
              case FACEBOOK_REQUEST_PUBLISH_PERMISSIONS:
                  Log.i(APP_LOG_TAG, "Requesting publish permissions");
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  
                  List<String> loginPermissions = Arrays.asList(publishPermissions);
                  Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(currActivity, loginPermissions);                    
                  newPermissionsRequest.setRequestCode(facebookRequestPublishPermissions_requestCode);
                  
                  if(facebookSession != null)
                  {
                      if(facebookSession.isOpened())
                          facebookSession.requestNewPublishPermissions(newPermissionsRequest);
                  }
                  break;
                  
              case PARSE_CHECK_PLAYER_LEVEL_POS:
              {
                  GetPlayerLevelPosTask playerleveltask = new GetPlayerLevelPosTask(1);
                  playerleveltask.execute(1);
                  break;              
              }
              
              case PARSE_CHECK_PLAYER_TIME_POS:
              {
                  GetPlayerTimePosTask playertimetask = new GetPlayerTimePosTask(1);
                  playertimetask.execute(1);
                  break;              
              }   
              
              case PARSE_UTIL_SUBSCRIBE_ALL:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          Log.i(APP_LOG_TAG, "Starting utility function");
                          
                          ParseQuery countQuery = ParseInstallation.getQuery();
                          if(countQuery == null)
                          {
                              Log.i(APP_LOG_TAG, "ERROR: CountQuery is null");
                              return;
                          }
                          
                          countQuery.countInBackground(new CountCallback()
                          {
                              public void done(int val, ParseException ex)
                              {
                                  if(ex == null)
                                  {
                                      int totalInstallsNo = val;
                                      Log.i(APP_LOG_TAG, "Installations counted: " + totalInstallsNo);                
                                      
                                      int step = 10;
                                      int stepsNo = totalInstallsNo / step;
                                      Log.i(APP_LOG_TAG, "Steps number: " + stepsNo);
                                      
                                      for(int i = 0; i < 1; i++)
                                      {
                                          try
                                          {
                                              Log.i(APP_LOG_TAG, "Page: " + i);
                                              ParseQuery getQuery = ParseInstallation.getQuery();
                                              getQuery.setLimit(step);
                                              if(i > 0)
                                                  getQuery.setSkip(i * step);
                                              
                                              List<ParseObject> res = getQuery.find();
                                              if(res != null)
                                              {
                                                  ParseObject currInst;
                                                  int instNo = res.size();
                                                  for(int k = 0; k < instNo; k++)
                                                  {
                                                      currInst = res.get(k);
                                                      if(currInst != null)
                                                      {
                                                          currInst.add("channels", "public");
                                                      }
                                                  }
                                              }
                                          }
                                          catch(Exception ex2)
                                          {
                                              Log.i(APP_LOG_TAG, "Exception at find(): " + ex2.toString());
                                              break;
                                          }                                        
                                      }
                                  }
                                  else
                                  {
                                      Log.i(APP_LOG_TAG, "Installations count ERROR: " + ex.toString());
                                  }
                              }
                          });                      
                          
                      }
                  }).start();

                  break;
              }   
              
              case PARSE_CHECK_DAILY_BONUS:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          int count = 0;
                          while(bUsingCurrParsePlayer && count < 50)
                          {
                              try
                              {
                                  Thread.sleep(100);
                              }
                              catch(Exception ex)
                              {
                              }
                              count++;
                          }
                          
                          if(count >= 50)
                              return;
                          
                          bUsingCurrParsePlayer = true;
                          
                          final ParseUser currUser = ParseUser.getCurrentUser();                           
                          if(currUser == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }
                          
                          currUser.refreshInBackground(new RefreshCallback()
                          {
                              public void done(ParseObject object, ParseException e)
                              {
                                  if(e == null)
                                  {                            
                                      MrBingoBallGame game = GetGame();
                                      if(game == null)
                                      {
                                          bUsingCurrParsePlayer = false;
                                          return;
                                      }
                                      
                                      ParseUser currUser = ParseUser.getCurrentUser();
                                      int dailyBonusIncrement = currUser.getInt("DailyBonusIncrement");
                                      
                                      Log.i(APP_LOG_TAG, "Checking daily bonus");                       
                                      
                                      currUser.put("DailyBonusIncrement", dailyBonusIncrement + 1);
                                      currUser.saveInBackground(new SaveCallback()
                                      {
                                          public void done(ParseException e)
                                          {
                                              if(e != null)
                                              {                                        
                                                  bUsingCurrParsePlayer = false;
                                              }
                                              else
                                              {
                                                  Log.i(APP_LOG_TAG, "Daily bonus checked - ok");
                                              
                                                  MrBingoBallGame game = GetGame();
                                                  ParseUser currUser = ParseUser.getCurrentUser();
                                                  nowDate = currUser.getUpdatedAt();
                                                  Date dailyBonusDate = currUser.getDate("DailyBonusLastDate");
                                                  if(dailyBonusDate != null)
                                                  {    
                                                      long diff = nowDate.getTime() - dailyBonusDate.getTime();                                                  
                                                      int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));
                                                      
                                                      if(diffInDays >= 1)
                                                      {
                                                          if(game != null)
                                                              game.ActivateDailyBonus();
                                                      }
                                                      else
                                                      {
                                                          Log.i(APP_LOG_TAG, "No daily bonus yet");
                                                          if(game != null)
                                                              game.dailyBonusPanel.dailyBonusCountDown = (long) (1000 * 60 * 60 * 24) - diff;
                                                      }
                                                      
                                                      bUsingCurrParsePlayer = false;
                                                  }
                                                  else
                                                  {
                                                      dailyBonusDate = nowDate;
                                                      currUser.put("DailyBonusLastDate", dailyBonusDate);
                                                      
                                                      currUser.saveInBackground(new SaveCallback()
                                                      {
                                                          public void done(ParseException ex)
                                                          {
                                                              Log.i(APP_LOG_TAG, "Current player saved");
                                                              bUsingCurrParsePlayer = false;
                                                          }
                                                      });
                                                  }                                                                
                                              }        
                                          }
                                      });
                                      
                                  }
                                  else
                                  {
                                      bUsingCurrParsePlayer = false;                                
                                  }
                              }
                              
                          });
                      }
                  }).start();              
                  break;
              }
              
              case PARSE_CLAIM_SHARE_GAME_BONUS:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          int count = 0;
                          while(bUsingCurrParsePlayer && count < 50)
                          {
                              try
                              {
                                  Thread.sleep(100);
                              }
                              catch(Exception ex)
                              {
                              }
                              count++;
                          }                      
                          
                          bUsingCurrParsePlayer = true;
                          
                          ParseUser currUser = ParseUser.getCurrentUser();                      
                          if(currUser == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }
                              
                          MrBingoBallGame game = GetGame();

                          currUser.put("ShareGameBonusLastDate", nowDate);
                          
                          if(game != null)
                              game.GiveShareGameBonus();
                          
                          currUser.put("PlayerCoins", game.playerCoins);
                          currUser.put("PlayerGems", game.playerGems);
                          
                          currUser.saveInBackground(new SaveCallback()
                          {
                              public void done(ParseException ex)
                              {
                                  Log.i(APP_LOG_TAG, "Share game bonus claimed - ok");
                                  bUsingCurrParsePlayer = false;
                              }
                          });
                      }
                  }).start();
                  break;
              }
              
              case PARSE_CLAIM_DAILY_BONUS:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          while(bUsingCurrParsePlayer)
                          {
                              try
                              {
                                  Thread.sleep(100);
                              }
                              catch(Exception ex)
                              {
                              }
                          }                      
                          
                          bUsingCurrParsePlayer = true;
                          
                          ParseUser currUser = ParseUser.getCurrentUser();                      
                          if(currUser == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }
                              
                          MrBingoBallGame game = GetGame();

                          currUser.put("DailyBonusLastDate", nowDate);
                          
                          if(game != null)
                              game.GiveDailyBonus();
                          
                          currUser.put("PlayerCoins", game.playerCoins);
                          currUser.put("PlayerGems", game.playerGems);
                          
                          currUser.saveInBackground(new SaveCallback()
                          {
                              public void done(ParseException ex)
                              {
                                  Log.i(APP_LOG_TAG, "Daily bonus claimed - ok");
                                  bUsingCurrParsePlayer = false;
                              }
                          });
                      }
                  }).start();
                  
                  break;              
              }
              
              case PARSE_CHECK_SHARE_GAME_BONUS:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          int count = 0;
                          while(bUsingCurrParsePlayer && count < 50)
                          {
                              try
                              {
                                  Thread.sleep(100);
                              }
                              catch(Exception ex)
                              {
                              }
                              count++;
                          }
                          
                          if(count >= 50)
                              return;
                          
                          bUsingCurrParsePlayer = true;
                          
                          final ParseUser currUser = ParseUser.getCurrentUser();                           
                          if(currUser == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }
                          
                          currUser.refreshInBackground(new RefreshCallback()
                          {
                              public void done(ParseObject object, ParseException e)
                              {
                                  if(e == null)
                                  {                            
                                      MrBingoBallGame game = GetGame();
                                      if(game == null)
                                      {
                                          bUsingCurrParsePlayer = false;
                                          return;
                                      }
                                      
                                      ParseUser currUser = ParseUser.getCurrentUser();
                                      int dailyBonusIncrement = currUser.getInt("DailyBonusIncrement");
                                      
                                      Log.i(APP_LOG_TAG, "Checking share game bonus");                       
                                      
                                      currUser.put("DailyBonusIncrement", dailyBonusIncrement + 1);
                                      currUser.saveInBackground(new SaveCallback()
                                      {
                                          public void done(ParseException e)
                                          {
                                              if(e != null)
                                              {                                        
                                                  bUsingCurrParsePlayer = false;
                                              }
                                              else
                                              {
                                                  Log.i(APP_LOG_TAG, "Share game bonus checked - ok");
                                              
                                                  MrBingoBallGame game = GetGame();
                                                  ParseUser currUser = ParseUser.getCurrentUser();
                                                  nowDate = currUser.getUpdatedAt();
                                                  Date dailyBonusDate = currUser.getDate("ShareGameBonusLastDate");
                                                  if(dailyBonusDate != null)
                                                  {    
                                                      long diff = nowDate.getTime() - dailyBonusDate.getTime();                                                  
                                                      int diffInDays = (int) (diff / (1000 * 60 * 60 * 24));
                                                      
                                                      if(diffInDays >= 1)
                                                      {
                                                          if(game != null)
                                                              game.ActivateShareGameBonus();
                                                      }
                                                      else
                                                      {
                                                          Log.i(APP_LOG_TAG, "No share game bonus yet");
                                                          if(game != null)
                                                              game.shareGameBonusPanel.shareBonusCountDown = (long) (1000 * 60 * 60 * 24) - diff;
                                                      }
                                                      
                                                      bUsingCurrParsePlayer = false;
                                                  }
                                                  else
                                                  {
                                                      dailyBonusDate = nowDate;
                                                      currUser.put("ShareGameBonusLastDate", dailyBonusDate);
                                                      
                                                      currUser.saveInBackground(new SaveCallback()
                                                      {
                                                          public void done(ParseException ex)
                                                          {
                                                              Log.i(APP_LOG_TAG, "Current player saved");
                                                              bUsingCurrParsePlayer = false;
                                                          }
                                                      });
                                                  }                                                                
                                              }        
                                          }
                                      });
                                      
                                  }
                                  else
                                  {
                                      bUsingCurrParsePlayer = false;                                
                                  }
                              }
                              
                          });
                      }
                  }).start();              
                  break;
              }
              
              case PARSE_CHECK_PENDING_FRIEND_INVITES:
              {
                  new Thread( new Runnable()
                  {
                    public void run()
                    {
                        Log.i(APP_LOG_TAG, "Checking pending friend requests");
                        
                        MrBingoBallGame game = GetGame();
                        if(game != null)
                        {   
                            ParseQuery query = new ParseQuery("FriendInvites");
                            query.whereEqualTo("ReceiverFBid", facebookUserId);
                            query.whereEqualTo("Status", 0);
                            query.findInBackground(new FindCallback() 
                            {
                                public void done(List<ParseObject> entries, ParseException e) 
                                {
                                    MrBingoBallGame game;

                                    if(e == null && entries != null)
                                    {
                                        int invitesNo = entries.size();
                                        Log.i(APP_LOG_TAG, "You have " + invitesNo + " pending friends requests");
                                        game = GetGame();
                                        if(game == null)
                                            return;  
                                        if(game != null)
                                            game.receivedInvitesPanel.ClearList();
                                        
                                        if(invitesNo > 0)
                                        {                                        
                                            for(int i = 0; i < invitesNo; i++)
                                            {
                                                ParseObject obj = entries.get(i);
                                                
                                                if(obj != null)
                                                {
                                                    String objID = obj.getObjectId();
                                                    String senderName = obj.getString("SenderFBname");
                                                    String senderID = obj.getString("SenderFBid");
                                                    if(game != null)
                                                        game.receivedInvitesPanel.AddNewFriend(game, senderName, senderID, objID, 0);                                    
                                                }
                                            }                                        
                                        }
                                        
                                        if(game != null)
                                            game.receivedInvitesPanel.bGettingInvites = false;
                                    }
                                    
                                    ParseQuery query = new ParseQuery("FriendInvites");
                                    query.whereEqualTo("SenderFBid", facebookUserId);
                                    query.findInBackground(new FindCallback() 
                                    {
                                        public void done(List<ParseObject> entries, ParseException e) 
                                        {
                                            MrBingoBallGame game; 

                                            if(e == null && entries != null)
                                            {
                                                int invitesNo = entries.size();
                                                Log.i(APP_LOG_TAG, "You have " + invitesNo + " requests sent");
                                                game = GetGame();
                                                if(game == null)
                                                    return;  
                                                if(game != null)
                                                    game.sentInvitesPanel.ClearList();
                                                
                                                if(invitesNo > 0)
                                                {                                        
                                                    for(int i = 0; i < invitesNo; i++)
                                                    {
                                                        ParseObject obj = entries.get(i);
                                                        
                                                        if(obj != null)
                                                        {
                                                            String objID = obj.getObjectId();
                                                            String receiverName = obj.getString("ReceiverFBname");
                                                            String receiverID = obj.getString("ReceiverFBid");
                                                            int status = obj.getInt("Status");
                                                            if(game != null)
                                                                game.sentInvitesPanel.AddNewFriend(game, receiverName, receiverID, objID, status);                                    
                                                        }
                                                    }                                        
                                                }
                                                
                                                if(game != null)
                                                    game.sentInvitesPanel.bGettingInvites = false;
                                            }
                                            
                                            // sent invites that were already answered are removed
                                            ParseQuery deleteQuery = new ParseQuery("FriendInvites");
                                            deleteQuery.whereEqualTo("SenderFBid", facebookUserId);
                                            deleteQuery.whereGreaterThan("Status", 0);
                                            deleteQuery.findInBackground(new FindCallback() 
                                            {
                                                public void done(List<ParseObject> objects, ParseException ex) 
                                                {
                                                    if((objects != null) && (ex == null))
                                                    {
                                                        int objectsNo = objects.size();
                                                        if(objectsNo > 0)
                                                        {
                                                            for(ParseObject obj : objects)
                                                            {
                                                                if(obj != null)
                                                                    obj.deleteInBackground();
                                                            }
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        }
                    }
                  }).start();
                  
                  break;
              }
                        
              case PARSE_ACCEPT_FRIEND_INVITE:
              {
                  friendToAddObjID = msg.getData().getString("objID");
                  friendToAddID = msg.getData().getString("accID");
                  friendToAddName = msg.getData().getString("accName");
                  
                  Log.i(APP_LOG_TAG, "Accepting friend invite: " + friendToAddName);
                  
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                  {
                      game.ShowMessageBox("Adding friend \n please wait...");
                      game.bAcceptingFriendInvite = true;
                  }
                  
                  new Thread( new Runnable()
                  {
                    public void run()
                    {
                        ParseQuery query = new ParseQuery("FriendInvites");
                        query.getInBackground(friendToAddObjID, new GetCallback() 
                        {
                            public void done(ParseObject obj, ParseException ex)
                            {
                                if((ex == null) && (obj != null))
                                {
                                    int status = obj.getInt("Status");
                                    if(status == 0)
                                    {
                                        obj.put("Status", 1);
                                        
                                        obj.saveInBackground(new SaveCallback()
                                        {
                                            public void done(ParseException ex) 
                                            {
                                                if(ex == null)
                                                {
                                                    MrBingoBallGame game = GetGame();
                                                    
                                                    if(game != null)
                                                    {
                                                        if(game.AddNewGameFriend(friendToAddID, friendToAddName))
                                                        {
                                                            if(game != null)
                                                                game.receivedInvitesPanel.MarkAsFriend(friendToAddID);
                                                           
                                                            UpdateGameFriendListOnTheServer();
                                                            SendPushMessage(3, friendToAddID);
                                                        }
                                                        else
                                                        {
                                                            if(game != null)
                                                            {
                                                                game.HideMessageBox();
                                                                game.bAcceptingFriendInvite = false;
                                                            }
                                                        }
                                                        
                                                        AddCurrentPlayerToOtherFriendList(friendToAddID);
                                                    }                                             
                                                }
                                            }
                                        });
                                        
                                    }
                                }
                                else
                                {
                                    MrBingoBallGame game = GetGame();
                                    if(game != null)
                                    {
                                        game.ShowMessageBox("Sorry, unknown error");
                                        game.bAcceptingFriendInvite = false;
                                    }
                                    
                                    if(ex != null)
                                        Log.i(APP_LOG_TAG, "ERROR: " + ex.toString());
                                }
                                    
                            }
                        });

                    }
                  }).start();                  
                                  
                  break;
              }
              
              case PARSE_REJECT_FRIEND_INVITE:
              {
                  friendToRejectObjID = msg.getData().getString("objID");
                  friendToRejectID = msg.getData().getString("accID");
                  friendToRejectName = msg.getData().getString("accName");
                  
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                      game.ShowMessageBox("Rejecting request \n please wait...");
                  
                  new Thread( new Runnable()
                  {
                    public void run()
                    {
                        ParseQuery query = new ParseQuery("FriendInvites");
                        query.getInBackground(friendToRejectObjID, new GetCallback() 
                        {
                            public void done(ParseObject obj, ParseException ex) 
                            {
                                if((ex == null) && (obj != null))
                                {
                                    obj.getInt("Status");
                                    obj.put("Status", 2);
                                    
                                    obj.saveInBackground(new SaveCallback()
                                    {
                                        public void done(ParseException ex) 
                                        {
                                            MrBingoBallGame game = GetGame();
                                            if(ex == null)
                                            {
                                                if(game != null)
                                                    game.receivedInvitesPanel.MarkAsRejected(friendToRejectID);
                                            }
                                            
                                            if(game != null)
                                                game.HideMessageBox();
                                        }
                                    });                                            
                                }
                                else
                                {
                                    MrBingoBallGame game = GetGame();
                                    if(game != null)
                                        game.ShowMessageBox("Sorry, unknown error");
                                }
                                    
                            }
                        });
                    }
                  }).start();     
                  break;
              }          
              
              case PARSE_SEND_FRIEND_INVITE:
                  friendInviteID = msg.getData().getString("accID");
                  friendInviteName = msg.getData().getString("accName");
                  if((facebookUserId != null) && (facebookUserId.length() >= 2)
                     && (facebookUserName != null) && (facebookUserName.length() >= 2))
                  {
                      if(friendInviteID.equals(facebookUserId))
                      {
                          MrBingoBallGame game = GetGame();
                          if(game != null)
                              game.ShowMessageBox("You cannot invite yourself");
                          
                          return;
                      }
                      
                      new Thread( new Runnable()
                      {
                        public void run()
                        {
                            Log.i(APP_LOG_TAG, "Sending friend invite");               
                     
                            MrBingoBallGame game = GetGame();
                            if(game != null)
                                game.bSendingFriendInvite = true;
                            
                            ParseQuery oldInviteQuery = new ParseQuery("FriendInvites");
                            oldInviteQuery.whereEqualTo("SenderFBid", facebookUserId);
                            oldInviteQuery.whereEqualTo("ReceiverFBid", friendInviteID);
                            oldInviteQuery.whereLessThan("Status", 2); //2 = rejected, 0 = active, 1 = active(accepted)
                            
                            List<ParseObject> entries = null;
                            try
                            {
                                entries = oldInviteQuery.find();
                            }
                            catch(ParseException ex)
                            {
                                entries = null;
                            }
                                            
                            if((entries != null) && (entries.size() > 0))
                            {
                                Log.i(APP_LOG_TAG, "Old invites found");
                                
                                ParseObject obj = entries.get(0);
                                if(obj != null)
                                {
                                    int status = obj.getInt("Status");
                                    if(status == 0)
                                    {
                                        if(game != null)
                                            game.ShowMessageBox("You already invited " + friendInviteName + " to be your friend");                                    
                                    }
                                    else
                                    {
                                        if(game != null)
                                            game.ShowMessageBox(friendInviteName + " is already your friend");                                    
                                    }
                                }
                                
                                if(game != null)
                                    game.bSendingFriendInvite = false;
                                
                                return;   
                            }
                            
                            ParseQuery oldInviteQuery2 = new ParseQuery("FriendInvites");
                            oldInviteQuery2.whereEqualTo("SenderFBid", friendInviteID);
                            oldInviteQuery2.whereEqualTo("ReceiverFBid", facebookUserId);
                            oldInviteQuery2.whereLessThan("Status", 2); //2 = rejected, 0 = active, 1 = active(accepted)
                            
                            entries = null;
                            try
                            {
                                entries = oldInviteQuery2.find();
                            }
                            catch(ParseException ex)
                            {
                                entries = null;
                            }
                                            
                            if((entries != null) && (entries.size() > 0))
                            {
                                Log.i(APP_LOG_TAG, "Reciproc invites found");
                                
                                ParseObject obj = entries.get(0);
                                if(obj != null)
                                {
                                    int status = obj.getInt("Status");
                                    if(status == 0)
                                    {
                                        if(game != null)
                                            game.ShowMessageBox(friendInviteName + " already invited you. Go to Friend Invites page and acccept his/her request");                                    
                                    }
                                    else
                                    {
                                        if(game != null)
                                            game.ShowMessageBox(friendInviteName + " is already your friend");                                    
                                    }
                                }
                                
                                if(game != null)
                                    game.bSendingFriendInvite = false;
                                
                                return;   
                            }
                            
                            if(game != null)
                                game.ShowMessageBox("Sending friend invitation to " + friendInviteName);
                            
                            //we must send invite, it's the first time
                            final ParseObject newInvite = new ParseObject("FriendInvites");
                            newInvite.put("ReceiverFBid", friendInviteID);
                            newInvite.put("ReceiverFBname", friendInviteName);
                            newInvite.put("SenderFBid", facebookUserId);
                            newInvite.put("SenderFBname", facebookUserName);
                            newInvite.put("Status", 0);
                            newInvite.saveInBackground(new SaveCallback()
                            {
                                public void done(ParseException error) 
                                {
                                  if(error == null)
                                  {
                                      Log.i(APP_LOG_TAG, "Invitation successfully sent");
                                      MrBingoBallGame game = GetGame();
                                      
                                      if(game != null)
                                      {
                                          game.ShowMessageBox("Invitation successfully sent.");
                                          game.bSendingFriendInvite = false;
                                          SendPushMessage(2, friendInviteID);
                                      }
                                  }
                                  else
                                  {
                                      Log.i(APP_LOG_TAG, "Sending friend invite ERROR: " + error.toString());
                                  }
                                }
                              });                    
                        }
                      }).start(); 
                  }
                  
                  break;
                  
              case PARSE_GET_GAME_FRIENDS_LIST:
              {
                  Log.i(APP_LOG_TAG, "Getting game friends list");
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                  {
                      game.timeFromLastFriendsUpdate = 0;
                      if(game.gameState == 7)
                      {
                          game.ShowMessageBox("Updating friend list");
                      }
                  }
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseQuery query = new ParseQuery("FriendsList");
                          query.whereEqualTo("UserID", facebookUserId);
                          ParseObject user = null;
                          MrBingoBallGame game = GetGame();
                          
                          try
                          {
                              user = query.getFirst();
                          }
                          catch(ParseException e)
                          {
                              Log.i(APP_LOG_TAG, "User not found");
                              user = null;
                          }
                          
                          if(user != null)
                          {
                              String szFriends = user.getString("GameFriends");
                              if(game != null)
                                  game.AddGameFriends(szFriends);
                          }
                          
                          if(game != null)
                          {
                              game.HideMessageBox();
                          }
                      }
                  }).start();
                  
                  break;
              }
              
              case PARSE_SAVE_GAME_FRIENDS_LIST:
              {   
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                      game.ShowMessageBox("Saving friend list \n please wait...");
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseQuery query = new ParseQuery("FriendsList");
                          query.whereEqualTo("UserID", facebookUserId);
                          ParseObject user = null;
                          
                          try
                          {
                              user = query.getFirst();
                          }
                          catch(ParseException e)
                          {
                              user = null;
                          }
                          
                          if(user == null)
                          {
                              user = new ParseObject("FriendsList");
                              user.put("UserID", facebookUserId);
                          }                      

                          MrBingoBallGame game = GetGame();
                          if(game != null)
                          {
                              user.put("GameFriends", game.friendsHolder.szGameFriendsList);
                              try
                              {
                                  user.save();
                                  if(game != null)
                                  {
                                      game.ShowMessageBox("Your friend list was successfully updated");
                                      game.bAcceptingFriendInvite = false;
                                  }
                              }
                              catch(ParseException e)
                              {
                                  if(game != null)
                                  {
                                      game.ShowMessageBox("Error at saving your friend list");
                                      game.bAcceptingFriendInvite = false;
                                  }
                              }
                          }
                      }
                  }).start();              
                  break;
              }
                  
              case PARSE_ADD_CURRPLY_TO_OTHER_FRIEND_LIST:
              {
                  playerToEditID = msg.getData().getString("accID");
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          String friendList = "";
                          
                          ParseQuery query = new ParseQuery("FriendsList");
                          query.whereEqualTo("UserID", playerToEditID);
                          ParseObject user;
                          
                          try
                          {
                              user = query.getFirst();
                              friendList = user.getString("GameFriends");
                          }
                          catch(ParseException e)
                          {
                              user = null;
                          }
                          
                          if(user == null)
                          {
                              user = new ParseObject("FriendsList");
                              user.put("UserID", playerToEditID);
                          }
                          
                          MrBingoBallGame game = GetGame();
                          if(game == null)
                              return;
                          
                          // the list holds "id,name," pairs
                          int matchCount = 0;
                          int len = friendList.length();
                          for(int i = 0; i < len; i++)
                          {
                              if(friendList.charAt(i) == ',')
                                  matchCount++;
                          }  
                          
                          int friendsCount = matchCount / 2;
                          
                          if(friendsCount < game.friendsHolder.maxGameFriendsNo)
                          {
                              int idx = friendList.indexOf(facebookUserId + ",");
                              if(idx < 0)
                              {
                                  friendList = friendList + facebookUserId + "," + facebookUserName + ",";
                                  user.put("GameFriends", friendList);
                                  try
                                  {
                                      user.save();
                                  }
                                  catch(ParseException e)
                                  {
                                  }
                              }                          
                          }                      
                      }
                  }).start();              
                  break;
              }
                      
              case PARSE_SAVE_CREDIT_IN_THE_CLOUD:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseUser currUser = ParseUser.getCurrentUser();
                          
                          if(currUser != null)
                          {
                              MrBingoBallGame game = GetGame();
                              if(game != null)
                              {
                                  int tryNo = 0;
                                  while(bUsingCurrParsePlayer && tryNo < 100)
                                  {
                                      try
                                      {
                                          Thread.sleep(150);
                                      }
                                      catch(Exception ex)
                                      {
                                      }
                                      tryNo++;
                                  }
                                  
                                  if(bUsingCurrParsePlayer)
                                  {
                                      return;
                                  }
                                  
                                  bUsingCurrParsePlayer = true;
                                  game.bLiveCreditUpdateInProgress = true;
                                  
                                  Log.i(APP_LOG_TAG, "Live update for player data");  
                                  
                                  currUser.put("PlayerCoins", game.playerCoins);
                                  currUser.put("PlayerGems", game.playerGems);
                                  currUser.put("PlayerLevel", game.playerLevel);
                                  currUser.put("PlayerXP", game.playerXP); 
                                  
                                  game.creditTimeStamp++;                     
                                  currUser.put("CreditTimeStamp", game.creditTimeStamp);
                                  
                                  currUser.saveInBackground(new SaveCallback()
                                  {
                                      public void done(ParseException ex)
                                      {
                                          bUsingCurrParsePlayer = false;
                                          
                                          MrBingoBallGame game = GetGame();
                                          if(game != null)
                                          {
                                              if(ex == null)
                                              {
                                                  game.bLiveCreditUpdateInProgress = false;
                                                  Log.i(APP_LOG_TAG, "Player data updated (timestamp = " + game.creditTimeStamp + ")");
                                              }
                                              else
                                              {
                                                  game.ShowMessageBox("Synchronization error: cannot update credit on the server");
                                              }
                                          }
                                      }
                                  });
                              }
                          }
                      }                  
                  }).start();
                  
                  break;
              }
              
              case PARSE_GET_CREDIT_FROM_THE_SERVER:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseUser currUser = ParseUser.getCurrentUser();
                          
                          if(currUser != null)
                          {
                              {
                                  currUser.refreshInBackground(new RefreshCallback()
                                  {
                                      public void done(ParseObject object, ParseException e) 
                                      {
                                          if(e == null)
                                          {
                                              MrBingoBallGame game = GetGame();
                                              if(game != null)
                                              {
                                                  game.playerCoins = object.getInt("PlayerCoins");
                                                  game.playerGems = object.getInt("PlayerGems");
                                                  
                                                  bUsingCurrParsePlayer = false;
                                              }
                                              else
                                                  bUsingCurrParsePlayer = false;
                                          }
                                          else
                                          {
                                              bUsingCurrParsePlayer = false;
                                          }
                                      }                          
                                  });
                              }
                          }
                      }                  
                  }).start();
                  
                  break;
              }                 
                  
              case PARSE_GET_GAME_SESSION:
              {
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          ParseUser currUser = ParseUser.getCurrentUser();
                          
                          if(currUser != null)
                          {                         
                              while(bUsingCurrParsePlayer)
                              {
                                  try
                                  {
                                      Thread.sleep(100);
                                  }
                                  catch(Exception ex)
                                  {
                                  }
                              }                      
                              
                              bUsingCurrParsePlayer = true;
                              
                              currUser.refreshInBackground(new RefreshCallback()
                              {
                                  public void done(ParseObject object, ParseException e) 
                                  {
                                      if(e == null)
                                      {
                                          MrBingoBallGame game = GetGame();
                                          if(game != null)
                                          {
                                              game.serverGameSession = object.getInt("GameSession");
                                              game.AnalyzeGameSession();
                                              
                                              Log.i(APP_LOG_TAG, "Game session checked");
                                              bUsingCurrParsePlayer = false;
                                          }
                                          else
                                              bUsingCurrParsePlayer = false;
                                      }
                                      else
                                      {
                                          bUsingCurrParsePlayer = false;
                                      }
                                  }                          
                              });
                          }
                      }                  
                  }).start();
                  
                  break;
              }             
                  
              case TELL_FRIENDS_ABOUT_THE_GAME:
              {
                  MrBingoBallGame ggame = GetGame();
                  
                  FriendsHolder frHolder = ggame.friendsHolder;
                  BingoFriend friend;
                  Bundle parameters;
                  
                  for(int i = 0; i < frHolder.friendsNo; i++)
                  {
                      friend = frHolder.friends.get(i);
                      if(friend.bSelected)
                      {                 
                          Log.i(APP_LOG_TAG, "Posting on " + friend.friendName + "'s wall");
                          
                          facebookSession = ParseFacebookUtils.getSession();
                          
                          parameters = new Bundle();
                          parameters.putString("message", "Hello !");
                          
                          Request postWallRequest = new Request(facebookSession, 
                                  friend.friendID + "/feed", parameters, HttpMethod.POST, new PostOnFriendWallListener());
                          
                          RequestAsyncTask postWallTask = new RequestAsyncTask(postWallRequest);
                          postWallTask.execute();
                          
                          try
                          {
                              Thread.sleep(100);
                          }
                          catch(Exception ex)
                          {                             
                          }
                      }
                  }  
                  
                  ggame.tellFriendsPanel.bSendingMessages = false;
                  break;
              }  
              
              case IAP_PURCHASE_ITEM:
              {
                  iap_itemSkuID = msg.getData().getString("itemID");
                  iap_requestCode = msg.getData().getInt("requestCode");
                  iap_devPayload = msg.getData().getString("devPayload");
                  
                  if(iapService == null)
                  {
                      MrBingoBallGame game = GetGame();
                      if(game != null)
                          game.ShowMessageBox("Sorry, In-App Purchase not available. Close the game and try again");
                      break;
                  }
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          try
                          {
                              Bundle buyIntentBundle = iapService.getBuyIntent(3, getPackageName(), iap_itemSkuID, "inapp", iap_devPayload);
                              int response = getResponseCodeFromBundle(buyIntentBundle);
                              if(response == 0)
                              {
                                  PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT");
                                  Log.i(APP_LOG_TAG, "Launching buy intent for " + iap_itemSkuID + ". Request code: " + iap_requestCode);
                                  currActivity.startIntentSenderForResult(pendingIntent.getIntentSender(), iap_requestCode, new Intent(), 0, 0, 0);
                              }
                              else if(response == 7)
                              {
                                  // item already owned
                                  MrBingoBallGame game = GetGame();
                                  if(game != null)
                                      game.ShowMessageBox("You already own this item");
                              }
                          }
                          catch(IntentSender.SendIntentException | RemoteException e)
                          {
                          }
                      }
                  }).start();
                  break;
              }
              
              case IAP_CONSUME_ITEM:
              {
                  iap_purchaseToken = msg.getData().getString("purchaseToken");
                  iap_itemSkuID = msg.getData().getString("itemSku");
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          try
                          {
                              int response = iapService.consumePurchase(3, getPackageName(), iap_purchaseToken);
                              if(response == 0)
                                  Log.i(APP_LOG_TAG, "Successfully consumed sku: " + iap_itemSkuID);
                              else
                                  Log.i(APP_LOG_TAG, "Error consuming sku " + iap_itemSkuID + ". " + getResponseDesc(response));
                          }
                          catch(Exception ex)
                          {
                              Log.i(APP_LOG_TAG, "Exception at consuming item " + iap_itemSkuID + ": " + ex.toString());
                          }
                      }
                  }).start();
                  break;
              }
                  
              case FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_GAMESHARE:
                  Log.i(APP_LOG_TAG, "Requesting publish permissions");
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  
                  List<String> loginPermissions2 = Arrays.asList(publishPermissions);
                  Session.NewPermissionsRequest newPermissionsRequest2 = new Session.NewPermissionsRequest(currActivity, loginPermissions2);                    
                  newPermissionsRequest2.setRequestCode(facebookRequestPublishPermissionsForGameShare_requestCode);
                  
                  if(facebookSession != null)
                  {
                      if(facebookSession.isOpened())
                          facebookSession.requestNewPublishPermissions(newPermissionsRequest2);
                  }
                  break;
                  
              case FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_SUBMITSCORE:
                  Log.i(APP_LOG_TAG, "Requesting publish permissions");
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  
                  List<String> loginPermissions3 = Arrays.asList(publishPermissions);
                  Session.NewPermissionsRequest newPermissionsRequest3 = new Session.NewPermissionsRequest(currActivity, loginPermissions3);                    
                  newPermissionsRequest3.setRequestCode(facebookRequestPublishPermissionsForSubmitScore_requestCode);
                  
                  if(facebookSession != null)
                  {
                      if(facebookSession.isOpened())
                          facebookSession.requestNewPublishPermissions(newPermissionsRequest3);
                  }
                  break;
                  
              case POST_MESSAGE_ON_PERSONAL_WALL:
              {
                  Log.i(APP_LOG_TAG, "Posting messasge on personal wall");
                  
                  Bundle postParams = new Bundle();
                  postParams.putString("name", "Mr. Bingo Ball");
                  postParams.putString("message", "Try Mr. Bingo Ball now - the new exciting way of playing bingo!");
                  postParams.putString("caption", "");
                  postParams.putString("description", "");
                  postParams.putString("link", "https://www.facebook.com/MrBingoBall");
                  postParams.putString("picture", 
                          "https://fbcdn-profile-a.akamaihd.net/hprofile-ak-snc6/c35.35.442.442/s160x160/205764_124688677703124_102129607_n.png");
                  
                  Request.Callback publishcallback = new Request.Callback() 
                  {
                      public void onCompleted(Response response) 
                      {
                          MrBingoBallGame game = GetGame();
                          if(response != null)
                          {
                              FacebookRequestError error = response.getError();
                              if(error != null)
                              {
                                  Log.i(APP_LOG_TAG, "ERROR: " + error.getErrorMessage());
                                  if(game != null)
                                      game.ShowMessageBox("An error occured, please try again later");
                                  
                              }
                              else
                              {
                                  Log.i(APP_LOG_TAG, "No error");
                                  if(game != null)
                                      game.GameShareSucceeded();
                              }
                          }
                          else
                          {
                            if(game != null)
                                game.ShowMessageBox("An error occured, please try again later");                  
                          }                  
                      }      
                  };
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  Request request = new Request(facebookSession, "me/feed", postParams, HttpMethod.POST, publishcallback);
                  RequestAsyncTask publishtask = new RequestAsyncTask(request);
                  publishtask.execute();              
                  break;
              }
                  
              case OPEN_FACEBOOK_PAGE:
              {   
                  Intent intent = null;
                  try
                  {
                      // use the Facebook app when it is installed
                      getPackageManager().getPackageInfo("com.facebook.katana", 0);
                      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/121261904712468"));
                  }              
                  catch(Exception ex)
                  {
                      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/MrBingoBall"));
                  }
                  
                  if(intent != null)
                    startActivity(intent);              
                  break;
              }
              
              case OPEN_URL:
              {
                  String szURL = msg.getData().getString("URL");
                  Intent openURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(szURL));
                  startActivity(openURLIntent);
                  break;
              }
                  
              case OPEN_SEARCH_NAME_DIALOG:
              {
                  AlertDialog.Builder builder = new AlertDialog.Builder(currActivity);
                  final LayoutInflater inflater = currActivity.getLayoutInflater();              
                  final View searchNameView = inflater.inflate(R.layout.search_name, null);
                  builder.setView(searchNameView)
                         .setTitle(R.string.app_name)
                         .setIcon(R.drawable.ic_launcher)
                         .setPositiveButton("OK", new DialogInterface.OnClickListener() 
                         {
                             public void onClick(DialogInterface dialog, int id) 
                             {
                                 MrBingoBallGame game = GetGame();
                                 if(game != null)
                                 {
                                     EditText edit = (EditText) searchNameView.findViewById(R.id.editname);
                                     if(edit != null)
                                     {
                                         String sz;
                                         Editable ed = edit.getText();
                                         if(ed != null)
                                         {
                                             // capitalize the first letter of every word
                                             sz = ed.toString();
                                             String newName = "";                                        
                                             int size = sz.length();
                                             if(size > 0)
                                                 newName += ("" + sz.charAt(0)).toUpperCase();
                                             
                                             for(int i = 1; i < size; i++)
                                             {
                                                 int idx = i - 1;
                                                 if(idx >= 0)
                                                 {
                                                     if(sz.charAt(idx) == ' ')
                                                         newName += ("" + sz.charAt(i)).toUpperCase();
                                                     else
                                                         newName += sz.charAt(i);
                                                 }

                                             }
                                             
                                             game.searchUserPanel.szSearchName = newName;
                                             Log.d(APP_LOG_TAG, "Name to search:" + newName);
                                             SearchParseUsers();
                                         }
                                     }
                                 }  
                                 dialog.dismiss();
                             }
                         })
                         .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                         {
                             public void onClick(DialogInterface dialog, int id)
                             {
                                 dialog.dismiss();
                             }
                         });
                  AlertDialog newDialog = builder.create();
                  if(newDialog != null)
                      newDialog.show();
                  
                  break;
              }
                  
              case PARSE_SEARCH_USER:
              {
                  final MrBingoBallGame game = GetGame();
                  if(game != null)
                  {
                      String szName = game.searchUserPanel.szSearchName;
                      if(game != null)
                          game.searchUserPanel.ClearList();
                      game.searchUserPanel.szSearchName = szName;
                      
                      if(szName.length() == 0)
                      {
                          if(game != null)
                              game.ShowMessageBox("Please enter a valid name");
                          break;
                      }
                      
                      if(szName.length() < 4)
                      {
                          if(game != null)
                              game.ShowMessageBox("Please enter at least 4 letters");
                          break;
                      }
                      
                      
                      new Thread( new Runnable()
                      {
                          public void run()
                          {
                              MrBingoBallGame game = GetGame();      
                              
                              if(game != null)
                              {
                                  game.searchUserPanel.bSearching = true; 
                                  
                                  ParseQuery query = ParseUser.getQuery();
                                  query.whereStartsWith("facebookUserName", game.searchUserPanel.szSearchName);
                                  query.setLimit(100);                                 
                                  query.findInBackground(new FindCallback() 
                                  {
                                      public void done(List<ParseObject> objects, ParseException e) 
                                      { 
                                          MrBingoBallGame game = GetGame();
                                          if(game != null)
                                          {
                                              if((e == null) && (objects != null))
                                              {
                                                  int count = objects.size();
                                                  if(count > 0)
                                                  {
                                                      if(game != null)
                                                          game.searchUserPanel.ClearList();
                                                  }
                                                  
                                                  Log.d(APP_LOG_TAG, "Search ended: " + count + " results");
                                                  
                                                  ParseUser usr;
                                                  String szName;
                                                  String szFBID;
                                                  
                                                  for(int i = 0; i < count; i++)
                                                  {
                                                      usr = (ParseUser) objects.get(i);
                                                      
                                                      szName = usr.getString("facebookUserName");
                                                      szFBID = usr.getString("facebookUserID");
                                                      
                                                      if(game != null)
                                                            game.searchUserPanel.AddNewFriend(szFBID, szName);
                                                  }    
                                              }
                                              
                                              if(game != null)
                                                  game.searchUserPanel.bSearching = false;
                                          }
                                      }
                                  });
                              }
                          }
                      }).start();
                  }
                  
                  break;
              }
              
              case AMAZON_IAP_PURCHASE_ITEM:
              {
                  iap_itemSkuID = msg.getData().getString("itemID");
                  Log.i(APP_LOG_TAG, "Starting Amazon purchase: " + iap_itemSkuID);
                  
                  new Thread( new Runnable()
                  {
                      public void run()
                      {
                          PurchasingManager.initiatePurchaseRequest(iap_itemSkuID);
                      }
                  }).start();
                  
                  break;
              }
                  
              case AMAZON_IAP_GETITEMPRICES:
              {
                  Set<String> amazonProductsSKU = new HashSet<>();
                  
                  amazonProductsSKU.add("mrbb_coinpack_10");   
                  
                  amazon_iap_requestID = PurchasingManager.initiateItemDataRequest(amazonProductsSKU);
                  
                  Log.i(APP_LOG_TAG, "Starting Amazon data request: id=" + amazon_iap_requestID);
                  break;
              }              
                  
              case TAPJOY_SHOW_OFFERWALL:
              {
                  TapjoyConnect tapjoyConnect = TapjoyConnect.getTapjoyConnectInstance();
                  tapjoyConnect.showOffers();
                  break;
              }  
              
              case TAPJOY_SPEND_POINTS:
              {
                  int pointsAmount = msg.getData().getInt("spendPoints");
                  if(pointsAmount > 0)
                  {
                      MrBingoBallGame game = GetGame();
                      if(game != null)
                          game.ShowMessageBox("Getting free gems..");
                      
                      Log.i(APP_LOG_TAG, "Spending " + pointsAmount + " TapJoy points");   
                      tapjoyLastSpendPointsAmount = pointsAmount;
                      TapjoyConnect.getTapjoyConnectInstance().spendTapPoints(pointsAmount, (TapjoySpendPointsNotifier) currActivity);                                 
                  }
                  
                  break;              
              }
                  
              case TAPJOY_CHECK_POINTS:
              {
                  TapjoyConnect.getTapjoyConnectInstance().getTapPoints((TapjoyNotifier) currActivity);              
                  break;              
              }
                  
              case SHOW_AD:
              {
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                  {
                      if(game.canvasHeight < 400)
                          break;
                      
                      if(game.bCanShowMFortuneBannerUK)
                      {
                          game.bMFortuneBannerDisplayed = true;
                          break;
                      }
                      
                      mAdMobAd = (AdView)findViewById(R.id.adMobView);
                      if(mAdMobAd != null)
                          mAdMobAd.setVisibility(View.VISIBLE);
                  }
                  
                  break;
              }
                  
              case HIDE_AD:
              {
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                      game.bMFortuneBannerDisplayed = false;
                  
                  mAdMobAd = (AdView)findViewById(R.id.adMobView);
                  if(mAdMobAd != null)
                      mAdMobAd.setVisibility(View.GONE);
                  
                  break;
              }
                  
              case GET_FACEBOOK_FRIENDS_LIST:
              {
                  Request req2 = new Request(
                    facebookSession, 
                    "me/friends", 
                    null, 
                    HttpMethod.GET, 
                    new FriendListRequestListener2()
                  );               

                  RequestAsyncTask task2 = new RequestAsyncTask(req2);
                  task2.execute();                  
                  break;
              }
                  
              case GET_FACEBOOK_FRIENDS_LIST_PAGE:
              {
                  String params = msg.getData().getString("params");
                  
                  Request req2 = new Request(
                          facebookSession, 
                          "me/friends" + params, 
                          null, 
                          HttpMethod.GET, 
                          new FriendListRequestListener2()
                        );               

                  RequestAsyncTask task2 = new RequestAsyncTask(req2);
                  task2.execute();                  
                  break;              
              }    
                  
              case REMOVE_OLD_VERSION_APP:
              {
                  AlertDialog.Builder removeappbuilder = new AlertDialog.Builder(currActivity);                          
                  removeappbuilder.setTitle("Mr. Bingo Ball")
                                  .setMessage("Due to a technical error we had to republish our game on Google Play. " +
                                              "Please uninstall the old version to enjoy the future game updates. " +
                                              "Thank you.")
                                  .setIcon(R.drawable.ic_launcher)
                                  .setPositiveButton("Proceed", new DialogInterface.OnClickListener() 
                                  {
                                      public void onClick(DialogInterface dialog, int which) 
                                      {
                                          Uri packageURI = Uri.parse("package:com.prirotec.mrbingoballgame");
                                          Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                                          startActivity(uninstallIntent);
                                      }
                                  });
                  removeappbuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() 
                  {
                      @Override
                      public void onClick(DialogInterface dialog, int which) 
                      {
                          dialog.dismiss();
                      }
                  });
                  removeappbuilder.create().show();              
                  break;
              } 
              
              default:
                  break;
            } 
            }
        };
    }
}
