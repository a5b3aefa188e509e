/*
 * Checks level select: icon backgrounds and the blinking ball marker follow saved times and
 * progress, pages slide so the shown episode's first icon rests at x 226, and back or Escape
 * return to the intro.
 */
package com.melvevio.games.penaltychallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/** The level select pages and icons. */
public class LevelSelectTest extends GameTestBase {

    /**
     * An icon reads as its background region name, plus "+ball" when child 1, the ball marker, is
     * visible.
     */
    private String state(int episode, int level) {
        Group icon = icon(episode, level);
        String bg = regionName(icon.getChild(0));
        return icon.getChild(1).isVisible() ? bg + "+ball" : bg;
    }

    private float iconX(int episode) {
        return icon(episode, 1).localToStageCoordinates(new Vector2()).x;
    }

    @Test
    public void pagesSlideAndIconsShowSavedProgress() {
        PenaltyChallenge.data.setTime(2, 1, 7);
        openLevelSelect(2, 3);
        assertNotNull(find("episode2"));
        // With progress at episode 2 level 3, the icon with a saved time reads completed, 1-9 and
        // 2-3 read ongoing with the ball, and later icons are locked.
        assertEquals("icon_bg_ongoing+ball", state(1, 9));
        assertEquals("icon_bg_completed", state(2, 1));
        assertEquals("icon_bg_ongoing+ball", state(2, 3));
        assertEquals("icon_bg_locked", state(2, 4));
        assertEquals("icon_bg_locked", state(3, 1));
        Actor ball = icon(2, 3).getChild(1);
        float alpha = ball.getColor().a;
        frames(10);
        // The marker's alpha changes over ten frames, so it is animated.
        assertNotEquals(alpha, ball.getColor().a, 0.01f);

        assertEquals(226, iconX(2), 0.5f);
        click("next");
        seconds(0.25f);
        // Partway through the slide episode 3 sits between its resting x and the right edge, and
        // it rests by 0.55 s.
        assertTrue(iconX(3) > 226 && iconX(3) < 800);
        seconds(0.3f);
        assertEquals(226, iconX(3), 0.5f);
        assertNotNull(find("episode3"));
        assertNull(find("next"));
        click("prev");
        // Two prev clicks back to back end on episode 1 after 0.6 s.
        click("prev");
        seconds(0.6f);
        assertEquals(226, iconX(1), 0.5f);

        click("back");
        assertTrue(game.getScreen() instanceof Intro);
        click("play");
        seconds(0.5f);
        // Escape on level select returns to the intro as back does.
        key(Keys.ESCAPE);
        assertTrue(game.getScreen() instanceof Intro);
    }
}
