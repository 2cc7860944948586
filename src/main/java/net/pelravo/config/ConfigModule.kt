/*
 * Reads the agent configuration by parsing the JSON file at the given path with Gson. A missing
 * file throws FileNotFoundException from File.reader.
 */
package net.pelravo.config

import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.io.File
import javax.inject.Singleton
import net.pelravo.model.TurquoiseAgentConfig

@Module
class ConfigModule {
    @Provides
    @Singleton
    fun provideConfig(agentConfigPath: AgentConfigPath): TurquoiseAgentConfig =
        File(agentConfigPath.path).reader().use { Gson().fromJson(it, TurquoiseAgentConfig::class.java) }
}
