package com.elberex.core.screens

import com.elberex.core.experemental.screens.AndroidScreen
import com.elberex.screens.ScreenArguments

/**
 * One certificate, outside this part of the app: only the route's target.
 */
class CertificateScreen : AndroidScreen()

/**
 * The entity the certificate belongs to, by its type and id.
 */
class CertificateArguments(val entityType: String, val entityId: Int) : ScreenArguments
