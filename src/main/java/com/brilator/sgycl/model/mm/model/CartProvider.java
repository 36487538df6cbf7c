/*
 * Keeps the shopping cart as one shared list of Goods mirrored to an ACache entry as JSON. The
 * constructor loads the saved list once. Every mutating call rewrites the whole list with a
 * seven-day lifetime. getAllGoodsCart hands out the live list itself, so a caller's changes are
 * kept in memory and saved on the next write.
 */
package com.brilator.sgycl.model.mm.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilator.sgycl.entity.Goods;
import com.brilator.sgycl.util.ACache;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Use this class to manage the goods cart local.
 */
public class CartProvider {

    private final static String FILE_NAME_CART = "cart";
    private final static String CACHE_NAME = "goodsCart";

    private final ACache mCache;
    private List<Goods> mGoodsCart;
    private final Gson mGson;

    private static CartProvider cartProvider;

    /**
     * Only the Context of the first call is used to build the instance; later contexts are
     * ignored.
     */
    public synchronized static CartProvider getInstance(Context context) {
        if (cartProvider == null) {
            synchronized (CartProvider.class) {
                if (cartProvider == null) {
                    cartProvider = new CartProvider(context);
                }
            }
        }
        return cartProvider;
    }

    private CartProvider(Context context) {
        // get the cache dir for cart file
        mCache = ACache.get(context,CACHE_NAME);
        mGson = new Gson();
        if (mCache != null) {
            try {
                Type type = new TypeToken<List<Goods>>(){}.getType();
                // A null cached string makes Gson return null, and the list is then created lazily
                // by putGoods or getAllGoodsCart. A parse failure starts with an empty list.
                mGoodsCart = mGson.fromJson(mCache.getAsString(FILE_NAME_CART),type);
            } catch (Exception e) {
                mGoodsCart = new ArrayList<>();
            }
        }
    }

    // 添加商品到购物车
    public void putGoods(Goods goods) {
        // 判断购物车是否为空
        if (mGoodsCart == null) {
            // 初始化购物车
            mGoodsCart = new ArrayList<>();
        }
        // 判断购物车中是否包含该商品
        if (mGoodsCart.contains(goods)) {
            for (Goods good : mGoodsCart) {
                // TODO: 设置加入购物车商品规则

            }
        } else {
            // 放入购物车
            mGoodsCart.add(goods);
        }
        // 更新磁盘数据
        putAllGoodsCart(mGoodsCart);
    }

    // 获取购物车中的所有商品
    public List<Goods> getAllGoodsCart() {
        // 判断购物车是是否为空
        if (mGoodsCart == null) {
            // 初始化购物车
            mGoodsCart = new ArrayList<>();
        }
        // 返回购物车
        return mGoodsCart;
    }

    // 放入所有商品(保存到磁盘，保存七天)
    public void putAllGoodsCart(List<Goods> goodsList) {
        mGoodsCart = goodsList;
        String valStr = mGson.toJson(mGoodsCart);
        // 604800 seconds is seven days, and the whole list is serialized on each write.
        mCache.put(FILE_NAME_CART, valStr,604800);
    }

    // 删除商品
    public void delGoods(Goods goods) {
        if (goods != null) {
            for (Goods good : mGoodsCart) {

            }
        }
        // 更新磁盘数据
        putAllGoodsCart(mGoodsCart);
    }

}
