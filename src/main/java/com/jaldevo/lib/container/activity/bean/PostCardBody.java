/*
 * One image string, set through setImage; the class holds nothing else.
 */
package com.jaldevo.lib.container.activity.bean;

/**
 * Body of the business-card recognition request: {"image": "<base64 JPEG>"}.
 */
public class PostCardBody {

    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
