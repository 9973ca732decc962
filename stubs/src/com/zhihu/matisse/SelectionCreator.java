// Stand-in for com.zhihu.matisse.SelectionCreator (Matisse picker): the picker options, then
// forResult starts the plain picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.ui.MatisseActivity;

import java.util.ArrayList;
import java.util.Set;

public final class SelectionCreator {

    private final Activity mActivity;
    private final Set<MimeType> mMimeTypes;
    private int mMaxSelectable = 1;

    SelectionCreator(Activity activity, Set<MimeType> mimeTypes) {
        mActivity = activity;
        mMimeTypes = mimeTypes;
    }

    /** Numbered check marks in the real picker; the plain picker accepts the option and shows plain checks. */
    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        // Values below one become one here; Matisse itself throws IllegalArgumentException for
        // them.
        mMaxSelectable = Math.max(1, maxSelectable);
        return this;
    }

    public void forResult(int requestCode) {
        ArrayList<String> names = new ArrayList<>();
        for (MimeType type : mMimeTypes) {
            names.add(type.name());
        }
        Intent intent = new Intent(mActivity, MatisseActivity.class);
        intent.putExtra(MatisseActivity.EXTRA_MAX_SELECTABLE, mMaxSelectable);
        intent.putStringArrayListExtra(MatisseActivity.EXTRA_MIME_TYPES, names);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
