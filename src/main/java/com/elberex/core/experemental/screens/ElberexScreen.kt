/*
 * Adds view-model wiring and user feedback to AndroidScreen. viewModels() lazily obtains a model
 * and passes it to withViewModel, which starts three coroutines in the screen's lifecycle scope
 * that collect the model's navigation, message and dialog streams. These streams are served by
 * navigate, showMessage and showDialog, which subclasses may override. At most one Android dialog
 * is kept, and it is dismissed when replaced or when the screen is destroyed.
 */
package com.elberex.core.experemental.screens

import android.app.Dialog
import com.elberex.common_utils.navigation.Navigation
import com.elberex.common_utils.notification.Message
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.core.experemental.screens.viewmodel.getLifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.Notifier
import com.elberex.core.string
import kotlinx.coroutines.launch

abstract class ElberexScreen: AndroidScreen() {

    protected inline fun <reified T : ElberexViewModel> viewModels(): Lazy<T> = lazy {
        // The cast makes this resolve to the AndroidScreen extension instead of this member
        (this as AndroidScreen).viewModels<T>().value.also {
            withViewModel(it)
        }
    }

    /**
     * Each call starts three new collectors, so calling it twice for one model collects every
     * event twice.
     */
    fun withViewModel(vm: ElberexViewModel) {
        getLifeCycleScope(this).launch {
            collectNavigation(vm, this@ElberexScreen)
        }
        getLifeCycleScope(this).launch {
            collectMessages(vm, this@ElberexScreen)
        }
        getLifeCycleScope(this).launch {
            collectDialogs(vm, this@ElberexScreen)
        }
    }

    /**
     * The dialog currently on screen, if any.
     */
    var dialog: Dialog? = null

    init {
        // A dialog still open goes with the screen.
        addLifecycleListener(object : LifecycleListener {
            override fun onDestroy() {
                dialog?.dismiss()
            }
        })
    }

    open fun showDialog(dialog: com.elberex.common_utils.notification.Dialog) {
        // The previous dialog is closed first, so only one stays open.
        this.dialog?.dismiss()
        val androidDialog = dialog.create(context)
        androidDialog.show()
        this.dialog = androidDialog
    }

    /**
     * Does nothing when the router is not a BaseRouter.
     */
    open fun navigate(route: Navigation) {
        (router as? BaseRouter)?.navigate(route)
    }

    open fun showMessage(message: Message) {
        // Any other message type, or a null resolved text, returns without showing anything.
        val text = when(message) {
            is Message.Text -> message.string
            is Message.Resource -> context.string(message.stringId)
            else -> null
        } ?: return
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

}
