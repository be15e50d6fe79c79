package com.elberex.core.screens.details

import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A details screen's logic: once the view is created it loads the data ([reloadData]); what is
 * loaded is received ([receiveData]) and then shown ([onDataLoaded]).
 */
abstract class BaseDetailsPresenter<R : RouterWrapper, V : BaseDetailsView<*>, I, A> : Presenter<R, V, I, A>() {

    /** True when the data is at hand. */
    open fun loadData(): Boolean = true

    open fun receiveData() {
        onReceiveSuccess()
    }

    /**
     * The default receiveData comes straight here, so by default the data counts as loaded at
     * once.
     */
    fun onReceiveSuccess() {
        onDataLoaded()
    }

    open fun onDataLoaded() {}

    /** Receives the data when it is loaded, else tells the view it is not. */
    open fun reloadData() {
        if (loadData()) receiveData() else view?.onDataNotLoaded()
    }

    override fun viewCreated() {
        super.viewCreated()
        // Loading starts only once the view exists, so onDataNotLoaded has a view to reach.
        reloadData()
    }

    override fun showed() {
        super.showed()
        view?.showed()
    }

    override fun hided() {
        super.hided()
        view?.hided()
    }

    override fun destroy() {
        super.destroy()
        view?.destroy()
    }

    open fun back() {
        router.back()
    }
}
