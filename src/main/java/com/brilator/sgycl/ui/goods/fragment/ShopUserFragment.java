/*
 * Personal info screen. init finds the header views and an ExpandableListView, builds three titled
 * groups that each hold one blank User, and hands them to a ShopUserExpandableListAdapter.
 * setClick then attaches the listeners: the close icon finishes the host activity and the
 * drop-shipping text opens DropShoppingActivity.
 */
package com.brilator.sgycl.ui.goods.fragment;

import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.ShopUserExpandableListAdapter;
import com.brilator.sgycl.base.BaseFragment;
import com.brilator.sgycl.entity.ItemBaseBean;
import com.brilator.sgycl.entity.User;
import com.brilator.sgycl.ui.goods.DropShoppingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人信息
 */

public class ShopUserFragment extends BaseFragment{

    private ShopUserExpandableListAdapter mAdapter;
    private ExpandableListView mEblvListView;
    private ImageView mIvClose;
    private TextView mTvObligation;
    private TextView mTvReceiving;
    private TextView mTvDropShipping;
    private TextView mTvRefund;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_shop_user;
    }

    @Override
    public void init() {
        mIvClose = (ImageView) mRootView.findViewById(R.id.iv_close);
        mTvObligation = (TextView) mRootView.findViewById(R.id.tv_obligation);
        mTvReceiving = (TextView) mRootView.findViewById(R.id.tv_receiving);
        mTvDropShipping = (TextView) mRootView.findViewById(R.id.tv_drop_shipping);
        mTvRefund = (TextView) mRootView.findViewById(R.id.tv_refund);
        mEblvListView = (ExpandableListView) mRootView.findViewById(R.id.elv_item);

        // Each group gets its own list with one default-constructed User, so each group holds
        // exactly one child.
        List<User> userList = new ArrayList<>();
        User user = new User();
        userList.add(user);
        ItemBaseBean<User> recommend = new ItemBaseBean<User>();
        recommend.setGroupTitle("推荐奖励");
        recommend.setChild(userList);

        List<User> userList1 = new ArrayList<>();
        User user1 = new User();
        userList1.add(user1);
        ItemBaseBean<User> agent = new ItemBaseBean<User>();
        agent.setGroupTitle("代理商奖励");
        agent.setChild(userList1);

        List<User> userList2 = new ArrayList<>();
        User user2 = new User();
        userList2.add(user2);
        ItemBaseBean<User> individual = new ItemBaseBean<User>();
        individual.setGroupTitle("个人账户");
        individual.setChild(userList2);

        List<ItemBaseBean<User>> list = new ArrayList<>();
        list.add(recommend);
        list.add(agent);
        list.add(individual);

        mAdapter = new ShopUserExpandableListAdapter(getActivity(), list);
        mEblvListView.setAdapter(mAdapter);
        // Called last because the listeners use the views found above.
        setClick();
    }

    /**
     * 设置点击监听
     */
    private void setClick() {
        // Finishes the whole host activity, not just this fragment.
        mIvClose.setOnClickListener((view) -> getActivity().finish());

        mTvObligation.setOnClickListener((v)->{
        });

        mTvDropShipping.setOnClickListener(v -> {
            // Explicit intent that starts DropShoppingActivity on top of the current activity.
            Intent intent = new Intent();
            intent.setClass(getActivity(),DropShoppingActivity.class);
            startActivity(intent);
        });

        mTvReceiving.setOnClickListener(v->{
        });

        mTvRefund.setOnClickListener(v->{
        });
    }
}
