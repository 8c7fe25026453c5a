/*
 * Builds a two-column province and city picker shown in a popup. The province list always comes
 * from a raw JSON resource parsed with Gson, not from the constructor argument. Each row view
 * holds a left ListView of provinces and a right ListView of one province's cities, with index as
 * the preselected name, matched first as a province name and else as a city name. Tapping a
 * province rebuilds both column adapters and records it in rightIndex. Tapping a city then reads
 * rightIndex to find the chosen name, writes it into tv and dismisses the popup.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.search.filter.data.CityData;
import com.jaldevo.contact.company.cosquare.search.filter.data.ProvinceData;
import com.jaldevo.lib.base.view.rightmenu.CustomPopWindow;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;

public class SearchAllAreaAdapter extends BaseAdapter {
    private Context context;
    private List<ProvinceData> list;
    private SearchLeftAreaAdapter searchLeftAreaAdapter;
    private SearchRightAreaAdapter searchRightAreaAdapter;
    /**
     * Preselected name, which may be a province or a city; left clicks keep passing it on so a
     * matching city stays marked.
     */
    private String index;
    CustomPopWindow mListPopWindow;
    TextView tv;
    /**
     * Position in list of the province whose cities the right column shows; written by getView and
     * left clicks, read by right clicks.
     */
    private int rightIndex;

    public SearchAllAreaAdapter(Context context, List<ProvinceData> list, String index, CustomPopWindow mListPopWindow, TextView tv) {
        this.context = context;
        // 列表始终从 raw 资源加载
        this.list = getCity(context);
        this.index = index;
        this.tv = tv;
        this.mListPopWindow = mListPopWindow;
    }

    /**
     * Returns null when the resource text is null; otherwise Gson builds the list, taking its
     * element type from the anonymous TypeToken subclass for List<ProvinceData>.
     */
    public static List<ProvinceData> getCity(Context context)
    {

        String readJson = readFileFromRaw(context,R.raw.city);
        //使用gson 解析
        if (readJson!=null){
            Gson gson=new Gson();
            List<ProvinceData> rsle=gson.fromJson(readJson,new TypeToken<List<ProvinceData>>(){}.getType());
            return rsle;
        }
        return null;
    }

    /**
     * Returns null for a null context, a negative id, or any exception while reading, since the
     * exception is only printed.
     */
    public static String readFileFromRaw(Context context, int rawFileId) {
        // 读入流
        InputStream inputStream = null;
        // 写入流
        ByteArrayOutputStream outputStream = null;
        // 放字符的容器
        String resultStr = null;
        // 检测
        if (context == null || rawFileId < 0) {
            return resultStr;
        }
        try {
            inputStream = context.getResources().openRawResource(rawFileId);
            outputStream = new ByteArrayOutputStream();
            byte[] bufData = new byte[1024];
            int len = 0;
            // read returns -1 at end of stream; each pass writes only the len bytes actually read,
            // so a short final chunk adds no stale bytes from the buffer.
            while ((len = inputStream.read(bufData)) != -1) {
                outputStream.write(bufData, 0, len);
            }
            outputStream.close();
            inputStream.close();
            // ByteArrayOutputStream.toString decodes the bytes with the platform default charset.
            resultStr = outputStream.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.new_search_all_area, parent, false);
        final ListView left = (ListView) convertView.findViewById(R.id.left_area);
        final ListView right = (ListView) convertView.findViewById(R.id.right_area);
        // Default state: the left column highlights index as a province name, and the right column
        // stays empty unless the loop below finds a match.
        searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, index);
        left.setAdapter(searchLeftAreaAdapter);
        // Provinces are scanned in order. If index is a province name, its cities fill the right
        // column with "不限" as the marked name and the loop stops. Otherwise that province's cities
        // are checked, and a matching city selects its province on the left and is marked on the
        // right.
        for (ProvinceData provinceData: list){
            if (!provinceData.getName().equals(index)){
                for(CityData cityData: provinceData.getArea()){
                    if (cityData.getName().equals(index)){
                        searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, provinceData.getName());
                        searchRightAreaAdapter = new SearchRightAreaAdapter(context, provinceData.getArea(), index);
                        left.setAdapter(searchLeftAreaAdapter);
                        right.setAdapter(searchRightAreaAdapter);
                        // The inner loop does not stop on a match, so if several provinces hold a
                        // city of that name, the last one wins.
                        rightIndex = list.indexOf(provinceData);
                    }
                }
            }else{
                searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list, index);
                searchRightAreaAdapter = new SearchRightAreaAdapter(context, provinceData.getArea(), "不限");
                rightIndex = list.indexOf(provinceData);

                left.setAdapter(searchLeftAreaAdapter);
                right.setAdapter(searchRightAreaAdapter);
                break;
            }
        }
        left.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The new left adapter highlights the tapped province by name, because its
                // leftIndex stays -1.
                searchLeftAreaAdapter = new SearchLeftAreaAdapter(context, list,list.get(position).getName());
                searchLeftAreaAdapter.notifyDataSetChanged();
                left.setAdapter(searchLeftAreaAdapter);
                rightIndex = position;
                // The right column gets the tapped province's cities and marks index only if that
                // province has a city of that name.
                searchRightAreaAdapter = new SearchRightAreaAdapter(context,list.get(position).getArea(), index);
                searchRightAreaAdapter.notifyDataSetChanged();
                right.setAdapter(searchRightAreaAdapter);
            }
        });

        right.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // rightIndex is the province whose cities the right column shows. The chosen
                // name goes into tv and the popup closes.
                tv.setText(list.get(rightIndex).getArea().get(position).getName());
                mListPopWindow.dissmiss();
            }
        });
        return convertView;
    }
}
