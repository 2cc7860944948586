/*
 * Supplies one ApprovalDatabase per component, opened at the file path that the agent's
 * configuration names.
 */
package net.pelravo.approval

import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.model.TurquoiseAgentConfig

@Module
class ApprovalDatabaseModule {
    @Provides
    @Singleton
    fun provideApprovalDatabase(config: TurquoiseAgentConfig): ApprovalDatabase = ApprovalDatabase(config.approvalDatabase)
}
