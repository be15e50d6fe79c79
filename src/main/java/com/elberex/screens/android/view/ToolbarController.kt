package com.elberex.screens.android.view

import androidx.appcompat.widget.Toolbar
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.android.R
import javax.inject.Inject

/**
 * Changes the toolbar of the screen on top of the stack.
 */
class ToolbarController @Inject constructor(private val router: Router<Screen<*, *, *, *, *>>) {

    fun setBackIconToClose() {
        // Does nothing on an empty stack or when the top screen has no toolbar.
        val root = router.currentItemNode?.data?.item?.view?.root ?: return
        root.findViewById<Toolbar>(R.id.toolbar)?.setNavigationIcon(R.drawable.ic_close)
    }
}
