/*
 * Carries frame settings as seventeen nullable Int fields plus one nullable redirectUrlNotFrame
 * string. Being a data class, it gets value equality, copy and component functions over all
 * eighteen fields.
 */
package com.elberex.common.features.configuration.configuration.data.network.settings

data class FrameSettingDto(
        val authFrameTypeId: Int?,
        val blockUserAvatar: Int?,
        val continuousAuthFrame: Int?,
        val displayCheck: Int?,
        val fastDocumentNavigation: Int?,
        val filterMaterialsParams: Int?,
        val filterMaterialsTags: Int?,
        val logo: Int?,
        val personalData: Int?,
        val previousPageButton: Int?,
        val redirectUrlNotFrame: String?,
        val search: Int?,
        val sectionConditions: Int?,
        val sectionName: Int?,
        val shopOrderElem: Int?,
        val sidebar: Int?,
        val sortItems: Int?,
        val subsectionsNavigation: Int?
)
