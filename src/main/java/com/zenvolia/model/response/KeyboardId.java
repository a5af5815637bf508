package com.zenvolia.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for the keyboard id reply.
 */
public class KeyboardId {

    /**
     * Null when the reply has no id key.
     */
    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
