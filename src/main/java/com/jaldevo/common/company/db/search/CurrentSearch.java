/*
 * Process-wide entry point for search history, created lazily on the first getSearch call with a
 * DefaultSearchRepository over the shared database. Each public method delegates to the repository
 * held by its Build. When no repository was set, the methods do nothing or return an empty list.
 */
package com.jaldevo.common.company.db.search;

import com.jaldevo.common.company.db.DBConstants;

import java.util.ArrayList;
import java.util.List;

public class CurrentSearch {
    private Build build;
    private static CurrentSearch currentSearch;

    /**
     * The instance made on the first call is reused by every later call.
     */
    public static CurrentSearch getSearch() {
        if (currentSearch == null)
            currentSearch = new CurrentSearch.Build()
                    .contactRepository(new DefaultSearchRepository(DBConstants.getBriteDatabase()))
                    .build();
        return currentSearch;
    }

    /**
     * An empty list comes back only when no repository is set; otherwise the repository's result,
     * which can be null, is returned as is.
     */
    public List<String> getHisSearch(String type) {
        if (build.searchRepository != null)
            return build.searchRepository.getHisSearch(type);
        return new ArrayList<>();
    }

    public void removeSearch(String type) {
        if (build.searchRepository != null)
            build.searchRepository.deleteAll(type);
    }

    public void saveKeyToDB(String type, String searchContent) {
        if (build.searchRepository != null)
            build.searchRepository.insertHisIntoDB(type, searchContent);
    }

    private CurrentSearch(Build build) {
        this.build = build;
    }

    /**
     * Builder whose contactRepository method stores the search repository; build hands the builder
     * itself to the private constructor, which keeps it for later lookups.
     */
    public static class Build {
        private SearchRepository searchRepository;

        public CurrentSearch build() {
            return new CurrentSearch(this);
        }

        public Build contactRepository(SearchRepository searchRepository) {
            this.searchRepository = searchRepository;
            return this;
        }
    }
}
