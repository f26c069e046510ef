package com.easemob;

/**
 * Stand-in for the chat SDK's event listener (the SDK is outside code that can't be had).
 */
public interface EMEventListener {

    void onEvent(EMNotifierEvent event);
}
