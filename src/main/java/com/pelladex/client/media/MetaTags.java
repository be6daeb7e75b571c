package com.pelladex.client.media;

/**
 * Tags read from a media file. Every field may be unset.
 */
public class MetaTags {

    public String title;
    public String artist;
    public String album;
    public byte[] picture;
    public boolean hasAudio;
    public boolean hasVideo;
}
