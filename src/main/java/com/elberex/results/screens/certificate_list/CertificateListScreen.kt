/*
 * Shows a pull-to-refresh list of certificates driven by a view-model flow, and opens a
 * certificate's own screen when it is tapped. onCreate inflates a placeholder into the empty-view
 * container and builds the adapter. It sets up a top swipe-to-refresh whose listener calls
 * viewModel.request, starts collecting certificateListFlow in lifeCycleScope, and only then makes
 * the first request. Each Loading, Success or Error result toggles the loading stub, the list and
 * the empty view. Offline or failed results also show a no-network message. Taps come back through
 * onItemClick because the screen passes itself to the adapter as its listener.
 */
package com.elberex.results.screens.certificate_list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.data.Certificate
import com.elberex.core.di.lazyInject
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.gone
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.results.R
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.screens.certificate_list.adapter.CertificateAdapter
import com.elberex.results.screens.certificate_list.adapter.OnItemClickListener
import com.elberex.results.screens.certificate_list.viewmodel.CertificateListViewModel
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection

import kotlinx.coroutines.launch

class CertificateListScreen : ElberexScreen(), ContentScreen, OnItemClickListener {

    private val viewModel: CertificateListViewModel by viewModels()
    private val configurationManager: ConfigurationManager by lazyInject()
    private val analyticsService: ResultsAnalyticsService by lazyInject()
    private val timeHandler: ElberexTimeHandler by lazyInject()

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup) =
        layoutInflater.inflate(R.layout.screen_certificate_list, container, false)

    override fun onCreate() {
        super.onCreate()
        // The placeholder is inflated once into the shared container and stays hidden until a
        // result turns out empty or failed.
        val emptyView: ViewGroup = root.findViewById(com.elberex.screens.android.R.id.empty_view_container)
        val emptyState = LayoutInflater.from(context)
                .inflate(R.layout.certificates_list_placeholder, emptyView, false)
        emptyView.addView(emptyState)
        emptyView.gone()
        view.setTitle(context.getString(R.string.info_certificate_list_title))

        val list: RecyclerView = root.findViewById(R.id.list)
        // The configured minSectionCount and the time handler are handed straight to the adapter,
        // and this screen acts as its click listener.
        val adapter = CertificateAdapter(configurationManager.configuration.minSectionCount, timeHandler, this)

        val refreshLayout = root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)
        refreshLayout?.apply {
            // A pull only re-requests data; the spinner is switched off by the collector below
            // when the next result arrives.
            setOnRefreshListener { viewModel.request() }
            isEnabled = true
            direction = SwipyRefreshLayoutDirection.TOP
            // Refresh indicator color comes from the theme, black by default
            val attrs = intArrayOf(R.attr.eq_list_refresh_color)
            // Index 0 of the returned array matches the single attribute asked for, and recycle in
            // finally releases the array even if reading the color throws.
            val styledAttributes = emptyState.context.obtainStyledAttributes(attrs)
            try {
                setColorSchemeColors(styledAttributes.getColor(0, 0xFF000000.toInt()))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                styledAttributes.recycle()
            }
        }

        val loadingStub: View = root.findViewById(R.id.loading_stub)

        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        lifeCycleScope.launch {
            viewModel.certificateListFlow.collect { result ->
                refreshLayout.isRefreshing = false
                when (result) {
                    is CertificateListViewModel.Result.Loading -> {
                        loadingStub.visible()
                    }
                    is CertificateListViewModel.Result.Success -> {
                        loadingStub.gone()
                        // The adapter is updated even with an empty list, so rows from an earlier
                        // result do not linger behind the placeholder.
                        adapter.set(result.list)

                        if (result.list.isEmpty()) {
                            list.gone()
                            emptyView.visible()
                        } else {
                            // The empty view left by an earlier empty or error result hides.
                            list.visible()
                            emptyView.gone()
                        }
                        // Data that did not come from the network is still shown, but the user is
                        // warned that it may be out of date.
                        if (!result.isOnlineData) {
                            showMessage(CommonMessage.NoNetworkError())
                        }
                    }
                    is CertificateListViewModel.Result.Error -> {
                        loadingStub.gone()
                        showMessage(CommonMessage.NoNetworkError())
                        list.gone()
                        emptyView.visible()
                    }
                }
            }
        }

        viewModel.request()
    }

    override fun onItemClick(certificate: Certificate) {
        analyticsService.sendCertificateOpenEvent()
        // The route is built from the certificate's entity type and entity id, after the open
        // event has been sent to analytics.
        navigate(BaseRouter.navigateToCertificateScreen(certificate.id.entityType, certificate.id.entityId))
    }
}
