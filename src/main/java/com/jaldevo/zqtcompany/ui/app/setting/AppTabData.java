/*
 * App type ordered by its numeric orders value under the same rule as AppGroupData, so sorting a
 * type list puts it in display order.
 */
package com.jaldevo.zqtcompany.ui.app.setting;

import androidx.annotation.NonNull;

import com.jaldevo.lib.base.BaseBean;

/**
 * 服务中心的应用类型（getAppTab 的元素）：id 用作 allAppList 的 category，name 是显示名。
 * 按 orders 的数值升序排列，orders 为空或不是整数的类型排在最后。
 */
public class AppTabData extends BaseBean implements Comparable<AppTabData> {

    private String id;
    private String name;
    private String orders;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int compareTo(@NonNull AppTabData o) {
        // Reads o.orders directly, which is allowed inside the same class; Integer.compare avoids
        // the overflow that subtraction would hit with MAX_VALUE.
        return Integer.compare(orderValue(orders), orderValue(o.orders));
    }

    /**
     * 排序号转成整数，空值或非整数按最大值处理。
     */
    private static int orderValue(String orders) {
        if (orders == null) {
            return Integer.MAX_VALUE;
        }
        try {
            // Example: "10" gives 10 and sorts after "9", which a string comparison would not do;
            // "" fails parsing and goes last.
            return Integer.parseInt(orders.trim());
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }
}
