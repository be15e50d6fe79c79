/*
 * Holds the router, view, interactor and arguments a screen's logic works with, each read back
 * exactly as its setter stored it. The lifecycle hooks do nothing here, so a subclass overrides
 * only the ones it needs.
 */
package com.elberex.screens.types.base.presenter;

/**
 * Base of a screen's logic: it gets its router, view, interactor and arguments from the screen
 * before viewCreated().
 */
public class Presenter<R, V, I, A> {

    /**
     * Each of these stays null until its setter runs, so reading one earlier returns null.
     */
    private R router;
    private V view;
    private I interactor;
    private A arguments;

    public R getRouter() {
        return router;
    }

    public void setRouter(R router) {
        this.router = router;
    }

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }

    public I getInteractor() {
        return interactor;
    }

    public void setInteractor(I interactor) {
        this.interactor = interactor;
    }

    public A getArguments() {
        return arguments;
    }

    public void setArguments(A arguments) {
        this.arguments = arguments;
    }

    public void viewCreated() {
    }

    public void showed() {
    }

    public void hided() {
    }

    public void paused() {
    }

    public void destroy() {
    }
}
