/*
 * Maps a fixed set of short chat words and phrases to enum constants, with NONE as the fallback,
 * so a caller can turn a word into a constant.
 */
package com.zenvolia.util;

public enum TriggerWords {

    LOL("lol"), HA("ha"), HAHA("haha"), WTF("wtf"), HEY("hey"), UGH("ugh"), SURE("sure"), OK("ok"),
    HI("hi"), NP("np"), COOL("cool"), JAJA("jaja"), EXCITED("excited"), SOUNDS_GOOD("sounds good"),
    NONE("");

    private String mQueryName;

    private TriggerWords(final String queryName) {
        mQueryName = queryName;
    }

    public String getQuery() {
        return mQueryName;
    }

    public static TriggerWords findWord(String word) {
        for (final TriggerWords triggerWord : TriggerWords.values()) {
            // The match is exact and case-sensitive, so "LOL" gives NONE, and a null word also
            // gives NONE because equals(null) is false.
            if (triggerWord.getQuery().equals(word)) {
                return triggerWord;
            }
        }
        return NONE;
    }
}
