package com.elberex.myteam.services.dtos.materials

/**
 * An event's data in the materials list; the list shows none of it.
 */
class MaterialDetailsEvent
