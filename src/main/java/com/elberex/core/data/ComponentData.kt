package com.elberex.core.data

/**
 * A list item made of components, one per component class.
 */
class ComponentData(vararg components: Any) {
    val data: MutableMap<Class<*>, Any> = components.associateByTo(mutableMapOf()) { it.javaClass }

    inline fun <reified T> get(): T? = data[T::class.java] as? T
}
