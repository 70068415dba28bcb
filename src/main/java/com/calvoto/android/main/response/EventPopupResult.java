/*
 * Describes event popup data nested as results, then result, then a list of entries with a count;
 * each entry carries image, link and size fields.
 */
package com.calvoto.android.main.response;

import androidx.annotation.NonNull;

import com.calvoto.android.network.response.ApiCommonResult;

import java.io.Serializable;
import java.util.List;

public class EventPopupResult extends ApiCommonResult implements Serializable {

    public EventPopupResults results;

    public class EventPopupResults {
        public EventPopupData result;
    }

    public class EventPopupData {
        public List<EventPopupEntity> entitys;
        public int count;
    }

    public class EventPopupEntity implements Serializable {
        public String contentType;
        public String imageUrl;
        public String imageAlt;
        public String urlTarget;
        public String urlType;
        public String url;
        public String deliveryUrl;
        public int imageWidth;
        public int imageHeight;
        public String seenUrl;

        /**
         * Joins a fixed thumbnail prefix, a segment D<width>x<height> and imageUrl; width 300 and
         * height 200 give D300x200/ followed by imageUrl, and a null imageUrl is appended as the
         * text null.
         */
        public String getThumbnailImageUrl(@NonNull int width, @NonNull int height) {
            return "http://thumbs.example/D" + width + "x" + height + "/" + imageUrl;
        }
    }
}
