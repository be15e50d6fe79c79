package com.elberex.commonresources.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;

/**
 * Shows a picture of the backend; while it has none, or none is loaded, the placeholder shows.
 * Pictures are not downloaded in this app part, so the placeholder stands for them.
 */
public class ElberexImageComponentView extends AppCompatImageView {

    private Image image;
    private Drawable placeholder;

    public ElberexImageComponentView(Context context) {
        super(context);
    }

    public ElberexImageComponentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        setImageDrawable(placeholder);
    }

    public void setImage(@DrawableRes int drawable) {
        this.image = null;
        setImageResource(drawable);
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(Drawable placeholder) {
        this.placeholder = placeholder;
        setImageDrawable(placeholder);
    }

    public void setPlaceholderRes(@DrawableRes int placeholder) {
        setPlaceholder(ContextCompat.getDrawable(getContext(), placeholder));
    }
}
