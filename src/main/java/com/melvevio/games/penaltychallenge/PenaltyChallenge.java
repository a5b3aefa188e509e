/*
 * Acts as the libGDX Game root: create queues the atlas, sounds and intro music in an
 * AssetManager, and render calls update each frame until loading finishes, then builds the fonts
 * and shows the intro. After loading, render hands drawing to the current screen. Screens follow
 * the chain Intro, LevelSelect, Level through callbacks, and each switch disposes the old screen
 * before the next is made. Static fields (atlas, data, fonts, the sound and music helpers) are
 * shared with those screens, and the IHandler receives screen tracking, game events and banner and
 * rate messages.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.melvevio.Callback;
import com.melvevio.games.StageGame;

public class PenaltyChallenge extends Game {

	/**
	 * Built in assetsLoaded, so they stay null while loading.
	 */
	public static BitmapFont fontH1;
	public static BitmapFont fontH2;
	public static TextureAtlas atlas;
	public static Data data;
	public static boolean bannerLoaded = false;
	public static boolean enableLinkAds;
	public static boolean enableFullScreen = false;
	
	
	private Intro intro;
	private LevelSelect levelSelect;
	private Level level;
	
	public static Sound sndButton;
	private static AssetManager manager;
	
	/**
	 * Seconds since start, counted in render during loading too; compared with fullAdsTime when
	 * exit is tapped.
	 */
	private float time = 0;
	/**
	 * 120 seconds.
	 */
	private float fullAdsTime = 2*60f;
	
	/**
	 * Volume passed to every sound played through playSound.
	 */
	public static float soundVolume = 1f;
	public static boolean showExitButton = true;
	
	public PenaltyChallenge(IHandler handler) 
	{
		super();
		this.handler = handler;
	}
	
	@Override
	public void create ()
	{
		StageGame.setAppSize(800,480);
		// Catching the back key lets the screens' keyUp handlers receive BACK rather than the
		// system closing the app.
		Gdx.input.setCatchBackKey(true);
		
		// data must exist before any sound or music call, as those read its off flags.
		data = new Data();
		
		manager = new AssetManager();
		
		// loads assets
		manager.load("images/assets.atlas",TextureAtlas.class);
		
		manager.load("sounds/bounce.ogg",Sound.class);
		manager.load("sounds/hit_sand.ogg",Sound.class);
		manager.load("sounds/button.mp3",Sound.class);
		manager.load("sounds/whistle.mp3",Sound.class);
		manager.load("sounds/switch.mp3",Sound.class);
		manager.load("sounds/completed.mp3",Sound.class);
		manager.load("sounds/tunneling.ogg",Sound.class);
		manager.load("sounds/glass_break.ogg",Sound.class);
		manager.load("sounds/intro.ogg",Music.class);
		
		// Makes render poll the manager instead of drawing a screen.
		loadAssets = true;

	}
	
	/**
	 * Does nothing when music is off and does not restart a track already playing, so
	 * showLevelSelect can call it on every visit; it relies on loading having finished, since
	 * AssetManager.get throws for an asset not yet loaded.
	 */
	public static void playIntroMusic()
	{

		if ( !data.isMusicOff() )
		{
			Music music = manager.get("sounds/intro.ogg",Music.class);
			if ( !music.isPlaying() )
			{
				music.setLooping(true);
				music.play();
			}
		}
	}
	
	public static void setMusic(boolean on)
	{
		// The flag is stored first, so playIntroMusic reads the new setting.
		data.setMusic(on);
		if ( ! on )
		{
			stopIntroMusic();
		}else
		{
			playIntroMusic();
		}
	}
	
	public static void stopIntroMusic()
	{
		Music music = manager.get("sounds/intro.ogg",Music.class);
		
		if ( music.isPlaying() )
			music.stop();
	}
	
	/**
	 * Maps a sound name to its loaded asset and plays it at soundVolume when sound is on;
	 * "ball_bounce" and "kick" both play bounce.ogg, and any other name plays nothing.
	 */
	public static void playSound(String name)
	{
		if ( !data.isSoundOff() )
		{
			if ( name.equals("button") )
				manager.get("sounds/button.mp3",Sound.class).play(soundVolume);
			else if ( name.equals("whistle") )
				manager.get("sounds/whistle.mp3",Sound.class).play(soundVolume);
			else if ( name.equals("ball_bounce") )
				manager.get("sounds/bounce.ogg",Sound.class).play(soundVolume);
			else if ( name.equals("kick") )
				manager.get("sounds/bounce.ogg",Sound.class).play(soundVolume);
			else if ( name.equals("switch") )
				manager.get("sounds/switch.mp3",Sound.class).play(soundVolume);
			else if ( name.equals("completed") )
				manager.get("sounds/completed.mp3",Sound.class).play(soundVolume);
			else if ( name.equals("tunneling") )
				manager.get("sounds/tunneling.ogg",Sound.class).play(soundVolume);
			else if ( name.equals("glass_break") )
				manager.get("sounds/glass_break.ogg",Sound.class).play(soundVolume);
		}
	}
	
	/**
	 * The atlas is fetched first because both fonts take their glyph images from its regions.
	 */
	private void assetsLoaded()
	{
		atlas = manager.get("images/assets.atlas",TextureAtlas.class);
		
		fontH1 = new BitmapFont(Gdx.files.internal("fonts/font72.fnt"),
				atlas.findRegion("font72"));
		
		fontH2 = new BitmapFont(Gdx.files.internal("fonts/font36.fnt"),
				atlas.findRegion("font36"));
		
		sndButton = manager.get("sounds/button.mp3",Sound.class);
		
		showIntro();
	}
	
	private IHandler handler;
	
	private void showIntro()
	{
		showIntro(false);
	}
	
	private void showExitScreen()
	{
		stopIntroMusic();
		setScreen(new ExitScreen());
		handler.sendMessage("on_exit_screen");
	}
	
	/**
	 * withMoreBtn becomes Intro's withRateBtn: false at startup, true when coming back from level
	 * select.
	 */
	private void showIntro(boolean withMoreBtn)
	{
		handler.trackScreen("intro");
		intro = new Intro(withMoreBtn);
		setScreen(intro);
		intro.setCallback(new Callback()
		{
			public void onCall(int code){}
			public void onCall(String code)
			{				
				if ( code.equals("intro_closed") )
				{
					hideIntro();
					showLevelSelect(-1);
				}
				else if ( code.equals("intro_rate_btn") )
				{
					handler.buttonEvent("rate");
				}else if ( code.equals("more") )
				{
					handler.buttonEvent("more");
				}else if ( code.equals("exit") )
				{
					// Past 120 seconds (say 150) the exit screen is shown and the handler is told;
					// earlier the app exits at once.
					if ( time > fullAdsTime )
					{
						Gdx.app.log("PenaltyChallenge", "show full ads");
						showExitScreen();
					}else
					{
						Gdx.app.exit();
					}
				}
			}
		});
	}
	
	private void hideIntro()
	{
		intro.dispose();
		intro = null;
	}
	
	/**
	 * reset runs before setScreen so the screen first appears on the right page; episode -1 means
	 * the saved episode.
	 */
	private void showLevelSelect(int episode)
	{
		handler.trackScreen("level_select");
		levelSelect = new LevelSelect();
		levelSelect.reset(episode);
		setScreen(levelSelect);
		levelSelect.setCallback(levelSelectCallback);
		
		playIntroMusic();
	}
	
	/**
	 * The callback is cleared before disposal, so the disposed screen is detached from this game.
	 */
	private void hideLevelSelect()
	{
		levelSelect.setCallback(null);
		levelSelect.dispose();
		levelSelect = null;
	}
	
	/**
	 * Expects level to be set already; the intro music stops while a level is shown.
	 */
	private void showLevel()
	{
		handler.trackScreen(level.getName());
		setScreen(level);
		level.setCallback(levelCallback);
		
		stopIntroMusic();
	}
	
	private void hideLevel()
	{
		handler.sendMessage("hide_banner");
		level.setCallback(null);
		level.dispose();
		level = null;
	}
	
	private boolean loadAssets;
	
	private FPSLogger fps = new FPSLogger();
	
	/**
	 * While loading, no screen is rendered; the frame after loading finishes, super.render starts
	 * drawing the intro.
	 */
	@Override
	public void render ()
	{
		if ( loadAssets )
		{
			if ( manager.update() )
			{
				loadAssets = false;
				assetsLoaded();
			}
		}else
		{
			super.render();
		}
		time += Gdx.graphics.getDeltaTime();
	}
	
	/**
	 * LEVEL_SELECT swaps level select for the chosen level when one is stored; BACK returns to the
	 * intro with its extra buttons.
	 */
	private Callback levelSelectCallback = new Callback()
	{
		public void onCall(int code){
			
			if ( code ==  LevelSelect.LEVEL_SELECT )
			{
				
				level = levelSelect.getSelectedLevel();
				if ( level != null )
				{
					hideLevelSelect();
					showLevel();
				}else
				{
					System.err.println("LEvel = null");
				}
				
			}else if (code == LevelSelect.BACK )
			{
				hideLevelSelect();
				showIntro(true);
				
			}
		}
		
		public void onCall(String code){}
	};
	
	/**
	 * Gets a new Level for the same episode and number from a temporary level select that is
	 * disposed at once, and skips that level's help before showing it.
	 */
	protected void restartLevel(Level lastLevel)
	{
		
		levelSelect = new LevelSelect();
		levelSelect.reset(-1);
		hideLevel();
		
		level = levelSelect.getLevel(lastLevel.getEpisode(), lastLevel.getLevel());
		level.skipHelp();
		
		levelSelect.dispose();
		levelSelect = null;
		
		showLevel();
	}
	
	/**
	 * After the episode's last level (NUM_LEVEL) it returns to level select; otherwise it loads
	 * the next number in the same episode, so level 3 leads to level 4.
	 */
	protected void nextLevel(Level lastLevel)
	{
		hideLevel();
		if ( lastLevel.getLevel() == Episode.NUM_LEVEL ) // last level get back to level select
		{
			showLevelSelect(-1);
			
		}else
		{
			levelSelect = new LevelSelect();
			levelSelect.reset(-1);
			level = levelSelect.getLevel(lastLevel.getEpisode(), lastLevel.getLevel()+1);
			levelSelect.dispose();
			levelSelect = null;
			showLevel();
		}
	}
	
	private Callback levelCallback = new Callback()
	{
		public void onCall(int code){
			
			if ( code == Level.NEXT_LEVEL )
			{
				nextLevel(level);
			}else if ( code == Level.BACK_TO_LIST )
			{
				// Kept because hideLevel sets level to null, while its name and episode are still
				// needed.
				Level lastLevel = level;
				hideLevel();
				handler.gameEvent(lastLevel.getName()+"_quit");
				showLevelSelect(lastLevel.getEpisode());

			}else if ( code == Level.RESTART )
			{
				handler.gameEvent(level.getName()+"_restart");
				restartLevel(level);
			}else if ( code == Level.COMPLETED )
			{
				handler.gameEvent(level.getName()+"_completed");
			}
		}
		
		// Forwards the level's string requests to the handler: screen tracking, banner display and
		// rating.
		public void onCall(String code)
		{
			if ( code.equals("read_my_message"))
			{
				handler.trackScreen("last_message");
			}else if ( code.equals("show_banner"))
			{
				handler.sendMessage("show_banner");
			}else if ( code.equals("rate"))
			{
				handler.sendMessage("rate");
			}
		}
	};
}
