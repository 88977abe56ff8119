/*
 * Hosts the game as its main activity. onCreate sets the new-user flag and the A/B variant from
 * the "myData" preferences, starts the attribution, BI and ad SDKs, and picks render settings from
 * the screen size and device model. It then starts the engine and fills the static Services slots.
 * Pause and stop times feed onResume, which decides on the game thread whether a gap over 60 s
 * should show a timeout dialog or restart the resume loading. As the ad host it supplies ad
 * settings, logs revenue events and runs a pending ad callback after an interstitial; static
 * fields share this state with the rest of the game, and the process exit in onDestroy resets
 * them.
 */
package com.dalvolor.nopuzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.MRAIDPolicy;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.doodlemobile.doodle_bi.DoodleBI;
import com.doodlemobile.doodle_bi.session.Session;
import com.doodlemobile.helper.AdHost;
import com.doodlemobile.helper.AdNetwork;
import com.doodlemobile.helper.AdPosition;
import com.doodlemobile.helper.AdSpec;
import com.doodlemobile.helper.AdTimings;
import com.doodlemobile.helper.AdType;
import com.doodlemobile.helper.BidInfo;
import com.doodlemobile.helper.DoodleHelper;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import app.ad.AdCallback;
import app.activity.ActivityEventManager;
import app.activity.GameSaveManager;
import app.asset.GameSaveStore;
import app.asset.GameState;
import app.asset.SoundManager;
import app.board3.Piece;
import app.boot.AdsBootstrap;
import app.dialog.GameOverPanel;
import app.effect.Effects;
import app.game.BaseGameActivity;
import app.game.EventTracker;
import app.game.EventUploader;
import app.game.AdManager;
import app.game.AnalyticsLogger;
import app.game.GameEventReporter;
import app.game.WindowUtils;
import app.game.ResourceDownloader;
import app.init.ContextInstaller;
import app.popup.RevivePopup;
import app.screen.GameStage;
import app.screen.MenuScreen;
import app.service.Services;
import app.solver.GameConfig;
import app.tutorial.NewPlayerGuide;
import app.version.SdkVersion;
import game.playground.AdState;
import game.playground.CountdownEffect;
import game.playground.PlayGround;
import screens.BaseScreen;
import screens.GameScreen;
import ui.overlay.OverlayUtil;

public class MainActivity extends BaseGameActivity implements AdHost, Effects {
	/**
	 * Wall-clock time of the last onPause or onStop. It stays Long.MAX_VALUE until the first
	 * pause, and onResume treats that value as no gap.
	 */
	public static long lastPauseTime = Long.MAX_VALUE;
	/**
	 * True only until the first resume runnable runs, so the launch resume never triggers the
	 * timeout logic.
	 */
	public static boolean firstResume = true;
	/**
	 * Set after the SDK setup in onCreate whether that setup succeeded or threw; onResume skips
	 * all its ad handling while this is false.
	 */
	public static boolean initialized = false;
	public static MainActivity instance;
	public static FirebaseAnalytics analytics;

	public static void setLastPauseTime(long time) {
		MainActivity.lastPauseTime = time;
	}
	
	/**
	 * One-shot flag. When true, the next resume runnable takes the ad-cleanup branch instead of
	 * the timeout checks, and every path through that runnable resets it to false.
	 */
	public static boolean skipResume = false;

	/**
	 * Posted to the game thread by onInterstitialReady; it restarts the game through the live
	 * RevivePopup and does nothing when none exists.
	 */
	public static void pauseAudio() {
		RevivePopup popup = RevivePopup.instance;
		if (popup != null) {
			popup.restartGame();
		}
	}

	/**
	 * Records the stop time as well, so a stop without a matching pause still gives onResume a
	 * gap. The sound manager loses focus only if it has already been created.
	 */
	@Override
	public void onStop()
	{
		System.out.println("onStop");
		setLastPauseTime(System.currentTimeMillis());
		super.onStop();
	        if (SoundManager.instance != null) {
            SoundManager.getInstance().setFocus(false);
        }
	}


	/**
	 * Set by onInterstitialAdShowed so that onResume flushes the pending callback;
	 * flushPendingAdCallback clears it only when a callback was waiting.
	 */
	public boolean interstitialShown;

	/**
	 * Work to run after an ad closes; flushPendingAdCallback runs it at most once and then clears
	 * it.
	 */
	public AdCallback pendingAdCallback;

	public String appsFlyerKey = "YOUR_APPSFLYER_DEV_KEY";

	/**
	 * Top system inset in pixels. It is 0 until the insets listener set up in setupWindowInsets
	 * fires.
	 */
	public int statusBarHeight;

	@Override
	public int getStatusBarHeight() {
		return statusBarHeight;
	}

	public static boolean newUser = false;
	/**
	 * Treats an empty "myData" preference file as a new install. initAbTestConfig writes to that
	 * file on every launch, so this is true only on the first launch or after the app data is
	 * cleared.
	 */
	public final void checkNewUser() {
		SharedPreferences sharedPreferences = getSharedPreferences("myData",Context.MODE_PRIVATE);
		Map<String, ?> stringMap = sharedPreferences.getAll();
		int size = stringMap.size();
		if (size == 0) {
			newUser = true;
		}
		else {
			newUser = false;
		}
		Log.d("Answer", "new user " + newUser);
	}

	/**
	 * Must run after checkNewUser. A new user gets two independent coin flips that build one of
	 * four variant strings; for example, true then false gives "2.1.4_B_A". Returning users reload
	 * the stored flags, falling back to "2.1.4_no" if no string was saved. The values are written
	 * back on every launch, but the install version code only on the first.
	 */
	public final void initAbTestConfig() {
		SharedPreferences sharedPreferences = getSharedPreferences("myData",Context.MODE_PRIVATE);
		if (newUser) {
			//Get app version code.
			PackageManager manager = this.getPackageManager();
			try {
				// Stores the installed version code in sessionCount; a failed lookup leaves the
				// field's previous value.
				GameConfig.sessionCount = manager.getPackageInfo(this.getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			boolean zero = new Random().nextBoolean();
			boolean one = new Random().nextBoolean();
			GameConfig.showAds = zero;
			GameConfig.adsLoaded = one;
			GameConfig.version = "2.1.4";
			if (GameConfig.showAds) {
				GameConfig.version += "_B";
			}
			else {
				GameConfig.version += "_A";
			}
			if (GameConfig.adsLoaded) {
				GameConfig.version += "_B";
			}
			else {
				GameConfig.version += "_A";
			}

		}
		else {
			GameConfig.showAds = sharedPreferences.getBoolean("version114AB_1", false);
			GameConfig.adsLoaded = sharedPreferences.getBoolean("version114AB_2", false);
			GameConfig.version = sharedPreferences.getString("abtest_1_114", "2.1.4_no");
			GameConfig.sessionCount = sharedPreferences.getInt("installVersionCode", 0);
		}
		// channel mirrors the variant string and is later passed to the BI SDK as both channel and
		// app version.
		GameConfig.channel = GameConfig.version;

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("version114AB_1", GameConfig.showAds);
		editor.putBoolean("version114AB_2", GameConfig.adsLoaded);
		editor.putString("abtest_1_114", GameConfig.version);
		if (newUser) {
			editor.putInt("installVersionCode", GameConfig.sessionCount);
		}
		// commit writes synchronously, so the saved variant is on disk before the SDKs start.
		editor.commit();
	}

	public final void copyAbTestVariant() {
		// Relies on initAbTestConfig having set channel first.
		GameState.emptyText = GameConfig.channel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		//Prevent multi-start
		if (!isTaskRoot()) {
			// A second instance launched from the launcher on top of an existing task finishes at
			// once. Because it never becomes instance, onDestroy skips both the cleanup and the
			// process exit for it.
			Intent intent = getIntent();
			String action = intent.getAction();
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
				finish();
				return;
			}
		}
		checkNewUser();
		initAbTestConfig();
		detectUsLocale();
		configureVibration();
		setupWindowInsets();
		instance = this;
		copyAbTestVariant();
		initAppsFlyer();

		try {
			// SDK_INT above KITKAT_WATCH means API 21 or later, so older devices skip all SDK
			// setup here. Any throwable from this block falls back to DoodleHelper.initFallback.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
				initDoodleBI();
				DoodleHelper.testMode = false;
				DoodleHelper.enabled = true;
				// Caches the adaptive banner height in pixels for code that reads
				// Services.bannerHeightPx.
				Services.bannerHeightPx = getBannerHeightPx();
				AdsBootstrap.start(this.getApplication());
				AdRegistration.getInstance("YOUR_APS_APP_ID", this);
				AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0","2.0","3.0"});
				AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
				// The completion listener hands the adapter status to onAdMobInitialized, which
				// starts the helper's AdMob side.
				MobileAds.initialize(this, new OnInitializationCompleteListener() {
					@Override
					public void onInitializationComplete(InitializationStatus initializationStatus) {
						onAdMobInitialized(initializationStatus);
					}
				});
			}
		}
		catch (Throwable e) {
			e.printStackTrace();
			DoodleHelper.initFallback(this, this);
		}
		initialized = true;

		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int x = dm.widthPixels;
		int y = dm.heightPixels;
		// maxMoves holds the API level here; a level below 21 marks the device as small.
		GameConfig.maxMoves = Build.VERSION.SDK_INT;
		if (GameConfig.maxMoves < 21)
			GameState.isSmallModel = true;

		// x becomes the shorter side, y the longer one
		if (y <= x) {
			int n = x;
			x = y;
			y = n;
		}
		// For example, 800x480 becomes x=480, y=800 and fails x < 480, so it is not a little
		// phone. 320x480 passes both tests and also matches HVGA below.
		if (x < 480 && y < 800) {
			GameState.isLittlePhone = true;
		}

		if (x == 240 && y == 320) { // QVGA
			GameState.isSmallModel = true;
		}

		if (x == 320 && y == 480) { // HVGA
			GameState.isSmallModel = true;
		}

		// Small models render with no multisampling; all others use 2 samples.
		if (GameState.isSmallModel)
			cfg.numSamples
					= 0;
		else
			cfg.numSamples = 2;
		String model = Build.MODEL;
		if (model.equals("MediaPad 10 FHD")) {
			cfg.numSamples= 0;
		}

		// Set after cfg.numSamples is chosen, so it does not change cfg.numSamples, but it does change the resume
		// and vibration checks.
		if (model.equals("Nexus 9")) { // NEXUS9
			GameState.isSmallModel = true;
		}

		SdkVersion.deviceModel = model;

		if (model.equalsIgnoreCase("MediaPad 10 FHD")) {
			cfg.numSamples= 0;
		}

		// Immersive mode, with 8 bits for each of the red, green and blue channels of the GL
		// surface.
		cfg.useImmersiveMode = true;
		cfg.r
				= 8;
		cfg.g
				= 8;
		cfg.b
				= 8;

		// Starts the libGDX application with Services as its listener; the other Services fields
		// are assigned right after this call.
		initialize(new Services(), cfg);

		Services.adManager = new AdManager();


		Services.eventTracker = new EventTracker();
		Services.eventUploader = new EventUploader();
		Services.eventReporter = new GameEventReporter();
		Services.analyticsLogger = new AnalyticsLogger();
		Services.resourceDownloader = new ResourceDownloader(this);
		Services.activity = this;

		// Records the variant as a Firebase user property and logs it once per launch as an abTest
		// event.
		analytics = FirebaseAnalytics.getInstance(this);
		analytics.setUserProperty("experiment1", GameConfig.version);

		HashMap<String, Object> gameStartMap = new HashMap<>();
		gameStartMap.put("variance", GameConfig.version);
		gameStartMap.put("experiment", "HomePage_ABTest");
		Services.analyticsLogger.logBqMap("abTest", gameStartMap);

		// Sets the ad interval to 30,000 ms, which is 30 s.
		AdTimings.adIntervalMs = 30000L;
	}

	/**
	 * The listener only logs attribution data, forwarding successful conversion data to DoodleBI
	 * on API 21 and later. init registers the key and listener, and start begins tracking.
	 */
	public final void initAppsFlyer() {
		AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {
				for (String attrName : conversionData.keySet())
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
				//Send conversion data to Doodle BI
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
					DoodleBI.onConversionDataSuccess(conversionData);
				}
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d("LOG_TAG", "error getting conversion data: " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Log.d("LOG_TAG", "attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d("LOG_TAG", "error onAttributionFailure : " + errorMessage);
			}
		};
		AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, getApplicationContext());
		AppsFlyerLib.getInstance().start(this.getApplicationContext());
	}

	/**
	 * Registers a session callback so that each new BI session logs a game_start event through
	 * reportGameStart. It reads the AppsFlyer UID, so AppsFlyer must be initialised first.
	 */
	public final void initDoodleBI() {
		MainActivity mainActivity = this;
		DoodleBI.onCreate(this.getApplication(),
				AppsFlyerLib.getInstance().getAppsFlyerUID(this),
				GameConfig.channel,
				//report game start when a session is created
				session -> mainActivity.reportGameStart(session));

		DoodleBI.setAppVersion(GameConfig.channel);
	}

	/**
	 * Days since install use integer division by 86,400,000 ms, so 90,000,000 ms gives 1; with no
	 * stored installTime the count runs from epoch zero. activeDays rises once per distinct day
	 * number, because lastLoginDate stores that number as a string.
	 */
	public final void reportGameStart(Session session) {
		SharedPreferences sharedPreferences = getSharedPreferences("myData", Context.MODE_PRIVATE);
		HashMap<String, Object> gameStartMap = new HashMap<>();
		gameStartMap.put("game_start_times", sharedPreferences.getInt("TotalGameCount", 0));
		gameStartMap.put("daily_count", sharedPreferences.getInt("TotalDailyCount", 0));
		long currentTime = System.currentTimeMillis();
		long k = currentTime - sharedPreferences.getLong("installTime", 0);
		int dayActiveSinceInstall = (int) ((long) (k / (1000 * 60 * 60 * 24)));
		gameStartMap.put("days_since_install", dayActiveSinceInstall);
		String oldActiveDay = sharedPreferences.getString("lastLoginDate", ""); // 今日前个激活时日期
		String activeDay = dayActiveSinceInstall + "";
		// When the stored day number differs from today's, activeDays is incremented and committed
		// before days_active reads it below.
		if (!oldActiveDay.equals(activeDay)) {
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("lastLoginDate", activeDay);
			editor.putInt("activeDays", sharedPreferences.getInt("activeDays", 0) + 1);
			editor.commit();
		}
		gameStartMap.put("days_active", sharedPreferences.getInt("activeDays", 0));
		gameStartMap.put("ads_insert_count", sharedPreferences.getInt("af_insert_num", 0));
		int maxScore = sharedPreferences.getInt("topScore_8", 0);
		gameStartMap.put("high_score", maxScore);

		Services.analyticsLogger.logBqMap("game_start", gameStartMap);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				((AndroidGraphics) Gdx.graphics).getView()
						.setFocusable(true);
				((AndroidGraphics) Gdx.graphics).getView()
						.setFocusableInTouchMode(true);
				((AndroidGraphics) Gdx.graphics).getView()
						.requestFocus();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		// A duplicate finished in onCreate never became instance, so it must not clear the static
		// reference or release the shared ad helper.
		boolean duplicate = instance != this;
		try {
			super.onDestroy();
			if (duplicate) {
				return;
			}
			instance = null;
			DoodleHelper.release();
			System.out.println("onDestroy~~~");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Except for a duplicate finished in onCreate, the process exits, even if super.onDestroy
		// throws, so all static flags start fresh on the next launch.
		if (!duplicate) {
			System.exit(0);
		}
	}

	/**
	 * Sets enableSound to true only for the US country code and to false for any other. A null
	 * locale or country leaves the flag unchanged.
	 */
	public final void detectUsLocale() {
		if (getResources().getConfiguration().locale != null && getResources().getConfiguration().locale.getCountry() != null) {
			if (getResources().getConfiguration().locale.getCountry().equals("US")) {
				GameConfig.enableSound = true;
			}
			else {
				GameConfig.enableSound = false;
			}
		}
	}

	/**
	 * Overridden with an empty body, so this class adds no action of its own on Back.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onPause() {
		// onStop also sets the pause time, so whichever of the two runs last wins.
		super.onPause();
		setLastPauseTime(System.currentTimeMillis());
		DoodleHelper.pause();
		if (SoundManager.instance != null) {
			SoundManager.getInstance().setFocus(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// When returning from a shown interstitial, the waiting ad callback runs before the game
		// resumes.
		if (interstitialShown) {
			flushPendingAdCallback();
		}
		DoodleHelper.resume();
		// The decision runs on the game thread, so screens and stage objects are touched from the
		// render loop.
		Gdx.app.postRunnable(new Runnable() {

			@Override
			public void run() {

				if (firstResume) {
					firstResume = false;
				} else {
					boolean resume;
					long resumeTime = System.currentTimeMillis();
					// gap is negative while lastPauseTime is still Long.MAX_VALUE, and the guard
					// also keeps that case a normal resume. For example, a pause at 1,000,000 and
					// a resume at 1,070,000 give a gap of 70,000, which exceeds 60,000, so resume
					// is false and the timeout paths may run.
					long gap = resumeTime - lastPauseTime;

					System.out.println("resumeTime: " + resumeTime);
					System.out.println("gap: " + gap);
					if (lastPauseTime != Long.MAX_VALUE && gap > 60000)
						resume = false;
					else
						resume = true;

					// Nothing is shown after a resume while the new-player guide is active.
					if (NewPlayerGuide.active) {

						skipResume = false;
						return;
					}


					// Small models skip all resume ads and also clear the pending-resume flag.
					if (GameState.isSmallModel) {
						skipResume = false;
						AdState.pendingResume = false;
						return;
					}


					if (initialized) {
						if (!skipResume) {
							if (!(Services.instance
									.getScreen() instanceof MenuScreen))// playing
							{
								// Off the menu screen, a long gap shows the timeout dialog only
								// when an activity id is set or the level is at least 10, and the
								// ad manager allows an ad. A screen that is a BaseScreen takes the
								// first branch, even if it is also a GameScreen.
								if ((ActivityEventManager.currAcId != 0 || (ActivityEventManager.currLevel >= 10))
										&& !resume) {
									if (Services.adManager.canShowAd()) {
										if (Services.instance
												.getScreen() instanceof BaseScreen) {
											BaseScreen screen = (BaseScreen) Services.instance
													.getScreen();
											screen.showTimeoutDialog();
										} else if (Services.instance
												.getScreen() instanceof GameScreen) {
											((GameScreen) Services.instance
													.getScreen()).showTimeoutDialog();
										}
									}
								}

							} else if (PlayGround.instance != null)// menu
							{
								// On the menu screen with a live PlayGround during the first run,
								// a long gap with an ad allowed restarts the countdown at 0 and
								// plays the resume loading.
								if (GameState.isFirstRun) {
									if (!resume) {
										if (Services.adManager.canShowAd()) {
											CountdownEffect.setRunning(true);
											CountdownEffect.setTime(0);

											PlayGround.instance.playResumeLoading();
											if (GameStage.instance != null) {
												// Marks the resume as requested. pendingResume stays
												// false only when all three overlays are visible, in
												// which case the blocks are hidden; otherwise it
												// becomes true.
												AdState.pendingResume = false;
												AdState.resumeRequested = true;
												//Hide the blocks when the dialog, the toast and the rate dialog are all shown
												if (OverlayUtil.dialogLayer.isVisible() && OverlayUtil.toastLayer.isVisible() && OverlayUtil.rateDialog.isVisible()) {
													// Reads blocks[0] to blocks[2], so a non-null blocks
													// array needs at least three entries. The group
													// scale is set to zero on each pass.
													for (int i = 0; i < 3; ++i) {
														GameStage.instance.blockGroup.setScale(0, 0);
														Piece[] blocks = GameStage.instance.blocks;
														if (blocks != null) {
															Piece block = blocks[i];
															if (block != null) {
																block.setVisible(false);
															}
														}
													}
												}
												else {
													AdState.pendingResume = true;
												}
											}
										}
									}
								} else {
									// Outside the first run, the countdown restarts only while the
									// game-over panel is showing and the countdown has not
									// finished.
									if (GameOverPanel.instance != null
											&& !GameOverPanel.instance.isHidden) {
										if (Services.adManager.canShowAd()
												&& !CountdownEffect.finished) {
											CountdownEffect.setRunning(true);
											CountdownEffect.setTime(0);
											PlayGround.instance.playResumeLoading();
										}
									}
								}
							}
						} else {

							// On the skipResume path, a requested ad is hidden and disabled, and a
							// pause event is reported if an ad is ready.
							if (AdState.adRequested) {
								AdState.setAdVisible(false);
								AdState.setEnabled(false);
							}

							if (AdState.adReady) {
								Services.eventTracker.onPauseEvent();
							}

						}
					}
				}
				// Reached after the first resume and after every branch that does not return
				// early, which consumes the one-shot skip flag.
				skipResume = false;
			}
		});

	}

	/**
	 * Sets gameDuration to 30 only on API 26+ devices whose vibrator supports amplitude control;
	 * on other devices the field keeps its existing value.
	 */
	public final void configureVibration() {
		Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
				&& v.hasVibrator() && v.hasAmplitudeControl())
			GameConfig.gameDuration = 30L;
	}

	@Override
	public boolean isAdsEnabled() {
		// Ads are enabled exactly when the helper reports that consent was given.
		return DoodleHelper.isConsentGiven();
	}

	@Override
	public void runOnGameThread(Runnable r) {
		super.runOnGameThread(r);
	}

	@Override
	public String getAdUnitKey() {
		// Returns null, so the host supplies no ad unit key.
		return null;
	}

	@Override
	public BidInfo[] getBidders() {
		// Banner bidders in the order listed, a Facebook bidder and then an AdMob unit, each with
		// its own two float settings.
		return new BidInfo[]{
				new BidInfo(AdNetwork.FacebookBidder, "YOUR_FACEBOOK_APP_ID", "YOUR_FACEBOOK_PLACEMENT_ID", 0.0F, -90.0F),
				new BidInfo(AdNetwork.Admob, "YOUR_ADMOB_BANNER_UNIT_ID", null, 0.0F, 90.0F)
		};
	}

	@Override
	public BidInfo[] getRewardBidders() {
		return new BidInfo[]{
				new BidInfo(AdNetwork.Admob, "YOUR_ADMOB_REWARDED_UNIT_ID")
		};
	}

	@Override
	public AdSpec[] getInterstitialSpecs() {
		return new AdSpec[]{
				new AdSpec(AdNetwork.Admob, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID", true, AdPosition.DEFAULT, 25)
		};
	}

	/**
	 * Vibrates only when the device is not a small model and is a tablet. With amplitude control
	 * on API 26+, intensity is scaled to an amplitude by truncation, so 0.5 gives (int) 127.5 =
	 * 127 and 1.0 gives 255; otherwise only the duration is used.
	 */
	@Override
	public void vibrate(long durationMs, float intensity) {
		if (!GameState.isSmallModel) {
			if (!GameState.isTablet) {
				return;
			}
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null && v.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && v.hasAmplitudeControl()) {
					v.vibrate((VibrationEffect.createOneShot(durationMs, (int) (intensity * 255))));
				} else {

					v.vibrate(durationMs);
				}
			}
		}

	}

	/**
	 * Uses the same device checks as vibrate. The amplitudes are used only with amplitude control
	 * on API 26+; otherwise the older pattern call ignores them, and repeat is the index to loop
	 * from.
	 */
	@Override
	public void vibratePattern(long[] pattern, int[] amplitudes, int repeat) {
		if (!GameState.isSmallModel) {
			if (!GameState.isTablet) {
				return;
			}
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			if (v != null && v.hasVibrator()) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && v.hasAmplitudeControl()) {
					v.vibrate((VibrationEffect.createWaveform(pattern, amplitudes, repeat)));
				} else {
					v.vibrate(pattern, repeat);
				}
			}
		}
	}

	/**
	 * Divides the width in pixels by the density and truncates, so 1080 px at density 2.625 gives
	 * 411 dp.
	 */
	public final int getScreenWidthDp() {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		return (int) (outMetrics.widthPixels / density);
	}

	/**
	 * Asks AdMob for the anchored adaptive banner height for the current orientation and width,
	 * then converts dp to pixels; for example, 50 dp at density 2.625 gives 131 px after
	 * truncation.
	 */
	public int getBannerHeightPx() {
		int dpHeight = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, getScreenWidthDp()).getHeight();
		// Convert height to pixels
		int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpHeight, getResources().getDisplayMetrics());
		return pxHeight;
	}

	@Override
	public Activity getHostActivity() {
		return this;
	}

	@Override
	public void onAdStateChanged(int state) {

	}

	/**
	 * statusBarHeight starts at 0 and is updated each time insets are dispatched on API 20 and
	 * later. On API 28 and later the window may also draw into short-edge cutouts.
	 */
	public final void setupWindowInsets() {
		statusBarHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowUtils.setCutoutMode(getWindow().getAttributes(), WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			getWindow().getDecorView().setOnApplyWindowInsetsListener((view, windowInsets) -> {
				statusBarHeight = windowInsets.getSystemWindowInsetTop();
				return windowInsets;
			});
		}
	}

	@Override
	public void onAdShowFailed(AdNetwork network) {

	}

	@Override
	public void onAdHostReady() {

	}

	@Override
	public void onAdReady() {

	}

	@Override
	public void onTouchScroll(float distance, float dividend) {

	}

	@Override
	public void onRevenueChanged(float ecpm, float revenue) {

	}

	@Override
	public void onAdLoadStart(AdNetwork network) {

	}

	@Override
	public void onAdRequested(AdNetwork network) {

	}

	@Override
	public void onAdFailed(AdNetwork adNetwork, int i) {

	}

	@Override
	public void onAdDismissed(AdNetwork network) {
	}

	@Override
	public void onAdClicked(AdNetwork network) {

	}

	@Override
	public void onAdClosed() {

	}

	@Override
	public void onAdPause() {

	}

	@Override
	public void onAdResumed() {
		// Runs any waiting ad callback when the ad helper reports a resume after an ad.
		flushPendingAdCallback();
	}

	@Override
	public void onInterstitialReady(AdNetwork network) {
		// Posted to the game thread so that the popup is only touched from the render loop.
		Gdx.app.postRunnable(MainActivity::pauseAudio);
	}

	@Override
	public void onInterstitialAdLoaded() {
		System.out.println("myk onInterstitialAdLoaded");
	}

	@Override
	public void onInterstitialAdLoadError(AdNetwork network, int i) {
		// Logs the failure and, once the engine exists, reports an ad_load_failed custom event
		// with the provider name from the game thread.
		System.out.println("myk onInterstitialAdLoadError" + String.valueOf(network));
		if (Gdx.app != null) {
			Gdx.app.postRunnable(new Runnable() {
				public void run() {
					System.out.println("myk flurry onInterstitialAdLoadError" + String.valueOf(network));
					HashMap<String, String> values = new HashMap<>();
					values.put("ad_provider", network.toString());
					Services.eventTracker.onCustomEvent("ad_load_failed", values);
				}
			});
		}
	}

	@Override
	public void onInterstitialAdShowed(AdNetwork network) {
		// Tells onResume to flush the pending callback when the app returns.
		interstitialShown = true;
		System.out.println("myk onInterstitialAdShowed:" + String.valueOf(network));
	}

	@Override
	public void onRewardedRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format) {
		// Logs an ad_show event. gap_cnt pre-increments the shared counter, and gap_time is the
		// seconds since the previous revenue event: 0 for the first event or a non-positive delta,
		// the string "3600" beyond one hour, and otherwise truncated seconds, so 125,000 ms gives
		// 125. The timestamp is then reset for the next event.
		HashMap<String, Object> map = new HashMap<>();
		map.put("ad_type", "rewarded");
		map.put("ad_point", GameState.dateText);
		map.put("ecpi", ecpm);
		map.put("ad_provider", network.toString());
		map.put("gap_cnt", ++GameSaveManager.valueX);
		if (GameSaveManager.sessionStartMs == 0) {
			map.put("gap_time", 0);
		} else {
			long delta = System.currentTimeMillis() - GameSaveManager.sessionStartMs;
			if (delta <= 0) {
				map.put("gap_time", 0);
			} else if (delta > 3600000) {
				map.put("gap_time", "3600");
			} else {
				map.put("gap_time", (int) (delta / 1000));
			}
		}
		GameSaveManager.sessionStartMs = System.currentTimeMillis();
		Services.analyticsLogger.logBqMap("ad_show", map);

		Services.eventReporter.trackStart(GameState.dateText);
	}

	@Override
	public void onInterstitialRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format) {
		// Fills the same ad_show fields as the rewarded handler but with ad_type set to
		// interstitial.
		HashMap<String, Object> map = new HashMap<>();
		map.put("ad_type", "interstitial");
		map.put("ad_point", GameState.dateText);
		map.put("ecpi", ecpm);
		map.put("ad_provider", network.toString());
		map.put("gap_cnt", ++GameSaveManager.valueX);
		if (GameSaveManager.sessionStartMs == 0) {
			map.put("gap_time", 0);
		} else {
			long delta = System.currentTimeMillis() - GameSaveManager.sessionStartMs;
			if (delta <= 0) {
				map.put("gap_time", 0);
			} else if (delta > 3600000) {
				map.put("gap_time", "3600");
			} else {
				map.put("gap_time", (int) (delta / 1000));
			}
		}
		GameSaveManager.sessionStartMs = System.currentTimeMillis();
		Services.analyticsLogger.logBqMap("ad_show", map);
		//calculate total ad money in current session
		GameState.dragX += ecpm;
		// Both totals grow by the same eCPM, and writeAdsMoney then persists them.
		GameState.dragY += ecpm;
		GameSaveStore.writeAdsMoney();
	}

	@Override
	public void onRewardRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format) {

	}

	@Override
	public void onAdRevenue(AdNetwork network, float ecpm, String revenue, String creativeId, String unit, String format) {

	}

	@Override
	public void attachBaseContext(Context newBase) {
		// Installs the context helper right after the base context is attached, which happens
		// before onCreate runs.
		super.attachBaseContext(newBase);
		ContextInstaller.install(this);
	}

	@Override
	public Class getMediationAdapter(AdType adType) {
		// Only banners use the APS AdMob custom event; every other ad type returns null.
		if (adType == AdType.Banner) {
			return APSAdMobCustomEvent.class;
		} else {
			return null;
		}
	}

	@Override
	public Bundle getAdRequestBundle(AdType adType) {
		// Only banners get an APS request bundle, sized 320x50; other types return null.
		if (adType == AdType.Banner) {
			return DTBAdUtil.createAdMobBannerRequestBundle("YOUR_APS_BANNER_SLOT_ID", 320, 50);
		} else {
			return null;
		}
	}

	public final void onAdMobInitialized(InitializationStatus status) {
		// Logs each adapter's description and latency, then starts the helper's AdMob integration
		// with a one-entry set passed as its test devices.
		Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
		for (String adapterClass : statusMap.keySet()) {
			AdapterStatus adapterStatus = statusMap.get(adapterClass);
			Log.d("DoodleAds", String.format( "admob Adapter name: %s, Description: %s, Latency: %d", adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
		}
		Set<String> testDevices = new HashSet<>();
		testDevices.add("com.google.android.gms.ads.MobileAds");
		DoodleHelper.initAdMob(MainActivity.this, MainActivity.this, testDevices);
	}

	public final void flushPendingAdCallback() {
		// Locks on the activity so that the check, invoke and clear form one step when called from
		// both onResume and onAdResumed. interstitialShown is cleared and the ad manager's
		// timestamp set only when a callback is waiting. The callback is cleared after it runs, so
		// if invoke throws it stays pending.
		synchronized (this) {
			if (pendingAdCallback != null) {
				interstitialShown = false;
				Services.adManager.timestamp = System.currentTimeMillis();
				System.out.println("SET AD_CD_Time");

				AdCallback callback = pendingAdCallback;
				if (callback != null) {
					callback.invoke();
					pendingAdCallback = null;
				}
			}
		}

	}
}
