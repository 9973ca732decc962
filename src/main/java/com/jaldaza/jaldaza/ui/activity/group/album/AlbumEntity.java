/*
 * A plain event bean carrying an edited album's new name and description; both fields stay null
 * until they are set.
 */
package com.jaldaza.jaldaza.ui.activity.group.album;

/**
 * 编辑相册成功后发出的事件，带新的名称和描述。
 */
public class AlbumEntity {

    // 相册名称
    private String albumName;
    // 相册描述
    private String albumContent;

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumContent() {
        return albumContent;
    }

    public void setAlbumContent(String albumContent) {
        this.albumContent = albumContent;
    }
}
