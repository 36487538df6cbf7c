/*
 * Abstract base for order-list screens built on BaseFragment. It supplies the fragment_order
 * layout, sets up an XRecyclerView with an OrderListAdapter, and opens OrderDetailActivity for a
 * tapped order. Subclasses call findView before pushing data through refreshAdapter.
 */
package com.brilator.sgycl.ui.goods.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.OrderListAdapter;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.entity.OrderBean;
import com.brilator.sgycl.ui.goods.OrderDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单Fragment
 *
 */

public abstract class OrderBaseFragment extends BaseFragment {

    protected XRecyclerView mRlvOrder;
    protected List<OrderBean> mDatas;
    protected OrderListAdapter mAdapter;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_order;
    }

    /**
     * Reads mRootView, so it must run after BaseFragment has inflated the layout. The adapter
     * starts on an empty list.
     */
    public void findView() {
        mDatas = new ArrayList<>();
        mAdapter = new OrderListAdapter(getActivity(), mDatas);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRlvOrder = (XRecyclerView) mRootView.findViewById(R.id.rlv_orders);
        mRlvOrder.setLayoutManager(manager);
        mRlvOrder.setAdapter(mAdapter);
        // Passes the bean's order number under the "id" extra, the same key the other order lists
        // in this package use.
        mAdapter.addOnItemClickListener(bean -> {
            Intent intent = new Intent();
            intent.putExtra("id", bean.getOrderNum());
            intent.setClass(getActivity(), OrderDetailActivity.class);
            startActivity(intent);
        });
    }

    /**
     * Replaces the list reference and hands it to the adapter through setData. It needs findView
     * to have created mAdapter first.
     */
    public void refreshAdapter(List<OrderBean> orders) {
        mDatas = orders;
        mAdapter.setData(mDatas);
    }
}
