// Stand-in for com.marswin89.marsdaemon.DaemonClient (MarsDaemon), plain: it keeps the
// configuration and, when the application attaches, tells the listener if this process is one of
// the two configured ones (onPersistentStart / onDaemonAssistantStart). It starts no process and
// watches none: the native keep-alive daemon is a host feature.
package com.marswin89.marsdaemon;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;

public class DaemonClient {

    private final DaemonConfigurations mConfigurations;

    public DaemonClient(DaemonConfigurations configurations) {
        mConfigurations = configurations;
    }

    public void onAttachBaseContext(Context base) {
        if (mConfigurations == null || mConfigurations.listener == null) {
            return;
        }
        String process = currentProcessName();
        if (process == null) {
            return;
        }
        if (mConfigurations.persistentConfig != null
                && process.equals(mConfigurations.persistentConfig.processName)) {
            mConfigurations.listener.onPersistentStart(base);
        } else if (mConfigurations.daemonAssistantConfig != null
                && process.equals(mConfigurations.daemonAssistantConfig.processName)) {
            mConfigurations.listener.onDaemonAssistantStart(base);
        }
    }

    private static String currentProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return end > 0 ? new String(buffer, 0, end, "UTF-8") : null;
        } catch (IOException e) {
            return null;
        }
    }
}
