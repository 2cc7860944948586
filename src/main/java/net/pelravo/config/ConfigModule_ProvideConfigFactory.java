/*
 * Lets the injector build the configuration by fetching the path from its provider and calling the
 * module's provideConfig. The static provideConfig checks the result with
 * checkNotNullFromProvides. This check matters here because Gson returns null for an empty file,
 * and that null then fails at once.
 */
package net.pelravo.config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pelravo.model.TurquoiseAgentConfig;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ConfigModule_ProvideConfigFactory implements Factory<TurquoiseAgentConfig> {
  private final ConfigModule module;

  private final Provider<AgentConfigPath> agentConfigPathProvider;

  public ConfigModule_ProvideConfigFactory(ConfigModule module, Provider<AgentConfigPath> agentConfigPathProvider) {
    this.module = module;
    this.agentConfigPathProvider = agentConfigPathProvider;
  }

  @Override
  public TurquoiseAgentConfig get() {
    // Each call parses the file again, since this class caches nothing.
    return provideConfig(module, agentConfigPathProvider.get());
  }

  public static ConfigModule_ProvideConfigFactory create(ConfigModule module, Provider<AgentConfigPath> agentConfigPathProvider) {
    return new ConfigModule_ProvideConfigFactory(module, agentConfigPathProvider);
  }

  public static TurquoiseAgentConfig provideConfig(ConfigModule instance, AgentConfigPath agentConfigPath) {
    return Preconditions.checkNotNullFromProvides(instance.provideConfig(agentConfigPath));
  }
}
