package com.calvoto.gzcomponentmodule;

/**
 * Resource ids of this module, each pointing at the app's R, where aapt puts every resource.
 */
public final class R {

    public static final class drawable {
        public static final int icon_permission_group_camera = com.calvoto.android.R.drawable.icon_permission_group_camera;
        public static final int icon_permission_group_contacts = com.calvoto.android.R.drawable.icon_permission_group_contacts;
        public static final int icon_permission_group_location = com.calvoto.android.R.drawable.icon_permission_group_location;
        public static final int icon_permission_group_microphone = com.calvoto.android.R.drawable.icon_permission_group_microphone;
        public static final int icon_permission_group_phone = com.calvoto.android.R.drawable.icon_permission_group_phone;
        public static final int icon_permission_group_storage = com.calvoto.android.R.drawable.icon_permission_group_storage;
    }

    public static final class id {
        public static final int cancel_button = com.calvoto.android.R.id.cancel_button;
        public static final int content_layout = com.calvoto.android.R.id.content_layout;
        public static final int imgPermissionGroupIcon = com.calvoto.android.R.id.imgPermissionGroupIcon;
        public static final int message_text = com.calvoto.android.R.id.message_text;
        public static final int picker_item = com.calvoto.android.R.id.picker_item;
        public static final int picker_item_image = com.calvoto.android.R.id.picker_item_image;
        public static final int picker_item_selected = com.calvoto.android.R.id.picker_item_selected;
        public static final int picker_recycler = com.calvoto.android.R.id.picker_recycler;
        public static final int picker_submit = com.calvoto.android.R.id.picker_submit;
        public static final int picker_title = com.calvoto.android.R.id.picker_title;
        public static final int progress_bar = com.calvoto.android.R.id.progress_bar;
        public static final int refresh_button = com.calvoto.android.R.id.refresh_button;
        public static final int rvPermissionRequestGroups = com.calvoto.android.R.id.rvPermissionRequestGroups;
        public static final int tvPermissionGroupMessage = com.calvoto.android.R.id.tvPermissionGroupMessage;
        public static final int tvPermissionGroupTitle = com.calvoto.android.R.id.tvPermissionGroupTitle;
        public static final int tvPermissionRequestString = com.calvoto.android.R.id.tvPermissionRequestString;
        public static final int tvRequestConfirm = com.calvoto.android.R.id.tvRequestConfirm;
    }

    public static final class layout {
        public static final int dialog_permission_request = com.calvoto.android.R.layout.dialog_permission_request;
        public static final int item_permission_group = com.calvoto.android.R.layout.item_permission_group;
        public static final int media_picker_item = com.calvoto.android.R.layout.media_picker_item;
        public static final int view_video_upload_progress_bar = com.calvoto.android.R.layout.view_video_upload_progress_bar;
    }

    public static final class string {
        public static final int app_exit = com.calvoto.android.R.string.app_exit;
        public static final int force_go_update = com.calvoto.android.R.string.force_go_update;
        public static final int force_update_message = com.calvoto.android.R.string.force_update_message;
        public static final int force_update_title = com.calvoto.android.R.string.force_update_title;
        public static final int go_update = com.calvoto.android.R.string.go_update;
        public static final int permission_group_camera_title = com.calvoto.android.R.string.permission_group_camera_title;
        public static final int permission_group_contacts_title = com.calvoto.android.R.string.permission_group_contacts_title;
        public static final int permission_group_location_title = com.calvoto.android.R.string.permission_group_location_title;
        public static final int permission_group_microphone_title = com.calvoto.android.R.string.permission_group_microphone_title;
        public static final int permission_group_phone_title = com.calvoto.android.R.string.permission_group_phone_title;
        public static final int permission_group_storage_title = com.calvoto.android.R.string.permission_group_storage_title;
        public static final int picker_maxcount_error = com.calvoto.android.R.string.picker_maxcount_error;
        public static final int update = com.calvoto.android.R.string.update;
        public static final int valid_version = com.calvoto.android.R.string.valid_version;
        public static final int version_validate_message = com.calvoto.android.R.string.version_validate_message;
    }
}
