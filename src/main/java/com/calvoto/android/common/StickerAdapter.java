/*
 * Grid adapter for one page of a sticker picker. Each page shows up to eight drawable resource ids
 * from a shared list, starting at page*8, and a tap reports that sticker's index in the full list
 * to the click listener. getItem and getItemId return fixed placeholders, so callers get the
 * selection only through the listener.
 */
package com.calvoto.android.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calvoto.android.R;
import com.calvoto.android.feed.activity.FeedDetailActivity;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<Integer> imageList;
    private int page;
    FeedDetailActivity.StickerClickListener listener;

    /**
     * imageList holds drawable resource ids, and page is zero-based. The list is kept by
     * reference, not copied.
     */
    public StickerAdapter(Context context, ArrayList<Integer> imageList_, int page_, FeedDetailActivity.StickerClickListener listener) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageList = imageList_;
        page = page_;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // 마지막 페이지는 남은 스티커 수만큼만 표시 (페이지당 8개)
        if(imageList.size()-((page + 1) * 8) < 0){
            return imageList.size() - page * 8;
        }else{
            return 8;
        }

    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Recycled cells are reused as is; the image, tag and listener are set again on every
        // call, so a reused cell never shows an old sticker.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sticker, parent, false);
        }
        ImageView imageView = (ImageView) convertView.findViewById(R.id.iv_sticker);
        // Example: page 1, position 3 reads index 11 of the full list.
        imageView.setImageResource(imageList.get((page * 8) + position));
        // The tag holds the page-local position, while the listener receives the index in the
        // whole list.
        imageView.setTag(position);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onStickerClickItem(view, (page * 8) + position);
            }
        });
        return convertView;
    }
}
