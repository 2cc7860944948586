/*
 * Builds the Dagger component from a config path, then runs one Compose window whose content gets
 * that component through a composition local, so App and everything under it can read it.
 */
package net.pelravo.approver

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.window.singleWindowApplication
import net.pelravo.approver.di.AppComponent
import net.pelravo.approver.di.DaggerAppComponent
import net.pelravo.config.AgentConfigPath

/**
 * Static local with no usable default: reading it outside a provider throws this error instead of
 * returning a component.
 */
val LocalAppComponent: ProvidableCompositionLocal<AppComponent> = staticCompositionLocalOf<AppComponent> {
    error("AppComponent is not specified")
}

fun main(args: Array<String>) {
    // The first argument, if given, is the path to the agent configuration file.
    val appComponent = DaggerAppComponent.factory().create(agentConfigPath = AgentConfigPath(if (args.isNotEmpty()) args[0] else "config.json"))
    singleWindowApplication(
        title = "Approver",
    ) {
        CompositionLocalProvider(
            LocalAppComponent provides appComponent
        ) {
            App()
        }
    }
}
