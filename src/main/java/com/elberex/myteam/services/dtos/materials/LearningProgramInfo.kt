package com.elberex.myteam.services.dtos.materials

/**
 * The team's deadlines in a material: how many members are close to it, how many past it.
 */
class LearningProgramInfo(val deadlineCompletion: DeadlineCompletion?) {

    /**
     * Either count may be null, and the whole block may be missing too.
     */
    class DeadlineCompletion(val approaching: Int?, val overdue: Int?)
}
