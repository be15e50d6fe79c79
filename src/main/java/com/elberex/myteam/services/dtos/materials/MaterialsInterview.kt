package com.elberex.myteam.services.dtos.materials

/**
 * An interview's data in the materials list; the list shows none of it.
 */
class MaterialsInterview
