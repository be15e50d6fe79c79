/*
 * Describes one material of a module as Gson reads it, with images, team progress and per-kind
 * details all nullable. interview, test and event have no SerializedName, so Gson maps them by
 * property name, while learningProgram is read from "team_data". GetMaterialListUseCase compares
 * type with the companion constants.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * Описание материала
 */
class MaterialsMaterialDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String?,
    @SerializedName("order") val order: Int,
    @SerializedName("type") val type: String?,
    @SerializedName("module_id") val moduleId: Int,
    @SerializedName("module_name") val moduleName: String?,
    @SerializedName("picture") val image: Image?,
    @SerializedName("picture_wide") val imageWide: Image?,
    @SerializedName("team_progress") val progress: MaterialsProgressDto?,
    val interview: MaterialsInterview?,
    val test: MaterialsTestDto?,
    val event: MaterialDetailsEvent?,
    @SerializedName("team_data") val learningProgram: LearningProgramInfo?,
){

    companion object{
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
        const val TYPE_TASKS = "tasks"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_TEST = "tests"
        const val TYPE_EVENT = "events"
    }
}
