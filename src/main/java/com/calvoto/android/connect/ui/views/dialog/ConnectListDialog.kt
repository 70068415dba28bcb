/*
 * Builds and shows an AlertDialog list whose rows use a custom item layout and whose optional
 * title is an inflated view with an optional subtitle. Tapping a row dismisses the dialog and
 * passes the row's index to the listener. After show(), the window is set to 80% of the screen
 * width with the same rounded background as the base dialog. The shorter overload forwards with no
 * subtitle.
 */
package com.calvoto.android.connect.ui.views.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.calvoto.android.connect.AppResources

// 리스트 다이얼로그
class ConnectListDialog {
    companion object {

        /**
         * 리스트 다이얼로그 생성
         */
        fun show(
                context: Context,
                title: String?,
                subTitle: String?,
                items: Array<out CharSequence>,
                listener: (Int) -> Unit,
        ): AlertDialog {
            return AlertDialog.Builder(context).apply {
                // The plain title is cleared; when title is null the dialog has no title at all,
                // and subTitle is ignored.
                setTitle(null)

                if(title != null){
                    val title = LayoutInflater.from(context).inflate(
                        AppResources.Layout2.view_dialog_custom_with_subtitle, null)
                        .apply {
                            findViewById<TextView>(AppResources.Id.titleView).text = title

                            // The subtitle view is made visible only when text is given; otherwise
                            // it keeps the layout's visibility.
                            if(subTitle != null){
                                findViewById<TextView>(AppResources.Id.subTitleView)
                                    .visibility = View.VISIBLE
                                findViewById<TextView>(AppResources.Id.subTitleView).text = subTitle
                            }
                        }
                    setCustomTitle(title) // 커스텀 타이틀을 설정합니다
                }

                setAdapter(
                        ArrayAdapter(
                                context,
                                AppResources.Layout2.view_connect_base_dialog_list_item,
                                AppResources.Id.dialogListText,
                                items,
                        ),
                ) { dialog, which ->
                    dialog.dismiss()
                    // which is the index into items of the tapped row; the dialog is dismissed
                    // before the listener runs.
                    listener.invoke(which)
                }
            }.show().apply {
                // The window is sized after show(), once the dialog has been created.
                window?.run {
                    // For example, a 1080 px wide screen gives 864.0, truncated to 864 px.
                    val size = context.resources.displayMetrics.widthPixels * 0.8
                    setLayout(size.toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
                    setBackgroundDrawableResource(AppResources.Drawable2.d_bg_r10_ffffff)
                }
            }
        }

        fun show(
                context: Context,
                title: String?,
                items: Array<out CharSequence>,
                listener: (Int) -> Unit,
        ): AlertDialog {
            // Same dialog with no subtitle.
            return show(context, title, null,items,listener)
        }


    }
}
