package com.prirotec.misterbingoball;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import java.util.Random;

public class MrBingoBallGame
{
    // some random number used by various games
    Random randomizer = null;

    //main animation area
    public DrawView parentView = null;


    // global scale used to match the current device resolution
    public float globalScale = 1.0f;

    //paint used to draw numbers
	public Paint textPaint = null;
	public Paint textPaintStroke = null;

	public Bitmap imgFullHousePanel = null;

    // panel used to show power-ups usage
    public boolean bShowPowerUpPanel = false;

    // timers for each powerup
    public int showPenaltyTimer;
    public int showFreeTimePowerUpTimer;

    // flash checked number on ticket when free-cell powerup is used

    public int flashFreeCellTimer = 0;
    public int flashFreeCellCheckedNumber = 0;

    public boolean bHintPowerUpEnabled = false;


    // hint powerup on ticket will be active in this case
    public boolean bHighlightCurrentNumber = false;

    public int powerupUsage_Hint = 0;
    public int powerupUsage_FreeCell = 0;
    public int powerupUsage_ExtraTime = 0;

    public int powerupUsage_HintAll = 0;
    public int powerupUsage_FreeCellAll = 0;
    public int powerupUsage_ExtraTimeAll = 0;

    // last game xp
    public int lastGameXP = 0;
    public int lastGameGemsNo = 0;

    // log with last played balls
    BallsQueueMeter ballsMeter = null;

    // the ticket on which player play
    Ticket bingoTicket = new Ticket();

    // TRUE after user click start game
    public boolean isGameStarted = false;

    // ticket gem power-up rotation
    public float currRotation = 0.0f;

    public int ticketShowXPTimer = 0;

    public int totalLevelTime = 90000;

    public int inGame1GemProbability = 25;
    public int inGame2GemsProbability = 10;

    public int playerLevelFullXPStart = 100;
    public int playerLevelFullXPIncrement = 20;

    public int hintBallProbability = 40;
    public int freeCellBallProbability = 30;
    public int extraTimeBallProbability = 20;

    public int playerLevel = 1;

    public int playerXPFull = 100;
    public int bingoGameTime = 0;
    public int bingoGameTimeFull = 90000;

    public int playerGameBallsPlayed = 35;

    // number of mistakes in the current game
    public int gameMistakes = 0;

    public int newGemAnimTimer = 0;

    public int prepareNewGameTimer = 0;

    public int gamesPlayedNo = 0;
    public int gamesWonNo = 0;
    public boolean newLevelUnlockedInLastGame = false; // TRUE if new level was unlocked in last game


    // match time & score
    public int bingoCurrGame_PlayTime = 0;
    public int bingoCurrGame_BallsPlayed = 0;

    public short showNewPowerUpTimer = 0;
    public short showNewHighscoreTimer = 0;
    public Interpolator interpShowNewHighscore;
    public short levelUpTimer = 0;
    public short goodPaceTimer = 0;

    // timer used to enlarge the ball just marked on the ticket
    public int markBallOnTicketTimer = 0;
    public int markBallOnTicketTimerFull = 200;

    public int GEM_BALL_ID;
    public int HINT_BALL_ID;
    public int FREECELL_BALL_ID;
    public int EXTRATIME_BALL_ID;

    public byte bingoGameBallColors[];
    public int bingoGameBallNumbers[];
    public int currentBingoBallNumber;
    public int lastBingoBallNumber;

    public int bingoBallsTotalNo;
    public int bingoBallsDrawn;
    public int bingoErrorsNo;

    public int firstBatchTicketNumbers[];

    StartNewGamePanel startNewGamePanel;
    GameResultsPanel gameResultsPanel;

    /**
     * Prepares a fresh ticket and clears all per-game timers, counters and panels. The session
     * counters gamesPlayedNo and gamesWonNo are left unchanged.
     */
    public void ResetGame()
    {
        // generate a new ticket
        bingoTicket.GenerateTicket(randomizer);
        bingoTicket.CreateTicketStrings();

        // Redraw the ticket buffer after the new ticket strings exist, because the drawing reads
        // szNumbers.
        UpdateTicketBufferImage();

        isGameStarted = false;

        // match time & score
        bingoCurrGame_PlayTime = 0;
        bingoCurrGame_BallsPlayed = 0;

		showPenaltyTimer = 0;
		showFreeTimePowerUpTimer = 0;

        levelUpTimer = 0;
        goodPaceTimer = 0;
        showNewPowerUpTimer = 0;
        newGemAnimTimer = 0;
        prepareNewGameTimer = 0;

        lastGameXP = 0;
        lastGameGemsNo = 0;

        powerupUsage_Hint = 0;
        powerupUsage_FreeCell = 0;
        powerupUsage_ExtraTime = 0;

        powerupUsage_HintAll = 0;
        powerupUsage_FreeCellAll = 0;
        powerupUsage_ExtraTimeAll = 0;

        newLevelUnlockedInLastGame = false;

        bHintPowerUpEnabled = false;
        bShowPowerUpPanel = false;

        startNewGamePanel.bVisible = false;
        gameResultsPanel.bVisible = false;

        bHighlightCurrentNumber = false;

        showNewHighscoreTimer = 0;
        interpShowNewHighscore.running = false;

        // set total level time
        bingoGameTimeFull = totalLevelTime;

        bingoGameTime = bingoGameTimeFull;

        ticketShowXPTimer = 0;
        gameMistakes = 0;

        // The full-house bitmap is recycled and dropped so that a new one is created for the next
        // game.
        if (imgFullHousePanel!=null) {
            imgFullHousePanel.recycle();
        }
        imgFullHousePanel = null;
        System.gc();

        // clear balls meter
        ballsMeter.ResetArray();
    }

    /**
     * The tutorial path does not increment gamesPlayedNo, so it does not feed the no-wins
     * assistance in PrepareGameBalls.
     */
    public void StartNewGame(boolean bTutorial)
    {
        bShowPowerUpPanel = false;
        startNewGamePanel.bVisible = false;
        gameResultsPanel.bVisible = false;

        // The session is checked before the balls are prepared and the first ball is drawn.
        parentView.parentActivity.CheckGameSession();

        if (bTutorial)
        {
            PrepareTutorialBalls();
            DrawNewBall();
            isGameStarted = true;
        }
        else
        {
            PrepareGameBalls();
            DrawNewBall();
            isGameStarted = true;
            gamesPlayedNo++;
        }
    }

    public int GetRandomNotTicketNumber()
    {
        // Values range from 1 to 85 only, not the full 1 to 90 ball range. The loop retries until
        // it gets a number that is not on the ticket.
        int not_ticket_number = randomizer.nextInt(85) + 1;
        while (bingoTicket.IsOnTicket(not_ticket_number))
        {
            not_ticket_number = randomizer.nextInt(85) + 1;
        }
        return not_ticket_number;
    }

    public void PrepareTutorialBalls()
    {
        // The tutorial builds the same shuffled 90-ball array as a normal game, then overwrites
        // the first 11 draws with a fixed script.
        bingoBallsTotalNo = 90;

        // allocate balls all over and shuffle them
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            // Values are cast through byte. That is lossless here only because they stay between 1
            // and 90.
            bingoGameBallNumbers[i] = (byte)(i+1);
            bingoGameBallColors[i] = (byte)(randomizer.nextInt(7));
        }
        // Swap each slot with a random slot anywhere in the array. Every ball value from 1 to 90
        // stays present exactly once.
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            int new_pos = randomizer.nextInt(bingoBallsTotalNo);
            int temp = bingoGameBallNumbers[new_pos];
            bingoGameBallNumbers[new_pos] = bingoGameBallNumbers[i];
            bingoGameBallNumbers[i] = temp;
        }

        bingoBallsDrawn = 0;
        bingoErrorsNo = 0;

        // get 3 numbers from player ticket
        int player_number1 = GetUncheckedTicketNumber();
        int player_number2 = GetUncheckedTicketNumber();
        while (player_number1 == player_number2)
        {
            player_number2 = GetUncheckedTicketNumber();
        }

        int player_number3 = GetUncheckedTicketNumber();
        while (player_number3 == player_number1 || player_number3 == player_number2)
        {
            player_number3 = GetUncheckedTicketNumber();
        }

        // Five distinct numbers not on the ticket. They are placed in the scripted opening draws.
        int not_player_number1 = GetRandomNotTicketNumber();
        int not_player_number2 = GetRandomNotTicketNumber();
        while (not_player_number2 == not_player_number1)
        {
            not_player_number2 = GetRandomNotTicketNumber();
        }

        int not_player_number3 = GetRandomNotTicketNumber();
        while (not_player_number3 == not_player_number1 || not_player_number3 == not_player_number2)
        {
            not_player_number3 = GetRandomNotTicketNumber();
        }

        int not_player_number4 = GetRandomNotTicketNumber();
        while (not_player_number4 == not_player_number1 || not_player_number4 == not_player_number2 || not_player_number4 == not_player_number3)
        {
            not_player_number4 = GetRandomNotTicketNumber();
        }

        int not_player_number5 = GetRandomNotTicketNumber();
        while (not_player_number5 == not_player_number1 || not_player_number5 == not_player_number2 || not_player_number5 == not_player_number3 || not_player_number5 == not_player_number4)
        {
            not_player_number5 = GetRandomNotTicketNumber();
        }

        // place the tutorial numbers and bonus balls at the start of the list
        bingoGameBallNumbers[0] = player_number1;
        bingoGameBallNumbers[1] = not_player_number1;
        bingoGameBallNumbers[2] = not_player_number5;
        bingoGameBallNumbers[3] = FREECELL_BALL_ID;
        bingoGameBallNumbers[4] = EXTRATIME_BALL_ID;
        bingoGameBallNumbers[5] = HINT_BALL_ID;
        bingoGameBallNumbers[6] = not_player_number2;
        bingoGameBallNumbers[7] = not_player_number3;
        bingoGameBallNumbers[8] = player_number3;
        bingoGameBallNumbers[9] = GEM_BALL_ID;
        bingoGameBallNumbers[10] = not_player_number4;
    }

    public void PrepareGameBalls()
    {
        bingoBallsTotalNo = 90;

        // allocate balls all over and shuffle them
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            bingoGameBallNumbers[i] = (byte)(i+1);
            bingoGameBallColors[i] = (byte)(randomizer.nextInt(7));
        }
        for (int i=0;i<bingoBallsTotalNo;i++)
        {
            int new_pos = randomizer.nextInt(bingoBallsTotalNo);
            int temp = bingoGameBallNumbers[new_pos];
            bingoGameBallNumbers[new_pos] = bingoGameBallNumbers[i];
            bingoGameBallNumbers[i] = temp;
        }

        bingoBallsDrawn = 0;
        bingoErrorsNo = 0;

        int firstBatchExtractedBallsNo = 0;
        int firstBatchTicketBallsNo = 0;

        // The first batch is the first playerGameBallsPlayed+0..4 draws. The ticket count placed
        // in it is 11..13. For example, 35+2=37 balls containing 12 ticket numbers.
        firstBatchExtractedBallsNo = playerGameBallsPlayed + randomizer.nextInt(5);
        firstBatchTicketBallsNo = 11 + randomizer.nextInt(3);

        // Only when no game has been won after more than 5 plays: with 50% odds, the batch is
        // fixed at exactly playerGameBallsPlayed balls containing 15 ticket numbers.
        if (gamesWonNo==0 && gamesPlayedNo>5)
        {
            int randValue = randomizer.nextInt(100);
            if(randValue<50)
            {
                firstBatchExtractedBallsNo = playerGameBallsPlayed;
                firstBatchTicketBallsNo = 15;
            }
        }

        // find how many numbers are actual on the ticket
        int addedNo = 0;
        // Clear the buffer so stale numbers from an earlier game are not treated as chosen ticket
        // numbers.
        int arrlen = firstBatchTicketNumbers.length;
        for (int i = 0; i < arrlen; i++) {
            firstBatchTicketNumbers[i] = 0;
        }

        // Collect the ticket numbers that the shuffle already placed inside the first batch, in
        // draw order. addedNo counts them.
        for (int i=0;i<firstBatchExtractedBallsNo;i++)
        {
            if (bingoTicket.IsOnTicket(bingoGameBallNumbers[i]))
            {
                firstBatchTicketNumbers[addedNo] = bingoGameBallNumbers[i];
                addedNo++;
            }
        }

        // if number found in the first batch is different than specified, then move some numbers manually
        if (addedNo!=firstBatchTicketBallsNo)
        {
            // ticket numbers must be less in interval, we must swap some of them
            if (addedNo>firstBatchTicketBallsNo)
            {
                // Trim the first batch to firstBatchTicketBallsNo ticket numbers. Each extra
                // ticket number found beyond that count is pushed out of the batch. For example,
                // with 14 found and 12 wanted, the numbers at found-indices 12 and 13 are moved.
                for (int i=firstBatchTicketBallsNo;i<addedNo;i++)
                {
                    int value_to_move_up = firstBatchTicketNumbers[i];
                    boolean bEnd = false;
                    int move_down_position; // random position in the array where we will move it
                    do
                    {
                        // Pick a random slot after the first batch, from index
                        // firstBatchExtractedBallsNo up to bingoBallsTotalNo-1, holding a number
                        // not on the ticket. This loop only ends if such a slot exists there.
                        move_down_position = firstBatchExtractedBallsNo+randomizer.nextInt(bingoBallsTotalNo-firstBatchExtractedBallsNo);
                        if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_down_position]))
                        {
                            bEnd = true;
                        }
                    }
                    while (!bEnd);
                    // Two-way swap: the ticket number goes to the far slot, and the non-ticket
                    // ball from that slot takes the ticket number's old place inside the batch.
                    int temp = bingoGameBallNumbers[move_down_position];
                    // perform swap
                    bingoGameBallNumbers[move_down_position] = value_to_move_up;
                    // find number to swap with
                    for (int j=0;j<firstBatchExtractedBallsNo;j++)
                    {
                        if (bingoGameBallNumbers[j] == value_to_move_up)
                        {
                            bingoGameBallNumbers[j] = temp;
                            break;
                        }
                    }
                }
                AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
                return;
            }

            // or the ticket numbers must be increased in interval
            for (int i=0;i<firstBatchTicketBallsNo-addedNo;i++)
            {
                // Top up the list of wanted ticket numbers until it holds firstBatchTicketBallsNo
                // entries. GetNewNumber receives the list built so far.
                firstBatchTicketNumbers[addedNo + i] = bingoTicket.GetNewNumber(firstBatchTicketNumbers, randomizer);
            }

            // move the chosen ticket numbers into the first batch
            for (int i=0;i<bingoBallsTotalNo;i++)
            {
                int currPos = i;
                int currBallValue = bingoGameBallNumbers[i];
                boolean bMustBeMoved = false;
                // check if must be moved
                for (int j=0;j<firstBatchTicketBallsNo;j++)
                {
                    if (firstBatchTicketNumbers[j]==currBallValue)
                    {
                        bMustBeMoved = true;
                        break;
                    }
                }
                if (bMustBeMoved)
                {
                    if (currPos>=firstBatchExtractedBallsNo)
                    {
                        // swap with a non-ticket ball from the first batch
                        int ballToMoveUp = 0;
                        boolean bEnd = false;
                        do
                        {
                            // Loops until a non-ticket ball is hit inside the first batch. This
                            // assumes the batch still has at least one ball that is not on the
                            // ticket.
                            ballToMoveUp = randomizer.nextInt(firstBatchExtractedBallsNo);
                            if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[ballToMoveUp]))
                            {
                                bEnd = true;
                            }
                        }
                        while (!bEnd);
                        // perform swap
                        int temp = bingoGameBallNumbers[ballToMoveUp];
                        bingoGameBallNumbers[ballToMoveUp] = currBallValue;
                        bingoGameBallNumbers[i] = temp;
                    }
                }
            }
            AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
        }
        else
        {
            AddSpecialBallsToBallsArray(firstBatchExtractedBallsNo);
        }
    }

    public void AddSpecialBallsToBallsArray(int firstBatchExtractedBallsNo)
    {
        // One roll with 0..99 decides the gem count. With the defaults, below 10 gives 2 gems,
        // 10..34 gives 1 gem, and otherwise none.
        int randNumber = randomizer.nextInt(100);
        int bingo_gem_balls_no = 0;
        if (randNumber<inGame2GemsProbability)
        {
            bingo_gem_balls_no = 2;
        }
        else if (randNumber<inGame2GemsProbability+inGame1GemProbability)
        {
            bingo_gem_balls_no = 1;
        }

        // add gem balls
        if (bingo_gem_balls_no>0)
        {
            for (int i=0; i<bingo_gem_balls_no;i++)
            {
                boolean bEnd = false;
                int move_up_position; // random position in the array where we will move it
                do
                {
                    // Special balls only replace non-ticket balls inside the first batch, so the
                    // count of ticket numbers in that batch is kept. Two gem picks may land on the
                    // same slot, which yields a single gem.
                    move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                    if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]))
                    {
                        bEnd = true;
                    }
                }
                while (!bEnd);
                // perform transform on the ball
                bingoGameBallNumbers[move_up_position] = GEM_BALL_ID;
            }

        }

        // add hint
        randNumber = randomizer.nextInt(100);
        if (randNumber<hintBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                // Each later special ball also skips slots already converted, so hint, extra time
                // and free cell never overwrite one another or a gem.
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);
            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = HINT_BALL_ID;
        }

        // add extra time
        randNumber = randomizer.nextInt(100);
        if (randNumber<extraTimeBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID && bingoGameBallNumbers[move_up_position]!=HINT_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);

            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = EXTRATIME_BALL_ID;
        }

        // add free cell
        randNumber = randomizer.nextInt(100);
        if (randNumber<freeCellBallProbability)
        {
            boolean bEnd = false;
            int move_up_position; // random position in the array where we will move it
            do
            {
                move_up_position = randomizer.nextInt(firstBatchExtractedBallsNo);
                if (!bingoTicket.IsOnTicket(bingoGameBallNumbers[move_up_position]) && bingoGameBallNumbers[move_up_position]!=GEM_BALL_ID && bingoGameBallNumbers[move_up_position]!=HINT_BALL_ID && bingoGameBallNumbers[move_up_position]!=EXTRATIME_BALL_ID)
                {
                    bEnd = true;
                }
            }
            while (!bEnd);
            // perform transform on the ball
            bingoGameBallNumbers[move_up_position] = FREECELL_BALL_ID;
        }
    }

    /// compute current level max XP
    public void ComputeCurrentLevelMaxXP()
    {
        // Required XP grows linearly per level and is capped at 300. With the defaults, level 1
        // needs 100, level 5 needs 180, and level 11 or higher needs 300.
        playerXPFull = playerLevelFullXPStart + (playerLevel-1)*playerLevelFullXPIncrement;
        if (playerXPFull>300)
        {
            playerXPFull = 300;
        }
    }

    ColorFilter ballFilters[];

    public Canvas ticketBufferCanvas;

    public Bitmap imgBingoTicket;

    public Bitmap imgBingoCardDarkTile;

    public Bitmap imgSmallBallBasic;
    public Bitmap imgSmallBallOverlay;
    public Bitmap imgTicketGem;

    public Paint ballPaint;

    /**
     * Repaints the whole ticket into ticketBufferCanvas: a 3x9 grid where cells with a number of 0
     * or less are left blank. Checked cells show a colored ball and small text, and unchecked
     * cells show large text.
     */
    public void UpdateTicketBufferImage()
    {
        final float TICKET_NUMBERS_START_X = 60.5f*globalScale;
        final float TICKET_NUMBERS_START_Y = 58.0f*globalScale;

        final float TICKET_PATCH_WIDTH = 71.0f*globalScale;
        final float TICKET_PATCH_HEIGHT = 72.0f*globalScale;
        final float TICKET_PATCHSPACE_H = 3.0f*globalScale;
        final float TICKET_PATCHSPACE_V = 4.0f*globalScale;

        // Grid pitch in pixels. At scale 1, columns are 74 apart and rows are 76 apart, starting
        // from the cell center at 60.5, 58.
        final float TICKET_H_STEP = TICKET_PATCH_WIDTH + TICKET_PATCHSPACE_H;
        final float TICKET_V_STEP = TICKET_PATCH_HEIGHT + TICKET_PATCHSPACE_V;

        ticketBufferCanvas.drawBitmap(imgBingoTicket, 0,0, null);

        // draw ticket numbers
        float textXshift = -3.0f*globalScale;
        float textYshift = 20.0f*globalScale;

        float textXshiftSmall = -1.0f*globalScale;
        float textYshiftSmall = 14.0f*globalScale;

        int ticketX = 0;
        int ticketY = 0;

        int currNumber;
        for (int i=0;i<3;i++)
        {
            for (int j=0;j<9;j++)
            {
                currNumber = bingoTicket.numbers[i][j];

                if (currNumber>0)
                {
                    final float px = ticketX+ TICKET_NUMBERS_START_X + j*TICKET_H_STEP;
                    final float py = ticketY+ TICKET_NUMBERS_START_Y + i*TICKET_V_STEP;

                    if (bingoTicket.checked[i][j]>0)
                    {
                        ticketBufferCanvas.drawBitmap(imgBingoCardDarkTile, px - imgBingoCardDarkTile.getWidth()/2.0f, py - imgBingoCardDarkTile.getHeight()/2.0f, null);

                        int colorIndex = bingoTicket.type[i][j];
                        // type values 1..7 select ballFilters[0..6]. Any other value draws no
                        // ball, but the number text is still drawn.
                        if (colorIndex>=1 && colorIndex<=7)
                        {
                            ballPaint.setColorFilter(ballFilters[colorIndex-1]);

                            // draw the small ball on the ticket, enlarged while the last drawn ball is being marked
                            if (markBallOnTicketTimer>0 && lastBingoBallNumber == bingoTicket.numbers[i][j]) {
                                ticketBufferCanvas.save();
                                ticketBufferCanvas.translate(px,py);
                                // The mark-in animation scales from 2x down toward 1x as
                                // markBallOnTicketTimer counts toward 0. Half of the full timer
                                // gives 1.5x.
                                float fScale = 1.0f + 1.0f*markBallOnTicketTimer/markBallOnTicketTimerFull;
                                ticketBufferCanvas.scale(fScale, fScale);
                                ticketBufferCanvas.drawBitmap(imgSmallBallBasic, -imgSmallBallBasic.getWidth()/2, -imgSmallBallBasic.getHeight()/2, ballPaint);
                                ticketBufferCanvas.drawBitmap(imgSmallBallOverlay, -imgSmallBallOverlay.getWidth()/2, -imgSmallBallOverlay.getHeight()/2, null);
                                ticketBufferCanvas.restore();
                            }
                            else {
                                if (currNumber==flashFreeCellCheckedNumber && flashFreeCellTimer>0)
                                {
                                }

                                ticketBufferCanvas.drawBitmap(imgSmallBallBasic, px - imgSmallBallBasic.getWidth()/2-0.5f, py - imgSmallBallBasic.getHeight()/2-0.5f, ballPaint);
                                ticketBufferCanvas.drawBitmap(imgSmallBallOverlay, px - imgSmallBallOverlay.getWidth()/2-0.5f, py - imgSmallBallOverlay.getHeight()/2-0.5f, null);
                            }
                        }

                        textPaint.setTextSize(40.0f*globalScale);
                        textPaintStroke.setTextSize(40.0f*globalScale);

                        DrawText(ticketBufferCanvas, bingoTicket.szNumbers[i][j], (int)(px+textXshiftSmall+0.5f), (int)(py+textYshiftSmall+0.5f), 0,0,0,textPaint,null, -1);
                    }
                    else
                    {
                        // A type of -1 marks a cell carrying a gem. The gem is drawn rotated by
                        // currRotation around the cell center.
                        if (bingoTicket.type[i][j]==-1)
                        {
                            ticketBufferCanvas.save();
                            ticketBufferCanvas.translate(px,py);
                            ticketBufferCanvas.rotate(currRotation);
                            ticketBufferCanvas.drawBitmap(imgTicketGem, -imgTicketGem.getWidth()/2, -imgTicketGem.getHeight()/2, null);
                            ticketBufferCanvas.restore();
                        }

                        textPaint.setTextSize(60.0f*globalScale);
                        textPaintStroke.setTextSize(60.0f*globalScale);

                        boolean bShowHint = false;


                        // the number is not drawn while the hint highlights the current ball
                        if (bHighlightCurrentNumber && currNumber == currentBingoBallNumber)
                            bShowHint = true;

                        if (!bShowHint)
                        {
                            DrawText(ticketBufferCanvas, bingoTicket.szNumbers[i][j], (int) (px + textXshift + 0.5f), (int) (py + textYshift + 0.5f), 253, 223, 81, textPaint, textPaintStroke, 0);
                        }
                        else
                        {
                            final int hintPxInt = (int)px;
                            final int hintPyInt = (int)py;
                        }
                    }
                }
            }
        }
    }
}
