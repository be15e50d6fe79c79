package com.elberex.myteam.data.models

import com.elberex.myteam.services.dtos.filter.FilterDataDto

/**
 * The saved filter of a list; null while none is applied.
 */
typealias FilterModel = FilterDataDto?
