/*
 * Binds a file-upload field in a recycler list. The constructor builds the item through the DSL
 * frame builder and caches its subviews, and refreshState redraws them from the component data on
 * every bind. A tap asks the click listener to add or replace a file, depending on whether input
 * is already set, and then clears the error. The stored input chooses between an add-file prompt
 * and a preview with a name or size. The error markers choose between red styling and a status
 * frame. An optional comments list feeds an adapter whose scroll-back callback reports through the
 * same listener.
 */
package com.elberex.tasks.screens.process.adapter

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentsListComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.isImage
import com.elberex.core.string
import com.elberex.core.utils.FileSizeUtils
import com.elberex.core.utils.FileUtils
import com.elberex.core.visible
import com.elberex.tasks.R
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.screens.history_task_detalization.adapter.TaskCommentsAdapter
import com.elberex.viewdsl.DslR
import com.elberex.viewdsl.frame

class FieldFileHolder(
    parent: ViewGroup,
    componentClickListener: OnComponentClickListener,
    isTablet: Boolean,
) : CommonFieldHolder(parent.frame { FieldFileFrameBuilder(isTablet, parent).invoke(this) }) {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)

    private val bottomContainer: ViewGroup = itemView.findViewById(R.id.bottom_container)

    private val hint: TextView = bottomContainer.findViewById(R.id.title_caption)

    private val title: TextView = itemView.findViewById(R.id.title)

    private val topContainer = itemView.findViewById<LinearLayout>(R.id.text_top_container)

    private val titleFile: TextView = topContainer.findViewById(R.id.title_caption)

    private val fileName: TextView = topContainer.findViewById(R.id.title)

    private val line: TextView = itemView.findViewById(R.id.line)

    private val statusFrame = itemView.findViewById<View>(DslR.id.status)

    private val contentLayout = itemView.findViewById<ViewGroup>(DslR.idLayout.contentLayout)

    private val commentsListView = itemView.findViewById<RecyclerView>(R.id.comments_list)

    // The adapter's callback receives this holder, so scroll-back events carry whichever data was
    // bound most recently.
    private val commentsAdapter = TaskCommentsAdapter(
        CommentsScrollBackListener(componentClickListener, this)
    )

    init {
        itemView.setOnClickListener {
            // A non-empty input means a file is already attached and gets replaced
            val uiComponentData = actualData.value<UserInputComponent>()
            // A null component or null input counts as empty, so in that case the add action is
            // sent.
            if (uiComponentData?.input?.isEmpty() == false) {
                componentClickListener.onComponentClick(
                    actualData,
                    "action_replace_file"
                )
            } else {
                componentClickListener.onComponentClick(actualData, "action_add_file")
            }
            // Runs after the listener call, so the error is cleared whichever action was sent.
            clearError()
        }
        commentsListView.adapter = commentsAdapter
        commentsListView.layoutManager =
            LinearLayoutManager(itemView.context)
    }

    override fun refreshState(actualData: ComponentData) {
        // A fresh transition on each bind animates child changes of the content layout.
        contentLayout.layoutTransition = LayoutTransition()
        // Default colors and the Title style are restored first because the error branch below
        // overrides them, and a recycled holder would otherwise keep the red styling.
        titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.section_text))
        hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.section_text))
        line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.divider))

        title.text = getTitle()
        TextViewCompat.setTextAppearance(titleFile, R.style.Title)
        fileName.visibility = View.GONE
        hint.text = actualData.value<DescriptionComponent>()?.description

        // Only the exact type string "image" selects the image placeholder text; a missing type
        // falls back to the file text.
        val isImage = actualData.value<TypeStringComponent>()?.type == "image"

        titleFile.text = if (isImage) {
            string(R.string.common_image_placeholder)
        } else {
            string(R.string.common_file_placeholder)
        }

        titleFile.maxLines = 1

        ImageViewCompat.setImageTintList(image, null)
        // Missing input becomes an empty string, which selects the add-file branch below.
        val uri: String = (actualData.value<UserInputComponent>())?.input ?: ""

        // Both flags need the error marker, and the file-error marker decides between them, so at
        // most one is true.
        val needDrawError = actualData.hasErrors() && actualData.contains(IsFileErrorComponent)
        val needDrawStatus = actualData.hasErrors() && !actualData.contains(IsFileErrorComponent)

        val fileComponent = actualData.value<IsFileComponent>()
        // The extension comes from the component name rather than the URI; when there is no name
        // it is empty.
        val ext = getExtension(fileComponent?.name ?: "")

        when {
            // Nothing is attached, so show the add icon with a color-state tint and keep the
            // placeholder text at Title size.
            uri.isEmpty() -> {
                fileName.visibility = View.GONE

                image.setImage(R.drawable.ic_add_file)
                ImageViewCompat.setImageTintList(
                    image,
                    ContextCompat.getColorStateList(itemView.context, R.color.selector_file_color)
                )

                TextViewCompat.setTextAppearance(titleFile, R.style.Title)
            }

            else -> {
                // Image extensions load the URI itself over an image placeholder; any other
                // extension shows only a document placeholder.
                when (ext.isImage()) {
                    true -> {
                        image.setPlaceholderRes(R.drawable.ic_material_image_bg_light)
                        image.setImage(Image(uri))
                    }

                    else -> {
                        image.setPlaceholderRes(R.drawable.ic_material_document_bg_light)
                        image.setImage(null)
                    }
                }

                fileName.visibility = View.VISIBLE
                fileName.maxLines = 1

                // Local files show their name. Remote ones show the extension and size: for
                // example, report.pdf gives PDF plus the readable form of the stored byte count,
                // or of 0 when the size is missing.
                if (FileUtils.isLocal(uri)) {
                    fileName.text = fileComponent?.name
                } else {
                    val size = fileComponent?.size ?: 0L
                    val readableFileSize = FileSizeUtils.readableFileSizeAdvertised(size)

                    fileName.text = itemView.context.getString(
                        R.string.common_s_file_d_mb_text,
                        ext.uppercase(),
                        readableFileSize
                    )
                }

                // Once a file is present, the placeholder text shrinks to the Caption style.
                TextViewCompat.setTextAppearance(titleFile, R.style.Caption)
            }
        }
        // Set after both branches, so the image's selected state follows the file-error flag in
        // every case.
        image.isSelected = needDrawError

        // Applied after the branch, so the Title style and red colors take precedence over the
        // Caption style of an attached file.
        if (needDrawError) {
            TextViewCompat.setTextAppearance(titleFile, R.style.Title)

            titleFile.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            hint.setTextColor(ContextCompat.getColor(itemView.context, R.color.wrong))
            line.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.wrong))
        }

        if (needDrawStatus) {
            statusFrame.visible()
        } else {
            statusFrame.gone()
        }

        val comments = actualData.value<CommentsListComponent>()?.items
        // A missing comments component hides the list; an empty item list still shows it.
        if (comments == null) {
            commentsListView.visibility = View.GONE
        } else {
            commentsListView.visibility = View.VISIBLE
            commentsAdapter.setItems(comments)
        }
    }

    // Takes the text after the last dot and drops any query part: photo.jpg?v=2 gives jpg. A name
    // without a dot is returned whole, up to any question mark.
    private fun getExtension(name: String): String {
        return name.substringAfterLast(".").substringBefore("?")
    }

    private fun ComponentData.hasErrors(): Boolean {
        return contains(IsErrorComponent)
    }

    override fun clearError() {
        // Removing the file-error marker means the next refresh cannot choose red styling because
        // of it.
        actualData -= IsFileErrorComponent
        super.clearError()
    }
}
