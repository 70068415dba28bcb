/*
 * Shows a row of year choices and keeps exactly one of them marked as selected. Index 0 always
 * shows "전체" and is selected by default on its first bind. The selection lives both in each
 * YearItem flag and in the remembered text view, underline and position. Tapping an unselected
 * year moves the mark, updates those fields and asks ScoreCardListActivity to load that position's
 * data, so the context must be that activity.
 */
package com.calvoto.android.profile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calvoto.android.R;
import com.calvoto.android.profile.activity.ScoreCardListActivity;
import com.calvoto.android.support.fileupload.Util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class YearFilterAdapter extends RecyclerView.Adapter<YearFilterAdapter.YearViewHolder>{
    /**
     * Per-year selection flag that lets rebinding a recycled holder restore the mark from the
     * model instead of from the view.
     */
    class YearItem {
        String year;
        boolean selected;
    }

    private int itemPadding = 0;
    /**
     * -1 means nothing has been selected yet; the first bind of index 0 sets it to 0.
     */
    private int selectedPosition = -1;
    private int pendingPosition = -1;
    private TextView selectedYearText = null;
    private ImageView selectedUnderline = null;

    Context                     context;
    ArrayList<YearItem>         years;

    public YearFilterAdapter(Context context, ArrayList<String> years) {
        this.context = context;
        this.years = new ArrayList<>();
        // Half the converted width, less 27 and 18, is converted back. For example, a width of 360
        // gives 180 - 27 - 18 = 135. The integer division makes 54 / 2 exactly 27.
        this.itemPadding = UiUtil.dpToPxWithContext((UiUtil.pxToDpWithContext(UiUtil.getDeviceWidth(context)) / 2 - (54 / 2) - 18));

        for(String year : years) {
            YearItem item = new YearItem();
            item.year = year;
            item.selected = false;

            this.years.add(item);
        }
    }

    /*
     *  1. 연도 선택 처리 메소드
     *      - 이전 선택 컬러 변경
     *      - 이전 선택 underBar 처리
     *      - 현재 선택 된 연도 저장
     *      - 호출한 Activity 의 데이터 로드 메소드 호출
     *  2. 파라메타 fView 는 선택된 layout
     */
    private void onYearSelected(View fView) {
        // The cast to ScoreCardListActivity and the tag reads can throw; any exception here is
        // caught and printed.
        try {
            HashMap data = (HashMap)fView.getTag();
            int position = (int)data.get("position");
            TextView curr = (TextView)data.get("textView");
            ImageView underline = (ImageView)data.get("underline");

            // Tapping the year that is already selected does nothing and triggers no reload.
            if(curr.isSelected()) {
                return;
            }

            // The previous selection is cleared in both its view and its YearItem before the new
            // one is marked.
            if(this.selectedYearText != null) {
                // 이전 선택 값 변경
                this.selectedYearText.setSelected(false);

                // 이전 선택 항목 언더바 변경
                this.selectedUnderline.setVisibility(View.GONE);

                // 이전 선택 결과 반영
                YearItem prev = this.years.get(this.selectedPosition);
                prev.selected = false;
            }

            // 현재 선택된 연도 컬러 변경
            curr.setSelected(true);
            underline.setVisibility(View.VISIBLE);

            // 현재 선택 결과 반영
            YearItem currItem = this.years.get(position);
            // The model flag is copied from the view, which was just set to selected.
            currItem.selected = curr.isSelected();

            // 현재 연도 데이터 저장
            this.selectedPosition = position;
            this.selectedYearText = curr;
            this.selectedUnderline = underline;

            // 주요 호출 파라메타는 position
            ((ScoreCardListActivity)this.context).clickForYearDataLoad(position);
        }
        catch(Throwable t) {
            t.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return this.years.size();
    }

    public class YearViewHolder extends RecyclerView.ViewHolder {
        FrameLayout yearLayout;
        TextView yearText;
        ImageView underline;

        public YearViewHolder(View itemView) {
            super(itemView);

            this.yearLayout = (FrameLayout)itemView.findViewById(R.id.score_card_year_layout);
            this.yearText = (TextView)itemView.findViewById(R.id.score_card_year_text);
            this.underline = (ImageView)itemView.findViewById(R.id.score_card_year_underline);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull YearViewHolder holder, int position) {
        // 연도 설정, 0번 항목은 그룹핑 없이 "전체"
        if(position == 0) {
            // Index 0 shows the "전체" label, so the year string stored at index 0 is never
            // displayed.
            holder.yearText.setText("전체");
        }
        else {
            holder.yearText.setText(this.years.get(position).year);
        }

        // 기본 선택 항목 설정
        if(this.selectedYearText == null && position == 0) {
            // The default selection applies only while no text view has been remembered, which
            // happens on the first bind of index 0.
            holder.yearText.setSelected(true);
            this.years.get(position).selected = holder.yearText.isSelected();
            this.selectedYearText = holder.yearText;
            this.selectedUnderline = holder.underline;
            this.selectedPosition = 0;
            holder.underline.setVisibility(View.VISIBLE);
        }


        // 선택 처리
        holder.yearText.setSelected(this.years.get(position).selected);
        // Whenever a selected item is bound, its current views replace the remembered ones,
        // because recycled holders can hold different view objects than before.
        if(holder.yearText.isSelected()) {
            holder.underline.setVisibility(View.VISIBLE);
            this.selectedYearText = holder.yearText;
            this.selectedUnderline = holder.underline;
        }
        else {
            holder.underline.setVisibility(View.GONE);
        }

        // Selected item and view report
        HashMap<String, Object> _data = new HashMap<>();
        // The map is rebuilt on each bind so the click handler gets this holder's current position
        // and views.
        _data.put("position", position);
        _data.put("textView", holder.yearText);
        _data.put("underline", holder.underline);

        // fView 와 position 으로 데이터 가져와서 선택 처리
        holder.yearLayout.setTag(_data);
        holder.yearLayout.setOnClickListener((View view) -> {
            this.onYearSelected(view);
        });
    }

    @NonNull
    @Override
    public YearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 적용할 레이아웃 설정
        View view = LayoutInflater.from(this.context).inflate(R.layout.layout_scorecard_year_item, null);

        // Inflated without a parent, so the item layout's root layout parameters are not applied.
        return new YearViewHolder(view);
    }
}
