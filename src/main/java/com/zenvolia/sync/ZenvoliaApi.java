package com.zenvolia.sync;

import com.zenvolia.model.Riffect;
import com.zenvolia.model.response.TagsResponse;
import com.zenvolia.model.response.ZenvoliaResponse;

import java.util.List;

import retrofit.http.GET;
import retrofit.http.Query;

/**
 * Retrofit interface of the GIF API; the key argument is optional and skipped when null.
 */
public interface ZenvoliaApi {

    /**
     * A null query value is left out of the URL, which makes pos and key optional. The int limit
     * is always sent.
     */
    @GET("/search")
    void search(@Query("tag") String tag, @Query("locale") String locale, @Query("limit") int limit,
                @Query("pos") String pos, @Query("key") String key, ZenvoliaCallback<ZenvoliaResponse> callback);

    @GET("/trending")
    void getTrending(@Query("limit") int limit, @Query("pos") String pos, @Query("key") String key,
                     ZenvoliaCallback<ZenvoliaResponse> callback);

    @GET("/music")
    void getMusic(@Query("limit") int limit, @Query("pos") String pos, @Query("key") String key,
                  ZenvoliaCallback<ZenvoliaResponse> callback);

    /**
     * Unlike the other gif lists, this call takes no key.
     */
    @GET("/special")
    void getSpecial(@Query("limit") int limit, @Query("pos") String pos, ZenvoliaCallback<ZenvoliaResponse> callback);

    @GET("/tags")
    void getTags(@Query("categories") String categories, ZenvoliaCallback<TagsResponse> callback);

    @GET("/effects")
    void getEffects(@Query("id") String id, ZenvoliaCallback<List<Riffect>> callback);
}
