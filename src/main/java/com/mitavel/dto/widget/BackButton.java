/*
 * Compound view that inflates an icon-and-label layout into itself and offers chained setters to
 * size the icon and style the label. All constructors funnel into the three-argument one, which
 * stores the context and inflates the children, so the setters work right after construction.
 */
package com.mitavel.dto.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavel.dto.R;

public class BackButton extends RelativeLayout{

    private ImageView iconIV;
    private TextView textTV;

    /**
     * Kept for resolving the color resource in setTextColorResId.
     */
    private Context context;

    public BackButton(Context context) { this(context, null); }

    public BackButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BackButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView gives it RelativeLayout defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_backbutton, null);
        iconIV = (ImageView) view.findViewById(R.id.back_iconIV);
        textTV = (TextView) view.findViewById(R.id.back_textTV);
        addView(view);
    }

    /**
     * Changes the icon's existing layout params in place, so it relies on the inflated icon
     * already having params.
     */
    public BackButton setIconWidthHeight(int w, int h) {
        iconIV.getLayoutParams().width = w;
        iconIV.getLayoutParams().height = h;
        return this;
    }

    public BackButton setText(String text) {
        textTV.setText(text);
        return this;
    }

    public BackButton setTextColorResId(int resId) {
        textTV.setTextColor(context.getResources().getColor(resId));
        return this;
    }

    /**
     * Size is read in scaled pixels, the TextView default unit.
     */
    public BackButton setTextSize(float size) {
        textTV.setTextSize(size);
        return this;
    }
}
