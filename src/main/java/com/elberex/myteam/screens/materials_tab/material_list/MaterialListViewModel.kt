/*
 * Loads pages of materials through the use case in viewModelScope and publishes them in a state
 * flow that starts as Loading. Page 1 replaces the loaded items, and later pages are added to the
 * current Success items. A failure emits Error in place of the list.
 */
package com.elberex.myteam.screens.materials_tab.material_list

import androidx.lifecycle.viewModelScope

import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.models.FilterModel
import com.elberex.myteam.data.models.MaterialItemModel
import com.elberex.myteam.usecase.GetMaterialListUseCase

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class MaterialListViewModel(
    private val getMaterialListUseCase: GetMaterialListUseCase
) : ElberexViewModel() {

    val materialListFlow = MutableStateFlow<Result>(Result.Loading())

    fun load(page: Int, moduleId: Int, contentType: String, managerId: Int, search: String? = null) {
        viewModelScope.launch {
            try {
                // Earlier items are kept only when the current value is Success and page is above
                // 1. For example, page 3 after a Success with 40 items starts from those 40, but
                // after an Error even page 2 starts empty.
                val oldResults = (materialListFlow.value as? Result.Success)?.let { oldValue ->
                    if (page > 1) {
                        oldValue.items
                    } else {
                        listOf()
                    }
                } ?: listOf()
                // A null search is sent as an empty query, while Success keeps the original null.
                val arguments = GetMaterialListUseCase.Arguments(
                    page = page,
                    moduleId = moduleId,
                    contentType = contentType,
                    managerId = managerId,
                    query = search ?: ""
                )
                val result = getMaterialListUseCase.execute(arguments)
                // Append the new page to the loaded items and drop duplicates
                val combined = oldResults + result.items
                // toSet keeps the first-seen order of items, so appended pages stay after earlier
                // ones.
                val results = combined.toSet().toList()
                // isLastPage becomes true once the requested page reaches the reported page count,
                // for example page 5 of 5.
                materialListFlow.emit(Result.Success(page, results, page >= result.pages, search = search))
            } catch (e: Throwable) {
                materialListFlow.emit(Result.Error(e))
            }
        }
    }

    sealed class Result {
        class Loading : Result()
        class Success(
            val page: Int,
            val items: List<MaterialItemModel>,
            val isLastPage: Boolean,
            val filter: FilterModel? = null,
            val search: String? = null
        ) : Result()
        class Error(val throwable: Throwable) : Result()
    }
}
