package com.calvoto.android.support.fileupload.Util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.calvoto.android.support.fileupload.Util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 생성된 다이얼로그를 쉽게 사용할 수 있도록 하는 다이얼로그 유틸 클래스
 */
public class DialogUtil2 {

    private static final String TAG = "DialogUtil";

    /**
     * fragment 를 추가한다.
     * 
     * @param activity
     *            다이얼로그를 부모 관계로 추가할 fragment activity
     * @param dialog
     *            추가할 다이얼로그
     * @param tag
     *            태그명
     */
    public static void add(FragmentActivity activity, DialogFragment dialog, String tag) {
        // Nothing is added while the activity is finishing, and any failure while adding is only
        // logged.
        if (activity.isFinishing()) {
            LogUtil.e(TAG, "Ignore show dialog when finishing activity.");
            return;
        }
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(dialog, tag);
            transaction.commit();
        } catch (Throwable e) {
            LogUtil.e(TAG, "Failed to add fragment. ", e);
        }
    }

    /**
     * 한개중에 선택일 띄우는 picker 다이얼로그를 생성한다.
     * 
     * @param uiView
     *            view
     * @param listener
     *            선택된 대상에 대한 리스너
     * @param title
     *            다이얼로그 타이블 텍스트
     * @param keyName
     *            한개 선택 피커에서 사용되는 키 이름
     * @param items
     *            선택할 항목들
     * @return 다이얼로그 객체
     */
    public static SinglePickerDialog buildSinglePickerDialog(View uiView, ItemSelectListener listener, String title,
            String keyName, ArrayList items) {
        SinglePickerDialog dialog = new SinglePickerDialog();
        dialog.setListener(listener);
        dialog.setTitle(title);
        dialog.setKeyName(keyName);
        dialog.setItems(items);
        dialog.setView(uiView);
        return dialog;
    }

    /**
     * fragment 를 다이얼로그로 추가하면서 기존에 동일 태그의 다이얼로그가 있다면 제거한다.
     * 
     * @param activity
     *            다이얼로그를 부모 관계로 추가할 fragment activity
     * @param dialog
     *            추가할 다이얼로그
     * @param tag
     *            태그명
     */
    public static void show(FragmentActivity activity, DialogFragment dialog, String tag) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG, "Ignore replace dialog when finishing activity.");
            return;
        }
        try {
            FragmentManager manager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();

            // A fragment that already uses this tag is removed in the same transaction, so only
            // one dialog per tag stays open.
            Fragment prev = manager.findFragmentByTag(tag);
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.add(dialog, tag);
            transaction.commit();
        } catch (Throwable e) {
            LogUtil.e(TAG, "Failed to show fragment. ", e);
        }
    }

    /**
     * 한개 선택만 가능한 피커 다이얼로그를 띄운다.
     * 
     * @param activity
     *            다이얼로그를 부모 관계로 추가할 fragment activity
     * @param tag
     *            태그명
     * @param uiView
     *            view
     * @param listener
     *            선택된 대상에 대한 리스너
     * @param title
     *            다이얼로그 타이블 텍스트
     * @param keyName
     *            한개 선택 피커에서 사용되는 키 이름
     * @param items
     *            선택할 항목들
     * @return 다이얼로그 객체
     */
    public static SinglePickerDialog showSinglePickerDialog(FragmentActivity activity, String tag, View uiView,
            ItemSelectListener listener, String title, String keyName, ArrayList items) {
        // Returns null when the activity is finishing, so callers must check the result before
        // using it.
        if (activity.isFinishing()) {
            LogUtil.e(TAG, "Ignore show dialog when finishing activity.");
            return null;
        }
        SinglePickerDialog dialog = buildSinglePickerDialog(uiView, listener, title, keyName, items);
        // Failures inside show are only logged, so the dialog is still returned even if it was
        // never added.
        show(activity, dialog, tag);
        return dialog;
    }

    /**
     * 한개 선택만 가능한 피커 다이얼로그를 띄운다.
     * 
     * @param activity
     *            parent activity
     * @param tag
     *            태그명
     * @param uiView
     *            view
     * @param listener
     *            선택된 대상에 대한 리스너
     * @param title
     *            다이얼로그 타이블 텍스트
     * @param dateStr
     *            ex) 2012~2022
     * @return 다이얼로그 객체
     */
    public static SinglePickerDialog showSinglePickerDialog(FragmentActivity activity, String tag, View uiView,
            ItemSelectListener listener, String title, String dateStr) {
        if (activity.isFinishing()) {
            LogUtil.e(TAG, "Ignore show dialog when finishing activity.");
            return null;
        }
        SinglePickerDialog dialog = buildSinglePickerDialog(uiView, listener, title, dateStr);
        show(activity, dialog, tag);
        return dialog;
    }

    /**
     * 한개 선택만 가능한 피커 다이얼로그를 생성한다.
     * 
     * @param uiView
     *            view
     * @param listener
     *            선택된 대상에 대한 리스너
     * @param title
     *            다이얼로그 타이블 텍스트
     * @param dateStr
     *            ex) 2012~2022
     * @return 다이얼로그 객체
     */
    public static SinglePickerDialog buildSinglePickerDialog(View uiView, ItemSelectListener listener, String title,
            String dateStr) {
        SinglePickerDialog dialog = new SinglePickerDialog();
        dialog.setListener(listener);
        dialog.setTitle(title);
        dialog.setView(uiView);
        try {
            // The text must be "start~end" and both ends are included, e.g. "2012~2014" gives
            // 2012, 2013, 2014.
            String[] split = dateStr.split("~");
            ArrayList tmpAry = new ArrayList();
            int start = Integer.parseInt(split[0]);
            // The end is raised by one so that the loop's upper bound includes it; an end of
            // Integer.MAX_VALUE overflows, and then no items are added.
            int end = Integer.parseInt(split[1]) + 1;
            for (int i = start; i < end; i++) {
                tmpAry.add(i);
            }
            dialog.setItems(tmpAry);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dialog;
    }

    /**
     * 다이얼로그 버튼으로부터 호출되는 함수 리스너
     */
    public interface ConfirmationListener {

        /**
         * 확인 버튼에 대한 이벤트 핸들러
         * 
         * @param context
         *            context
         * @param uiView
         *            UI component
         * @param tag
         *            다이얼로그 태그
         * @param executor
         *            리스너 수행시 필요한 참조 정보
         */
        public void onClickConfirm(Context context, View uiView, String tag, Object executor);

        /**
         * 취소 버튼에 대한 이벤트 핸들러
         * 
         * @param context
         *            context
         * @param uiView
         *            UI component
         * @param tag
         *            다이얼로그 태그
         * @param executor
         *            리스너 수행시 필요한 참조 정보
         */
        public void onClickCancel(Context context, View uiView, String tag, Object executor);
    }

    /**
     * 다이얼로그로 부터 호출되는 값 선택 리스너
     */
    public interface ItemSelectListener {

        /**
         * 호출되는 값이 선택되었을때 호출되는 리스너
         * 
         * @param context
         *            context
         * @param uiView
         *            UI component
         * @param tag
         *            다이얼로그 태그
         * @param label
         *            선택된 값의 라벨 문자열
         * @param item
         *            선택된 항목의 원 데이터
         * @param executor
         *            리스너 수행시 필요한 참조 정보
         */
        public void onItemSelected(Context context, View uiView, String tag, String label, Object item,
                Object executor);
    }

    /**
     * 날짜 선택시 호출되는 리스너
     */
    public interface DateSetListener {

        /**
         * 설정된 날짜 이벤트 리스너
         * 
         * @param context
         *            context
         * @param uiView
         *            UI component
         * @param tag
         *            다이얼로그 태그
         * @param executor
         *            리스너 수행시 필요한 참조 정보
         * @param year
         *            연
         * @param month
         *            월
         * @param day
         *            일
         * @param dateStr
         *            날짜 문자열
         */
        public void onDateSet(Context context, View uiView, String tag, Object executor, int year, int month, int day,
                String dateStr);
    }

    /**
     * 한개중에 아이템을 선택할수 있는 다이얼로그 피커 구현 클래스
     */
    public static class SinglePickerDialog extends DialogFragment {

        private ArrayList                     items;
        private Object                        itemSelectExecutor;
        private LinkedHashMap<String, Object> itemsByLabel;
        private String[]                      labels;
        private ItemSelectListener            listener;
        private String                        keyName;
        private String                        title;
        private String                        blankText;
        private View                          view;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            if (title != null) {
                builder.setTitle(title);
            }

            // The map is rebuilt each time the dialog is created; its insertion order sets the
            // order shown in the list.
            itemsByLabel = new LinkedHashMap<String, Object>();
            if (items != null) {
                for (int i = 0, len = items.size(); i < len; i++) {
                    Object item = items.get(i);
                    // HashMap items are labelled by their keyName value; an empty label is replaced
                    // by blankText when that has been set.
                    Object labelSource = item instanceof HashMap ? ((HashMap) item).get(keyName) : item;
                    String label = labelSource == null ? "" : labelSource.toString();

                    if (label.length() == 0 && blankText != null) {
                        label = blankText;
                    }
                    // Items that share a label replace each other, so only the last one can be
                    // chosen and the list gets shorter.
                    itemsByLabel.put(label, item);
                }
            }

            // Each label's position here matches the "which" index sent to the click handler.
            labels = itemsByLabel.keySet().toArray(new String[itemsByLabel.keySet().size()]);
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        // Errors thrown by the listener are caught and logged, so a selection
                        // never crashes the dialog.
                        String label = labels[which];
                        Object value = itemsByLabel.get(label);
                        if (listener != null) {
                            listener.onItemSelected(getActivity(), view, getTag(), label, value, itemSelectExecutor);
                        }
                    } catch (Throwable e) {
                        LogUtil.e(DialogUtil2.TAG, "Error on click items in single picker.", e);
                    }
                }
            });
            return builder.create();
        }

        /**
         * blank 선택시 표시될 텍스트 설정
         * 
         * @param blankText
         */
        public void setBlankText(String blankText) {
            this.blankText = blankText;
        }

        /**
         * 선택된 항목에 대한 이밴트 핸들러 수행시 참조 대상
         * 
         * @param itemSelectExecutor
         */
        public void setItemSelectExecutor(Object itemSelectExecutor) {
            this.itemSelectExecutor = itemSelectExecutor;
        }

        /**
         * 선택할 항목들
         * 
         * @param items
         */
        public void setItems(ArrayList items) {
            this.items = items;
        }

        /**
         * 한개 선택 피커에서 사용되는 키 이름
         * 
         * @param keyName
         */
        public void setKeyName(String keyName) {
            this.keyName = keyName;
        }

        /**
         * 항목 선택에 대한 이벤트 핸들러
         * 
         * @param listener
         */
        public void setListener(ItemSelectListener listener) {
            this.listener = listener;
        }

        /**
         * picker 타이틀 설정
         * 
         * @param title
         */
        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * view 에 대한 참조 객체. 이벤트 핸들러 수행시 조작에 필요한 객체이다.
         * 
         * @param view
         */
        public void setView(View view) {
            this.view = view;
        }

        /**
         * 띄운다. activity 가 종료 중인 경우는 그냥 무시한다.
         * 
         * @param activity
         *            activity
         * @param tag
         *            키
         */
        public void showAllowingStateLoss(FragmentActivity activity, String tag) {
            // Unlike show, this adds the dialog without removing an earlier one with the same tag.
            if (activity.isFinishing()) {
                LogUtil.e(DialogUtil2.TAG, "Ignore show single picker dialog when finishing activity.");
                return;
            }

            activity.getSupportFragmentManager().beginTransaction().add(this, tag).commitAllowingStateLoss();
        }
    }
}
