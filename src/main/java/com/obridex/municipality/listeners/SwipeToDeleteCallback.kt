package com.obridex.municipality.listeners

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Swipe left or right to delete a row; the subclass removes the row in onSwiped. While a row is
 * swiped, a red background with a delete icon shows in the space it leaves.
 */
abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val background = ColorDrawable(Color.rgb(0xD3, 0x2F, 0x2F))
    private val deleteIcon = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_delete)

    /**
     * Rows are not reordered by dragging.
     */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        return false
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val itemView = viewHolder.itemView
        val left = if (dX > 0) itemView.left else itemView.right + dX.toInt()
        val right = if (dX > 0) itemView.left + dX.toInt() else itemView.right
        background.setBounds(left, itemView.top, right, itemView.bottom)
        background.draw(c)
        deleteIcon?.let { icon ->
            // The icon is centred vertically, with the same gap from the row's edge.
            val margin = (itemView.height - icon.intrinsicHeight) / 2
            val top = itemView.top + margin
            val iconLeft = if (dX > 0) itemView.left + margin else itemView.right - margin - icon.intrinsicWidth
            icon.setBounds(iconLeft, top, iconLeft + icon.intrinsicWidth, top + icon.intrinsicHeight)
            if (right - left > icon.intrinsicWidth + margin) {
                icon.draw(c)
            }
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
