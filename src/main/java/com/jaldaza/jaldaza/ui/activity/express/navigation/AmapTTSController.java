package com.jaldaza.jaldaza.ui.activity.express.navigation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Voice controller for AMap navigation (NearbySendActivity). Navigation hands it each guidance
 * text to speak. No speech engine is available on this host, so it speaks nothing: it only keeps
 * its state and the texts it was given, in order, until they are spoken out (stopSpeaking) or the
 * controller is destroyed.
 */
public class AmapTTSController {

    private static AmapTTSController instance;

    private boolean initialized;
    private boolean speaking;
    private final List<String> pending = new ArrayList<>();

    private AmapTTSController() {
    }

    /**
     * One shared controller per process, as the navigation page and the screen share it.
     */
    public static synchronized AmapTTSController getInstance(Context context) {
        if (instance == null) {
            instance = new AmapTTSController();
        }
        return instance;
    }

    public void init() {
        initialized = true;
    }

    /**
     * Queues one guidance text. Texts arriving before init or after destroy are dropped.
     */
    public void onGetNavigationText(String text) {
        if (!initialized || text == null || text.length() == 0) {
            return;
        }
        pending.add(text);
        speaking = true;
    }

    public void stopSpeaking() {
        speaking = false;
        pending.clear();
    }

    /**
     * Releases the controller: the queue is dropped and the shared instance is forgotten, so the
     * next screen gets a fresh one.
     */
    public void destroy() {
        stopSpeaking();
        initialized = false;
        synchronized (AmapTTSController.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    /**
     * The texts received and not yet stopped, oldest first.
     */
    public List<String> getPendingTexts() {
        return Collections.unmodifiableList(new ArrayList<>(pending));
    }
}
