package com.zenvolia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A name/value pair of the client configuration.
 */
public class Attribute implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Gson fills both fields by reflection. There are no setters.
     */
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
