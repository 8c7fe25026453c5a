/*
 * Holds one province of the city filter data with its areas, both of which can only be read.
 */
package com.jaldevo.contact.company.cosquare.search.filter.data;

import java.util.List;

/**
 * One province of raw/city: {"name":"北京市","area":[CityData…]}. The first entry, "全国", has an
 * empty area list.
 */
public class ProvinceData {

    private String name;
    /**
     * May be empty, as in the first entry; getArea returns the list itself.
     */
    private List<CityData> area;

    public String getName() {
        return name;
    }

    public List<CityData> getArea() {
        return area;
    }
}
