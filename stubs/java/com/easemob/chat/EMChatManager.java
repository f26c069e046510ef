package com.easemob.chat;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for the chat SDK's manager (the SDK is outside code that can't be had): keeps the
 * registered event listeners; newMessage plays the chat server delivering a message to them.
 */
public class EMChatManager {

    private static final EMChatManager instance = new EMChatManager();

    private final Set<EMEventListener> listeners = new CopyOnWriteArraySet<>();

    public static EMChatManager getInstance() {
        return instance;
    }

    public void registerEventListener(EMEventListener listener) {
        listeners.add(listener);
    }

    public void unregisterEventListener(EMEventListener listener) {
        listeners.remove(listener);
    }

    /**
     * The chat SDK has no such method; here listeners are called one by one on the calling thread.
     */
    public void newMessage(EMMessage message) {
        EMNotifierEvent event = new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message);
        for (EMEventListener listener : listeners) {
            listener.onEvent(event);
        }
    }
}
