package com.melvevio.games.penaltychallenge.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.melvevio.games.penaltychallenge.IHandler;
import com.melvevio.games.penaltychallenge.PenaltyChallenge;

/**
 * Desktop start. It is also a stand-in for the platform's IHandler (analytics, ads, store links),
 * which the desktop does not have: every call is only logged, and "on_exit_screen" ends the app as
 * the platform does after its full-screen ad.
 */
public class DesktopLauncher implements IHandler {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(800, 480);
        PenaltyChallenge.enableLinkAds = true;
        new Lwjgl3Application(new PenaltyChallenge(new DesktopLauncher()), config);
    }

    public void trackScreen(String name) {
        Gdx.app.log("IHandler", "trackScreen " + name);
    }

    public void gameEvent(String category) {
        Gdx.app.log("IHandler", "gameEvent " + category);
    }

    public void buttonEvent(String button) {
        Gdx.app.log("IHandler", "buttonEvent " + button);
    }

    public void sendMessage(String text) {
        Gdx.app.log("IHandler", "sendMessage " + text);
        if (text.equals("on_exit_screen")) Gdx.app.exit();
    }
}
