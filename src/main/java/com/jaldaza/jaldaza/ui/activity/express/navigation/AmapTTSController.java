package com.jaldaza.jaldaza.ui.activity.express.navigation;

import android.content.Context;

/**
 * Voice controller for AMap navigation (NearbySendActivity). Navigation hands it each guidance
 * text to speak. No speech engine is available on this host, so it speaks nothing.
 */
public class AmapTTSController {

    /**
     * One instance, created when the class loads and shared by every caller.
     */
    private static final AmapTTSController instance = new AmapTTSController();

    private AmapTTSController() {
    }

    /**
     * The context is not used, and every caller gets the same instance.
     */
    public static AmapTTSController getInstance(Context context) {
        return instance;
    }

    public void init() {
    }

    /**
     * Guidance text is dropped, so navigation stays silent.
     */
    public void onGetNavigationText(String text) {
    }

    public void stopSpeaking() {
    }

    public void destroy() {
    }
}
