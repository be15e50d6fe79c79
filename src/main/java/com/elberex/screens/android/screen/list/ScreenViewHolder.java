package com.elberex.screens.android.screen.list;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row of a screen: bind() keeps the item as actualData and shows it in refreshState().
 */
public abstract class ScreenViewHolder<T, P> extends RecyclerView.ViewHolder {

    /**
     * This may be null, so rows must check it before use.
     */
    @Nullable
    private final P presenter;
    private T actualData;

    public ScreenViewHolder(View view, @Nullable P presenter) {
        super(view);
        this.presenter = presenter;
    }

    @Nullable
    public P getPresenter() {
        return presenter;
    }

    public T getActualData() {
        return actualData;
    }

    /**
     * actualData is set first, so getActualData already returns the new item inside refreshState.
     */
    public void bind(T data) {
        actualData = data;
        refreshState(data);
    }

    public abstract void refreshState(T actualData);
}
