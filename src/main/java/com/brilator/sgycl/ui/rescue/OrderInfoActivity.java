/*
 * Shows one rescue order, fetched by the id passed under "KEY", and keeps it current while it
 * awaits approval. init starts RescueBiz.getRescueInfo, whose result arrives as a Message on
 * handler: code 46 stores the order and calls showOrder, and any other code shows an error hint
 * instead of the details. showOrder fills the views, hides rows for absent amounts, picks the
 * state text and the button action, registers MyReceiver for state "0", and syncs the matching
 * local message record. A matching broadcast triggers another fetch through the same handler. Back
 * navigation goes through showCancelDialog, which asks for confirmation only when the screen was
 * opened with the "WaitingActivity" flag and the order loaded.
 */
package com.brilator.sgycl.ui.rescue;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.brilator.sgycl.R;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.RescueOrder;
import com.brilator.sgycl.http.RescueBiz;
import com.brilator.sgycl.ui.main.BaseActivity;
import com.brilator.sgycl.ui.main.HomeActivity;
import com.brilator.sgycl.ui.other.DialogActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 订单信息
 */
public class OrderInfoActivity extends BaseActivity {

    /**
     * Volley queue shared by the first fetch and by every refresh that MyReceiver starts.
     */
    private RequestQueue queue;
    private View svOrderInfo;
    private View llProgress;
    private TextView tvHint;
    private View progressBar;
    private Button btnEnter;//申请支付 或 联系客服
    private TextView tvState;//订单状态
    private TextView tvRescueType;//救援类型
    private TextView tvCarType;//车辆类型
    private TextView tvCarNumber;//车牌号码
    private TextView tvStart;//起点
    private TextView tvEnd;//终点
    private TextView tvReason;//救援原因
    private View llOther;
    private TextView tvOther;//其他救援原因
    private View llMoney;
    private TextView tvMoney;//订单金额
    private View llOtherMoney;
    private TextView tvOtherMoney;//其他费用
    private View llTotalMoney;
    private TextView tvTotalMoney;//总计金额
    private TextView tvOrderId;//订单号
    private View llPayId;
    private TextView tvPayId;//支付单号
    private TextView tvTime;//订单时间
    /**
     * Set only by a code-46 message; doClick and MyReceiver read it, so they depend on a
     * successful load having happened.
     */
    private RescueOrder order;
    /**
     * Taken from the "WaitingActivity" extra and set to false by every failed load or empty id, so
     * a missing order exits at once on back.
     */
    private boolean isShowCancelDialog = false;
    /**
     * Non-null while registered for the rescue broadcast; showOrder and MyReceiver use the null
     * check to avoid registering twice.
     */
    private MyReceiver receiver;
    TextView tv_kilometre, tv_UnitPrice, tv_brief, tv_money;
    LinearLayout ll_price;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        init();
    }

    private void init() {
        queue = Volley.newRequestQueue(this);
        llProgress = findViewById(R.id.llProgress);
        progressBar = findViewById(R.id.progressBar);
        tvHint = (TextView) findViewById(R.id.tvHint);
        svOrderInfo = findViewById(R.id.svOrderInfo);
        tvRescueType = (TextView) findViewById(R.id.tvRescueType);
        tvCarType = (TextView) findViewById(R.id.tvCarType);
        tvCarNumber = (TextView) findViewById(R.id.tvCarNumber);
        tvStart = (TextView) findViewById(R.id.tvStart);
        tvEnd = (TextView) findViewById(R.id.tvEnd);
        tvReason = (TextView) findViewById(R.id.tvReason);
        llOther = findViewById(R.id.llOther);
        tvOther = (TextView) findViewById(R.id.tvOther);
        tvState = (TextView) findViewById(R.id.tvState);
        tvOrderId = (TextView) findViewById(R.id.tvOrderId);
        llPayId = findViewById(R.id.llPayId);
        tvPayId = (TextView) findViewById(R.id.tvPayId);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llMoney = findViewById(R.id.llMoney);
        tvMoney = (TextView) findViewById(R.id.tvMoney);
        llOtherMoney = findViewById(R.id.llOtherMoney);
        tvOtherMoney = (TextView) findViewById(R.id.tvOtherMoney);
        llTotalMoney = findViewById(R.id.llTotalMoney);
        tvTotalMoney = (TextView) findViewById(R.id.tvTotalMoney);
        btnEnter = (Button) findViewById(R.id.btnEnter);

        String orderId = getIntent().getStringExtra("KEY");
        isShowCancelDialog = getIntent().getBooleanExtra("WaitingActivity", false);
        LoggerUtils.i("订单信息", "订单号：" + orderId);
        // An empty id skips the network call, so handler never runs; the spinner is hidden and the
        // hint explains why.
        if (TextUtils.isEmpty(orderId)) {
            progressBar.setVisibility(View.GONE);
            tvHint.setText("抱歉，暂未查询到该订单");
            isShowCancelDialog = false;
        } else {
            // The notification id is the last four characters of the order id read as an integer,
            // e.g. "X5550123" gives "0123", which becomes 123; an id shorter than four characters,
            // or with non-digits there, throws here.
            Tools.clearNotification(Integer.valueOf(orderId.substring(orderId.length() - 4,
                    orderId.length())));
            RescueBiz.getRescueInfo(queue, orderId, handler);
        }

        tv_kilometre = (TextView) findViewById(R.id.order_info_tv_kilometre);
        tv_money = (TextView) findViewById(R.id.order_info_tv_money);
        tv_UnitPrice = (TextView) findViewById(R.id.order_info_tv_UnitPrice);
        tv_brief = (TextView) findViewById(R.id.order_info_tv_brief);
        ll_price = (LinearLayout) findViewById(R.id.order_info_ll_price);

    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Tools.closeProgressDialog();
            switch (msg.what) {
                case 46:
                    // 根据指定订单号取得订单信息->成功
                    try {
                        // A cast failure or any exception from showOrder lands in the catch, which
                        // shows the error hint and returns early so the code-46 branch below
                        // cannot reveal a half-filled order view.
                        order = (RescueOrder) msg.obj;
                        showOrder();
                    } catch (Exception e) {
                        ExceptionUtil.handleException(e);
                        svOrderInfo.setVisibility(View.GONE);
                        llProgress.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        tvHint.setText("抱歉，暂未查询到该订单");
                        isShowCancelDialog = false;
                        return;
                    }
                    break;
                case 47:
                    // 根据指定订单号取得订单信息->失败
                    tvHint.setText("抱歉，暂未查询到该订单");
                    break;
                case 12:
                    tvHint.setText("无法连接到服务器，请稍后重试");
                    break;
                case 11:
                    tvHint.setText("无法连接到网络，请稍后重试");
                    break;
                default:
                    tvHint.setText("抱歉，暂未查询到该订单");
                    break;
            }
            // Only a successful load reveals the details. Every other code hides them, hides the
            // spinner and drops the cancel dialog, so a refresh that fails replaces an order
            // already on screen with the hint.
            if (msg.what == 46) {
                llProgress.setVisibility(View.GONE);
                svOrderInfo.setVisibility(View.VISIBLE);
            } else {
                svOrderInfo.setVisibility(View.GONE);
                llProgress.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                isShowCancelDialog = false;
            }
        }
    };

    /**
     * 展示订单详细信息
     */
    private void showOrder() {
        tvRescueType.setText(order.getRescueType());//救援类型

        // The price breakdown row appears only when mileage, start price and unit price are all
        // non-empty strings.
        if (!order.getMileage().isEmpty() && !(order.getStartPreice().isEmpty()) && !(order.getUnitprice().isEmpty())) {
            tv_brief.setText(order.getRescueType() + "，现场作业需根据现场施救作业难易程度及时长另行计费。");
            ll_price.setVisibility(View.VISIBLE);
            tv_kilometre.setText(order.getMileage());
            tv_money.setText(order.getStartPreice());
            tv_UnitPrice.setText(order.getUnitprice());
        } else {
            ll_price.setVisibility(View.GONE);
        }
        tvCarType.setText(order.getCarType());//车辆信息
        tvCarNumber.setText(order.getCarNumber());//车牌号码

        tvStart.setText(order.getStart());//起点
        tvEnd.setText(order.getEnd());//终点
        tvReason.setText(order.getReason());//救援原因
        // Other reason and other fee are shown or hidden together, keyed on the fee alone, so a
        // reason with a zero fee stays hidden.
        if (order.getOtherMoney() > 0) {
            llOther.setVisibility(View.VISIBLE);
            tvOther.setText(order.getOther());//其他救援原因
            llOtherMoney.setVisibility(View.VISIBLE);
            tvOtherMoney.setText("￥" + order.getOtherMoney());//其他费用
        } else {
            llOther.setVisibility(View.GONE);
            llOtherMoney.setVisibility(View.GONE);
        }
        tvOrderId.setText(order.getOrderId());//订单号

        try {
            // The order time is passed to Date as epoch milliseconds; any formatting failure
            // leaves the time blank rather than aborting showOrder.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            tvTime.setText(""
                    + sdf.format(new Date(order.getTime())));//订单时间
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
            tvTime.setText("");
        }

        if (TextUtils.isEmpty(order.getPayId())) {
            llPayId.setVisibility(View.GONE);
        } else {
            llPayId.setVisibility(View.VISIBLE);
            tvPayId.setText(order.getPayId());//支付单号
        }

        if (order.getMoney() > 0) {
            llMoney.setVisibility(View.VISIBLE);
            tvMoney.setText("￥" + order.getMoney());//订单金额
        } else {
            llMoney.setVisibility(View.GONE);
        }

        // A paid amount takes priority: with payMoney 30 and totalMoney 50 the row shows 30 as
        // paid. The total appears only when nothing is paid, and the row is hidden when neither is
        // positive.
        if (order.getPayMoney() > 0) {
            llTotalMoney.setVisibility(View.VISIBLE);
            tvTotalMoney.setText("￥ " + order.getPayMoney() + "(已付款)");//支付费用
        } else if (order.getTotalMoney() > 0) {
            llTotalMoney.setVisibility(View.VISIBLE);
            tvTotalMoney.setText("￥" + order.getTotalMoney());//总计费用
        } else {
            llTotalMoney.setVisibility(View.GONE);
        }

        // State codes are the strings "0" to "4". The branch taken sets the button label, and
        // doClick works out the pay case again from the same state and payMoney.
        switch (order.getState()) {
            case "0":// 待审批
                tvState.setText("订单审核中，请耐心等待");
                LoggerUtils.i("注册极光广播接收器", "注册：com.brilator.sgycl.RESCUE");
                //等待审核时开启动态广播
                if (receiver == null) {
                    receiver = new MyReceiver();
                    registerReceiver(receiver, new IntentFilter("com.brilator.sgycl.RESCUE"));
                }
                btnEnter.setText("联系客服");
                break;
            case "1":// 审核通过
                // An approved order with a positive payMoney counts as paid; this matches doClick,
                // which opens payment only for state "1" with payMoney at or below zero.
                if (order.getPayMoney() > 0) {
                    tvState.setText("等待分配救援车");
                    btnEnter.setText("联系客服");
                } else {
                    tvState.setText("审核通过，等待付款");
                    btnEnter.setText("去 支 付");
                }
                break;
            case "2":// 正在进行
                tvState.setText("正在救援中...");
                btnEnter.setText("联系客服");
                break;
            case "3":// 已结束
                tvState.setText("救援已结束");
                btnEnter.setVisibility(View.GONE);
                break;
            case "4":// 已取消
                tvState.setText("工单已取消");
                btnEnter.setVisibility(View.GONE);
                break;
            default:
                //未知状态
                tvState.setText("");
                btnEnter.setVisibility(View.GONE);
                break;
        }

        // Mirrors the order into the locally stored notification message: the first record of type
        // 1 whose messageId equals the order id is marked read and its state text rewritten.
        // Database errors are logged and leave the screen unaffected.
        try {
            MessageDao messageDao = new MessageDao(MApplication.instance);
            List<com.brilator.sgycl.entity.Message> mList = messageDao.getDao().queryBuilder().where()
                    .eq("type", 1).and().eq("messageId", order.getOrderId()).query();
            if (mList != null && mList.size() != 0) {
                com.brilator.sgycl.entity.Message message = mList.get(0);
                message.setRead(true);
                switch (order.getState()) {
                    case "0":// 待审批
                        message.setState("未审核");
                        break;
                    case "1":// 审核通过
                        // Example: an approved order with payMoney 0 and money 80 stores the
                        // pending-payment text with 80.
                        if (order.getPayMoney() == 0) {
                            message.setState("审核通过，待支付" + order.getMoney() + "元");
                        } else {
                            message.setState("支付成功，已付款" + order.getPayMoney() + "元，等待分配救援车");
                        }
                        break;
                    case "2":// 正在进行
                        message.setState("正在救援中...");
                        break;
                    case "3":// 已结束
                        message.setState("救援已完成");
                        break;
                    case "4":// 已取消
                        message.setState("订单已取消");
                        break;
                    default:
                        //未知状态
                        message.setState("");
                        break;
                }
                messageDao.update(message);
            }
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    @Override
    public void doClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                showCancelDialog();
                break;
            case R.id.btnEnter:
                // Payment opens only in the case where showOrder labelled the button for paying;
                // every other visible state leads to the support dialog.
                if (order.getState().equals("1")
                        && order.getPayMoney() <= 0) {//去支付, 支付金额 = 0
                    Intent intent = new Intent(OrderInfoActivity.this, PayActivity.class);
                    intent.putExtra("KEY", order);
                    startActivity(intent);
                } else {
                    //联系客服
                    Intent intent = new Intent(this, DialogActivity.class);
                    intent.putExtra("content", "客服热线：0000-00000");
                    intent.putExtra("phone", "0000-00000");
                    startActivity(intent);
                }
                break;
            case R.id.btnCall:
                Intent intent = new Intent(this, DialogActivity.class);
                intent.putExtra("content", "请拨打客服热线 0000-00000 进行咨询");
                intent.putExtra("phone", "0000-00000");
                startActivity(intent);
                break;
        }
    }

    /**
     * The back key and the back button share showCancelDialog, so super is never called and
     * leaving always goes through finish.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    /**
     * Without the flag the screen simply closes. With it, a custom dialog asks for confirmation:
     * its confirm button opens HomeActivity and finishes this screen, while cancel only dismisses
     * the dialog.
     */
    private void showCancelDialog() {
        if (!isShowCancelDialog) {
            //直接返回
            finish();
            return;
        }
        View contentView = View.inflate(OrderInfoActivity.this,
                R.layout.dialog_cancel_order, null);
        final AlertDialog dialog = new AlertDialog.Builder(OrderInfoActivity.this)
                .create();
        dialog.show();
        // Replaces the dialog window's content with the inflated layout, which is why the buttons
        // are wired on contentView rather than through the builder.
        dialog.getWindow().setContentView(contentView);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click dismisses the dialog first; only btnEnter then goes on to navigate.
                dialog.cancel();
                switch (v.getId()) {
                    case R.id.btnEnter:
                        startActivity(new Intent(OrderInfoActivity.this, HomeActivity.class));
                        finish();
                        break;
                }
            }
        };
        contentView.findViewById(R.id.btnEnter)
                .setOnClickListener(listener);
        contentView.findViewById(R.id.btnCancel)
                .setOnClickListener(listener);
    }


    /**
     * 动态注册广播接收器，用来接收JPush推送发过来的信息
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String msg = intent.getStringExtra("KEY");
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                String[] datas = msg.split(",");
                if (TextUtils.isEmpty(datas[0])) {
                    return;
                }
                // On a match the order is fetched again through handler, which closes the progress
                // dialog opened here and, if the state is still "0", registers a new receiver.
                if (order.getOrderId().equals(datas[0])) {
                    Tools.showProgressDialog(OrderInfoActivity.this, "更新订单中...");
                    //重新获取订单信息
                    RescueBiz.getRescueInfo(queue, order.getOrderId(), handler);
                    //清除通知并注销动态注册的广播接收器
                    Tools.clearNotification(Integer.valueOf(order.getOrderId()
                            .substring(order.getOrderId().length() - 4,
                                    order.getOrderId().length())));
                    // The receiver stops listening until the reloaded order, still in state "0",
                    // registers it again.
                    unregisterReceiver(receiver);
                    receiver = null;
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered; the catch turns that
        // into a log line so super.onDestroy still runs.
        try {
            if (receiver != null) {
                LoggerUtils.i("取消注册极光广播接收器", "取消注册：com.brilator.sgycl.RESCUE");
                unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            LoggerUtils.i("取消注册极光广播接收器", "未注册接收器或已取消注册");
        }
        super.onDestroy();
    }
}
