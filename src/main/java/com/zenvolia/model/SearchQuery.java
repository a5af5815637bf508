package com.zenvolia.model;

/**
 * A suggested search tag and its score.
 */
public class SearchQuery {

    private String tag;
    private double score;

    /**
     * Neither field changes after construction.
     */
    public SearchQuery(String tag, double score) {
        this.tag = tag;
        this.score = score;
    }

    public String getTag() {
        return tag;
    }

    public double getScore() {
        return score;
    }
}
