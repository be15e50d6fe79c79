package com.elberex.core.screens.material_list

import android.widget.TextView

/**
 * Holds the text of a materials list's empty stub.
 */
class ChangeStubTextReceiver(val stubText: TextView)
