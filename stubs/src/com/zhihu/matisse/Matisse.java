// Stand-in for com.zhihu.matisse.Matisse (Matisse image picker). The picker is plain:
// Matisse.from(activity).choose(MimeType.ofImage()).countable(b).maxSelectable(n).forResult(code)
// starts com.zhihu.matisse.ui.MatisseActivity (the app's manifest must declare it), which answers
// RESULT_OK with the chosen file paths; obtainPathResult(data) reads them back.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    public SelectionCreator choose(Set<MimeType> mimeTypes) {
        return new SelectionCreator(mActivity, mimeTypes);
    }

    /** The chosen paths in a picker result, or an empty list. */
    public static List<String> obtainPathResult(Intent data) {
        ArrayList<String> paths = data == null ? null
                : data.getStringArrayListExtra(MatisseActivity.EXTRA_RESULT_SELECTION_PATH);
        // A null intent gives an empty list here; Matisse itself throws on it.
        return paths == null ? new ArrayList<String>() : paths;
    }
}
