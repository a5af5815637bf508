package com.zenvolia.model;

/**
 * Represents a gif, which could be a gif or an emoji.
 */
public interface Gif {
}
