package com.elberex.myteam.data

import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's saved filters, kept on the server by name; the last ones fetched are at hand.
 */
@Singleton
class FilterRepository @Inject constructor(private val api: MyTeamApiService) {

    /**
     * Empty until the first fetch. Each fetch or save replaces it whole with the server's list.
     */
    private var filters: List<UserFilterDto> = emptyList()

    suspend fun fetch() {
        filters = api.getFilters().success
    }

    /**
     * Looks only in the last list held; null when no filter has the name.
     */
    fun getByName(name: String): UserFilterDto? = filters.firstOrNull { it.name == name }

    /**
     * Saves [value] under [name]; without a value the filter is removed.
     */
    suspend fun addFilter(name: String, value: FilterDataDto? = null) {
        // The server's answer replaces the local list, so getByName sees the save.
        filters = api.saveFilter(UserFilterDto(name, value, null, null)).success
    }
}
