/*
 * Fetches one learning program from the backend and writes its favourite state through
 * FavoritesService; the presenter calls getProgram once on open and setFavorite on each favourite
 * tap.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.learningprograms.data.LearningProgram
import com.elberex.learningprograms.data.LearningProgramsApiService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LearningProgramDetailsInteractor @Inject constructor(
    private val apiService: LearningProgramsApiService,
    private val favoritesService: FavoritesService
) : Interactor() {

    suspend fun getProgram(id: Int): LearningProgram = apiService.retrofitService.getProgram(id).success

    /**
     * Builds the offline record from the program's fields, with empty strings for a missing name,
     * category name or module name and the current time as createdAt; the key pairs the type
     * "learning_program" with the program id.
     */
    suspend fun setFavorite(program: LearningProgram, isFavorite: Boolean) =
        favoritesService.updateFavorite(FavoriteOfflineBean().apply {
            id = EntityKey("learning_program", program.id)
            name = program.name.orEmpty()
            imageUrl = program.image?.url
            categoryId = program.categoryId
            categoryName = program.categoryName.orEmpty()
            moduleId = program.moduleId
            moduleName = program.moduleName.orEmpty()
            createdAt = System.currentTimeMillis()
            this.isFavorite = isFavorite
        })
}
