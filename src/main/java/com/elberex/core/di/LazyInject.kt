package com.elberex.core.di

import com.elberex.core.app.BaseApp

/**
 * The instance of [T] from the application assembly, looked up on first use.
 */
inline fun <reified T : Any> lazyInject(): Lazy<T> = lazy {
    BaseApp.getApplication().assembly.getInstance(T::class.java)
}

inline fun <reified T : Any> lazyInject(qualifier: Class<out Annotation>): Lazy<T> = lazy {
    // For a type such as Int the primitive class is looked up, so qualified numbers and flags
    // resolve.
    BaseApp.getApplication().assembly.getNamedInstance(T::class.javaPrimitiveType ?: T::class.java, qualifier) as T
}
