/*
 * Dagger singleton component built from ConfigModule and ApprovalDatabaseModule. Its factory binds
 * the agent config path as an instance, and approvalManager() hands out the graph's
 * ApprovalManager.
 */
package net.pelravo.approver.di

import dagger.BindsInstance
import dagger.Component
import javax.inject.Singleton
import net.pelravo.approval.ApprovalDatabaseModule
import net.pelravo.approval.ApprovalManager
import net.pelravo.config.AgentConfigPath
import net.pelravo.config.ConfigModule

@Singleton
@Component(modules = [ConfigModule::class, ApprovalDatabaseModule::class])
interface AppComponent {
    @Component.Factory
    interface Factory {
        fun create(@BindsInstance agentConfigPath: AgentConfigPath): AppComponent
    }

    fun approvalManager(): ApprovalManager
}
