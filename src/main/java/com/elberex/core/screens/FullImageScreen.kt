package com.elberex.core.screens

import com.elberex.commonresources.data.api.Image
import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * The full-screen picture viewer, outside this part of the app: only the route's target.
 */
class FullImageScreen : AndroidScreen()

/**
 * The picture the viewer opens.
 */
class FullScreenImageArguments(val image: Image) : ScreenArguments
