package com.elberex.myteam.services.dtos.employees

import com.google.gson.annotations.SerializedName

/**
 * Ответ на запрос списка сотрудников
 */
class UsersByFiltersResponse (
    @SerializedName("users") val users: List<EmployeesEmployeeDto>
) {
    /**
     * Both values match the type strings used in FilterDataDto and ModuleDto, so a filter type can
     * be compared with them directly.
     */
    companion object {
        /** Тип тестов */
        const val TypeTests = "tests"
        /** Тип собеседований */
        const val TypeInterviews = "interviews"
    }
}
