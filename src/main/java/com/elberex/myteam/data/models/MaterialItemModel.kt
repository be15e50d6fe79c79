package com.elberex.myteam.data.models

/**
 * A team material in the materials list, with the team's progress in it. Equal items are the
 * same row, so a page loaded again adds no copies.
 */
data class MaterialItemModel(
    val id: Int,
    val type: String,
    val title: String,
    val progress: Progress,
    val module: Module,
    val deadline: Deadline
) {
    /**
     * Per-state counts as the server sends them. totalCount isn't computed here from the other
     * three.
     */
    data class Progress(val notStarted: Int, val fail: Int, val success: Int, val totalCount: Int)

    data class Module(val id: Int, val title: String)

    data class Deadline(val deadlineApproaching: Int, val deadlineOverdued: Int)
}
