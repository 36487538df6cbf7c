/*
 * Binds consignee addresses to RecyclerView rows, showing the phone, the name, the address joined
 * with the detail, and a default checkbox. When an ItemClickListener is set, the edit, delete,
 * checkbox and card clicks each pass that row's ConsigneeInfo and position to the matching
 * callback. setData swaps the backing list and redraws every row. The listener is read at bind
 * time, so setting it affects rows bound afterwards.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.holder.AddressViewHoler;
import com.brilator.sgycl.entity.ConsigneeInfo;

import java.util.List;

public class AddressRecyclerAdapter extends RecyclerView.Adapter<AddressViewHoler> {
    private Context mContext;
    private List<ConsigneeInfo> mData;

    /**
     * The raw list is stored as given, without copying or checking it. getItemCount reads its
     * size, so it must be non-null before the first layout.
     */
    public AddressRecyclerAdapter(Context context, List data) {
        this.mContext=context;
        this.mData = data;
    }
    @Override
    public AddressViewHoler onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(mContext, R.layout.item_user_address_view, null);
        return new AddressViewHoler(view);
    }

    public void setData(List<ConsigneeInfo> data){

        this.mData = data;
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(AddressViewHoler holer, int position) {
         // Delete and edit first get empty handlers, so a recycled holder does not keep callbacks
         // from an earlier row when no listener is set.
         holer.mTvDel.setOnClickListener(view->{
         });
         holer.mTvEdit.setOnClickListener(view->{

         });
         //name,mobile,address,detail
         holer.mTvConsigneePhone.setText(mData.get(position).mobile);
         holer.mTvConsigneeName.setText(mData.get(position).name);
         holer.mTvConsigneeAddress.setText(mData.get(position).address + mData.get(position).detail);
         // The checkbox is checked only when istop equals "1"; any other value leaves it
         // unchecked.
         holer.mCbIsDefault.setChecked(mData.get(position).istop.equals("1"));

        if (mItemClickListner != null){
            // The lambdas capture the position passed to this bind. They stay correct only while
            // the data is refreshed through setData, which rebinds every row.
            holer.mTvEdit.setOnClickListener(view->{
                mItemClickListner.editConsigneeInfo(mData.get(position),position);
            });

            holer.mTvDel.setOnClickListener(view->{
                mItemClickListner.deleteConsigneeInfo(mData.get(position),position);
            });

            holer.mCbIsDefault.setOnClickListener(view->{

                mItemClickListner.UpdateDefault(mData.get(position),position);
            });

            holer.mCv.setOnClickListener(view->{

                mItemClickListner.resultData(mData.get(position),position);
            });
        }
    }
    private ItemClickListener mItemClickListner;
    public interface ItemClickListener{
        void editConsigneeInfo(ConsigneeInfo info,int position);
        void deleteConsigneeInfo(ConsigneeInfo info,int position);
        void UpdateDefault(ConsigneeInfo info,int position);
        void resultData(ConsigneeInfo info,int position);
    }
    public void setItemClickListener(ItemClickListener itemClickListner){
        mItemClickListner = itemClickListner;
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

}
