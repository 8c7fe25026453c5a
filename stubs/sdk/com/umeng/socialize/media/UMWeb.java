/*
 * Stand-in for the Umeng share SDK (a sharing service, not served by the registry): a web page to
 * share: its address, title, description and thumbnail.
 */
package com.umeng.socialize.media;

public class UMWeb {

    private final String url;
    private final String title;
    private final String description;
    private final UMImage thumb;

    public UMWeb(String url, String title, String description, UMImage thumb) {
        this.url = url;
        this.title = title;
        this.description = description;
        this.thumb = thumb;
    }
}
