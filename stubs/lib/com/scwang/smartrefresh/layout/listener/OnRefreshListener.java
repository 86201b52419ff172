// Stand-in for the SmartRefreshLayout 1.x library (com.scwang.smartrefresh.layout), written for this app.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    /** Called on the main thread when a pull (or autoRefresh) starts a refresh. */
    void onRefresh(RefreshLayout refreshLayout);
}
