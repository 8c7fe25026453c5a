/*
 * Feeds company search results to a RecyclerView, binding five text fields of each CompanyData
 * into a SmartViewHolder. The list is kept by reference, so addData and clear change the caller's
 * own list. Only clear refreshes the view itself.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;
import com.jaldevo.contact.company.cosquare.data.CompanyData;

import java.util.List;

public class SearchRecyclerViewAdapter extends RecyclerView.Adapter<SmartViewHolder> {

    private List<CompanyData> companyDataList;

    public SearchRecyclerViewAdapter(List<CompanyData> companyDataList) {
        this.companyDataList = companyDataList;
    }

    /**
     * Appends in order to the shared list without notifying, so the caller must signal the
     * inserted range or call notifyDataSetChanged.
     */
    public void addData(List< CompanyData > list){
        for (CompanyData data : list
        ) {
            companyDataList.add(data);
        }
    }

    public void clear(){
        // clear and addData need a non-null list; only getItemCount treats null as empty.
        companyDataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if (companyDataList != null)
            return companyDataList.size();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull SmartViewHolder holder, int position) {
        // position indexes the list directly, so display order is list order.
        holder.fristLineCompanyName.setText(companyDataList.get(position).getCompany_name_s());
        holder.nameTv.setText(companyDataList.get(position).getLegal_person_s());
        holder.thirdLineCompanyAddress.setText(companyDataList.get(position).getCompany_adress_s());
        holder.buildYearTv.setText(companyDataList.get(position).getRegister_date_s());
        holder.typeTv.setText(companyDataList.get(position).getCompany_status_s());
    }

    @NonNull
    @Override
    public SmartViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //需要利用 parent对象 拿到 上下文
        //再通过上下文 拿到 LayoutInflater
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself.
        View v = inflater.inflate(R.layout.search_company_info_act,parent,false);
        return new SmartViewHolder(v);
    }
}
