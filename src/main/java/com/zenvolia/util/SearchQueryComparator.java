/*
 * Orders SearchQuery objects by score from high to low by negating Double.compare, so a query
 * scored 0.9 sorts before one scored 0.4.
 */
package com.zenvolia.util;

import com.zenvolia.model.SearchQuery;

import java.util.Comparator;

public class SearchQueryComparator implements Comparator<SearchQuery> {

    @Override
    public int compare(SearchQuery lhs, SearchQuery rhs) {
        // sort from high to low
        return Double.compare(lhs.getScore(), rhs.getScore())*-1;
    }
}
