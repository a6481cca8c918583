package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import app.paint.splash.CheckedChangeDispatcher;

/**
 * Stand-in for the material library's Chip, a check box: its own checked-change listener is a
 * CheckedChangeDispatcher, which passes each change on to the listener a caller set (z).
 */
public class Chip extends CheckBox {

    public OnCheckedChangeListener z;

    public Chip(Context context) {
        this(context, null);
    }

    public Chip(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnCheckedChangeListener(new CheckedChangeDispatcher(this, 1));
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        z = listener;
    }
}
