/*
 * Response whose results object directly holds the type, image, title, url and description
 * strings, with no result level in between, beside the ApiCommonResult fields.
 */
package com.calvoto.android.feed.response;

import com.calvoto.android.network.response.ApiCommonResult;

import java.io.Serializable;

public class WebFeedResult extends ApiCommonResult implements Serializable {

    public class WebFeedData {
        public String type;
        public String image;
        public String title;
        public String url;
        public String description;
    }

    public WebFeedData results;

}
