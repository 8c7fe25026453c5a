/*
 * Holds one area entry of the city filter data, with a name and code that can only be read.
 */
package com.jaldevo.contact.company.cosquare.search.filter.data;

/**
 * One area of a province in raw/city: {"name":"东城区","id":"110101"}. A province's first area is
 * its "不限" entry, whose id is the province's own area code.
 */
public class CityData {

    private String name;
    /**
     * Administrative area code.
     */
    private String id;

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
