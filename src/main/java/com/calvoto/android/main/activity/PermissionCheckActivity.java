/*
 * Shows a permission notice screen that closes only through its close or confirm button; either
 * button records "isShowPermission" as true in preferences and then finishes the activity.
 */
package com.calvoto.android.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GActivity;
import com.calvoto.android.support.PreferenceHelper;

/** 권한 확인 */
public class PermissionCheckActivity extends GActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_check);
        ButterKnife.bind(this);
    }

    public static void invoke(Context context){
        Intent intent = new Intent(context, PermissionCheckActivity.class);
        context.startActivity(intent);
    }

    @OnClick(value = {R.id.btn_close, R.id.btn_confirm})
    public void OnClick(View v)
    {
        // Both buttons take this same path, so the notice counts as seen whichever one is pressed.
        PreferenceHelper.putBoolean(getApplicationContext(), "isShowPermission", true);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // 뒤로가기 무시: 버튼으로만 닫힘
    }

}
