/*
 * Checks the goods details screen, built from an intent carrying the detail page URL plus name,
 * price, id and image. The WebView must load that URL. The JavaScript interface registered as
 * "NativeModel" is then called directly, as the page's script would call it. The "uid" kept in
 * MApplication.SP decides where a buy message goes, so the test sets it empty and then to a user
 * before each call.
 */
package com.brilator.sgycl.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsDetailsActivityTest extends ServerTest {

    /** The good's page loads; its buy bridge sends a logged-out user to log in and a logged-in one to the order. */
    @Test
    public void buyBridgeNeedsLogin() throws Exception {
        Intent intent = new Intent().putExtra("Goods", "http://api.carshop.example/index.php/ApiEcar/goodsDetail?id=1&from=1")
                .putExtra("name", "车载应急启动电源").putExtra("price", "199.00").putExtra("id", "1")
                .putExtra("img_url", "http://api.carshop.example/APP/Home/View/Uploads/goods/shop_goods_1.png");
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, intent).setup().get();
        WebView page = details.findViewById(R.id.details_wv);
        assertEquals(intent.getStringExtra("Goods"), shadowOf(page).getLastLoadedUrl());
        // The bridge is fetched from the WebView's shadow by the name the page script uses. The
        // cast fails if another object is registered under that name.
        GoodsDetailsActivity.AndroidtoJs bridge = (GoodsDetailsActivity.AndroidtoJs) shadowOf(page).getJavascriptInterface("NativeModel");

        MApplication.SP.put("uid", "");
        // postMessage takes the quantity first and the action second. With an empty uid, the buy
        // goes to LoginActivity.
        bridge.postMessage("2", "buy");
        assertEquals(LoginActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        MApplication.SP.put("uid", "1");
        bridge.postMessage("2", "buy");
        Intent order = shadowOf(details).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), order.getComponent().getClassName());
        // The order intent carries the id and price from the launching intent and the quantity "2"
        // from the message.
        assertEquals("1", order.getStringExtra("goodsId"));
        assertEquals("2", order.getStringExtra("num"));
        assertEquals("199.00", order.getStringExtra("price"));
    }
}
