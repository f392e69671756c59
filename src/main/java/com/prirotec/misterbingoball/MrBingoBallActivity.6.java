package com.prirotec.misterbingoball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.model.GraphUser;
import com.parse.CountCallback;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.PushService;
import com.parse.SaveCallback;
import com.tapjoy.TapjoyAwardPointsNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import java.util.Date;
import java.util.List;

// Background tasks and Facebook and Parse callbacks that load and save scores, positions and player data.
public class MrBingoBallActivity extends Activity implements TapjoyNotifier, TapjoySpendPointsNotifier, TapjoyAwardPointsNotifier, TapjoyEarnedPointsNotifier {
	
	public static boolean bUsingCurrParsePlayer = false;
	
	
	public String APP_LOG_TAG = "mrbingoball";
	

	Activity currActivity = null;
	String facebookUserId;
	String facebookUserName;
	public boolean bLocalPlayerIsInGlobalLevelChart;
	public boolean bLocalPlayerIsInGlobalTimeChart;
	public Date nowDate;
	
	public boolean bRegisteredAsNewPlayer;
	public byte stepAfterPlayerSave; // after save on server - 1-read the gifts, 2-finish the Facebook login
	
	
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
            	// A missing or empty id or name cancels the login. Both values are needed for the
            	// push channel and the score charts.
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
		      	  			// Clearing the flag lets the player start a new Facebook login later.
		      	  			if (game != null) { game.bLoggingInToFacebook = false; }
            	} else {
	            	ParseUser currentUser = ParseUser.getCurrentUser();
		            if (currentUser == null) { Log.i(APP_LOG_TAG, "ERROR: Current user is null"); 
		            	MrBingoBallGame game = GetGame();
		      	  		if (game != null) { game.bLoggingInToFacebook = false; }
		            } else {
		            	// Set before the put calls so that SavePlayerToCloudTask does not write to
		            	// the same ParseUser at the same time. It is cleared at the end of the
		            	// save callback.
		            	bUsingCurrParsePlayer = true; // keep other saves off the current Parse user
		            	currentUser.put("facebookUserID", facebookUserId);
		            	currentUser.put("facebookUserName", facebookUserName);
		            	Log.i(APP_LOG_TAG, "Player FB data: " + facebookUserName + " (id=" + facebookUserId + ")");
		            	currentUser.saveInBackground(new SaveCallback() {
		            		@Override
		            		public void done(com.parse.ParseException e) {
		            			Log.i(APP_LOG_TAG, "Player FB id setup - ok");
		            			
		            			ParseUser currentUser = ParseUser.getCurrentUser();
		            			// Keeps the server's last update time of the user as the current
		            			// date, instead of the device clock.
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
		            				// reads step 2 and calls LoginToFacebookSuccess. The save task
		            				// spins until line 111 clears the flag, so it starts after
		            				// this callback ends.
		            				stepAfterPlayerSave = 2;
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
	
	
	
	
	
	
	
	class GetGlobalScoresTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetGlobalScoresTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Getting global scores...");
			
			MrBingoBallGame game = GetGame();
			game.scoresHolder.bGettingGlobalLevelScores = true;
			ParseQuery query = ParseUser.getQuery();
			query.orderByDescending("PlayerLevel");
			query.setLimit(game.scoresHolder.maxScoresNo);
			query.findInBackground(new FindCallback() {
				public void done(List<ParseObject> scoreList, ParseException e) {
					
					MrBingoBallGame game = GetGame();
					if (game != null) {
						
						// Reset before the results are read, so a player who drops out of the
						// chart is no longer marked as present.
						bLocalPlayerIsInGlobalLevelChart = false;
						bLocalPlayerIsInGlobalTimeChart = false;
						
						if (e == null) {
							if (scoreList != null) {
							Log.d(APP_LOG_TAG, "Retrieved " + scoreList.size() + " scores");
							
							if (game != null) {
								game.scoresHolder.ClearGlobalLevelLeaderboard();
								
								// Rank in the chart is the list order. The server sorts the
								// players by PlayerLevel from highest to lowest and caps the list
								// at maxScoresNo.
								for (int i=0; i<scoreList.size(); i++) {
									ParseObject currObj = scoreList.get(i);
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
				         // The whole chain of level chart, time chart, level position and time
				         // position continues only while gameState is 3. Leaving that state stops
				         // the later queries.
				         if ((game==null) || (game.gameState == 3)) {

				    	game.scoresHolder.bGettingGlobalLevelScores = false;
				    	game.scoresHolder.bGettingGlobalTimeScores = true;
				    	   
						ParseQuery query = ParseUser.getQuery();
						query.orderByAscending("BestTime");
						// Times of 1000 or less are excluded. This is the same lower bound used in
						// GetPlayerTimePosTask.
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

									if ((game == null) || (game.gameState == 3)) {
										// The player's level position is only counted when the
										// player is not already in the top level chart. That count
										// then leads on to the time position check.
										if (!bLocalPlayerIsInGlobalLevelChart) {
											CheckLocalPlayerGlobalLevelPosition();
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
	
	class GetPlayerTimePosTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetPlayerTimePosTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Checking player global time position...");
			
			MrBingoBallGame game = GetGame();
			
			if (game == null) { return 1; }
			
			Log.d(APP_LOG_TAG, "Best time = " + game.bingoBestPlayTime);
			
			// Only best times from 1000 up to 89999 are ranked. Times outside this range get no
			// position entry.
			if (game.bingoBestPlayTime < 1000) {
				Log.d(APP_LOG_TAG, "Time too small");
				return 1;
			}
			if (game.bingoBestPlayTime >= 90000) {
				Log.d(APP_LOG_TAG, "Time too big");
				return 1;
			}
			
			
			if ((game == null) || (game.gameState == 3)) {
			ParseQuery query = ParseUser.getQuery();
			query.orderByAscending("BestTime");
			// Counts the players with a strictly better (lower) time. The player's rank is that
			// count plus one.
			query.whereLessThan("BestTime", game.bingoBestPlayTime);
			query.whereGreaterThan("BestTime", 1000);
			query.countInBackground(new CountCallback() {
				public void done(int count, ParseException e) {
					Log.d(APP_LOG_TAG, "Player position: " + count);
					
					MrBingoBallGame game = GetGame();
					
					if (game != null) {
					
					// time chart is ordered ascending on time. Lowest time is top.
					if (count + 1 > game.scoresHolder.maxScoresNo) {
						game.scoresHolder.AddLocalPlayerTimePos(count + 1, facebookUserName, facebookUserId, game.FormatTime(game.bingoBestPlayTime));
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
	
	class GetPlayerLevelPosTask extends AsyncTask<Integer, Void, Integer> {
		
		public GetPlayerLevelPosTask(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			Log.d(APP_LOG_TAG, "Checking player global level position...");
			
			MrBingoBallGame game = GetGame();
			
			if (game == null) { return 1; }
			
			if ((game == null) || (game.gameState == 3)) {
			ParseQuery query = ParseUser.getQuery();
			query.orderByDescending("PlayerLevel");
			// Counts the players with a strictly higher level. Players on the same level do not
			// push the rank down, so tied players share a rank.
			query.whereGreaterThan("PlayerLevel", game.playerLevel);
			query.countInBackground(new CountCallback() {
				public void done(int count, ParseException e) {
					Log.d(APP_LOG_TAG, "Player position: " + count);
					
					MrBingoBallGame game = GetGame();
					
					// level chart is ordered descending on level! Highest level is top.
					if (game != null) {
					// As with times, the rank is added only when it is outside the top
					// maxScoresNo. For example, with a limit of 10 and 10 higher players, rank 11
					// is added.
					if (count + 1 > game.scoresHolder.maxScoresNo) {
						game.scoresHolder.AddLocalPlayerLevelPos(count + 1, facebookUserName, facebookUserId, "" + game.playerLevel);
					}
					}
			       
					// The time position check is chained after the level count, so the two counts
					// never run at the same time.
					if ((game == null) || (game.gameState == 3)) {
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
			
			// Claims the current Parse user for this save. The flag is released at line 424 only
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
			
			// A new player gets the first-login bonus added to local coins before the coins are
			// written below.
			if (bRegisteredAsNewPlayer) {
				 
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
			 // A new player's local best time is not uploaded. Line 407 stores the placeholder
			 // instead.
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
			 currentUser.put("GiftsSent", game.giftsSentNo + "," + game.gemsGiftsSent);
			 currentUser.put("facebookUserID", facebookUserId);
			 currentUser.put("facebookUserName", facebookUserName);
			 // Step 1 means gifts are checked after this save, and the game session is stored only
			 // in that case.
			 if (stepAfterPlayerSave == 1) { // about to check if gifts, so also save new game session
				 currentUser.put("GameSession", game.gameSession);
				 Log.i(APP_LOG_TAG, "New game session = " + game.gameSession);
			 }
			
			 // Incremented on every save, so each upload carries a new CreditTimeStamp.
			 game.creditTimeStamp++;
			 currentUser.put("CreditTimeStamp", game.creditTimeStamp);
			 
			 if (bRegisteredAsNewPlayer) {
				 currentUser.put("DailyBonusIncrement", 0);
				 
				 // Any value of 1000000 or more is shown as "No Time" in the global time chart
				 // (line 207). It still passes the BestTime > 1000 filter, so the player appears
				 // in the chart.
				 currentUser.put("BestTime", 1000000); // for new players, store a placeholder best time that the time chart shows as no time
							
				 SubmitScoreToFacebook(game.playerLevel);
			 }
			
			 currentUser.saveInBackground(new SaveCallback() {
     		@Override
     		public void done(com.parse.ParseException ex) {
     			// Cleared whether or not the save failed, so the first-login bonus and the
     			// placeholder best time are applied in at most one save attempt.
     			bRegisteredAsNewPlayer = false;
     			
     			MrBingoBallGame game = GetGame();
				if (game != null) {
					game.bSavingPlayerInTheCloud = false;
				}
     			
     			Log.i(APP_LOG_TAG, "Saving player - ok");
     			
     			bUsingCurrParsePlayer = false;
     			
     			// Step 1 continues with the gift check. Step 2 completes a Facebook login. Any
     			// other value does nothing after the save.
     			switch (stepAfterPlayerSave) {
     				case 1: CheckUnprocessedGifts(); break;
     				case 2: 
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
	
	class ReadUserTimeZone extends AsyncTask<Integer, Void, Integer> {
		
		public ReadUserTimeZone(Integer i) {}
		protected Integer doInBackground(Integer... params)
        {
			
			ParseInstallation currInstall = ParseInstallation.getCurrentInstallation();
			
			MrBingoBallGame game = GetGame();
			if (game == null) { return 1; }
			
	        	try{
	        		// refresh is a blocking network call, which is why it runs in doInBackground.
	        		currInstall.refresh();
	        		
	        		String currTimeZone = currInstall.getString("timeZone");
	        		Log.i(APP_LOG_TAG, "Timezone: " + currTimeZone);
	        		
	        		if (currTimeZone != null) {
	        			// Any time zone id that contains "London" enables the UK banner. A null
	        			// zone or a failed fetch disables it.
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
