/*
 * Write-only body with one setter: the caller encodes the photo and passes the Base64 text to
 * setImage.
 */
package com.jaldevo.contact.company.outercontact.data;

import com.jaldevo.lib.base.BaseBean;

/**
 * Request body for reading a business card photo: the image as Base64 JPEG.
 */
public class PostCardBody extends BaseBean {

    private String image;

    public void setImage(String image) {
        this.image = image;
    }
}
