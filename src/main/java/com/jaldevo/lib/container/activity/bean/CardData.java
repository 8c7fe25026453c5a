/*
 * Six private string fields with no setters; toString serialises them with Gson using the field
 * names as keys, and Gson leaves null fields out.
 */
package com.jaldevo.lib.container.activity.bean;

import com.google.gson.Gson;

/**
 * Fields read from a business card. {@link #toString()} is the JSON the page receives as "info".
 */
public class CardData {

    private String name;
    private String cellphone;
    private String position;
    private String company;
    private String email;
    private String address;

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
