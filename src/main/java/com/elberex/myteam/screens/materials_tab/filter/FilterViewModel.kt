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

    /**
     * replay = 1 gives a screen that starts collecting late the filter last handed on.
     */
    val filterFlow = MutableSharedFlow<FilterModel>(replay = 1)

    // a load waits for a save started before it, so it reads what was saved
    private val lock = Mutex()

    fun request(filterName: String) = update(filterName) { repository.fetch() }

    fun setFilter(filterName: String, data: FilterModel) = update(filterName) { repository.addFilter(filterName, data) }

    // the filter last handed on; Unit before the first
    private var handedOn: Any? = Unit

    /**
     * Without the server the filter last known stands. A filter is handed on only when it differs
     * from the last one handed on (the first always goes), so showing the list again keeps it.
     */
    private fun update(filterName: String, call: suspend () -> Unit) {
        viewModelScope.launch {
            // The compare and the set of handedOn below run under the same lock, so two updates in
            // a row never both hand on one filter.
            lock.withLock {
                // A failed fetch or save is dropped here; the stored filter is still read.
                runCatching { call() }
                val filter = repository.getByName(filterName)?.value
                if (filter != handedOn) {
                    handedOn = filter
                    filterFlow.emit(filter)
                }
            }
        }
    }
}
