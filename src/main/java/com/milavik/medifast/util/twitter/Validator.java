package com.milavik.medifast.util.twitter;

import com.twitter.twittertext.TwitterTextParser;

/**
 * Tweet length as Twitter counts it (links count as a fixed short-URL length), by the
 * twitter-text library.
 */
public class Validator {
    public int getTweetLength(String text) {
        // Weighted: some characters, such as CJK, count as two.
        return TwitterTextParser.parseTweet(text).weightedLength;
    }
}
