/*
 * Supplies the three dropdown panels of a company-search filter bar and turns a user's pick in
 * each panel into one onFilterDone callback, with the menu index as its first argument. Panel 0 is
 * a province/city double list whose data is parsed from a raw JSON resource by getCity. Panel 1 is
 * a fixed single list of industries. Panel 2 is a grid of four option groups handed to
 * MultiListView. The listener passed in at construction is shared by all three panels; each
 * callback checks it for null first.
 */
package com.jaldevo.contact.company.cosquare.search.filter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.company.cosquare.search.filter.data.IndustryData;
import com.jaldevo.contact.company.cosquare.search.filter.data.MultiData;
import com.jaldevo.contact.company.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.contact.company.cosquare.search.filter.view.MultiListView;
import com.jaldevo.lib.base.view.filter.adapter.MenuAdapter;
import com.jaldevo.lib.base.view.filter.adapter.SimpleTextAdapter;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterDoneListener;
import com.jaldevo.lib.base.view.filter.interfaces.OnFilterItemClickListener;
import com.jaldevo.lib.base.view.filter.typeview.DoubleListView;
import com.jaldevo.lib.base.view.filter.typeview.SingleListView;
import com.jaldevo.lib.base.view.filter.util.CommonUtil;
import com.jaldevo.lib.base.view.filter.util.UIUtil;
import com.jaldevo.lib.base.view.filter.view.FilterCheckedTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Bridges the filter menu framework to this screen: the framework asks for the count, titles,
 * margins and views by menu position, and every panel reports back through the one shared
 * listener.
 */
public class DropMenuAdapter implements MenuAdapter {
    private final Context mContext;
    /**
     * May be null; every callback checks it before firing, so a null listener only silences the
     * panels.
     */
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * Its length sets the menu count and its order the tab titles, so it should hold one entry for
     * each panel that getView builds.
     */
    private String[] titles = null;

    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Panel 2 fills its container down to the bottom edge. The other panels keep a gap of 84 +
        // 56 = 140 dp, converted to pixels for the device density.
        if (position == 2) {
            return 0;
        }
        return UIUtil.dp(mContext, 84 + 56);
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // This existing child is kept only for positions other than 0 to 2. Those three get a new
        // view on every call, and an index with no child yields null.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createDoubleListView();
                break;
            case 1:
                view = createIndustrySingleListView();
                break;

            case 2:
               view=createBetterDoubleGrid();
                break;
        }
        return view;
    }



    private View createDoubleListView() {
        // Left list shows provinces and right list shows the chosen province's areas. Both
        // adapters start with a null list, which is filled by setLeftList and setRightList below.
        DoubleListView<ProvinceData, CityData> doubleListView = new DoubleListView<ProvinceData, CityData>(mContext)
                .leftAdapter(new SimpleTextAdapter<ProvinceData>(null, mContext) {
                    @Override
                    public String provideText(ProvinceData provinceData) {
                        return provinceData.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Left cells get 44 dp of left padding and 15 dp top and bottom. The right
                        // cells use 30 dp and a white background, so they stand apart from the
                        // tinted left column.
                        checkedTextView.setPadding(UIUtil.dp(mContext, 44), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                    }
                })
                .rightAdapter(new SimpleTextAdapter<CityData>(null, mContext) {
                    @Override
                    public String provideText(CityData cityData) {
                        return cityData.getName();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        checkedTextView.setPadding(UIUtil.dp(mContext, 30), UIUtil.dp(mContext, 15), 0, UIUtil.dp(mContext, 15));
                        checkedTextView.setBackgroundResource(android.R.color.white);
                    }
                })
                .onLeftItemClickListener(new DoubleListView.OnLeftItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public List<CityData> provideRightList(ProvinceData item, int position) {
                        // A province with no areas ends the choice at once: it reports menu 0 with
                        // the province name and id "0", and the empty list leaves the right column
                        // blank.
                        List<CityData> cities = item.getArea();
                        if (CommonUtil.isEmpty(cities) && onFilterDoneListener != null) {
                            onFilterDoneListener.onFilterDone(0, item.getName(), "0", "", "", "", "", "");
                        }
                        return cities;
                    }
                })
                .onRightItemClickListener(new DoubleListView.OnRightItemClickListener<ProvinceData, CityData>() {
                    @Override
                    public void onRightItemClick(ProvinceData provinceData, CityData cityData) {
                        String id = cityData.getId();
                        String name = cityData.getName();
                        //选择“不限”时使用省名
                        if (cityData.getName().equals("不限")){
                            name = provinceData.getName();
                        }
                        if (onFilterDoneListener != null) {
                            onFilterDoneListener.onFilterDone(0, name, id, "", "", "", "", "");
                        }
                    }
                });
        List<ProvinceData> cities = new ArrayList<>();
        // Replaces the empty list just made. getCity returns null when the raw file cannot be
        // read.
        cities=getCity(mContext);
        // Preselects the province at index 1 and shows its areas with nothing checked (-1). So the
        // parsed data must hold at least two provinces, or get(1) throws.
        doubleListView.setLeftList(cities, 1);
        doubleListView.setRightList(cities.get(1).getArea(), -1);
        doubleListView.getLeftListView().setBackgroundColor(mContext.getResources().getColor(R.color.b_c_fafafa));
        return doubleListView;
    }


    private View createIndustrySingleListView() {
        SingleListView<IndustryData> singleListView = new SingleListView<IndustryData>(mContext)
                .adapter(new SimpleTextAdapter<IndustryData>(null, mContext) {
                    @Override
                    public String provideText(IndustryData industryData) {
                        return industryData.getName();
                    }
                })
                .onItemClick(new OnFilterItemClickListener<IndustryData>() {
                    @Override
                    public void onItemClick(IndustryData industryData) {
                        if (onFilterDoneListener != null){
                            // Menu 1 passes the industry code in the fourth slot, while the id
                            // slot is fixed at "0".
                            onFilterDoneListener.onFilterDone(1, industryData.getName(), "0",industryData.getCode(), "", "", "", "");
                        }
                    }
                });
        List<IndustryData> list = new ArrayList<IndustryData>();
        // The "不限" entry carries code "0". Every entry starts unchecked (false), and the codes run
        // "0" to "21" in list order.
        list.add(new IndustryData("不限","0",false));
        list.add(new IndustryData("农、林、牧、渔业","1",false));
        list.add(new IndustryData("采矿业","2",false));
        list.add(new IndustryData("制造业","3",false));
        list.add(new IndustryData("电力、热力、燃气及水生产和供应业","4",false));
        list.add(new IndustryData("建筑业","5",false));
        list.add(new IndustryData("批发和零售业","6",false));
        list.add(new IndustryData("交通运输、仓储和邮政业","7",false));
        list.add(new IndustryData("住宿和餐饮业","8",false));
        list.add(new IndustryData("信息传输、软件和信息技术服务业","9",false));
        list.add(new IndustryData("金融业","10",false));
        list.add(new IndustryData("房地产业","11",false));
        list.add(new IndustryData("租赁和商务服务业","12",false));
        list.add(new IndustryData("科学研究和技术服务业","13",false));
        list.add(new IndustryData("水利、环境和公共设施管理业","14",false));
        list.add(new IndustryData("居民服务、修理和其他服务业","15",false));
        list.add(new IndustryData("教育","16",false));
        list.add(new IndustryData("卫生和社会工作","17",false));
        list.add(new IndustryData("文化、体育和娱乐业","18",false));
        list.add(new IndustryData("公共管理、社会保障和社会组织","19",false));
        list.add(new IndustryData("国际组织","20",false));
        list.add(new IndustryData("其他","21",false));
        // -1 leaves no item checked when the panel first opens.
        singleListView.setList(list,-1);
        return singleListView;
    }


    private View createBetterDoubleGrid(){

        List<MultiData> newMultiDatas = new ArrayList<>();

        // Array position becomes each option's id below. So the first entry of every group, "不限"
        // or "默认排序", always gets id "0", and reordering an array changes the ids sent to the
        // listener.
        String[] array_enterpriseStatus={"不限","在业","开业经营异常","吊销","注销","清算中","迁入","撤销","停业","筹建","经营期限届满","拟注销","其他"};
        String[] array_rCapital={"不限","0万-100万","100万-200万","200万-500万","500万-1000万","1000万以上"};
        String[] array_foundDate={"不限","成立1年内","成立1-5年","成立5-10年","成立10-15年","成立15年以上"};
        String[] array_sort={"默认排序","最大注册资本","最小注册资本","最早成立企业","最新成立企业"};
        //数据构造

        MultiData enterpriseStatusData = new MultiData();
        enterpriseStatusData.setTypeName("企业状态");
        List<MultiData.Children> enterpriseStatusDatas = new ArrayList<>();
        for (int i=0;i<array_enterpriseStatus.length;i++){
            MultiData.Children enterpriseStatusDataChild = new MultiData.Children();
            enterpriseStatusDataChild.setValue(array_enterpriseStatus[i]);
            // Id is the string form of the array index. For example, "吊销" at index 3 gets id "3".
            enterpriseStatusDataChild.setId(String.valueOf(i));
            enterpriseStatusDatas.add(enterpriseStatusDataChild);
        }
        enterpriseStatusData.setChildren(enterpriseStatusDatas);

        MultiData rCapitalData = new MultiData();
        rCapitalData.setTypeName("注册资本");
        List<MultiData.Children> rCapitalDatas = new ArrayList<>();
        for (int i=0;i<array_rCapital.length;i++){
            MultiData.Children rCapitalDataChild = new MultiData.Children();
            rCapitalDataChild.setValue(array_rCapital[i]);
            rCapitalDataChild.setId(String.valueOf(i));
            rCapitalDatas.add(rCapitalDataChild);
        }
        rCapitalData.setChildren(rCapitalDatas);

        MultiData foundDateData = new MultiData();
        foundDateData.setTypeName("成立日期");
        List<MultiData.Children> foundDateDatas = new ArrayList<>();
        for (int i=0;i<array_foundDate.length;i++){
            MultiData.Children foundDateDataChild = new MultiData.Children();
            foundDateDataChild.setValue(array_foundDate[i]);
            foundDateDataChild.setId(String.valueOf(i));
            foundDateDatas.add(foundDateDataChild);
        }
        foundDateData.setChildren(foundDateDatas);

        MultiData sortData = new MultiData();
        sortData.setTypeName("排序");
        List<MultiData.Children> sortDatas = new ArrayList<>();
        for (int i=0;i<array_sort.length;i++){
            MultiData.Children sortDataChild = new MultiData.Children();
            sortDataChild.setValue(array_sort[i]);
            sortDataChild.setId(String.valueOf(i));
            sortDatas.add(sortDataChild);
        }
        sortData.setChildren(sortDatas);
        // The order of these adds sets the order of the groups in the grid: status, capital,
        // founding date, then sort.
        newMultiDatas.add(enterpriseStatusData);
        newMultiDatas.add(rCapitalData);
        newMultiDatas.add(foundDateData);
        newMultiDatas.add(sortData);

        // MultiListView receives the same shared listener, so picks in this panel are reported
        // directly by that view rather than by a callback here.
        MultiListView onePageMultilUpListView = new MultiListView(mContext)
                .setmTopGridData(newMultiDatas)
                .setOnFilterDoneListener(onFilterDoneListener);
        return onePageMultilUpListView.build();
    }

    /**
     * Returns the whole raw resource as one string, or null when context is null, resId is
     * negative, or any exception is thrown while opening or reading it.
     */
    public static String readFileFromRaw(Context context, int resId) {
        if (context == null || resId < 0) {
            return null;
        }
        try {
            InputStream is = context.getResources().openRawResource(resId);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int len;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, so files of any
            // size are read whole.
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
            os.close();
            is.close();
            // ByteArrayOutputStream.toString() decodes the bytes with the platform default
            // charset, so the raw file's encoding has to match it for the Chinese names to read
            // correctly.
            return os.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取城市列表
     */
    public static List<ProvinceData> getCity(Context context) {
        // Reads R.raw.city, which must hold a JSON array of province objects matching
        // ProvinceData, each with its area list.
        String result = readFileFromRaw(context, R.raw.city);
        if (result != null) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<ProvinceData>, so Gson
            // builds ProvinceData objects instead of generic maps.
            List<ProvinceData> cities = gson.fromJson(result, new TypeToken<List<ProvinceData>>() {
            }.getType());
            return cities;
        }
        // Reached only when the raw file could not be read. createDoubleListView uses the result
        // without a null check, so a missing file would fail there.
        return null;
    }


}
