/*
 * Service-center app group whose natural order follows the numeric orders value, so a plain sort
 * of a group list puts it in display order.
 */
package com.jaldevo.zqtcompany.ui.app.data;

import androidx.annotation.NonNull;

import com.jaldevo.lib.base.BaseBean;

import java.util.List;

/**
 * 服务中心里的一组应用（allAppList 的元素）：分组 id、所属类型、名称、排序号和组内应用。
 * 按 orders 的数值升序排列，orders 为空或不是整数的组排在最后。
 */
public class AppGroupData extends BaseBean implements Comparable<AppGroupData> {

    private String id;
    private String category;
    private String name;
    private String orders;
    private List<AppData> apps;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrders() {
        return orders;
    }

    public void setOrders(String orders) {
        this.orders = orders;
    }

    public List<AppData> getApps() {
        return apps;
    }

    public void setApps(List<AppData> apps) {
        this.apps = apps;
    }

    @Override
    public int compareTo(@NonNull AppGroupData o) {
        // Integer.compare avoids the overflow that subtraction would hit when MAX_VALUE meets a
        // negative order.
        return Integer.compare(orderValue(orders), orderValue(o.getOrders()));
    }

    /**
     * 排序号转成整数，空值或非整数按最大值处理。
     */
    private static int orderValue(String orders) {
        if (orders == null) {
            return Integer.MAX_VALUE;
        }
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3. "3a", or a number beyond int
            // range, fails parsing and falls to MAX_VALUE. Example: orders "2", null and "1" sort
            // as "1", "2", null.
            return Integer.parseInt(orders.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
