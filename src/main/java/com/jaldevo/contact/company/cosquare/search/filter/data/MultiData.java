/*
 * Models the "more" filter as groups of choices. Each MultiData names a group and owns its list of
 * Children, and each Children carries a label, a search id and a ticked flag that callers change
 * with setSelected.
 */
package com.jaldevo.contact.company.cosquare.search.filter.data;

import java.util.List;

/**
 * One group of the "more" filter (e.g. 企业状态) with its choices.
 */
public class MultiData {

    private String typeName;
    /**
     * Null until setChildren is called; getChildren returns the list itself, so changes made
     * through it affect this group.
     */
    private List<Children> children;

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<Children> getChildren() {
        return children;
    }

    public void setChildren(List<Children> children) {
        this.children = children;
    }

    /**
     * One choice of a group: its label, the id sent to the search, and whether it is ticked.
     */
    public static class Children {

        private String value;
        private String id;
        /**
         * Starts false until setSelected(true); nothing in this class unticks the other choices,
         * so one group can hold several ticked ones.
         */
        private boolean selected;

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
