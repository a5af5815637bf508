/*
 * Gson fills this holder with the list found under the "tags" key of an emoji JSON reply.
 */
package com.zenvolia.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenvolia.model.EmojiTag;

import java.util.List;

public class EmojiResponse {

    @SerializedName("tags")
    private List<EmojiTag>  tags;

    public List<EmojiTag> getTags() {
        return tags;
    }

    public void setTags(List<EmojiTag> tags) {
        this.tags = tags;
    }
}
