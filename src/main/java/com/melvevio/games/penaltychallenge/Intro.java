/*
 * Builds and runs the title screen: a background, ball and title image, a play button, a settings
 * button and, depending on flags, exit, more and rate buttons. Buttons report to the owning game
 * by passing string codes to call, which the callback set in PenaltyChallenge.showIntro handles.
 * Tapping play fades a black layer in over 0.4 seconds and then reports "intro_closed" through
 * delayCall and onDelayCall. Without the rate button it also plays a whistle and ignores play taps
 * until the intro music starts 1.4 seconds later, using the wait flag.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.melvevio.MessageListener;
import com.melvevio.games.StageGame;

public class Intro extends StageGame{
	private Image title;
	
	private ImageButton play;
	private ImageButton setting;
	private ImageButton exit;
	private ImageButton more;
	private ImageButton rate;
	
	/**
	 * Sends the "more" code, which the game turns into a "more" button event; being protected, a
	 * subclass can change what the more button does.
	 */
	protected void moreLinkClicked()
	{
		call("more");
	}
	
	/**
	 * withRateBtn true adds the rate button (and the more button when link ads are on) and skips
	 * the whistle delay; false gives the first-launch form, where play stays blocked until the
	 * intro music begins.
	 */
	public Intro(boolean withRateBtn)
	{
		super();
		
		Image bg = new Image(PenaltyChallenge.atlas.findRegion("intro_bg"));
		addChild(bg);
		fillScreen(bg, true, false);
		
		Image ball = new Image(PenaltyChallenge.atlas.findRegion("ball_intro"));
		centerActorX(ball);
		ball.setY(95);
		addChild(ball);
		
		title = new Image(PenaltyChallenge.atlas.findRegion("title"));
		addChild(title);
		centerActorX(title);
		// Puts the title's top edge flush with the top of the stage.
		title.setY(getHeight()-title.getHeight());
		
		
		// Truncates the centred position to whole units, so an x of 212.5 becomes 212.
		title.setX((int)title.getX());
		title.setY((int)title.getY());
		
		TextureRegionDrawable up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("play"));
		TextureRegionDrawable down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("play_down"));
		play = new ImageButton(up,down);
		
		addChild(play);
		// centerActorX on the next line replaces this x, so only the y of 20 from the bottom takes
		// effect.
		play.setPosition(getWidth()-play.getWidth()-20, 20);
		centerActorX(play);
		
		
		play.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				// While wait is true the tap is ignored and the listener stays, so play works only
				// once the intro music has started.
				if ( !wait )
				{
					PenaltyChallenge.playSound("button");
					// Removing the listener makes play fire at most once, so a second tap cannot
					// start another fade or a second "intro_closed".
					play.removeListener(this);
					fade();
					return;
				}
			}
		});
		
		up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("setting"));
		down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("setting_down"));
		setting = new ImageButton(up,down);
		addChild(setting);
		// Places settings in the top-right corner with a 20-unit margin.
		setting.setPosition(getWidth()-setting.getWidth()-20,getHeight()-setting.getHeight()-20);
		
		setting.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				showSetting();
			}
		});
		
		// showExitButton is a static flag on the game class, so this depends on its value when the
		// intro is built.
		if (PenaltyChallenge.showExitButton )
		{
			up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("exit_btn"));
			down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("exit_btn_down"));
			exit = new ImageButton(up,down);
			addChild(exit);
			exit.setPosition(20, getHeight()-exit.getHeight()-30);
			
			exit.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					// The game either exits at once or shows the exit screen, depending on how
					// long it has been running.
					call("exit");
				}
			});
			
		}
		
		if ( withRateBtn )
		{
			if ( PenaltyChallenge.enableLinkAds  )
			{
				up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("more"));
				down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("more_down"));
		
				more = new ImageButton(up,down);
				addChild(more);
				// The more button shares play's y; its x is set below once both widths are known.
				more.setY(play.getY());
		
				more.addListener(new ClickListener()
				{
					public void clicked(InputEvent event, float x, float y)
						{	
							moreLinkClicked();
						}	
				});	
			
				// Centres play and more as one row with a 20-unit gap; with a stage 800 wide, play
				// 200 and more 150, w is 370, play goes to x 215 and more to 435.
				float w = play.getWidth()+more.getWidth()+20;
				float px = (getWidth() - w)/2f;
				play.setX(px);
				more.setX(play.getX()+play.getWidth()+20);
			}
			
			up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("rate"));
			down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("rate_down"));
			rate = new ImageButton(up,down);
			addChild(rate);
			// The rate button sits in the bottom-left corner.
			rate.setX(10);
			rate.setY(20);
			
			rate.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
					{	
						PenaltyChallenge.playSound("button");
						call("intro_rate_btn");
					}		
				});
	
		}
		else
		{
			PenaltyChallenge.playSound("whistle");
			delayCall("play_intro_music",1.4f);
			// Keeps the play button inert until onDelayCall receives "play_intro_music".
			wait = true;
		}
	}
	
	/**
	 * Each click adds a new Setting panel sized to the stage and centred on it; the panel removes
	 * itself when it sends the "close" message.
	 */
	private void showSetting()
	{
		final Setting setting = new Setting(getWidth(),getHeight());
		addChild(setting);
		centerActorXY(setting);
		setting.addListener(new MessageListener()
		{
			protected void receivedMessage(String message)
			{
				if ( message.equals("close") )
				{
					hideSetting();
					setting.remove();
					return;
				}
			}
		});
	}
	
	/**
	 * Empty here; it runs on "close" just before the panel is removed.
	 */
	protected void hideSetting()
	{
		
	}
	
	/**
	 * Escape or back ends the application at once, without going through the "exit" code and its
	 * exit-screen choice.
	 */
	@Override
	public boolean keyUp(int keycode) 
	{
		// escape, or the Android back key
		if ( keycode == Keys.ESCAPE || keycode == Keys.BACK )
		{
			Gdx.app.exit();
			return true;
		}else
		{
			return super.keyUp(keycode);
		}
	}
	
	/**
	 * Stretches a 2x2 black texture over the whole stage and fades its alpha from 0 to 1 over 0.4
	 * seconds, with the "close" delay set to the same 0.4 seconds so "intro_closed" follows the
	 * fade.
	 */
	private void fade()
	{
		Pixmap px = new Pixmap(2,2,Pixmap.Format.RGBA8888);
		px.setColor(0,0,0,1);
		px.fillRectangle(0, 0, 2, 2);
		fadeTexture = new Texture(px);
		
		Image wall = new Image(fadeTexture);
		addChild(wall);
		wall.setSize(getWidth(), getHeight());
		// A white tint with zero alpha leaves the black pixels unchanged but starts the layer
		// fully transparent.
		wall.setColor(1, 1, 1, 0);
		wall.addAction(Actions.alpha(1, 0.4f));
		delayCall("close",0.4f);

		// The Texture holds its own copy of the pixels, so the pixmap can go, while fadeTexture is
		// kept for dispose.
		px.dispose();
	}

	/**
	 * "close" ends the intro after the fade; "play_intro_music" starts the looping music and
	 * unblocks the play button.
	 */
	@Override
	protected void onDelayCall(String code) {
		if ( code.equals("close"))
		{
			call("intro_closed");
		}
		
		if ( code.equals("play_intro_music"))
		{
			PenaltyChallenge.playIntroMusic();
			wait = false;
		}
	}
	
	/**
	 * True only from the whistle until the intro music starts.
	 */
	private boolean wait =false;
	
	/**
	 * Null until play is tapped, since fade creates it.
	 */
	private Texture fadeTexture;
	
	@Override
	public void dispose() {
		super.dispose();
		// The fade texture exists only once play was tapped.
		if ( fadeTexture != null ) fadeTexture.dispose();
	}

	
}
