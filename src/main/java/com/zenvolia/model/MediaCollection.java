/*
 * Holds the renditions of one gif, each a Media that Gson fills from the JSON key on its field,
 * and is stored by Realm. A key absent from the JSON leaves its field null. Riffect, GifHelper and
 * ResultHelper take the first MediaCollection of a list and pick one rendition from it.
 */
package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;

/**
 * Gif data structure constructed from json.
 */
public class MediaCollection extends RealmObject {

    @SerializedName("gif")
    private Media gif;

    @SerializedName("loopedmp4")
    private Media loopedMp4;

    @SerializedName("mp4")
    private Media mp4;

    @SerializedName("tinygif")
    private Media tinyGif;

    @SerializedName("webm")
    private Media webm;

    /**
     * Realm skips this field, so only objects parsed from JSON carry a thumbnail; objects read
     * back from the database do not.
     */
    @SerializedName("thumbnail")
    @Ignore
    private Media thumbNail;

    public Media getGif() {
        return gif;
    }

    public Media getMp4() {
        return mp4;
    }

    public Media getLoopedMp4() {
        return loopedMp4;
    }

    public Media getTinyGif() {
        return tinyGif;
    }

    public Media getWebm() {
        return webm;
    }

    public Media getThumbNail() {
        return thumbNail;
    }

    public void setGif(Media gif) {
        this.gif = gif;
    }

    public void setMp4(Media mp4) {
        this.mp4 = mp4;
    }

    public void setLoopedMp4(Media loopedMp4) {
        this.loopedMp4 = loopedMp4;
    }

    public void setTinyGif(Media tinyGif) {
        this.tinyGif = tinyGif;
    }

    public void setWebm(Media webm) {
        this.webm = webm;
    }

    public void setThumbNail(Media thumbNail) {
        this.thumbNail = thumbNail;
    }
}
