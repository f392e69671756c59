package com.prirotec.misterbingoball;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Shader;

public class MrBingoBallGame {
	public int canvasWidth = 0;
	public int canvasHeight = 0;
	public float globalScale = 1.0f;

	public Paint textPaint=null;
	public Paint textPaintStroke=null;
	public Paint panelBKPaint,panelEdgePaint;

	public Shader panelBKBlueShader;
	public Shader panelBKDarkShader;
	
	public String szTime = "";

	public boolean bCompactView = false;
	public boolean bLoggingInToFacebook = false;
	public boolean bLoggedIn = false;

	public Bitmap imgLobbyLeaderboardPanel,imgLobbyInfoPanel,imgPowerUpPanel;

	MessageBoxPanel msgBoxPanel;
	ScoresHolderPanel scoresHolder;
	NewsFeedHolder newsFeedFullPanel;
	SettingsPanel settingsPanel;
	BuyPowerUpsPanel buyPowerUpsPanel;
	UnlockLevelPanel unlockLevelPanel;
	StartNewGamePanel startNewGamePanel;
	
	public boolean bSoundsOn, bMusicOn;

	Button btPanelClose;
	
	
	public void InitStartNewGamePanel(){
		startNewGamePanel=new StartNewGamePanel();

		// Each panel gets its own copy of the close button so that positioning or state changes
		// stay with that panel. The paints and shaders below are shared instances, which is why
		// every draw method sets text size and alignment again before use.
		startNewGamePanel.btPanelClose=CreateButtonCopy(btPanelClose);

		startNewGamePanel.panelBackgroundShader=panelBKBlueShader;
		startNewGamePanel.textPaint=textPaint;
		startNewGamePanel.textPaintStroke=textPaintStroke;
		startNewGamePanel.panelBKPaint=panelBKPaint;
		startNewGamePanel.panelEdgePaint=panelEdgePaint;

		startNewGamePanel.panelWidth=600*globalScale;
		startNewGamePanel.panelHeight=800*globalScale;
		// Centres the panel. For example, a canvas 1080 wide at scale 1 gives (1080-600)/2 = 240.
		startNewGamePanel.panelX=(canvasWidth-startNewGamePanel.panelWidth)/2;
		startNewGamePanel.panelY=(canvasHeight-startNewGamePanel.panelHeight)/2;

		startNewGamePanel.InitButtons(this);
	}

	public void InitUnlockLevelPanel(){
		unlockLevelPanel=new UnlockLevelPanel();

		unlockLevelPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		unlockLevelPanel.panelBackgroundShader=panelBKBlueShader;
		unlockLevelPanel.textPaint=textPaint;
		unlockLevelPanel.textPaintStroke=textPaintStroke;
		unlockLevelPanel.panelBKPaint=panelBKPaint;
		unlockLevelPanel.panelEdgePaint=panelEdgePaint;

		unlockLevelPanel.panelWidth=600*globalScale;
		unlockLevelPanel.panelHeight=420*globalScale;
		unlockLevelPanel.panelX=(canvasWidth-unlockLevelPanel.panelWidth)/2;
		unlockLevelPanel.panelY=(canvasHeight-unlockLevelPanel.panelHeight)/2;

		unlockLevelPanel.InitButtons(this);
	}

	public void InitBuyPowerUpsPanel(){
		buyPowerUpsPanel=new BuyPowerUpsPanel();

		buyPowerUpsPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		buyPowerUpsPanel.panelBackgroundShader=panelBKBlueShader;
		buyPowerUpsPanel.textPaint=textPaint;
		buyPowerUpsPanel.textPaintStroke=textPaintStroke;
		buyPowerUpsPanel.panelBKPaint=panelBKPaint;
		buyPowerUpsPanel.panelEdgePaint=panelEdgePaint;

		buyPowerUpsPanel.panelWidth=600*globalScale;
		buyPowerUpsPanel.panelHeight=700*globalScale;
		buyPowerUpsPanel.panelX=(canvasWidth-buyPowerUpsPanel.panelWidth)/2;
		// This panel is not centred vertically. It sits three quarters of the way down the space
		// left after the power-up image height is reserved. With canvasHeight 1920, scale 1 and an
		// image 300 high, the result is (1920-700-300)*3/4 = 690. imgPowerUpPanel must already be
		// loaded before this runs.
		buyPowerUpsPanel.panelY=(canvasHeight-buyPowerUpsPanel.panelHeight-imgPowerUpPanel.getHeight())*3/4;

		buyPowerUpsPanel.InitButtons(this);
	}

	public void InitMessageBoxPanel(){
		msgBoxPanel=new MessageBoxPanel();

		msgBoxPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		msgBoxPanel.panelBackgroundShader=panelBKDarkShader;
		msgBoxPanel.textPaint=textPaint;
		msgBoxPanel.textPaintStroke=textPaintStroke;
		msgBoxPanel.panelBKPaint=panelBKPaint;
		msgBoxPanel.panelEdgePaint=panelEdgePaint;

		msgBoxPanel.panelWidth=500*globalScale;
		msgBoxPanel.panelHeight=400*globalScale;
		msgBoxPanel.panelX=(canvasWidth-msgBoxPanel.panelWidth)/2;
		msgBoxPanel.panelY=(canvasHeight-msgBoxPanel.panelHeight)/2;
	}

	public void InitSettingsPanel(){
		settingsPanel=new SettingsPanel();

		settingsPanel.btPanelClose=CreateButtonCopy(btPanelClose);

		settingsPanel.panelBackgroundShader=panelBKBlueShader;
		settingsPanel.textPaint=textPaint;
		settingsPanel.textPaintStroke=textPaintStroke;
		settingsPanel.panelBKPaint=panelBKPaint;
		settingsPanel.panelEdgePaint=panelEdgePaint;

		settingsPanel.panelWidth=600*globalScale;
		settingsPanel.panelHeight=870*globalScale;
		settingsPanel.panelX=(canvasWidth-settingsPanel.panelWidth)/2;
		settingsPanel.panelY=(canvasHeight-settingsPanel.panelHeight)/2;

		settingsPanel.InitButtons(this);

		// Set after InitButtons, because the switch buttons are created there.
		settingsPanel.btSettingsSounds.bSwitchOn=bSoundsOn;
		settingsPanel.btSettingsMusic.bSwitchOn=bMusicOn;
	}

	public String szHour,szMin,szSec;
	/**
	 * Takes milliseconds and drops the remainder below one second, so 125000 gives "2:05". Minutes
	 * are not wrapped into hours.
	 */
	public String FormatTimeMMSS(int time){
		int min=time/60000;
		int sec=(time-min*60000)/1000;

		if(sec<10)szTime=min+":0"+sec;
		else
			szTime=min+":"+sec;

		return szTime;
	}
	
	/**
	 * Splits milliseconds into hours, minutes and seconds, each padded to at least two digits. For
	 * example, 3725000 gives "01 h : 02 min : 05 sec". Hours above 99 print all their digits.
	 */
	public String FormatTimeHHMMSS(long time){
		long hr=time/3600000;
		long min=(time-3600000*hr)/60000;
		long sec=(time-3600000*hr-60000*min)/1000;

		if(sec<10)szSec="0"+sec; else szSec=""+sec;
		if(min<10)szMin="0"+min; else szMin=""+min;
		if(hr<10)szHour="0"+hr; else szHour=""+hr;
		
		szTime=szHour+" h : "+szMin+" min : "+szSec+" sec";

		return szTime;
	}

	/**
	 * Shows hundredths: 65432 ms gives min 1, sec 5, milli 432, which becomes 43 and then
	 * "1:05.43".
	 */
	public String FormatTime(int time){
		int min=time/60000;
		int sec=(time-min*60000)/1000;
		int milli=time-min*60000-sec*1000;
		
		// Cuts milliseconds to hundredths so the fraction is always two digits after zero padding.
		milli/=10;

		if(sec<10){
			if(milli<10)szTime=min+":0"+sec+".0"+milli;
			else
				szTime=min+":0"+sec+"."+milli;
		}
		else{
			if(milli<10)szTime=min+":"+sec+".0"+milli;
			else
				szTime=min+":"+sec+"."+milli;
		}
		
		return szTime;
	}

	/**
	 * A null name becomes "". The name is shortened only when at least two characters follow the
	 * first space, so "John Smith" becomes "John S." while "Ann B" is returned unchanged.
	 */
	public String FormatNameForGlobalScores(String fullName){
		String nameTemp="";
		if(fullName==null)fullName="";
		else{
			// shorten to the first name plus the initial of the second word
			int spaceIdx = fullName.indexOf(' ');
			if(spaceIdx>=0 && spaceIdx + 2 < fullName.length()) fullName=fullName.substring(0, spaceIdx+2)+".";
		}

		nameTemp = fullName;
		return nameTemp;
	}

	/**
	 * The amount is in cents, and the remainder is zero padded to two digits: 1205 gives "$12.05"
	 * and 7 gives "$0.07".
	 */
	public String FormatMoney(int number){
		int n=number%100;
		String strTemp="$";
		if(n<10) strTemp+=""+(number/100)+"."+0+n;
		else
			strTemp+=""+(number/100)+"."+n;
		return strTemp;
	}
	
	public Rect rcScoresPanelClipRect=new Rect();
	public void DrawSmallScoresPanel(Canvas canvas, int leaderboardPanelX, int leaderboardPanelY){
		canvas.drawBitmap(imgLobbyLeaderboardPanel, leaderboardPanelX, leaderboardPanelY, null);
		
		// The clip rect is narrowed by a scaled 20 px border on the left and right, so the sliding
		// title and rows disappear at the panel edge rather than outside it.
		int clipPanelBorder=(int)(20*globalScale);
		rcScoresPanelClipRect.left = leaderboardPanelX+clipPanelBorder;
		rcScoresPanelClipRect.top = leaderboardPanelY;
		rcScoresPanelClipRect.right = imgLobbyLeaderboardPanel.getWidth() + leaderboardPanelX - clipPanelBorder;
		rcScoresPanelClipRect.bottom = imgLobbyLeaderboardPanel.getHeight() + leaderboardPanelY;
		
		textPaint.setTextSize(45*globalScale); textPaintStroke.setTextSize(45*globalScale);
		textPaint.setTextAlign(Align.CENTER);textPaintStroke.setTextAlign(Align.CENTER);
		
		// slide the title out at the end of the display time and back in (fading) at its start
		int currTextShift=0;
		int currAlpha=255;
		int moveTime=500;
		int moveDist=imgLobbyLeaderboardPanel.getWidth();
		// Near the full timer value, the shift grows linearly up to one panel width. Below
		// moveTime, it runs from minus one width to 0 while alpha rises from 0 to 255. For
		// example, with moveTime 500 and displayTimer 250, the shift is -width/2 and alpha is 127.
		if (scoresHolder.displayTimer > scoresHolder.displayTimerFull - moveTime ){
			currTextShift =(scoresHolder.displayTimer-(scoresHolder.displayTimerFull - moveTime))*moveDist /moveTime;
			currAlpha=255;
		}
		else
			if (scoresHolder.displayTimer < moveTime ){
				currTextShift =-moveDist+(scoresHolder.displayTimer)*moveDist/moveTime;
				currAlpha=scoresHolder.displayTimer*255/moveTime;
			}
		
		// Every exit path below must reach a matching canvas.restore(), including the early return
		// for a logged-out player. Otherwise the clip would leak into later drawing.
		canvas.save();
		canvas.clipRect(rcScoresPanelClipRect);
		
		if(scoresHolder.bShowFriendsScoresInSmallPanel)
			DrawTextA(canvas, "friends leader board",(int)(leaderboardPanelX+310*globalScale+currTextShift), (int)(leaderboardPanelY+65*globalScale), 255, 255, 255,currAlpha, textPaint, textPaintStroke, 0);
		else
			DrawTextA(canvas, "global leader board",(int)(leaderboardPanelX+310*globalScale+currTextShift), (int)(leaderboardPanelY+65*globalScale), 255, 255, 255,currAlpha, textPaint, textPaintStroke, 0);

		final int textStartX=(int)(60*globalScale);
		final int scoreEndX=(int)(478*globalScale);
		int textStartY=(int)(152*globalScale);
		int textDist=(int)(37*globalScale);
		
		textPaint.setTextSize(35*globalScale);
		textPaintStroke.setTextSize(35*globalScale);
		
		if(!bLoggedIn){
			textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
			String sz1, sz2;
			if(bLoggingInToFacebook) { sz1="LOGGING TO FACEBOOK"; sz2="PLEASE WAIT..."; }
			else{ 
				sz1="LOGIN TO FACEBOOK";
				sz2="AND COMPETE WITH YOUR FRIENDS"; 
			}
			
			DrawText(canvas, sz1, leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
			DrawText(canvas, sz2, leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			
			canvas.restore();
			return;
		}

		int scoresDrawnNo;
		// Compact view shows one row fewer. Rows are also bounded by the number of scores held, so
		// short lists draw fewer rows.
		if(bCompactView) scoresDrawnNo=3; else scoresDrawnNo=4;
		
		currTextShift=0;
		// Score rows use a shorter 300 ms slide than the title, and no fade is applied to them.
		// moveDist still holds the panel width set above.
		moveTime=300;
		if (scoresHolder.displayTimer > scoresHolder.displayTimerFull - moveTime )
			currTextShift =(scoresHolder.displayTimer-(scoresHolder.displayTimerFull - moveTime))*moveDist /moveTime;
		else
			if (scoresHolder.displayTimer < moveTime )
				currTextShift =-moveDist+(scoresHolder.displayTimer)*moveDist/moveTime;
		
		if(scoresHolder.bShowFriendsScoresInSmallPanel){
			// A count of 0 is shown as still loading. Negative counts draw nothing.
			if(scoresHolder.friendsScoresNo==0){
				textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
				DrawText(canvas, "GETTING SCORES FROM FRIENDS", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
				DrawText(canvas, "WHO PLAYED MR.BINGO BALL...", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			}
			else if(scoresHolder.friendsScoresNo>0){
				// Names are left aligned and scores right aligned at scoreEndX. Alignment is
				// switched per call because both paints are shared.
				for(int i=0;i<scoresDrawnNo;i++)
					if(i<scoresHolder.friendsScoresNo)
					{
						textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
						DrawText(canvas, scoresHolder.friendsNames[i], leaderboardPanelX+textStartX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0,textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);textPaintStroke.setTextAlign(Align.RIGHT);
						DrawText(canvas, scoresHolder.friendsScores[i], leaderboardPanelX+scoreEndX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0, textPaint, null, -1);
					}
			}
		}
		else {
			if(scoresHolder.globalScoresLevelNo==0){
				textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
				DrawText(canvas, "GETTING GLOBAL SCORES", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY, 0, 0, 0,textPaint, null, -1);
				DrawText(canvas, "PLEASE WAIT...", leaderboardPanelX+textStartX, leaderboardPanelY+textStartY+textDist, 0, 0, 0,textPaint, null, -1);
			}
			else if(scoresHolder.globalScoresLevelNo>0){
				for(int i=0;i<scoresDrawnNo;i++)
					if(i<scoresHolder.globalScoresLevelNo){
						textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
						DrawText(canvas, scoresHolder.globalNamesLevel[i], leaderboardPanelX+textStartX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0,textPaint, null, -1);
						textPaint.setTextAlign(Align.RIGHT);textPaintStroke.setTextAlign(Align.RIGHT);
						DrawText(canvas, scoresHolder.globalScoresLevel[i], leaderboardPanelX+scoreEndX+currTextShift, leaderboardPanelY+textStartY+i*textDist, 0, 0, 0, textPaint, null, -1);
					}
			}
		}
		canvas.restore();
	}
	

	public Rect rcNewsPanelClipRect=new Rect();
	public void DrawSmallNewsPanel(Canvas canvas, int infoPanelX, int infoPanelY){
		final int textStartX=(int)(25*globalScale);
		final int textStartY=(int)(80*globalScale); 
		final int textDist=(int)(31*globalScale); 
		final int textMaxWidth=(int)(550*globalScale); 
		
		textPaint.setTextAlign(Align.LEFT);textPaintStroke.setTextAlign(Align.LEFT);
		textPaint.setTextSize(30*globalScale);
		textPaintStroke.setTextSize(30*globalScale);
		
		rcNewsPanelClipRect.left = infoPanelX + textStartX;
		// Text is drawn at its baseline. The clip therefore starts two line heights above the
		// first baseline and ends one line below it, covering the two rows at textStartY and
		// textStartY+textDist.
		rcNewsPanelClipRect.top = infoPanelY + textStartY - textDist*2;
		rcNewsPanelClipRect.right = infoPanelX + textStartX+textMaxWidth;
		rcNewsPanelClipRect.bottom = infoPanelY + textStartY + textDist;
		
		canvas.drawBitmap(imgLobbyInfoPanel, infoPanelX, infoPanelY, null);
		
		if(!bLoggedIn){
			DrawText(canvas, "LOGIN TO FACEBOOK FOR", infoPanelX+textStartX, infoPanelY+textStartY, 255, 255, 255,textPaint, textPaintStroke, -1);
			DrawText(canvas, "DAILY NEWS ABOUT MR. BINGO BALL", infoPanelX+textStartX, infoPanelY+textStartY+textDist, 255, 255, 255,textPaint, textPaintStroke, -1);
		}
		else
		{
			// Only the clip is saved here, and it is undone by the restore below.
			canvas.save(Canvas.CLIP_SAVE_FLAG);
			canvas.clipRect(rcNewsPanelClipRect);
			
			if(newsFeedFullPanel.newsNo>0)
				for(int i=0;i<2;i++){
					// Shows two consecutive titles starting at startIndexInfoPanel. An index past
					// newsNo is skipped, so the last title can appear alone.
					int newsIndex=i+newsFeedFullPanel.startIndexInfoPanel;
					if(newsIndex<newsFeedFullPanel.newsNo)
							DrawTextA(canvas, newsFeedFullPanel.titles[newsIndex], infoPanelX+textStartX, infoPanelY+textStartY+i*textDist, 255, 255, 255, newsFeedFullPanel.smallPanelTextAlpha/2,textPaint, textPaintStroke, -1);
				}
			canvas.restore();
		}
	}
}
