/*
 * Binds the header of the feed detail list: author image and name, time, the feed text with links
 * and hashtags, and a lesson panel when the feed has one. Taps on the name or the nickname layout
 * read the Feed stored as the view's tag and open the author's profile unless the feed is marked
 * master. bind also parses the feed's JSON data and copies a "movie" value into feed.movieUrl.
 * Other code that reads movieUrl sees that value only after this header has been bound.
 */
package com.calvoto.android.feed.view.show;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;
import com.calvoto.android.feed.model.Feed;
import com.calvoto.android.feed.view.LessonView;
import com.calvoto.android.support.DateFormatUtil;
import com.calvoto.android.support.fileupload.Util.JsonParser2;
import com.calvoto.android.support.NickImageLoader;
import com.calvoto.android.support.HashTagSpan;
import com.calvoto.android.ui.profile.ProfileTargetActivity;
import com.calvoto.ultronmodule.UltronWebView;

import java.util.HashMap;

public class FeedShowHeaderViewHolder extends RecyclerView.ViewHolder  implements FeedShowBinder {
    @BindView(R.id.layout_nick)
    RelativeLayout layoutNick;

    @BindView(R.id.iv_nick)
    public ImageView ivNick;

    @BindView(R.id.tv_nickname)
    public TextView tvNickName;

    @BindView(R.id.tv_date)
    public TextView tvDate;

    @BindView(R.id.tv_text)
    public TextView tvText;

    @BindView(R.id.view_lesson)
    LessonView viewLseeon;

    UltronWebView.UltronWebActivityDelegate delegate;

    public FeedShowHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }


    @Override
    public void bind(final Context ctx, Feed feed, int position) {
        if(feed.userBookName != null){
            tvNickName.setText(feed.userBookName);
        }else{
            tvNickName.setText(feed.userNickName);
        }
        tvNickName.setTag(feed);
        tvNickName.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Feed feed = (Feed)view.getTag();
                if(feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(ctx, feed.userNo);
                }

            }
        });

        if(feed.feedType == 7) {
            tvDate.setText(ctx.getString(R.string.str_feed_recommend_contents));
        }

        layoutNick.setTag(feed);
        layoutNick.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Feed feed = (Feed)view.getTag();
                if(feed.isMaster() == false) {
                    ProfileTargetActivity.Companion.invoke(ctx, feed.userNo);
                }
            }
        });
        // Shows the time elapsed since the feed was registered.
        tvDate.setText(DateFormatUtil.getTimeToNow(feed.registDate));
        NickImageLoader.loadNickImage(ctx, ivNick, feed.userNo);

        if(feed.feedType == 11) {
            tvText.setAutoLinkMask(Linkify.WEB_URLS);
        }
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        // The data string is parsed as JSON; any failure, including a malformed string, is caught
        // and printed so the rest of the header still binds.
        if(feed.data != null){
            try {
                HashMap<String, Object> dataMap = JsonParser2.parseJSON(feed.data);
                if(dataMap != null && dataMap.containsKey("movie")){
                    // String.valueOf turns any JSON value, numbers included, into text, and this
                    // changes the Feed object itself.
                    feed.movieUrl = String.valueOf(dataMap.get("movie"));
                }
            }catch (Throwable e){
                e.printStackTrace();
            }
        }

        // Web URLs in the text become links for every feed type, and LinkMovementMethod lets taps
        // on those links open them.
        tvText.setAutoLinkMask(Linkify.WEB_URLS);
        tvText.setMovementMethod(LinkMovementMethod.getInstance());

        // Text is shown only when it is present and the feed type is not 3; otherwise the text
        // view is hidden.
        if(feed.contents != null && feed.contents.length() > 0 && feed.feedType != 3){
            tvText.setText(HashTagSpan.getChangeToHashTag(ctx, feed.contents));
        }else{
            tvText.setVisibility(View.GONE);
        }

        // nasmoLessonYn must be non-null; "Y" in either case shows the lesson view and hands it
        // the feed.
        if(feed.nasmoLessonYn.equalsIgnoreCase("Y")){
            viewLseeon.setVisibility(View.VISIBLE);
            viewLseeon.setLesson(feed);
        }
    }

}
