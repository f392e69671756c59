/*
 * Runs a dimmed overlay panel for gifts with two views, chosen by bShowClaimGift: a scrollable
 * list of received gifts to claim, or a form to pick a gem amount and a recipient and send.
 * InitButtons must run after the panel is positioned, because button positions are fixed from
 * panelX/panelY at that moment. The gift list is filled by calling SetGiftsNo and then AddNewGift
 * once per gift, which merges gifts from the same sender into one row. Draw sets giftsYDist, which
 * Update then uses to limit scrolling. PointerDown and PointerUp return a BUTID_ value for the
 * caller to act on, and return nothing while bSendingGift or bClaimingGift is set.
 */
package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

//=====================================================================================
//=====================================================================================
//=====================================================================================
public class SendGiftsPanel extends GenericPanel
{
	/**
	 * Button ids returned by PointerDown and PointerUp. Both return -1 when no button was hit or
	 * input is blocked.
	 */
	static public final byte		BUTID_SEND_GIFT					= 0;
	static public final byte		BUTID_SELECT_FRIEND				= 1;
	static public final byte		BUTID_CLAIM_GIFT				= 2;
	static public final byte		BUTID_CHANGE_GIFT_AMOUNT		= 3;
	static public final byte		BUTID_SWITCH_VIEW				= 4;
	static public final byte		BUTID_CHECK_GIFT				= 5;
	
	/**
	 * Every button stays null until InitButtons runs. Draw and both pointer handlers dereference
	 * them without checks, so InitButtons must come first.
	 */
	Button 							btSelectFriend					= null;
	Button 							btSendGift						= null;
	Button							btClaimGift						= null;
	
	Button							btChangeGiftAmount				= null;
	Button							btSwitchView					= null;
	Button							btCheckGifts					= null;
	
	/**
	 * Used only in the claim view with an empty list. While true, "Checking gifts..." replaces the
	 * Refresh button, and Refresh cannot be pressed.
	 */
	public boolean					bCheckingGifts					= false;
	/**
	 * True shows the claim list; false shows the send form. Nothing in this class changes it, so
	 * the caller flips it, for example on BUTID_SWITCH_VIEW.
	 */
	public boolean					bShowClaimGift					= false;
	
	/**
	 * Four parallel arrays that share one index, valid from 0 to giftsNo-1. Their capacity is set
	 * by SetGiftsNo.
	 */
	public String[]					giftObjectID					= null;
	public String[]					giftSenderFBid					= null;
	public String[]					giftSenderName					= null;
	public int[]					giftReceivedAmount				= null;
	/**
	 * giftsNo counts distinct sender rows, while pendingGemsNo sums every received amount, merged
	 * duplicates included.
	 */
	public int						giftsNo							= 0;
	public int						pendingGemsNo					= 0;

	/**
	 * The amount shown on the send form. It starts at 1 and advances only through
	 * ChangeGiftAmount.
	 */
	public int						gemsToSend						= 1;
	
	/**
	 * Row spacing in pixels. It stays 0 until Draw has rendered the claim view once, so Update
	 * sees a list height of 0 before that.
	 */
	public int						giftsYDist						= 0;
	
	public BingoFriend				selectedFriend					= null;
	
	public boolean					bSendingGift					= false;
	public boolean					bClaimingGift					= false;
	
	/**
	 * The stranger fields are shown only when selectedFriend is null and bStrangerSelected is
	 * true.
	 */
	public boolean					bStrangerSelected				= false;
	public String					szStrangerFBID					= "";
	public String					szStrangerName					= "";
	

	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public SendGiftsPanel()
	{	
	}

	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void InitButtons(MrBingoBallGame game)
	{
		// Positions are computed here from the current panelX, panelY and panelWidth. Moving the
		// panel later leaves the buttons where they were.
		btSendGift								= new Button();
		btSendGift.id							= BUTID_SEND_GIFT;
		btSendGift.szText						= "Send gift";
		btSendGift.textSize						= 60*game.globalScale;
		btSendGift.imgButNormal					= game.imgButGenericNormal;
		btSendGift.imgButPressed				= game.imgButGenericPressed;
		btSendGift.posX							= (int)(panelX+panelWidth/2);
		btSendGift.posY							= (int)(panelY+700*game.globalScale);
		
		btSelectFriend							= new Button();
		btSelectFriend.id						= BUTID_SELECT_FRIEND;
		btSelectFriend.szText					= "Select friend";
		btSelectFriend.textSize					= 50*game.globalScale;
		btSelectFriend.imgButNormal				= game.imgButGenericNormal;
		btSelectFriend.imgButPressed			= game.imgButGenericPressed;
		btSelectFriend.posX						= (int)(panelX+panelWidth/2);
		btSelectFriend.posY						= (int)(panelY+498*game.globalScale);

		btClaimGift								= new Button();
		btClaimGift.id							= BUTID_CLAIM_GIFT;
		btClaimGift.szText						= "Claim gift(s)";
		btClaimGift.textSize					= 60*game.globalScale;
		btClaimGift.imgButNormal				= game.imgButGenericNormal;
		btClaimGift.imgButPressed				= game.imgButGenericPressed;
		btClaimGift.posX						= (int)(panelX+panelWidth/2);
		// The Claim button sits 10 scaled pixels lower than Send, but the two never appear in the
		// same view.
		btClaimGift.posY						= (int)(panelY+710*game.globalScale);
		
		btChangeGiftAmount						= new Button();
		btChangeGiftAmount.id					= BUTID_CHANGE_GIFT_AMOUNT;
		btChangeGiftAmount.szText				= "set";
		btChangeGiftAmount.textSize				= 45*game.globalScale;
		btChangeGiftAmount.imgButNormal			= game.imgButGenericSmall2Normal;
		btChangeGiftAmount.imgButPressed		= game.imgButGenericSmall2Pressed;
		btChangeGiftAmount.posX					= (int)(panelX+470*game.globalScale);
		btChangeGiftAmount.posY					= (int)(panelY+185*game.globalScale);
		
		btSwitchView							= new Button();
		btSwitchView.id							= BUTID_SWITCH_VIEW;
		btSwitchView.szText						= "switch";
		btSwitchView.textSize					= 45*game.globalScale;
		btSwitchView.imgButNormal				= game.imgButGenericSmall2Normal;
		btSwitchView.imgButPressed				= game.imgButGenericSmall2Pressed;
		btSwitchView.posX						= (int)(panelX+100*game.globalScale);
		btSwitchView.posY						= (int)(panelY+50*game.globalScale);
		
		btCheckGifts							= new Button();
		btCheckGifts.id							= BUTID_CHECK_GIFT;
		btCheckGifts.szText						= "Refresh";
		btCheckGifts.textSize					= 60*game.globalScale;
		btCheckGifts.imgButNormal				= game.imgButGenericNormal;
		btCheckGifts.imgButPressed				= game.imgButGenericPressed;
		btCheckGifts.posX						= (int)(panelX+panelWidth/2);
		// Refresh shares its centre column with the other full-size buttons and is drawn only in
		// the empty claim view.
		btCheckGifts.posY						= (int)(panelY+500*game.globalScale);	
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void ClearGiftsList()
	{
		// With the arrays set to null, AddNewGift returns at once until SetGiftsNo allocates them
		// again.
		giftObjectID							= null;
		giftSenderFBid							= null;
		giftSenderName							= null;
		giftReceivedAmount						= null;
		giftsNo									= 0;
		pendingGemsNo							= 0;
	}

	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void SetGiftsNo(int no)
	{
		// Resets the row count and allocates fresh arrays of size no, but leaves pendingGemsNo
		// alone. Calling ClearGiftsList first makes the gem total start from 0.
		giftsNo									= 0;
		giftObjectID							= new String[no];
		giftSenderFBid							= new String[no];
		giftSenderName							= new String[no];
		giftReceivedAmount						= new int[no];
	}

	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void AddNewGift(String objID, String senderFBid, String senderName, int receivedAmount)
	{
		// sanity checks
		if(giftSenderName==null)
			return;
		
		// Once all slots are used, the new gift is ignored. This check runs before the
		// duplicate-sender merge, so a gift from an existing sender is also ignored when the list
		// is full.
		if(giftsNo==giftSenderName.length)
			return;
		
		// A zero amount counts as one gem. Other values, including negative ones, pass through
		// unchanged.
		if(receivedAmount==0)
			receivedAmount = 1;
		
		// Null and empty names both become "Unknown".
		if(senderName==null)
			senderName = "Unknown";
		else if(senderName.length()==0)
			senderName = "Unknown";
		
		// Sender ids "1" and "2" always get the fixed name, replacing whatever name was passed in.
		if(senderFBid.equals("1") || senderFBid.equals("2"))
			senderName = "Mr. Bingo Ball";
		
		// Check if this gift for the same person already exists. If yes, simply add gems to that gift
		for(int i=0;i<giftsNo;i++)
			if(giftSenderFBid[i].compareTo(senderFBid)==0)
			{
				// Example: two gifts from the same sender worth 2 and 3 become one row showing 5,
				// and pendingGemsNo rises by 5. The row keeps the first gift's objID.
				giftReceivedAmount[i] += receivedAmount;
				pendingGemsNo += receivedAmount;
				return;
			}		
		
		// Add with a new info
		giftObjectID[giftsNo]					= objID;
		giftSenderFBid[giftsNo]					= senderFBid;
		giftSenderName[giftsNo]					= senderName;
		giftReceivedAmount[giftsNo]				= receivedAmount; 
		giftsNo++;
		
		pendingGemsNo += receivedAmount;
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void ChangeGiftAmount(int playerGems)
	{
		// The steps are 1 to 10 one at a time, then 20, 30 and so on up to 100. After 100, the
		// next value (110) wraps to 1.
		if(gemsToSend<10)
			gemsToSend++;
		else
			gemsToSend += 10;
		
		if(gemsToSend>100)
			gemsToSend = 1;
		
		// The amount is also capped by the player's gems. With 15 gems it goes 10, then 20, which
		// wraps to 1. With 0 or 1 gems it always stays at 1.
		if(gemsToSend>playerGems)
			gemsToSend = 1;
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void Draw(Canvas canvas, MrBingoBallGame game)
	{
		// Darken the background
		game.colorPaint.setARGB(150,0,0,0);
		// Draws a semi-transparent black layer (alpha 150) over the whole canvas so the game
		// behind is dimmed.
		canvas.drawRect(0, 0, game.canvasWidth, game.canvasHeight, game.colorPaint);
		
		// Draw main panel which contains the list
		DrawPanel(canvas, game);		
		
		float s					= game.globalScale;
		
		textPaint.setTextSize(60*s);
		textPaintStroke.setTextSize(60*s);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		
		// A pending send or claim replaces all panel content and buttons with a status line. The
		// pointer handlers block input under the same flags.
		if(bSendingGift)
		{
			textPaint.setTextSize(50*s);
			textPaintStroke.setTextSize(50*s);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			game.DrawText(canvas,"Sending gift...",(int)(panelX+panelWidth/2),(int)(panelY+panelHeight/2),
					255,255,0,textPaint,textPaintStroke,0);
			return;
		}
		
		if(bClaimingGift)
		{
			textPaint.setTextSize(50*s);
			textPaintStroke.setTextSize(50*s);
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			game.DrawText(canvas,"Claiming gift(s)...",(int)(panelX+panelWidth/2),(int)(panelY+panelHeight/2),
					255,255,0,textPaint,textPaintStroke,0);			
			return;
		}
				
		if(bShowClaimGift)
		{		
			// Draw the title
			game.DrawText(canvas,"Get gifts",(int)(panelX+panelWidth/2),(int)(panelY+70*s),
					255,255,255,textPaint,textPaintStroke,0);
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			
			// The switch button is drawn in both views, so the user can always change view.
			btSwitchView.Draw(canvas, textPaint, textPaintStroke, null, null);
			
			textPaint.setTextSize(50*game.globalScale);
			textPaintStroke.setTextSize(50*game.globalScale);
						
			// These scaled margins define the list's clip area inside the panel. The bottom margin
			// leaves room for the Claim and Refresh buttons.
			int giftsTopSpace		= (int)(120*game.globalScale);
			int giftsLeftSpace		= (int)(25*game.globalScale);
			int giftsBottomSpace	= (int)(170*game.globalScale);
			giftsYDist				= (int)(65*game.globalScale);
			
			contentPanelRect.left	= (int)panelX;
			contentPanelRect.top	= (int)(panelY+giftsTopSpace);
			contentPanelRect.right	= (int)(panelX+panelWidth);
			contentPanelRect.bottom	= (int)(panelY+panelHeight-giftsBottomSpace);
			
			int valDistX			= (int)(panelWidth - 110*game.globalScale);
			int nameDistX			= (int)(10*game.globalScale);
			
			// Draw the list contents
			canvas.save();
			canvas.clipRect(contentPanelRect);
			// After this translation, rows use local coordinates with the origin at the list's
			// top-left, shifted by both the settled and the live scroll offsets. The clip hides
			// rows that are scrolled out.
			canvas.translate(panelX+giftsLeftSpace, panelY+giftsTopSpace+currScrollDist+liveScrollDist);
			
			int currY;
			
			for(int i=0;i<giftsNo;i++)
			{
				// Text is drawn at its baseline, so row i is placed one spacing lower than
				// i*spacing. At scale 1 the rows sit at y = 65, 130, 195.
				currY = giftsYDist+giftsYDist*i;
				
				textPaint.setTextAlign(Paint.Align.LEFT);
				textPaintStroke.setTextAlign(Paint.Align.LEFT);
				
				// Name
				if(giftSenderFBid[i].equals("1") || giftSenderFBid[i].equals("2"))
				{
					game.DrawText(canvas,giftSenderName[i],nameDistX,currY,
							255,128,0,textPaint,textPaintStroke,-1);
				}
				else
				{
					game.DrawText(canvas,giftSenderName[i],nameDistX,currY,
							255,255,0,textPaint,null,-1);
				}
					
				textPaint.setTextAlign(Paint.Align.RIGHT);
				textPaintStroke.setTextAlign(Paint.Align.RIGHT);					
				
				// Value
				game.DrawText(canvas,giftReceivedAmount[i]+" x",valDistX,currY,
						255,255,255,textPaint,null,-1);
									
				// Icon
				if(giftSenderFBid[i].equals("2"))
					canvas.drawBitmap(game.imgCoinsIcon, valDistX + 5*game.globalScale, currY - 55*game.globalScale, null);
				else
					canvas.drawBitmap(game.imgGemsIcon, valDistX + 5*game.globalScale, currY - 55*game.globalScale, null);
				

			}
			
			// Removes the clip and the translation, so the buttons and messages below are drawn in
			// panel coordinates and not scrolled.
			canvas.restore();
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			
			// Claim appears only when there are rows. Otherwise the view shows either the checking
			// message or "You have no gifts" with Refresh.
			if(giftsNo>0)
				btClaimGift.Draw(canvas, textPaint, textPaintStroke, null, null);
			else
			{
				if(bCheckingGifts)
				{				
					textPaint.setTextSize(60*game.globalScale);
					textPaintStroke.setTextSize(60*game.globalScale);		
					game.DrawText(canvas,"Checking gifts...",(int)(panelX+panelWidth/2),(int)(panelY+panelHeight/2),
							255,255,255,textPaint,textPaintStroke,0);					
				}
				else
				{
					textPaint.setTextSize(60*game.globalScale);
					textPaintStroke.setTextSize(60*game.globalScale);		
					game.DrawText(canvas,"You have no gifts",(int)(panelX+panelWidth/2),(int)(panelY+340*s),
							255,255,255,textPaint,textPaintStroke,0);	

					btCheckGifts.Draw(canvas, textPaint, textPaintStroke, null, null);
				}
			}				
		}
		
		// draw the send gift panel
		else
		{
			// Title
			game.DrawText(canvas,"Send gifts",(int)(panelX+panelWidth/2),(int)(panelY+70*s),
					255,255,255,textPaint,textPaintStroke,0);
			
			// Check if player has gems to send
			if(game.playerGems==0)
			{
				// With no gems, the view shows a notice and the gem balance plus the switch
				// button, then returns early, so the amount, select and send controls are not
				// drawn.
				textPaint.setTextSize(50*s);
				textPaintStroke.setTextSize(50*s);
				game.DrawText(canvas,"You don't have enough",(int)(panelX+panelWidth/2),(int)(panelY+330*s),
						255,255,100,textPaint,textPaintStroke,0);	
				game.DrawText(canvas,"gems to send",(int)(panelX+panelWidth/2),(int)(panelY+380*s),
						255,255,100,textPaint,textPaintStroke,0);

				canvas.drawBitmap(game.imgGemsIcon, panelX+205*s, panelY+190*s+6*s, null);					
				game.DrawText(canvas,game.szPlayerGems,(int)(panelX+315*s),(int)(panelY+190*s+60*s),
						255,255,255,textPaint,textPaintStroke,0);	
				
				textPaint.setTextAlign(Paint.Align.CENTER);
				textPaintStroke.setTextAlign(Paint.Align.CENTER);
				btSwitchView.Draw(canvas, textPaint, textPaintStroke, null, null);				
				
				return;
			}
			
			// The recipient box is inset sx from each side, starts sy below the panel top and is
			// ph tall. The picture and name are positioned from these values.
			float sx = 50*s;
			float sy = 230*s;
			float ph = 350*s;
						
			// Amount of gems to send
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			btSwitchView.Draw(canvas, textPaint, textPaintStroke, null, null);

			int sendAmountY = (int) (panelY + 210 * s);

			textPaint.setTextSize(55 * s);
			textPaintStroke.setTextSize(55 * s);
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaintStroke.setTextAlign(Paint.Align.LEFT);
			game.DrawText(canvas, "Amount", (int) (panelX + 50 * s), sendAmountY,				
					255, 255, 0, textPaint, textPaintStroke, 0);
			
			textPaint.setTextAlign(Paint.Align.LEFT);
			textPaintStroke.setTextAlign(Paint.Align.LEFT);
			// The amount text follows the gem icon drawn 75 scaled pixels to its left, making it
			// read as "icon x N".
			game.DrawText(canvas, "x "+gemsToSend, (int) (panelX + 275 * s),sendAmountY, 
					255, 255, 0, textPaint, textPaintStroke, 0);
			
			canvas.drawBitmap(game.imgGemsIcon, panelX + 200 * s, sendAmountY-60*s, null);
			
			textPaint.setTextAlign(Paint.Align.CENTER);
			textPaintStroke.setTextAlign(Paint.Align.CENTER);
			btChangeGiftAmount.Draw(canvas, textPaint, textPaintStroke, null, null);
			
			// Send gift button
			btSendGift.Draw(canvas, textPaint, textPaintStroke, null, null);
			
			// Draw panel rect
			DrawCustomPanelBackground(canvas,
					panelX + sx, panelY + sy, panelX + panelWidth - sx,
					panelY + sy + ph, game.panelBKDarkShader, 10 * s, 20 * s);
			
			// Image panel for the selected recipient
			if(selectedFriend!=null)
			{				
				// Facebook photo
				if(selectedFriend.friendImage!=null)
				{
					// Centres the friend's picture horizontally, with its centre a quarter of the
					// way down the recipient box. The name goes just below the box's middle.
					Bitmap bmp = selectedFriend.friendImage;
					canvas.drawBitmap(bmp, 
							panelX+panelWidth/2-bmp.getWidth()/2, panelY+sy+ph/4-bmp.getHeight()/2, null);
				}
				else
				{
					canvas.drawBitmap(game.imgFacebookDefaultPicture, 
							panelX+panelWidth/2-game.imgFacebookDefaultPicture.getWidth()/2, 
							panelY+sy+ph/4-game.imgFacebookDefaultPicture.getHeight()/2, null);		
				}
				
				// Draw the player name
				game.DrawText(canvas,selectedFriend.friendName,(int)(panelX+panelWidth/2),(int)(panelY+sy+ph/2+15*s),
						255,255,255,textPaint,textPaintStroke,0);	
			}
			else if(bStrangerSelected)
			{
				// Facebook photo
				canvas.drawBitmap(game.imgFacebookDefaultPicture, 
						panelX+panelWidth/2-game.imgFacebookDefaultPicture.getWidth()/2, 
						panelY+sy+ph/4-game.imgFacebookDefaultPicture.getHeight()/2, null);
				
				// Draw the player name
				game.DrawText(canvas,szStrangerName,(int)(panelX+panelWidth/2),(int)(panelY+sy+ph/2+15*s),
						255,255,255,textPaint,textPaintStroke,0);	
			}
			else
			{				
				// Draw the default Facebook picture
				canvas.drawBitmap(game.imgFacebookDefaultPicture, 
						panelX+panelWidth/2-game.imgFacebookDefaultPicture.getWidth()/2, 
						panelY+1.2f*sy+ph/4-game.imgFacebookDefaultPicture.getHeight()/2, null);
			}

			// Drawn after the recipient box so the select button stays visible on top of it.
			btSelectFriend.Draw(canvas, textPaint, textPaintStroke, null, null);					
		}
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	public void Update(int dt)
	{
		// Scroll limits are not enforced while the panel is hidden.
		if(!bVisible)
			return;
		
		int textZoneHeight	= (int)(contentPanelRect.bottom-contentPanelRect.top);
		// The full list height is rows times spacing. For example, 10 rows at spacing 65 give 650,
		// compared with the visible zone height.
		int maxHeight		= giftsNo*giftsYDist;		
		
		// Calculate max scroll amount
		if(maxHeight>=textZoneHeight)
		{
			// When the list is shorter than the zone, only scrolling is turned off; the current
			// offset is left as it is.
			bScrollAllowed = true;			
			
			// Ease back when scrolled past the top
			if(currScrollDist>0)
				currScrollDist += (0-currScrollDist)*5*dt/1000;
				
			// diff is how far the list may scroll up. With a height of 650 and a zone of 500, diff
			// is 150, so offsets below -150 ease back toward -150.
			int diff = maxHeight-textZoneHeight;
			if(currScrollDist<-diff)
				currScrollDist += (-diff-currScrollDist)*5*dt/1000;
		}
		else
		{
			bScrollAllowed = false;
		}
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	@Override
	public int PointerDown(int x, int y)
	{
		// The base class is called first so it can track the press for dragging, even when no
		// button is hit.
		super.PointerDown(x, y);
		
		int						retId						= -1;
		
		// While a send or claim is pending, presses are ignored.
		if(bSendingGift || bClaimingGift)
			return retId;
		
		if(bShowClaimGift)
		{
			// Each hit test follows the same condition Draw uses to show that button, so hidden
			// buttons cannot be pressed.
			if(giftsNo==0 && !bCheckingGifts)
			{
				if(btCheckGifts.PointerDown(x, y))
					retId = btCheckGifts.id;
			}
			
			if(btSwitchView.PointerDown(x, y))
				retId = btSwitchView.id;			
			
			if(giftsNo>0)
			{
				if(btClaimGift.PointerDown(x, y))
					retId = btClaimGift.id;
			}
		}
		else
		{
			// Every visible button gets the press, because there is no early return. If hit areas
			// overlap, the last button checked sets retId.
			if(btSwitchView.PointerDown(x, y))
				retId = btSwitchView.id;
			
			if(btChangeGiftAmount.PointerDown(x, y))
				retId = btChangeGiftAmount.id;
			
			if(btSelectFriend.PointerDown(x, y))
				retId = btSelectFriend.id;
			
			if(btSendGift.PointerDown(x, y))
				retId = btSendGift.id;
		}
		
		return retId;
	}
	
	//=====================================================================================
	//=====================================================================================
	//=====================================================================================
	@Override
	public int PointerUp(int x, int y)
	{
		// Releases are routed to the base class and buttons under the same blocking and visibility
		// rules as PointerDown.
		super.PointerUp(x, y);
		
		int						retId						= -1;
		
		if(bSendingGift || bClaimingGift)
			return retId;
		
		if(bShowClaimGift)
		{
			// Refresh can be released only while the list is empty and no check is running, the
			// same state in which Draw shows it.
			if(giftsNo==0 && !bCheckingGifts)
			{
				if(btCheckGifts.PointerUp(x, y))
					retId = btCheckGifts.id;
			}
			
			if(btSwitchView.PointerUp(x, y))
				retId = btSwitchView.id;
			
			if(giftsNo>0)
			{
				if(btClaimGift.PointerUp(x, y))
					retId = btClaimGift.id;
			}
		}
		else
		{
			// As with presses, every visible button gets the release, and the last hit sets the
			// returned id.
			if(btSwitchView.PointerUp(x, y))
				retId = btSwitchView.id;
			
			if(btChangeGiftAmount.PointerUp(x, y))
				retId = btChangeGiftAmount.id;
			
			if(btSelectFriend.PointerUp(x, y))
				retId = btSelectFriend.id;
			
			if(btSendGift.PointerUp(x, y))
				retId = btSendGift.id;
		}
		
		return retId;
	}	
}
