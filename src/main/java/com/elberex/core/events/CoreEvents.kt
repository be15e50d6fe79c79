package com.elberex.core.events

/**
 * Events that any module may raise.
 */
object CoreEvents {
    /** The count of new items of the module changed. */
    class IsNewChanged(val moduleId: Int) : AppEvent()
}
