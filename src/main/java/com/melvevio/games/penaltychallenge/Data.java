/*
 * Stores the player's progress and audio settings through a DataManager under one preference name.
 * Episode and level default to 1 and only advance up to a cap the caller gives. Stars per level
 * default to 0 and only rise, while best times default to 0, meaning none recorded. The
 * constructor installs an Encryptor on the manager before any read or write.
 */
package com.melvevio.games.penaltychallenge;

import com.melvevio.DataManager;
import com.melvevio.Encryptor;

public class Data {
    private String prefName = "penalty-challenge3";
    private DataManager manager;

    private String episodeKey = "qw1e";
    private String levelKey = "ee2w";
    private String levelStars = "3eq";
    private String levelTime = "qee4qeqe";


    public Data() {
        manager = new DataManager(prefName);
        manager.setEncryptor(new Encryptor() {
            @Override
            public String encrypt(int y, long m) {
                // The sum y + m is evaluated as a long because m is long.
                return DataManager.md5(String.valueOf(y + m - 321223));
            }
        });

        manager.setValueSub("1", "in", "12");
    }

    public void clear() {
        manager.clear();
    }

    public int getEpisode() {
        return manager.getInt(episodeKey,1);
    }

    public void setEpisode(int ep) {
        manager.saveInt(episodeKey,ep);
    }


    public int getLevel() {
        return manager.getInt(levelKey,1);
    }

    public void setLevel(int level) {
        manager.saveInt(levelKey,level);
    }

    public void incLevel(int max) {

        int n = getLevel();
        // At the cap nothing changes: with max 9, level 9 stays 9.
        if (n < max) setLevel(n + 1);
    }

    public void incEpisode(int max) {

        int n = getEpisode();
        if (n < max) setEpisode(n + 1);
    }

    public int getStars(int episode, int level) {
        return manager.getInt(levelStars + "-" + episode + "-" + level,0);
    }

    public void setStars(int episode, int level, int star) {
        int s = getStars(episode,level);

        // Keeps the best result: stored 2 stars become 3, but a later 1 is ignored.
        if (star > s) {
            manager.saveInt(levelStars + "-" + episode + "-" + level,star);
        }
    }

    public int getTime(int episode, int level) {
        return manager.getInt(levelTime + "-" + episode + "-" + level,0);
    }

    public void setTime(int episode, int level, int time) {
        int s = getTime(episode,level);

        // Keeps the fastest time: a stored 40 is replaced by 35 but not by 50, and a stored 0
        // accepts any value.
        if (time < s || s == 0) {
            manager.saveInt(levelTime + "-" + episode + "-" + level,time);
        }
    }

    public void setMusic(boolean isOn) {
        // Flags are saved as off, so a missing key, defaulting to false, means music is on.
        manager.setBoolean("music_off",!isOn);
    }

    public boolean isMusicOff() {
        return manager.getBoolean("music_off",false);
    }

    public void setSound(boolean isOn) {
        manager.setBoolean("sound_off",!isOn);
    }

    public boolean isSoundOff() {
        return manager.getBoolean("sound_off",false);
    }
}
