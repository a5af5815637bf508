/*
 * Gson fills this holder from an install-claim JSON reply, mapping the keys source, os, pid and
 * shareuid onto fields that callers read or overwrite through plain accessors.
 */
package com.zenvolia.model.response;

import com.google.gson.annotations.SerializedName;

public class ClaimInstallResponse {

    @SerializedName("source") String source;
    @SerializedName("os") String operatingSystem;
    /**
     * Boxed Integer rather than int, so a reply without "pid" leaves this null instead of 0.
     */
    @SerializedName("pid") Integer id;
    @SerializedName("shareuid") Integer shareId;

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShareId(Integer shareId) {
        this.shareId = shareId;
    }

    public String getSource() {

        return source;
    }

    public Integer getId() {
        return id;
    }

    public Integer getShareId() {
        return shareId;
    }
}
