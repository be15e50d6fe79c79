/*
 * Main-dispatcher scope for location emissions; every read of coroutineContext creates a fresh
 * Job, so launches share no common parent.
 */
package com.elberex.mobileservice.gms.location

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

internal class LocationCoroutineScope : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
}
