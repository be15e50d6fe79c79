/*
 * Thin DSL wrappers for frame and linear layouts; the linear one is made vertical when built.
 */
package com.elberex.viewdsl.layouts

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.elberex.viewdsl.GroupDsl

class FrameGroupDsl(view: FrameLayout) : GroupDsl<FrameLayout>(view)

/** A vertical column. */
class LinearLayoutDsl(view: LinearLayout) : GroupDsl<LinearLayout>(view.apply { orientation = LinearLayout.VERTICAL })
