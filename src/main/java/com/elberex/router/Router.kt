/*
 * Keeps a singly linked stack in which each node points to the one beneath it, along with the
 * activity and container that attach sets.
 */
package com.elberex.router

import android.app.Activity
import android.view.ViewGroup

/**
 * The stack of shown items, newest on top, and the host that shows them.
 */
class Router<T> {

    class Data<T>(val item: T, var mark: String? = null)

    class Node<T>(val data: Data<T>, val parent: Node<T>?)

    var currentItemNode: Node<T>? = null
        private set

    var length: Int = 0
        private set

    var activity: Activity? = null
        private set

    var container: ViewGroup? = null
        private set

    fun attach(activity: Activity, container: ViewGroup) {
        this.activity = activity
        this.container = container
    }

    fun push(item: T) {
        // The new node's parent is the old top, so pop restores it; length counts the nodes.
        currentItemNode = Node(Data(item), currentItemNode)
        length++
    }

    fun pop(): T? {
        // Popping an empty stack returns null and leaves length at zero.
        val node = currentItemNode ?: return null
        currentItemNode = node.parent
        length--
        return node.data.item
    }
}
