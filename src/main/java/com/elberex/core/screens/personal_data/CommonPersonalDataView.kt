package com.elberex.core.screens.personal_data

import com.elberex.screens.android.screen.base.AndroidView

/**
 * Base of the personal data form views.
 */
abstract class CommonPersonalDataView<P> : AndroidView<P>()
