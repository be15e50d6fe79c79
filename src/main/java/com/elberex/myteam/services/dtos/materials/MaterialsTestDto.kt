package com.elberex.myteam.services.dtos.materials

/**
 * A test's data in the materials list; the list shows none of it.
 */
class MaterialsTestDto
