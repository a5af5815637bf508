package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.List;

/**
 * A gif from the API, saved in Realm when it goes into a collection.
 */
public class Result extends RealmObject implements Gif {

    /**
     * Realm keeps at most one stored Result per id.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("url")
    private String url;

    /**
     * Realm cannot store a list of strings, so tags are kept in tagsString, comma-joined.
     */
    @Ignore
    @SerializedName("tags")
    private List<String> tags;

    /**
     * Has no Gson annotation, so a parsed gif leaves it null until setTagsString runs. A Result
     * read back from Realm has tags unset and only this string.
     */
    private String tagsString;

    @SerializedName("hasaudio")
    private boolean hasAudio;

    @SerializedName("media")
    private RealmList<MediaCollection> medias;

    /**
     * The grid position is for display only and is never stored in Realm.
     */
    @Ignore
    private int rowPosition;

    @Ignore
    private int colPosition;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getTagsString() {
        return tagsString;
    }

    public void setTagsString(String tagsString) {
        this.tagsString = tagsString;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public RealmList<MediaCollection> getMedias() {
        return medias;
    }

    public void setMedias(RealmList<MediaCollection> medias) {
        this.medias = medias;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }

    public int getColPosition() {
        return colPosition;
    }

    public void setColPosition(int colPosition) {
        this.colPosition = colPosition;
    }
}
