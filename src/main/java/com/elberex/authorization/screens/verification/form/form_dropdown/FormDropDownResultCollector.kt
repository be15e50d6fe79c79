/*
 * Applies dropdown load results to the views. An error marks the page load as failed in the
 * screen's paging and shows the no-network message. Success chooses between the list and the
 * empty-search text, loads the adapter and tells paging whether this was the last page. Every
 * result, Loading included, then stops the refresh spinner.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.gone
import com.elberex.core.visible
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import kotlinx.coroutines.flow.FlowCollector

class FormDropDownResultCollector constructor(private val screen: FormDropDownScreen, private val emptySearchText: TextView, private val list:RecyclerView, private val adapter: FormDropDownAdapter, private val refreshLayout: SwipyRefreshLayout) :FlowCollector<FormDropDownViewModel.Result>{
    override suspend fun emit(value: FormDropDownViewModel.Result) {
        when(value){
            is FormDropDownViewModel.Result.Error ->{
                // Paging hears of the failure so that the same page can be loaded again later.
                screen.paging.onLoadPageError()
                screen.showMessage(CommonMessage.NoNetworkError())
            }
            is FormDropDownViewModel.Result.Loading ->{ }
            is FormDropDownViewModel.Result.Success ->{
                // A query that finds nothing swaps the list for the empty-search text; otherwise
                // the list shows.
                if(screen.query.isNotEmpty() && value.data.isEmpty()){
                    emptySearchText.visible()
                    list.gone()
                }else{
                    emptySearchText.gone()
                    list.visible()
                }
                adapter.setData(value.data)
                // isLastPage tells paging whether any further page should be requested.
                screen.paging.onLoadPageFinished(value.isLastPage)
            }
        }
        // This sits outside the when, so the spinner stops after errors, successes and Loading
        // alike.
        refreshLayout.isRefreshing = false
    }
}
