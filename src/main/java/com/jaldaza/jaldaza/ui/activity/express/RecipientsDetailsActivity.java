/*
 * Shows one batch-send recipient read-only. initData reads the TakeExpressInformation from the
 * intent and writes each field into its view, with a placeholder for blank fields. It maps the
 * parcel type index to a name and turns the stored grams and cents into kilograms and yuan.
 */
package com.jaldaza.jaldaza.ui.activity.express;

import android.os.Bundle;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.TakeExpressInformation;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 收件人详情: one recipient of a batch send, as RecipientsAdapter passes it ("takerInfo"): the
 * address part and the parcel part filled on AddRecipientsActivity.
 */
@ContentView(R.layout.activity_recipients_details)
public class RecipientsDetailsActivity extends XLActivity {

    /**
     * Same order as the parcel types on AddRecipientsActivity, which stores the chosen index.
     */
    private static final String[] TYPE_NAMES = {"包裹", "文件", "电商件", "生鲜件"};

    @ViewInject(R.id.recipients_name)
    private TextView recipients_name;
    @ViewInject(R.id.recipients_phone)
    private TextView recipients_phone;
    @ViewInject(R.id.last_address)
    private TextView last_address;
    @ViewInject(R.id.details_address)
    private TextView details_address;
    @ViewInject(R.id.parcel_type)
    private TextView parcel_type;
    @ViewInject(R.id.parcel_name)
    private TextView parcel_name;
    @ViewInject(R.id.parcel_weight)
    private TextView parcel_weight;
    @ViewInject(R.id.parcel_price)
    private TextView parcel_price;

    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme = true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitleRes(R.string.recipientsDetails);
        x.view().inject(this);
    }

    @Override
    protected void initData() {
        TakeExpressInformation taker = (TakeExpressInformation) getIntent().getSerializableExtra("takerInfo");
        // Without the extra there is nothing to show; the return after finish keeps the null from
        // being read.
        if (taker == null) {
            XL.toastInfo("收件人信息不存在");
            finish();
            return;
        }
        recipients_name.setText(text(taker.getTakeName()));
        recipients_phone.setText(text(taker.getTakePhone()));
        last_address.setText(text(taker.getCityName()));
        details_address.setText(text(taker.getTakeAddress()));
        int type = taker.getExpressIType();
        // An index outside 0 to 3 shows 未知 instead of throwing.
        parcel_type.setText(type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "未知");
        parcel_name.setText(text(taker.getExpressIName()));
        // Up to two decimals, with trailing zeros dropped: 1500 g gives 1.5kg, 2000 g gives 2kg,
        // and 1234 cents gives 12.34元.
        DecimalFormat df = new DecimalFormat("0.##");
        // Weight is kept in grams and the cost in cents (AddRecipientsActivity converts them).
        parcel_weight.setText(df.format(taker.getExpressWeight() / 1000.0) + "kg");
        parcel_price.setText(df.format(taker.getExpressCost() / 100.0) + "元");
    }

    /**
     * Blank fields show 未填写 instead of an empty line.
     */
    private static String text(String s) {
        return XL.isEmpty(s) ? "未填写" : s;
    }
}
