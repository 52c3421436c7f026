/*
 * Renders a lazy-list row according to drag state and provides the helpers a drag-and-drop list
 * needs. DraggableItem reads four values from a DragDropState: the current and previous dragged
 * indices, and their offsets. It uses them to lift and move the dragged row, ease the previously
 * dragged row back, and animate the rest into their new places. rememberDragDropState builds that
 * state once per LazyListState.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

@ExperimentalFoundationApi
@Composable
fun LazyItemScope.DraggableItem(
    dragDropState: DragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(isDragging: Boolean) -> Unit
) {

    // The dragged row follows only part of the raw offset: an offset of 300 gives a target of 201.
    val itemOffsetAnimation = animateFloatAsState(
        targetValue = dragDropState.draggingItemOffset * 0.67f,
        label = ""
    )
    // This eases the previously dragged row back, at 70% of its stored offset.
    val itemOffsetAnimation2 = animateFloatAsState(
        targetValue = dragDropState.previousItemOffset.value * 0.7f,
        label = ""
    )


    val isDragging = dragDropState.currentIndexOfDraggedItem == index
    // Only one branch applies to each row. The dragged row comes first, then the row that was
    // dragged before, then every other row.
    val draggingModifier = if (isDragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = itemOffsetAnimation.value
                shadowElevation = 16.dp.toPx()
                shape = RoundedCornerShape(8.dp)
                clip = true
            }
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
    } else if (dragDropState.previousIndexOfDraggedItem == index){
        // Keeping zIndex 1 here lets the released row stay drawn above its neighbours while it
        // settles.
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = itemOffsetAnimation2.value
            }
    }
        else {
        // Rows that are not involved in the drag animate only their placement, over 300 ms, with
        // no fade in or out.
        Modifier
            .animateItem(
                fadeInSpec = null,
                placementSpec = tween(
                    durationMillis = 300,
                    easing = LinearOutSlowInEasing
                ),
                fadeOutSpec = null
            )
            .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(8.dp))
    }
    // The dragged row gets extra horizontal inner padding on top of the outer 8 dp.
    val padding = if (isDragging) PaddingValues(horizontal = 16.dp)
    else PaddingValues(0.dp)
    // The outer 8 dp padding is applied before draggingModifier, so the background and shadow are
    // drawn inside that margin.
    Column(
        modifier = modifier
            .padding(8.dp)
            .then(draggingModifier)
            .padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        content = {
            content(isDragging)
        }
    )
}

/**
 * This gives the item's end edge along the scroll axis: offset 120 and size 80 give 200.
 */
fun LazyListItemInfo.getOffsetEnd(): Int {
    return this.offset + this.size
}

fun LazyListState.getVisibleItemInfoFor(absolute: Int): LazyListItemInfo? {
    // The absolute index is converted to a position among the visible items by subtracting the
    // first visible index: with index 5 first, index 7 is at position 2. The result is null when
    // that position is outside the visible items, and first() throws if no items are visible.
    return this.layoutInfo.visibleItemsInfo.getOrNull(absolute - this.layoutInfo.visibleItemsInfo.first().index)
}

/**
 * Remembers and creates an instance of [DragDropState]
 */
@Composable
fun rememberDragDropState(
    lazyListState: LazyListState,
    onSwap: (Int, Int) -> Unit
): DragDropState {
    val scope = rememberCoroutineScope()
    // Keyed on lazyListState, so onSwap and scope are captured only when the state is created; a
    // new onSwap lambda passed later is ignored.
    return remember(lazyListState) {
        DragDropState(
            state = lazyListState,
            onSwap = onSwap,
            scope = scope
        )
    }
}
