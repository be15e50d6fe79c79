/*
 * Shows one chat message either as HTML in a WebView or as Markdown text with an optional image,
 * together with its like and comment counters. onCreate looks up the views, wires the toolbar and
 * support button, then collects the view model's article flow and switches the UI between loading,
 * success and error states. onResume asks the view model to load the message whose id comes from
 * Arguments, and the results arrive through that flow. Like, comment and share taps go back to the
 * view model or to navigation, and like and comment first check connectivity. onDestroy blanks the
 * WebView.
 */
package com.elberex.message_chat.screens.messages.article

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView

import com.elberex.common_utils.navigation.Navigation
import com.elberex.core.color
import com.elberex.core.gone
import com.elberex.core.loadDataWithBaseURL
import com.elberex.core.toMarkDown
import com.elberex.core.visible
import com.elberex.core.app.BaseApp
import com.elberex.core.experemental.screens.ElberexScreen
import com.elberex.core.experemental.screens.notification.CommonMessage
import com.elberex.core.experemental.screens.viewmodel.getLifeCycleScope
import com.elberex.core.experemental.screens.viewmodel.viewModels
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.ElberexToolbar
import com.elberex.core.view.image.ElberexImageView
import com.elberex.core.view.webview.FullScreenChromeClient
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.R
import com.elberex.message_chat.data.model.MessageModel
import com.elberex.screens.ScreenArguments

import java.net.UnknownHostException

import kotlinx.coroutines.launch

class MessageArticleScreen : ElberexScreen(), ContentScreen {

    private val viewModel: MessageArticleViewModel by viewModels()

    /**
     * These services are fetched from the application assembly when the screen object is
     * constructed, so the assembly must already be set up by then.
     */
    private val networkStateProvider = BaseApp.getApplication().getAssembly()
        .getInstance(NetworkStateProvider::class.java)

    private val analyticService = BaseApp.getApplication().getAssembly()
        .getInstance(MessagesAnalyticService::class.java)

    private val hapticsService = BaseApp.getApplication().getAssembly()
        .getInstance(HapticsService::class.java)

    override fun onCreateView(layoutInflater: LayoutInflater, container: ViewGroup): View {
        return layoutInflater.inflate(R.layout.screen_message_article, container, false)
    }

    override fun onCreate() {
        super.onCreate()
        val markdownLayout = root.findViewById<View>(R.id.markdown_layout)
        val markdownView = root.findViewById<TextView>(R.id.markdown_view)
        val webView = root.findViewById<WebView>(R.id.web_view)
        val likes = root.findViewById<TextView>(R.id.likes)
        val comments = root.findViewById<TextView>(R.id.comments)
        val emptyStub = root.findViewById<View>(R.id.empty_stub)
        val support = root.findViewById<View>(R.id.support)
        val image = root.findViewById<ElberexImageView>(R.id.image_markdown)
        val loading = root.findViewById<View>(R.id.loading)
        val toolbar = root.findViewById<ElberexToolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { navigate(Navigation.Back()) }
        toolbar.inflateMenu(R.menu.menu_messages_details)
        // The share item starts hidden and is shown only once a Success result supplies a message
        // id; the safe call covers a menu without that item.
        val shareItem = toolbar.menu.findItem(R.id.share)
        shareItem?.isVisible = false
        support.setOnClickListener { navigate(MessagesChatAndroidRouter.toSupportScreen()) }

        // WebView settings and the chrome client are applied here, before any Success result can
        // load content into it.
        initWebViewSettings(webView)

        // Collection runs in the screen's lifecycle scope, and every emission redraws the state,
        // so repeated Success results rebind the listeners with the latest message.
        getLifeCycleScope()
            .launch {
                viewModel.articleFlow.collect { result ->
                    when (result) {
                        is MessageArticleViewModel.Result.Loading -> {
                            loading.visible()
                            emptyStub.gone()
                        }

                        is MessageArticleViewModel.Result.Success -> {
                            // View.animate() returns the same animator for a view, so the end
                            // action set on the next line belongs to this fade, and the view is
                            // hidden only after it reaches zero alpha.
                            loading.animate().alpha(0f)
                            loading.animate().withEndAction { loading.gone() }
                            if (result.message.hasArticle) {
                                // The HTML is loaded only while the WebView reports no URL, so a
                                // later Success, for example after a like, updates the counters
                                // without loading the page again.
                                if (webView.url == null) {
                                    webView.loadDataWithBaseURL(result.message.articleText)
                                    markdownLayout.gone()
                                    webView.visible()
                                    analyticService.sendHtmlOpenEvent()
                                }
                            } else {
                                webView.gone()
                                // Markdown path: the WebView is hidden and the text is rendered
                                // into the TextView; the image is shown and made clickable only
                                // when the message has one, otherwise it is hidden.
                                markdownView.toMarkDown(result.message.text)
                                markdownLayout.visible()
                                result.message.image?.let { img ->
                                    image.setImage(img)
                                    image.visible()
                                    image.setOnClickListener {
                                        navigate(BaseRouter.toFullImageScreen(img))
                                        analyticService.sendImageShowEvent()
                                    }
                                } ?: image.gone()
                                analyticService.sendMarkDownOpenEvent()
                            }
                            // Counters and their click handlers are refreshed on every Success,
                            // whichever body type was shown.
                            updateCommentsField(comments, result.message)
                            updateLikesField(likes, result.message)
                            comments.setOnClickListener { onCommentClick(result.message.id) }
                            likes.setOnClickListener { v ->
                                if (networkStateProvider.isConnected()) {
                                    hapticsService.trigger(v)
                                    // The like request sends the opposite of the current isLiked,
                                    // so a tap on a liked message asks to unlike it.
                                    viewModel.requestLike(result.message.id, !result.message.isLiked)
                                } else
                                    showMessage(CommonMessage.NoNetworkError())
                            }
                            shareItem?.let { item ->
                                item.isVisible = true
                                item.setOnMenuItemClickListener {
                                    viewModel.onShareClick(result.message.id)
                                    true
                                }
                            }
                        }

                        is MessageArticleViewModel.Result.Error -> {
                            // On error the loader fades out as in Success, the counters are hidden
                            // and the empty stub is shown; only UnknownHostException adds the
                            // no-network message.
                            loading.animate().alpha(0f)
                            loading.animate().withEndAction { loading.gone() }
                            emptyStub.visible()
                            likes.gone()
                            comments.gone()
                            if (result.t is UnknownHostException) showMessage(CommonMessage.NoNetworkError())
                        }
                    }
                }
            }
    }

    /**
     * The load is requested on every resume, not once in onCreate, so the message is fetched again
     * each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        (arguments as? Arguments)?.let { viewModel.request(it.id) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Loading empty data clears the page from the WebView when the screen is destroyed.
        root.findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, "", null, null, null)
    }

    private fun initWebViewSettings(webView: WebView) {
        // JavaScript and DOM storage are on for the article HTML; text zoom is fixed at 100
        // percent and all zoom controls are off, so the page keeps its own scale.
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.textZoom = 100
        webView.settings.builtInZoomControls = false
        webView.settings.displayZoomControls = false
        webView.settings.setSupportZoom(false)

        // FullScreenChromeClient receives the root view as well as the WebView.
        webView.webChromeClient = FullScreenChromeClient(root, webView)
    }

    /**
     * Comments field rules: it is hidden unless allowCommenting is true; with no comments it shows
     * the discuss text; with comments but none new it shows the plain count; when every comment is
     * new it shows "+ n" fully tinted, so count 3 and countNew 3 gives "+ 3"; otherwise it shows
     * old plus new, with the new part tinted.
     */
    private fun updateCommentsField(comments: TextView, message: MessageModel) {
        // Hiding first means a message that disallows commenting leaves the field gone even if an
        // earlier Success had shown it.
        comments.visibility = View.GONE
        if (message.allowCommenting) {
            comments.visibility = View.VISIBLE
            val isCommented = message.isCommented
            val count = message.countComments
            val countNew = message.countNewComments
            // The selected state mirrors isCommented so the view's selector can mark commented
            // messages.
            comments.isSelected = isCommented
            if (count > 0) {
                if (countNew > 0) {
                    val spannableString: SpannableString
                    if (count == countNew) {
                        spannableString = SpannableString(String.format("+ %d", countNew))
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                context.color(R.color.not_started)
                            ), 0, spannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        // With count 5 and countNew 2 this builds "3 + 2"; the span starts after
                        // the first number, "3", and tints " + 2".
                        spannableString =
                            SpannableString(String.format("%d + %d", count - countNew, countNew))
                        spannableString.setSpan(
                            ForegroundColorSpan(
                                context.color(R.color.not_started)
                            ), (count - countNew).toString().length, spannableString.length,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    comments.text = spannableString
                } else {
                    comments.text = count.toString()
                }
            } else {
                comments.text = context.resources.getString(R.string.messages_discuss_text)
            }
        }
    }

    /**
     * The likes field is shown on every Success, undoing the error branch; its selected state and
     * colour follow isLiked, and the text stays empty when there are no likes, so zero shows no
     * number.
     */
    private fun updateLikesField(likes: TextView, message: MessageModel) {
        likes.visible()
        val isLiked = message.isLiked
        val countLikes = message.countLikes
        likes.isSelected = isLiked
        likes.setTextColor(
            context.color(
                if (isLiked) R.color.wrong else R.color.section_text
            )
        )
        likes.text =
            if (countLikes > 0)
                countLikes.toString()
            else ""
    }

    /**
     * Without a connection the tap only shows the no-network message and returns before the
     * analytics event and navigation.
     */
    private fun onCommentClick(messageId: Int) {
        if (!networkStateProvider.isConnected()) {
            showMessage(CommonMessage.NoNetworkError())
            return
        }
        analyticService.sendMessageViewCommentsBtnEvent()
        navigate(MessagesChatAndroidRouter.toCommentsScreen(messageId))
    }

    /**
     * Carries the id of the message to load, read in onResume; other argument types are ignored.
     */
    class Arguments(val id: Int) : ScreenArguments
}
