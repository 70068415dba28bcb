/*
 * Maps a floating banner response nested as results, then result, then entitys to items pairing a
 * code and float image address with two landing addresses.
 */
package com.calvoto.android.main.response;

import com.calvoto.android.network.response.ApiCommonResult;

import java.io.Serializable;
import java.util.List;

public class FloatingBannerResult extends ApiCommonResult implements Serializable {
    public FloatingBannerResults results;

    public class FloatingBannerResults {
        public FloatingBannerData result;
    }

    public class FloatingBannerData {
        public List<FloatingBannerItem> entitys;
    }

    public class FloatingBannerItem {
        public int fbCode;
        public String floatImageUrl;
        public String landUrl;
        public String landBtnUrl;
    }
}
