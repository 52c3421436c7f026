/*
 * Runs onEvent each time lifecycleOwner emits the chosen event, ON_RESUME by default. The observer
 * is registered while this call is in composition and removed on dispose, or re-registered when
 * the owner changes. onEvent is captured when the observer is created.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

@Composable
fun OnLifecycleEvent(
    lifecycleEvent: Lifecycle.Event = Lifecycle.Event.ON_RESUME,
    lifecycleOwner: LifecycleOwner,
    onEvent: () -> Unit
) {

    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            if (event == lifecycleEvent){
                onEvent()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}
