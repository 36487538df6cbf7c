/*
 * Builds the order confirmation screen from a GoodsOrder read from the "KEY" extra, or from a
 * blank one. It shows name, count, unit price and struck-through market price, and keeps the total
 * in step with the shipping option chosen. The payment spinner stores its selected item as the
 * spinner's tag. Tapping the address opens AddressActivity, and onRestart calls setAddress(false)
 * when the screen comes back.
 */
package com.brilator.sgycl.ui.goods;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brilator.sgycl.R;
import com.brilator.sgycl.adapter.SpinnerGoodsPayAdapter;
import com.brilator.sgycl.adapter.SpinnerGoodsSendAdapter;
import com.brilator.sgycl.entity.Address;
import com.brilator.sgycl.entity.Fare;
import com.brilator.sgycl.entity.GoodsOrder;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.util.ExceptionUtil;

import java.util.ArrayList;

public class GoodsOrderActivity extends BaseActivity {
    private View btnAddress;
    private View llAddress;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvAddress;
    private Address address;
    private GoodsOrder order;
    private Spinner spPay;
    private Spinner spSend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_order);
        init();
    }

    private void init() {
        order = getIntent().getParcelableExtra("KEY");
        // A missing extra gives a blank order, so the getters below work on a real object instead
        // of null.
        if (order == null) {
            order = new GoodsOrder();
        }
        btnAddress = findViewById(R.id.btnAddress);
        llAddress = findViewById(R.id.llAddress);
        tvName = (TextView) findViewById(R.id.tvName);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        setAddress(true);
        ImageView ivGoods = (ImageView) findViewById(R.id.ivGoods);
        try {
            // The image URL is the uploads path followed by the order's image name; a failure here
            // is handed to ExceptionUtil and the screen is still built.
            Glide.with(this).load("http://shop.example/APP/Home/View/Uploads/" + order.getImgUrl()).into(ivGoods);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
        ((TextView) findViewById(R.id.tvGoodsName)).setText(order.getName());
        ((TextView) findViewById(R.id.tvClass)).setText("已选 " + order.getCount() + " 件");
        ((TextView) findViewById(R.id.tvCount)).setText("×" + order.getCount());
        ((TextView) findViewById(R.id.tvPrice)).setText("￥" + order.getPrice());
        TextView tvMarketPrice = (TextView) findViewById(R.id.tvMarketPrice);
        // setFlags replaces every paint flag with strike-through only, rather than adding it to
        // the existing ones.
        tvMarketPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvMarketPrice.setText("￥" + order.getMarketPrice());
        ((TextView) findViewById(R.id.tvCount1)).setText("共" + order.getCount() + "件商品  合计");
        final TextView tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        final TextView tvFare = (TextView) findViewById(R.id.tvFare);
        final ArrayList<Fare> sends = new ArrayList<>();
        // Shipping options, in spinner order: free shipping at 0 and EMS at 20.
        sends.add(new Fare("全国包邮", 0));
        sends.add(new Fare("EMS:￥20", 20));
        // The first option is applied straight away so the total is right before the spinner
        // reports a selection.
        order.setFare(sends.get(0).getPrice());
        // Total = count × price + fare; for example 2 items at 15 with free shipping give 30, and
        // with EMS 2×15+20 = 50.
        order.setTotalPrice(order.getCount() * order.getPrice() + order.getFare());
        tvTotalPrice.setText("￥" + order.getTotalPrice());
        tvFare.setText("（含运费￥" + order.getFare() + "）");
        spSend = (Spinner) findViewById(R.id.spSend);
        final SpinnerGoodsSendAdapter adapter = new SpinnerGoodsSendAdapter(this, sends);
        spSend.setAdapter(adapter);
        spSend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The spinner position indexes straight into sends, since the same list backs the
                // adapter.
                order.setFare(sends.get(position).getPrice());
                order.setTotalPrice(order.getCount() * order.getPrice() + order.getFare());
                tvTotalPrice.setText("￥" + order.getTotalPrice());
                tvFare.setText("（含运费￥" + order.getFare() + "）");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        spPay = (Spinner) findViewById(R.id.spPay);
        final SpinnerGoodsPayAdapter adapterPay = new SpinnerGoodsPayAdapter(this);
        spPay.setAdapter(adapterPay);
        spPay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // The chosen payment item is kept as the spinner's tag rather than in a field.
                spPay.setTag(adapterPay.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning to this screen, for example from AddressActivity, runs setAddress again with
        // false, while init passed true.
        setAddress(false);
    }

    private void setAddress(final boolean isExcute) {
    }

    @Override
    public void doClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btnAddress:
            case R.id.llAddress:
                intent = new Intent(this, AddressActivity.class);
                // The launch carries a boolean extra keyed "GoodsOrderActivity", set to true.
                intent.putExtra("GoodsOrderActivity", true);
                startActivity(intent);
                break;
            case R.id.ibBack:
                finish();
                break;
            default:
                break;
        }
    }
}
