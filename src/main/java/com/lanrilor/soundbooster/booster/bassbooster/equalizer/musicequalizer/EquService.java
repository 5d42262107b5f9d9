/*
 * Runs a floating equalizer panel as a foreground service. onCreate looks up system services,
 * builds the stop action's PendingIntent and reads the screen size. It then inflates the panel,
 * attaches it over other apps with WindowManager and starts the foreground notification. The
 * panel's sliders drive an Equalizer and a BassBoost on audio session 0 through onProgressChanged,
 * while updateUI copies the effects' current values back into the sliders. The stop action's
 * broadcast reaches stopReceiver, which ends the service so that onDestroy removes the overlay and
 * releases both effects.
 */
package com.lanrilor.soundbooster.booster.bassbooster.equalizer.musicequalizer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ServiceInfo;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationCompat;

/**
 * One onProgressChanged callback serves the band sliders and the bass boost bar, and it tells them
 * apart by comparing the SeekBar it receives.
 */
public class EquService extends Service implements SeekBar.OnSeekBarChangeListener {
	String channelId = "equstylerisawesome";
	String channelName = "channelequpaisywala";

	NotificationManager notificationManager;
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor editor;
	PendingIntent stopPendingIntent;
	Intent stopIntent;
	/**
	 * These fields are static so that the static init, initEQ2 and setReset2 can reach the
	 * AudioManager and Equalizer made by a service instance.
	 */
	private static AudioManager audio = null;
	private static Equalizer eq = null;
	private static Context context;
	private static boolean init = false;
	
	//equalizer variables
	TextView bass_boost_label = null;
	SeekBar bass_boost = null;
	SwitchCompat enabled = null;
	Button reset = null;  
	BassBoost bb = null;
	/**
	 * Band level range in millibels. The defaults of 0 and 100 stay in place if initializeEQ fails
	 * before it reads getBandLevelRange, and both slider mappings divide by the difference.
	 */
	int min_level = 0, max_level = 100;
	/**
	 * Static so that setReset2 knows how many bands to zero without an instance.
	 */
	static int num_sliders;	
	final static int MAX_SLIDERS = 5;	
	/**
	 * Index i holds the slider for equalizer band i. addBubbleView fills indices 0 to 4 from five
	 * fixed layout ids.
	 */
	SeekBar[] sliders = new SeekBar[MAX_SLIDERS];
	TextView[] slider_labels = new TextView[MAX_SLIDERS];

	// for setting position of layout
	private WindowManager windowManager;
	private LinearLayout equalizerLayout;
	private LayoutInflater inflater;
	private WindowManager.LayoutParams imageWindowParams;
	private int heightOfDev, widthOfDev;

	//the following variables for finding the position of view when user press near or hold the view
	private int x_init_cord, y_init_cord, x_init_margin, y_init_margin;

	View close, layoutCon, layoutCon2;

	SeekBar bubbleSeekBar;
	TextView progressText;
	SeekBar bubbleSeekBar2;
	TextView progressText2;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public void onCreate() {
		
		try{
			// Stores this service as the static context used by the static helpers.
			init(EquService.this);
		}catch(Exception e){
			e.printStackTrace();
		}

		try{
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			editor = sharedPreferences.edit(); }catch(Exception e){

		}

		try{	notificationManager = (NotificationManager) getBaseContext().getSystemService(Context.NOTIFICATION_SERVICE);}catch(Exception e){
			e.printStackTrace();
		}
		try{
		// The stop broadcast must exist before addAllViews, because startNotification attaches
		// stopPendingIntent to the notification's action. Request code 4 identifies this
		// PendingIntent.
		stopIntent = new  Intent("stop.eqvolumbooster.yess");
			// From Android 12 a PendingIntent must declare its mutability, hence FLAG_IMMUTABLE.
			// Earlier versions use FLAG_CANCEL_CURRENT to replace any matching PendingIntent.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {

				stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				stopPendingIntent = PendingIntent.getBroadcast(this, 4, stopIntent, PendingIntent.FLAG_CANCEL_CURRENT);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	
        try {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The screen size must be read before addAllViews, because addBubbleView derives the
			// overlay's starting x and y from it.
			getDisplaymetrics();
			addAllViews();
        }catch (Exception e){
            e.printStackTrace();
        }
		
	}

	/**
	 * Caches the display's pixel width and height. If this throws, both stay 0.
	 */
	private void getDisplaymetrics() {
		try {
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			heightOfDev = displayMetrics.heightPixels;
			widthOfDev = displayMetrics.widthPixels;
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Creates the Equalizer at priority 0 on session 0, the global output mix, and enables it,
	 * then reads the band count and level range. It needs sliders and slider_labels filled first.
	 * The band sliders get their listener before updateUI runs, so the setProgress calls in
	 * updateSliders also pass through onProgressChanged and write the levels back.
	 */
	private void initializeEQ(){
	try{
				Log.e("numofBands","EQ CALLED");
			eq = new Equalizer(0, 0);
		
			eq.setEnabled(true);
			short numBands = eq.getNumberOfBands();
			Log.e("numofBands",String.valueOf(eq.getNumberOfBands()));
			num_sliders = numBands;
			short[] levelRange = eq.getBandLevelRange();
			min_level = levelRange[0];
			max_level = levelRange[1];

		
			// Update display slider names
			for(int i = 0; i < num_sliders && i < MAX_SLIDERS; i++){				
				int fi = eq.getCenterFreq((short)i);				
				sliders[i].setOnSeekBarChangeListener(this);
				slider_labels[i].setText(formatBandLabel(fi));
			}
			
			// Hide any unneeded sliders
			for(int i = num_sliders; i < MAX_SLIDERS; i++){
				sliders[i].setVisibility(View.GONE);
				slider_labels[i].setVisibility(View.GONE);
			}	

			// Bass boost is attached to the same session 0 as the equalizer.
			bb = new BassBoost(0, 0);

			updateUI();
				}catch(Exception e){
						e.printStackTrace();
				}
	
	
	}
	
	  /**
	   * Sets the static context and, while the static init flag is false, looks up the
	   * AudioManager.
	   */
	  public static void init(Context cx){
		try{
				context = cx;
				if(!init){
					audio = (AudioManager)cx.getSystemService(Context.AUDIO_SERVICE);
				}
		}catch(Exception e){
				e.printStackTrace();
		}
					
    }
	
	/**
	 * Static entry point that sets the context and then sets every band to level 0 through
	 * setReset2. It has an effect only if an instance has already created eq, since eq is null
	 * before that.
	 */
	public static void initEQ2(Context cx){
		
		try{
			  context = cx;
				if(!init){
					audio = (AudioManager)cx.getSystemService(Context.AUDIO_SERVICE);
				}

				setReset2();
		}catch(Exception e){
				e.printStackTrace();
		}		 
    }

	
	/**
	 * Order matters. addBubbleView finds layoutCon, layoutCon2, reset and close, so their
	 * listeners can only be attached after it runs. startNotification promotes the service to the
	 * foreground.
	 */
	private void addAllViews() {

		try {
			addBubbleView();
			startNotification();
			// Drag handler. ACTION_DOWN records the raw finger position and the window's x and y.
			// Each ACTION_MOVE then sets the window to that start position plus the finger's
			// offset. Example: down at raw (300,400) with the window at (220,-600), then a move to
			// (350,380), puts the window at (270,-620).
			layoutCon.setOnTouchListener(new View.OnTouchListener() {
				boolean isLongclick = false, inBound = false;
				long time_start = 0, time_end = 0;
				Handler handler_longClick = new Handler();
				Runnable runnable_longClick = new Runnable() {
					@Override
					public void run() {
						isLongclick = true;
					}
				};
				int x_cord, y_cord;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) equalizerLayout.getLayoutParams();
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							try {
								time_start = System.currentTimeMillis();
								handler_longClick.postDelayed(runnable_longClick, 1000);
								x_init_cord = x_cord;
								y_init_cord = y_cord;
								x_init_margin = layoutParams.x;
								y_init_margin = layoutParams.y;
							} catch (Exception e) {

							}

							break;
						case MotionEvent.ACTION_MOVE:
							try {
								int x_diff_move = x_cord - x_init_cord;
								int y_diff_move = y_cord - y_init_cord;
								int x = x_init_margin + x_diff_move;
								int y = y_init_margin + y_diff_move;
								layoutParams.x = x;
								layoutParams.y = y;
								windowManager.updateViewLayout(equalizerLayout, layoutParams);
							} catch (Exception e) {

							}
							break;
						case MotionEvent.ACTION_UP:
							isLongclick = false;

							if (inBound) {
								inBound = false;
								stopSelf();
								return true;
							}
							break;
						default:
							return false;
					}
					return true;
				}
			});

			// Same drag logic for the second container. All four handlers share the x_init and
			// y_init fields, and each gesture's ACTION_DOWN overwrites them before any ACTION_MOVE
			// reads them.
			layoutCon2.setOnTouchListener(new View.OnTouchListener() {
				boolean isLongclick = false, inBound = false;
				long time_start = 0, time_end = 0;
				Handler handler_longClick = new Handler();
				Runnable runnable_longClick = new Runnable() {
					@Override
					public void run() {
						isLongclick = true;
					}
				};
				int x_cord, y_cord;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) equalizerLayout.getLayoutParams();
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							try {
								time_start = System.currentTimeMillis();
								handler_longClick.postDelayed(runnable_longClick, 1000);
								x_init_cord = x_cord;
								y_init_cord = y_cord;
								x_init_margin = layoutParams.x;
								y_init_margin = layoutParams.y;
							} catch (Exception e) {

							}

							break;
						case MotionEvent.ACTION_MOVE:
							try {
								int x_diff_move = x_cord - x_init_cord;
								int y_diff_move = y_cord - y_init_cord;
								int x = x_init_margin + x_diff_move;
								int y = y_init_margin + y_diff_move;
								layoutParams.x = x;
								layoutParams.y = y;
								windowManager.updateViewLayout(equalizerLayout, layoutParams);
							} catch (Exception e) {

							}
							break;
						case MotionEvent.ACTION_UP:
							isLongclick = false;

							if (inBound) {
								inBound = false;
								stopSelf();
								return true;
							}
							break;
						default:
							return false;
					}
					return true;
				}
			});




			// The reset button drags the panel like the containers do. On ACTION_UP it resets the
			// effects only when the finger moved less than 20 px on both axes.
			reset.setOnTouchListener(new View.OnTouchListener() {
				boolean isLongclick = false, inBound = false;
				long time_start = 0, time_end = 0;
				Handler handler_longClick = new Handler();
				Runnable runnable_longClick = new Runnable() {
					@Override
					public void run() {
						isLongclick = true;
					}
				};
				int x_cord, y_cord;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) equalizerLayout.getLayoutParams();
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							try {
								time_start = System.currentTimeMillis();
								handler_longClick.postDelayed(runnable_longClick, 1000);
								x_init_cord = x_cord;
								y_init_cord = y_cord;
								x_init_margin = layoutParams.x;
								y_init_margin = layoutParams.y;
							} catch (Exception e) {

							}

							break;
						case MotionEvent.ACTION_MOVE:
							try {
								int x_diff_move = x_cord - x_init_cord;
								int y_diff_move = y_cord - y_init_cord;
								int x = x_init_margin + x_diff_move;
								int y = y_init_margin + y_diff_move;
								layoutParams.x = x;
								layoutParams.y = y;
								windowManager.updateViewLayout(equalizerLayout, layoutParams);
							} catch (Exception e) {

							}
							break;
						case MotionEvent.ACTION_UP:
							isLongclick = false;

							if (inBound) {
								inBound = false;
								stopSelf();
								return true;
							}
							int x_diff = x_cord - x_init_cord;
							int y_diff = y_cord - y_init_cord;
							// treat a small movement as a tap
							if (Math.abs(x_diff) < 20 && Math.abs(y_diff) < 20) {
								setReset();
							}
							break;
						default:
							return false;
					}
					return true;
				}
			});



			// A tap on close only detaches the overlay window. The service and its notification
			// keep running until the stop action leads to onDestroy.
			close.setOnTouchListener(new View.OnTouchListener() {
				boolean isLongclick = false, inBound = false;
				long time_start = 0, time_end = 0;
				Handler handler_longClick = new Handler();
				Runnable runnable_longClick = new Runnable() {
					@Override
					public void run() {
						isLongclick = true;
					}
				};
				int x_cord, y_cord;
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) equalizerLayout.getLayoutParams();
					x_cord = (int) event.getRawX();
					y_cord = (int) event.getRawY();

					switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							try {
								time_start = System.currentTimeMillis();
								handler_longClick.postDelayed(runnable_longClick, 1000);
								x_init_cord = x_cord;
								y_init_cord = y_cord;
								x_init_margin = layoutParams.x;
								y_init_margin = layoutParams.y;
							} catch (Exception e) {

							}

							break;
						case MotionEvent.ACTION_MOVE:
							try {
								int x_diff_move = x_cord - x_init_cord;
								int y_diff_move = y_cord - y_init_cord;
								int x = x_init_margin + x_diff_move;
								int y = y_init_margin + y_diff_move;
								layoutParams.x = x;
								layoutParams.y = y;
								windowManager.updateViewLayout(equalizerLayout, layoutParams);
							} catch (Exception e) {

							}
							break;
						case MotionEvent.ACTION_UP:
							isLongclick = false;

							if (inBound) {
								inBound = false;
								stopSelf();
								return true;
							}
							int x_diff = x_cord - x_init_cord;
							int y_diff = y_cord - y_init_cord;
							// treat a small movement as a tap
							if (Math.abs(x_diff) < 20 && Math.abs(y_diff) < 20) {
								removeEqualizerLayout();
							}
							break;
						default:
							return false;
					}
					return true;
				}
			});


		}catch (Exception e){
			e.printStackTrace();
		}
	}



	/**
	 * Inflates the panel, binds its views, initializes the effects, then adds the panel as an
	 * overlay window. initializeEQ runs before bass_boost and enabled get their listeners, so the
	 * setProgress and setChecked calls in its updateUI do not reach bb or eq through those
	 * listeners.
	 */
	private void addBubbleView() {

		try {

			equalizerLayout = (LinearLayout) inflater.inflate(R.layout.activity_eq,null);

			enabled	= equalizerLayout.findViewById(R.id.enabledSwitch);
			reset = equalizerLayout.findViewById(R.id.reset);
			close = equalizerLayout.findViewById(R.id.close);

			bass_boost = equalizerLayout.findViewById(R.id.bass_boost);
			layoutCon = equalizerLayout.findViewById(R.id.layoutContainer);
			layoutCon2 = equalizerLayout.findViewById(R.id.layoutContainer2);

			
			sliders[0] = equalizerLayout.findViewById(R.id.slider_1);
			slider_labels[0] = equalizerLayout.findViewById(R.id.slider_label_1);
			sliders[1] = equalizerLayout.findViewById(R.id.slider_2);
			slider_labels[1] = equalizerLayout.findViewById(R.id.slider_label_2);
			sliders[2] = equalizerLayout.findViewById(R.id.slider_3);
			slider_labels[2] = equalizerLayout.findViewById(R.id.slider_label_3);
			sliders[3] = equalizerLayout.findViewById(R.id.slider_4);
			slider_labels[3] = equalizerLayout.findViewById(R.id.slider_label_4);
			sliders[4] = equalizerLayout.findViewById(R.id.slider_5);
			slider_labels[4] = equalizerLayout.findViewById(R.id.slider_label_5);



					Log.e("numofBands","all find view done");

				// Must come after the slider lookups above, since initializeEQ sets listeners and
				// labels on those views.
				initializeEQ();
			bass_boost.setOnSeekBarChangeListener(this);

			
			// The switch turns only the equalizer on or off; the bass boost keeps its own enabled
			// state.
			enabled.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean state) {
						eq.setEnabled(state);
					}
				});
			
		}catch (Exception e){
			e.printStackTrace();
		}


		try {
			// Android 8 and later use TYPE_APPLICATION_OVERLAY and older versions use TYPE_PHONE.
			// FLAG_NOT_FOCUSABLE leaves key input to the app underneath.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

				imageWindowParams = new WindowManager.LayoutParams(

						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,

						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
			} else {
				imageWindowParams = new WindowManager.LayoutParams(

						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.WRAP_CONTENT,
						WindowManager.LayoutParams.TYPE_PHONE,

						WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

			}
				// Example: a 1080 x 2400 screen gives x = 540 - 320 = 220 and y = 1200 - 1800 =
				// -600.
				imageWindowParams.x = (widthOfDev / 2) - 320;
				imageWindowParams.y = (heightOfDev/2) - 1800;
			
			windowManager.addView(equalizerLayout, imageWindowParams);
		}catch (Exception e){
				e.printStackTrace();
		}
	
	}
  
	
	/**
	 * fromUser is not checked, so programmatic setProgress calls from updateUI also apply their
	 * values to the effects.
	 */
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		
		try{
		if(bar == bass_boost){
		try{
			// A progress of 0 disables bass boost. Any positive progress enables it and is cast to
			// short as the strength.
			bb.setEnabled(progress > 0);
			bb.setStrength((short)progress);
			}catch(Exception e){
				e.printStackTrace();
			}
		}else{
			if(eq != null){
				try {
					// Maps progress 0 to 100 linearly onto the band level range. With a range of
					// -1500 to 1500, progress 0 gives -1500, 50 gives 0 and 100 gives 1500, and
					// integer division truncates the result.
					int level = min_level + (((progress * (max_level - min_level)) / 100));
					// Finds the band by comparing object identity with each slider and returns at
					// the first match.
					for(int i = 0; i < num_sliders; i++){
						if(sliders[i] == bar){
							eq.setBandLevel((short)i, (short)level);									
							return;
						}
					}
					}catch(Exception e){
						e.printStackTrace();
					}
			}
		}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Turns an equalizer centre frequency into the text shown under its slider.
	 */
	public String formatBandLabel(int in){
		return milliHzToString(in);
	}
	
	/**
	 * The input is in milliHertz, as Equalizer.getCenterFreq returns. 60000 gives 60Hz, 14000000
	 * gives 14kHz and anything under 1000 gives an empty label. Integer division drops fractions,
	 * so 3600000 gives 3kHz.
	 */
	public String milliHzToString(int in){		
		if(in < 1000){
			return "";
		}else if(in < 1000000){
			return "" + (in / 1000) + "Hz";
		}			
		return "" + (in / 1000000) + "kHz";
	}

	/**
	 * Reverses the onProgressChanged mapping when the range is centred on zero. With -1500 to
	 * 1500, level 300 gives 300*100/3000 + 50 = 60, which maps back to 300. When eq is null, every
	 * slider is set to 50.
	 */
	public void updateSliders(){
		try{
		for(int i = 0; i < num_sliders; i++){
			short level = 0;
			if(eq != null){
				level = eq.getBandLevel((short)i);
			}			
			sliders[i].setProgress((level * 100 / (max_level - min_level)) + 50);
		}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
	
	
	/**
	 * Detaches the overlay window but leaves the effects and the service running.
	 */
	private void removeEqualizerLayout(){
		try {
			if (windowManager != null && equalizerLayout != null) {
				windowManager.removeView(equalizerLayout);
				
			}
		}catch (Exception e){
			e.printStackTrace();

		}
	}

	
		/**
		 * Shows the current bass boost strength, or 0 when no BassBoost exists. Once the
		 * bass_boost listener is attached, this also reapplies the strength through
		 * onProgressChanged.
		 */
		public void updateBassBoost(){
			try {
			
				if (bb != null) {
					bass_boost.setProgress(bb.getRoundedStrength());
				} else {
					bass_boost.setProgress(0);
				}
				
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * Runs in order: sliders, bass boost, then the switch. All three share one try block, so
		 * an exception in one step skips the steps after it.
		 */
		public void updateUI(){
				try {
					updateSliders();
				updateBassBoost();
				enabled.setChecked(eq.getEnabled());
				} catch(Exception e){ e.printStackTrace();}
		}
		

	/**
	 * Sets every band to 0 and turns bass boost off at strength 0, then refreshes the panel so the
	 * band sliders show 50 and the bass boost bar shows 0.
	 */
	public void setReset(){
	try{
			if(eq != null){
				int i = 0;
				while(i < num_sliders){
					eq.setBandLevel((short)i, (short)0);
					i++;
				}
			}
			if(bb != null) {
				bb.setEnabled(false);
				bb.setStrength((short) 0);
			}
			updateUI();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Static variant called from initEQ2. It zeros the band levels only and leaves bass boost and
	 * the sliders as they are.
	 */
	public static void setReset2(){
		try{
			
			if(eq != null){
				int i = 0;
				while(i < num_sliders){
					eq.setBandLevel((short)i, (short)0);
					i++;
				}
			}
		
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Registers stopReceiver on each start command. On Android 12 and later it passes
	 * RECEIVER_EXPORTED so that the broadcast fired by the notification's PendingIntent is
	 * delivered. START_STICKY asks the system to recreate the service if it is killed.
	 */
	@Override
	  public int onStartCommand(Intent intent, int flags, int startId) {

		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
			registerReceiver(stopReceiver, new IntentFilter("stop.eqvolumbooster.yess"), Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(stopReceiver, new IntentFilter("stop.eqvolumbooster.yess"));
		}
		return START_STICKY;

	}
		/**
		 * stopForeground(true) removes the notification, then stopSelf leads to onDestroy, which
		 * does the rest of the teardown.
		 */
		private final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			try{
				stopForeground(true);
				}catch (Exception ex){
				
				try{
		    	ex.printStackTrace();
				}catch(Exception exx){}
				}
			try{
	        stopSelf();
				}catch(Exception ex){
					ex.printStackTrace();
				}

		}
	};


	/**
	 * Unregisters in its own try block, because the receiver is registered only in onStartCommand.
	 * It removes the overlay only while isAttachedToWindow is true, since the close button may
	 * already have removed it. It then releases both audio effects.
	 */
	@Override
	public void onDestroy() {
	try{
	try{
	unregisterReceiver(stopReceiver);
	}catch(Exception e){
		try{
			e.printStackTrace();
			}catch(Exception ee){
			
		}
	}

		try{
            if(windowManager != null) {
				if (equalizerLayout != null && equalizerLayout.isAttachedToWindow()) {
					windowManager.removeView(equalizerLayout);
				}
            }
        }catch (Exception e){
            e.printStackTrace();
        }
		try{
			if(eq != null) {
				eq.release();
			}
			if(bb != null) {
				bb.release();
			}
		}catch (Exception e){
			e.printStackTrace();
		}
        stopSelf();
    super.onDestroy();
} catch (Exception e) {
e.printStackTrace();
}

}
	
	 /**
	  * Creates the channel on Android 8 and later, then builds a notification whose one action
	  * fires stopPendingIntent. This relies on onCreate having already set stopPendingIntent and
	  * notificationManager.
	  */
	 public void startNotification(){
		 try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
					notificationManager.createNotificationChannel(channel);
				}

				 NotificationCompat.Builder nb = new NotificationCompat.Builder(getBaseContext(), channelId).
						 addAction(R.drawable.remv, getResources().getString(R.string.stop), stopPendingIntent).
						 setContentTitle(getResources().getString(R.string.app_name));
				 // FOREGROUND_SERVICE_IMMEDIATE shows the notification at once instead of letting
				 // Android 12 and later delay it.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				 	nb.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
				 }

				 nb.setSmallIcon(R.drawable.thumb_booster);
				 Notification notification = nb.build();
				// Android 14 and later need a foreground service type at startForeground; this
				// code declares special use. Both branches use the same notification id.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
					startForeground(947862752, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);

				}else{
					startForeground(947862752, notification);
				}

			 }catch (Exception e){
			 e.printStackTrace();
		 }
		}
	 
}
