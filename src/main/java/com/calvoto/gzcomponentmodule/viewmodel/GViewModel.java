package com.calvoto.gzcomponentmodule.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.o_2;

import com.calvoto.gzcomponentmodule.GRefreshLayout;

public class GViewModel extends ViewModel implements o_2 {
    public GRefreshLayout refreshLayout = null;

    public void setRefreshLayout(GRefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
    }
}
