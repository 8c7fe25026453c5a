/*
 * Looks up the five TextViews of a company result row once per view, so
 * SearchRecyclerViewAdapter.onBindViewHolder only sets their text. The fields are package-private
 * and read directly by that adapter in the same package.
 */
package com.jaldevo.contact.company.cosquare.search.newsearch;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldevo.contact.company.R;

public class SmartViewHolder extends RecyclerView.ViewHolder {
    TextView fristLineCompanyName;
    TextView nameTv;
    TextView thirdLineCompanyAddress;
    TextView buildYearTv;
    TextView typeTv;
    public SmartViewHolder(View view) {
        super(view);
        fristLineCompanyName = (TextView) view.findViewById(R.id.frist_line_company_name);
        typeTv = (TextView) view.findViewById(R.id.type_tv);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        thirdLineCompanyAddress = (TextView) view.findViewById(R.id.third_line_company_address);
        buildYearTv = (TextView) view.findViewById(R.id.build_year_tv);
    }
}
