/*
 * Compound view that renders a club invitation card. The constructor inflates
 * item_chat_club_invite into itself and binds its child views. setData then fills in the
 * background, emblem, club name and an invite line, and makes the button open a URL in
 * HybridActivity. Each image falls back to a bundled drawable when its URL is null or empty. Text
 * and the click listener are only touched when their input is non-empty.
 */
package com.calvoto.android.club.view;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Nullable;

import com.calvoto.android.R;
import com.calvoto.android.common.view.GImageView;
import com.calvoto.android.common.view.HexagonMaskView;
import com.calvoto.android.hybrid.HybridActivity;

public class ClubInviteView extends LinearLayout {

    @BindView(R.id.tv_club_top)
    TextView tvTop;

    @BindView(R.id.iv_club_bg)
    GImageView ivBg;

    @BindView(R.id.iv_emblem)
    HexagonMaskView ivEmblem;

    @BindView(R.id.tv_club_name)
    TextView tvClubName;

    @BindView(R.id.layout_btn)
    RelativeLayout layoutBtn;

    public ClubInviteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false, so the inflated root is added explicitly below. Binding runs
        // against that root, so every @BindView field is set before setData can be called.
        View view = inflater.inflate(R.layout.item_chat_club_invite,this,false);
        ButterKnife.bind(this, view);
        addView(view);
    }

    public void setData(String clubBgUrl , String clubEmblemUrl, String clubName, final String url){

        // An empty string counts as missing. The fallback drawable is set as the view's
        // background, not as its image content.
        if(clubBgUrl != null && clubBgUrl.length() > 0){
            ivBg.loadWithImageUrl(clubBgUrl,"none");
        }else{
            ivBg.setBackground(getResources().getDrawable(R.drawable.ico_club_msg_bg));
        }

        // The border is zeroed on every call, before either the URL load or the fallback resource.
        ivEmblem.setBorderWidth(0);
        if(clubEmblemUrl != null && clubEmblemUrl.length() > 0){
            ivEmblem.loadWithImageUrl(clubEmblemUrl,"none");
        }else{
            ivEmblem.setImageResource(R.drawable.ico_club_msg_emblem);
        }

        // A null or empty name leaves both tvClubName and tvTop with whatever text they already
        // had.
        if(clubName != null && clubName.length() > 0){
            tvClubName.setText(clubName);
            // Example: for clubName "ABC", the span covers 0..3, so only the name is red and the
            // fixed suffix keeps the default text color.
            SpannableStringBuilder desc = new SpannableStringBuilder(clubName + "에 초대되었습니다.");
            desc.setSpan(new ForegroundColorSpan(Color.RED),0,clubName.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText, not append, so calling setData twice on the same view replaces the invite
            // text.
            tvTop.setText(desc);
        }

        // With no url, no listener is set here, so a listener installed by an earlier call stays
        // active.
        if(url != null && url.length() > 0){
            layoutBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    HybridActivity.invokeWithBaseUrl(getContext(),url);
                }
            });
        }
    }
}
