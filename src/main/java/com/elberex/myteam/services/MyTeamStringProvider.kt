/*
 * Resolves the my team texts from the app's resources through the injected Context.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.myteam.R
import javax.inject.Inject

/**
 * The texts of my team screens.
 */
class MyTeamStringProvider @Inject constructor(private val context: Context) {

    fun getMaterialsTabTitle(): String = context.getString(R.string.myteam_materials_tab)
}
