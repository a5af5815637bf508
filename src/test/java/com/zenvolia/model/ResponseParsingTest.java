package com.zenvolia.model;

import com.google.gson.Gson;
import com.zenvolia.model.helper.GifHelper;
import com.zenvolia.model.helper.ResultHelper;
import com.zenvolia.model.response.ZenvoliaResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.*;

/**
 * A page of results as the API sends it, and the URLs the app picks from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseParsingTest {

    /**
     * The first result has every media kind and tags. The second lacks title, url, tags and
     * loopedmp4, but has a thumbnail.
     */
    private static final String PAGE = "{\"next\":\"20\",\"results\":["
            + "{\"id\":\"7\",\"title\":\"Dance\",\"url\":\"http://s/7\",\"tags\":[\"dance\",\"party\"],\"hasaudio\":true,"
            + "\"media\":[{\"mp4\":{\"url\":\"http://m/7.mp4\",\"preview\":\"http://m/7.png\"},"
            + "\"loopedmp4\":{\"url\":\"http://m/7-loop.mp4\"},\"tinygif\":{\"url\":\"http://m/7-tiny.gif\",\"preview\":\"http://m/7-tiny.png\"}}]},"
            + "{\"id\":\"8\",\"hasaudio\":false,"
            + "\"media\":[{\"mp4\":{\"url\":\"http://m/8.mp4\"},\"tinygif\":{\"url\":\"http://m/8-tiny.gif\"},"
            + "\"thumbnail\":{\"url\":\"http://m/8-thumb.png\"}}]}]}";

    @Test
    public void pageOfResultsAndRiffectUrls() {
        ZenvoliaResponse page = new Gson().fromJson(PAGE, ZenvoliaResponse.class);
        assertEquals("20", page.getNext());
        // The page has no total count, so the getter gives null.
        assertNull(page.getTotalCount());
        Result sound = page.getResults().get(0);
        Result silent = page.getResults().get(1);

        assertEquals("7", sound.getId());
        assertEquals("Dance", sound.getTitle());
        assertEquals("http://s/7", GifHelper.getShareGifUrl(sound));
        assertEquals(Arrays.asList("dance", "party"), sound.getTags());
        assertTrue(sound.isHasAudio());
        // A Result made by Gson is not managed by a realm, so isValid is false.
        assertFalse(sound.isValid());
        assertEquals("http://m/7.png", sound.getMedias().get(0).getMp4().getPreviewUrl());
        assertEquals("http://m/7-loop.mp4", ResultHelper.getLoopedMp4Url(sound));
        // Without loopedmp4 the looped URL falls back to the plain mp4.
        assertEquals("http://m/8.mp4", ResultHelper.getLoopedMp4Url(silent));
        assertEquals("http://m/8-tiny.gif", GifHelper.getTinyGifUrl(silent));

        // With audio, the media URL is the looped mp4 and the thumbnail is the tinygif preview.
        Riffect withSound = new Riffect("normal", sound.getMedias(), sound.isHasAudio());
        assertEquals("http://m/7-loop.mp4", withSound.getMediaUrl());
        assertEquals("http://m/7-tiny.png", withSound.getThumbnailUrl());
        assertFalse(withSound.isMediaUrlEmpty());

        Riffect withoutSound = new Riffect("normal", silent.getMedias(), silent.isHasAudio());
        // Without audio, the tiny gif is used and the thumbnail entry supplies the thumbnail.
        assertEquals("http://m/8-tiny.gif", withoutSound.getMediaUrl());
        assertEquals("http://m/8-thumb.png", withoutSound.getThumbnailUrl());
        assertNull(withoutSound.getLoopedMP4Url());
        // Turning audio on switches the media URL to the mp4, since there is no looped one.
        withoutSound.setHasAudio(true);
        assertEquals("http://m/8.mp4", withoutSound.getMediaUrl());
    }
}
