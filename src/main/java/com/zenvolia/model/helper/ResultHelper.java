/*
 * Static accessors that read URLs from a Result's first MediaCollection, plus a factory for a
 * fixed tutorial Result.
 */
package com.zenvolia.model.helper;

import com.zenvolia.model.Media;
import com.zenvolia.model.MediaCollection;
import com.zenvolia.model.Result;

import io.realm.RealmList;

/**
 * Helper to handle common operations on Result
 */
public class ResultHelper {
    public static String getMp4Url(Result result) {
        return result.getMedias().get(0).getMp4().getUrl();
    }

    public static String getLoopedMp4Url(Result result) {
        // Falls back to the plain mp4 URL when no looped rendition exists, so a missing looped
        // rendition never yields null.
        return result.getMedias().get(0).getLoopedMp4() == null ?
                getMp4Url(result) : result.getMedias().get(0).getLoopedMp4().getUrl();
    }


    public static Result tutorialGif() {
        // Only the tiny gif rendition is set here, so only tiny gif lookups such as
        // GifHelper.getTinyGifUrl find a URL on this Result.
        Result result = new Result();
        MediaCollection mediaCollection = new MediaCollection();
        Media media = new Media();
        media.setUrl("http://files.gifapp.example/images/a6fff4732f3047440b491cde9ea63409/raw");
        mediaCollection.setTinyGif(media);
        result.setMedias(new RealmList<>(mediaCollection));
        result.setId("3576876");
        return result;
    }


}
