/*
 * Every constructor ends in the five-argument one, which only stores its values; an array resource
 * is read and wrapped as a list first. The views are looked up and filled in onCreate, and the
 * Builder is another path to that same constructor.
 */
package com.calvoto.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.calvoto.android.R;

import java.util.Arrays;
import java.util.List;

/**
 * A dialog that lists choices (a string array or a list), with an optional title and message.
 * Tapping a row closes the dialog and reports the row's position.
 */
public class CommonListDialog extends Dialog {

    public interface ItemClickListener {
        void onClickPosition(int position);
    }

    private final String title;
    private final String message;
    private final List<String> items;
    private final ItemClickListener listener;

    /**
     * With neither title nor message, only the list shows.
     */
    public CommonListDialog(Context context, int arrayRes, ItemClickListener listener) {
        this(context, null, null, arrayRes, listener);
    }

    public CommonListDialog(Context context, String title, int arrayRes, ItemClickListener listener) {
        this(context, title, null, arrayRes, listener);
    }

    public CommonListDialog(Context context, String title, String message, int arrayRes, ItemClickListener listener) {
        // Resolves the string array at once, so a bad resource id fails here rather than when the
        // dialog is shown.
        this(context, title, message, Arrays.asList(context.getResources().getStringArray(arrayRes)), listener);
    }

    public CommonListDialog(Context context, String title, List<String> items, ItemClickListener listener) {
        this(context, title, null, items, listener);
    }

    public CommonListDialog(Context context, String title, String message, List<String> items, ItemClickListener listener) {
        super(context);
        this.title = title;
        this.message = message;
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because Android refuses
        // window features once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common_list);

        TextView titleView = findViewById(R.id.common_list_title);
        titleView.setText(title);
        // A null or empty title or message hides its view instead of leaving a blank gap.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView messageView = findViewById(R.id.common_list_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        ListView listView = findViewById(R.id.common_list_view);
        // Each row uses item_common_list and shows its string in common_list_item_text; the
        // adapter reads items as given.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_common_list, R.id.common_list_item_text, items));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Closes the dialog first, then reports the tapped row; a null listener just closes
            // it.
            dismiss();
            if (listener != null) {
                listener.onClickPosition(position);
            }
        });
    }

    /**
     * Gathers the parts of a CommonListDialog step by step.
     */
    public static class Builder {
        /**
         * Fields left unset stay null and are passed on unchanged by create.
         */
        private final Context context;
        private String title;
        private String message;
        private List<String> items;
        private ItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        public Builder setItemClickListener(ItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public CommonListDialog create() {
            // Builds a fresh dialog on each call with the values set so far; nothing is checked
            // here.
            return new CommonListDialog(context, title, message, items, listener);
        }
    }
}
