/*
 * Lets the injector build an ApprovalDatabase by fetching the configuration from its provider and
 * passing it to the module's provider method. The static provideApprovalDatabase wraps that call
 * in checkNotNullFromProvides, so a null from the module fails right there instead of reaching
 * callers. Because create and the constructor only store their arguments, nothing is read until
 * get runs.
 */
package net.pelravo.approval;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pelravo.approval.db.ApprovalDatabase;
import net.pelravo.model.TurquoiseAgentConfig;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApprovalDatabaseModule_ProvideApprovalDatabaseFactory implements Factory<ApprovalDatabase> {
  private final ApprovalDatabaseModule module;

  private final Provider<TurquoiseAgentConfig> configProvider;

  public ApprovalDatabaseModule_ProvideApprovalDatabaseFactory(ApprovalDatabaseModule module, Provider<TurquoiseAgentConfig> configProvider) {
    this.module = module;
    this.configProvider = configProvider;
  }

  @Override
  public ApprovalDatabase get() {
    // Each call asks the configuration provider again and builds a new database, since this class
    // keeps no instance of its own.
    return provideApprovalDatabase(module, configProvider.get());
  }

  public static ApprovalDatabaseModule_ProvideApprovalDatabaseFactory create(ApprovalDatabaseModule module, Provider<TurquoiseAgentConfig> configProvider) {
    return new ApprovalDatabaseModule_ProvideApprovalDatabaseFactory(module, configProvider);
  }

  public static ApprovalDatabase provideApprovalDatabase(ApprovalDatabaseModule instance, TurquoiseAgentConfig config) {
    return Preconditions.checkNotNullFromProvides(instance.provideApprovalDatabase(config));
  }
}
