/*
 * Wraps one Feather injector built from the given containers and publishes the most recently
 * constructed instance through getCurrent.
 */
package com.elberex.screens.assembly;

import com.elberex.screens.Screen;

import org.codejargon.feather.Feather;
import org.codejargon.feather.Key;

import java.lang.annotation.Annotation;
import java.util.List;

/**
 * The application's object graph, built by Feather from the registered dependency containers
 * and the classes' own {@code @Inject} constructors.
 */
public class Assembly {

    private static Assembly current;

    private final Feather feather;

    public Assembly(List<?> containers) {
        feather = Feather.with(containers);
        // Each new Assembly replaces the static current, so getCurrent returns null until one has
        // been built.
        current = this;
    }

    public static Assembly getCurrent() {
        return current;
    }

    public <T> T getInstance(Class<T> cls) {
        return feather.instance(cls);
    }

    public <T> T getNamedInstance(Class<T> cls, Class<? extends Annotation> qualifier) {
        return feather.instance(Key.of(cls, qualifier));
    }

    @SuppressWarnings("unchecked")
    public Screen<?, ?, ?, ?, ?> assembleScreenUnsafe(Class<? extends Screen<?, ?, ?, ?, ?>> screenCls) {
        // A screen is built like any other class; the unchecked cast only narrows the wildcard
        // class type for Feather's instance call.
        return feather.instance((Class<Screen<?, ?, ?, ?, ?>>) screenCls);
    }
}
