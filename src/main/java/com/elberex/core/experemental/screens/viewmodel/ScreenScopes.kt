package com.elberex.core.experemental.screens.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.Screen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import java.util.WeakHashMap

/**
 * What a screen owns for its lifetime: its view models and its coroutine scope, both ended when
 * the screen is destroyed.
 */
private class ScreenScope : Screen.LifecycleListener {
    val viewModelStore = ViewModelStore()
    /**
     * MainScope runs on the main thread under a SupervisorJob, so one failed child does not cancel
     * the others.
     */
    val coroutineScope = MainScope()

    override fun onDestroy() {
        coroutineScope.cancel()
        viewModelStore.clear()
    }
}

/**
 * Weak keys: a screen that is no longer referenced loses its entry even if onDestroy never came.
 */
private val scopes = WeakHashMap<AndroidScreen, ScreenScope>()

private fun AndroidScreen.scope(): ScreenScope =
    scopes.getOrPut(this) { ScreenScope().also { addLifecycleListener(it) } }

fun getLifeCycleScope(screen: AndroidScreen): CoroutineScope = screen.scope().coroutineScope

@JvmName("screenLifeCycleScope")
fun AndroidScreen.getLifeCycleScope(): CoroutineScope = getLifeCycleScope(this)

val AndroidScreen.lifeCycleScope: CoroutineScope
    @JvmName("lifeCycleScopeProperty") get() = getLifeCycleScope(this)

/**
 * The view model comes from the assembly and is kept by the screen until it is destroyed.
 */
inline fun <reified T : ElberexViewModel> AndroidScreen.viewModels(): Lazy<T> = lazy {
    viewModelProvider(this).get(T::class.java)
}

fun viewModelProvider(screen: AndroidScreen): ViewModelProvider =
    ViewModelProvider(screen.scope().viewModelStore, object : ViewModelProvider.Factory {
        // Every view model is made by the assembly, so each needs a binding there. The store keeps
        // one instance per class per screen.
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            BaseApp.getApplication().assembly.getInstance(modelClass)
    })
