/*
 * Gson-mapped record of one entry in the detalization list. Derived flags compare the status and
 * type strings against the companion constants, and the Int fields treat 1 as true.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * Material DTO.
 */
class MaterialsDto(
    val id: Int,
    val name: String,
    val type: String,
    private val subtype: String,
    val image: Image?,
    @field:SerializedName("image_wide")
    val imageWide: Image?,
    val status: String,
    @field:SerializedName("max_scores")
    val maxScores: Int,
    @field:SerializedName("current_scores")
    val currentScores: Int,
    @field:SerializedName("complete_date")
    val completeDate: Int,
    @field:SerializedName("is_checking")
    val isChecking: Int,
    @field:SerializedName("is_checked")
    val isChecked: Int,
    private val isAvailable: Int,
    val deeplink : String
) {

    /**
     * Each status flag compares the same status string with a different constant, so at most one
     * is true; an unknown status leaves all of them false.
     */
    val isNotStarted: Boolean
        get() = status == NOT_STARTED

    val isInProgress: Boolean
        get() = status == IN_PROGRESS

    val isFail: Boolean
        get() = status == FAIL

    @Suppress("unused")
    val isSuccess: Boolean
        get() = status == SUCCESS

    val isTest: Boolean
        get() = type == TYPE_TEST

    val isSurvey: Boolean
        get() = type == TYPE_INTERVIEW

    val isMaterial: Boolean
        get() = type == TYPE_MATERIAL

    /**
     * Known raw subtypes map to the SUBTYPE constants, and anything else, for example "pdf",
     * becomes "unsupported".
     */
    fun getSubtype(): String {
        return when (subtype) {
            "test" -> SUBTYPE_TEST
            "video" -> SUBTYPE_VIDEO
            "scorm" -> SUBTYPE_SCORM
            else -> "unsupported"
        }
    }

    /**
     * Only the value 1 counts as available; 0 or any other number gives false.
     */
    fun isAvailable(): Boolean {
        return isAvailable == 1
    }

    companion object {
        private const val FAIL = "fail"
        private const val IN_PROGRESS = "in_progress"
        private const val NOT_STARTED = "not_started"
        private const val SUCCESS = "success"
        const val SUBTYPE_TEST = "test"
        const val SUBTYPE_VIDEO = "video"
        const val SUBTYPE_SCORM = "scorm"
        /**
         * These are the exact strings compared against type: plural for tests and interviews,
         * singular for material.
         */
        const val TYPE_TEST = "tests"
        const val TYPE_MATERIAL = "material"
        const val TYPE_INTERVIEW = "interviews"
    }
}
