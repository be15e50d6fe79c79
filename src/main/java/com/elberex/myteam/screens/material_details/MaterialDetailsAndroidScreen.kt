package com.elberex.myteam.screens.material_details

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The details of a team material, outside this part of the app: only the route's target.
 */
class MaterialDetailsAndroidScreen : AndroidScreen()

/**
 * A material is named by its id together with its content type, with the manager id passed along.
 */
class MaterialDetailsArgument(val materialId: Int, val contentType: String, val managerId: Int) : ScreenArguments
