// Stand-in for me.shaohui.advancedluban.OnCompressListener (AdvancedLuban): answers a one-file
// compression, on the main thread.
package me.shaohui.advancedluban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
