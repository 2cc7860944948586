/*
 * Keeps a light/dark flag in Compose state, so composables reading isLight recompose whenever
 * toggle flips it.
 */
package net.pelravo.approver

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class LightDarkThemeController(initialIsLight: Boolean) {
    private val isLightState: MutableState<Boolean> = mutableStateOf(initialIsLight)
    val isLight: Boolean
        /**
         * Composable getter, so the flag is read only during composition.
         */
        @Composable
        get() = isLightState.value

    fun toggle() {
        isLightState.value = !isLightState.value
    }
}
