/*
 * Lists insurance companies with a name, content and an optional discount label. Recycled rows are
 * reused, but their text views are looked up again on every bind.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.InsuranceCompany;

import java.util.ArrayList;

/**
 * 保险公司列表适配器
 */
public class InsuranceCompanyAdapter extends BaseAdapter {

    /**
     * Held by reference, and positions index straight into it.
     */
    private ArrayList<InsuranceCompany> list;
    private LayoutInflater inflater;

    public InsuranceCompanyAdapter(Context context, ArrayList<InsuranceCompany> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the row's layout params.
            convertView = inflater.inflate(R.layout.item_listview_insurance_company, parent, false);
        }
        InsuranceCompany company = list.get(position);
        ((TextView) convertView.findViewById(R.id.tvName)).setText(company.getName());
        ((TextView) convertView.findViewById(R.id.tvContent)).setText(company.getContent());
        TextView tvDiscount = (TextView) convertView.findViewById(R.id.tvDiscount);
        tvDiscount.setText(company.getDiscount());
        // Visibility is set both ways on every bind because a recycled row may still show an
        // earlier company's label. An empty or null discount hides the label.
        tvDiscount.setVisibility(TextUtils.isEmpty(company.getDiscount()) ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
