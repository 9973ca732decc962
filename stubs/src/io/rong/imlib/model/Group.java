// Stand-in for the Rong IM SDK class io.rong.imlib.model.Group: a group's id and name (its portrait is not
// kept: the stand-in's views draw a letter portrait).
package io.rong.imlib.model;

import android.net.Uri;

public class Group {

    private final String id;
    private final String name;

    /**
     * portraitUri is dropped, unlike the SDK's Group.
     */
    public Group(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
