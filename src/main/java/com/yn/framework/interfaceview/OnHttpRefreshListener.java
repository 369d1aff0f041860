/*
 * Callback with a single no-argument method, onHttpRefresh.
 */
package com.yn.framework.interfaceview;

public interface OnHttpRefreshListener {

    void onHttpRefresh();
}
