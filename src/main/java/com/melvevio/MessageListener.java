package com.melvevio;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;

/**
 * Passes each MessageEvent's message to receivedMessage; other events are left alone.
 */
public abstract class MessageListener implements EventListener {

    @Override
    public boolean handle(Event event) {
        if (!(event instanceof MessageEvent)) return false;
        receivedMessage(((MessageEvent) event).getMessage());
        return true;
    }

    protected abstract void receivedMessage(String message);
}
