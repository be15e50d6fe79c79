package com.elberex.myteam.services.dtos.materials

/**
 * How the team stands in a material: tasks count accepted of assigned answers, the other
 * materials the members who have not started, failed or passed.
 */
class MaterialsProgressDto(
    val accepted: Int?,
    val assigned: Int?,
    val notStarted: Int?,
    val fail: Int?,
    val success: Int?
)
