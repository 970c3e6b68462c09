// Stand-in for the Ximalaya open SDK (com.ximalaya.ting.android.opensdk, not served on Maven Central): a
// track of an album (JSON keys are the field names).
package com.ximalaya.ting.android.opensdk.model.track;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel implements Parcelable {

    /**
     * A track goes into an Intent as its JSON.
     */
    public static final Creator<Track> CREATOR = new Creator<Track>() {
        @Override
        public Track createFromParcel(Parcel source) {
            return new Gson().fromJson(source.readString(), Track.class);
        }

        @Override
        public Track[] newArray(int size) {
            return new Track[size];
        }
    };

    private String trackTitle;
    private String trackIntro;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private int duration;
    private long playCount;
    private int orderNum;
    private long updatedAt;
    private long radioId;
    private boolean isFree;
    private boolean isPaid;
    private Announcer announcer;
    private SubordinatedAlbum album;

    public String getTrackTitle() {
        return trackTitle;
    }

    public String getTrackIntro() {
        return trackIntro;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public int getDuration() {
        return duration;
    }

    public long getPlayCount() {
        return playCount;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public long getRadioId() {
        return radioId;
    }

    public boolean isFree() {
        return isFree;
    }

    public boolean isPaid() {
        return isPaid;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public SubordinatedAlbum getAlbum() {
        return album;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike the SDK's Track, which writes its fields to the parcel one by one, this one
        // writes a single Gson string; Gson includes the inherited dataId, so createFromParcel
        // restores the id.
        dest.writeString(new Gson().toJson(this));
    }
}
