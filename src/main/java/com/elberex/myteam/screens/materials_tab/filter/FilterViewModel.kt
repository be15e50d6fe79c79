package com.elberex.myteam.screens.materials_tab.filter

import androidx.lifecycle.viewModelScope
import com.elberex.core.experemental.screens.viewmodel.ElberexViewModel
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.data.models.FilterModel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import javax.inject.Inject

/**
 * A list's saved filter, handed on after every load and every save, as the server keeps it.
 */
class FilterViewModel @Inject constructor(private val repository: FilterRepository) : ElberexViewModel() {

    val filterFlow = MutableSharedFlow<FilterModel>(replay = 1)

    // a load waits for a save started before it, so it reads what was saved
    private val lock = Mutex()

    fun request(filterName: String) = update(filterName) { repository.fetch() }

    fun setFilter(filterName: String, data: FilterModel) = update(filterName) { repository.addFilter(filterName, data) }

    /**
     * Without the server the filter last known stands; it is handed on all the same, so the list
     * is loaded again and shows what the server answers.
     */
    private fun update(filterName: String, call: suspend () -> Unit) {
        viewModelScope.launch {
            lock.withLock {
                runCatching { call() }
                filterFlow.emit(repository.getByName(filterName)?.value)
            }
        }
    }
}
