/*
 * Read-only holder that Gson fills from a paged result reply: the "results" list, a "next" value
 * and a "totalcount" number.
 */
package com.zenvolia.model.response;

import com.google.gson.annotations.SerializedName;
import com.zenvolia.model.Result;

import java.util.List;

public class ZenvoliaResponse {

    @SerializedName("next") String mNext;
    @SerializedName("results") List<Result> mResults;
    @SerializedName("totalcount") Integer mTotalCount;

    public String getNext() { return mNext; }
    public List<Result> getResults() { return mResults; }
    public Integer getTotalCount() { return mTotalCount; }
}
