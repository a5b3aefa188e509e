/*
 * Callbacks reporting screens, game and button events, and text messages.
 */
package com.melvevio.games.penaltychallenge;

public interface IHandler {
    void trackScreen(String name);
    void gameEvent(String category);
    void buttonEvent(String button);
    void sendMessage(String text);
}
