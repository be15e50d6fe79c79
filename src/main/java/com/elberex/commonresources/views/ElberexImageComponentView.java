package com.elberex.commonresources.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elberex.commonresources.data.api.Image;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Shows a picture of the backend or of the device; while it has none, or none is loaded, the
 * placeholder shows. The picture is read and decoded off the main thread, a web address over
 * HTTP and a local one through the content resolver, and shows only if the view still shows that
 * image.
 */
public class ElberexImageComponentView extends AppCompatImageView {

    /**
     * One HTTP client and one thread pool serve every instance. The cached pool adds threads for
     * loads running at once and reuses idle ones.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final ExecutorService loader = Executors.newCachedThreadPool();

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
        // The placeholder shows at once, so a reused view never shows its previous picture while
        // the new one loads.
        setImageDrawable(placeholder);
        if (image == null || !image.hasAnySize()) {
            return;
        }
        Context context = getContext().getApplicationContext();
        loader.execute(() -> {
            Bitmap bitmap = load(context, image.getUrl());
            // A failed load leaves the placeholder in place.
            if (bitmap != null) {
                post(() -> {
                    // Compared by identity. If another setImage call, of either overload, came in
                    // during the load, this late bitmap is dropped.
                    if (this.image == image) {
                        setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /** The picture at the address, or null when it can't be had. */
    private static Bitmap load(Context context, String url) {
        try (InputStream stream = url.startsWith("http://") || url.startsWith("https://")
                ? client.newCall(new Request.Builder().url(url).build()).execute().body().byteStream()
                : context.getContentResolver().openInputStream(Uri.parse(url))) {
            return BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            return null;
        }
    }

    public void setImage(@DrawableRes int drawable) {
        // Setting image to null makes a load still running drop its bitmap.
        this.image = null;
        setImageResource(drawable);
    }

    public Drawable getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(Drawable placeholder) {
        // Shown at once, replacing even a picture already loaded.
        this.placeholder = placeholder;
        setImageDrawable(placeholder);
    }

    public void setPlaceholderRes(@DrawableRes int placeholder) {
        setPlaceholder(ContextCompat.getDrawable(getContext(), placeholder));
    }
}
