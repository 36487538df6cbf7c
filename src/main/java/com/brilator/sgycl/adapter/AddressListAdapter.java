/*
 * Shows a list of addresses where each row carries a selection icon, a default badge, and delete
 * and edit buttons. getView binds each Address and writes the row position into the tag of each of
 * the three clickable views. A shared click handler reads that tag and forwards the view and
 * position to the registered onItemViewClickListener. The listener is attached only to rows
 * inflated while it is set, so it must be registered before the list first draws. Any exception
 * during binding or clicking goes to ExceptionUtil.handleException and does not propagate.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.Address;
import com.brilator.sgycl.util.ExceptionUtil;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

    private Context context;

    private ArrayList<Address> list;

    /**
     * A null list is replaced by an empty one, and a given list is kept by reference.
     */
    public AddressListAdapter (Context context, ArrayList<Address> list){
        this.context = context;
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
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
        ViewHolder holder;
        try {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_address,  null);
                holder = new ViewHolder();
                holder.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
                holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
                holder.tvDefault = convertView.findViewById(R.id.tvDefault);
                holder.llDel = convertView.findViewById(R.id.llDel);
                holder.llEdit = convertView.findViewById(R.id.llEdit);
                holder.ivLineTop = convertView.findViewById(R.id.ivLineTop);
                holder.ivLineBottom = convertView.findViewById(R.id.ivLineBottom);
                // A new forwarding listener is built for each inflated row and stored in the
                // onClickListener field. Each one forwards to the same onItemViewClickListener.
                // Rows inflated before setOnItemViewClickListener is called never receive click
                // handlers.
                if (onItemViewClickListener != null) {
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The tag holds the position written during the latest bind, so a
                                // recycled row reports its current position rather than the one it
                                // was first created for.
                                onItemViewClickListener.onClick(v, (int)v.getTag());
                            } catch (Exception e) {
                                ExceptionUtil.handleException(e);
                            }
                        }
                    };
                    holder.ivSelect.setOnClickListener(onClickListener);
                    holder.llDel.setOnClickListener(onClickListener);
                    holder.llEdit.setOnClickListener(onClickListener);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A selected address shows the checked icon and the two divider lines. Otherwise the
            // lines are made INVISIBLE, so the row keeps its height.
            if (list.get(position).isSelect()) {
                holder.ivSelect.setImageResource(R.mipmap.icon_address_true);
                holder.ivLineTop.setVisibility(View.VISIBLE);
                holder.ivLineBottom.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelect.setImageResource(R.mipmap.icon_address);
                holder.ivLineTop.setVisibility(View.INVISIBLE);
                holder.ivLineBottom.setVisibility(View.INVISIBLE);
            }
            holder.tvName.setText(list.get(position).getName());
            holder.tvPhone.setText(list.get(position).getPhone());
            holder.tvAddress.setText(list.get(position).getAddress());
            // The default badge uses GONE rather than INVISIBLE, so it takes no space when hidden.
            if (list.get(position).isDefault()) {
                holder.tvDefault.setVisibility(View.VISIBLE);
            } else {
                holder.tvDefault.setVisibility(View.GONE);
            }
            // These tags are rewritten on every bind, not only at inflation, because recycled
            // views move to other positions.
            holder.ivSelect.setTag(position);
            holder.llDel.setTag(position);
            holder.llEdit.setTag(position);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView ivSelect;
        TextView tvName;
        TextView tvPhone;
        TextView tvAddress;
        View tvDefault;
        View llDel;
        View llEdit;
        View ivLineTop;
        View ivLineBottom;
    }

    /**
     * Receives clicks from the select, delete and edit views, along with the row position.
     */
    private onItemViewClickListener onItemViewClickListener;

    private View.OnClickListener onClickListener;

    public interface onItemViewClickListener{
        void onClick(View v, int position);
    }

    public void setOnItemViewClickListener(onItemViewClickListener onItemViewClickListener) {
        this.onItemViewClickListener = onItemViewClickListener;
    }
}
