/*
 * Checks that Data values survive a new launch over the same preferences, that changing stored
 * ints or their check entries by hand makes them read as defaults, and that times, stars, level
 * and episode follow their keep-best and upper-bound rules.
 */
package com.melvevio.games.penaltychallenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

/** The saved data: what outlasts a restart, and the rules it is kept by. */
public class DataTest extends GameTestBase {

    @Test
    public void savedDataOutlastsRestartAndChangedIntReadsDefault() {
        PenaltyChallenge.data.setEpisode(2);
        PenaltyChallenge.data.setLevel(5);
        PenaltyChallenge.data.setTime(1, 3, 12);
        PenaltyChallenge.data.setMusic(false);
        PenaltyChallenge.data.setSound(false);

        // launch builds a new game whose preferences are loaded again from this test's temporary
        // folder.
        launch();
        Data data = PenaltyChallenge.data;
        assertEquals(2, data.getEpisode());
        assertEquals(5, data.getLevel());
        assertEquals(12, data.getTime(1, 3));
        assertTrue(data.isMusicOff());
        assertTrue(data.isSoundOff());

        Preferences prefs = Gdx.app.getPreferences("penalty-challenge3");
        // Writes 9 under "ee2w" and sets every other key containing "qw1e" to "0"; the test
        // expects level and episode back at 1, while the time for episode 1 level 3 still reads
        // 12.
        prefs.putInteger("ee2w", 9);
        for (String key : prefs.get().keySet()) {
            if (key.contains("qw1e") && !key.equals("qw1e")) prefs.putString(key, "0");
        }
        prefs.flush();
        launch();
        assertEquals(1, PenaltyChallenge.data.getLevel());
        assertEquals(1, PenaltyChallenge.data.getEpisode());
        assertEquals(12, PenaltyChallenge.data.getTime(1, 3));
    }

    @Test
    public void bestTimeAndStarsAreKeptAndProgressStopsAtItsBounds() {
        Data data = PenaltyChallenge.data;
        data.setTime(1, 1, 20);
        // A slower 30 does not replace the saved 20; the faster 10 does.
        data.setTime(1, 1, 30);
        assertEquals(20, data.getTime(1, 1));
        data.setTime(1, 1, 10);
        assertEquals(10, data.getTime(1, 1));

        data.setStars(1, 1, 2);
        // Stars keep the higher count.
        data.setStars(1, 1, 1);
        assertEquals(2, data.getStars(1, 1));

        data.setLevel(8);
        // From 8 with a bound of 9, two increments stop at 9; episodes likewise stop at 3.
        data.incLevel(9);
        data.incLevel(9);
        assertEquals(9, data.getLevel());
        data.setEpisode(2);
        data.incEpisode(3);
        data.incEpisode(3);
        assertEquals(3, data.getEpisode());
    }
}
