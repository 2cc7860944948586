/*
 * Lets the injector create ApprovalManager instances, taking the database from its provider each
 * time get runs.
 */
package net.pelravo.approval;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

import net.pelravo.approval.db.ApprovalDatabase;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApprovalManager_Factory implements Factory<ApprovalManager> {
  private final Provider<ApprovalDatabase> databaseProvider;

  public ApprovalManager_Factory(Provider<ApprovalDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApprovalManager get() {
    return newInstance(databaseProvider.get());
  }

  public static ApprovalManager_Factory create(Provider<ApprovalDatabase> databaseProvider) {
    return new ApprovalManager_Factory(databaseProvider);
  }

  // Builds a manager directly from a database already at hand; get delegates to this method.
  public static ApprovalManager newInstance(ApprovalDatabase database) {
    return new ApprovalManager(database);
  }
}
