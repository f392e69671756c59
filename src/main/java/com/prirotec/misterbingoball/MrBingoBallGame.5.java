package com.prirotec.misterbingoball;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextPaint;
import android.util.Log;

public class MrBingoBallGame
{
	Context mContext = null;		//Parent Context
	
	public String APP_LOG_TAG = "mrbingoball";

	//Android specific:
    public int canvasWidth = 0;					//Canvas width
    public int canvasHeight = 0;				//Canvas height
    public float globalScale = 1.0f;
	        
	/** PAINTS **/
	public Paint debugPaint;
	public Paint ditherPaint;
	public Paint panelEdgePaint;
	public Paint invertColorsPaint;
	public Paint lobbyBGPaint;

	public Paint scorePaint;
	public Paint scorePaintBlack;
	public Paint textPaint = null;
	public Paint textPaintStroke = null;
	public InFont mainFont = null;

	public Paint sensorPaint;
	
	public Paint menuStagesTitlePaint;
	public Paint menuStagesNamePaint;
	public Paint currLevelPaint;
	public Paint currLevelPaintBlack;
	public Paint alphaPaint;
	public Paint collectPaint;
	public Paint introPaint;
	public Paint menuButImgPaint;

	public TextPaint msgBoxTextPaint;
	public TextPaint msgTutBoxTextPaint;

	public Paint calibratePaint;

	public Paint ballPaint;
	ColorFilter [] ballFilters;		//TINT FILTERS
	
	public Paint redPaintDark;
	public Paint greenPaintDark;
	public Paint yellowPaintDark;
	public Paint redPaintLight;
	public Paint greenPaintLight;
	public Paint yellowPaintLight;
		
	public Paint desaturatePaint;
	
                
	/** Sound effects */
	public boolean bSoundsOn;		//Boolean: activate/deactivate sound
	public SoundManager soundMan;	//Sound Manager
	
    public int sndBigButDown;
    public int sndBigButUp;
    public int sndButDown;
    public int sndButUp;
    public int sndPanelClose;
    
    public int sndGameAccept;
    public int sndGameReject;
    public int sndGameError;
    public int sndGameTime;
    public int sndNewGem;
    public int sndNewLevel;
    public int sndLobbySpinner;
    public int sndAchievement;
    public int sndWin;
    public int sndGameOver;
    
    //Menu loop theme
    MediaPlayer mediaMenuSound; 
	
	public void InitPaints(Context ctx)
	{		
		debugPaint = new Paint();
		debugPaint.setTypeface(Typeface.DEFAULT);
		debugPaint.setTextSize(20.0f);
		debugPaint.setARGB(255, 255, 255, 255);
		debugPaint.setTextAlign(Paint.Align.LEFT);
		
		ditherPaint = new Paint();
		ditherPaint.setDither(true);
		ditherPaint.setAntiAlias(true);
		
		//--------------------------

		lobbyBGPaint = new Paint();
		// The gradient starts at a scaled y of 700 and ends at the canvas height. canvasHeight and
		// globalScale must be set before InitPaints runs, or the gradient is built against 0 or
		// unscaled sizes. Above the start point CLAMP repeats the first colour.
		lobbyBGPaint.setShader(new LinearGradient(0, 700*globalScale, 0, canvasHeight,
		            Color.rgb(77, 77, 77),
		            Color.rgb(22, 22, 22),
		            Shader.TileMode.CLAMP));
		lobbyBGPaint.setStyle(Paint.Style.FILL);

		//--------------------------
		
		Typeface type = Typeface.createFromAsset(ctx.getAssets(),"fonts/houndcats.ttf");

		scorePaintBlack = new Paint();
		scorePaintBlack.setTypeface(type);
		scorePaintBlack.setTextSize(50*globalScale);
		scorePaintBlack.setARGB(255, 0, 0, 0);
		scorePaintBlack.setAntiAlias(true);
		scorePaintBlack.setTextAlign(Paint.Align.RIGHT);

		scorePaint = new Paint();
		scorePaint.setTypeface(type);
		scorePaint.setTextSize(50*globalScale);
		scorePaint.setARGB(255, 253, 223, 81);
		scorePaint.setAntiAlias(true);
		scorePaint.setTextAlign(Paint.Align.RIGHT);

		//--------------------------
		
		panelEdgePaint = new Paint();
		panelEdgePaint.setStyle(Paint.Style.STROKE);
		panelEdgePaint.setAntiAlias(true);
		
		//--------------------------
		
		invertColorsPaint = new Paint();
        // Each output channel is the mean of the other two input channels, with its own input
        // zeroed and alpha passed through unchanged. Example: pure red (255,0,0) becomes
        // (0,127.5,127.5), a cyan tone rather than an exact inverse.
        float[] m =  { 0.F, .5F, .5F, 0.F, 0.F,	// Red
        			   .5F, 0.F, .5F, 0.F, 0.F,	// Green
        			   .5F, .5F, 0.F, 0.F, 0.F,	// Blue 
        			   0.F, 0.F, 0.F, 1.F, 0.F	// Alpha
 		             };

		ColorMatrix colm = new ColorMatrix( m ); 
        invertColorsPaint.setColorFilter( new ColorMatrixColorFilter( colm ));		
        
        //--------------------------
		
		redPaintLight = new Paint();
		// LightingColorFilter multiplies each source channel by the multiply colour and then adds
		// the add colour. With a full-red multiplier, green and blue are dropped and red is kept.
		// The add value 0x1 only adds 1 to the blue channel.
		ColorFilter cfRed1 = new LightingColorFilter( 0xFFFF0000, 0x1 );
		redPaintLight.setColorFilter(cfRed1);

		greenPaintLight = new Paint();
		ColorFilter cfGreen1 = new LightingColorFilter( 0xFF00FF00, 0x1 );
		greenPaintLight.setColorFilter(cfGreen1);
		
		yellowPaintLight = new Paint();
		ColorFilter cfYellow1 = new LightingColorFilter( 0xFFFFFF00, 0x1);
		yellowPaintLight.setColorFilter(cfYellow1);

		redPaintDark = new Paint();
		// A multiplier of 100 scales red by 100/255, about 0.39, which gives the darker variant of
		// the tint.
		ColorFilter cfRed2 = new LightingColorFilter( Color.rgb(100, 0, 0), 0x1 );
		redPaintDark.setColorFilter(cfRed2);

		greenPaintDark = new Paint();
		ColorFilter cfGreen2 = new LightingColorFilter( Color.rgb(0, 100, 0), 0x1 );
		greenPaintDark.setColorFilter(cfGreen2);
		
		yellowPaintDark = new Paint();
		ColorFilter cfYellow2 = new LightingColorFilter( Color.rgb(100, 100, 0), 0x1 );
		yellowPaintDark.setColorFilter(cfYellow2);
		
		//--------------------------
		
		ballPaint = new Paint();

		//(0:green, 1:cyan, 2:purple, 3:yellow, 4:red, 5:pink, 6:orange):
		ballFilters = new ColorFilter[7];		
		ballFilters[4] = new LightingColorFilter( Color.rgb(255, 0, 0), 0x1 );		//RED
		ballFilters[5] = new LightingColorFilter( Color.rgb(255, 33, 153), 0x1 );	//PINK
		ballFilters[6] = new LightingColorFilter( Color.rgb(255, 105, 0), 0x1 );	//ORANGE
		ballFilters[2] = new LightingColorFilter( Color.rgb(200, 0, 250), 0x1 ); 	//PURPLE
		ballFilters[1] = new LightingColorFilter( Color.rgb(0, 230, 250), 0x1 ); 	//CYAN
		ballFilters[0] = new LightingColorFilter( Color.rgb(0, 255, 0), 0x1 );		//GREEN
		ballFilters[3] = new LightingColorFilter( Color.rgb(255, 255, 0), 0x1 );	//YELLOW
		
		//--------------------------

		menuStagesTitlePaint = new Paint();
		menuStagesTitlePaint.setTypeface(type);
		menuStagesTitlePaint.setTextSize(32*globalScale);
		menuStagesTitlePaint.setARGB(255, 0, 0, 0);
		menuStagesTitlePaint.setAntiAlias(true);
		menuStagesTitlePaint.setTextAlign(Paint.Align.CENTER);
		
		menuStagesNamePaint = new Paint();
		menuStagesNamePaint.setTypeface(type);
		menuStagesNamePaint.setTextSize(25*globalScale);
		menuStagesNamePaint.setARGB(255, 0, 0, 0);
		menuStagesNamePaint.setAntiAlias(true);
		menuStagesNamePaint.setTextAlign(Paint.Align.CENTER);
		
		//--------------------------
		
		currLevelPaint = new Paint();
		currLevelPaint.setTypeface(type);
		currLevelPaint.setTextSize(50*globalScale);
		currLevelPaint.setARGB(255, 255, 255, 0); //Yellow
		currLevelPaint.setAntiAlias(true);
		currLevelPaint.setTextAlign(Paint.Align.LEFT);
		
		currLevelPaintBlack = new Paint();
		currLevelPaintBlack.setTypeface(type);
		currLevelPaintBlack.setTextSize(50*globalScale);
		currLevelPaintBlack.setARGB(255, 0, 0, 0);
		currLevelPaintBlack.setAntiAlias(true);
		currLevelPaintBlack.setTextAlign(Paint.Align.LEFT);
		
		alphaPaint = new Paint();
		alphaPaint.setARGB(255, 255, 255, 255);		//ARGB
		
		collectPaint = new Paint();
		collectPaint.setTypeface(type);
		collectPaint.setTextSize(30*globalScale);
		collectPaint.setARGB(255, 255, 255, 0); //Yellow
		collectPaint.setTextAlign(Paint.Align.CENTER);

		//--------------------------

		msgBoxTextPaint = new TextPaint();
		msgBoxTextPaint.setTypeface(type);
		msgBoxTextPaint.setTextSize(50*globalScale);
		msgBoxTextPaint.setARGB(255, 255, 255, 255);
		msgBoxTextPaint.setAntiAlias(true);

		msgTutBoxTextPaint = new TextPaint();
		msgTutBoxTextPaint.setTypeface(type);
		msgTutBoxTextPaint.setTextSize(40*globalScale);
		msgTutBoxTextPaint.setARGB(255, 255, 255, 0); //Yellow
		msgTutBoxTextPaint.setAntiAlias(true);

		//--------------------------

		mainFont = new InFont();
		mainFont.SetTypeface( type );
		mainFont.SetAntiAliasing( true, true );
		mainFont.SetShadowDist( 5.0f* globalScale );
		mainFont.SetTextSize( 40.0f* globalScale );
		
		// The stroke scales with globalScale but never drops below 2 px, so outlines stay visible
		// at small scales. Example: scale 0.4 gives 1.6, which is raised to 2. The same width is
		// shared by mainFont and textPaintStroke.
		float stroke = 4.0f * globalScale;
		if(stroke < 2)
			stroke = 2;
			
		mainFont.SetStrokeWidth( stroke );
		
		textPaint = new Paint();
		textPaint.setTypeface(type);
		textPaint.setTextSize(40*globalScale);
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		textPaintStroke = new Paint();
		textPaintStroke.setTypeface(type);
		textPaintStroke.setTextSize(40*globalScale);
		textPaintStroke.setARGB(255, 0, 0, 0); 
		textPaintStroke.setAntiAlias(true);
		textPaintStroke.setTextAlign(Paint.Align.CENTER);
		textPaintStroke.setStyle(Paint.Style.STROKE);
		textPaintStroke.setStrokeWidth(stroke);
		
		//--------------------------

		menuButImgPaint = new Paint();
		menuButImgPaint.setARGB(255, 255, 255, 255);
		
		introPaint = new Paint();
		introPaint.setTypeface(type);
		introPaint.setTextSize(40*globalScale);
		introPaint.setAntiAlias(true);
		introPaint.setTextAlign(Paint.Align.CENTER);
		
		//--------------------------

		sensorPaint = new Paint();
		sensorPaint.setARGB(255, 255, 255, 255);		//ARGB
		
		calibratePaint = new Paint();
		calibratePaint.setTextSize(25*globalScale);
		calibratePaint.setARGB(255, 255, 255, 255);
		calibratePaint.setAntiAlias(true);
		calibratePaint.setTextAlign(Paint.Align.CENTER);
		
		// On canvases narrower than 480 px, the calibration text uses the default typeface, faux
		// bold and a larger size of 30 instead of 25. Otherwise it uses the game font.
		if(canvasWidth < 480)
		{
			calibratePaint.setTextSize(30*globalScale);
			calibratePaint.setTypeface(Typeface.DEFAULT);
			calibratePaint.setFakeBoldText(true);
		}
		else
		{
			calibratePaint.setTypeface(type);
		}
		
		//---------------------
		
        desaturatePaint = new Paint();
        ColorMatrix cm = new ColorMatrix();
        // Saturation 0 maps every colour to its grey luminance while alpha is kept.
        cm.setSaturation(0.0f);
        ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
        desaturatePaint.setColorFilter(f);
	}
	
	//////////////////////////////////////////////////////////
	
	public void FreeSounds() 
	{
		if(soundMan != null)
		{
			// Playback is stopped only when sounds are enabled, but the manager is always freed
			// and nulled, so later calls must check soundMan for null.
			if(bSoundsOn)
				soundMan.StopPlayingSound();

        	soundMan.free();
        	soundMan = null;
	    }
		
		// The menu theme is handled before the player is released. Release and null mean
		// LoadMenuLoopSound can create a new player on the next call.
		PlayMenuLoopThemeSound(false);
	    if(mediaMenuSound != null)
	    {
	    	mediaMenuSound.release();
	    	mediaMenuSound = null;
	    }    
	}
	 
	// get handles to all the Sounds from the SoundManager 
	public void LoadSounds(Context context) {		
		
		soundMan = new SoundManager(); 
		// The second argument presumably caps concurrent sound streams. Sound IDs returned below
		// are only valid for this manager instance and become stale after FreeSounds.
		soundMan.initSounds(context, 20);
		
        sndBigButDown = soundMan.addSound(R.raw.big_but_down);
		sndBigButUp = soundMan.addSound(R.raw.big_but_up);
		sndButDown = soundMan.addSound(R.raw.but_down);
		sndButUp = soundMan.addSound(R.raw.but_up);
		sndPanelClose = soundMan.addSound(R.raw.panel_close);
		
        sndGameAccept = soundMan.addSound(R.raw.sound_accept);
        sndGameReject = soundMan.addSound(R.raw.sound_reject);
        sndGameError = soundMan.addSound(R.raw.sound_error);
        sndGameTime = soundMan.addSound(R.raw.sound_time);
        sndNewGem = soundMan.addSound(R.raw.new_gem);
        sndNewLevel = soundMan.addSound(R.raw.new_level);
        sndLobbySpinner = soundMan.addSound(R.raw.spinner);
        sndAchievement = soundMan.addSound(R.raw.achievement);
        sndWin = soundMan.addSound(R.raw.win);
        sndGameOver = soundMan.addSound(R.raw.game_over);
        
		//Load menu loop:
   	 	LoadMenuLoopSound(mContext);
	}	
	
	public void LoadMenuLoopSound(Context context)
	{
      	// Creation is skipped when a player already exists, so repeated calls do not leak players.
      	if(mediaMenuSound == null)
      	{ 
	        try 
	        {
	            mediaMenuSound = null;
	            // MediaPlayer.create returns null on failure instead of throwing, so the null
	            // check below is needed. Other failures are caught and only logged, leaving
	            // mediaMenuSound null.
	            mediaMenuSound = MediaPlayer.create(context, R.raw.menu_theme);
	                      
	            if (mediaMenuSound == null)
	            {
	            	Log.i(APP_LOG_TAG, "Menu loop loading error");
	            }
	            else
	            {
	            	mediaMenuSound.setLooping(true);
	            	// The volume lookup uses mContext, not the context parameter, so mContext must
	            	// be non-null here as well.
	            	AudioManager  mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		            float volume = (float) mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		            
		            // The volume ratio is the current music-stream level divided by its maximum,
		            // so it lies in 0..1; halving gives 0..0.5. Example: level 6 of max 15 gives
		            // 0.4, set as 0.2 on both channels. MediaPlayer volume is relative to the
		            // stream, so this scales twice by the user's setting.
		            volume /= (float) mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		            mediaMenuSound.setVolume(volume*0.5f, volume*0.5f);
	          	}
	        }
	        catch (Exception e)
	        {
	            Log.i(APP_LOG_TAG, "Sound error: " + e.toString());
	        }
        }
	}
}
