package com.prirotec.misterbingoball;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ServiceConnection;
import android.os.Handler;
import com.android.vending.billing.IInAppBillingService;
import com.facebook.Session;
import com.kwmafnew.dlyuwmzu157061.AdCallbackListener;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;

public class MrBingoBallActivity
    extends Activity
    implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier
{
    /**
     * Static handle to the running activity, null until it is set. Code holding it outlives
     * nothing; after the activity is destroyed it still points at the old instance unless cleared.
     */
    public static MrBingoBallActivity mThis = null;
    public static boolean bUsingCurrParsePlayer = false;

// ---------------------------------------------------------------------------------------
// JAVA only MACROS START
    public final byte INIT_GAME;
    public final byte EXIT_GAME;
    public final byte SUBMIT_FACEBOOK_SCORE;                    // submit the score to facebook
    public final byte GET_FACEBOOK_SCORES_LIST;                 // gets the scores from a certain offset with a certain limit
    public final byte GET_PAGE_NEWS_FEED;                       // gets the publishing page news feed
    public final byte GET_FACEBOOK_PROFILE_PICTURE;
    public final byte PARSE_LOGIN_TO_FACEBOOK;
    public final byte PARSE_SAVE_PLAYER_TO_CLOUD;
    public final byte PARSE_READ_GAME_SETTINGS;
    public final byte PARSE_SEND_GEM;                          // send a GEM to a user
    public final byte PARSE_SET_CURRPLAYER_FACEBOOK_ID;                // set the current player facebook ID
    public final byte PARSE_CLAIM_GEM_GIFTS;                    // claim the pending gift for the current player
    public final byte PARSE_CHECK_PENDING_GEMS;
    public final byte PARSE_SYNC_PLAYER_WITH_SERVER;           // sync the current player info with the server
    public final byte PARSE_CLAIM_DAILY_BONUS;
    public final byte PARSE_GET_GLOBAL_SCORES;                    // get global score table
    public final byte PARSE_READ_LEVELS_SETTINGS;
    public final byte PARSE_CHECK_UNPROCESSED_GIFTS;             // check unprocessed gems to this user
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS;     // request publish permissions for facebook
    public final byte PARSE_CHECK_PLAYER_LEVEL_POS;             // check the player level pos in the world chart
    public final byte PARSE_CHECK_PLAYER_TIME_POS;             // check the player time pos in the world chart
    public final byte PARSE_SEARCH_USER;
    public final byte PARSE_SUBMIT_NEW_TIME_SCORE;   // checks a submitted new time score, and saves it if need to
    public final byte PARSE_UTIL_SUBSCRIBE_ALL;         // subscribes to all player's channels
    public final byte PARSE_CHECK_DAILY_BONUS;
    public final byte PARSE_CLAIM_SHARE_GAME_BONUS;
    public final byte PARSE_CHECK_SHARE_GAME_BONUS;
    public final byte PARSE_CHECK_PENDING_FRIEND_INVITES;
    public final byte PARSE_ACCEPT_FRIEND_INVITE;
    public final byte PARSE_REJECT_FRIEND_INVITE;
    public final byte PARSE_CANCEL_FRIEND_INVITE;
    public final byte PARSE_SEND_FRIEND_INVITE;
    public final byte PARSE_GET_GAME_FRIENDS_LIST;                //  gets the game friend list for this player
    public final byte PARSE_SAVE_GAME_FRIENDS_LIST;             //  saves the game friend list for this player
    public final byte PARSE_SEND_PUSH;                         //  sends a push notification to the channel (this player's ID)
    public final byte PARSE_SEND_PUSH_TEST;                         //  sends a push notification to the channel (this player's ID)
    public final byte PARSE_ADD_CURRPLY_TO_OTHER_FRIEND_LIST;          //  adds the current player to target parsePlayer friend list

    public final byte PARSE_SAVE_CREDIT_IN_THE_CLOUD;                  // saves a credit amount to this user's CLOUD
    public final byte PARSE_GET_CREDIT_FROM_THE_SERVER;                // gets the credit from the server
    public final byte PARSE_GET_GAME_SESSION;                            // gets the game session ID

    public final byte TELL_FRIENDS_ABOUT_THE_GAME;
    public final byte IAP_PURCHASE_ITEM;
    public final byte IAP_CONSUME_ITEM;
    public final byte OPEN_FACEBOOK_PAGE;
    public final byte OPEN_SEARCH_NAME_DIALOG;
    public final byte POST_MESSAGE_ON_PERSONAL_WALL;
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_GAMESHARE;
    public final byte FACEBOOK_REQUEST_PUBLISH_PERMISSIONS_SUBMITSCORE;
    public final byte SHOW_AD;
    public final byte HIDE_AD;
    public final byte SHOW_AIRPUSH_AD;
    public final byte HIDE_AIRPUSH_AD;
    public final byte TAPJOY_SHOW_OFFERWALL;
    public final byte TAPJOY_SPEND_POINTS;
    public final byte TAPJOY_CHECK_POINTS;
    public final byte AMAZON_IAP_PURCHASE_ITEM;
    public final byte AMAZON_IAP_GETITEMPRICES;

    public final byte GET_FACEBOOK_FRIENDS_LIST;                //  gets the facebook friend list
    public final byte GET_FACEBOOK_FRIENDS_LIST_PAGE;           //  gets a page from the facebook friend list
    public final byte REMOVE_OLD_VERSION_APP;                   //  removes any old version of the app from this device
    public final byte OPEN_URL;
    public final byte TEST_FACEBOOK_REQUEST;

// JAVA only MACROS END
// ---------------------------------------------------------------------------------------



    public String APP_LOG_TAG = "mrbingoball";

    /**
     * Chooses the Amazon purchase path over the Google Play billing service.
     */
    public boolean bUseAmazonIAP = false;

    /**
     * Lowest API level, used as a safe default until the real level is read.
     */
    public int androidSDKversion = 1;  // default is API Level 1 (i.e. Android 1.0)

    Activity currActivity = null;

    public static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static final String API_KEY = "";

    String[] publishPermissions;

    public static final String TAPJOY_APP_ID = "YOUR_TAPJOY_APP_ID";
    public static final String TAPJOY_SECRET_KEY = "YOUR_TAPJOY_SECRET_KEY";


    // time formats in Java
    final public static long SECOND_MILLIS = 1000;
    final public static long MINUTE_MILLIS = SECOND_MILLIS * 60;
    /**
     * Derived from the line above: 60 * 60 * 1000 = 3,600,000 ms per hour.
     */
    final public static long HOUR_MILLIS = MINUTE_MILLIS * 60;
    /**
     * 24 hours: 24 * 3,600,000 = 86,400,000 ms per day, which fits in a long and also in an int.
     */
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
     * Helper-side error codes count down from this base, so they can never collide with the
     * non-negative billing response codes above.
     */
    final public static int IABHELPER_ERROR_BASE = -1000;


    /**
     * Push type tags carried in push notifications; senders and receivers must agree on these
     * values, so don't renumber them.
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


    /**
     * Read when PARSE_SUBMIT_NEW_TIME_SCORE runs, so it has to hold the new time before that
     * request is issued.
     */
    public int playerNewScoreTime;         // player new time for his score - set it before submitting it to the server
    /**
     * Read when a gem gift is sent, so set it before issuing PARSE_SEND_GEM.
     */
    public int sendGiftAmount;         // amount to send when sending a gift

    // friend / invite targets for the pending server requests
    String friendToRejectObjID;
    String friendToRejectID;
    String friendToRejectName;
    String friendToAddID;
    String friendToAddObjID;
    String friendToAddName;
    String playerToEditID;
    String friendInviteID;
    String friendInviteName;
    String targetFacebookID;
    String facebookUserId;
    String facebookUserName;

    public Date nowDate;

    public int gemPushNotificationID;                                  // INTEGER value for the push notification ID

    /**
     * Request codes that match activity results back to the Facebook login and publish-permission
     * flows they started, so each must be distinct.
     */
    int parseLogin_requestCode;                         // a request code
    int facebookRequestPublishPermissions_requestCode;                         // a request code
    int facebookRequestPublishPermissionsForGameShare_requestCode;                         // a request code
    int facebookRequestPublishPermissionsForSubmitScore_requestCode;                         // a request code

    public boolean bSyncPlayerWithServer;
    public boolean bRegisteredAsNewPlayer;
    public boolean bLocalPlayerIsInGlobalLevelChart;
    public boolean bLocalPlayerIsInGlobalTimeChart;


    /**
     * A fixed-capacity pool: once INPUT_QUEUE_SIZE objects are queued, further offers fail or
     * block, so the size must be set before the queue is built.
     */
    public ArrayBlockingQueue<InputObject>            inputObjectPool;

    /**
     * Capacity for inputObjectPool; ArrayBlockingQueue rejects a capacity below 1.
     */
    public int INPUT_QUEUE_SIZE;

    public int profilePicturesReqested;
    public String szVersion;

    /**
     * Amount from the most recent Tapjoy spend request, kept so the spend callback can refer to
     * it.
     */
    public int tapjoyLastSpendPointsAmount;

    DrawView theView;

    int width, height;

    Handler facebookHandler;
    Handler handler;
    private Handler gameMsgHandler;

    Session facebookSession;
    ProgressDialog progressDlg;


    IInAppBillingService iapService;
    ServiceConnection mServiceConn;

    // in-app purchase request state
    String iap_itemSkuID;
    int iap_requestCode;
    String iap_devPayload;
    String iap_purchaseToken;

    String amazonUserID;
    String amazon_iap_requestID;


    /**
     * Holds one of the AFTERPLAYERSAVE_ values and chooses what runs once the player save to the
     * server finishes; set it before starting the save.
     */
    public byte stepAfterPlayerSave;

    AdCallbackListener.MraidCallbackListener adlistener;
}
