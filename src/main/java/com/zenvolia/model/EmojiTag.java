/*
 * Gson target for one emoji tag: the JSON keys character, name and stream fill the Unicode
 * characters, the name used for searching and an image URL, each with a plain getter and setter.
 */
package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

public class EmojiTag {
    @SerializedName("character")
    String unicodeChars;
    @SerializedName("name")
    String searchName;
    @SerializedName("stream")
    String imgUrl;

    public String getUnicodeChars() {
        return unicodeChars;
    }

    public void setUnicodeChars(String unicodeChars) {
        this.unicodeChars = unicodeChars;
    }

    public String getSearchName() {
        return searchName;
    }

    public void setSearchName(String searchName) {
        this.searchName = searchName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
