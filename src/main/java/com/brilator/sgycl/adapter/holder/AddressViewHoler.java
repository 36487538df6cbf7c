/*
 * Holds the views of one address row, looked up once when the holder is created. Binding a row
 * then only sets values and listeners on these fields: name, phone, address, the default check
 * box, and the edit and delete buttons.
 */
package com.brilator.sgycl.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brilator.sgycl.R;

/**
 * One row of the address list: the consignee, the default box and the edit and delete buttons.
 */
public class AddressViewHoler extends RecyclerView.ViewHolder {
    /**
     * The row's outer view (item_address_cv), typed as a plain View.
     */
    public View mCv;
    public TextView mTvConsigneeName;
    public TextView mTvConsigneePhone;
    public TextView mTvConsigneeAddress;
    public CheckBox mCbIsDefault;
    public TextView mTvEdit;
    public TextView mTvDel;

    /**
     * A field stays null if its id is missing from the layout of the view passed in.
     */
    public AddressViewHoler(View itemView) {
        super(itemView);
        mCv = itemView.findViewById(R.id.item_address_cv);
        mTvConsigneeName = (TextView) itemView.findViewById(R.id.item_address_tv_name);
        mTvConsigneePhone = (TextView) itemView.findViewById(R.id.item_address_tv_phone);
        mTvConsigneeAddress = (TextView) itemView.findViewById(R.id.item_address_tv_address);
        mCbIsDefault = (CheckBox) itemView.findViewById(R.id.item_address_cb_default);
        mTvEdit = (TextView) itemView.findViewById(R.id.item_address_tv_edit);
        mTvDel = (TextView) itemView.findViewById(R.id.item_address_tv_del);
    }
}
