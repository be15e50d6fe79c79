/*
 * Builds the favorites list for a screen as ComponentData. getFavorites reads favorites from
 * compoundProvider when offline or from favoriteService when connected, merges them with the
 * offline list, drops offline entries marked as not favorite, sorts them and converts each bean
 * into one row. Every row gets the same core components plus extras chosen by its entity type.
 * getFilters works on the ComponentData that getFavorites returns, and updateFavorite sends an
 * unfavorite request through the same service.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.StringOptionComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.providers.FilterByContentTypeProvider
import com.elberex.core.providers.FilterContentByModuleId
import com.elberex.core.providers.FilterItem
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoriteMerger
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.database.FavoritesOfflineProvider
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * All dependencies are resolved from BaseApp's assembly in property initializers, not through the
 * injected constructor, so creating an instance requires the application and its assembly to be
 * ready.
 */
class FavoriteMaterialsListInteractor @Inject constructor() : Interactor() {

    private val favoriteService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)

    private val compoundProvider: FavoritesCompoundProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)

    private val stringProvider: StringProvider =
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    private val iconProvider: MaterialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)

    private val userIconProvider: UserIconProvider =
        BaseApp.getApplication().assembly.getInstance(UserIconProvider::class.java)

    private val moduleDescriptionProvider: ModuleDescriptionProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleDescriptionProvider::class.java)

    private val favoritesOffline: FavoritesOfflineProvider =
        BaseApp.getApplication().assembly.getInstance(FavoritesOfflineProvider::class.java)

    private val merger: FavoriteMerger =
        BaseApp.getApplication().assembly.getInstance(FavoriteMerger::class.java)

    private val networkStateProvider: NetworkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    private val filterProvider: FilterByContentTypeProvider =
        BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)

    /**
     * Wraps every bean in one ListComponent inside a fresh ComponentData, keeping input order; an
     * empty input yields a ListComponent with no items.
     */
    private fun convertData(data: List<FavoriteBean>): ComponentData {
        val typed = ComponentData()
        typed += ListComponent(
            data.map {
                ComponentData().apply {
                    +TitleComponent(it.name)
                    val image = it.image
                    // Null images and images without any size get no ImageComponent, while every
                    // row still carries an ImageErrorComponent icon from getIcon.
                    if (image?.hasAnySize() == true) {
                        +ImageComponent(image)
                    }
                    +IdComponent(it.entityId)
                    +TypeStringComponent(it.entityType)
                    +ParentIdComponent(it.categoryId)
                    +ImageErrorComponent(getIcon(it.entityType))

                    // Adds the description, option and extra components for each entity type;
                    // types not listed here keep only the common components added above.
                    when (it.entityType) {
                        "shop_product" -> {
                            +DescriptionComponent(
                                stringProvider.getPointNumberText(it.price.toInt())
                            )
                            +StringOptionComponent(
                                moduleDescriptionProvider.getModuleDescription("shop")?.title
                                    ?: ""
                            )
                        }
                        "info" -> {
                            // Info rows use the "infos" module title as both description and
                            // option, and their own category name as the InfoComponent.
                            val moduleTitle =
                                moduleDescriptionProvider.getModuleDescription("infos")?.title
                                    ?: ""
                            +DescriptionComponent(moduleTitle)
                            +InfoComponent(it.categoryName)
                            +StringOptionComponent(moduleTitle)
                        }
                        "info_category" -> {
                            val moduleTitle =
                                moduleDescriptionProvider.getModuleDescription("infos")?.title
                                    ?: ""
                            // An empty category name falls back to the module title, so with
                            // categoryName "" and a module title "Library" both description and
                            // info read "Library".
                            val title = if (it.categoryName.isNotEmpty()) it.categoryName else moduleTitle
                            +DescriptionComponent(title)
                            +InfoComponent(title)
                            +StringOptionComponent(moduleTitle)
                        }
                        "test" -> {
                            +DescriptionComponent(it.levelName)
                            +StringOptionComponent(stringProvider.getTestTitle())
                        }
                        "event" -> {
                            // A startDate of zero or less adds neither timestamp nor date text, so
                            // such events show only the module title option.
                            if (it.startDate > 0) {
                                +TimestampComponent(it.startDate)
                                +DescriptionComponent(stringProvider.getDateAndHourString(it.startDate))
                            }
                            +StringOptionComponent(
                                moduleDescriptionProvider.getModuleDescription("events")?.title ?: ""
                            )
                        }
                        "interview" -> {
                            +DescriptionComponent(it.levelName)
                            +StringOptionComponent(stringProvider.getInterviewTitle())
                        }
                        "competency_test" -> {
                            // Unlike the other branches, a missing module description falls back
                            // to the literal "competencies" instead of an empty string.
                            val moduleTitle =
                                moduleDescriptionProvider.getModuleDescription("competencies")?.title
                                    ?: "competencies"
                            +DescriptionComponent(moduleTitle)
                            +StringOptionComponent(moduleTitle)
                        }
                        "task" -> {
                            val moduleTitle =
                                moduleDescriptionProvider.getModuleDescription("tasks")?.title
                                    ?: ""
                            +DescriptionComponent(moduleTitle)
                            +StringOptionComponent(moduleTitle)
                        }
                        "discover" -> {
                            val moduleTitle =
                                moduleDescriptionProvider.getModuleDescription("discovers")?.title
                                    ?: ""
                            +DescriptionComponent(moduleTitle)
                            +StringOptionComponent(moduleTitle)
                        }
                        "learning_program" -> {
                            // The option text falls back to the module title when the bean's
                            // moduleName is empty, but ModuleComponent below receives the bean's
                            // own moduleId and moduleName unchanged; getFilters reads that
                            // moduleId.
                            val moduleName: String = if (it.moduleName.isNotEmpty()) it.moduleName else (
                                    moduleDescriptionProvider.getModuleDescription("learning_programs")?.title
                                        ?: ""
                                    )

                            +DescriptionComponent(it.categoryName)
                            +InfoComponent(it.categoryName)
                            +StringOptionComponent(moduleName)
                            +ModuleComponent(it.moduleId, it.moduleName)
                        }
                        "team" -> {
                            +ImageStyleComponent(1)
                            // Team rows take their description and option from the "team" module
                            // title, or an empty string when it is missing.
                            val moduleName =
                                moduleDescriptionProvider.getModuleDescription("team")?.title
                                    ?: ""
                            +DescriptionComponent(moduleName)
                            +StringOptionComponent(moduleName)
                        }
                        else -> {
                        }
                    }
                }
            }
        )
        return typed
    }

    /**
     * Maps an entity type to an icon category key for getIconLight; "team" returns the user circle
     * stub directly, and unknown types pass an empty key.
     */
    private fun getIcon(sourceType: String): Int {
        val category = when (sourceType) {
            "test" -> "test"
            "interview" -> "survey"
            "competency_test" -> "competency"
            "learning_program" -> "learning_programs"
            "event" -> "event"
            "task" -> "task"
            "discover" -> "video"
            "info_category" -> "info"
            "info" -> "info_material"
            "team" -> return userIconProvider.getUserCircleStub()
            else -> ""
        }
        return iconProvider.getIconLight(category)
    }

    suspend fun getFavorites(): ComponentData {
        // Connectivity is read once here, so a change during the fetch does not switch the source.
        val favorites = if (!networkStateProvider.isConnected) {
            compoundProvider.getFavorites()
        } else {
            favoriteService.fetch()
        }

        // The offline list is merged whether or not the device is connected.
        val offline = favoritesOffline.getList()

        // Offline beans whose isFavorite is false are removed after merging, so an item
        // unfavorited through updateFavorite is hidden; sorting happens before conversion, so the
        // row order is the FavoritesSortedByDescending order.
        return convertData(merger.mergeList(favorites, offline)
                .filter { !(it is FavoriteOfflineBean && !it.isFavorite) }
                .sortedWith(FavoritesSortedByDescending()))
    }

    /**
     * Exposes the same connectivity flag that getFavorites uses to pick its source.
     */
    fun isConnected(): Boolean {
        return networkStateProvider.isConnected
    }

    /**
     * Sends a FavoriteOfflineBean with isFavorite false, keyed by type and id, which is the state
     * that getFavorites filters out when it appears in the merged list.
     */
    suspend fun updateFavorite(type: String, id: Int) {
        favoriteService.updateFavorite(FavoriteOfflineBean().apply {
            isFavorite = false
            this.id = EntityKey(type, id)

        })
    }

    /**
     * Builds one FilterContentByModuleId per row from its type and module id, collapses equal
     * entries through a set, and passes the rest to filterProvider; data without a ListComponent
     * yields an empty list.
     */
    fun getFilters(component: ComponentData): List<FilterItem> {
        return component.get(ListComponent::class)
            ?.items
            ?.map {
                val typeField = it.get(TypeStringComponent::class)
                // Rows without a TypeStringComponent are mapped to null and later dropped by
                // filterNotNull.
                val type = typeField?.type ?: return@map null

                // Only learning_program rows built by convertData carry a ModuleComponent, so
                // other rows pass a null moduleId.
                val moduleId = it.get(ModuleComponent::class)?.moduleId
                FilterContentByModuleId(type, moduleId)
            }
            ?.filterNotNull()
            ?.toSet()
            ?.let { filterProvider.getFilters(it.toList()) }
            ?: listOf()
    }
}
