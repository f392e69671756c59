package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.StaticLayout;

public class MrBingoBallGame 
{
	
	/* Game images */

	public Bitmap imgGameBackground = null;
	public Bitmap imgTopPanelHintIcon = null;
	public Bitmap imgTicketGem = null;
	public Bitmap imgTimeProgressUnit = null;	
	public Bitmap imgTimeProgressGlow = null;
	
	public Paint greenPaintLight,greenPaintDark,redPaintLight,redPaintDark,yellowPaintLight,yellowPaintDark;
	
	/* Timer */
	
	public float fdt = 0.0f;
	public long gameTimer = 0L;
	public short pingPongTimer = 0;
	public short pingPongTimerFull = 1000;
	public short pingPongTimer2 = 0;
	public short pingPongTimer2Full = 200;
	public short pingPongTimer3 = 0;
	public short pingPongTimer3Full = 500;
	
	/* Game timer */
	
	public int bingoGameTime = 0;	
	public int bingoGameTimeFull = 90000;

	/* Screen Specs/Scale */
	
	public int canvasWidth = 0;
	public int canvasHeight = 0;
	
	public float globalScale = 1.0f;
	
	/* Various Paints/colors */
	
	public Paint colorPaint;
	public Paint alphaPaint;
	
	public int showPenaltyTimer,showFreeTimePowerUpTimer;
	
	public Paint textPaint = null;  
    public Paint textPaintStroke = null; 
    
    /* Mr BB images */
    
    public Bitmap imgGameBB = null;
    public Bitmap imgGameBBShadow = null;
    public Bitmap imgLobbyMrBingoBall = null;
    public Bitmap imgBingoTicket = null;
    public Rect imgDstRect = new Rect();              
	
    public Bitmap imgButAcceptNormal = null;
    
    /* Buttons */
    
    Button btGameAccept;
    Button btGameReject;
    Button btGamePowerUp;
    Button btTutorialContinue;
    
    /* Mr Bingo Ball Animation */
    
    public byte BBanim_leanStage = 0;
    public float BBanim_jumpHeight = 0;
    public float BBanim_rotAngle = 0;
    public float BBanim_jumpSpeed = 0;
    
    public byte currentBingoBallAnim = 0;
    
    FallingItemsSystem fallItemSystem = null;
    
    public boolean bShowPowerUpPanel = false;
    
    public boolean bHintPowerUpEnabled = false;
    
    Ticket bingoTicket = new Ticket();
    
    public int prepareNewGameTimer = 0;
    
    /* Gem animation on Ticket */
    
    public int gemAcquired_AnimTimer = 0;
    public int gemAcquired_AnimTimerFull = 500;
    public int gemAcquired_PosX = 0;
    public int gemAcquired_PosY = 0;
    
    public int HINT_BALL_ID;
    public int currentBingoBallNumber;
    
    MessageBoxPanel msgBoxPanel;
    
    /* Tutorial */
    
    public byte tutState;
    
    StaticLayout stTutTextLayout;
    public boolean bPlayPaused;
    
    public void DrawTopPanelTimeProgress(Canvas canvas, int panelX, int panelY)
	{       		
		Paint currPaint;
		int numberTimeUnits = 16;
		// Integer division: with bingoGameTimeFull 90000 and 16 units each unit is 5625 ms, so
		// after 11250 ms elapsed currTimeUnit is 2. If bingoGameTimeFull drops below 16,
		// timeUnitSize becomes 0 and the next line divides by zero.
		int timeUnitSize = bingoGameTimeFull / numberTimeUnits;  
		// Counts units of elapsed time, not remaining. Units with index above currTimeUnit get the
		// dark paint, so the arc darkens from the start as time runs.
		int currTimeUnit = (bingoGameTimeFull - bingoGameTime) / timeUnitSize;				
		
		for (int i=0; i<numberTimeUnits ;i++)
		{
			canvas.save();
			
			canvas.translate(panelX + 346 * globalScale, panelY + 195 *globalScale );
			
			// Sixteen units 10 degrees apart span -75 to +75 degrees around the pivot, which gives
			// a symmetric arc.
			canvas.rotate(i * 10 - 75);    			
		
			// Moving up after rotating puts each unit on a circle of radius 150 scaled around the
			// pivot set by the first translate.
			canvas.translate(0, -150*globalScale);
			
			
			// Units 0 to 9 are green and 10 to 12 are yellow. Units 13 to 15 are red, and the
			// current red unit blinks every 250 ms.
			if (i<10)
			{
				if (i > currTimeUnit)
					currPaint = greenPaintDark;
				else
					currPaint = greenPaintLight;
			}
			else if (i<13)				
			{
				if (i > currTimeUnit)
					currPaint = yellowPaintDark;
				else
					currPaint = yellowPaintLight;
			}
			else
			{    				
				if (i == currTimeUnit)
				{
					if (gameTimer % 500 > 250)
						currPaint = redPaintDark;
					else
						currPaint = redPaintLight;
				}
				else if (i > currTimeUnit)
					currPaint = redPaintDark;
				else
					currPaint = redPaintLight;
			}
			
			// A penalty overrides the zone colours: every unit flashes red with a 400 ms period.
			// This check comes before the free-time check, so a penalty wins when both timers are
			// running.
			if (showPenaltyTimer > 0)
			{
				if (gameTimer % 400 > 200)
					currPaint = redPaintLight;
				else
					currPaint = redPaintDark;
				
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				// The paints are shared fields, so the glow alpha is put back after drawing.
				// Without this the next unit and the next frame would inherit the faded alpha.
				int a = currPaint.getAlpha();
				
				// Glow alpha follows the short ping-pong timer: 100 of 200 gives alpha 127.
				currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
				
				canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
				
				currPaint.setAlpha(a);
			}
			else if (showFreeTimePowerUpTimer > 0)
			{
				if (gameTimer % 400 > 200)
					currPaint = greenPaintLight;
				else
					currPaint = greenPaintDark;
				
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				int a = currPaint.getAlpha();
				
				currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
				
				canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
				
				currPaint.setAlpha(a);
			}
			else
			{    			
				canvas.drawBitmap(imgTimeProgressUnit, -imgTimeProgressUnit.getWidth()/2, -imgTimeProgressUnit.getHeight()/2, currPaint);
				
				if (i == currTimeUnit)
				{
					int a = currPaint.getAlpha();			
					
					if (i>= 13)
					{
						currPaint.setAlpha(pingPongTimer2 * 255 / pingPongTimer2Full);
					}
					else
					{
						// Current units in the green and yellow zones pulse slowly on the 1000 ms
						// timer. Red-zone units pulse on the faster 200 ms timer.
						currPaint.setAlpha(pingPongTimer * 255 / pingPongTimerFull);
					}				
					
					canvas.drawBitmap(imgTimeProgressGlow, -imgTimeProgressGlow.getWidth()/2, -imgTimeProgressGlow.getHeight()/2, currPaint);
					
					currPaint.setAlpha(a);
				}
			}
			
			canvas.restore();
		}    		
	}
    
  	public void DrawInGameMrBingoBall(Canvas canvas,int ticketY)
  	{
  		// Right-aligns Mr BB with the right edge of the centred ticket.
  		int mrBB_posX = canvasWidth/2 + imgBingoTicket.getWidth()/2 - imgGameBB.getWidth();
  		int mrBB_bottomY = ticketY ;
  		  		
  		if (imgGameBBShadow != null)
  		{
  			// Only the jump animations shrink the shadow. Other states draw it at full size, two
  			// thirds of its height above the ticket top.
  			if (currentBingoBallAnim == 1 || currentBingoBallAnim == 2)
  			{
  				canvas.save();
  				
  				canvas.translate(mrBB_posX + imgGameBB.getWidth()/2,mrBB_bottomY - imgGameBBShadow.getHeight()/6);
  		
  				// jumpHeight is negative while airborne. A jump as high as the sprite gives scale
  				// 0.3.
  				float fScale = 1.0f - 0.70f * (-BBanim_jumpHeight)/((float)imgGameBB.getHeight());
  				
  				canvas.scale(fScale,fScale);
  				
  				canvas.drawBitmap(imgGameBBShadow, -imgGameBBShadow.getWidth()/2,-imgGameBBShadow.getHeight()/2,null);
  				
  				canvas.restore();
  			}
  			else
  				canvas.drawBitmap(imgGameBBShadow, mrBB_posX + imgGameBB.getWidth()/2 - imgGameBBShadow.getWidth()/2, mrBB_bottomY - (2 * imgGameBBShadow.getHeight())/3,null);
  		}
  		
  		// The animation state is advanced inside the draw call, so its speed depends on fdt being
  		// the frame delta in seconds.
  		switch(currentBingoBallAnim)
  		{
  			case 1:
  			{
  				//Bouncy jump animation
  				
  				BBanim_jumpSpeed += 650.0f * globalScale * fdt;                                
                BBanim_jumpHeight += BBanim_jumpSpeed * fdt;       
                
                // Landing, meaning height crosses back above zero, ends the animation. The landing
                // frame then draws at rest rather than below the ticket.
                if (BBanim_jumpHeight > 0)
                	currentBingoBallAnim = 0;
                else
                	mrBB_bottomY += BBanim_jumpHeight;  				                              
  				
  				break;
  			}
  			case 2:
  			{
  				//Rotation Animation
  				
  				BBanim_jumpSpeed += 750.0f * globalScale * fdt;                                
                BBanim_jumpHeight += BBanim_jumpSpeed * fdt;       
                
                if (BBanim_jumpHeight > 0)
                	currentBingoBallAnim = 0;
                else
                	mrBB_bottomY += BBanim_jumpHeight;    
                
                // The angle is counted in turns and multiplied by 360 when drawn, so 0.95 turns
                // per second.
                BBanim_rotAngle += 0.95f * fdt;
                                
  				break;
  			}
  			case 3:
  			{
  				//Lean Left-Right
  				
  				float rotSpeed = 70.0f;
  				float maxAngle = 10.0f;
  				
  				switch(BBanim_leanStage)
  				{
  				// Stages 0 to 2 make one wobble: right, left, then back upright. Stages 3 to 5
  				// repeat it, and stage 6 ends the animation.
  				case 0:  				
  				case 3:
  					//Increasing angle to right
  					
  					BBanim_rotAngle += rotSpeed * fdt;
  					
  					if (BBanim_rotAngle >= maxAngle)
  					{
  						//Reached right most angle
  						
  						BBanim_rotAngle = maxAngle;
  						
  						BBanim_leanStage++;
  					}  					
  					
  					
  					break;
  				case 1:
  				case 4:
  					//Decreasing - went past right most angle and descending left 
  					
  					BBanim_rotAngle -= rotSpeed * fdt;
  					
  					if (BBanim_rotAngle <= -maxAngle)
  					{
  						//Reached left most angle
  						
  						BBanim_rotAngle = -maxAngle;
  						
  						BBanim_leanStage++;
  					}  					
  					
  					
  					break;
  				case 2:
  				case 5:
  					//Increasing angle again back towards upright
  					
  					BBanim_rotAngle += rotSpeed * fdt;
  					
  					if (BBanim_rotAngle >= 0)
  					{
  						//Back at upright position
  						
  						BBanim_rotAngle = 0.0f;
  						
  						BBanim_leanStage++;
  						
  						if (BBanim_leanStage == 6)
  						{
  							/* Second wobble finished, BB returns to normal position */
  							
  							currentBingoBallAnim = 0;  							
  						}
  					}  					
  					break;
  				}  				
  				  				                         
  				break;
  			}
  		}
  		
  		// Rotation spins around the sprite centre. The lean pivots on a bottom corner, chosen by
  		// which side the ball tilts toward.
  		if (currentBingoBallAnim == 2)
  		{
  			canvas.save();
  			
  			canvas.translate(mrBB_posX + imgGameBB.getWidth()/2,mrBB_bottomY  - imgGameBB.getHeight()/2);
  			
  			canvas.rotate(BBanim_rotAngle * 360);
  			
  			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth()/2,-imgGameBB.getHeight()/2,null);
  					
  			canvas.restore();
  		}
  		else if (currentBingoBallAnim == 3)
  		{
  			//Lean left-right animation
  			
  			canvas.save();
  			
  			switch(BBanim_leanStage)
  			{
  			case 0:  				
  			case 3:
  				// While tilting right, the pivot is the bottom-right corner so the ball rocks on
  				// that edge.
  				canvas.translate(mrBB_posX+imgGameBB.getWidth(),mrBB_bottomY);
  				
    			canvas.rotate(BBanim_rotAngle);
    			
    			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth(),-imgGameBB.getHeight(),null);
  				break;
  			case 1:
  			case 4:
  				// Stages 1 and 4 sweep through upright. The pivot switches to the bottom-left
  				// corner once the angle goes negative.
  				if (BBanim_rotAngle > 0)
  				{
  					canvas.translate(mrBB_posX+imgGameBB.getWidth(),mrBB_bottomY);
  					
  	    			canvas.rotate(BBanim_rotAngle);
  	    			
  	    			canvas.drawBitmap(imgGameBB, -imgGameBB.getWidth(),-imgGameBB.getHeight(),null);
  				}
  				else
  				{
  					canvas.translate(mrBB_posX,mrBB_bottomY);
  					
  	    			canvas.rotate(BBanim_rotAngle);
  	    			
  	    			canvas.drawBitmap(imgGameBB, 0,-imgGameBB.getHeight(),null);
  				}
  				break;
  			case 2:
  			case 5:
  				canvas.translate(mrBB_posX,mrBB_bottomY);
  				
    			canvas.rotate(BBanim_rotAngle);
    			
    			canvas.drawBitmap(imgGameBB, 0,-imgGameBB.getHeight(),null);
  				break;  			
  			}  			
  			
  			canvas.restore();
  		}
  		else            
  			canvas.drawBitmap(imgGameBB, mrBB_posX, mrBB_bottomY - imgGameBB.getHeight(), null); 
  	}
  	
  	
  	public void StartBBAnimation(byte animID)
  	{
  		switch(animID)
  		{
  			case 1:
  			{
  				//Jump
  				
  				BBanim_jumpHeight = 0;
                // A negative speed means moving up. Gravity of 650 gives a peak of about
                // 300²/(2*650), roughly 69 pixels at scale 1.
                BBanim_jumpSpeed = - 300.0f * globalScale; 
  				
  				currentBingoBallAnim = animID;
  				
  				break;
  			}
  			case 2:
  			{
  				//Rotation
  				
  				BBanim_jumpHeight = 0;
                // A stronger launch and stronger gravity: the peak is about 400²/(2*750), roughly
                // 107 pixels.
                BBanim_jumpSpeed = - 400.0f * globalScale;
  				
  				currentBingoBallAnim = animID;
  				
  				BBanim_rotAngle = 0.0f;
  				
  				break;
  			}
  			// Case 3 does not reset the jump values. The lean drawing ignores them.
  			case 3:
  			{
  				//Lean Wobble (Left-Right)
  				
  				currentBingoBallAnim = animID;
  				
  				BBanim_rotAngle = 0.0f;
  				
  				BBanim_leanStage = 0;
  				
  				break;
  			}
  		}
  	}
  	
  	public void DrawGameBackground(Canvas canvas,int ticketY)
  	{
  		// The background is laid out for a 1280x720 design. Its row 800 lines up with the ticket
  		// top.
  		int backgroundYshift = (int)(ticketY - 800*globalScale);
        
        // On canvases wider than the bitmap, the image is scaled to the 720x1280 design size times
        // globalScale instead of being drawn 1:1.
        if (canvasWidth > imgGameBackground.getWidth())
        {
        	//Stretch bg image                                                        
            
        	imgDstRect.top = backgroundYshift;
        	imgDstRect.left = 0;
        	imgDstRect.bottom = (int)(1280 * globalScale +0.5f) + backgroundYshift;     	        	         	         
        	imgDstRect.right = (int)(720 * globalScale +0.5f);
            
        	canvas.drawBitmap(imgGameBackground, null, imgDstRect, null);
        }
        else
        	canvas.drawBitmap(imgGameBackground, 0, backgroundYshift, null); 
  	}
  	
  	public RectF drawPanelRect = new RectF();
	public Shader panelBKBlueShader;
	public Paint panelBKPaint; 
  	
  	public void DrawTutorial(Canvas canvas)
  	{  		
  		colorPaint.setARGB(255, 0, 0, 0);  
  		
  		canvas.drawRect(0, canvasHeight-5,canvasWidth,canvasHeight, colorPaint);  		
  		
  		// The ticket sits directly above the row of buttons at the bottom of the screen.
  		final int ticketY = canvasHeight - imgButAcceptNormal.getHeight() - imgBingoTicket.getHeight();
  		
  		DrawGameBackground(canvas, ticketY);  		
  		
  		if (tutState == 8)
  		{
  			final int wobbleDist = (int)(20.0f*globalScale);
  			// Sways the continue button by up to 20 scaled pixels, centred on the screen middle.
  			btTutorialContinue.posX = canvasWidth/2 - wobbleDist/2 + pingPongTimer*wobbleDist/pingPongTimerFull;  
  			btTutorialContinue.Draw(canvas, textPaint, textPaintStroke, null,null);
  		}
  		else
  		{  		
	  		//Buttons
	  		
			btGameAccept.Draw(canvas, textPaint, textPaintStroke,null,null);			
			btGameReject.Draw(canvas, textPaint, textPaintStroke,null,null);        				
	        btGamePowerUp.Draw(canvas, textPaint, textPaintStroke,null,null);
  		}
	        
        //Mr BB
  		
  		canvas.drawBitmap(imgLobbyMrBingoBall, 30*globalScale, ticketY - imgLobbyMrBingoBall.getHeight() - 20*globalScale, null);        
        
  		//Player ticket
  		
  		DrawTicket(canvas, ticketY);        
        
        DrawGameTopPanel(canvas);        
        
        /* Tutorial dialog */
        
        int panelPad = (int)(10*globalScale);
        
        int panelX = (int)(20*globalScale);
        int panelY = (int)(350*globalScale);
        
        // The panel is padded on every side by panelPad around the text layout drawn at panelX and
        // panelY.
        int panelHeight = stTutTextLayout.getHeight() + 2*panelPad;
        int panelWidth = stTutTextLayout.getWidth() + 2*panelPad;
		        
        panelBKPaint.setShader(panelBKBlueShader);
        
        drawPanelRect.top = panelY - panelPad;
        drawPanelRect.bottom = panelY + panelHeight;
        drawPanelRect.left = panelX - panelPad;
        drawPanelRect.right = panelX + panelWidth;
        
        canvas.drawRoundRect(drawPanelRect,25*globalScale,25*globalScale,panelBKPaint);        
        
  		canvas.save();
  		
  		canvas.translate(panelX, panelY);
  
  		stTutTextLayout.draw(canvas);
  		
  		canvas.restore();
  		
  		/* Tutorial arrow animation */
  		
  		DrawTutorialArrow(canvas);
  		
  		if (msgBoxPanel.bVisible)
        	msgBoxPanel.Draw(canvas,this);
  	}
  	
  	public Bitmap imgTutArrow = null;
  	
  	public void DrawTutorialArrow(Canvas canvas)
  	{
  		int arrowX = 0, arrowY = 0;
  		
  		switch(tutState)
  		{
  		case 1:
  		case 3:
  		case 4:
  		case 5:
  		case 7:
  			arrowX = btGameAccept.posX;
  			arrowY = btGameAccept.posY;
  			break;
  		case 2:  			
  			arrowX = btGameReject.posX;
  			arrowY = btGameReject.posY;  			
  			break;
  		case 6:
  			
  			// In the free-play step the arrow points to the right answer. The hint ball is always
  			// accepted, and otherwise it depends on whether the number is on the ticket.
  			if (currentBingoBallNumber == HINT_BALL_ID)
  			{
  				arrowX = btGameAccept.posX;
  				arrowY = btGameAccept.posY;
  			}
  			else
  			{
  				if (bingoTicket.IsOnTicket(currentBingoBallNumber))
  				{
  					arrowX = btGameAccept.posX;
  					arrowY = btGameAccept.posY;  				
  				}
  				else
  				{
  					arrowX = btGameReject.posX;
  					arrowY = btGameReject.posY;  					
  				}
  			}
  			
  			break;
  		case 8:
  			//No need to draw arrow for last message
  			
  			return;
  		// Unlisted states keep the arrow at 0,0.
  		default:
  			
  			break;  			
  		}
  		
  		float floating = 40.0f * globalScale * pingPongTimer3 / pingPongTimer3Full;
  		
  		// Every arrow is raised by the accept button's height, so both buttons are taken to be the
  		// same height.
  		canvas.drawBitmap(imgTutArrow, arrowX - imgTutArrow.getWidth()/2, arrowY -btGameAccept.imgButNormal.getHeight()/2 - 20*globalScale - floating, null);
  	}
  	
  	public void DrawGame(Canvas canvas)
  	{
  		colorPaint.setARGB(255, 0, 0, 0);
        
        canvas.drawRect(0, canvasHeight-5,canvasWidth,canvasHeight, colorPaint);        
        
        final int ticketY = canvasHeight - imgButAcceptNormal.getHeight() - imgBingoTicket.getHeight();
        
        DrawGameBackground(canvas, ticketY);
        
        //Falling items first half layer, drawn behind Mr BB
        
        fallItemSystem.DrawFirstHalf(canvas,alphaPaint);
        
        // Mr BB is hidden while a new game is being prepared. The falling items are still drawn.
        if (prepareNewGameTimer <= 0)
        	DrawInGameMrBingoBall(canvas,ticketY);
        
        //Falling items second half layer, drawn over Mr BB
        
        fallItemSystem.DrawSecondHalf(canvas,alphaPaint);
                
        btGameAccept.Draw(canvas, textPaint, textPaintStroke,null,null);			
		btGameReject.Draw(canvas, textPaint, textPaintStroke,null,null);        				
        btGamePowerUp.Draw(canvas, textPaint, textPaintStroke,null,null);
        
        DrawTicket(canvas, ticketY);
        
        DrawGameTopPanel(canvas);
        
        /* Hint power up */
        
        if (bHintPowerUpEnabled)
        {
        	DrawHintPowerUp(canvas, ticketY);
        }
        
        if (bShowPowerUpPanel)
        	DrawPowerUpPanel(canvas, false);
        
        DrawGameHUD(canvas);
        
        if (bPlayPaused)
        	DrawGamePauseScreen(canvas);
        
        // The fade is drawn last so it covers everything, including the pause screen.
        DrawFullScreenFade(canvas);
  	}
  	
  	public void DrawHintPowerUp(Canvas canvas,int ticketY)
  	{
  		int ticketX = canvasWidth/2 - imgBingoTicket.getWidth()/2;
  		
  		final int animXshift = (int)(30*globalScale*pingPongTimer/pingPongTimerFull);
  		
  		canvas.drawBitmap(imgTopPanelHintIcon, ticketX + 5*globalScale + animXshift, ticketY - 55*globalScale, null);
  		
  		// The text paints are shared. Alignment is set back to CENTER afterwards because other
  		// drawing expects it.
  		textPaint.setTextSize(50*globalScale);
		textPaintStroke.setTextSize(50*globalScale);   
		
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaintStroke.setTextAlign(Paint.Align.LEFT);
		
		DrawText(canvas, "Hint Enabled",(int)(ticketX + 70*globalScale + animXshift),(int)(ticketY - 10*globalScale),255, 255, 255, textPaint,textPaintStroke,0);
		
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
  	}
  	
  	public void DrawAcquiredGemAnimation(Canvas canvas)
  	{
  		if (gemAcquired_AnimTimer > 0)
  		{  			
  			int dist = imgBingoTicket.getHeight()/2;
  			
  			int px = gemAcquired_PosX;
  			int py;
  			
  			// The gem rises by half the ticket height and falls back: with Full 500, the timer at
  			// 500 or 0 gives dist, and at 250 it gives 0. The count runs from Full down to 0.
  			if (gemAcquired_AnimTimer > gemAcquired_AnimTimerFull/2)
  				py = gemAcquired_PosY - dist* (gemAcquired_AnimTimer - gemAcquired_AnimTimerFull/2)/(gemAcquired_AnimTimerFull/2);
  			else
  				py = gemAcquired_PosY - dist * (gemAcquired_AnimTimerFull/2 - gemAcquired_AnimTimer)/(gemAcquired_AnimTimerFull/2);
  			
  			// Alpha goes from 250 at the start down to 150 at the end.
  			alphaPaint.setAlpha(150 + 100*gemAcquired_AnimTimer/gemAcquired_AnimTimerFull);
  			
  			canvas.save();
  			
  			canvas.translate(px,py);
  			
  			// The gem grows from 1x to 1.5x and makes one full turn over the animation.
  			float fscale = 1.0f + 0.5f * (gemAcquired_AnimTimerFull - gemAcquired_AnimTimer)/gemAcquired_AnimTimerFull;
  			
  			canvas.scale(fscale, fscale);
  			
  			canvas.rotate(360 * gemAcquired_AnimTimer/gemAcquired_AnimTimerFull);
  			
  			canvas.drawBitmap(imgTicketGem, -imgTicketGem.getWidth()/2, -imgTicketGem.getHeight()/2, alphaPaint);
  			
  			canvas.restore();
  		}
  	}
}
