package com.brilator.sgycl.entity;

/**
 * A shop card or coupon. The card list reply is not parsed yet (see ShopBiz.getGoodsCardList), so
 * the class has no fields.
 */
public class Card {
}
