/*
 * Adapts one wire entry to the Node base: the getters hand id, parentId, label, tel and msg to
 * Node, and parent/child compare ids so that a flat list can be linked.
 */
package com.jaldevo.contact.company.government.data;

import android.text.TextUtils;

/**
 * One entry of the supervising organisations' contact tree, sent as a flat list and linked into a
 * tree by {@link NodeHelper#sortNodes}: {"id","parentId","label","tel","msg":LinkMan}. Roots have
 * no parentId. An entry with msg is a contact person, one without is an organisation or office.
 */
public class GovDeptTree extends Node<String> {

    private String id;
    private String parentId;
    private String label;
    private String tel;
    private LinkMan msg;

    @Override
    public String get_parentId() {
        return parentId;
    }

    @Override
    public String get_id() {
        return id;
    }

    @Override
    public String get_label() {
        return label;
    }

    @Override
    public LinkMan get_msg() {
        return msg;
    }

    /**
     * Whether this entry is the parent of node.
     */
    @Override
    public boolean parent(Node node) {
        // An empty id never matches, so such an entry never takes children. A node without
        // parentId also gives false, because equals(null) is false.
        return !TextUtils.isEmpty(id) && id.equals(node.get_parentId());
    }

    /**
     * Whether this entry is a child of node.
     */
    @Override
    public boolean child(Node node) {
        // A missing or empty parentId never matches any node, in line with roots having none.
        return !TextUtils.isEmpty(parentId) && parentId.equals(node.get_id());
    }

    @Override
    public String get_tel() {
        return tel;
    }
}
