/*
 * Holds an item's components in a map keyed by each component's runtime class, in insertion order,
 * so a component replaces any earlier one of the same class. In builder blocks, unary plus adds a
 * component and skips null. Reads and removals look a component up by its class.
 */
package com.elberex.core.data

import kotlin.reflect.KClass

/**
 * A list item made of components, at most one per component class. Built with
 * `ComponentData { +TitleComponent("…") }` or from components.
 */
class ComponentData() {

    private val components: MutableMap<Class<*>, Any> = linkedMapOf()

    val data: Map<Class<*>, Any>
        get() = components

    constructor(vararg components: Any) : this() {
        components.forEach { plusAssign(it) }
    }

    constructor(builder: ComponentData.() -> Unit) : this() {
        builder()
    }

    operator fun plusAssign(component: Any) {
        components[component.javaClass] = component
    }

    operator fun minusAssign(component: Any) {
        // Takes either a Class or an instance, whose class is then the key, so
        // minusAssign(IsCheckedComponent) and minusAssign(IsCheckedComponent::class.java) remove
        // the same entry.
        components.remove(component as? Class<*> ?: component.javaClass)
    }

    operator fun Any?.unaryPlus() {
        this?.let { plusAssign(it) }
    }

    operator fun Any.unaryMinus() {
        minusAssign(this)
    }

    operator fun get(cls: Class<*>): Any? = components[cls]

    @Suppress("UNCHECKED_CAST")
    operator fun <T : Any> get(cls: KClass<T>): T? = components[cls.java] as? T

    inline fun <reified T> get(): T? = data[T::class.java] as? T

    inline fun <reified T> value(): T? = get<T>()

    fun contains(component: Any): Boolean = components.containsKey(component as? Class<*> ?: component.javaClass)

    inline fun <reified T> contains(): Boolean = data.containsKey(T::class.java)
}
