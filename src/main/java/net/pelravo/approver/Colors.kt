/*
 * Fixed ARGB colours for the two palettes; the leading FF alpha byte makes each one fully opaque.
 */
package net.pelravo.approver

import androidx.compose.ui.graphics.Color

// The blues keep both white (light palette) and black (dark palette) text readable on them.
val atlassianBlue = Color(0xFF1F6FEB)
val atlassianSecondary = Color(0xFF4C9AFF)

// Dark neutrals: background and surface of the dark palette.
val dN20 = Color(0xFF1D2125)
val dN40 = Color(0xFF2C333A)

// Light neutrals: background and surface of the light palette.
val n30 = Color(0xFFEBECF0)
val n0 = Color(0xFFFFFFFF)
