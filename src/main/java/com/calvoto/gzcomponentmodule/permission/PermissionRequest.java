/*
 * Modal dialog that lists the requested permission groups with their explanations and a colored
 * confirm button; the button dismisses the dialog and then calls the listener. Callers configure
 * it with addPermission, setMessage, setButtonColor and setListener before show. onCreate inflates
 * the layout, and initViews hands the collected map to a PermissionAdapter. show checks a private
 * preference flag, so across all instances the dialog appears at most once until that app data is
 * cleared.
 */
package com.calvoto.gzcomponentmodule.permission;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.gzcomponentmodule.R;

import java.util.HashMap;

public class PermissionRequest extends Dialog {

    /**
     * Preference file and key for the shown-once flag; a missing key reads as true, meaning the
     * dialog has not been shown yet.
     */
    public static final String PREFS_NAME = "gzPermissionNoti";
    public static final String KEY_SHOW_STATE = "showState";

    String buttonColor;
    String message;
    OnConfirmListener listener;
    HashMap<PermissionGroup,String> permissionMessages = new HashMap<>();
    Context context;

    TextView messageText;
    TextView confirmButton;
    RecyclerView permissionList;
    PermissionAdapter adapter;

    public interface OnConfirmListener{
        void onConfirm();
    }

    public PermissionRequest(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    protected PermissionRequest(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    private PermissionRequest(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private void disableOutsideTouch(){
        setCanceledOnTouchOutside(false);
    }

    /**
     * Runs from onCreate after setContentView, since the views it looks up exist only then.
     * buttonColor must already hold a string Color.parseColor accepts, such as #3366FF, while a
     * null or empty message keeps the layout's own text.
     */
    private void initViews(){
        messageText = findViewById(R.id.tvPermissionRequestString);
        if(message!=null && message.length()>0) {
            messageText.setText(message);
        }
        confirmButton = findViewById(R.id.tvRequestConfirm);
        confirmButton.setBackgroundColor(Color.parseColor(buttonColor));

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener's work happens
                // with the dialog already closing.
                dismiss();
                if(listener!=null)
                    listener.onConfirm();
            }
        });

        permissionList = findViewById(R.id.rvPermissionRequestGroups);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        adapter = new PermissionAdapter(getContext(),permissionMessages);
        permissionList.setAdapter(adapter);
        permissionList.setLayoutManager(manager);

        setCancelable(false);
    }

    public void onBackPressed(){
        // disabling dialog close
    }

    /**
     * Adding the same group twice replaces its earlier message, so each group yields one row.
     */
    public PermissionRequest addPermission(PermissionGroup group, String message){
        permissionMessages.put(group,message);
        return this;
    }

    public void setListener(OnConfirmListener listener){
        this.listener = listener;
    }

    public void setButtonColor(String hex){
        buttonColor = hex;
    }

    public PermissionRequest setMessage(String message){
        this.message = message;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, as the window requires for feature requests; the
        // transparent background lets the layout's own shape show at its edges.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_permission_request);

        disableOutsideTouch();

        initViews();
    }

    @Override
    public void show() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE);
        // The flag is cleared right after the first show, with commit writing synchronously, so
        // every later show on this or any new instance does nothing.
        if(prefs.getBoolean(KEY_SHOW_STATE, true)){
            super.show();
            prefs.edit().putBoolean(KEY_SHOW_STATE,false).commit();
        }
    }
}
