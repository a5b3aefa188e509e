package com.melvevio;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Saved data on libGDX Preferences. Every saved int has a check entry beside it, made by the
 * encryptor from the value and a number derived from the key; an int whose check does not match
 * reads as its default.
 */
public class DataManager {
    private Preferences prefs;
    private Encryptor encryptor;
    private String sub1 = "", sub2 = "", sub3 = "";

    public DataManager(String prefName) {
        prefs = Gdx.app.getPreferences(prefName);
    }

    public void setEncryptor(Encryptor encryptor) {
        this.encryptor = encryptor;
    }

    /**
     * The three parts that, with a key, name the key's check entry.
     */
    public void setValueSub(String sub1, String sub2, String sub3) {
        this.sub1 = sub1;
        this.sub2 = sub2;
        this.sub3 = sub3;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    private String checkKey(String key) {
        return sub1 + key + sub2 + sub3;
    }

    private String check(String key, int value) {
        return encryptor.encrypt(value, key.hashCode());
    }

    public int getInt(String key, int def) {
        if (!prefs.contains(key)) return def;
        int value = prefs.getInteger(key, def);
        if (!check(key, value).equals(prefs.getString(checkKey(key), null))) return def;
        return value;
    }

    public void saveInt(String key, int value) {
        prefs.putInteger(key, value);
        prefs.putString(checkKey(key), check(key, value));
        prefs.flush();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
        prefs.flush();
    }

    public void clear() {
        prefs.clear();
        prefs.flush();
    }
}
