/*
 * A dialog that shows a date and an agree or disagree message chosen by a status code, with a
 * confirm button that dismisses it. onCreate dims the screen behind it, removes the title,
 * inflates the layout and binds the views with ButterKnife, then fills in the texts.
 * updateContents needs the bound views, so it runs last. Only the three-argument constructor sets
 * date and status. With the one-argument constructor, the date is null and the status is 0, so the
 * dialog shows today's date and the disagree message.
 */
package com.calvoto.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvoto.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PushDialog extends Dialog {

    @BindView(R.id.tv_date) TextView tvDate;
    @BindView(R.id.tv_msg) TextView tvMsg;
    @BindView(R.id.btn_confirm) RelativeLayout btnConfirm;

    String date;
    int status;

    public PushDialog(Context ctx)
    {
        super(ctx);
    }

    public PushDialog(Context ctx, String date, int status){
        super(ctx);
        this.date = date;
        this.status = status;
    }

    /**
     * A date that is not in yyyyMMdd form, for example "2024-01-02", fails to parse and today's
     * date is shown instead. A null date also shows today's date.
     */
    private void updateContents(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat simpleDateFormatRet = new SimpleDateFormat("yyyy.MM.dd");

        try{
            Date d = this.date != null ? simpleDateFormat.parse(this.date) : new Date(System.currentTimeMillis());
            tvDate.setText(simpleDateFormatRet.format(d));

        }catch (ParseException e){
            tvDate.setText(simpleDateFormatRet.format(new Date(System.currentTimeMillis())));
        }

        // Only status 1 selects the agree message; every other value, including 0, selects the
        // disagree message.
        if ( this.status == 1 ){
            tvMsg.setText(R.string.str_event_push_agree_msg);
        }
        else{
            tvMsg.setText(R.string.str_event_push_disagree_msg);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.5 darkens the content behind the dialog by half.
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);

        // Must come before setContentView, which is when the window's features are fixed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_push_noti);
        // Assigns the three annotated fields from the inflated layout, so they are null until this
        // runs.
        ButterKnife.bind(this);

        btnConfirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismiss();
            }
        });

        updateContents();

    }
}
