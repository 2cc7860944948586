/*
 * Builds the object graph that yields an ApprovalManager from an agent config path. The caller
 * gets a factory, passes the path to create, and receives a component holding four providers wired
 * in a chain: path, then config, then database, then manager. The config, database and manager
 * providers are each wrapped so their value is built at most once per component and shared
 * afterwards. Nothing is built until approvalManager is first called.
 */
package net.pelravo.approver.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import net.pelravo.approval.ApprovalDatabaseModule;
import net.pelravo.approval.ApprovalDatabaseModule_ProvideApprovalDatabaseFactory;
import net.pelravo.approval.ApprovalManager;
import net.pelravo.approval.ApprovalManager_Factory;
import net.pelravo.approval.db.ApprovalDatabase;
import net.pelravo.config.AgentConfigPath;
import net.pelravo.config.ConfigModule;
import net.pelravo.config.ConfigModule_ProvideConfigFactory;
import net.pelravo.model.TurquoiseAgentConfig;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static AppComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements AppComponent.Factory {
    @Override public AppComponent create(AgentConfigPath agentConfigPath) {
      // A null path fails here with a NullPointerException, at creation time, not later at first
      // lookup.
      Preconditions.checkNotNull(agentConfigPath);
      return new AppComponentImpl(new ConfigModule(), new ApprovalDatabaseModule(), agentConfigPath);
    }
  }

  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    private Provider<AgentConfigPath> agentConfigPathProvider;

    private Provider<TurquoiseAgentConfig> provideConfigProvider;

    private Provider<ApprovalDatabase> provideApprovalDatabaseProvider;

    private Provider<ApprovalManager> approvalManagerProvider;

    private AppComponentImpl(ConfigModule configModuleParam, ApprovalDatabaseModule approvalDatabaseModuleParam, AgentConfigPath agentConfigPathParam) {
      initialize(configModuleParam, approvalDatabaseModuleParam, agentConfigPathParam);
    }

    @SuppressWarnings("unchecked")
    private void initialize(final ConfigModule configModuleParam,
        final ApprovalDatabaseModule approvalDatabaseModuleParam,
        final AgentConfigPath agentConfigPathParam) {
      // Wraps the supplied path so every lookup returns that same object.
      this.agentConfigPathProvider = InstanceFactory.create(agentConfigPathParam);
      // Each provider takes the one assigned on the line before, so these assignments must stay in
      // this order or a null field would be passed.
      this.provideConfigProvider = DoubleCheck.provider(ConfigModule_ProvideConfigFactory.create(configModuleParam, agentConfigPathProvider));
      this.provideApprovalDatabaseProvider = DoubleCheck.provider(ApprovalDatabaseModule_ProvideApprovalDatabaseFactory.create(approvalDatabaseModuleParam, provideConfigProvider));
      this.approvalManagerProvider = DoubleCheck.provider(ApprovalManager_Factory.create(provideApprovalDatabaseProvider));
    }

    @Override
    public ApprovalManager approvalManager() {
      // The first call builds config, database and manager in turn. Later calls return the cached
      // manager.
      return approvalManagerProvider.get();
    }
  }
}
