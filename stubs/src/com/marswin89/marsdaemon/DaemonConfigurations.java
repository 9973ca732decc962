// Stand-in for com.marswin89.marsdaemon.DaemonConfigurations (MarsDaemon): the two processes
// the app names for its keep-alive pair (by process name), and its listener. Only kept; the
// daemon processes themselves are a host feature this stand-in does not run.
package com.marswin89.marsdaemon;

import android.content.Context;

public class DaemonConfigurations {

    final DaemonConfiguration persistentConfig;
    final DaemonConfiguration daemonAssistantConfig;
    final DaemonListener listener;

    public DaemonConfigurations(DaemonConfiguration persistentConfig, DaemonConfiguration daemonAssistantConfig,
                                DaemonListener listener) {
        this.persistentConfig = persistentConfig;
        this.daemonAssistantConfig = daemonAssistantConfig;
        this.listener = listener;
    }

    /** One process of the pair; its service and receiver (the manifest names them too) are not kept. */
    public static class DaemonConfiguration {
        final String processName;

        public DaemonConfiguration(String processName, String serviceName, String receiverName) {
            this.processName = processName;
        }
    }

    public interface DaemonListener {
        void onPersistentStart(Context context);

        void onDaemonAssistantStart(Context context);

        void onWatchDaemonDaed();
    }
}
