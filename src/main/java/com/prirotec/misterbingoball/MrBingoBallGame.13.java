package com.prirotec.misterbingoball;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Builds each popup panel. All panels share the same shader and paint objects by reference, so
 * changing a paint's style changes it on every panel. Each panel gets its own copy of the close
 * button.
 */
public class MrBingoBallGame 
{
	//components
	FriendsHolder friendsHolder;
	NewsFeedHolder newsFeedFullPanel;
	BuyCoinsPanel buyCoinsPanel;
	DailyBonusPanel dailyBonusPanel;
	ShareGameBonusPanel shareGameBonusPanel;
	SendGiftsPanel sendGiftsPanel;
	TellFriendsPanel tellFriendsPanel;
	NotLoggedInPanel notLoggedInPanel;
	SelectFriendPanel selectFriendPanel;
	GameResultsPanel gameResultsPanel;
	NotEnoughCreditPanel notEnoughCreditPanel;
	QuitGamePanel quitGamePanel;
	WelcomePanel welcomePanel;
	FreeCreditPanel freeCreditPanel;
	PublishPermissionsPanel publishPermissionsPanel;
	ManageCreditPanel manageCreditPanel;
	FriendInfoPanel friendInfoPanel;
	RemoveFriendAskBox removeFriendAskPanel;
	FriendInvitesPanel receivedInvitesPanel,sentInvitesPanel;
	AcceptRejectFriendPanel acceptRejectFriendPanel;
	
	/**
	 * These must hold the real canvas size before any Init method runs. With the default 0, the
	 * centering math gives negative offsets: a 600-wide panel at scale 1 would get panelX = -300.
	 */
	public int canvasWidth=0,canvasHeight=0;
	/**
	 * Panel sizes are written for a design resolution and multiplied by this factor. For example,
	 * 650 * 1.5 gives a 975-pixel-wide panel.
	 */
	public float globalScale=1.0f;
	Button btPanelClose;
	public Shader panelBKBlueShader;
	public Paint textPaint=null,textPaintStroke=null,panelBKPaint,panelEdgePaint;
	
	public void InitSelectFriendPanel()
	{
		selectFriendPanel=new SelectFriendPanel();
		
		// A copy, not the shared button, so each panel can place its close button within its own
		// bounds without moving the others.
		selectFriendPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		selectFriendPanel.panelBackgroundShader=panelBKBlueShader;
		selectFriendPanel.textPaint=textPaint;
		selectFriendPanel.textPaintStroke=textPaintStroke;
		selectFriendPanel.panelBKPaint=panelBKPaint;
		selectFriendPanel.panelEdgePaint=panelEdgePaint;
		selectFriendPanel.panelWidth=650*globalScale;
		selectFriendPanel.panelHeight=950*globalScale;
		// Centers the panel horizontally. With a 1080 canvas and 975 width, panelX = (1080 - 975)
		// / 2 = 52.5. The result stays a float, so half pixels are kept.
		selectFriendPanel.panelX=(canvasWidth-selectFriendPanel.panelWidth)/2;
		selectFriendPanel.panelY=(canvasHeight-selectFriendPanel.panelHeight)/2;
		// Keeps a reference, not a snapshot, so friendsHolder must already be set when this runs.
		// Otherwise the panel keeps null.
		selectFriendPanel.friendsHolder=friendsHolder;
		// The + 0.5f before the cast rounds to the nearest pixel for positive scales. At scale
		// 1.5, 15 * 1.5 + 0.5 = 23.0, which gives 23.
		selectFriendPanel.selectThreshold=(int)(15*globalScale+0.5f);
		// InitButtons comes last because it reads the size, position and paints set above. Calling
		// it earlier would lay out buttons against zero-sized geometry.
		selectFriendPanel.InitButtons(this);
	}
	public void InitNewsPanel()
	{
		newsFeedFullPanel=new NewsFeedHolder();
		// Init comes before ClearNews, so the clear acts on the holder set up with 100.
		newsFeedFullPanel.Init(100);
		newsFeedFullPanel.ClearNews();
		
		newsFeedFullPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		newsFeedFullPanel.panelBackgroundShader=panelBKBlueShader;
		newsFeedFullPanel.textPaint=textPaint;
		newsFeedFullPanel.textPaintStroke=textPaintStroke;
		newsFeedFullPanel.panelBKPaint=panelBKPaint;
		newsFeedFullPanel.panelEdgePaint=panelEdgePaint;
		newsFeedFullPanel.panelWidth=640*globalScale;
		newsFeedFullPanel.panelHeight=900*globalScale;
		newsFeedFullPanel.panelX=(canvasWidth-newsFeedFullPanel.panelWidth)/2;
		newsFeedFullPanel.panelY=(canvasHeight-newsFeedFullPanel.panelHeight)/2;
		
		
		
		newsFeedFullPanel.InitButtons(this);
	}
	public void InitSendGiftsPanel()
	{
		sendGiftsPanel=new SendGiftsPanel();
		
		sendGiftsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		sendGiftsPanel.panelBackgroundShader=panelBKBlueShader;
		sendGiftsPanel.textPaint=textPaint;
		sendGiftsPanel.textPaintStroke=textPaintStroke;
		sendGiftsPanel.panelBKPaint=panelBKPaint;
		sendGiftsPanel.panelEdgePaint=panelEdgePaint;
		sendGiftsPanel.panelWidth=600*globalScale;
		sendGiftsPanel.panelHeight=800*globalScale;
		sendGiftsPanel.panelX=(canvasWidth-sendGiftsPanel.panelWidth)/2;
		sendGiftsPanel.panelY=(canvasHeight-sendGiftsPanel.panelHeight)/2;
		// Enables scrolling for this panel only. Panels that never set it keep their own default.
		sendGiftsPanel.bScrollAllowed=true;
		
		
		
		sendGiftsPanel.InitButtons(this);
	}
	public void InitInvitesScreen()
	{
		
		
		// Received and sent invites use the same class. They differ only in bShowReceivedInvites,
		// the title and the vertical position.
		receivedInvitesPanel=new FriendInvitesPanel();
		
		receivedInvitesPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		receivedInvitesPanel.panelBackgroundShader=panelBKBlueShader;
		receivedInvitesPanel.textPaint=textPaint;
		receivedInvitesPanel.textPaintStroke=textPaintStroke;
		receivedInvitesPanel.panelBKPaint=panelBKPaint;
		receivedInvitesPanel.panelEdgePaint=panelEdgePaint;
		receivedInvitesPanel.panelWidth=700*globalScale;
		receivedInvitesPanel.panelHeight=500*globalScale;
		receivedInvitesPanel.panelX=(canvasWidth-receivedInvitesPanel.panelWidth)/2;
		receivedInvitesPanel.panelY=(canvasHeight-receivedInvitesPanel.panelHeight)/2;
		// Rounded exactly like the other list panels, so selection behaves the same across
		// screens.
		receivedInvitesPanel.selectThreshold=(int)(15*globalScale+0.5f);
		receivedInvitesPanel.bHasQuitButton=false;
		receivedInvitesPanel.bShowReceivedInvites=true;
		receivedInvitesPanel.szTitle="INVITES RECEIVED";
		receivedInvitesPanel.bScrollAllowed=true;
		// Reads friendsHolder directly, so friendsHolder must be non-null before this method runs
		// or it throws a NullPointerException.
		receivedInvitesPanel.imageHeight=friendsHolder.imageHeight;
		
		sentInvitesPanel=new FriendInvitesPanel();
		
		sentInvitesPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		sentInvitesPanel.panelBackgroundShader=panelBKBlueShader;
		sentInvitesPanel.textPaint=textPaint;
		sentInvitesPanel.textPaintStroke=textPaintStroke;
		sentInvitesPanel.panelBKPaint=panelBKPaint;
		sentInvitesPanel.panelEdgePaint=panelEdgePaint;
		sentInvitesPanel.panelWidth=700*globalScale;
		sentInvitesPanel.panelHeight=500*globalScale;
		// Takes its X from receivedInvitesPanel's width. Both widths are 700 * globalScale, so the
		// two panels line up in the same column.
		sentInvitesPanel.panelX=(canvasWidth-receivedInvitesPanel.panelWidth)/2;
		// An absolute pixel offset, not multiplied by globalScale and not centered. It sits at the
		// same Y on every canvas size.
		sentInvitesPanel.panelY=600;
		sentInvitesPanel.selectThreshold=(int)(15*  globalScale+0.5f);
		sentInvitesPanel.bHasQuitButton=false;
		sentInvitesPanel.bShowReceivedInvites=false;
		sentInvitesPanel.szTitle="INVITES SENT";
		sentInvitesPanel.bScrollAllowed=true;
		sentInvitesPanel.imageHeight=friendsHolder.imageHeight;
		
		
	}
	public void InitTellFriendsPanel()
	{
		tellFriendsPanel=new TellFriendsPanel();
		
		tellFriendsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		tellFriendsPanel.panelBackgroundShader=panelBKBlueShader;
		tellFriendsPanel.textPaint=textPaint;
		tellFriendsPanel.textPaintStroke=textPaintStroke;
		tellFriendsPanel.panelBKPaint=panelBKPaint;
		tellFriendsPanel.panelEdgePaint=panelEdgePaint;
		tellFriendsPanel.panelWidth=600*globalScale;
		tellFriendsPanel.panelHeight=900*globalScale;
		tellFriendsPanel.panelX=(canvasWidth-tellFriendsPanel.panelWidth)/2;
		tellFriendsPanel.panelY=(canvasHeight-tellFriendsPanel.panelHeight)/2;
		tellFriendsPanel.friendsHolder=friendsHolder;
		tellFriendsPanel.selectThreshold=(int)(15*globalScale+0.5f);
		tellFriendsPanel.InitButtons(this);
	}
	public void InitPublishPermissionsPanel()
	{
		publishPermissionsPanel=new PublishPermissionsPanel();
		
		publishPermissionsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		publishPermissionsPanel.panelBackgroundShader=panelBKBlueShader;
		publishPermissionsPanel.textPaint=textPaint;
		publishPermissionsPanel.textPaintStroke=textPaintStroke;
		publishPermissionsPanel.panelBKPaint=panelBKPaint;
		publishPermissionsPanel.panelEdgePaint=panelEdgePaint;
		publishPermissionsPanel.panelWidth=(630)*globalScale;
		publishPermissionsPanel.panelHeight=700*globalScale;
		publishPermissionsPanel.panelX=(canvasWidth-publishPermissionsPanel.panelWidth)/2;
		publishPermissionsPanel.panelY=(canvasHeight-publishPermissionsPanel.panelHeight)/2;;
		
		publishPermissionsPanel.InitButtons(this);
	}
	public void InitWelcomePanel()
	{
		welcomePanel=new WelcomePanel();		
		welcomePanel.btPanelClose=CreateButtonCopy(btPanelClose);
		welcomePanel.panelBackgroundShader=panelBKBlueShader;
		welcomePanel.textPaint=textPaint;
		welcomePanel.textPaintStroke=textPaintStroke;
		welcomePanel.panelBKPaint=panelBKPaint;
		welcomePanel.panelEdgePaint=panelEdgePaint;
		welcomePanel.panelWidth=600*globalScale;
		welcomePanel.panelHeight=830*globalScale;
		welcomePanel.panelX=(canvasWidth-welcomePanel.panelWidth)/2;
		welcomePanel.panelY=(canvasHeight-welcomePanel.panelHeight)/2;;
		
		welcomePanel.InitButtons(this);
		
	}
	public void InitShareGameBonusPanel()
	{
		shareGameBonusPanel=new ShareGameBonusPanel();		
		shareGameBonusPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		shareGameBonusPanel.panelBackgroundShader=panelBKBlueShader;
		shareGameBonusPanel.textPaint=textPaint;
		shareGameBonusPanel.textPaintStroke=textPaintStroke;
		shareGameBonusPanel.panelBKPaint=panelBKPaint;
		shareGameBonusPanel.panelEdgePaint=panelEdgePaint;
		shareGameBonusPanel.panelWidth=600*globalScale;
		shareGameBonusPanel.panelHeight=400*globalScale;
		shareGameBonusPanel.panelX=(canvasWidth-shareGameBonusPanel.panelWidth)/2;
		// Anchored at a scaled distance from the top instead of centered vertically. At scale 1.5
		// it sits 270 pixels down.
		shareGameBonusPanel.panelY=180*globalScale;
		// With this false, the only way out is through the panel's own buttons. The same holds for
		// the other panels that set it false.
		shareGameBonusPanel.bHasQuitButton=false;
		shareGameBonusPanel.InitButtons(this);
	}
	public void InitDailyBonusPanel()
	{
		dailyBonusPanel=new DailyBonusPanel();		
		dailyBonusPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		dailyBonusPanel.panelBackgroundShader=panelBKBlueShader;
		dailyBonusPanel.textPaint=textPaint;
		dailyBonusPanel.textPaintStroke=textPaintStroke;
		dailyBonusPanel.panelBKPaint=panelBKPaint;
		dailyBonusPanel.panelEdgePaint=panelEdgePaint;
		dailyBonusPanel.panelWidth=600*globalScale;
		dailyBonusPanel.panelHeight=400*globalScale;
		dailyBonusPanel.panelX=(canvasWidth-dailyBonusPanel.panelWidth)/2;
		// Same fixed top offset as the share bonus panel, so both appear in the same spot.
		dailyBonusPanel.panelY=180*globalScale;;
		dailyBonusPanel.bHasQuitButton=false;
		dailyBonusPanel.InitButtons(this);
	}
	public void InitBuyCoinsPanel()
	{
		buyCoinsPanel=new BuyCoinsPanel();
		
		buyCoinsPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		buyCoinsPanel.panelBackgroundShader=panelBKBlueShader;
		buyCoinsPanel.textPaint=textPaint;
		buyCoinsPanel.textPaintStroke=textPaintStroke;
		buyCoinsPanel.panelBKPaint=panelBKPaint;
		buyCoinsPanel.panelEdgePaint=panelEdgePaint;
		buyCoinsPanel.panelWidth=600*globalScale;
		buyCoinsPanel.panelHeight=960*globalScale;
		buyCoinsPanel.panelX=(canvasWidth-buyCoinsPanel.panelWidth)/2;
		buyCoinsPanel.panelY=(canvasHeight-buyCoinsPanel.panelHeight)/2;;
		
		buyCoinsPanel.InitButtons(this);
	}	
	public void InitNotEnoughCreditPanel()
	{
		notEnoughCreditPanel=new NotEnoughCreditPanel();
		
		notEnoughCreditPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		notEnoughCreditPanel.panelBackgroundShader=panelBKBlueShader;
		notEnoughCreditPanel.textPaint=textPaint;
		notEnoughCreditPanel.textPaintStroke=textPaintStroke;
		notEnoughCreditPanel.panelBKPaint=panelBKPaint;
		notEnoughCreditPanel.panelEdgePaint=panelEdgePaint;
		notEnoughCreditPanel.panelWidth=(560)*globalScale;
		notEnoughCreditPanel.panelHeight=430*globalScale;
		notEnoughCreditPanel.panelX=(canvasWidth-notEnoughCreditPanel.panelWidth)/2;
		notEnoughCreditPanel.panelY=(canvasHeight-notEnoughCreditPanel.panelHeight)/2;
		
		
		
		notEnoughCreditPanel.InitButtons(this);
	}
	
	public void InitFriendInfoPanel()
	{
		friendInfoPanel=new FriendInfoPanel();
		
		friendInfoPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		friendInfoPanel.panelBackgroundShader=panelBKBlueShader;
		friendInfoPanel.textPaint=textPaint;
		friendInfoPanel.textPaintStroke=textPaintStroke;
		friendInfoPanel.panelBKPaint=panelBKPaint;
		friendInfoPanel.panelEdgePaint=panelEdgePaint;
		friendInfoPanel.panelWidth=(600)*globalScale;
		friendInfoPanel.panelHeight=500*globalScale;
		friendInfoPanel.panelX=(canvasWidth-friendInfoPanel.panelWidth)/2;
		friendInfoPanel.panelY=(canvasHeight-friendInfoPanel.panelHeight)/2;
		
		friendInfoPanel.InitButtons(this);		
	}
	public void InitAcceptRejectFriendPanel()
	{
		acceptRejectFriendPanel=new AcceptRejectFriendPanel();
		
		acceptRejectFriendPanel.btPanelClose=CreateButtonCopy(btPanelClose);
		acceptRejectFriendPanel.panelBackgroundShader=panelBKBlueShader;
		acceptRejectFriendPanel.textPaint=textPaint;
		acceptRejectFriendPanel.textPaintStroke=textPaintStroke;
		acceptRejectFriendPanel.panelBKPaint=panelBKPaint;
		acceptRejectFriendPanel.panelEdgePaint=panelEdgePaint;
		acceptRejectFriendPanel.panelWidth=(600)*globalScale;
		acceptRejectFriendPanel.panelHeight=500*globalScale;
		acceptRejectFriendPanel.panelX=(canvasWidth-acceptRejectFriendPanel.panelWidth)/2;
		acceptRejectFriendPanel.panelY=(canvasHeight-acceptRejectFriendPanel.panelHeight)/2;
		
		acceptRejectFriendPanel.InitButtons(this);		
	}
	public void InitQuitGamePanel()
	{
		quitGamePanel=new QuitGamePanel();
		
		quitGamePanel.btPanelClose=CreateButtonCopy(btPanelClose);
		// Set before InitButtons, because the button layout depends on whether a quit button
		// exists.
		quitGamePanel.bHasQuitButton=false;
		quitGamePanel.panelBackgroundShader=panelBKBlueShader;
		quitGamePanel.textPaint=textPaint;
		quitGamePanel.textPaintStroke=textPaintStroke;
		quitGamePanel.panelBKPaint=panelBKPaint;
		quitGamePanel.panelEdgePaint=panelEdgePaint;
		quitGamePanel.panelWidth=(600)*globalScale;
		quitGamePanel.panelHeight=(350)*globalScale;;
		quitGamePanel.panelX=(canvasWidth-quitGamePanel.panelWidth)/2;
		quitGamePanel.panelY=(canvasHeight-quitGamePanel.panelHeight)/2;;
		
		quitGamePanel.InitButtons(this);	
	}
	public void InitRemoveFriendAskPanel()
	{
		removeFriendAskPanel=new RemoveFriendAskBox();
		
		removeFriendAskPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		removeFriendAskPanel.bHasQuitButton=false;
		removeFriendAskPanel.panelBackgroundShader=panelBKBlueShader;
		removeFriendAskPanel.textPaint=textPaint;
		removeFriendAskPanel.textPaintStroke=textPaintStroke;
		removeFriendAskPanel.panelBKPaint=panelBKPaint;
		removeFriendAskPanel.panelEdgePaint=panelEdgePaint;
		removeFriendAskPanel.panelWidth=640*globalScale;
		removeFriendAskPanel.panelHeight=400*globalScale;
		removeFriendAskPanel.panelX=(canvasWidth-removeFriendAskPanel.panelWidth)/2;
		removeFriendAskPanel.panelY=(canvasHeight-removeFriendAskPanel.panelHeight)/2;
		
		
		removeFriendAskPanel.InitButtons(this);	
		
	}
	public void InitFreeCreditPanel()
	{
		freeCreditPanel=new FreeCreditPanel();
		
		freeCreditPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		
		freeCreditPanel.panelBackgroundShader=panelBKBlueShader;
		freeCreditPanel.textPaint=textPaint;
		freeCreditPanel.textPaintStroke=textPaintStroke;
		freeCreditPanel.panelBKPaint=panelBKPaint;
		freeCreditPanel.panelEdgePaint=panelEdgePaint;
		freeCreditPanel.panelWidth=600*globalScale;
		freeCreditPanel.panelHeight=800*globalScale;
		freeCreditPanel.panelX=(canvasWidth-freeCreditPanel.panelWidth)/2;
		freeCreditPanel.panelY=(canvasHeight-freeCreditPanel.panelHeight)/2;
		
		
		freeCreditPanel.InitButtons(this);	
		
	}
	public void InitNotLoggedInPanel()
	{
		notLoggedInPanel=new NotLoggedInPanel();
		
		notLoggedInPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		notLoggedInPanel.panelBackgroundShader=panelBKBlueShader;
		notLoggedInPanel.textPaint=textPaint;
		notLoggedInPanel.textPaintStroke=textPaintStroke;
		notLoggedInPanel.panelBKPaint=panelBKPaint;
		notLoggedInPanel.panelEdgePaint=panelEdgePaint;
		notLoggedInPanel.panelWidth=600*globalScale;
		notLoggedInPanel.panelHeight=550*globalScale;
		notLoggedInPanel.panelX=(canvasWidth-notLoggedInPanel.panelWidth)/2;
		notLoggedInPanel.panelY=(canvasHeight-notLoggedInPanel.panelHeight)/2;
		
		
		notLoggedInPanel.InitButtons(this);	
		
	}
	public void InitGameResultsPanel()
	{
		gameResultsPanel=new GameResultsPanel();
		
		gameResultsPanel.btPanelClose=CreateButtonCopy(btPanelClose);;
		gameResultsPanel.panelBackgroundShader=panelBKBlueShader;
		gameResultsPanel.textPaint=textPaint;
		gameResultsPanel.textPaintStroke=textPaintStroke;
		gameResultsPanel.panelBKPaint=panelBKPaint;
		gameResultsPanel.panelEdgePaint=panelEdgePaint;
		gameResultsPanel.panelWidth=(610)*globalScale;
		gameResultsPanel.panelHeight=(890)*globalScale;
		gameResultsPanel.panelX=(canvasWidth-gameResultsPanel.panelWidth)/2;
		// Dividing the spare height by 5 instead of 2 places the panel above center. With a 1920
		// canvas and height 890 * 1.5 = 1335, the gap of 585 gives panelY = 117.
		gameResultsPanel.panelY=(canvasHeight-gameResultsPanel.panelHeight)/5;
	
		
		gameResultsPanel.InitButtons(this);	
	}	
	public void InitManageCreditPanel()
	{
		manageCreditPanel=new ManageCreditPanel();
		
		// This panel gets no close button at all. Code that touches btPanelClose on it must handle
		// null.
		manageCreditPanel.btPanelClose=null;
		manageCreditPanel.panelBackgroundShader=panelBKBlueShader;
		
		manageCreditPanel.bHasQuitButton=false;
		manageCreditPanel.textPaint=textPaint;
		manageCreditPanel.textPaintStroke=textPaintStroke;
		manageCreditPanel.panelBKPaint=panelBKPaint;
		manageCreditPanel.panelEdgePaint=panelEdgePaint;
		// Written as offsets from the results panel's 610 x 890. At scale 1 it comes to 715 x 550.
		manageCreditPanel.panelWidth=(610+105)*globalScale;
		manageCreditPanel.panelHeight=(890-340)*globalScale;
		manageCreditPanel.panelX=(canvasWidth-manageCreditPanel.panelWidth)/2;
		// starts off-screen
		manageCreditPanel.panelY=-9999;
	
		
		// Runs with panelY at -9999, so any button positions derived from panelY start just as far
		// off-screen.
		manageCreditPanel.InitButtons(this);	
		
	}
}
