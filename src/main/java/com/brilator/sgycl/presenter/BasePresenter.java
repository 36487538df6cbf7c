/*
 * Empty marker interface; it declares nothing for implementers to provide.
 */
package com.brilator.sgycl.presenter;

public interface BasePresenter {
}
