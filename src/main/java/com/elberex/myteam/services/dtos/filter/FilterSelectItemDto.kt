package com.elberex.myteam.services.dtos.filter

import com.google.gson.annotations.SerializedName

/**
 * A category or a user the filter can be narrowed to.
 */
class FilterSelectItemDto(
    @SerializedName("id") val id: Int,
    @SerializedName("name") val name: String
)
