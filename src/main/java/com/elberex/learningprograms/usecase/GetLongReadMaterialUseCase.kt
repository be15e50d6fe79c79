/*
 * Builds the long-read view of one material for the current user. The material comes from the
 * local compound provider. Pages are sorted by order, then each is mapped to a LongReadPageModel
 * with its progress, file, format type, images and next-page title. Progress comes from the
 * material's statistic, matched to each page by uuid.
 */
package com.elberex.learningprograms.usecase

import com.elberex.common_api.data.model.FileModel
import com.elberex.common_utils.usecase.UseCase
import com.elberex.core.services.MaterialDoesNotExistsException
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.model.LongReadMaterialModel
import com.elberex.learningprograms.data.model.LongReadPageModel
import com.elberex.user_api.data.UserRepository

class GetLongReadMaterialUseCase(
    private val db: LearningProgramsCompoundProvider,
    private val userRepository: UserRepository
) : UseCase<GetLongReadMaterialUseCase.Arguments, GetLongReadMaterialUseCase.Result>() {

    class Arguments(val materialId: Int)
    class Result(val material: LongReadMaterialModel)

    override suspend fun execute(args: Arguments): Result {
        val user = userRepository.get()

        /**
         * Only the first match is used; an empty result throws MaterialDoesNotExistsException.
         */
        val material = db
            .getMaterialByIds(args.materialId)
            .firstOrNull()
            ?: throw MaterialDoesNotExistsException(args.materialId)

        /**
         * A null statistic or page list gives an empty map, so every page then gets zero progress.
         */
        val pagesProgress = material
            .statistic
            ?.longreadPages
            ?.associateBy { it.uuid }
            .orEmpty()

        /**
         * The sorting must happen before mapping so that index, order and next-page title all
         * follow the same sequence.
         */
        val pages = material
            .longreadPages
            ?.sortedBy { it.order }
            .orEmpty()

        /**
         * Skipping is allowed when either the user's setting or the material's flag permits it.
         */
        return Result(
            LongReadMaterialModel(
                id = material.id,
                title = material.name,
                allowSkipPages = user.allowSkipMaterials || material.allowSkipPages,
                pages = pages.mapIndexed { index, page ->
                    val nextPageTitle = if (index != pages.lastIndex) {
                        // The last page gets a null next-page title.
                        pages[index + 1].title
                    } else {
                        null
                    }

                    // The stored value is a percentage, so 50 becomes progress 0.5 below.
                    val pageProgress = pagesProgress[page.uuid]?.persent ?: 0

                    // Here order is the sorted index, not the stored order, so stored orders 3, 7,
                    // 10 become 0, 1, 2.
                    LongReadPageModel(
                        longreadId = page.longreadId,
                        uuid = page.uuid,
                        order = index,
                        title = page.title,
                        file = FileModel(
                            url = page.file?.url.orEmpty(),
                            size = page.file?.size ?: 0
                        ),
                        progress = pageProgress / 100f,
                        nextPageTitle = nextPageTitle,
                        type = if (page.format == "markdown") {
                            LongReadPageModel.Type.Markdown
                        } else {
                            // Any format other than exactly "markdown" is treated as Html.
                            LongReadPageModel.Type.Html
                        },
                        images = page
                            .images
                            .mapNotNull { imgFile ->
                                imgFile
                                    .origin
                                    ?.let { FileModel(url = it.url.orEmpty(), size = it.size) }
                            }
                    )
                }
            )
        )
    }
}
