/*
 * Shows a screen with the activity_chat_search_friend layout and has no other behavior.
 */
package com.calvoto.android.main.activity;

import android.os.Bundle;

import com.calvoto.android.R;
import com.calvoto.android.common.view.BaseActivity2;

public class ChatSearchFriendActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_search_friend);
    }
}
