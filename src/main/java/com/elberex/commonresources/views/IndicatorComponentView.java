/*
 * Paints its background as a filled oval in the status's colour, building a new drawable each time
 * the status is set.
 */
package com.elberex.commonresources.views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.elberex.commonresources.R;

/**
 * A round mark in the colour of a review status.
 */
public class IndicatorComponentView extends View {

    public enum Status {
        COMPLETED(R.color.status_completed),
        CHANGED(R.color.status_changed),
        FAILED(R.color.status_failed),
        CHECKING(R.color.status_checking);

        /**
         * A colour resource id, resolved against the view's context in setStatus.
         */
        final int color;

        Status(int color) {
            this.color = color;
        }
    }

    /**
     * New views start as completed, and the constructor applies that value so a dot shows before
     * any status is set.
     */
    private Status status = Status.COMPLETED;

    public IndicatorComponentView(Context context) {
        this(context, null);
    }

    public IndicatorComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStatus(status);
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Replaces any background the view had, including one set in a layout.
     */
    public void setStatus(Status status) {
        this.status = status;
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(ContextCompat.getColor(getContext(), status.color));
        setBackground(dot);
    }
}
