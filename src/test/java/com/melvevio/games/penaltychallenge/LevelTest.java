/*
 * Tests that play the game's levels from the outside, built on helpers inherited from
 * GameTestBase. Each test opens a level or the level select, dismisses the help panel with "ok"
 * where one shows, then feeds touch or key input and advances frames or seconds. It then checks
 * the current screen, actors found on the stage, the progress stored in PenaltyChallenge.data, and
 * calls verified on the mocked handler and sounds. Some tests call launch() between scenarios
 * before opening a level again.
 */
package com.melvevio.games.penaltychallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.AdditionalMatchers.gt;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.melvevio.games.penaltychallenge.levels.Help11;
import com.melvevio.games.penaltychallenge.levels.Help17;
import com.melvevio.games.penaltychallenge.levels.LastLevel;
import com.melvevio.games.penaltychallenge.levels.LastMessage;

/** Playing the levels: kick, goal, fail, the level buttons, help, banner and the last level. */
public class LevelTest extends GameTestBase {

    /** Kicks the ball into the goal of level 1-1 and returns the result panel once it shows. */
    private Actor scoreOnFirstLevel() {
        // The kick here scores on level 1-1, and several tests rely on it. The result panel is
        // polled through waitFor with a limit of 6 instead of checked at once, because the ball
        // needs time in flight first.
        kick(0, 0, -72, -18);
        return waitFor(a -> a instanceof Result, 6);
    }

    @Test
    public void unlockedIconOpensItsLevelAndLockedIconDoesNothing() {
        // After openLevelSelect(1, 6), icon 1-7 is locked, so clicking it must leave LevelSelect
        // on screen. Icon 1-6 opens its level and reports the screen name to the handler.
        openLevelSelect(1, 6);
        click(icon(1, 7).getChild(0));
        frames(1);
        assertTrue(game.getScreen() instanceof LevelSelect);
        click(icon(1, 6).getChild(0));
        frames(1);
        assertEquals("level_1-6", ((Level) game.getScreen()).getName());
        verify(handler).trackScreen("level_1-6");
        assertNotNull(find("episode_1_bg"));
        assertNotNull(find(a -> a instanceof Help17));
    }

    @Test
    public void dragShowsGuideAndReleaseKicksWithSpin() {
        Level level = openLevel(1, 1);
        click("ok");
        Actor ball = find("ball");
        // Presses a point 16 units in from the ball actor's corner on both axes, which lands
        // inside the ball.
        float x = ball.getX() + 16, y = ball.getY() + 16;

        // A press 100 units away still shows BallHilite. Releasing there must not kick, and it
        // removes the highlight.
        touchDown(x + 100, y + 100);
        assertNotNull(find(a -> a instanceof BallHilite));
        touchUp(x + 100, y + 100);
        assertNull(find(a -> a instanceof BallHilite));

        // The drag starts 20 units below the chosen point, so the kick is off-centre. The 40
        // frames give Guide time to add its children, and the restart button stays hidden while
        // aiming.
        touchDown(x, y - 20);
        touchDragged(x - 60, y - 50);
        frames(40);
        Guide guide = (Guide) find(a -> a instanceof Guide);
        assertTrue(guide.getChildren().size > 0);
        assertNull(find("restart"));
        touchUp(x - 60, y - 50);
        frames(1);
        // Pulling to the left sends the ball right, so x velocity is positive. assertNotEquals
        // with a delta of 1 needs spin that differs from 0 by more than 1.
        assertTrue(level.ballBody.getLinearVelocity().x > 5);
        assertNotEquals(0, level.ballBody.getAngularVelocity(), 1);
        assertNotNull(find("restart"));
        assertNull(find(a -> a instanceof Guide));
    }

    @Test
    public void kickNeedsEnoughPullAndIsCapped() {
        Level level = openLevel(1, 1);
        click("ok");
        Actor ball = find("ball");
        touchDown(ball.getX() + 16, ball.getY() + 16);
        // Holding still for 60 frames and releasing on the press point is no pull, so hasKicked
        // stays false.
        frames(60);
        touchUp(ball.getX() + 16, ball.getY() + 16);
        frames(1);
        assertFalse(level.hasKicked);

        // A 25-unit pull is below the threshold: no kick, and the speed stays 0 within 0.01.
        kick(0, 0, -25, 0);
        frames(1);
        assertFalse(level.hasKicked);
        assertEquals(0, level.ballBody.getLinearVelocity().len(), 0.01f);

        // A 200-unit pull kicks, but the speed is capped near 15, within 0.3.
        kick(0, 0, -200, 0);
        frames(1);
        assertTrue(level.hasKicked);
        assertEquals(15, level.ballBody.getLinearVelocity().len(), 0.3f);
    }

    @Test
    public void goalShowsResultAndSavesProgress() {
        openLevel(1, 1);
        click("ok");
        assertNotNull(scoreOnFirstLevel());
        verify(handler).gameEvent("level_1-1_completed");
        verify(sounds.get("completed.mp3")).play(1f);
        // Progress is still 1 when the result shows and only becomes 2 after 0.4 seconds, so the
        // save is delayed.
        assertEquals(1, PenaltyChallenge.data.getLevel());
        seconds(0.4f);
        assertEquals(2, PenaltyChallenge.data.getLevel());
        assertTrue(PenaltyChallenge.data.getTime(1, 1) > 0);
    }

    @Test
    public void progressMovesOnlyForTheStoredLevelAndLevelNineOpensNextEpisode() {
        openLevel(1, 1);
        click("ok");
        // The stored level 3 is ahead of 1-1, so scoring there leaves it at 3, while the time for
        // 1-1 is still recorded.
        PenaltyChallenge.data.setLevel(3);
        scoreOnFirstLevel();
        seconds(0.5f);
        assertEquals(3, PenaltyChallenge.data.getLevel());
        assertTrue(PenaltyChallenge.data.getTime(1, 1) > 0);

        launch();
        openLevel(1, 1);
        click("ok");
        // With episode 2 stored, completing 1-1 changes neither the episode nor the level.
        PenaltyChallenge.data.setEpisode(2);
        scoreOnFirstLevel();
        seconds(0.5f);
        assertEquals(2, PenaltyChallenge.data.getEpisode());
        assertEquals(1, PenaltyChallenge.data.getLevel());

        launch();
        openLevel(1, 9);
        // Scoring on 1-9, the last level of episode 1, moves progress to episode 2, level 1.
        kick(0, 0, -55.1f, -46.3f);
        waitFor(a -> a instanceof Result, 6);
        seconds(0.5f);
        assertEquals(2, PenaltyChallenge.data.getEpisode());
        assertEquals(1, PenaltyChallenge.data.getLevel());
    }

    @Test
    public void resultNextOpensNextLevelAndListOpensLevelSelect() {
        openLevel(1, 1);
        click("ok");
        scoreOnFirstLevel();
        // Waits a second so the result panel's buttons can be clicked.
        seconds(1);
        click("next_level");
        assertEquals("level_1-2", ((Level) game.getScreen()).getName());

        launch();
        openLevel(1, 1);
        click("ok");
        scoreOnFirstLevel();
        seconds(1);
        click("level_list");
        assertTrue(game.getScreen() instanceof LevelSelect);
        assertNotNull(find("episode1"));
    }

    @Test
    public void ballAtRestShowsFailedPanelWhoseButtonsRestartOrList() {
        Level level = openLevel(1, 1);
        click("ok");
        // This kick doesn't score, so the test waits up to 10 for the Failed panel once the ball
        // rests.
        kick(0, 0, 0, -40);
        assertNotNull(waitFor(a -> a instanceof Failed, 10));
        seconds(1);
        click("restart");
        verify(handler).gameEvent("level_1-1_restart");
        Level restarted = (Level) game.getScreen();
        // Restarting builds a new Level, and the help for 1-1 is not shown again.
        assertNotEquals(level, restarted);
        assertNull(find(a -> a instanceof Help11));

        kick(0, 0, 0, -40);
        waitFor(a -> a instanceof Failed, 10);
        seconds(1);
        click("level_list");
        assertTrue(game.getScreen() instanceof LevelSelect);
    }

    @Test
    public void topButtonsAndEscapeLeaveOrRestartTheLevel() {
        openLevelSelect(2, 1);
        // The managed texture count is taken before entering the level. Equality after leaving
        // shows the level released the textures it loaded.
        int textures = Texture.getNumManagedTextures();
        click(icon(2, 1).getChild(0));
        frames(1);
        key(Keys.ESCAPE);
        assertTrue(game.getScreen() instanceof LevelSelect);
        assertEquals(textures, Texture.getNumManagedTextures());
        assertNotNull(find("episode2"));
        verify(handler).sendMessage("hide_banner");
        verify(handler).gameEvent("level_2-1_quit");

        click(icon(2, 1).getChild(0));
        frames(1);
        click("exit");
        assertTrue(game.getScreen() instanceof LevelSelect);
        // Two quits in total, the first from Escape and this one from the exit button.
        verify(handler, times(2)).gameEvent("level_2-1_quit");
        assertEquals(textures, Texture.getNumManagedTextures());

        click(icon(2, 1).getChild(0));
        frames(1);
        Level level = (Level) game.getScreen();
        // Restart is clicked right after the kick, while the ball is still moving.
        kick(0, 0, 0, -40);
        click("restart");
        verify(handler).gameEvent("level_2-1_restart");
        assertNotSame(level, game.getScreen());
        assertEquals("level_2-1", ((Level) game.getScreen()).getName());
    }

    @Test
    public void helpBlocksAimingUntilOk() {
        Level level = openLevel(1, 1);
        assertNotNull(find(a -> a instanceof Help11));
        // While Help11 is showing, the same pull that later kicks is ignored.
        kick(0, 0, -60, 0);
        frames(1);
        assertFalse(level.hasKicked);
        click("ok");
        assertNull(find(a -> a instanceof Help11));
        kick(0, 0, -60, 0);
        assertTrue(level.hasKicked);
    }

    @Test
    public void bannerIsAskedTwoSecondsAfterTheKick() {
        openLevel(1, 1);
        click("ok");
        kick(0, 0, 40, 0);
        // The banner request must come between 1.9 and 2.1 seconds after the kick.
        seconds(1.9f);
        verify(handler, never()).sendMessage("show_banner");
        seconds(0.2f);
        verify(handler).sendMessage("show_banner");
    }

    @Test
    public void lastLevelRollsMutedAndShowsItsMessage() {
        Level level = openLevel(3, 9);
        assertTrue(level instanceof LastLevel);
        assertNotNull(find("episode_3_bg"));
        // The last level sets the ball moving by itself, with no kick.
        frames(10);
        assertTrue(level.ballBody.getLinearVelocity().len() > 0.1f);
        click("question_mark");
        verify(handler).trackScreen("last_message");
        click("not_now");
        assertNull(find(a -> a instanceof LastMessage));
        click("question_mark");
        click("rate");
        // Exactly one "rate" message, and the LastMessage panel closes.
        verify(handler, times(1)).sendMessage("rate");
        assertNull(find(a -> a instanceof LastMessage));
        assertNotNull(waitFor(a -> a instanceof Result, 15));
        // No bounce sound is played at any volume above 0, so the last level runs muted.
        verify(sounds.get("bounce.ogg"), never()).play(gt(0f));
    }
}
