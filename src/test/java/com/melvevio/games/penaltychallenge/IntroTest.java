/*
 * Drives the intro screen: the whistle on start and music after a delay, play leading to level
 * select on the saved episode, the settings panel toggling and saving music and sound, exit
 * behaving differently after two minutes, and the rate and more buttons after coming back from
 * level select.
 */
package com.melvevio.games.penaltychallenge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyFloat;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

import org.junit.Test;

import com.badlogic.gdx.Input.Keys;

/** The intro: start, play, settings, exit, and the intro reached back from level select. */
public class IntroTest extends GameTestBase {

    @Test
    public void startShowsIntroWithWhistleAndMusicAfterDelay() {
        assertTrue(game.getScreen() instanceof Intro);
        verify(handler).trackScreen("intro");
        verify(sounds.get("whistle.mp3")).play(1f);
        click("play");
        // Play clicked right after launch leaves the intro showing a second later; the music
        // starts between 1 and 1.5 s.
        seconds(1);
        assertTrue(game.getScreen() instanceof Intro);
        assertFalse(music.isPlaying());
        seconds(0.5f);
        assertTrue(music.isPlaying());
    }

    @Test
    public void playOpensLevelSelectOnSavedEpisodeWithMusicPlaying() {
        PenaltyChallenge.data.setEpisode(2);
        seconds(1.5f);
        click("play");
        verify(sounds.get("button.mp3")).play(1f);
        // The screen changes between 0.3 and 0.5 s after the click, and music is started once
        // across both screens.
        seconds(0.3f);
        assertTrue(game.getScreen() instanceof Intro);
        seconds(0.2f);
        assertTrue(game.getScreen() instanceof LevelSelect);
        assertNotNull(find("episode2"));
        assertNull(find("episode1"));
        assertTrue(music.isPlaying());
        verify(music, times(1)).play();
    }

    @Test
    public void settingTogglesShowAndSaveMusicAndSound() {
        PenaltyChallenge.data.setMusic(false);
        seconds(1.5f);
        assertFalse(music.isPlaying());
        click("setting");
        assertNotNull(find("sound_on"));
        // Each button is named for the state it shows, so clicking music_off turns music on and
        // the button then reads music_on.
        click("music_off");
        assertTrue(music.isPlaying());
        click("music_on");
        assertFalse(music.isPlaying());
        click("sound_on");
        assertNotNull(find("sound_off"));
        click("ok");
        assertNull(find(a -> a instanceof Setting));
        click("play");
        // With sound off, the play click makes no button sound.
        verify(sounds.get("button.mp3"), never()).play(anyFloat());

        // A new Data sees both settings off, so the toggles reached the saved preferences.
        Data saved = new Data();
        assertTrue(saved.isMusicOff());
        assertTrue(saved.isSoundOff());
    }

    @Test
    public void exitQuitsEarlyAndShowsExitScreenAfterTwoMinutes() {
        // Before two minutes have passed, Escape and the exit button both end the app at once
        // without the exit screen.
        key(Keys.ESCAPE);
        verify(app).exit();
        click("exit_btn");
        verify(app, times(2)).exit();
        verify(handler, never()).sendMessage("on_exit_screen");

        // One 121-second frame moves past two minutes; exit then shows ExitScreen and sends
        // on_exit_screen without another app exit.
        delta = 121;
        frames(1);
        click("exit_btn");
        assertTrue(game.getScreen() instanceof ExitScreen);
        verify(handler).sendMessage("on_exit_screen");
        verify(app, times(2)).exit();
    }

    @Test
    public void introFromLevelSelectSendsRateAndMore() {
        // enableLinkAds is set before the rate and more buttons are clicked; coming back from
        // level select tracks the intro a second time.
        PenaltyChallenge.enableLinkAds = true;
        seconds(1.5f);
        click("play");
        seconds(0.5f);
        click("back");
        assertTrue(game.getScreen() instanceof Intro);
        verify(handler, times(2)).trackScreen("intro");
        click("rate");
        verify(handler).buttonEvent("rate");
        click("more");
        verify(handler).buttonEvent("more");
    }
}
