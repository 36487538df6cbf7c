// Stands in for SmartRefreshLayout's RefreshLayout interface (com.scwang.smartrefresh.layout.api),
// a library that no registry serves. Only the members this app calls are here.
package com.scwang.smartrefresh.layout.api;

/**
 * The refresh container as its listeners see it: they end a refresh or a load-more with these.
 */
public interface RefreshLayout {

    /** Ends the refresh under way: the content springs back. */
    RefreshLayout finishRefresh();

    /** Ends the load-more under way: the content springs back. */
    RefreshLayout finishLoadMore();
}
