// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central):
// an album (JSON keys are the field names).
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * Unlike the SDK's model, which maps the server's snake_case keys such as album_title, Gson here
 * reads each field under its own Java name.
 */
public class Album {

    private long id;
    private String albumTitle;
    private String albumIntro;
    private String albumTags;
    private long categoryId;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private long playCount;
    private long includeTrackCount;
    private boolean isPaid;
    private Announcer announcer;

    public long getId() {
        return id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public String getAlbumTags() {
        return albumTags;
    }

    public long getCategoryId() {
        return categoryId;
    }

    public String getCoverUrlMiddle() {
        return coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public long getPlayCount() {
        return playCount;
    }

    public long getIncludeTrackCount() {
        return includeTrackCount;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }
}
