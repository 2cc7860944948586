/*
 * Builds the app's Material theme from fixed light and dark color palettes and a font family
 * loaded from bundled font files. ApproverTheme creates one LightDarkThemeController and publishes
 * it through a composition local. It then chooses the palette from the controller's isLight flag
 * and wraps the content in MaterialTheme.
 */
package net.pelravo.approver

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Typography
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.platform.Font

private val DarkColorPalette: Colors = darkColors(
    primary = atlassianBlue,
    primaryVariant = atlassianBlue,
    secondary = atlassianSecondary,
    background = dN20,
    surface = dN40
)

private val LightColorPalette: Colors = lightColors(
    primary = atlassianBlue,
    primaryVariant = atlassianBlue,
    secondary = atlassianSecondary,
    background = n30,
    surface = n0
)

/**
 * Each weight maps to one bundled font file path.
 */
val sfpDisplayFontFamily = FontFamily(
    Font("fonts/SFProDisplay/SF-Pro-Display-Regular.otf", FontWeight.Normal),
    Font("fonts/SFProDisplay/SF-Pro-Display-Medium.otf", FontWeight.Medium),
    Font("fonts/SFProText/SF-Pro-Text-Light.otf", FontWeight.Light),
    Font("fonts/SFProText/SF-Pro-Text-Thin.otf", FontWeight.Thin),
    Font("fonts/SFProDisplay/SF-Pro-Display-Bold.otf", FontWeight.Bold)
)

val sfpTextFontFamily = FontFamily(
    Font("fonts/SFProText/SF-Pro-Text-Regular.otf", FontWeight.Normal),
    Font("fonts/SFProText/SF-Pro-Text-Medium.otf", FontWeight.Medium),
    Font("fonts/SFProText/SF-Pro-Text-Light.otf", FontWeight.Light),
    Font("fonts/SFProText/SF-Pro-Text-Thin.otf", FontWeight.Thin),
    Font("fonts/SFProText/SF-Pro-Text-Bold.otf", FontWeight.Bold)
)

/**
 * This is a static local, so any composable that reads it outside ApproverTheme fails with "Not
 * provided".
 */
internal val LocalLightDarkThemeController: ProvidableCompositionLocal<LightDarkThemeController> =
    staticCompositionLocalOf<LightDarkThemeController> { error("Not provided") }

@Composable
fun ApproverTheme(darkTheme: Boolean = false, content: @Composable() () -> Unit) {

    // The controller is built from the negated darkTheme, so the default false passes true.
    // Because remember has no key, a later change to darkTheme keeps the first controller.
    val lightDarkThemeController = remember { LightDarkThemeController(!darkTheme) }
    CompositionLocalProvider(LocalLightDarkThemeController provides lightDarkThemeController) {
        // The palette follows the controller's isLight, not the darkTheme argument.
        val colors = if (lightDarkThemeController.isLight) {
            LightColorPalette
        } else {
            DarkColorPalette
        }

        // Typography(sfpTextFontFamily) gives every text style the text family, so
        // sfpDisplayFontFamily is not applied here.
        MaterialTheme(
            colors = colors,
            typography = Typography(sfpTextFontFamily),
            content = content
        )
    }

}
