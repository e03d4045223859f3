/*
 * Compound view showing a label and value pair, built by inflating a two-text layout into itself
 * and offering chained setters for each text and its size. Every constructor ends in the
 * three-argument one, which inflates the children so the setters can be called at once.
 */
package com.mitavel.dto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavel.dto.R;

public class DeviceDetail extends RelativeLayout{

    private TextView keyNameTV;
    private TextView keyValueTV;

    public DeviceDetail(Context context) { this(context, null); }

    public DeviceDetail(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceDetail(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        // Inflated with no parent, so the inflated root gets RelativeLayout default params when it
        // is added below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_device_detail, null);
        keyNameTV = (TextView) view.findViewById(R.id.device_keyNameTV);
        keyValueTV = (TextView) view.findViewById(R.id.device_keyVauleTV);
        addView(view);
    }

    public DeviceDetail setKeyNameText(String text) {
        keyNameTV.setText(text);
        return this;
    }

    public DeviceDetail setKeyValueText(String text) {
        keyValueTV.setText(text);
        return this;
    }

    /**
     * Sizes are read in scaled pixels, the TextView default unit.
     */
    public DeviceDetail setKeyNameSize(float size) {
        keyNameTV.setTextSize(size);
        return this;
    }

    public DeviceDetail setKeyValueSize(float size) {
        keyValueTV.setTextSize(size);
        return this;
    }

}
