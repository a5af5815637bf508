package com.zenvolia.util;

public class FbConstants {

    /**
     * MP4 files are sent as video; everything else, including extension-less resource Uris, as GIF.
     */
    public static String contentTypeForUrl(String path) {
        // The check is case-sensitive, so ".MP4" is sent as a GIF. A null path throws.
        return path.endsWith(".mp4") ? "video/mp4" : "image/gif";
    }
}
