/*
 * Holds the generated container view id under a stable constant.
 */
package app.resids;

import com.calvoto.android.R;

public final class ResourceIds {

    private ResourceIds() {}

    public static final class ViewIds {

        public static final int VIEW_ID = R.id.container;

        private ViewIds() {}
    }

}
