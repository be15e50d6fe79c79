/*
 * Binds one MaterialsDto row of the detalization list into its views. It picks a secondary
 * placeholder icon from the item's type and subtype, and shows either the remote image or the
 * stub. It then formats the completion date, sets a status marker and colored points text, and
 * dims unavailable rows. A click sends the bound item to DetalizationPresenter.onMaterialClick.
 * refreshState sets visibility, text and color on most views each time, so a recycled holder shows
 * the new item's state rather than the previous one's.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialTypes
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.MaterialIconProvider
import com.elberex.core.services.time.TimeHandler
import com.elberex.rating.R
import com.elberex.rating.screens.detalization.DetalizationPresenter
import com.elberex.rating.services.dtos.MaterialsDto
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The holder is typed on Any, but both refreshState and the click listener cast to MaterialsDto,
 * so binding any other type throws ClassCastException.
 */
class ItemHolder(
    view: View,
    presenter: DetalizationPresenter,
    private val timeHandler: TimeHandler,
) : ScreenViewHolder<Any, DetalizationPresenter>(view, presenter) {

    private val imageView: ElberexImageComponentView = view.findViewById(R.id.detalization_image_icon)
    private val imageStub: ElberexImageComponentView = view.findViewById(R.id.image_stub)
    private val imageStubBg: ElberexImageComponentView = view.findViewById(R.id.image_stub_bg)
    private val title: TextView = view.findViewById(R.id.title)
    private val points: TextView = view.findViewById(R.id.points)
    private val date: TextView = view.findViewById(R.id.best_turn_date)
    private val statusIndicator: ImageView = view.findViewById(R.id.status_indicator)
    private val leftSideStatusView: View = view.findViewById(R.id.leftside_status_view)
    private val content: View = view.findViewById(R.id.content)
    /**
     * Both icon providers are looked up from the application assembly once per holder instance,
     * not once per bind.
     */
    private val materialIconProvider =
        BaseApp.getApplication().assembly.getInstance(MaterialIconProvider::class.java)
    private val contentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        // actualData is read when the click happens, so the presenter gets the item bound most
        // recently; a holder that has never been bound ignores clicks.
        itemView.setOnClickListener {
            actualData?.let {
                presenter.onMaterialClick(it as MaterialsDto)
            }
        }
    }

    override fun refreshState(actualData: Any) {
        val item = actualData as MaterialsDto
        // This when has no else branch, so a type matching none of the three constants keeps the
        // placeholder from the previous bind.
        when (item.type) {
            MaterialsDto.TYPE_MATERIAL -> {
                // getSubtype turns unknown raw subtypes into "unsupported", which gets its own
                // stub drawable instead of a provider icon.
                if (MaterialTypes.isNotSupported(item.getSubtype())) {
                    imageStub.placeholder =
                        ContextCompat.getDrawable(
                            itemView.context,
                            R.drawable.ic_stub_unsupported_material_bg_secondary
                        )
                } else {
                    val icon =
                        materialIconProvider.getIconSecondary(item.getSubtype())
                    imageStub.placeholder =
                        ContextCompat.getDrawable(itemView.context, icon)
                }
            }
            MaterialsDto.TYPE_INTERVIEW -> imageStub.placeholder =
                ContextCompat.getDrawable(
                    itemView.context,
                    contentIconProvider.getIconSecondary(MaterialsDto.TYPE_INTERVIEW)
                )
            MaterialsDto.TYPE_TEST -> imageStub.placeholder =
                if (item.isChecking == 1) {
                    ContextCompat.getDrawable(
                        itemView.context,
                        contentIconProvider.getIconSecondary("checking")
                    )
                } else {
                    ContextCompat.getDrawable(
                        itemView.context,
                        contentIconProvider.getIconSecondary(MaterialsDto.TYPE_TEST)
                    )
                }
        }
        // The stub's image is cleared so that only the placeholder set above is drawn.
        imageStub.image = null
        // The wide image wins only if it has a size; otherwise image is used, even when it has
        // none. Example: imageWide without a size and image with one shows image.
        val image = item.imageWide?.takeIf { it.hasAnySize() } ?: item.image
        if (image?.hasAnySize() == true) {
            // INVISIBLE, not GONE, so the hidden image views keep their place in the layout.
            imageStub.visibility = View.INVISIBLE
            imageStubBg.visibility = View.INVISIBLE
            imageView.visibility = View.VISIBLE
        } else {
            imageStub.visibility = View.VISIBLE
            imageStubBg.visibility = View.VISIBLE
            imageView.visibility = View.INVISIBLE
        }
        imageView.image = image
        title.text = item.name
        // completeDate 0 or negative means no completion, and the date line is removed from the
        // layout.
        if (item.completeDate > 0) {
            date.visibility = View.VISIBLE
            date.text =
                timeHandler.getFormattedDate(item.completeDate)
        } else {
            date.visibility = View.GONE
        }
        // Both status views are hidden first; at most one branch below shows them again.
        statusIndicator.visibility = View.GONE
        leftSideStatusView.visibility = View.GONE
        // The new-item marker wins over in-progress, and only in-progress also shows the left-side
        // strip.
        if (item.isChecked == 1) {
            statusIndicator.setImageResource(R.drawable.ic_new_marker_small)
            statusIndicator.visibility = View.VISIBLE
        } else if (item.isInProgress) {
            leftSideStatusView.visibility = View.VISIBLE
            statusIndicator.setImageResource(R.drawable.ic_in_progress_with_border)
            statusIndicator.visibility = View.VISIBLE
        }
        // Branch order matters: the status checks run before isChecking, so a failed item that is
        // also under check shows the fail score. Not-started and in-progress rows show the
        // obtainable maximum.
        if (item.isNotStarted) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.section_text))
            points.text = itemView.context.resources
                .getQuantityString(
                    R.plurals.achievements_rating_can_get_text,
                    item.maxScores,
                    item.maxScores
                )
        } else if (item.isInProgress) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.section_text))
            points.text = itemView.context.resources
                .getQuantityString(
                    R.plurals.achievements_rating_can_get_text,
                    item.maxScores,
                    item.maxScores
                )
        } else if (item.isFail) {
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            points.text = itemView.context.resources
                .getQuantityString(
                    R.plurals.common_point_number_text,
                    item.currentScores,
                    item.currentScores
                )
        } else if (item.isChecking == 1) {
            points.text =
                itemView.context.getString(com.elberex.core.R.string.common_test_results_under_check_text)
            points.setTextColor(ContextCompat.getColor(itemView.context, com.elberex.core.R.color.description_text))
        } else {
            // Default case, for example a success status. With maxScores 10 and currentScores 7,
            // the plural is chosen by 10 and formatted with 7 and 10.
            points.setTextColor(ContextCompat.getColor(itemView.context, R.color.correct))
            points.text = itemView.context.resources
                .getQuantityString(
                    R.plurals.common_point_number_fraction_column_text,
                    item.maxScores,
                    item.currentScores,
                    item.maxScores
                )
        }
        // Unavailable rows are only drawn at half opacity; the click listener stays active.
        if (!item.isAvailable()) {
            content.alpha = 0.5f
        } else {
            content.alpha = 1f
        }
    }

}
