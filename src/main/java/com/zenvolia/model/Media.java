package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * One rendition of a gif: its file URL and a still preview.
 */
public class Media extends RealmObject {

    @SerializedName("url")
    private String url;

    /**
     * The JSON key is preview. This annotation keeps the mapping, whatever the field is called.
     */
    @SerializedName("preview")
    private String previewUrl;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }
}
