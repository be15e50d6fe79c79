package com.elberex.myteam.data.models.filter

/**
 * Stands for the items of a list the server filters: only their content type is known here.
 */
class FakeFilterItem(val type: String)
