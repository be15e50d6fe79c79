/*
 * Shows one placeholder view at a time, chosen by State, as the single child of this frame. The
 * init block fills a per-state map with views inflated from the layout attributes and shows the
 * first entry it added. setStateView can add or replace entries later. setState swaps the shown
 * child and passes the stored click listener to that child's view tagged "action". The listener is
 * read only inside setState, so setOnClickListener must come before the setState call that should
 * use it.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.elberex.commonresources.R

class EmptyFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.emptyFrameViewStyle,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    enum class State {
        List, SearchStart, Search, Filter, Network, Loading
    }

    companion object {
        const val TAG_ACTION = "action"
    }

    /**
     * The linked map keeps insertion order, so its first key follows the order the init block
     * fills it (List, Search, SearchStart, Filter, Network, Loading), not the order of the enum.
     */
    private val emptyViewMap = linkedMapOf<State, View>()

    private var state: State = State.List

    private var clickListener: OnClickListener? = null

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(
                it, R.styleable.EmptyFrameView, defStyleAttr, defStyleRes
            )
            try {
                val inflater = LayoutInflater.from(context)

                val emptyLayoutId = typedArray.getResourceId(R.styleable.EmptyFrameView_efv_empty_layout, 0)
                val searchLayoutId =
                    typedArray.getResourceId(R.styleable.EmptyFrameView_efv_search_layout, 0)
                val searchStartLayoutId =
                    typedArray.getResourceId(R.styleable.EmptyFrameView_efv_search_start_layout, 0)
                val filterLayoutId =
                    typedArray.getResourceId(R.styleable.EmptyFrameView_efv_filter_layout, 0)
                val networkLayoutId =
                    typedArray.getResourceId(R.styleable.EmptyFrameView_efv_network_layout, 0)
                val loadingLayoutId =
                    typedArray.getResourceId(R.styleable.EmptyFrameView_efv_loading_layout, 0)

                // A resource id of 0 means the attribute was not set, so that state gets no view,
                // and setState on it later does nothing.
                if (emptyLayoutId != 0) {
                    emptyViewMap[State.List] = inflater.inflate(emptyLayoutId, this, false)
                }
                if (searchLayoutId != 0) {
                    emptyViewMap[State.Search] = inflater.inflate(searchLayoutId, this, false)
                }
                if (searchStartLayoutId != 0) {
                    emptyViewMap[State.SearchStart] =
                        inflater.inflate(searchStartLayoutId, this, false)
                }
                if (filterLayoutId != 0) {
                    emptyViewMap[State.Filter] = inflater.inflate(filterLayoutId, this, false)
                }
                if (networkLayoutId != 0) {
                    emptyViewMap[State.Network] = inflater.inflate(networkLayoutId, this, false)
                }
                if (loadingLayoutId != 0) {
                    emptyViewMap[State.Loading] = inflater.inflate(loadingLayoutId, this, false)
                }

            } catch (e: Throwable) {
                // If an inflation fails, the views inflated before it stay in the map and the rest
                // are skipped.
                e.printStackTrace()
            } finally {
                typedArray.recycle()
            }
        }

        // If only the search and filter layouts are set, the map holds Search then Filter, so
        // Search is shown first; with no layouts at all, nothing is shown.
        emptyViewMap.keys.firstOrNull()?.let { setState(it) }
    }

    fun setState(state: State) {
        // A state with no view leaves both the state field and the shown child unchanged.
        val view = emptyViewMap[state]
        view?.let {
            this.state = state
            removeAllViews()
            addView(view)
            // A listener set after this call only reaches the view on the next setState, and a
            // null listener clears the action's click handler.
            view.findViewWithTag<View>(TAG_ACTION)?.setOnClickListener(clickListener)
        }
    }

    /**
     * The view is inflated with attachToRoot false, so it is only stored here and shown on a later
     * setState.
     */
    fun setStateView(state: State, layoutId: Int) {
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        setStateView(state, view)
    }

    fun setStateView(state: State, view: View) {
        // Replacing the view for the current state does not refresh the screen until setState is
        // called again.
        emptyViewMap[state] = view
    }

    /**
     * The frame itself takes no clicks; the listener is kept only for the "action" child of each
     * shown state.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        clickListener = l
    }
}
