/*
 * Hosts the game's drawing view and links the game to its online services: Parse cloud storage and
 * push, Facebook Graph requests, Google Play and Amazon billing, Tapjoy points and banner ads.
 * Each public request method wraps a byte code and a Bundle in a Message and posts it to
 * gameMsgHandler, whose switch starts the work, usually on a new thread or a Parse background
 * call. Callbacks write results back into the MrBingoBallGame returned by GetGame and chain
 * further requests: game settings, then level settings, then player sync, then cloud save, then
 * gift check. The static flag bUsingCurrParsePlayer serializes edits to the current Parse user.
 */
package com.prirotec.misterbingoball;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import com.amazon.inapp.purchasing.BasePurchasingObserver;
import com.amazon.inapp.purchasing.GetUserIdResponse;
import com.amazon.inapp.purchasing.ItemDataResponse;
import com.amazon.inapp.purchasing.PurchaseResponse;
import com.amazon.inapp.purchasing.PurchasingManager;
import com.amazon.inapp.purchasing.Receipt;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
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
import com.parse.PushService;
import com.parse.RefreshCallback;
import com.parse.SaveCallback;
import com.parse.SendCallback;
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
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrBingoBallActivity
    extends Activity
    implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier
{
    /**
     * Points at the running activity only between onResume and onPause. onPause sets it back to
     * null, so anything reading it sees null while the activity is paused or stopped.
     */
    public static MrBingoBallActivity mThis = null;
    /**
     * Shared busy flag for the current ParseUser. Each task that edits or refreshes that user
     * waits while it is true, sleeping 100 or 150 ms per try, then sets it and clears it in its
     * final callback. SavePlayerToCloudTask, the sync, the bonus checks and claims, the live
     * credit save and the session check all take part. onCreate resets it to false.
     */
    public static boolean bUsingCurrParsePlayer = false;

// ---------------------------------------------------------------------------------------
// JAVA only MACROS START
    public final byte INIT_GAME = 1;
    public final byte EXIT_GAME = 2;
    public final byte SUBMIT_FACEBOOK_SCORE = 3;                    // submit the score to facebook
    public final byte GET_FACEBOOK_SCORES_LIST = 4;                 // gets the scores from a certain offset with a certain limit
    public final byte GET_PAGE_NEWS_FEED = 6;                       // gets the publishing page news feed
    public final byte GET_FACEBOOK_PROFILE_PICTURE = 7;
    public final byte PARSE_LOGIN_TO_FACEBOOK = 8;
    public final byte PARSE_SAVE_PLAYER_TO_CLOUD = 9;
    public final byte PARSE_READ_GAME_SETTINGS = 10;
    public final byte PARSE_SEND_GEM = 11;                          // send a GEM to a user
    public final byte PARSE_SET_CURRPLAYER_FACEBOOK_ID = 12;                // set the current player facebook ID
    public final byte PARSE_CLAIM_GEM_GIFTS = 13;                    // claim the pending gift for the current player
    public final byte PARSE_CHECK_PENDING_GEMS = 14;
    public final byte PARSE_SYNC_PLAYER_WITH_SERVER = 15;           // sync the current player info with the server
    public final byte PARSE_CLAIM_DAILY_BONUS = 16;
    public final byte PARSE_GET_GLOBAL_SCORES = 17;                    // get global score table
    public final byte PARSE_READ_LEVELS_SETTINGS = 18;
    public final byte PARSE_CHECK_UNPROCESSED_GIFTS = 19;             // check unprocessed gems to this user
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS = 20;     // request publish permissions for facebook
    public final byte PARSE_CHECK_PLAYER_LEVEL_POS = 21;             // check the player level pos in the world chart
    public final byte PARSE_CHECK_PLAYER_TIME_POS = 22;             // check the player time pos in the world chart
    public final byte PARSE_SEARCH_USER = 23;
    public final byte PARSE_SUBMIT_NEW_TIME_SCORE = 24;   // checks a submitted new time score, and saves it if need to
    public final byte PARSE_UTIL_SUBSCRIBE_ALL = 25;         // subscribes to all player's channels
    public final byte PARSE_CHECK_DAILY_BONUS = 26;
    public final byte PARSE_CLAIM_SHARE_GAME_BONUS = 27;
    public final byte PARSE_CHECK_SHARE_GAME_BONUS = 28;
    public final byte PARSE_CHECK_PENDING_FRIEND_INVITES = 29;
    public final byte PARSE_ACCEPT_FRIEND_INVITE = 31;
    public final byte PARSE_REJECT_FRIEND_INVITE = 32;
    public final byte PARSE_CANCEL_FRIEND_INVITE = 33;
    public final byte PARSE_SEND_FRIEND_INVITE = 34;
    public final byte PARSE_GET_GAME_FRIENDS_LIST = 35;                //  gets the game friend list for this player
    public final byte PARSE_SAVE_GAME_FRIENDS_LIST = 36;             //  saves the game friend list for this player
    public final byte PARSE_SEND_PUSH = 37;                         //  sends a push notification to the channel (this player's ID)
    public final byte PARSE_SEND_PUSH_TEST = 38;                         //  sends a push notification to the channel (this player's ID)
    public final byte PARSE_ADD_CURRPLY_TO_OTHER_FRIEND_LIST = 39;          //  adds the current player to target parsePlayer friend list

    /**
     * Credit and session codes. Their cases run on worker threads that share the
     * bUsingCurrParsePlayer wait with the player sync and the cloud save.
     */
    public final byte PARSE_SAVE_CREDIT_IN_THE_CLOUD = 40;                  // saves a credit amount to this user's CLOUD
    public final byte PARSE_GET_CREDIT_FROM_THE_SERVER = 41;                // gets the credit from the server
    public final byte PARSE_GET_GAME_SESSION = 42;                            // gets the game session ID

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

    public final byte GET_FACEBOOK_FRIENDS_LIST = 90;                //  gets the facebook friend list
    public final byte GET_FACEBOOK_FRIENDS_LIST_PAGE = 91;           //  gets a page from the facebook friend list
    public final byte REMOVE_OLD_VERSION_APP = 95;                   //  removes any old version of the app from this device
    public final byte OPEN_URL = 96;
    public final byte TEST_FACEBOOK_REQUEST = 0;

// JAVA only MACROS END
// ---------------------------------------------------------------------------------------



    public String APP_LOG_TAG = "mrbingoball";

    /**
     * Selects the billing path for the whole run. When false, onCreate binds the Google Play
     * billing service and onDestroy unbinds it. When true, onStart registers an AmazonIAPObserver
     * instead and the Play service is never bound.
     */
    public boolean bUseAmazonIAP = false;

    /**
     * Holds 1 until the INIT_GAME case replaces it with Build.VERSION.SDK_INT. Values of 11 or
     * more switch the ad view to a software layer.
     */
    public int androidSDKversion = 1;  // default is API Level 1 (i.e. Android 1.0)

    /**
     * Set to this activity in onCreate. It is the Context for dialogs and Facebook permission
     * requests and the activity that launches the purchase intent. It is also cast to the Tapjoy
     * notifier interfaces for spend and balance replies.
     */
    Activity currActivity = null;

    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String API_KEY = "";

    /**
     * Permissions asked for by the three publish-permission requests. After each reply,
     * onActivityResult treats the request as granted only when every entry here appears in the
     * session's permission list, checked with isSubsetOf.
     */
    String[] publishPermissions;

    public static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
    public static final String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";


    // time formats in Java
    final public static long SECOND_MILLIS = 1000;
    final public static long MINUTE_MILLIS = SECOND_MILLIS * 60;
    final public static long HOUR_MILLIS = MINUTE_MILLIS * 60;
    final public static long DAY_MILLIS = HOUR_MILLIS * 24;

/*
    in-app billing return codes
 */
    final public static int BILLING_RESPONSE_RESULT_OK = 0;
    final public static int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    final public static int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    final public static int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    final public static int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    final public static int BILLING_RESPONSE_RESULT_ERROR = 6;
    final public static int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    final public static int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    /**
     * Helper error codes lie at this base or below. getResponseDesc indexes its helper table with
     * -1000 - code, so -1005 reads entry 5.
     */
    final public static int IABHELPER_ERROR_BASE = -1000;


    /**
     * Push kinds passed to SendPushMessage. The PARSE_SEND_PUSH case picks the intent action and
     * alert text for gift, friend request and friend accept. A kind without a case there sends
     * both as empty strings.
     */
    final public static byte PUSHTYPE_GIFT = 1;
    final public static byte PUSHTYPE_FRIEND_REQUEST = 2;
    final public static byte PUSHTYPE_FRIEND_ACCEPT = 3;
    final public static byte PUSHTYPE_FRIEND_DENY = 4;


/* ---------------------------------------------------------------------------------------
// after the player save to server, and you need to do the following:
*/
    final public static byte AFTERPLAYERSAVE_CHECK_GIFTS = 1;               // check the gifts for this player
    final public static byte AFTERPLAYERSAVE_CONFIRM_LOGIN = 2;              // merge the player with the current fb player, send it to the server with the listener self destruct, and set the current player id


    public int playerNewScoreTime = 0;         // player new time for his score - set it before submitting it to the server
    /**
     * Kept in a field so the PARSE_SEND_GEM thread and its save callback, which run after
     * handleMessage returns, can read the amount. It is subtracted from the gems only after the
     * gift row is saved.
     */
    public int sendGiftAmount = 0;         // amount to send when sending a gift

    // friend / invite targets for the pending server requests
    String friendToRejectObjID = "";
    String friendToRejectID = "";
    String friendToRejectName = "";
    String friendToAddID = "";
    String friendToAddObjID = "";
    String friendToAddName = "";
    String playerToEditID = "";
    String friendInviteID = "";
    String friendInviteName = "";
    /**
     * Receiver of the gem gift in progress. The same id becomes the push channel user_<id> for the
     * gift notice.
     */
    String targetFacebookID = "";
    /**
     * Facebook id and name of the logged-in player, filled by MeRequestListener. Gift, invite and
     * friend-list queries all key on the id, and the push channel is user_<id>. The name appears
     * in push texts and new invites. Both stay empty strings until that listener runs.
     */
    String facebookUserId = "";
    String facebookUserName = "";

    /**
     * Server time copied from the current user's updatedAt after a save. The sync and the bonus
     * checks measure elapsed time from it. The bonus claims store it as the new last-claim date,
     * so a claim relies on a check or sync having set it.
     */
    public Date nowDate = null;

    /**
     * Sent as the id field in every payload built by the push cases.
     */
    public int gemPushNotificationID = 27151417;                                  // INTEGER value for the push notification ID

    /**
     * onActivityResult compares the incoming request code with these fields to tell apart the
     * Parse Facebook login and the three publish-permission requests. The constructor sets them to
     * distinct values, and they must also differ from iap_requestCode.
     */
    int parseLogin_requestCode;                         // a request code
    int facebookRequestPublishPermissions_requestCode;                         // a request code
    int facebookRequestPublishPermissionsForGameShare_requestCode;                         // a request code
    int facebookRequestPublishPermissionsForSubmitScore_requestCode;                         // a request code

    /**
     * Set to true just before the player sync is posted, once the level settings have been read.
     */
    public boolean bSyncPlayerWithServer;
    /**
     * True after a Facebook login that created a new Parse user. SavePlayerToCloudTask then adds
     * the first-login bonus, stores new-player defaults and posts the level to Facebook.
     * MeRequestListener routes the login through that save, and the save callback sets the flag
     * back to false.
     */
    public boolean bRegisteredAsNewPlayer;
    /**
     * Set while GetGlobalScoresTask fills the global charts; they decide which separate position
     * counts run afterwards. Both are reset to false at the start of each level-chart reply.
     */
    public boolean bLocalPlayerIsInGlobalLevelChart = false;
    public boolean bLocalPlayerIsInGlobalTimeChart;


    /**
     * Pool of reusable InputObject instances for touch and key events. The input handlers take()
     * one per event. take() blocks while the pool is empty, which stalls the calling UI thread
     * until an object is added back.
     */
    public ArrayBlockingQueue<InputObject> inputObjectPool;

    /**
     * Capacity and initial fill of the pool. The constructor sets it to 100 before onCreate calls
     * createInputObjectPool, so changing it there changes both.
     */
    public int INPUT_QUEUE_SIZE;

    /**
     * Number of profile-picture downloads in flight. GetProfilePicture refuses new requests at 3.
     * Each download thread decrements it when it finishes, clamping at 0.
     */
    public int profilePicturesReqested;
    /**
     * versionName of the installed package, read in onCreate. It stays empty if the lookup throws.
     */
    public String szVersion;

    /**
     * Points passed in the latest spend request. getSpendPointsResponse adds this many gems, one
     * per point, and getSpendPointsResponseFailed resets it to 0.
     */
    public int tapjoyLastSpendPointsAmount;

    /**
     * Game view from the layout. GetGame and the input handlers read its theGame field, which can
     * be null until the view creates the game.
     */
    DrawView theView;

    /**
     * Screen size in pixels from the display metrics. onCreate sets them before posting INIT_GAME,
     * whose case passes them to DrawView.Init.
     */
    int width;
    int height;

    Handler facebookHandler;
    Handler handler;
    /**
     * Receives every request code. It is created in the constructor, so it is bound to the looper
     * of the thread that constructs the activity.
     */
    private Handler gameMsgHandler;

    /**
     * Parse-linked Facebook session. Most Graph cases re-read it from ParseFacebookUtils first.
     * The friend-list cases use whatever value it last held.
     */
    Session facebookSession = null;
    ProgressDialog progressDlg;


    /**
     * Billing service proxy, non-null only between onServiceConnected and onServiceDisconnected.
     * Purchase, consume, owned-items and price queries all call through it.
     */
    IInAppBillingService iapService;
    ServiceConnection mServiceConn;

    // in-app purchase request state
    String iap_itemSkuID;
    /**
     * Set by IAP_PURCHASE_ITEM. onActivityResult sends a result to the purchase branch when its
     * request code equals iap_requestCode, and credits it only when the returned developerPayload
     * equals iap_devPayload. The Amazon path reuses iap_itemSkuID to check the receipt SKU.
     */
    int iap_requestCode;
    String iap_devPayload;
    String iap_purchaseToken;

    /**
     * User id from the Amazon SDK, set by onGetUserIdResponse. A successful Amazon purchase is
     * credited only when the response's user id equals it.
     */
    String amazonUserID;
    /**
     * Id returned by the Amazon item data request; it is only logged.
     */
    String amazon_iap_requestID;


    /**
     * Next step for SavePlayerToCloudTask's save callback: one of the AFTERPLAYERSAVE codes, or 0
     * from the constructor, which does nothing. The save also reads it to decide whether to write
     * the game session.
     */
    public byte stepAfterPlayerSave;

    AdCallbackListener.MraidCallbackListener adlistener;
    
    /**
     * Sets the defaults and builds three callback objects: the ad listener, the billing service
     * connection and gameMsgHandler. Because the handler is created here, handleMessage runs on
     * the thread that constructs the activity, which is the main thread for an activity created by
     * Android.
     */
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
        
        // Fixed, distinct request codes. onActivityResult matches them in this order: login, game
        // share, score submit, plain publish permission, then purchase.
        parseLogin_requestCode = 98721345;
        
        facebookRequestPublishPermissions_requestCode = 292816156;
        
        facebookRequestPublishPermissionsForGameShare_requestCode = 397204726;
        facebookRequestPublishPermissionsForSubmitScore_requestCode = 726723483;    
        
        // Connection for the billing bind in onCreate. onServiceConnected wraps the binder in the
        // billing interface. After onServiceDisconnected the field is null, and IAP_PURCHASE_ITEM
        // then shows an error instead of starting a purchase.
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
            // Handler-level fields. INIT_GAME, SHOW_AD and HIDE_AD each look the ad view up by id
            // into mAdMobAd before using it.
            AdView mAdMobAd = null;
            com.kwmafnew.dlyuwmzu157061.AdView airPushAd = null;
            
            // Dispatches on msg.what. Cases that touch views or show dialogs act directly on the
            // handler's thread. Cases that wait on bUsingCurrParsePlayer or call blocking Parse
            // methods such as find(), getFirst() or save() start a new Thread first. Results come
            // back through Parse and Facebook callbacks that write into the game from GetGame.
            // Codes without a case reach default and are dropped.
            public void handleMessage(Message msg)
            {
                switch(msg.what)
                {
                  // Posted from onCreate after setContentView, so the view exists when this runs.
                  // It sizes the view and gives it a link back to this activity.
                  case INIT_GAME:
                    theView = (DrawView) findViewById(R.id.MainView);
                    theView.Init(width, height);            
                    theView.parentActivity = (MrBingoBallActivity) currActivity;
                    
                    // Read here rather than in the field's initializer, so the field holds 1 until
                    // this message is handled.
                    androidSDKversion = android.os.Build.VERSION.SDK_INT;
                    Log.i(APP_LOG_TAG, "Android API version=" + androidSDKversion);   
                    
                    mAdMobAd = (AdView)findViewById(R.id.adMobView);
                    // View.setLayerType exists only from API 11, hence the guard.
                    if(androidSDKversion >= 11)
                        mAdMobAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    break;
                    
                  // The view is cleaned up before finish() ends the activity.
                  case EXIT_GAME:
                     theView = (DrawView) findViewById(R.id.MainView);
                     theView.Cleanup();
                    
                     finish();
                     break;
                     
                  // Posts the score as a string to me/scores with the Parse-linked session.
                  // FBSubmitScoreRequestListener reloads the score list when the post succeeds.
                  // Callers in this class pass the player level as the score.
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
                      
                  // Reads the app's score list. FBScoresListRequestListener rebuilds the friends
                  // leaderboard and adds each scoring user as a friend.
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
                      
                  // Reads the page's feed. FBNewsFeedRequestListener turns its stories, messages
                  // and comments into lines of the news panel.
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
                      
                  // The code picks the panel that gets the bitmap: 1 friends, 2 received invites,
                  // 3 sent invites. The download itself runs on a thread started by
                  // GetFriendPhoto.
                  case GET_FACEBOOK_PROFILE_PICTURE:
                  {
                      String accID = msg.getData().getString("accID");
                      int code = msg.getData().getInt("code");
                      GetFriendPhoto(accID, "https://graph.facebook.com/" + accID + "/picture?type=small", code);
                      break;
                  }
                      
                  // Starts the Parse Facebook login with parseLogin_requestCode. The login
                  // activity's result comes back through onActivityResult, which passes it to
                  // finishAuthentication; only after that does this callback run.
                  case PARSE_LOGIN_TO_FACEBOOK:
                      Log.i(APP_LOG_TAG, "Logging in...");
                      ParseFacebookUtils.logIn(currActivity, parseLogin_requestCode, new LogInCallback()
                      {
                          @Override
                          public void done(ParseUser user, ParseException err) 
                          {   
                              MrBingoBallGame game = GetGame();
                              
                              // A null user means the login failed or was cancelled. Both cases
                              // end by clearing bLoggingInToFacebook.
                              if(user == null)
                              {
                                  String szError = "";
                                  // The exception text is cut to what follows 'facebook' and its
                                  // first colon. Example: 'com.parse.ParseException: facebook
                                  // error: bad token' becomes ' bad token'. When 'facebook' is
                                  // absent, the full text is shown.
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
                                      // A host-lookup failure replaces the text with advice about
                                      // the data connection.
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
                                  // Success path. bRegisteredAsNewPlayer records whether Parse
                                  // created the user. MeRequestListener later uses it to choose
                                  // between finishing the login at once and saving the local
                                  // player to the cloud first.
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
                                      // fetchIfNeeded loads the user's data only if it is not
                                      // loaded yet. A failure is logged and the login goes on.
                                      currUser.fetchIfNeeded();
                                  }
                                  catch(Exception ex)
                                  {
                                      Log.d(APP_LOG_TAG, "Fetch currUser error: " + ex.toString());
                                  }
                                  
                                  if(!currUser.isAuthenticated())
                                      Log.i(APP_LOG_TAG, "Current user is not authenticated");
                                  
                                  // The game is re-read, and its publish flag is set as soon as
                                  // the login succeeds.
                                  game = GetGame();
                                  if(game != null)
                                      game.bHavePublishPermissions = true;
                                  
                                  // Next step is a Graph 'me' request, whose MeRequestListener
                                  // stores the player's Facebook id and name on the Parse user.
                                  SetCurrentPlayerFacebookID();                              
                              }
                          }
                      }
                  ); 
                  break;
                  
              // SavePlayerToCloudTask does its waiting on bUsingCurrParsePlayer in doInBackground,
              // off the handler's thread.
              case PARSE_SAVE_PLAYER_TO_CLOUD:
                  Log.i(APP_LOG_TAG, "Saving player in the cloud");
                  SavePlayerToCloudTask saveTask = new SavePlayerToCloudTask(1);
                  saveTask.execute(1);
                  break;
              
              // Reads the first GameSettings row into the game's tuning values. An error or an
              // empty result posts the same request again with no delay, so it repeats until a row
              // is read. Success posts ReadLevelsSettings, the next link in the startup chain.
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
                                          
                                          // The UK banner can show only when the server allows it
                                          // and ReadUserTimeZone then finds a London time zone on
                                          // this installation. Otherwise the flag is cleared here.
                                          boolean bShowMFortuneBanner = obj.getBoolean("ShowMFortuneBannerUK");
                                          if(bShowMFortuneBanner)
                                          {
                                              ReadUserTimeZone tzTask = new ReadUserTimeZone(1);
                                              tzTask.execute(1);
                                          }
                                          else
                                              game.bCanShowMFortuneBannerUK = false;
                                          
                                          // Derived values and the stat strings are rebuilt
                                          // because the XP start and increment may have changed.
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
                  
              // Stores a GemGifts row from this player to the target. Only after that save
              // succeeds are the gems deducted, the game saved locally and on the server, and the
              // receiver pushed. bSendingGift is set at the start and cleared in the save callback
              // whatever the outcome.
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
                                        // Floor at zero: sending 5 gems with 3 left leaves 0, not
                                        // -2.
                                        if(game.playerGems <= 0)
                                            game.playerGems = 0;
                                        
                                        // Flash length for the gem icon, in the same milliseconds
                                        // as the 3000 = 3 s used by the Tapjoy reply.
                                        game.flashGemsIconTimer = 2000;
                                        
                                        game.UpdatePlayerStatsStrings();
                                        game.SaveGameSettings();
                                        
                                        SaveCreditOnTheServer();
                                        
                                        SendPushMessage(PUSHTYPE_GIFT, targetFacebookID);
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
                  
              // Graph 'me' request. MeRequestListener stores the id and name and continues the
              // login.
              case PARSE_SET_CURRPLAYER_FACEBOOK_ID:
              {
                  Log.i(APP_LOG_TAG, "Setting player FB id");
                  
                  facebookSession = ParseFacebookUtils.getSession();
                  Request.executeMeRequestAsync(facebookSession, new MeRequestListener());              
                  break;              
              }
              
              // Credits all GemGifts rows addressed to this player, then deletes them. Amounts are
              // added first and the deletes start afterwards. The new credit is saved locally and
              // through SaveCreditOnTheServer before the gifts panel is emptied and hidden.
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
                                          
                                          // Example: rows from '1' with 5, from '2' with 100 and
                                          // from a player with 3 add 8 gems and 100 coins, and
                                          // flash both icons.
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
                                                      // Rows from players carry the sender's Facebook id,
                                                      // as written by PARSE_SEND_GEM, and add gems.
                                                      game.playerGems += giftAmount;
                                                      bGemsUpdated = true;
                                                  }
                                              }
                                          }
                                          
                                          // Deletes run in the background after all amounts are
                                          // counted; their results are not checked here.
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
                                  
                                  // The claiming flag is cleared here on every path, including a
                                  // failed query.
                                  game = GetGame();
                                  if(game != null)
                                      game.sendGiftsPanel.bClaimingGift = false;
                              }
                          });
                          
                      }
                  }).start();
                  break;
              }
              
              // Refreshes the current Parse user and merges it into the game, then saves it twice
              // and ends with a cloud save that checks gifts. On the first sync of this game
              // object the server values replace the local ones; later syncs copy only counters.
              // Credit is copied whenever the server's CreditTimeStamp is newer. The user flag is
              // held from the start until the second save returns.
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
                          
                          // Claimed after the wait. Each early exit below clears it again.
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
                                      
                                      // A fresh session id for this run, with serverGameSession
                                      // set to match. The cloud save at the end writes it to
                                      // GameSession because the step is CHECK_GIFTS.
                                      game.gameSession = 1234567 + game.randomizer.nextInt(5000000);
                                      game.serverGameSession = game.gameSession;
                                      
                                      String szLevLocked = currUser.getString("LevelsStates");
                                      
                                      int dailyBonusIncrement = currUser.getInt("DailyBonusIncrement");
                                      
                                      if(bCannotSendGifts)
                                          game.bCanSendGifts = false;
                                      else
                                          game.bCanSendGifts = true;
                                      
                                      // A value of 1 after the increment selects the full copy
                                      // from the server. Later syncs keep the local credit unless
                                      // the timestamp rule below applies.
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
                                      // Each credit save raises CreditTimeStamp, so a larger
                                      // server value means the server holds a later save than this
                                      // copy. Example: server 12 and local 10 copy the server
                                      // credit and set local to 12. Server 10 and local 12 keep
                                      // the local credit.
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
                                          game.ComputeCurrentLevelMaxXP();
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
                                                  // The updatedAt of the user just saved gives the
                                                  // server's current time.
                                                  nowDate = currUser.getUpdatedAt();
                                                  Date dailyBonusDate = currUser.getDate("DailyBonusLastDate");
                                                  if(dailyBonusDate != null)
                                                  {    
                                                      // Whole days since the last daily bonus claim.
                                                      // Example: 30 hours gives diffInDays 1 and activates
                                                      // the bonus. 20 hours gives 0 and sets the countdown
                                                      // to 24 h - 20 h = 4 h = 14,400,000 ms.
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
                                                      // No stored date means no claim yet, so the bonus is
                                                      // offered at once.
                                                      if(game != null)
                                                          game.ActivateDailyBonus();
                                                  }                                  
                                                  
                                                  // Same rule for the share-game bonus, with its own
                                                  // date and countdown.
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
                                                  
                                                  // Saves again before releasing the flag. The cloud
                                                  // save that follows is told to store the session and
                                                  // check gifts.
                                                  currUser.saveInBackground(new SaveCallback()
                                                  {
                                                      public void done(ParseException ex)
                                                      {
                                                          bUsingCurrParsePlayer = false;
                                                          stepAfterPlayerSave = AFTERPLAYERSAVE_CHECK_GIFTS;
                                                          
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
                  
              // Builds an action, id and alert payload and sends it to the target's channel
              // user_<id>. MeRequestListener subscribes each player to their own channel. The
              // alert text names this player through facebookUserName.
              case PARSE_SEND_PUSH:
              {
                  int pushType = msg.getData().getInt("pushtype");
                  final String userID = msg.getData().getString("accID");
                  final String targetUserID = "user_" + userID;                      
                  
                  String szPushMessage = "";
                  String szPushAction = "";
                  switch(pushType)
                  {
                      case PUSHTYPE_GIFT:
                          szPushAction = "com.prirotec.mrbingoball.RECEIVE_GEM";
                          szPushMessage = facebookUserName + " sent you a gift!";
                          break;
                          
                      case PUSHTYPE_FRIEND_REQUEST:
                          szPushAction = "com.prirotec.mrbingoball.FRIEND_NOTIFICATION";
                          szPushMessage = facebookUserName + " wants to be your friend!"; 
                          break;
                          
                      case PUSHTYPE_FRIEND_ACCEPT:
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
                  
              // Sends a fixed payload with a value of 4 to the channel in accID, which
              // SendTestPushMessage fills with this player's own id. The JSON is assembled by
              // string concatenation, so the texts must not contain quotes.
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
                                       
              // GetGlobalScoresTask starts the chain of leaderboard queries described on that
              // class.
              case PARSE_GET_GLOBAL_SCORES:
              {
                  GetGlobalScoresTask getScoresTask = new GetGlobalScoresTask(1);
                  getScoresTask.execute(1);
                  break;              
              }
              
              // Copies each GameLevels row into game.gameLevels at its LevelIndex. An error or an
              // empty result posts this request again at once. Success sets bSyncPlayerWithServer
              // and posts the player sync, the next startup step.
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
                                                  // Rows whose index is outside the array are skipped.
                                                  // With 8 levels, LevelIndex 8 or -1 changes nothing.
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
                                              // Without a game the chain stops here.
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
                  
              // Lists this player's GemGifts rows in the gifts panel without crediting them;
              // ClaimGemGifts credits them. When bGettingPlayerSettings is set, this is the last
              // startup step: it refreshes the stats, moves the game to the lobby and, with
              // publish permission, posts the level to Facebook.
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
                                  // A check already running makes this one return. The flag is
                                  // cleared at the end of the query callback.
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
                                              
                                              // The claim prompt is raised only when the gifts
                                              // panel is not already open.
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
                                              game.SetGameState(MrBingoBallGame.STATE_LOBBY);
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
                  
              // Asks for publish_actions under facebookRequestPublishPermissions_requestCode. The
              // reply reaches onActivityResult, which saves the session and re-reads the Facebook
              // id. Nothing is asked unless the session exists and is open.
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
                  
              // GetPlayerLevelPosTask counts the players above the local player's level.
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
              
              case PARSE_SUBMIT_NEW_TIME_SCORE:
              {
                  // Example: a stored 45000 and a new 40000 saves 40000, while a new time of 50000
                  // leaves 45000. The 1000000 value written for new players by
                  // SavePlayerToCloudTask gives way to any real time.
                  playerNewScoreTime = msg.getData().getInt("newTime");
                  ParseUser currUser = ParseUser.getCurrentUser();
                  // The new time becomes the best time when none is stored or it is faster.
                  if(currUser != null && (currUser.get("BestTime") == null || playerNewScoreTime < currUser.getInt("BestTime")))
                  {
                      currUser.put("BestTime", playerNewScoreTime);
                      currUser.saveInBackground();
                  }
                  break;
              }
              
              // Adds the 'public' channel to every installation, reading them 10 at a time. The
              // loop runs stepsNo + 1 times so the partial last page is read: 25 installations
              // give stepsNo 2 and pages skipping 0, 10 and 20. A failed page ends the loop.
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
                                      
                                      for(int i = 0; i <= stepsNo; i++)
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
                                                          currInst.saveInBackground();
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
              
              // Waits at most 50 × 100 ms = 5 s for the user flag and returns without checking if
              // it is still set. Then it refreshes the user and raises DailyBonusIncrement so the
              // save updates updatedAt. It compares that server time with DailyBonusLastDate: a
              // day or more activates the bonus, and less sets the countdown.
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
                          
                          // 50 tries means the wait ran out; the flag is left untouched.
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
                                                      // Unlike the sync, which offers the bonus when no
                                                      // date is stored, this branch stores the current
                                                      // server time and starts the day count now, so the
                                                      // first bonus falls due one day later.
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
              
              // Writes nowDate as the share-bonus date, gives the bonus and saves the new coins
              // and gems. The wait on the user flag runs at most 50 × 100 ms.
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
                          if(game == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }

                          // nowDate is the server time set by the last sync or bonus check, not
                          // the device clock.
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
              
              // Daily counterpart of the share claim: it writes nowDate to DailyBonusLastDate,
              // gives the bonus and saves coins and gems. The wait for the user flag has no limit
              // here.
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
                          if(game == null)
                          {
                              bUsingCurrParsePlayer = false;
                              return;
                          }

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
              
              // Share-bonus version of the daily check. It also raises DailyBonusIncrement, the
              // field whose save refreshes updatedAt. Here the local named dailyBonusDate holds
              // ShareGameBonusLastDate.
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
              
              // Runs three queries in turn. Pending invites to this player (Status 0) fill the
              // received panel, and every invite from this player fills the sent panel with its
              // status. Then invites from this player with Status above 0 (1 accepted, 2 rejected)
              // are deleted. The second and third queries run even if an earlier one fails.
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
                        
              // Accepts only while the row is pending. It sets Status 1, adds the sender as a game
              // friend, saves the friend list, pushes an acceptance notice and adds this player to
              // the sender's list. A missing or non-pending row, or a failed save, ends through
              // StopAcceptingFriendInvite. bAcceptingFriendInvite stays set until the friend-list
              // save reports back.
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
                                                        // When AddNewGameFriend returns false, the list save
                                                        // and the push are skipped, but this player is still
                                                        // added to the sender's list below.
                                                        if(game.AddNewGameFriend(friendToAddID, friendToAddName))
                                                        {
                                                            if(game != null)
                                                                game.receivedInvitesPanel.MarkAsFriend(friendToAddID);
                                                           
                                                            UpdateGameFriendListOnTheServer();
                                                            SendPushMessage(PUSHTYPE_FRIEND_ACCEPT, friendToAddID);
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
                                                else
                                                    StopAcceptingFriendInvite();
                                            }
                                        });
                                        
                                    }
                                    else
                                        StopAcceptingFriendInvite();
                                }
                                else
                                {
                                    StopAcceptingFriendInvite();
                                    
                                    if(ex != null)
                                        Log.i(APP_LOG_TAG, "ERROR: " + ex.toString());
                                }
                                    
                            }
                        });

                    }
                  }).start();                  
                                  
                  break;
              }
              
              // Sets Status 2 whatever the current status is, then marks the sender rejected in
              // the received panel. The sender's next pending-invites check deletes the answered
              // row.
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
              
              // Deletes this player's own invite and reruns the pending-invites check to rebuild
              // both panels. The Parse call is already asynchronous, so no thread is started.
              case PARSE_CANCEL_FRIEND_INVITE:
              {
                  final String inviteObjID = msg.getData().getString("objID");
                  
                  MrBingoBallGame game = GetGame();
                  if(game != null)
                      game.ShowMessageBox("Cancelling request \n please wait...");
                  
                  ParseQuery query = new ParseQuery("FriendInvites");
                  query.getInBackground(inviteObjID, new GetCallback() 
                  {
                      public void done(ParseObject obj, ParseException ex) 
                      {
                          MrBingoBallGame game = GetGame();
                          if((ex == null) && (obj != null))
                          {
                              obj.deleteInBackground();
                              if(game != null)
                                  game.HideMessageBox();
                              CheckPendingFriendInvites();
                          }
                          else if(game != null)
                              game.ShowMessageBox("Sorry, unknown error");
                      }
                  });
                  break;
              }
              
              // Needs this player's Facebook id and name to both be at least 2 characters;
              // otherwise nothing happens. Self-invites are refused. A live invite (Status 0 or 1)
              // in either direction blocks a new one; only when there is none is a pending row
              // created and a friend-request push sent. The duplicate checks use blocking find(),
              // hence the thread.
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
                          
                          // return leaves handleMessage directly. Nothing follows the switch, so
                          // it acts like break.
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
                                            
                            // An invite this player already sent: status 0 means it is still
                            // waiting, and 1 means the two are already friends.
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
                            
                            // Reverse direction: the other player's pending invite must be
                            // accepted from the invites page instead.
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
                                          SendPushMessage(PUSHTYPE_FRIEND_REQUEST, friendInviteID);
                                      }
                                  }
                                  else
                                  {
                                      Log.i(APP_LOG_TAG, "Sending friend invite ERROR: " + error.toString());
                                      MrBingoBallGame game = GetGame();
                                      if(game != null)
                                      {
                                          game.ShowMessageBox("Sorry, the invitation could not be sent");
                                          game.bSendingFriendInvite = false;
                                      }
                                  }
                                }
                              });                    
                        }
                      }).start(); 
                  }
                  
                  break;
                  
              // Reads this player's FriendsList row and passes its GameFriends text to
              // AddGameFriends. getFirst throws when no row exists, which leaves the local list as
              // is. The message box shows only if the friends screen was open when the message was
              // handled.
              case PARSE_GET_GAME_FRIENDS_LIST:
              {
                  Log.i(APP_LOG_TAG, "Getting game friends list");
                  MrBingoBallGame game = GetGame();
                  // Decided once on the handler's thread; the worker thread uses it to hide the
                  // box only if one was shown.
                  final boolean bShowingUpdateMessage = game != null && game.gameState == MrBingoBallGame.STATE_FRIENDS_SCREEN;
                  if(game != null)
                  {
                      game.timeFromLastFriendsUpdate = 0;
                      if(bShowingUpdateMessage)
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
                          
                          if(game != null && bShowingUpdateMessage)
                          {
                              game.HideMessageBox();
                          }
                      }
                  }).start();
                  
                  break;
              }
              
              // Writes the local friend list text to this player's FriendsList row, creating the
              // row when none exists. It clears bAcceptingFriendInvite after success or failure,
              // which ends the accept flow.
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
                  // Appends this player to another player's FriendsList text unless that list is
                  // full or already holds this player's id. A missing row is created first. The
                  // save blocks, so it runs on the thread.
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
                          
                          // Two commas per friend: 'a,Ann,b,Bob,' has 4 commas, so friendsCount is
                          // 2. This player is added only while that count is below
                          // maxGameFriendsNo.
                          int friendsCount = matchCount / 2;
                          
                          if(friendsCount < game.friendsHolder.maxGameFriendsNo)
                          {
                              // The id is looked up with its trailing comma; a match means this
                              // player is already listed.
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
                      
              // Writes coins, gems, level and XP to the current user and raises CreditTimeStamp.
              // Waits up to 100 × 150 ms = 15 s for the user flag and drops the update if it is
              // still set. A failed save leaves bLiveCreditUpdateInProgress true and shows a
              // message.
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
                                  
                                  // The stamp goes up before the save. The sync copies server
                                  // credit only when the server stamp is larger, so this saved
                                  // credit wins over older copies.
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
              
              // Refreshes the current user and overwrites local coins and gems with the server
              // values.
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
                  
              // Waits for the user flag, refreshes the user and hands its GameSession to the game
              // as serverGameSession for AnalyzeGameSession. The startup save writes this run's id
              // there, so a different value means a later save wrote another id.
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
                  
              // Posts a fixed message to the feed of each selected friend, one Graph request per
              // friend, with a 100 ms sleep on the handler's thread between them. The panel's
              // sending flag is cleared once all requests are started, before their replies
              // arrive.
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
              
              // Asks billing API version 3 for a buy intent and launches it with iap_requestCode;
              // the outcome arrives in onActivityResult. Response 0 launches the intent and 7
              // reports ownership. Other codes and the caught exceptions end without a message.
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
              
              // Consumes the purchase token, which lets the same item be bought again. The result
              // is only logged, with getResponseDesc for failures.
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
                  
              // Same request as FACEBOOK_REQUEST_PUBLISH_PERMISSIONS under a separate code, so
              // after a grant onActivityResult goes on to the personal wall post.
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
                  
              // Separate code again: after a grant, onActivityResult submits the player level as
              // the Facebook score.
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
                  
              // Posts a fixed link post to the player's own feed. Success calls
              // GameShareSucceeded; an error or a null response shows a retry message.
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
                      // getPackageInfo throws when the Facebook app is missing, which falls back
                      // to the web page.
                      intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/MrBingoBall"));
                  }
                  
                  if(intent != null)
                    startActivity(intent);              
                  break;
              }
              
              // Opens the URL from the message with ACTION_VIEW.
              case OPEN_URL:
              {
                  String szURL = msg.getData().getString("URL");
                  Intent openURLIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(szURL));
                  startActivity(openURLIntent);
                  break;
              }
                  
              // Shows the search_name layout in a dialog. OK turns the text into the search name
              // and posts SearchParseUsers; Cancel only closes the dialog.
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
                                             // Example: 'john smith' becomes 'John Smith'. Other
                                             // letters keep their case, so 'jOHN' becomes 'JOHN'.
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
                                             
                                             // The capitalized text is the prefix that
                                             // PARSE_SEARCH_USER matches against facebookUserName.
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
                  
              // Refuses an empty name or one shorter than 4 characters, then finds up to 100 users
              // whose facebookUserName starts with it. The search name is read before ClearList
              // and written back after it, both here and in the callback.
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
                                                  // The list is replaced only when results arrived; an
                                                  // empty result leaves the previous list.
                                                  if(count > 0)
                                                  {
                                                      // the list is emptied, the searched name stays
                                                      String szSearched = game.searchUserPanel.szSearchName;
                                                      game.searchUserPanel.ClearList();
                                                      game.searchUserPanel.szSearchName = szSearched;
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
              
              // iap_itemSkuID is kept so onPurchaseResponse can require the receipt to be for this
              // item.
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
                  
              // Item data request for one SKU; onItemDataResponse only logs the reply.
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
              
              // Spends the given points; getSpendPointsResponse later credits
              // tapjoyLastSpendPointsAmount gems, one per point. Amounts of 0 or less are ignored.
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
                  
              // The balance arrives in getUpdatePoints, which spends any positive balance.
              case TAPJOY_CHECK_POINTS:
              {
                  TapjoyConnect.getTapjoyConnectInstance().getTapPoints((TapjoyNotifier) currActivity);              
                  break;              
              }
                  
              // No ad is shown on a canvas under 400 pixels high. When the UK banner is allowed,
              // the game's banner-displayed flag is set instead and the ad view stays hidden.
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
                  
              // Clears the game's banner-displayed flag and hides the ad view, whichever one was
              // showing.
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
                  
              // Fetches the first page of me/friends. FriendListRequestListener2 requests any
              // further pages through GetFacebookFriendsListNextPage.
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
                  // params is the query part of the previous page's next link and starts with '?',
                  // so the path becomes me/friends?... with that page's query.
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
                  
              // Offers to uninstall another package of the game through ACTION_DELETE. Later only
              // closes the dialog.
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
    
	/**
	 * Sets the layout and screen size, posts INIT_GAME and fills the input pool. Then it
	 * initializes the Parse Facebook link, binds the billing service unless Amazon billing is
	 * selected, and connects Tapjoy. INIT_GAME is queued on the same thread, so it runs after
	 * onCreate returns.
	 */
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
    	
    	// The ad view starts hidden; SHOW_AD makes it visible.
    	AdView mAdMobAd = (AdView) findViewById(R.id.adMobView);
    	
    	if(mAdMobAd != null)
    		mAdMobAd.setVisibility(View.GONE);
        
    	Message msg = new Message();
    	msg.what = INIT_GAME;
		gameMsgHandler.sendMessage(msg);
    	
		facebookHandler = new Handler();

	    createInputObjectPool();
	    
	    // While this activity is in front, the volume keys control the music stream.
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
		 
		 // Static fields outlive an activity instance in the same process, so the flag is reset
		 // for this one.
		 bUsingCurrParsePlayer = false;
		 
		if(!bUseAmazonIAP)
		{	
			//Connect to Google Play billing service
	        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
	        // Naming the package makes the bind intent explicit to the Play Store app.
	        serviceIntent.setPackage("com.android.vending");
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
		// Balance reply to getTapPoints, which is requested in onResume and by
		// TAPJOY_CHECK_POINTS. A positive balance is spent at once through SpendTapPoints, which
		// turns it into gems.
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

	/**
	 * Spend reply. It credits tapjoyLastSpendPointsAmount gems, the amount stored when the spend
	 * was asked for, not the pointTotal passed in. Example: spending 12 points adds 12 gems.
	 */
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

	/**
	 * The stored amount is reset, so the spend reply's positive check finds nothing to credit.
	 */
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
	
	/**
	 * Award reply: as in getUpdatePoints, a positive total is spent into gems.
	 */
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
	
	
	
	// Ends a friend invite acceptance that failed
	void StopAcceptingFriendInvite()
	{
		MrBingoBallGame game = GetGame();
		if(game != null)
		{
			game.ShowMessageBox("Sorry, unknown error");
			game.bAcceptingFriendInvite = false;
		}
	}
	
	// Get a game instance (null if it doesn't exist)
	public MrBingoBallGame GetGame()
	{
		// Every callback in this class calls this again after each network wait rather than
		// keeping an earlier reference.
		MrBingoBallGame game = null;
		
		if(theView != null)
		{
			if(theView.theGame != null)
				game = theView.theGame;
		}
		
		return game;
		
	}
	
	/**
	 * Fills the queue to capacity at startup. Each InputObject is given the queue it belongs to.
	 */
	private void createInputObjectPool() 
   {
       inputObjectPool = new ArrayBlockingQueue<InputObject>(INPUT_QUEUE_SIZE);
       for (int i = 0; i < INPUT_QUEUE_SIZE; i++) 
       {
    	   inputObjectPool.add(new InputObject(inputObjectPool));
       }
   }
	
	
	/**
	 * Reads RESPONSE_CODE from a billing Bundle. A missing value counts as 0 (OK), Integer and
	 * Long values are converted, and any other type throws RuntimeException. Example: a Long 7
	 * gives 7.
	 */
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
	    // Same rules as getResponseCodeFromBundle, applied to the intent's extras.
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
	
	/**
	 * On a new thread, lists the owned in-app items and consumes each one, crediting the game for
	 * those consumed, then refreshes prices. An owned item makes a new purchase of the same SKU
	 * answer 7 until it is consumed.
	 */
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
					
					// Each purchase record is a JSON string carrying productId and purchaseToken,
					// which addChipsAndMakeItConsumable reads.
					for (int i = 0; i < purchaseDataList.size(); ++i) 
					{
					    String purchaseData = purchaseDataList.get(i);
					    Log.i(APP_LOG_TAG, "json  = " + purchaseData);
					    String sku = ownedSkus.get(i);
					    
					    // Grant the purchase and consume it
					    addChipsAndMakeItConsumable(purchaseData);
					}
	
				}
				
				// Prices are refreshed whenever an owned-items bundle came back, whatever its
				// response code.
				UpdateProductPrices();
			}
		});
		thread.start();
	}
	
	/**
	 * On a new thread, fetches store prices for the six coin packs and writes each into
	 * buyCoinsPanel button 0 to 5, chosen by SKU in the order of the list below. A JSON error
	 * stops the remaining items.
	 */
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
		
	/**
	 * Consumes before crediting: the game receives the item only when consumePurchase returns 0,
	 * so a failed consume leaves it owned for the next check. It runs on the caller's thread.
	 */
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
	
	/**
	 * True when every string of subset is in superset; an empty subset gives true. Example:
	 * [publish_actions] against [email, publish_actions] is true.
	 */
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
	
	/**
	 * Downloads and decodes the picture on a new thread and hands it to the panel chosen by
	 * requestCode; other codes drop it. The in-flight counter is decremented after every outcome,
	 * including exceptions.
	 */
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
		msg.what = GET_FACEBOOK_SCORES_LIST;
		gameMsgHandler.sendMessage(msg);
	}
	
	public  void GetFacebookFriendsList()
	{
		Message msg = new Message();
		msg.what = GET_FACEBOOK_FRIENDS_LIST;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void GetFacebookFriendsListNextPage(String params)
	{
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putString("params", params);
		
		msg.what = GET_FACEBOOK_FRIENDS_LIST_PAGE;
		msg.setData(b);
		gameMsgHandler.sendMessage(msg);
	}

	// Request a profile picture from facebook (at most 3 pending at a time)
	public boolean GetProfilePicture(String accID, int requestCode)
	{
		// Returns false without queuing when 3 downloads are in flight, so callers must ask again
		// later. Example: a fourth request while three are running returns false.
		boolean bGot = false;
		
		if(profilePicturesReqested >= 3)
		{
			profilePicturesReqested = 3;
			return false;
		}
		
		profilePicturesReqested++;
		
		Message msg = new Message();
		msg.what = GET_FACEBOOK_PROFILE_PICTURE;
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
		msg.what = GET_PAGE_NEWS_FEED;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RemoveOldVersionApp()
	{
		Message msg = new Message();
		msg.what = REMOVE_OLD_VERSION_APP;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SendtFacebookTestRequest()
	{
		Message msg = new Message();
		msg.what = TEST_FACEBOOK_REQUEST;
		gameMsgHandler.sendMessage(msg);
	}
	
	// Tell friends about the game
	public void TellFriendsAboutTheGame()
	{
		Message msg = new Message();
		msg.what = TELL_FRIENDS_ABOUT_THE_GAME;
		gameMsgHandler.sendMessage(msg);		
	}
	
	
	public void LoginToFacebook()
	{
		Message msg = new Message();
		msg.what = PARSE_LOGIN_TO_FACEBOOK;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckPendingGems()
	{
		Message msg = new Message();
		msg.what = PARSE_CHECK_PENDING_GEMS;
		gameMsgHandler.sendMessage(msg);		
	}	
	
	public void CheckLocalPlayerGlobalLevelPosition()
	{
		Message msg = new Message();
		msg.what = PARSE_CHECK_PLAYER_LEVEL_POS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void CheckLocalPlayerGlobalTimePosition()
	{
		Message msg = new Message();
		msg.what = PARSE_CHECK_PLAYER_TIME_POS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	/**
	 * Posted by the level settings read at startup. The sync ends with a cloud save and a gift
	 * check.
	 */
	public void SyncPlayerWithServer()
	{
		Message msg = new Message();
		msg.what = PARSE_SYNC_PLAYER_WITH_SERVER;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void ReadLevelsSettings()
	{
		Message msg = new Message();
		msg.what = PARSE_READ_LEVELS_SETTINGS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	/**
	 * The settings case posts this again on failure, so it keeps reposting until a GameSettings
	 * row is read.
	 */
	public void ReadGameSettings()
	{
		Message msg = new Message();
		msg.what = PARSE_READ_GAME_SETTINGS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	/**
	 * Also called from the Tapjoy balance callbacks with the full balance.
	 */
	public void SpendTapPoints(int points)
	{
		Message msg = new Message();
		msg.what = TAPJOY_SPEND_POINTS;
		
		Bundle b = new Bundle();
		b.putInt("spendPoints", points);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);	
	}
	
	
	
	public void SetCurrentPlayerFacebookID()
	{
		Message msg = new Message();
		msg.what = PARSE_SET_CURRPLAYER_FACEBOOK_ID;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void ClaimDailyBonus()
	{
		Message msg = new Message();
		msg.what = PARSE_CLAIM_DAILY_BONUS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void PurchaseItem(String itemID, int requestCode, String devPayload)
	{
		Message msg = new Message();
		msg.what = IAP_PURCHASE_ITEM;
		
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
		msg.what = AMAZON_IAP_PURCHASE_ITEM;
		
		Bundle b = new Bundle();
		b.putString("itemID", itemID);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);		
	}
	
	public void GetAmazonItemPrices()
	{
		Message msg = new Message();
		msg.what = AMAZON_IAP_GETITEMPRICES;
		
		gameMsgHandler.sendMessage(msg);			
	}
	
	public void ConsumeItem(String purchaseToken, String itemSku)
	{
		Message msg = new Message();
		msg.what = IAP_CONSUME_ITEM;
		
		Bundle b = new Bundle();
		b.putString("purchaseToken", purchaseToken);
		b.putString("itemSku", itemSku);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SavePlayerDataToCloud()
	{
		Message msg = new Message();
		msg.what = PARSE_SAVE_PLAYER_TO_CLOUD;
		gameMsgHandler.sendMessage(msg);
	}
	

	public void CheckUnprocessedGifts()
	{
		Message msg = new Message();
		msg.what = PARSE_CHECK_UNPROCESSED_GIFTS;
		gameMsgHandler.sendMessage(msg);		
	}
	
	/**
	 * Rate limit: posts the session read only when checkGameSessionTimer exceeds 10000, then
	 * resets the timer to 0. An earlier call only logs.
	 */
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
				msg.what = PARSE_GET_GAME_SESSION;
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
		msg.what = FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_GAMESHARE;
		gameMsgHandler.sendMessage(msg);		
	}
	
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// Game message handler
    // Handler and message codes
	
	public void SubmitScoreToFacebook(int score)
	{
		// The game passes its level here. FBSubmitScoreRequestListener refreshes the scores after
		// a successful post.
		Message msg = new Message();
		msg.what = SUBMIT_FACEBOOK_SCORE;
		
		Bundle b = new Bundle();
		b.putInt("score", score);
		msg.setData(b);
		
		gameMsgHandler.sendMessage(msg);
	}
	public void RequestFacebookPublishPermissionsForScoreSubmit()
	{
		Message msg=new Message();
		msg.what=FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_SUBMITSCORE;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RequestFacebookPublishPermissions()
	{
		Message msg=new Message();
		msg.what=FACEBOOK_REQUEST_PUBLISH_PERMISSIONS;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenFacebookPage()
	{
		Message msg=new Message();
		msg.what=OPEN_FACEBOOK_PAGE;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenEnterSearchNameDialog()
	{
		Message msg=new Message();
		msg.what=OPEN_SEARCH_NAME_DIALOG;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SubmitNewTimeScore(int newTime)
	{
		Message msg=new Message();
		msg.what=PARSE_SUBMIT_NEW_TIME_SCORE;
		Bundle bundleData=new Bundle();
		bundleData.putInt("newTime",newTime);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SearchParseUsers()
	{
		Message msg=new Message();
		msg.what=PARSE_SEARCH_USER;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckTapJoyPoints()
	{
		Message msg=new Message();
		msg.what=TAPJOY_CHECK_POINTS;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ClaimShareGameBonus()
	{
		Message msg=new Message();
		msg.what=PARSE_CLAIM_SHARE_GAME_BONUS;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckShareGameBonus()
	{
		Message msg=new Message();
		msg.what=PARSE_CHECK_SHARE_GAME_BONUS;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CheckDailyBonus()
	{
		Message msg=new Message();
		msg.what=PARSE_CHECK_DAILY_BONUS;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void UpdateGameFriendListOnTheServer()
	{
		Message msg=new Message();
		msg.what=PARSE_SAVE_GAME_FRIENDS_LIST;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void GetGameFriendList()
	{
		Message msg=new Message();
		msg.what=PARSE_GET_GAME_FRIENDS_LIST;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void MakeParseUtilCall()
	{
		Message msg=new Message();
		msg.what=PARSE_UTIL_SUBSCRIBE_ALL;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ShowTapJoyOfferwall()
	{
		Message msg=new Message();
		msg.what=TAPJOY_SHOW_OFFERWALL;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void UpdateCreditFromTheServer()
	{
		Message msg=new Message();
		msg.what=PARSE_GET_CREDIT_FROM_THE_SERVER;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void SaveCreditOnTheServer()
	{
		Message msg=new Message();
		msg.what=PARSE_SAVE_CREDIT_IN_THE_CLOUD;
		
		gameMsgHandler.sendMessage(msg);	
		
	}
	
	public void CheckPendingFriendInvites()
	{
		Message msg=new Message();
		msg.what=PARSE_CHECK_PENDING_FRIEND_INVITES;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void AddCurrentPlayerToOtherFriendList(String friendID)
	{
		Message msg=new Message();
		msg.what=PARSE_ADD_CURRPLY_TO_OTHER_FRIEND_LIST;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",friendID);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
		
	}
	
	public void SendFriendInvite(String szAccID,String szAccName)
	{
		Message msg=new Message();
		msg.what=PARSE_SEND_FRIEND_INVITE;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void RejectFriendInvite(String szAccID,String szAccName,String objID)
	{
		Message msg=new Message();
		msg.what=PARSE_REJECT_FRIEND_INVITE;
		Bundle bundleData=new Bundle();
		bundleData.putString("objID",objID);
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void CancelFriendInvite(String objID)
	{
		Message msg=new Message();
		msg.what=PARSE_CANCEL_FRIEND_INVITE;
		Bundle bundleData=new Bundle();
		bundleData.putString("objID",objID);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void AcceptFriendInvite(String szAccID,String szAccName,String objID)
	{
		Message msg=new Message();
		msg.what=PARSE_ACCEPT_FRIEND_INVITE;
		
		Bundle bundleData=new Bundle();
		bundleData.putString("objID",objID);
		bundleData.putString("accID",szAccID);
		bundleData.putString("accName",szAccName);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * Targets this player's own push channel.
	 */
	public void SendTestPushMessage()
	{
		Message msg=new Message();
		msg.what=PARSE_SEND_PUSH_TEST;
		Bundle bundleData=new Bundle();
		bundleData.putString("accID",facebookUserId);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * type is one of the PUSHTYPE codes. userID is a Facebook id, which the handler turns into the
	 * channel user_<id>.
	 */
	public void SendPushMessage(int type,String userID)
	{
		Message msg=new Message();
		msg.what=PARSE_SEND_PUSH;
		Bundle bundleData=new Bundle();
		bundleData.putInt("pushtype",type);
		bundleData.putString("accID",userID);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void PublishMessageToPersonalWall()
	{
		Message msg=new Message();
		msg.what=POST_MESSAGE_ON_PERSONAL_WALL;
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * One method for both directions: true posts SHOW_AD and false posts HIDE_AD.
	 */
	public void ShowAd(boolean show)
	{
		Message msg=new Message();
		
		if ( show )
		msg.what=SHOW_AD;
		else
		msg.what=HIDE_AD;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ShowAirPushAd(boolean show)
	{
		Message msg=new Message();
		
		if ( show )
		msg.what=SHOW_AIRPUSH_AD;
		else
		msg.what=HIDE_AIRPUSH_AD;
		
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * Refuses when the game forbids gifts, a flag the sync copies from CannotSendGifts. With no
	 * game, the request is posted anyway.
	 */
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
		msg.what=PARSE_SEND_GEM;
		Bundle bundleData=new Bundle();
		bundleData.putString("targetUserID",FBuserID);
		bundleData.putInt("amount",amount);				

		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * Credits the bonus gems and coins stored under PushBonusData in shared preferences and shows
	 * one message for the mix received. It then saves the game and zeroes both values, so each
	 * stored bonus is applied once. Example: 5 gems and 0 coins adds 5 gems and shows the
	 * gems-only message.
	 */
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
		msg.what=PARSE_GET_GLOBAL_SCORES;
		gameMsgHandler.sendMessage(msg);
	}
	
	public void OpenURL(String url)
	{
		Message msg=new Message();
		msg.what=OPEN_URL;
		Bundle bundleData=new Bundle();
		bundleData.putString("URL",url);
		msg.setData(bundleData);
		gameMsgHandler.sendMessage(msg);
	}
	
	public void ClaimGemGifts()
	{
		Message msg=new Message();
		msg.what=PARSE_CLAIM_GEM_GIFTS;
		gameMsgHandler.sendMessage(msg);
	}
	
	/**
	 * The EXIT_GAME case cleans up the view and finishes the activity.
	 */
	public void Exit()
	{
		Message msg=new Message();
		msg.what=EXIT_GAME;
		gameMsgHandler.sendMessage(msg);
	}
	    
	  /**
	   * Feeds each historical sample of a batched move, then the current sample, to the game as
	   * pooled InputObjects. It then sleeps 16 ms on the UI thread, which spaces touch deliveries
	   * at least that far apart. It returns true, so the touch is consumed even with no game.
	   */
	  public @Override boolean onTouchEvent(MotionEvent event) {

			InputObject inputObject;
			MrBingoBallGame theGame=null;
			if (theView != null && theView.theGame != null)
				theGame=theView.theGame;

			if (  theGame!= null) {

				try {
					// getHistorySize is the number of batched samples that came before the current
					// one in a move event.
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
	  
	  
	  
	 /**
	  * Every key goes to the game. Back then returns true, which keeps the default Activity
	  * handling (finishing) from running; other keys also get the default handling. With no game,
	  * true is returned and nothing else happens.
	  */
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

	/**
	 * Key-up mirror of onKeyDown with the same Back rule.
	 */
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
	
	
	/**
	 * Turns a billing code into 'code:text'. Codes -1000 and below index the helper table at -1000
	 * - code, so -1003 gives '-1003:Purchase signature verification failed'. Codes 0 to 8 index
	 * the billing table, so 7 gives '7:Item Already Owned'. Codes outside either table get an
	 * Unknown text.
	 */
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
	 
	 
	 
	 /**
	  * Routes results by request code. The Parse Facebook login goes to finishAuthentication. The
	  * three permission requests pass the result to the Facebook session, save the new session
	  * data on the Parse user and then compare the granted list with publishPermissions. The
	  * purchase branch checks and credits the purchase.
	  */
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
						 
				
					// Granted: the share flow goes straight on to the personal wall post.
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
						 
				
					// Granted: the level is posted as the score right away.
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
					
					// The Facebook id is re-read whether or not the permission was granted.
					SetCurrentPlayerFacebookID();	
			
	 			
				}
	 		});	  	 
			
	     }
	     else if ( requestCode == iap_requestCode) {
	         // A purchase counts only with RESULT_OK, billing response 0, both data and signature
	         // present, and the returned developerPayload equal to iap_devPayload. The game is
	         // credited first, and ConsumeItem is posted after that.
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
						
						// A payload mismatch is dropped without a message.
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
	
	/**
	 * Clears mThis and pauses the game; onResume reverses both.
	 */
	@Override
    protected void onPause() {
        super.onPause();
        Log.i(APP_LOG_TAG, "OnPause()");

 	   mThis = null; 
 	   
 	   if(theView != null && theView.theGame != null)
 	   {
 		   theView.theGame.PauseGame();
 	   }
    }
	
    /**
     * When a game exists, it also asks Tapjoy for the balance, so points earned while away are
     * spent into gems through getUpdatePoints.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i(APP_LOG_TAG, "OnResume()");

 	   mThis = this;
 	   
 	   if(theView != null && theView.theGame != null)
 	   {
 		   theView.theGame.ResumeGame();
 		TapjoyConnect.getTapjoyConnectInstance().getTapPoints(this);
 	   }
    }
    
    /**
     * Unbinds under the same condition that bound the service in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(APP_LOG_TAG, "OnDestroy()");
        if(!bUseAmazonIAP && mServiceConn != null) {
            unbindService(mServiceConn);
        }
    }
    
    /**
     * A new observer is registered on each start while Amazon billing is selected.
     */
    @Override
    protected void onStart() {
    	super.onStart();
        Log.i(APP_LOG_TAG, "OnStart()");
        
        if(bUseAmazonIAP) {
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

        /**
         * Observer for Amazon billing callbacks. The SDK-available callback asks for the user id,
         * which onGetUserIdResponse stores for the purchase check.
         */
        public AmazonIAPObserver() {
            super(MrBingoBallActivity.this);
        }

        /**
         * Called when the Amazon IAP SDK becomes available; requests the current user id.
         */
        @Override
        public void onSdkAvailable(final boolean isSandboxMode) {
            Log.v(APP_LOG_TAG, "Amazon IAP sandbox mode: " + isSandboxMode);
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
            // FAILED, ALREADY_ENTITLED and INVALID_SKU each show their own message. Otherwise a
            // receipt is required. A SUCCESSFUL status credits the item only when the user id
            // equals amazonUserID and the receipt SKU equals iap_itemSkuID. The problem message
            // shown before the status test is followed by the success message when the item is
            // credited.
            Log.v(APP_LOG_TAG, "onPurchaseResponse received");
            MrBingoBallGame game = GetGame();
            
            final String userId = purchaseResponse.getUserId();
            final PurchaseResponse.PurchaseRequestStatus status = purchaseResponse.getPurchaseRequestStatus();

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
                	if(game != null) game.ShowMessageBox("Sorry, there was a problem");
                	
                	final String receiptSKU = receipt.getSku();
                	
                	if (status == PurchaseResponse.PurchaseRequestStatus.SUCCESSFUL) {
                		Log.v(APP_LOG_TAG, "Successfull purchase");
                		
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
        /**
         * Rebuilds the friends leaderboard from the Graph scores list. Each entry becomes a score
         * row and a friend, and a score of '0' is shown as 'N/A'. A missing graph object changes
         * nothing, including bGettingFriendScores.
         */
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
                    	game.scoresHolder.ClearFriendsLeaderboard();
                    	
                    	for (int i=0; i<len; i++) 
                    	{
                    		JSONObject o = d.getJSONObject(i);
                    		String scr = o.getString("score");
                    		JSONObject user = o.getJSONObject("user");
                    		String name = user.getString("name");
                    		String id = user.getString("id");
                    		
                    		if(scr.compareTo("0") == 0) scr = "N/A";
                    		
				        	if(game != null)
				        	{
				        		game.scoresHolder.AddNewFriendScore(name, id, scr);
				        	}
				        	
				        	if(game != null) game.friendsHolder.AddNewFriend(id, name);
                    	}
                    	
			        	if(game != null)
			        	{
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
    
    /**
     * After a successful score post, the score list is reloaded so the leaderboard shows the new
     * value. Errors are only logged.
     */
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
                 GetFacebookScores();  // update scores
             }

        }
    }
    
    
    /**
     * Graph user-list callback. Only friends already in the leaderboard are added, marked as
     * Facebook friends and put in the select-friend panel. A null list clears bGettingFriendList;
     * a real list also sets bFriendsUpdated.
     */
    class FriendListRequestListener implements Request.GraphUserListCallback
    {

		@Override
		public void onCompleted(List<GraphUser> users, Response response) 
		{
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
							
							if(game.scoresHolder.IsFriendInLeaderboard(frId))
							{
								BingoFriend tfr = game.friendsHolder.AddNewFriend(frId, frName);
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
    
    /**
     * Handles one page of me/friends: friends already in the leaderboard go into the friends
     * holder and both friend panels. When paging.next carries a query after 'friends?', the next
     * page is requested and the loading flags stay set. The last page, a null response or null
     * data clears bGettingFriendList and sets bFriendsUpdated.
     */
    class FriendListRequestListener2 implements Request.Callback
    {

		@Override
		public void onCompleted(Response response) 
		{
			MrBingoBallGame game = GetGame();
			
			if(response == null)
			{
				Log.d(APP_LOG_TAG, "Friend request response is null");
				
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
	                    		
	                    		if(game.scoresHolder.IsFriendInLeaderboard(id))
	                    		{
	                    			BingoFriend tfr = game.friendsHolder.AddNewFriend(id, name);
	                    			if(tfr != null)
	                    			{
	                    				tfr.bFacebookFriend = true;
	                    				game.selectFriendPanel.AddNewFriend(tfr);
	                    				game.tellFriendsPanel.AddNewFriend(tfr);
	                    			}
	                    		}
			                    	
	                    	}
	                    	
	                    	// optJSONObject gives null when "paging" is absent, so a last page
	                    	// with no paging block still clears the loading flags below.
	                    	JSONObject pages = json.optJSONObject("paging");
	                    	if(pages != null)
	                    	{
	                    		try
	                    		{
	                    			String nextPage = pages.getString("next");
		                    		if(nextPage != null && nextPage.length() > 1)
		                    		{
		                    			// parse out input parameter after "friends?"
		                    			int idx = nextPage.indexOf("friends?");
		                    			// Example: a next link ending
		                    			// 'me/friends?limit=25&offset=25' gives
		                    			// '?limit=25&offset=25'. startIdx = idx + 7 lands on the
		                    			// '?' that follows the 7 letters of 'friends'.
		                    			if(idx >= 0)
		                    			{
		                    				int startIdx = idx + 7;
		                    				int endIdx = nextPage.length();
		                    				if(endIdx > startIdx)
		                    				{
		                    					String szParams = nextPage.substring(startIdx, endIdx);
		                    					
		                    					GetFacebookFriendsListNextPage(szParams);
		                    					// Returning here keeps the loading flags set until
		                    					// the last page.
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
	    /**
	     * For each feed entry, adds its story, a 'name: message' line, and 'Comments: n' when the
	     * count is positive. It then adds one '> name: text' line per listed comment, '.....' when
	     * fewer comments were listed than counted, and a blank separator when anything was added.
	     * A missing field throws JSONException and skips only its own part.
	     */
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
		                        
		                        // Example: a count of 5 with 2 comments listed adds those two
		                        // lines and then '.....'.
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
	} // after save on server - 1-read the gifts, 2-finish the Facebook login
	
	
	/**
	 * Stores the player's Facebook id and name from the Graph 'me' reply on the Parse user. It
	 * then subscribes this device to the push channels user_<id>, public and bonus. A returning
	 * player finishes the login at once. A null or empty id or name shows an error dialog and
	 * clears bLoggingInToFacebook.
	 */
	class MeRequestListener implements Request.GraphUserCallback {
        @Override
        public void onCompleted(GraphUser user, Response response) {
            if (user == null) {
            	Log.d(APP_LOG_TAG, "ME request - user is NULL");
            } else {
            	facebookUserId = user.getId();
            	facebookUserName = user.getName();
            	boolean bError = false;
            	String szError = "Sorry, cannot get your Facebook account data needed to complete the login. Please try again later";
            	if ((facebookUserId == null) || (facebookUserName == null)) { bError = true; }
            	else {
            		if (facebookUserId.length() == 0) { bError = true; }
            		if (facebookUserName.length() == 0) { bError = true; }
            	}
            			
            	if (bError) {
		            AlertDialog.Builder builder = new AlertDialog.Builder(currActivity);
		      	  		builder.setMessage(szError).setTitle("Facebook")
		      	  			.setIcon(R.drawable.ic_launcher)
		      	  			.setCancelable(false)
		      	  			.setPositiveButton("OK",
		      	  			new DialogInterface.OnClickListener() {
		      	  				public void onClick(DialogInterface dialog, int id) {
		      	  					dialog.cancel();
		      	  				}
		      	  			});
		      	  			AlertDialog alert = builder.create();
		      	  			alert.show();
		      	  
		      	  			MrBingoBallGame game = GetGame();
		      	  			if (game != null) { game.bLoggingInToFacebook = false; }
            	} else {
	            	ParseUser currentUser = ParseUser.getCurrentUser();
		            if (currentUser == null) { Log.i(APP_LOG_TAG, "ERROR: Current user is null"); 
		            	MrBingoBallGame game = GetGame();
		      	  		if (game != null) { game.bLoggingInToFacebook = false; }
		            } else {
		            	bUsingCurrParsePlayer = true; // keep other saves off the current Parse user
		            	currentUser.put("facebookUserID", facebookUserId);
		            	currentUser.put("facebookUserName", facebookUserName);
		            	Log.i(APP_LOG_TAG, "Player FB data: " + facebookUserName + " (id=" + facebookUserId + ")");
		            	currentUser.saveInBackground(new SaveCallback() {
		            		@Override
		            		public void done(com.parse.ParseException e) {
		            			Log.i(APP_LOG_TAG, "Player FB id setup - ok");
		            			
		            			ParseUser currentUser = ParseUser.getCurrentUser();
		            			// The updatedAt after this save gives nowDate its first server
		            			// time.
		            			nowDate = currentUser.getUpdatedAt();
		            			
		            			// subscribe to pushes channels
		            			PushService.subscribe(currActivity, "user_" + facebookUserId, MrBingoBallActivity.class);
		            			PushService.subscribe(currActivity, "public", MrBingoBallActivity.class);
		            			PushService.subscribe(currActivity, "bonus", MrBingoBallActivity.class);
		            			
		            			if (!bRegisteredAsNewPlayer) {
		            				MrBingoBallGame game = GetGame();
		      	  					if (game != null) { game.LoginToFacebookSuccess(); }
		            			} else { // new player - copy local game balls, settings, etc - to cloud asap!!!
		            				// When a new player registers, the login is finished only
		            				// after the player data reaches the cloud. The save callback
		            				// reads this step and calls LoginToFacebookSuccess. The save task
		            				// spins until the flag is cleared below, so it starts after
		            				// this callback ends.
		            				stepAfterPlayerSave = AFTERPLAYERSAVE_CONFIRM_LOGIN;
		            				SavePlayerDataToCloud();
		            			}
		            			
		            			bUsingCurrParsePlayer = false;
		            		}
		            	});
		            	}
            		}
           	 }
        }
    }
	
	/**
	 * Only logs each wall-post reply; the player sees nothing.
	 */
	class PostOnFriendWallListener implements Request.Callback {
        @Override
        public void onCompleted(Response response) {
        	if (response == null) {
        		Log.d(APP_LOG_TAG, "Post on wall response - NULL"); 
        	} else {
        		Log.d(APP_LOG_TAG, "Post on wall response: " + response.toString()); 
        	}
        }
    }
	
	
	
	
	
	
	
	/**
	 * doInBackground only starts Parse background queries and returns 1; the work happens in their
	 * callbacks. First the top maxScoresNo users by PlayerLevel fill the level chart, then the
	 * fastest BestTime values above 1000 fill the time chart. Then position counts run for a local
	 * player missing from either chart.
	 */
	class GetGlobalScoresTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetGlobalScoresTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Getting global scores...");
			
			MrBingoBallGame game = GetGame();
			if (game == null) { return 1; }
			// Set here and cleared in the callback once the level chart is filled or the query has
			// failed.
			game.scoresHolder.bGettingGlobalLevelScores = true;
			ParseQuery query = ParseUser.getQuery();
			query.orderByDescending("PlayerLevel");
			query.setLimit(game.scoresHolder.maxScoresNo);
			query.findInBackground(new FindCallback() {
				public void done(List<ParseObject> scoreList, ParseException e) {
					
					MrBingoBallGame game = GetGame();
					if (game != null) {
						
						bLocalPlayerIsInGlobalLevelChart = false;
						bLocalPlayerIsInGlobalTimeChart = false;
						
						if (e == null) {
							if (scoreList != null) {
							Log.d(APP_LOG_TAG, "Retrieved " + scoreList.size() + " scores");
							
							if (game != null) {
								game.scoresHolder.ClearGlobalLevelLeaderboard();
								
								for (int i=0; i<scoreList.size(); i++) {
									ParseObject currObj = scoreList.get(i);
									// A row is the local player's when its facebookUserID equals
									// this player's id.
									game.scoresHolder.AddNewGlobalLevelScore(game.FormatNameForGlobalScores(currObj.getString("facebookUserName")),
											currObj.getString("facebookUserID"), "" + scoreList.get(i).getInt("PlayerLevel"));
									
									if (currObj.getString("facebookUserID").equals(facebookUserId)) {
										bLocalPlayerIsInGlobalLevelChart = true;
									}
								}
							}
							}
						} else {
							Log.d(APP_LOG_TAG, "Error: " + e.getMessage());
						}

				         game = GetGame();
						if (game != null) {
				         game.scoresHolder.bGettingGlobalLevelScores = false;
				         // The whole chain of level chart, time chart, level position and time
				         // position continues only while the lobby is shown. Leaving the lobby stops
				         // the later queries.
				         if ((game==null) || (game.gameState == MrBingoBallGame.STATE_LOBBY)) {

				    	game.scoresHolder.bGettingGlobalLevelScores = false;
				    	game.scoresHolder.bGettingGlobalTimeScores = true;
				    	   
						ParseQuery query = ParseUser.getQuery();
						query.orderByAscending("BestTime");
						// Times of 1000 or less are left out of the chart.
						query.whereGreaterThan("BestTime", 1000);
						query.setLimit(game.scoresHolder.maxScoresNo);
						
							query.findInBackground(new FindCallback() {
								public void done(List<ParseObject> scoreList, ParseException e) {
									MrBingoBallGame game = GetGame();
									if (e == null) {
										if (scoreList != null) {
										Log.d(APP_LOG_TAG, "Retrieved " + scoreList.size() + " scores");
											
											if (game != null) {
												game.scoresHolder.ClearGlobalTimeLeaderboard();
												
												for (int i=0; i<scoreList.size(); i++) {
													ParseObject currObj = scoreList.get(i);
													
													int time = currObj.getInt("BestTime");
													String szTime = game.FormatTime(time);
													// Example: 1000000, the new-player value, prints 'No
													// Time' but still ranks, after every real time
													// because the order is ascending.
													if (time >= 1000000) { szTime = "No Time"; }
													
													game.scoresHolder.AddNewGlobalTimeScore(game.FormatNameForGlobalScores(currObj.getString("facebookUserName")),
														currObj.getString("facebookUserID"),
														time, szTime);
													
													if (currObj.getString("facebookUserID").equals(facebookUserId)) {
														bLocalPlayerIsInGlobalTimeChart = true;
													}
												}
											}
										}
									} else {
										Log.d(APP_LOG_TAG, "Error: " + e.getMessage());
									}
											
									if (game != null) { game.scoresHolder.bGettingGlobalTimeScores = false; }

									if ((game == null) || (game.gameState == MrBingoBallGame.STATE_LOBBY)) {
										// The player's level position is only counted when the
										// player is not already in the top level chart. That count
										// then leads on to the time position check, which otherwise
										// runs alone when the player is not in the time chart.
										if (!bLocalPlayerIsInGlobalLevelChart) {
											CheckLocalPlayerGlobalLevelPosition();
										} else if (!bLocalPlayerIsInGlobalTimeChart) {
											CheckLocalPlayerGlobalTimePosition();
										}
									}
							}
						});
				         }
						}
					}
				}
			});
			
            return 1;
        }

        protected void onPostExecute(Integer i) {
        }	
	}
	
	/**
	 * Counts users whose BestTime lies strictly between 1000 and the player's own; count + 1 is
	 * the player's rank. Only times from 1000 to 89999 are checked. Example: 57 faster players and
	 * maxScoresNo 50 add rank 58 under the chart, while a rank within the top maxScoresNo adds
	 * nothing.
	 */
	class GetPlayerTimePosTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetPlayerTimePosTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Checking player global time position...");
			
			MrBingoBallGame game = GetGame();
			
			if (game == null) { return 1; }
			
			Log.d(APP_LOG_TAG, "Best time = " + game.bingoBestPlayTime);
			
			if (game.bingoBestPlayTime < 1000) {
				Log.d(APP_LOG_TAG, "Time too small");
				return 1;
			}
			if (game.bingoBestPlayTime >= 90000) {
				Log.d(APP_LOG_TAG, "Time too big");
				return 1;
			}
			
			
			if ((game == null) || (game.gameState == MrBingoBallGame.STATE_LOBBY)) {
			ParseQuery query = ParseUser.getQuery();
			query.orderByAscending("BestTime");
			query.whereLessThan("BestTime", game.bingoBestPlayTime);
			query.whereGreaterThan("BestTime", 1000);
			query.countInBackground(new CountCallback() {
				public void done(int count, ParseException e) {
					Log.d(APP_LOG_TAG, "Player position: " + count);
					
					MrBingoBallGame game = GetGame();
					
					if (game != null) {
					
					// time chart is ordered ascending on time. Lowest time is top.
					if (count + 1 > game.scoresHolder.maxScoresNo) {
						game.scoresHolder.AddLocalPlayerTimePos(count + 1, game.FormatNameForGlobalScores(facebookUserName), facebookUserId, game.bingoBestPlayTime, game.FormatTime(game.bingoBestPlayTime));
					}
					}
				}	
			});
			}
        		
        	
            return 1;
        }

        protected void onPostExecute(Integer i) {
        }	
	}
	
	/**
	 * Counts users with a higher PlayerLevel, so count + 1 is the rank and equal levels share it.
	 * Example: 120 higher players give rank 121, which is added when it exceeds maxScoresNo. While
	 * the lobby is shown, the time position check follows.
	 */
	class GetPlayerLevelPosTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetPlayerLevelPosTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Checking player global level position...");
			
			MrBingoBallGame game = GetGame();
			
			if (game == null) { return 1; }
			
			if ((game == null) || (game.gameState == MrBingoBallGame.STATE_LOBBY)) {
			ParseQuery query = ParseUser.getQuery();
			query.orderByDescending("PlayerLevel");
			query.whereGreaterThan("PlayerLevel", game.playerLevel);
			query.countInBackground(new CountCallback() {
				public void done(int count, ParseException e) {
					Log.d(APP_LOG_TAG, "Player position: " + count);
					
					MrBingoBallGame game = GetGame();
					
					// level chart is ordered descending on level! Highest level is top.
					if (game != null) {
					if (count + 1 > game.scoresHolder.maxScoresNo) {
						game.scoresHolder.AddLocalPlayerLevelPos(count + 1, facebookUserName, facebookUserId, "" + game.playerLevel);
					}
					}
			       
					if ((game == null) || (game.gameState == MrBingoBallGame.STATE_LOBBY)) {
						CheckLocalPlayerGlobalTimePosition();
					}
				}	
			});
			}
        		
        	
            return 1;
        }

        protected void onPostExecute(Integer i) {
        }	
	}
	
	/**
	 * Copies the local player state onto the current Parse user and saves it in the background. A
	 * new player also gets the first-login bonus, DailyBonusIncrement 0, the 1000000 BestTime and
	 * an immediate Facebook score post. The callback clears the new-player and saving flags,
	 * releases the user flag and runs the step in stepAfterPlayerSave.
	 */
	class SavePlayerToCloudTask extends AsyncTask<Integer, Void, Integer> {
		
		public SavePlayerToCloudTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			// check if another thread uses the parse player already
			while (bUsingCurrParsePlayer) {
				try {
					Thread.sleep(100);
				} catch (Exception e) { }
			}
			
			// Claims the current Parse user for this save. The flag is released in the save callback only
			// when the background save finishes, not when this method returns.
			bUsingCurrParsePlayer = true;
			
			ParseUser currentUser = ParseUser.getCurrentUser();
			if (currentUser == null) {
				bUsingCurrParsePlayer = false;
				return 1;
			}
			
			final MrBingoBallGame game = GetGame();
			if (game == null) {
				bUsingCurrParsePlayer = false;
				return 1;
			}
			game.bSavingPlayerInTheCloud = true;
			
			if (bRegisteredAsNewPlayer) {
				 
				 // Added before the coins are written, so the saved PlayerCoins includes the
				 // bonus.
				 game.playerCoins += game.firstLoginBonus;
				 game.ShowMessageBox("CONGRATULATIONS ! \n\n You received " + game.firstLoginBonus + " coins for registering. Thank you and enjoy the game!");
			}
			
			 currentUser.put("SoundEnabled", game.settingsPanel.btSettingsSounds.bSwitchOn);
			 currentUser.put("MusicEnabled", game.settingsPanel.btSettingsMusic.bSwitchOn);
			 currentUser.put("PlayerCoins", game.playerCoins);
			 currentUser.put("PlayerGems", game.playerGems);
			 currentUser.put("PlayerLevel", game.playerLevel);
			 currentUser.put("PlayerXP", game.playerXP);
			 currentUser.put("GamesPlayed", game.gamesPlayedNo);
			 currentUser.put("GamesWon", game.gamesWonNo);
			 // A new player's local best time is not uploaded. The new-player branch below stores
			 // the placeholder instead.
			 if (!bRegisteredAsNewPlayer) {
				 currentUser.put("BestTime", game.bingoBestPlayTime);
			 }
			 currentUser.put("PowerUpHintCount", game.powerupCount_Hint);
			 currentUser.put("PowerUpFreeCellCount", game.powerupCount_FreeCell);
			 currentUser.put("PowerUpExtraTimeCount", game.powerupCount_ExtraTime);
			 currentUser.put("LevelsStates", game.GetLevelsStatesString());
			 currentUser.put("CoinsBought", game.totalCoinsBought);
			 currentUser.put("GameBallsPlayed", game.playerGameBallsPlayed);
			 String szScreenSize = game.canvasWidth + " x " + game.canvasHeight;
			 currentUser.put("ScreenSize", szScreenSize);
			 // Stored as 'count,gems', for example '3,15'.
			 currentUser.put("GiftsSent", game.giftsSentNo + "," + game.gemsGiftsSent);
			 currentUser.put("facebookUserID", facebookUserId);
			 currentUser.put("facebookUserName", facebookUserName);
			 // The gift check step means gifts are checked after this save; the game session is stored only
			 // in that case.
			 if (stepAfterPlayerSave == AFTERPLAYERSAVE_CHECK_GIFTS) { // about to check if gifts, so also save new game session
				 currentUser.put("GameSession", game.gameSession);
				 Log.i(APP_LOG_TAG, "New game session = " + game.gameSession);
			 }
			
			 // Raised on every full save, as in the live credit update, so this save becomes the
			 // newest credit.
			 game.creditTimeStamp++;
			 currentUser.put("CreditTimeStamp", game.creditTimeStamp);
			 
			 if (bRegisteredAsNewPlayer) {
				 currentUser.put("DailyBonusIncrement", 0);
				 
				 // Any value of 1000000 or more is shown as "No Time" in the global time chart
				 // (GetGlobalScoresTask). It still passes the BestTime > 1000 filter, so the player appears
				 // in the chart.
				 currentUser.put("BestTime", 1000000); // for new players, store a placeholder best time that the time chart shows as no time
							
				 SubmitScoreToFacebook(game.playerLevel);
			 }
			
			 currentUser.saveInBackground(new SaveCallback() {
     		@Override
     		public void done(com.parse.ParseException ex) {
     			// Cleared once the save reports back, so later saves take the normal path.
     			bRegisteredAsNewPlayer = false;
     			
     			MrBingoBallGame game = GetGame();
				if (game != null) {
					game.bSavingPlayerInTheCloud = false;
				}
     			
     			Log.i(APP_LOG_TAG, "Saving player - ok");
     			
     			bUsingCurrParsePlayer = false;
     			
     			// The gift check or the Facebook login continues after the save. Any
     			// other value does nothing after the save.
     			switch (stepAfterPlayerSave) {
     				case AFTERPLAYERSAVE_CHECK_GIFTS: CheckUnprocessedGifts(); break;
     				case AFTERPLAYERSAVE_CONFIRM_LOGIN: 
     						if (game != null) {
     							game.LoginToFacebookSuccess();
     						}
     			}
     			
     		}
     	});
			
        	
            return 1;
        }

        protected void onPostExecute(Integer i) {
        }	
	}
	
	/**
	 * Refreshes this installation with the blocking refresh() on the task's background thread. It
	 * allows the UK banner only when the installation's timeZone contains 'London'; a missing zone
	 * or a failed refresh disallows it. Example: 'Europe/London' allows it, 'Europe/Paris' does
	 * not.
	 */
	class ReadUserTimeZone extends AsyncTask<Integer, Void, Integer> {
		
		public ReadUserTimeZone(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			
			ParseInstallation currInstall = ParseInstallation.getCurrentInstallation();
			
			MrBingoBallGame game = GetGame();
			if (game == null) { return 1; }
			
	        	try{
	        		currInstall.refresh();
	        		
	        		String currTimeZone = currInstall.getString("timeZone");
	        		Log.i(APP_LOG_TAG, "Timezone: " + currTimeZone);
	        		
	        		if (currTimeZone != null) {
	        			if (currTimeZone.indexOf("London") >= 0) {
	        				game.bCanShowMFortuneBannerUK = true;
	        			} else {
	        				game.bCanShowMFortuneBannerUK = false;
	        			}
	        		} else {
	        			game.bCanShowMFortuneBannerUK = false;
	        		}
	        	} catch (ParseException pex) {
	        		game.bCanShowMFortuneBannerUK = false;
	        		Log.i(APP_LOG_TAG, "Error fetching installation object: " + pex.toString());
	        	}
        		
        	
            return 1;
        }

        protected void onPostExecute(Integer i) {
        }	
	}
}
