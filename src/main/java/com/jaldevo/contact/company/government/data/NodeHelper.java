/*
 * Builds a forest from a flat node list: every pair is compared once to link parents and children,
 * then the nodes left without a parent are returned as roots, each node's arrow icon synced with
 * its expand flag.
 */
package com.jaldevo.contact.company.government.data;

import com.jaldevo.contact.company.R;

import java.util.ArrayList;
import java.util.List;

public class NodeHelper {

    public static List<Node> sortNodes(List<Node> nodes) {
        List<Node> nodesBeanList = new ArrayList<>();
        int size = nodes.size();
        for (int i = 0; i < size; i++) {//遍历全部数据，对应每个节点的父子情况
            Node node = nodes.get(i);
            // j starts after i, so each pair is tested once, with both directions checked.
            for (int j = i + 1; j < size; j++) {
                Node n = nodes.get(j);

                if (node.parent(n)) {//node为n的父节点
                    node.get_childrenList().add(n);//n为node的子节点，存储n
                    n.set_parent(node);//n的父节点为node

                } else if (node.child(n)) {//node为n的子节点
                    n.get_childrenList().add(node);
                    node.set_parent(n);
                }

            }
        }

        for (int j = 0; j < size; j++) {//添加顶层节点
            Node n = nodes.get(j);
            if (n.isRoot()) {//如果为顶层节点即没有父对象，添加进数据集
                nodesBeanList.add(n);
            }
            //设置图标
            setNodeIcon(n);
        }
        // Empties the caller's list; afterward the nodes are held by the returned roots and their
        // children lists.
        nodes.clear();
        return nodesBeanList;
    }

    /**
     * 设置节点图标
     */
    private static void setNodeIcon(Node n) {
        if (n.isExpand()) {
            n.set_icon(R.mipmap.ic_arrow_down);
        } else {
            n.set_icon(R.mipmap.ic_arrow_right);
        }
    }


}
