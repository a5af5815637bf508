/*
 * Gson target for a server error reply that maps the JSON code and error keys to two read-only
 * fields.
 */
package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

/**
 * Zenvolia error
 */
public class ZenvoliaError {

    @SerializedName("code")
    int mCode;

    @SerializedName("error")
    String mError;

    public int getCode() {
        return mCode;
    }

    public String getError() {
        return mError;
    }
}
