/*
 * Shows the episode selection screen: one Episode actor per page, placed side by side in a group
 * that slides left and right with the prev and next buttons, plus a heading image for the current
 * episode. When a level icon is chosen, onIconSelect stores the level and reports LEVEL_SELECT
 * through call; the back button and escape report BACK. PenaltyChallenge also creates this screen
 * without showing it, calling reset and then getLevel to get a Level for a given episode and level
 * number. goToPage needs the buttons and heading images to exist, which is why the constructor
 * calls it only after creating them.
 */
package com.melvevio.games.penaltychallenge;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.melvevio.games.StageGame;

public class LevelSelect extends StageGame 
{	
	/**
	 * Holds every Episode actor; moving its x scrolls between pages.
	 */
	private Group episodesCont;
	private ImageButton next;
	private ImageButton prev;
	private Image ep1;
	private Image ep2;
	private Image ep3;
	private ImageButton back;
	
	/**
	 * Zero-based page index from 0 to 2; page n shows episode n+1.
	 */
	private int curPage = 0;
	/**
	 * Width of the last episode created, used by goToPage to centre a page.
	 */
	private float epsWidth;

	/**
	 * Integer codes sent to the callback: a level was chosen, or back was requested.
	 */
	public static final int LEVEL_SELECT = 1;
	public static final int BACK   = 2;
	
	public LevelSelect() 
	{
		super();
		
		Image bg = new Image(PenaltyChallenge.atlas.findRegion("level_select_bg"));
		addChild(bg);
		fillScreen(bg, true,true);
		
		episodesCont = new Group();
		addChild(episodesCont);
		
		episodes = new Array<Episode>();
		
		for ( int i=1; i<=Episode.NUM_EPISODES; i++)
		{
			Episode episode = new Episode(this, i);
			episodes.add(episode);
			episodesCont.addActor(episode);
			// Each episode starts one full stage width to the right of the previous one, so
			// episode i sits at x = (i-1) times the width inside the container.
			episode.setX((i-1)*getWidth());
			episode.setY(20);
			epsWidth = episode.getWidth();
		}
		
		
		TextureRegionDrawable up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("next"));
		TextureRegionDrawable down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("next_down"));
		next = new ImageButton(up,down);
		addOverlayChild(next);
		next.setY(150);
		// The next button sits 100 units in from the right edge, mirroring prev at x 100.
		next.setX(getWidth()-100-next.getWidth());
		
		up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("prev"));
		down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("prev_down"));
		prev = new ImageButton(up,down);
		addOverlayChild(prev);
		prev.setX(100);
		prev.setY(next.getY());
		
		
		
		next.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				nextPage();
			}
		});
		
		prev.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				prevPage();
			}
		});
		
		ep1 = new Image(PenaltyChallenge.atlas.findRegion("episode1"));
		ep2 = new Image(PenaltyChallenge.atlas.findRegion("episode2"));
		ep3 = new Image(PenaltyChallenge.atlas.findRegion("episode3"));
		
		// ep1 is pinned to the top of the stage; ep2 and ep3 copy its y below.
		ep1.setY(getHeight()-ep1.getHeight());
		
		centerActorX(ep1,true);
		centerActorX(ep2,true);
		centerActorX(ep3,true);
		
		ep2.setY(ep1.getY());
		ep3.setY(ep1.getY());
		
		addChild(ep1);
		addChild(ep2);
		addChild(ep3);
		
		// All headings start hidden; goToPage shows the one for the current page.
		ep1.setVisible(false);
		ep2.setVisible(false);
		ep3.setVisible(false);
		
		// Sets the first page at once, with no slide, and hides the prev arrow.
		goToPage(curPage, false);
		
		up = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("back"));
		down = new TextureRegionDrawable(PenaltyChallenge.atlas.findRegion("back_down"));
		back = new ImageButton(up,down);
		addOverlayChild(back);
		back.setY(getHeight()-back.getHeight()-15);
		back.setX(4);
		

		back.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				PenaltyChallenge.playSound("button");
				backToIntro();
			}
		});

	}
	
	private void nextPage()
	{
		// The upper bound of 2 matches the three pages handled in goToPage.
		if ( curPage < 2 )
		{
			curPage++;
			goToPage(curPage,true);
		}
	}
	
	private void prevPage()
	{
		if ( curPage > 0 )
		{
			curPage--;
			goToPage(curPage,true);
		}
	}
	
	/**
	 * Moves the container so the page is centred; with a stage 800 wide and episodes 600 wide,
	 * offset is 100 and page 1 gives dest = -800 + 100 = -700, bringing episode 2 (container x
	 * 800) to screen x 100.
	 */
	private void goToPage(int page,boolean tween)
	{
		curPage = page;
		
		float offset = getWidth()/2f - epsWidth/2f;
		
		float dest = -page * getWidth() + offset;
		
		ep1.setVisible(false);
		ep2.setVisible(false);
		ep3.setVisible(false);
		
		if ( page == 0 ) 
			ep1.setVisible(true);
		if ( page == 1 ) 
			ep2.setVisible(true);
		if ( page == 2 ) 
			ep3.setVisible(true);
		
		// Without tweening the container jumps; with it, it slides over 0.5 seconds.
		if ( !tween )
			episodesCont.setX(dest);
		else
			episodesCont.addAction(Actions.moveTo(dest, episodesCont.getY(), 0.5f,Interpolation.fade));
		
		prev.setVisible(true);
		next.setVisible(true);
		// Hides prev on the first page and next on the last, so the arrows never point past the
		// ends.
		if ( page == 0 ) prev.setVisible(false);
		if ( page == 2 ) next.setVisible(false);
	}
	
	/**
	 * A null level is ignored: nothing is stored and no callback fires.
	 */
	public void onIconSelect(Level level)
	{
		if ( level != null )
		{
			this.level = level;
			call(LEVEL_SELECT);
		}

	}
	
	private Level level;
	
	public Level getSelectedLevel()
	{
		return level;
	}
	
	/**
	 * Finds the Episode whose number matches by a linear search and returns null when that episode
	 * is locked, so callers must handle a null level.
	 */
	public Level getLevel(int episode,int level)
	{
		Episode ep = null;
		for ( Episode e : episodes)
		{
			if ( e.episode == episode )
			{
				ep = e;
				break;
			}
		}
		
		if ( ep.isLocked() ) return null;
		return ep.getLevel(level);
	}
	
	private Array<Episode> episodes;
	
	/**
	 * Locks and resets every episode, then opens the page for the given episode number; -1 means
	 * the episode saved in the game data, so a saved episode 2 opens page 1.
	 */
	public void reset(int episode)
	{
		for ( Episode ep : episodes)
		{
			ep.setLock(true);
			ep.reset();
		}
		int curEpisode = PenaltyChallenge.data.getEpisode() ;
		
		if ( episode != -1 ) curEpisode = episode;
		
		goToPage(curEpisode-1,false);
	}

	

	/**
	 * Unlike the intro, escape or back here returns to the intro through the BACK code.
	 */
	@Override
	public boolean keyUp(int keycode) 
	{
		// escape, or the Android back key
		if ( keycode == Keys.ESCAPE || keycode == Keys.BACK )
		{
			backToIntro();
			return true;
		}else
		{
			return super.keyUp(keycode);
		}
	}
	
	private void backToIntro()
	{
		call(BACK);
	}

	
}
