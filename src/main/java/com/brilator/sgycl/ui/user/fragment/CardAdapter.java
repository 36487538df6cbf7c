/*
 * Binds each CardInfo to one row of a RecyclerView through BaseQuickAdapter's convert callback.
 * For each row it picks which views to show and what text they carry, based on the card's type,
 * status and shenhe strings. The from string given at construction picks the branch: the exact
 * value "NotActiveFragment" selects the not-yet-activated logic, and any other value selects the
 * logic keyed on type. Timestamps arrive as decimal strings of seconds and are shown as yyyy-MM-dd
 * dates. Every row then gets its card number and a click listener on item_card_ll, which the
 * owning screen handles as a child click.
 */
package com.brilator.sgycl.ui.user.fragment;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brilator.sgycl.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CardAdapter extends BaseQuickAdapter<CardInfo,BaseViewHolder> {

    /**
     * Compared with equals at the top of convert, so it must not be null.
     */
    private String from;

    public CardAdapter(int layoutResId, @Nullable List<CardInfo> data, String from) {
        super(layoutResId, data);
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder holder, CardInfo item) {
        // Uses the device's default time zone, so the same stored second count can print as
        // different days on different devices.
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        if (from.equals("NotActiveFragment")){
            // In this branch only status "0" rows are styled; rows with any other status get only
            // the card number and listener set at the end.
            if (item.status.equals("0")){
                if (item.shenhe.equals("1")){
                    //审核中
                    holder.setGone(R.id.item_card_tv_not_car,true);
                    holder.setText(R.id.item_card_tv_not_car,"审核中");
                    holder.setText(R.id.item_card_tv_type,"审核中");
                    // addtime holds seconds, and multiplying by 1000L gives the milliseconds that
                    // format expects, e.g. "1500" becomes 1500000. A null or non-numeric value
                    // makes Long.valueOf throw NumberFormatException during binding.
                    holder.setText(R.id.item_card_tv_time,"提交时间:"+format.format(Long.valueOf(item.addtime) * 1000L).toString());
                    holder.setGone(R.id.item_card_tv_rescue,false);
                    holder.setGone(R.id.item_card_tv_plate,false);
                    holder.setGone(R.id.item_card_ll_num,false);
                    holder.setGone(R.id.item_card_ll_term,true);
                    holder.setGone(R.id.item_card_ll_activation,false);
                }else if (item.shenhe.equals("3")){
                    //未通过
                    holder.setGone(R.id.item_card_tv_not_car,true);
                    holder.setText(R.id.item_card_tv_not_car,"资料有误，请重新提交审核");
                    holder.setText(R.id.item_card_tv_time,"提交时间:"+format.format(Long.valueOf(item.addtime) * 1000L).toString());
                    holder.setText( R.id.item_card_tv_type, "审核未通过");
                    holder.setGone(R.id.item_card_tv_rescue,false);
                    holder.setGone(R.id.item_card_tv_plate,false);
                    holder.setGone(R.id.item_card_ll_term,true);
                    holder.setGone(R.id.item_card_ll_num,false);
                    holder.setGone(R.id.item_card_ll_activation,false);
                }else {
                    //可以点击激活，显示点击激活
                    holder.setVisible(R.id.item_card_ll_activation,true);
                    holder.setGone(R.id.item_card_ll_num,false);
                    holder.setGone(R.id.item_card_ll_term,false);
                    holder.setGone(R.id.item_card_tv_rescue,false);
                    holder.setGone(R.id.item_card_tv_plate,false);
                    holder.setGone(R.id.item_card_tv_not_car,true);
                    holder.setText(R.id.item_card_tv_not_car,"点击激活救援卡");
                    holder.setText(R.id.item_card_tv_type,"未激活");
                }
            }
        }else {
            // Type "1" rows branch on shenhe and type "2" rows get a fixed layout; any other type
            // only receives the card number below.
            if (item.type.equals("1")){
                // Only shenhe "2" shows the counters, amount and plate. The values are inserted as
                // raw text, so accident "3" renders as 车辆拖运:剩余3次.
                if (item.shenhe.equals("2")){
                    //审核通过
                    holder.setGone(R.id.item_card_ll_activation,false);
                    holder.setGone(R.id.item_card_ll_num,true);
                    holder.setGone(R.id.item_card_ll_term,true);
                    holder.setGone(R.id.item_card_tv_not_car,false);
                    holder.setVisible(R.id.item_card_tv_time,true);
                    holder.setText(R.id.item_card_tv_support, "车辆拖运:剩余"+item.accident+"次");
                    holder.setText(R.id.item_card_tv_wash, "无水洗车:剩余"+item.md+"次");
                    holder.setText(R.id.item_card_tv_give, "现场快修，电瓶搭电，更换轮胎，紧急送水：剩余:"+item.accident_no+"次");
                    holder.setText(R.id.item_card_tv_rescue,"可享受救助资金"+item.cost+"元");
                    holder.setText(R.id.item_card_tv_plate,item.carnum);
                    holder.setText(R.id.item_card_tv_time,format.format(Long.valueOf(item.activatetime) * 1000L).toString()+
                            "~"+format.format(Long.valueOf(item.endtime) * 1000L).toString());
                    holder.setText( R.id.item_card_tv_type, item.status.equals("1")?"已激活":"未激活");
                }else if (item.shenhe.equals("1")){
                    //审核中
                    holder.setGone(R.id.item_card_ll_activation,false);
                    holder.setGone(R.id.item_card_tv_not_car,true);
                    holder.setText(R.id.item_card_tv_not_car,"审核中");
                    holder.setGone(R.id.item_card_ll_num,false);
                    holder.setGone(R.id.item_card_ll_term,true);
                    // INVISIBLE keeps the row height, and the range text set a few lines down is
                    // stored but not shown.
                    holder.setVisible(R.id.item_card_tv_time,false);
                    holder.setText(R.id.item_card_tv_rescue,"绑定车辆审核中");
                    holder.setGone(R.id.item_card_tv_plate,false);
                    holder.setText(R.id.item_card_tv_time,format.format(Long.valueOf(item.activatetime) * 1000L).toString()+
                            "~"+format.format(Long.valueOf(item.endtime) * 1000L).toString());
                    holder.setText( R.id.item_card_tv_type,  item.status.equals("1")?"已激活":"未激活");
                }else if (item.shenhe.equals("3")){
                    //未通过
                    holder.setGone(R.id.item_card_ll_activation,false);
                    holder.setGone(R.id.item_card_tv_not_car,true);
                    holder.setGone(R.id.item_card_ll_num,false);
                    holder.setGone(R.id.item_card_ll_term,true);
                    holder.setText(R.id.item_card_tv_not_car,"资料有误，请重新提交审核");
                    holder.setVisible(R.id.item_card_tv_time,false);
                    holder.setText(R.id.item_card_tv_rescue,"绑定车辆审核未通过");
                    holder.setGone(R.id.item_card_tv_plate,false);
                    holder.setText(R.id.item_card_tv_time,format.format(Long.valueOf(item.activatetime) * 1000L).toString()+
                            "~"+format.format(Long.valueOf(item.endtime) * 1000L).toString());
                    holder.setText( R.id.item_card_tv_type, item.status.equals("1")?"已激活":"未激活");
                }
            }else if (item.type.equals("2")){
                // Type "2" ignores shenhe and always reports 未绑定车辆 with the plate hidden.
                holder.setGone(R.id.item_card_ll_activation,false);
                holder.setGone(R.id.item_card_tv_not_car,true);
                holder.setGone(R.id.item_card_ll_num,false);
                holder.setGone(R.id.item_card_ll_term,true);
                holder.setVisible(R.id.item_card_tv_time,false);
                holder.setText(R.id.item_card_tv_rescue,"未绑定车辆");
                holder.setGone(R.id.item_card_tv_plate,false);
                holder.setText(R.id.item_card_tv_time,format.format(Long.valueOf(item.activatetime) * 1000L)+
                        "~"+format.format(Long.valueOf(item.endtime) * 1000L));
                holder.setText( R.id.item_card_tv_type, item.status.equals("1")?"已激活":"未激活");
            }
        }
        // Runs after every branch, so every row shows its number.
        holder.setText( R.id.item_card_tv_no, "No:"+item.card_no);
        // Registers item_card_ll as a clickable child, so the adapter's OnItemChildClickListener
        // receives taps on it along with the row position.
        holder.addOnClickListener(R.id.item_card_ll);
    }
}
