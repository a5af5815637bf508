package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

/**
 * A tag tile: its name is a search term and its image the tile's gif.
 */
public class Tag implements Gif {

    @SerializedName("name")
    private String name;

    @SerializedName("image")
    private String image;

    /**
     * Used for parsing. Tag(String) builds a name-only tag whose image stays null.
     */
    public Tag() {
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
