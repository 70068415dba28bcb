/*
 * Fixed set of six permission groups that the permission dialog can list. Each group is mapped by
 * a switch to the platform's permission group name, a title string resource and an icon drawable.
 * The adapter reads the title and the icon for each row.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.Manifest;

import com.calvoto.gzcomponentmodule.R;

public enum PermissionGroup {

    PERMISSION_GROUP_CAMERA,PERMISSION_GROUP_LOCATION,PERMISSION_GROUP_MICROPHONE,PERMISSION_GROUP_CONTACTS,PERMISSION_GROUP_PHONE,PERMISSION_GROUP_STORAGE;

    /**
     * Returns the matching Manifest.permission_group constant; the default branch is reached only
     * by a constant added without its own case.
     */
    public String getName(){
        switch (this) {
            case PERMISSION_GROUP_CAMERA:
                return Manifest.permission_group.CAMERA;
            case PERMISSION_GROUP_CONTACTS:
                return Manifest.permission_group.CONTACTS;
            case PERMISSION_GROUP_LOCATION:
                return Manifest.permission_group.LOCATION;
            case PERMISSION_GROUP_MICROPHONE:
                return Manifest.permission_group.MICROPHONE;
            case PERMISSION_GROUP_PHONE:
                return Manifest.permission_group.PHONE;
            case PERMISSION_GROUP_STORAGE:
                return Manifest.permission_group.STORAGE;
            default:
                return "";
        }
    }

    /**
     * Title string resource for the group's row. The case order differs from the declaration
     * order, but every constant has a case, so -1 comes back only for a constant added later
     * without one.
     */
    public int getTitleNameResource() {
        switch (this) {
            case PERMISSION_GROUP_CAMERA:
                return R.string.permission_group_camera_title;
            case PERMISSION_GROUP_LOCATION:
                return R.string.permission_group_location_title;
            case PERMISSION_GROUP_MICROPHONE:
                return R.string.permission_group_microphone_title;
            case PERMISSION_GROUP_STORAGE:
                return R.string.permission_group_storage_title;
            case PERMISSION_GROUP_CONTACTS:
                return R.string.permission_group_contacts_title;
            case PERMISSION_GROUP_PHONE:
                return R.string.permission_group_phone_title;
            default:
                return -1;
        }
    }
    /**
     * Icon drawable for the row, matched case by case like the title, with -1 reserved for a
     * constant that has no case.
     */
    public int getImageResource() {
        switch (this) {
            case PERMISSION_GROUP_CAMERA:
                return R.drawable.icon_permission_group_camera;
            case PERMISSION_GROUP_LOCATION:
                return R.drawable.icon_permission_group_location;
            case PERMISSION_GROUP_MICROPHONE:
                return R.drawable.icon_permission_group_microphone;
            case PERMISSION_GROUP_STORAGE:
                return R.drawable.icon_permission_group_storage;
            case PERMISSION_GROUP_CONTACTS:
                return R.drawable.icon_permission_group_contacts;
            case PERMISSION_GROUP_PHONE:
                return R.drawable.icon_permission_group_phone;
            default:
                return -1;
        }
    }
}
