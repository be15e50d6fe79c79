/*
 * Names a module by id, name and type string; the companion type values equal the material types
 * in MaterialsMaterialDto.
 */
package com.elberex.myteam.services.dtos.materials

import com.google.gson.annotations.SerializedName

data class ModuleDto(
    @SerializedName("id") val id: Int?,
    @SerializedName("name") val name: String?,
    @SerializedName("type") val type: String?
) {
    companion object {
        const val TypeEvents = "events"
        const val TypeInterviews = "interviews"
        const val TypeTasks = "tasks"
        const val TypeTests = "tests"
        const val TypePrograms = "learning_programs"
    }
}
