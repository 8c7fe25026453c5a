package com.jaldevo.common.company.db.search;

import java.util.List;

/**
 * Storage contract for per-type search history: read the list, record one term, clear a type.
 */
public interface SearchRepository {

    List<String> getHisSearch(String type);

    public void insertHisIntoDB(String type, String searchContent);

    public int deleteAll(String type);
}
