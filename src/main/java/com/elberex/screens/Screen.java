package com.elberex.screens;

import com.elberex.router.Router;
import com.elberex.screens.android.screen.base.AndroidView;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.routing.RouterWrapper;
import com.elberex.screens.types.base.interactor.Interactor;
import com.elberex.screens.types.base.presenter.Presenter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * One screen: a presenter, a view and an interactor, wired together in construct() and driven
 * through created, showed, hided, paused and destroy by the router that shows it.
 */
public class Screen<R, P extends Presenter<?, ?, ?, ?>, V extends AndroidView<?>, I extends Interactor, A> {

    /**
     * Follows the screen's lifecycle from outside; every method is optional.
     */
    public interface LifecycleListener {
        default void onCreate() {}

        default void onShowed() {}

        default void onHided() {}

        default void onPaused() {}

        default void onDestroy() {}

        default void setArguments(ScreenArguments arguments) {}

        default void setResultArguments(ResultScreenArguments arguments) {}
    }

    private final P presenter;
    private final V view;
    private final I interactor;
    /**
     * Stays null until setArguments is called.
     */
    private A arguments;
    private RouterWrapper router;
    private boolean constructed;
    private final List<LifecycleListener> listeners = new ArrayList<>();

    /**
     * The router stays null until setScreenRouter or construct sets it.
     */
    public Screen(P presenter, V view, I interactor) {
        this.presenter = presenter;
        this.view = view;
        this.interactor = interactor;
    }

    public P getPresenter() {
        return presenter;
    }

    public V getView() {
        return view;
    }

    public I getInteractor() {
        return interactor;
    }

    public A getArguments() {
        return arguments;
    }

    public void setArguments(A arguments) {
        this.arguments = arguments;
        // Null or non-ScreenArguments values are stored without telling the listeners.
        if (arguments instanceof ScreenArguments) {
            forEachListener(listener -> listener.setArguments((ScreenArguments) arguments));
        }
    }

    /**
     * Hands the result of a closed screen to this one.
     */
    public void setResultArguments(ResultScreenArguments arguments) {
        // Only the listeners act on the result. The screen does not keep it.
        forEachListener(listener -> listener.setResultArguments(arguments));
    }

    public Assembly getModule() {
        return Assembly.getCurrent();
    }

    public void addLifecycleListener(LifecycleListener listener) {
        listeners.add(listener);
        // A listener added after the arguments gets them at once, so it does not matter which call
        // comes first.
        if (arguments instanceof ScreenArguments) {
            listener.setArguments((ScreenArguments) arguments);
        }
    }

    /**
     * The router the screen was opened by; a screen whose presenter names its own router type
     * gets that module's router from the assembly.
     */
    public void setScreenRouter(RouterWrapper router) {
        Class<?> routerType = routerType();
        if (routerType == null) {
            routerType = RouterWrapper.class;
        }
        // A null router or one of another type is replaced by the assembly's instance of the
        // declared type. That type must be a RouterWrapper, or the cast throws.
        if (!routerType.isInstance(router)) {
            router = (RouterWrapper) getModule().getInstance(routerType);
        }
        this.router = router;
    }

    /**
     * Walks up from the concrete class to the class that extends Screen directly and reads its
     * first type argument. For MaterialListScreen that gives ResultsRouter. It returns null when
     * that argument is not a plain class.
     */
    private Class<?> routerType() {
        Type type = getClass().getGenericSuperclass();
        Class<?> current = getClass();
        while (current != null && current != Screen.class) {
            if (type instanceof ParameterizedType && ((ParameterizedType) type).getRawType() == Screen.class) {
                Type routerType = ((ParameterizedType) type).getActualTypeArguments()[0];
                return routerType instanceof Class ? (Class<?>) routerType : null;
            }
            current = current.getSuperclass();
            type = current == null ? null : current.getGenericSuperclass();
        }
        return null;
    }

    public RouterWrapper getScreenRouter() {
        return router;
    }

    public boolean isConstructed() {
        return constructed;
    }

    /**
     * Wires the parts together once; the presenter gets the router, view, interactor and
     * arguments, the view gets the presenter.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void construct() {
        // Later calls do nothing, so the parts are wired only once.
        if (constructed) {
            return;
        }
        if (router == null) {
            // A screen shown inside another one, such as a tab, follows the router of the screen
            // on top.
            Router<Screen<?, ?, ?, ?, ?>> stack = getModule().getInstance(Router.class);
            // With an empty stack, null is passed and setScreenRouter falls back to the assembly's
            // router.
            setScreenRouter(stack.getCurrentItemNode() == null ? null : stack.getCurrentItemNode().getData().getItem().getScreenRouter());
        }
        // The raw type lets the parts be handed over without matching the presenter's generic
        // bounds.
        Presenter raw = presenter;
        raw.setRouter(router);
        raw.setView(view);
        raw.setInteractor(interactor);
        raw.setArguments(arguments);
        // The presenter has all of its parts before the view gets it.
        view.attachPresenter(presenter);
        constructed = true;
    }

    public void created() {
        // Views are bound before viewCreated so that the presenter can use them there.
        view.bindView(view.getRoot());
        presenter.viewCreated();
        forEachListener(listener -> listener.onCreate());
    }

    public void showed() {
        presenter.showed();
        forEachListener(listener -> listener.onShowed());
    }

    public void hided() {
        presenter.hided();
        forEachListener(listener -> listener.onHided());
    }

    public void paused() {
        presenter.paused();
        forEachListener(listener -> listener.onPaused());
    }

    public void destroy() {
        presenter.destroy();
        forEachListener(listener -> listener.onDestroy());
    }

    private void forEachListener(Consumer<LifecycleListener> call) {
        // Iterates over a copy, so a listener may add or remove listeners during the call.
        for (LifecycleListener listener : new ArrayList<>(listeners)) {
            call.accept(listener);
        }
    }

    /**
     * False keeps the screen open on back; the screen then handles back itself.
     */
    public boolean canGoBack() {
        // True by default.
        return true;
    }
}
