package com.zenvolia.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenvolia.model.Tag;

import java.util.List;

/**
 * Gson model for a list of tags.
 */
public class TagsResponse {

    /**
     * Null, not empty, when the reply has no tags key.
     */
    @SerializedName("tags")
    private List<Tag> tags;

    public List<Tag> getTags() {
        return tags;
    }
}
