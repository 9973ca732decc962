// Stand-in for the Rong IM SDK class io.rong.imlib.model.UserInfo: a user's id and display name (its portrait
// is not kept: the stand-in's views draw a letter portrait).
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {

    private final String userId;
    private final String name;

    /**
     * portraitUri is dropped, unlike the SDK's UserInfo.
     */
    public UserInfo(String userId, String name, Uri portraitUri) {
        this.userId = userId;
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }
}
