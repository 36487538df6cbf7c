/*
 * Binds a list of Message entries to ListView rows, each showing an icon picked by message type, a
 * title, a state text, a time stamp and an unread marker. getView reuses inflated rows through a
 * ViewHolder kept in the view's tag, then sets every field on each call so a reused row shows only
 * the current message. The constructor keeps the caller's list itself, so later changes to it
 * appear once the adapter is notified.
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
import com.brilator.sgycl.entity.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

    private ArrayList<Message> list;
    private LayoutInflater inflater;
    private SimpleDateFormat date;
    private SimpleDateFormat time;

    public MessageAdapter(Context context, ArrayList<Message> list) {
        // A null list is replaced by an empty one, so getCount and getItem never work on a null
        // reference.
        if (list == null)
            this.list = new ArrayList<>();
        else
            this.list = list;
        inflater = LayoutInflater.from(context);
        // Month-day only, e.g. 03-15; it also serves to test whether a message time falls on the
        // current day.
        date = new SimpleDateFormat("MM-dd");
        // The characters before HH are not pattern letters, so they are printed as written in
        // front of the hour and minute.
        time = new SimpleDateFormat("今天 HH:mm");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are looked up only when a row is first inflated; recycled rows bring their
        // holder back through the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listview_message, null);
            holder = new ViewHolder();
            holder.ivIcon = convertView.findViewById(R.id.ivIcon);
            holder.tvTitle = convertView.findViewById(R.id.tvTitle);
            holder.tvTime = convertView.findViewById(R.id.tvTime);
            holder.tvState = convertView.findViewById(R.id.tvState);
            holder.vIsRead = convertView.findViewById(R.id.vIsRead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Types 2, 1 and 3 each map to their own icon; any other value falls back to the app icon.
        if (list.get(position).getType() == 2) {
            holder.ivIcon.setImageResource(R.mipmap.icon_car);
        } else if (list.get(position).getType() == 1) {
            holder.ivIcon.setImageResource(R.mipmap.icon_rescue);
        } else if (list.get(position).getType() == 3) {
            holder.ivIcon.setImageResource(R.mipmap.icon_rescue_survey);
        } else {
            holder.ivIcon.setImageResource(R.mipmap.app_icon);
        }
        try {
            // The time is parsed as epoch milliseconds; if its month-day equals today's, the
            // prefixed hour:minute form is shown, otherwise just month-day.
            if (date.format(new Date(Long.valueOf(list.get(position).getTime())))
                    .equals(date.format(new Date()))) {
                holder.tvTime.setText("" + time.format(new Date(Long.valueOf(list.get(position).getTime()))));
            } else {
                holder.tvTime.setText("" + date.format(new Date(Long.valueOf(list.get(position).getTime()))));
            }
        } catch (Exception e) {
            // Any exception while parsing or formatting the time leaves the time text empty
            // instead of breaking the row.
            holder.tvTime.setText("");
        }
        // Both branches set visibility, so a recycled row that showed an unread dot is reset for a
        // read message.
        if (list.get(position).isRead()) {
            holder.vIsRead.setVisibility(View.GONE);
        } else {
            holder.vIsRead.setVisibility(View.VISIBLE);
        }
        holder.tvTitle.setText(list.get(position).getTitle());
        holder.tvState.setText(list.get(position).getState());
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView tvTitle;   // 消息标题
        TextView tvTime;    // 消息时间
        TextView tvState;   // 消息通知
        ImageView ivIcon;   // 消息图标
        View vIsRead;       // 未读消息
    }
}
