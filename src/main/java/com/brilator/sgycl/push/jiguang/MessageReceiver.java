/*
 * Handles JPush broadcasts. Custom messages are routed by title to the rescue, survey or accident
 * handler. Each handler parses a comma-separated payload, replaces any stored message with the
 * same type and case id, posts a notification and sends a broadcast limited to this package.
 * Opened notifications parse a JSON extra and start the news details activity for postType 1 to 3.
 * For received notifications the JSON is only parsed and nothing is kept. Every handler reads the
 * current user's tel from MApplication.instance.
 */
package com.brilator.sgycl.push.jiguang;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.db.MessageDao;
import com.brilator.sgycl.entity.Message;
import com.brilator.sgycl.ui.accident.AccidentShowInfoActivity;
import com.brilator.sgycl.ui.newadd.NewsDetailsActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoActivity;
import com.brilator.sgycl.ui.rescue.OrderInfoSurveyActivity;
import com.brilator.sgycl.util.ExceptionUtil;
import com.brilator.sgycl.util.LoggerUtils;
import com.brilator.sgycl.util.Tools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // Extras may be null. The MESSAGE_RECEIVED branch does not test for that, so a null bundle
        // there raises NullPointerException, which its catch handles.
        Bundle bundle = intent.getExtras();

        if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            try {

                String title = bundle.getString("cn.jpush.android.TITLE");

                LoggerUtils.i("极光消息推送监听", "title:" + title);

                String message = bundle.getString("cn.jpush.android.MESSAGE");

                LoggerUtils.i("极光消息推送监听", "message:" + message);


                // A null title makes the switch throw, which the catch below handles; titles not
                // listed are ignored.
                switch (title) {
                    // Both titles share one handler and the same payload format.
                    case "rescuepay":
                    case "rescue":

                        handleRescue(context, message);

                        break;
                    case "accident":

                        handleAccident(context, message);

                        break;
                    case "rescueSurvey":
                        handlerRescueSurvey(context, message);
                        break;

                }
            } catch (Exception e) {
                // Exceptions from parsing, from the handlers or from their database work end here
                // instead of escaping onReceive.
                ExceptionUtil.handleException(e);
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String string = bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : null;
            // A missing extra makes string null, and the message is then skipped.
            if (string != null && !string.isEmpty()) {

                try {
                    JSONObject json = new JSONObject(string);
                    json.getString("content");
                    json.getString("postType");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            String string = bundle != null ? bundle.getString("cn.jpush.android.EXTRA") : null;
            System.out.println("推送的新闻的消息:" + string);
            // A null extra ends handling here; a string that is not JSON throws JSONException
            // below.
            if (string == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(string);
                // getString throws when postType or id is missing, so no activity opens.
                String postType = json.getString("postType");
                String id = json.getString("id");
                Intent intent1 = new Intent(context, NewsDetailsActivity.class);

                // For postType 1 to 3 the id and type are attached; any other value opens nothing.
                switch (postType) {

                    case "1":
                        intent1.putExtra("messageId", id);
                        intent1.putExtra("type", "1");
                        break;
                    case "2":
                        intent1.putExtra("messageId", id);
                        intent1.putExtra("type", "2");
                        break;
                    case "3":
                        intent1.putExtra("messageId", id);
                        intent1.putExtra("type", "3");
                        break;
                    default:
                        return;
                }
                // A receiver's context has no activity task, so NEW_TASK is needed to start the
                // activity.
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Payload is case id, state, price and paid amount. Example: "A1234,1,50,0" gives price 50.0
     * and pay 0, so the stored state reads awaiting payment of 50.0, and the notification id is
     * 1234, taken from the last four characters. A case id shorter than four characters, or one
     * whose last four are not digits, throws before anything is stored.
     */
    private void handleRescue(Context context, String message) throws Exception {
        LoggerUtils.d(message);
        //消息格式为: case_id,state,price,pay_price格式
        String[] msg = message.split(",");
        double price;
        try {
            // A missing or non-numeric price, from fewer than three fields or from text, falls
            // back to 0 instead of dropping the message.
            price = Double.valueOf(msg[2]);
        } catch (Exception e) {
            price = 0;
            ExceptionUtil.handleException(e);
        }
        // Gets the same fallback. A pay of 0, whether from a missing field or a real zero, counts
        // as unpaid in the state text below.
        double pay;
        try {
            pay = Double.valueOf(msg[3]);
        } catch (Exception e) {
            pay = 0;
            ExceptionUtil.handleException(e);
        }
        //生成ID
        int id = Integer.valueOf(msg[0].substring(msg[0].length() - 4, msg[0].length()));
        Intent intent = new Intent(context, OrderInfoActivity.class);
        // The activity opened from the notification receives the full case id under KEY.
        intent.putExtra("KEY", msg[0]);

        //存储消息到数据库
        Message message1 = new Message();
        message1.setMessageId(msg[0]);
        // If getUser_2() returns null this throws and the whole message is dropped by onReceive's
        // catch.
        message1.setUserId(MApplication.instance.getUser_2().getTel());
        message1.setTime(System.currentTimeMillis());
        // Type 1 marks rescue messages, 3 survey and 2 accident. Entries are kept unique within
        // each type, so equal case ids of different types do not replace each other.
        message1.setType(1);
        //设置标题
        message1.setTitle("道路救援服务");
        // Pay decides states 1 and 2. With pay 0, state 1 reads awaiting payment and state 2 reads
        // rejected. Otherwise state 1 reads paid and state 2 reads rescue in progress. Unknown
        // codes store an empty state.
        switch (msg[1]) {
            case "0":
                message1.setState("未审核");
                break;
            case "1":
                if (pay == 0) {
                    message1.setState("审核通过，待支付" + price + "元");
                } else {
                    message1.setState("支付成功，已付款" + pay + "元，等待分配救援车");
                }
                break;
            case "2":
                if (pay == 0) {
                    message1.setState("审核不通过，请重新下单");
                } else {
                    message1.setState("正在救援中...");
                }
                break;
            case "3":
                message1.setState("救援已完成");
                break;
            case "4":
                message1.setState("订单已取消");
                break;
            default:
                message1.setState("");
                break;
        }
        //将消息插入到数据库
        MessageDao messageDao = new MessageDao(MApplication.instance);
        try {
            // Finds an earlier message with the same type and case id so each case keeps one
            // entry.
            List<Message> list = messageDao.getDao().queryBuilder().where().eq("type", 1).and().eq("messageId", msg[0]).query(); //查询当前类型和案件号的消息
            // Only the first match is removed; the new message is added in both branches.
            if (list != null && list.size() != 0) {
                messageDao.delete(list.get(0).getId());
                messageDao.addOrUpdate(message1);
            } else {
                messageDao.addOrUpdate(message1);
            }

            // The notification body adds the raw state code (msg[1]), not the text chosen above. A
            // later message for the same case reuses the same notification id.
            Tools.sendNotification(context, id, "救援订单审核结果", "案件号" + msg[0] + msg[1], intent);
            //发送广播
            Intent intent1 = new Intent("com.brilator.sgycl.RESCUE");
            intent1.setPackage(context.getPackageName());
            intent1.putExtra("KEY", message);
            context.sendBroadcast(intent1);
        } catch (Exception e) {
            // The database write, notification and broadcast share this catch, so a database error
            // also skips the notification and the broadcast.
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * Payload is case id and state only. Example: "B5678,2" stores the in-progress text, uses
     * notification id 5678, and the notification reads "案件号B5678正在救援中". Unlike rescue, the
     * notification shows the mapped state text, not the raw code.
     */
    private void handlerRescueSurvey(Context context, String message) throws Exception {
        //消息格式为: case_id,state格式
        String[] msg = message.split(",");
        //生成ID
        int id = Integer.valueOf(msg[0].substring(msg[0].length() - 4, msg[0].length()));
        Intent intent = new Intent(context, OrderInfoSurveyActivity.class);
        intent.putExtra("KEY", msg[0]);

        //存储消息到数据库
        Message message1 = new Message();
        message1.setMessageId(msg[0]);
        message1.setUserId(MApplication.instance.getUser_2().getTel());
        message1.setTime(System.currentTimeMillis());
        message1.setType(3);
        //设置标题
        message1.setTitle("道路救援服务");
        // Unknown state codes are stored with an empty state, and the notification then shows only
        // the case id.
        switch (msg[1]) {
            case "0":
                message1.setState("工单审核中，请耐心等待");
                break;
            case "1":
                message1.setState("审核通过，等待分配救援车");
                break;
            case "2":
                message1.setState("正在救援中");
                break;
            case "3":
                message1.setState("救援已结束");
                break;
            case "4":
                message1.setState("工单已取消");
                break;
            default:
                message1.setState("");
                break;
        }

        //将消息插入到数据库
        MessageDao messageDao = new MessageDao(MApplication.instance);
        try {
            List<Message> list = messageDao.getDao().queryBuilder().where().eq("type", 3).and().eq("messageId", msg[0]).query(); //查询当前类型和案件号的消息
            if (list != null && list.size() != 0) {
                messageDao.delete(list.get(0).getId());
                messageDao.addOrUpdate(message1);
            } else {
                messageDao.addOrUpdate(message1);
            }
            Tools.sendNotification(context, id, "道路救援服务", "案件号" + msg[0] + message1.getState(), intent);
            //发送广播
            Intent intent1 = new Intent("com.brilator.sgycl.RESCUE_SURVEY");
            intent1.setPackage(context.getPackageName());
            intent1.putExtra("KEY", message);
            context.sendBroadcast(intent1);
        } catch (Exception e) {
            ExceptionUtil.handleException(e);
        }
    }

    /**
     * Stores the raw state code in the message text instead of mapping it. Nothing in this method
     * catches exceptions, so database or notification failures reach onReceive's catch.
     */
    private void handleAccident(Context context, String message) throws Exception {
        //消息格式为: case_id,state格式
        String[] msg = message.split(",");

        //存储消息到数据库
        Message message1 = new Message();
        message1.setMessageId(msg[0]);
        message1.setUserId(MApplication.instance.getUser_2().getTel());
        message1.setTime(System.currentTimeMillis());
        message1.setType(2);
        //设置标题
        message1.setTitle("事故易处理审核结果");
        message1.setState("报案号" + msg[0] + msg[1]);

        //将消息插入到数据库
        MessageDao messageDao = new MessageDao(MApplication.instance);
        // The database write happens before the notification id is parsed, so a case id that is
        // too short or not numeric still leaves the message stored but sends no notification.
        List<Message> list = messageDao.getDao().queryBuilder().where().eq("type", 2).and().eq("messageId", msg[0]).query(); //查询当前类型和案件号的消息
        if (list != null && list.size() != 0) {
            messageDao.delete(list.get(0).getId());
            messageDao.addOrUpdate(message1);
        } else {
            messageDao.addOrUpdate(message1);
        }
        // The leading 9 keeps accident notification ids apart from rescue ones: a case id ending
        // in 1234 gives 91234 here but 1234 in handleRescue.
        int id = Integer.valueOf("9" + msg[0].substring(msg[0].length() - 4, msg[0].length()));

        Intent intent = new Intent(context, AccidentShowInfoActivity.class);
        intent.putExtra("KEY", msg[0]);

        Tools.sendNotification(context, id, "事故易处理审核结果", "报案号" + msg[0] + msg[1], intent);
        //发送广播
        Intent intent1 = new Intent("com.brilator.sgycl.ACCIDENT");
        intent1.setPackage(context.getPackageName());
        intent1.putExtra("KEY", message);
        context.sendBroadcast(intent1);
    }
}
