/*
 * Static lookups over a Gif that is either a Result or a Tag, where anything that is not a Result
 * is cast to Tag. A Result gives its first media's tiny gif URL or its own URL and no name; a Tag
 * gives its image and its name.
 */
package com.zenvolia.model.helper;

import com.zenvolia.model.Gif;
import com.zenvolia.model.Result;
import com.zenvolia.model.Tag;

/**
 * Helper to handle operations on gifs to be shared (Result or Tag)
 */
public abstract class GifHelper {

    public static String getTinyGifUrl(Gif gif) {
        return gif instanceof Result ? ((Result) gif).getMedias().get(0).getTinyGif().getUrl()
                : ((Tag) gif).getImage();
    }

    public static String getShareGifUrl(Gif gif) {
        return gif instanceof Result ? ((Result) gif).getUrl()
                : ((Tag) gif).getImage();
    }

    public static String getGifName(Gif gif) {
        return gif instanceof Result ? null
                : ((Tag) gif).getName();
    }


}
