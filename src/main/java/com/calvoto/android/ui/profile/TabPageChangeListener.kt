package com.calvoto.android.ui.profile

import android.view.View
import com.google.android.material.tabs.TabLayout

// 뷰페이저의 페이지 변경을 탭 레이아웃에 반영한다
class TabPageChangeListener internal constructor(view: View?) :
    TabLayout.TabLayoutOnPageChangeListener(view as TabLayout?)
