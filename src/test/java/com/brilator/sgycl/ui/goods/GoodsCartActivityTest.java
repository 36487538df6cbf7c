/*
 * Drives the shop-to-cart path under Robolectric. A click on the shop's cart icon must start
 * GoodsCartActivity. That same intent then builds two cart screens: one over an emptied
 * CartProvider, to check the empty page, and one after a single good is put in, to check its list
 * row.
 */
package com.brilator.sgycl.ui.goods;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brilator.sgycl.R;
import com.brilator.sgycl.ServerTest;
import com.brilator.sgycl.app.MApplication;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.model.mm.model.CartProvider;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class GoodsCartActivityTest extends ServerTest {

    /** The shop's cart icon opens the cart, which shows what the cart holds, or its empty page. */
    @Test
    public void cartIconShowsTheCartsGoods() throws Exception {
        MainShopActivity shop = Robolectric.buildActivity(MainShopActivity.class).setup().get();
        shop.findViewById(R.id.iv_cart).performClick();
        Intent intent = shadowOf(shop).getNextStartedActivity();
        assertEquals(GoodsCartActivity.class.getName(), intent.getComponent().getClassName());

        // The cart is cleared through the app's CartProvider before the activity is built, so the
        // empty page does not depend on any earlier cart content.
        CartProvider.getInstance(MApplication.instance).putAllGoodsCart(new ArrayList<>());
        GoodsCartActivity empty = Robolectric.buildActivity(GoodsCartActivity.class, intent).setup().get();
        waitFor(() -> empty.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);

        Goods goods = new Goods();
        goods.id = "3";
        goods.name = "三角警示牌";
        goods.price = "39.00";
        // The good is stored before the second screen is built, so that screen sees it during
        // setup. The list should then hold exactly this one row and hide the empty page.
        CartProvider.getInstance(MApplication.instance).putGoods(goods);
        GoodsCartActivity cart = Robolectric.buildActivity(GoodsCartActivity.class, intent).setup().get();
        RecyclerView list = cart.findViewById(R.id.rlv_cart_list);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(View.GONE, cart.findViewById(R.id.ll_empty).getVisibility());
        assertEquals("三角警示牌", ((TextView) list.getChildAt(0).findViewById(R.id.tv_goods_name)).getText().toString());
    }
}
