/*
 * Loads a picker's items from the server and publishes each outcome as one state in a flow that
 * the screen collects.
 */
package com.elberex.myteam.screens.materials_tab.filter.common

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.FilterSelectItemDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The categories or users a filter picker offers, with the search applied on the server.
 */
class FilterSelectViewModel @Inject constructor(private val api: MyTeamApiService) : ElberexViewModel() {

    /**
     * Starts as Loading and is later replaced only by a Success or an Error; a new request doesn't
     * set Loading again.
     */
    val resultFlow = MutableStateFlow<Result>(Result.Loading())

    fun request(arguments: FilterSelectScreen.Arguments, search: String) {
        viewModelScope.launch {
            // Any exception from the call, whether network or server, becomes an Error that
            // carries it. Until a request ends, the flow keeps the previous result.
            resultFlow.value = try {
                with(arguments) { Result.Success(api.getFilterItems(type, moduleId, managerId, contentType, search).success) }
            } catch (e: Exception) {
                Result.Error(e)
            }
        }
    }

    sealed class Result {
        class Loading : Result()
        class Success(val items: List<FilterSelectItemDto>) : Result()
        class Error(val throwable: Throwable) : Result()
    }
}
