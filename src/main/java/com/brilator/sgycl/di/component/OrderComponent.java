/*
 * Declares a FragmentScope component over AppComponent and OrderModule that injects one presenter
 * into each of five order fragments. Every method takes a different fragment type, so each
 * fragment class must call its own method. OrderModule supplies the view, so one component is
 * built per view.
 */
package com.brilator.sgycl.di.component;

import com.brilator.sgycl.di.module.OrderModule;
import com.brilator.sgycl.di.scope.FragmentScope;
import com.brilator.sgycl.ui.goods.fragment.AllOrderFragment;
import com.brilator.sgycl.ui.goods.fragment.DeliverFragment;
import com.brilator.sgycl.ui.goods.fragment.RefundFragment;
import com.brilator.sgycl.ui.goods.fragment.UnDeliverFragment;
import com.brilator.sgycl.ui.goods.fragment.UnPaymentFragment;

import dagger.Component;

@FragmentScope
@Component(dependencies = {AppComponent.class}, modules = OrderModule.class)
public interface OrderComponent {
    void injectAll(AllOrderFragment allOrderFragment);

    void injectDeliver(DeliverFragment deliverFragment);

    void injectUnDeliver(UnDeliverFragment unDeliverFragment);

    void injectUnPayment(UnPaymentFragment unPaymentFragment);

    void injectRefund(RefundFragment refundFragment);
}
