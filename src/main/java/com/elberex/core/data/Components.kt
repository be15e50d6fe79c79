/*
 * These are plain value holders stored in a ComponentData, which keys them by class, so an item
 * carries at most one of each.
 */
package com.elberex.core.data

import androidx.annotation.DrawableRes
import com.elberex.commonresources.data.api.Image

class IdComponent(val id: Int)

class ParentIdComponent(val id: Int)

class TitleComponent(val title: String?)

class DescriptionComponent(val description: String?)

class InfoComponent(val info: String?)

class StringOptionComponent(val option: String?)

class TypeStringComponent(val type: String?)

class ImageComponent(val image: Image?)

class ImageErrorComponent(@DrawableRes val drawable: Int)

class ImageStyleComponent(val style: Int)

class TimestampComponent(val timeMs: Long)

class ListComponent(val items: List<ComponentData>?)

/**
 * moduleName defaults to null, so callers may give only the id.
 */
class ModuleComponent(val moduleId: Int, val moduleName: String? = null)
