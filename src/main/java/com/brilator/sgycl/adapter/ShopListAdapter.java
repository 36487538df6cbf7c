/*
 * Feeds a RecyclerView of goods, with each holder caching the image, name and price views of the
 * shop-list row. Binding treats an item as a placeholder or a real goods entry depending on
 * whether its id is null. Clicks on any row go to the listener set through setItemClickListener,
 * which receives that row's Goods.
 */
package com.brilator.sgycl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.entity.Goods;

import java.util.List;

/**
 * The shop's goods grid. The placeholder item at the end of the list (no id, img_url holding a
 * drawable id) shows only that drawable.
 */
public class ShopListAdapter extends RecyclerView.Adapter<ShopListAdapter.GoodsHolder> {

    private Context mContext;
    private List<Goods> mDatas;
    /**
     * May stay null, and clicks are then ignored.
     */
    private ItemClickListener mItemClickListener;

    public ShopListAdapter(Context context, List<Goods> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public GoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_list, parent, false);
        return new GoodsHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GoodsHolder holder, int position) {
        Goods goods = mDatas.get(position);
        // A null id marks the placeholder. Its img_url must hold a decimal drawable resource id,
        // or Integer.valueOf throws NumberFormatException. Name and price are blanked so a
        // recycled row shows no text from an earlier item.
        if (goods.id == null) {
            holder.mIvImg.setImageResource(Integer.valueOf(goods.img_url));
            holder.mTvName.setText("");
            holder.mTvPrice.setText("");
        } else {
            // Real items load img_url through Glide and show the price after ￥.
            Glide.with(mContext).load(goods.img_url).into(holder.mIvImg);
            holder.mTvName.setText(goods.name);
            holder.mTvPrice.setText("￥" + goods.price);
        }
        // A new listener is set on every bind, capturing this position's goods. The field is read
        // at click time, so a listener set after binding still receives clicks.
        holder.itemView.setOnClickListener(view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(goods);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(Goods goods);
    }

    /**
     * Looks up the three views once per holder, in the constructor.
     */
    static class GoodsHolder extends RecyclerView.ViewHolder {
        ImageView mIvImg;
        TextView mTvName;
        TextView mTvPrice;

        GoodsHolder(View itemView) {
            super(itemView);
            mIvImg = (ImageView) itemView.findViewById(R.id.iv_goods_img);
            mTvName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            mTvPrice = (TextView) itemView.findViewById(R.id.tv_goods_price);
        }
    }
}
