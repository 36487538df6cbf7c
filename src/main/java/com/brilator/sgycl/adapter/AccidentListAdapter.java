/*
 * Shows a list of accident reports, one row per AccidentInfo, built from a reused layout through a
 * ViewHolder. getView fills in the report number, address and form. It renders the report time as
 * a short "today" clock time or as a calendar date. It turns the state code into a result message.
 * Rows are recycled by storing the holder in each inflated view's tag.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.AccidentInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AccidentListAdapter extends BaseAdapter {

    private ArrayList<AccidentInfo> list;
    private LayoutInflater inflater;
    /**
     * Two formatters are created once per adapter and reused on every bind. The date formatter
     * serves both for display and for the same-day test.
     */
    private SimpleDateFormat date;
    private SimpleDateFormat time;

    /**
     * A null list becomes an empty list, so getCount returns 0. A non-null list is kept by
     * reference, so changes the caller makes to it appear once the view refreshes.
     */
    public AccidentListAdapter(Context context, ArrayList<AccidentInfo> list) {
        if (list == null) {
            this.list = new ArrayList<>();
        } else {
            this.list = list;
        }
        inflater = LayoutInflater.from(context);
        date = new SimpleDateFormat("yyyy-MM-dd");
        // Only ASCII letters are pattern symbols, so the Chinese word for "today" is copied
        // literally before the hour and minute.
        time = new SimpleDateFormat("今天 HH:mm");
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
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once. Otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_accident_query, null);
            holder = new ViewHolder();
            holder.tvAccidentNum = (TextView) convertView.findViewById(R.id.tvAccidentNumber);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvFrom = (TextView) convertView.findViewById(R.id.tvFrom);
            holder.tvResult = (TextView) convertView.findViewById(R.id.tvResult);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvAccidentNum.setText("事故编号：" + list.get(position).getNum());
        try {
            // The time field holds epoch milliseconds as a string. Both that time and the current
            // time are formatted as yyyy-MM-dd and compared as strings. For example, a report from
            // 14:05 on the current day shows "今天 14:05", and one from an earlier day shows only
            // its date.
            if (date.format(new Date(Long.valueOf(list.get(position).getTime()))).equals(date.format(new Date()))) {
                holder.tvTime.setText("事故时间：" + time.format(new Date(Long.valueOf(list.get(position).getTime()))));
            } else {
                holder.tvTime.setText("事故时间：" + date.format(new Date(Long.valueOf(list.get(position).getTime()))));
            }
        } catch (Exception e) {
            holder.tvTime.setText("事故时间：未知");
        }
        holder.tvAddress.setText("事故地点：" + list.get(position).getAddress());
        holder.tvFrom.setText("事故形态：" + list.get(position).getForm());
        // State codes "-1" through "5" each select a fixed message, and states "1", "2" and "5"
        // also include the report number. Any other code leaves just the label prefix.
        String state = list.get(position).getState();
        if (state.equals("-1")) {
            holder.tvResult.setText("处理结果：事故状态目前为未提交状态，请点击报案号修改完善事故信息。");
        } else if (state.equals("0")) {
            holder.tvResult.setText("处理结果：事故状态目前为待审核状态，请耐心等待或致电0471-96999详询");
        } else if (state.equals("1")) {
            holder.tvResult.setText("处理结果：报案已经受理，报案号为" + list.get(position).getNum() + "。如果还未办理理赔，按“事故易处理”短信提示地点，请双方在24小时内同时到就近的交通事故快处快赔服务站办理后续事宜。");
        } else if (state.equals("2")) {
            holder.tvResult.setText("处理结果：您的报案" + list.get(position).getNum() + "未通过，请点击报案号重新上传未通过照片。");
        } else if (state.equals("3")) {
            holder.tvResult.setText("处理结果：等待定责");
        } else if (state.equals("4")) {
            holder.tvResult.setText("处理结果：以结案");
        } else if (state.equals("5")) {
            holder.tvResult.setText("处理结果：您的报案" + list.get(position).getNum() + "初审通过，但仍需要上传其余事故照片，请上传照片。");
        } else {
            holder.tvResult.setText("处理结果：");
        }
        return convertView;
    }

    class ViewHolder {
        TextView tvAccidentNum;
        TextView tvTime;
        TextView tvAddress;
        TextView tvFrom;
        TextView tvResult;
    }

}
