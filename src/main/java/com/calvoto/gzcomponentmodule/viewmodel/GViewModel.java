/*
 * Android ViewModel that also implements LifecycleObserver and holds a public GRefreshLayout
 * reference, set directly or through setRefreshLayout.
 */
package com.calvoto.gzcomponentmodule.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleObserver;

import com.calvoto.gzcomponentmodule.GRefreshLayout;

public class GViewModel extends ViewModel implements LifecycleObserver {
    public GRefreshLayout refreshLayout = null;

    public void setRefreshLayout(GRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
