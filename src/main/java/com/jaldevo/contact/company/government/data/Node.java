/*
 * Base for tree nodes: subclasses supply the ids, label, contact data and the parent/child tests,
 * while this class holds the links NodeHelper sets (parent, children list), the expand flag with
 * its arrow icon, and a depth computed on demand.
 */
package com.jaldevo.contact.company.government.data;

import com.jaldevo.contact.company.R;
import com.jaldevo.lib.base.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树型节点信息---抽象类
 */
public abstract class Node<T> extends BaseBean {

    private Node _parent;

    private int _icon;

    /**
     * -1 means the depth has not been computed yet; get_level fills it on the first call.
     */
    private int _level = -1;

    private List<Node> _childrenList = new ArrayList();

    private boolean isExpand = false;

    public abstract String get_parentId();

    public abstract String get_id();

    public abstract String get_label();

    public abstract LinkMan get_msg();

    public abstract boolean parent(Node node);

    public abstract boolean child(Node node);

    public abstract String get_tel();

    public List<Node> get_childrenList() {
        return _childrenList;
    }

    public int get_icon() {
        return _icon;
    }

    /**
     * Depth is 1 at a root and one more per ancestor, e.g. a root's grandchild gets 3; the value
     * is cached, so it reflects the parent chain at the first call unless set_level resets it.
     */
    public int get_level() {
        if (_level == -1) {
            _level = _parent == null ? 1 : _parent.get_level() + 1;
        }
        return _level;
    }

    public Node get_parent() {
        return _parent;
    }

    //是否展开
    public boolean isExpand() {
        return isExpand;
    }

    //是否为叶子节点
    public boolean isLeaf() {
        return _childrenList.size() <= 0; //如果集合中数量等于0，即没有子节点
    }

    //是否最顶层
    public boolean isRoot() {
        return _parent == null;
    }

    /**
     * Keeps the icon in step with the flag: down arrow when expanded, right arrow when collapsed.
     */
    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (isExpand) {
            this._icon = R.mipmap.ic_arrow_down;
        } else {
            this._icon = R.mipmap.ic_arrow_right;
        }
    }

    public void set_childrenList(List<Node> _childrenList) {
        this._childrenList = _childrenList;
    }

    public void set_icon(int _icon) {
        this._icon = _icon;
    }

    public void set_level(int _level) {
        this._level = _level;
    }

    public void set_parent(Node _parent) {
        this._parent = _parent;
    }
}
