/*
 * Drives a dropdown of CC name suggestions under an EditText. addArrayList refills the shared
 * items list from a source list, keeping only names that contain the keyword. getView then draws
 * each row with the matched part colored. Tapping a row copies its full name into ccNameInput and
 * asks the host FeedWriteActivity to hide the dropdown, which also happens when a refill finds no
 * match. addArrayList has to run before the first getView, because getView reads searchKeyword.
 */
package com.calvoto.android.feed.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedWriteActivity;
import com.calvoto.android.feed.model.FeedFieldNasmoCCData;

import java.util.List;

public class CcNameAutoCompleteAdapter extends ArrayAdapter<FeedFieldNasmoCCData> {

    Context context;
    int layoutResId;
    List<FeedFieldNasmoCCData> items;
    EditText ccNameInput;
    LayoutInflater inflater;
	String searchKeyword;

    /**
     * context is later cast to FeedWriteActivity, so it must be that activity. items is the same
     * list handed to ArrayAdapter, so clearing and refilling it here changes what the adapter
     * shows.
     */
    public CcNameAutoCompleteAdapter(Context context, int layoutResId, List<FeedFieldNasmoCCData> items, EditText ccNameInput) {
        super(context, layoutResId, items);

        this.context = context;
        this.items = items;
        this.layoutResId = layoutResId;
        this.ccNameInput = ccNameInput;

        this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    List<FeedFieldNasmoCCData> getItems() {
        return this.items;
    }

    /**
     * Matching uses case-sensitive String.contains, and an empty keyword copies every entry. For
     * example, the keyword "Park" keeps "Green Park" but not "green park".
     */
    public void addArrayList(List<FeedFieldNasmoCCData> ccListData, String searchKeyword) {
		items.clear();
        this.searchKeyword = searchKeyword;
		if(searchKeyword.length() == 0) {
			for (FeedFieldNasmoCCData ccNameData : ccListData) {
				items.add(ccNameData);
			}
		}
		else {
			for (FeedFieldNasmoCCData ccNameData : ccListData) {
				if (ccNameData.name.contains(searchKeyword)) {
					items.add(ccNameData);
				}
			}
		}

		// With no match, the host activity is told to hide the dropdown.
		if(items.size() == 0) {
			((FeedWriteActivity)context).ccNameAutoCompleteShow(false);
		}
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        final CcNameViewHolder mainViewHolder;
        View rowView = convertView;

        // A new row gets a fresh holder, while a recycled row reuses the holder stored in its tag
        // at the end of this method.
        if (convertView == null) {
            mainViewHolder = new CcNameViewHolder();
            rowView = inflater.inflate(layoutResId, null);
            mainViewHolder.layout = rowView.findViewById(R.id.feedwrite_cclist_layout);
            mainViewHolder.nameText = rowView.findViewById(R.id.feedwrite_cc_name);
        } else{
            mainViewHolder = (CcNameViewHolder) rowView.getTag();
        }

        String fullName = items.get(position).name;
        mainViewHolder.nameText.setText(fullName);

        // Every item added by addArrayList passed the contains filter, so indexOf finds the
        // keyword. For example, "Green Park" with "Park" gives start 6 and colors characters 6 to
        // 10.
        if(searchKeyword.length() > 0) {
			int start = fullName.indexOf(searchKeyword);
			Spannable span = new SpannableString(fullName);
			span.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.field_nasmo_search_cc)), start, start + searchKeyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			mainViewHolder.nameText.setText(span);
		}
		else {
			mainViewHolder.nameText.setText(fullName);
		}

        // Set click event
        mainViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the plain full name stored as the layout tag, not the colored span.
                String tag = (String) v.getTag();
                ccNameInput.setText(tag);

                ((FeedWriteActivity)context).ccNameAutoCompleteShow(false);
            }
        });
        // Set tag
        mainViewHolder.layout.setTag(fullName);

        // Stores the holder so that a later call with this row as convertView can skip
        // findViewById.
        rowView.setTag(mainViewHolder);

        return rowView;
    }

    @Override
    @Nullable
    public FeedFieldNasmoCCData getItem(int position) {
        return super.getItem(position);
    }

    public class CcNameViewHolder {
        FrameLayout layout;
        TextView nameText;
    }
}
