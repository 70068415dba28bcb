/*
 * Runtime-permission helpers for activities and fragments: checks that treat permissions as
 * granted below Android M, request wrappers, and a dialog that sends the user to the app's
 * settings page. Before each request, shouldShowRequestPermissionRationale decides whether to show
 * that dialog, using a per-permission "first request" flag kept in the SharedPreferences file
 * named by TAG. The dialog's buttons report back through the static mListener, so only the last
 * listener set is notified, and deniedAlert holds only the most recently shown dialog.
 */
package com.calvoto.android.support.fileupload.Util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import androidx.annotation.NonNull;

import com.calvoto.android.R;

public class PermissionUtil {

  public static final int PERMISSION_CAMERA = 0;

  public static final int PERMISSION_ALBUM = 1;

  public static final int PERMISSION_CONTACTS = 2;

  public static final String TAG = "PermissionUtil";

  /**
   * Overwritten by each PermissionForceCheckAlert call; stays unchanged if building or showing the
   * dialog throws.
   */
  public static AlertDialog deniedAlert;

  public static PermissionCheckListener mListener;

  /**
   * Non-cancelable dialog. The positive button opens this app's system details page, then
   * dismisses and calls onPermissionCheckAlertOnConfirm; the negative button dismisses and calls
   * onPermissionCheckAlertOnCancel. Any failure while building or showing it is printed and
   * swallowed.
   */
  public static void PermissionForceCheckAlert(final Activity context) {
    try {
      deniedAlert = new AlertDialog.Builder(context)
          .setTitle(R.string.alertTitle)
          .setCancelable(false)
          .setMessage(R.string.move_settings_for_permission)
          .setPositiveButton(R.string.move, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              applicationSetting(context);
              dialog.dismiss();
              if (mListener != null) {
                mListener.onPermissionCheckAlertOnConfirm();
              }

            }
          })
          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.dismiss();
              if (mListener != null) {
                mListener.onPermissionCheckAlertOnCancel();
              }

            }
          })
          .show();
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  public static void applicationSetting(Activity activity) {
    Intent appDetailIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    appDetailIntent.setData(Uri.parse("package:" + activity.getPackageName()));
    activity.startActivity(appDetailIntent);
  }

  /**
   * Below API 23, permissions are granted at install time, so this returns true without asking; on
   * newer versions it reports the actual grant state.
   */
  public static boolean check(Context context, String manifestPermission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(context, manifestPermission);
      if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
        return true;
      } else {
        return false;
      }
    }
    return true;
  }

  /**
   * True only if every entry is granted. The loop finishes the array even after a denial, and an
   * empty array yields true.
   */
  public static boolean check(Context context, String[] manifestPermissions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      boolean hasAllPermission = true;
      for (String manifestPermission : manifestPermissions) {
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(context, manifestPermission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
          hasAllPermission = false;
        }
      }
      return hasAllPermission;
    }
    return true;
  }

  public static boolean checkStoragePermission(Context context) {
    String[] STORAGE_PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };
    boolean hasAllPermission = true;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      for (int i = 0; i < STORAGE_PERMISSIONS.length; i++) {
        int permissionCheck = androidx.core.content.ContextCompat.checkSelfPermission(context, STORAGE_PERMISSIONS[i]);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
          hasAllPermission = false;
        }
      }
    }
    return hasAllPermission;
  }

  /**
   * Reads and consumes the flag. The stored value defaults to true and false is written back
   * before returning, so the first call for a permission returns true and every later call returns
   * false. The write uses commit, which blocks until the file is saved.
   */
  public static boolean getFisrtRequestPermissionState(Activity activity,
      String manifestPermission) {
    SharedPreferences prefs = activity
        .getSharedPreferences(TAG, Activity.MODE_PRIVATE);
    boolean state = prefs.getBoolean(manifestPermission, true);
    setFisrtRequestPermissionState(activity, manifestPermission, false);
    return state;
  }

  /**
   * Returns false if any listed permission was already marked. It marks every one of them as
   * requested, so a repeat call with the same array returns false.
   */
  public static boolean getFisrtRequestPermissionState(Activity activity,
      String[] manifestPermissions) {
    SharedPreferences prefs = activity
        .getSharedPreferences(TAG, Activity.MODE_PRIVATE);
    boolean state = true;
    for (String permission : manifestPermissions) {
      if (!prefs.getBoolean(permission, true)) {
        state = false;
      }
      setFisrtRequestPermissionState(activity, permission, false);
    }
    return state;
  }

  /**
   * An empty array returns false, so an empty callback result counts as a denial rather than
   * success.
   */
  public static boolean hasAllPermissionGranted(@NonNull int[] grantResults) {
    if (grantResults.length > 0) {
      for (int permissionStatus : grantResults) {
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
          return false;
        }
      }
      return true;
    } else {
      return false;
    }
  }

  /**
   * The rationale check runs before the request, so its flag bookkeeping sees the state as it was
   * before this request.
   */
  public static void request(Activity activity, String[] manifetPermissions,
      int requestCode) {
    shouldShowRequestPermissionRationale(activity, manifetPermissions);
    ActivityCompat.requestPermissions(activity, manifetPermissions, requestCode);
  }

  /**
   * The listener is stored after the request is issued. The dialog buttons read mListener only
   * when clicked, so this listener is the one they notify.
   */
  public static void requestContacts(Activity activity, int requestCode,
      PermissionCheckListener listener) {

    requestOnlyOne(activity, Manifest.permission.READ_CONTACTS, requestCode);
    mListener = listener;
  }

  public static void requestOnlyOne(Activity activity, String manifestPermission, int requestCode) {
    shouldShowRequestPermissionRationale(activity, manifestPermission);
    ActivityCompat.requestPermissions(activity, new String[]{manifestPermission},
        requestCode);
  }

  /**
   * Below API 23 nothing is requested, though the rationale check and its flag update still run.
   */
  public static void request(Fragment fragment, String[] manifetPermissions,
      int requestCode) {
    shouldShowRequestPermissionRationale(fragment.getActivity(), manifetPermissions);
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
      fragment.requestPermissions(manifetPermissions, requestCode);
    }
  }

  public static void requestSotrage(Fragment fragment, int requestCode) {
    String[] MANIFEST_STORAGE = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    request(fragment, MANIFEST_STORAGE, requestCode);
  }

  public static void requestStorage(Activity fragment, int requestCode) {
    String[] MANIFEST_STORAGE = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    };

    request(fragment, MANIFEST_STORAGE, requestCode);
  }

  public static void setFisrtRequestPermissionState(Activity activity, String manifestPermission,
      boolean state) {
    SharedPreferences.Editor editor = activity
        .getSharedPreferences(TAG, Activity.MODE_PRIVATE).edit();
    editor.putBoolean(manifestPermission, state);
    editor.commit();
  }

  /**
   * Shows the settings dialog only when the system offers no rationale, the permission is not
   * granted, and it has been requested before. Accepts a String or a String[]; any other object
   * does nothing.
   */
  public static void shouldShowRequestPermissionRationale(Activity context,
      Object object) {
    if (object instanceof String) {
      String manifestPermission = String.valueOf(object);
      if (!ActivityCompat.shouldShowRequestPermissionRationale(context, manifestPermission)) { // 한번만 묻기 체크 또는  '다시 묻지 않음을 체크한 경우 ' 은 false
        if (!check(context, manifestPermission)) { // 꺼져 있는지 여부
          if (!getFisrtRequestPermissionState(context, manifestPermission)) {
            PermissionForceCheckAlert(context);
          }
        }
      }
    } else if (object instanceof String[]) {
      String[] manifestPermissions = (String[]) object;
      for (String manifestPermission : manifestPermissions) {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(context, manifestPermission)) {
          // Here the first-request flag is consumed before the grant check, so every permission in
          // the array is marked as requested even if already granted. One dialog can open per
          // matching permission.
          if (!getFisrtRequestPermissionState(context, manifestPermission)) {
            if (!check(context, manifestPermission)) {
              PermissionForceCheckAlert(context);
            }
          }
        }
      }
    }
  }

  public interface PermissionCheckListener {

    void onPermissionCheckAlertOnCancel();

    void onPermissionCheckAlertOnConfirm();
  }
}
