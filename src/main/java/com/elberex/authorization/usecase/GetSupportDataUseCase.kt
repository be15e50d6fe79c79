/*
 * Builds the support item list from the loaded configuration's support settings and from the
 * caller's request for the new-password option.
 */
package com.elberex.authorization.usecase

import com.elberex.authorization.data.models.SupportItemModel
import com.elberex.authorization.screens.login_help.LoginHelpAdapter
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * The ways to get help that the backend's support settings offer, in the order they are shown.
 */
class GetSupportDataUseCase @Inject constructor(
    private val configurationManager: ConfigurationManager
) : UseCase<GetSupportDataUseCase.Argument, GetSupportDataUseCase.Result>() {

    class Argument(val isShowRestorePassword: Boolean)

    class Result(val list: List<SupportItemModel>)

    override suspend fun execute(args: Argument): Result {
        /**
         * Without support settings, the result is the new-password option alone when it was asked
         * for, and an empty list otherwise.
         */
        val support = configurationManager.load().support
        val items = mutableListOf<SupportItemModel>()
        if (args.isShowRestorePassword) items += SupportItemModel(LoginHelpAdapter.TYPE_PASSWORD)
        /**
         * The chat is offered only when its flag is true, with null counting as off, and it
         * carries no text.
         */
        if (support?.chat == true) items += SupportItemModel(LoginHelpAdapter.TYPE_CHAT)
        /**
         * Each remaining option is added only when its value is non-null, and that value becomes
         * the row's text; for example, with only a phone and a FAQ set, the list holds the phone
         * item and then the FAQ item.
         */
        support?.phone?.let { items += SupportItemModel(LoginHelpAdapter.TYPE_PHONE, it) }
        support?.mail?.let { items += SupportItemModel(LoginHelpAdapter.TYPE_EMAIL, it) }
        support?.telegram?.let { items += SupportItemModel(LoginHelpAdapter.TYPE_TELEGRAM, it) }
        support?.faq?.let { items += SupportItemModel(LoginHelpAdapter.TYPE_FAQ, it) }
        support?.text?.let { items += SupportItemModel(LoginHelpAdapter.TYPE_TEXT, it) }
        return Result(items)
    }
}
