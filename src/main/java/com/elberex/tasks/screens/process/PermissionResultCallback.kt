/*
 * Callback that completes the permission deferred with the Boolean it receives, resuming the
 * waiting coroutine.
 */
package com.elberex.tasks.screens.process

import kotlinx.coroutines.CompletableDeferred

class PermissionResultCallback(
    private val permissionJob: CompletableDeferred<Boolean>
) : (Boolean) -> Unit {

    override fun invoke(result: Boolean) {
        permissionJob.complete(result)
    }
}
