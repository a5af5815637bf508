/*
 * One named effect with its media list and flags for sound and selection. Every URL getter reads
 * only the first MediaCollection, so the list must hold at least one entry. hasAudio decides
 * whether an mp4 or the tiny gif rendition is served.
 */
package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

import io.realm.annotations.Ignore;

import java.util.List;

/**
 * With or without sound media collection
 */
public class Riffect {

    @SerializedName("name")
    private String riffectName;
    @SerializedName("media")
    @Ignore
    private List<MediaCollection> medias;
    boolean hasAudio;
    boolean isSelected;

    public Riffect(String riffectName, List<MediaCollection> medias, boolean hasAudio) {
        this.riffectName = riffectName;
        this.medias = medias;
        this.hasAudio = hasAudio;
        // A new effect always starts unselected; setIsSelected changes this later.
        this.isSelected = false;
    }

    public String getRiffectName() {
        return riffectName;
    }

    public List<MediaCollection> getMedias() {
        return medias;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }


    public String getTinyPreviewUrl() {
        return getMedias().get(0).getTinyGif().getPreviewUrl();
    }

    public String getThumbnailUrl() {
        // When no thumbnail was parsed, the tiny gif preview URL stands in.
        if (getMedias().get(0).getThumbNail() == null) {
            return getTinyPreviewUrl();
        }
        return getMedias().get(0).getThumbNail().getUrl();
    }

    public String getMediaUrl() {
        // With sound, the looped mp4 is used, and the plain mp4 only when no looped one exists.
        // Without sound the tiny gif URL is returned: hasAudio false gives getTinyGif().getUrl()
        // even when mp4s exist.
        return hasAudio ?
                (getMedias().get(0).getLoopedMp4() == null ?
                        getMedias().get(0).getMp4().getUrl() : getMedias().get(0).getLoopedMp4().getUrl()) :
                getMedias().get(0).getTinyGif().getUrl();
    }

    /**
     * @return Gets the plain Mp4 URL
     */
    public String getMP4Url() {
        return getMedias().get(0).getMp4().getUrl();
    }

    public String getLoopedMP4Url() {
        // Unlike ResultHelper.getLoopedMp4Url, returns null instead of the plain mp4 URL when no
        // looped rendition exists.
        return getMedias().get(0).getLoopedMp4() == null ?
                null : getMedias().get(0).getLoopedMp4().getUrl();
    }

    /**
     * @return If the sound is on then any mp4 url will work in this situation.
     * Otherwise the tinyGif url will do.
     */
    public boolean isMediaUrlEmpty() {
        return hasAudio ?
                getMedias().get(0).getMp4() == null :
                (getMedias().get(0).getTinyGif() == null);
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

}
