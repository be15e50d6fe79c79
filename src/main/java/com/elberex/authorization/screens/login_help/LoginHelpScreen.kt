/*
 * Runs the login help screen: it lists support contacts from LoginHelpViewModel and acts on the
 * one tapped. onCreate sets up the toolbar, texts and list and starts collecting the view model's
 * flow, while each onResume asks for fresh data with the showRestorePassword flag from the screen
 * arguments. Every Success replaces the list and, when a chat item is present, hangs an Intercom
 * unread counter listener on it; that listener is kept in countListener so the next Success and
 * onDestroy can remove it. Taps arrive through onItemClick and open mail, the dialer, Telegram,
 * the chat, password restore or the FAQ page.
 */
package com.elberex.authorization.screens.login_help

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.R
import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_CHAT
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_EMAIL
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_FAQ
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_PASSWORD
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_PHONE
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_TELEGRAM
import com.elberex.authorization.screens.login_help.LoginHelpAdapter.Companion.TYPE_TEXT
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.lifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.view.ToolbarController
import kotlinx.coroutines.launch

class LoginHelpScreen : ElberexScreen(), OnItemClickListener {
    private val viewModel by viewModels<LoginHelpViewModel>()
    /**
     * The configuration, analytics and rate app services are looked up on first use; the
     * launchers, the Intercom provider and the string provider below are looked up when the screen
     * object is built.
     */
    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance<ConfigurationManager>(ConfigurationManager::class.java)
    }
    private val analyticService by lazy {
        BaseApp.getApplication().assembly.getInstance<SupportAnalyticService>(SupportAnalyticService::class.java)
    }
    private val rateAppService by lazy {
        BaseApp.getApplication().assembly.getInstance<RateAppService>(RateAppService::class.java)
    }
    private val emailAppLauncher =
        BaseApp.getApplication().assembly.getInstance<EmailAppLauncher>(EmailAppLauncher::class.java)
    private val telegramAppLauncher =
        BaseApp.getApplication().assembly.getInstance<TelegramAppLauncher>(TelegramAppLauncher::class.java)
    internal val intercomActionsProvider =
        BaseApp.getApplication().assembly.getInstance<IntercomActionsProvider>(IntercomActionsProvider::class.java)
    private val stringProvider =
        BaseApp.getApplication().assembly.getInstance<AuthorizationStringProvider>(AuthorizationStringProvider::class.java)
    /**
     * Listener currently registered with the Intercom provider, or null until a Success containing
     * a chat item arrives.
     */
    private var countListener: IntercomActionsProvider.NewCountListener? = null
    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_login_help, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        BaseApp.getApplication().assembly.getInstance<ToolbarController>(ToolbarController::class.java).setBackIconToClose()
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        val title = root.findViewById<TextView>(R.id.title)
        val subtitle = root.findViewById<TextView>(R.id.subtitle)
        // The screen expects LoginHelpArguments; any other arguments type makes this cast throw.
        val arguments: LoginHelpArguments = arguments as LoginHelpArguments
        title.text = stringProvider.getLoginHelpTitle()
        // With showRestorePassword true the login help text is shown, otherwise the support text.
        subtitle.text =
            if (arguments.showRestorePassword) stringProvider.getLoginHelpText() else stringProvider.getLoginHelpSupportText()

        val adapter = LoginHelpAdapter(this)
        val list = root.findViewById<RecyclerView>(R.id.list)
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)

        // Collection starts once per onCreate, and the state flow hands over its latest value
        // first, so results requested later from onResume all reach this block.
        lifeCycleScope.launch {
            viewModel.supportDataFlow.collect {
                when (it) {
                    is LoginHelpViewModel.Result.Loading -> {

                    }
                    is LoginHelpViewModel.Result.Success -> {
                        adapter.setData(it.data)

                        // indexOfFirst gives -1 when there is no chat item; otherwise the index is
                        // also the adapter position, because setData keeps the list order.
                        val chatModelIndex = it.data.indexOfFirst { model -> model.type == TYPE_CHAT }

                        val chatModel = if (chatModelIndex > -1) it.data[chatModelIndex] else null

                        // the unread counter is shown only on the chat item
                        if (chatModel != null) {
                            val provider = intercomActionsProvider
                            var newCount = provider.unreadedMessagesCount

                            // Each onResume triggers a new request, and each Success emission
                            // replaces the listener of the one before, so one listener writes to
                            // the item.
                            countListener?.let(provider::unregisterNewCountListener)
                            provider.registerNewCountListener(object : IntercomActionsProvider.NewCountListener {

                                override fun onIntercomNewCountChanged(count: Int) {
                                    // The callback's count argument is ignored and the provider is
                                    // read again; its count is taken as it is, zero included.
                                    newCount = provider.unreadedMessagesCount
                                    chatModel.count = newCount
                                    adapter.notifyItemChanged(chatModelIndex)
                                }
                            }.also { countListener = it })
                            // The count is written into the same model object the adapter now
                            // holds, so rows bound after setData show it; later changes come
                            // through the listener and notifyItemChanged.
                            chatModel.count = newCount
                        }
                    }
                    is LoginHelpViewModel.Result.Error -> {
                        // Every failure, whatever its throwable, is shown as a no network message,
                        // and the list keeps what it showed before.
                        showMessage(CommonMessage.NoNetworkError())
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the last registered listener so the provider stops writing into this screen's
        // adapter once the screen is gone.
        countListener?.let(intercomActionsProvider::unregisterNewCountListener)
    }

    override fun onResume() {
        super.onResume()
        arguments.let {
            it as LoginHelpArguments
            // Runs on every resume, so coming back from mail, the dialer or the chat loads the
            // support data again and emits a new Success.
            viewModel.request(it.showRestorePassword)
        }
    }

    /**
     * Handles taps from icon rows. For mail, phone, chat and Telegram, the analytics event and a
     * rate app negative event are sent before the action. FAQ sends only its analytics event,
     * password restore sends neither, and unknown types do nothing.
     */
    override fun onItemClick(item: SupportItemModel) {
        when (item.type) {
            TYPE_EMAIL -> {
                analyticService.sendContactSupportByMailEvent()
                rateAppService.onNegativeEvent()
                // A missing support mail is passed to the launcher as an empty string, as is a
                // missing Telegram value below.
                val mail = configurationManager.configuration.support?.mail ?: ""
                emailAppLauncher.start("", true, mail)
            }

            TYPE_PHONE -> {
                analyticService.sendHotLineCallEvent()
                rateAppService.onNegativeEvent()
                val phone = configurationManager.configuration.support?.phone
                makeCall(phone)
            }
            TYPE_PASSWORD -> {
                navigate(AuthRouter.toRestorePassword())
            }
            TYPE_TEXT -> {
                // text items are not clickable
            }
            TYPE_CHAT -> {
                analyticService.sendSupportChatOpenEvent()
                rateAppService.onNegativeEvent()
                intercomActionsProvider.startIntercomChat()
            }
            TYPE_TELEGRAM -> {
                analyticService.sendTelegramOpenedEvent()
                rateAppService.onNegativeEvent()
                val telegram = configurationManager.configuration.support?.telegram ?: ""
                telegramAppLauncher.start(telegram, true)
            }
            TYPE_FAQ -> {
                analyticService.sendClickFaqEvent()
                // Without a configured FAQ address, the tap only sends the analytics event.
                configurationManager.configuration.support?.faq?.let {
                    navigate(Navigation.Url(it))
                }
            }
            else -> {
            }
        }
    }

    private fun makeCall(phoneNumber: String?) {
        // ACTION_DIAL opens a dialer with the number filled in; it does not place the call itself.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // When the context is not an Activity, nothing is started.
        val activity = context as? Activity
        activity?.startActivity(Intent.createChooser(intent, null))
    }
}
