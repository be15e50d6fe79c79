/*
 * Android screen that lists the timer components in a RecyclerView and sends support taps to the
 * presenter; phones are held in portrait while tablets may rotate.
 */
package com.elberex.authorization.screens.login_lock

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.screens.android.screen.base.AndroidView

class LoginLockView
    : AndroidView<LoginLockPresenter>() {

    private val adapter = LoginLockTimerAdapter()

    private val isTablet by lazy {
        getDependency<Boolean>(IsTablet::class.java)
    }

    override val isForcePortrait: Boolean
        get() {
            return !isTablet
        }

    override fun bindView(view: View) {

        view.findViewById<RecyclerView>(R.id.time).apply {

            adapter = this@LoginLockView.adapter
            // The list is replaced every second, and with no animator these updates run without
            // item animations.
            itemAnimator = null

        }

        // The support view is looked up as nullable, so a layout without it simply gets no
        // listener.
        view.findViewById<View?>(R.id.support)?.setOnClickListener {
            presenter.onSupportClick()
        }

    }

    override fun getLayoutId() = R.layout.screen_login_lock

    fun setItems(items: List<ComponentData>) {

        adapter.setItems(
            items
        )

    }

}
