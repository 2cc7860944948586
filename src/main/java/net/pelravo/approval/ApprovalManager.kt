/*
 * Turns database reads into flows for the screen and writes the decisions back as the state
 * strings below. Approve and disapprove both go through setState, which bumps a shared counter
 * that every running reread loop watches. Equal successive results are dropped, and all reads run
 * on the IO dispatcher.
 */
package net.pelravo.approval

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withTimeoutOrNull
import net.pelravo.approval.db.Approval
import net.pelravo.approval.db.ApprovalDatabase
import net.pelravo.approval.db.ApprovalLog

private const val WAITING = "WAITING"
private const val APPROVED = "APPROVED"
private const val DECLINED = "DECLINED"

/**
 * The flows re-read the database at once after a change made here, and every second for what the
 * agent writes.
 */
@Singleton
class ApprovalManager @Inject constructor(private val database: ApprovalDatabase) {
    /**
     * Counts writes made through this manager; only the fact that the value changed matters, never
     * the number itself.
     */
    private val changes = MutableStateFlow(0)

    val waitingQueries: Flow<List<Approval>> = reread { database.approvals(WAITING) }

    val approvedQueries: Flow<List<Approval>> = reread { database.approvals(APPROVED) }

    fun approve(id: String) = setState(id, APPROVED)

    fun disapprove(id: String) = setState(id, DECLINED)

    fun logsOfApproval(id: String): Flow<List<ApprovalLog>> = reread { database.logs(id) }

    private fun setState(id: String, state: String) {
        database.setState(id, state)
        changes.update { it + 1 }
    }

    /**
     * Approval and ApprovalLog are data classes, so distinctUntilChanged compares the lists by
     * content and a poll that finds nothing new emits nothing.
     */
    private fun <T> reread(read: () -> T): Flow<T> = flow {
        while (true) {
            // The counter is sampled before reading, so a write that lands during read() still
            // differs from seen and causes one more read instead of being missed.
            val seen = changes.value
            emit(read())
            // A null from the timeout is ignored, and the loop reads again either way.
            withTimeoutOrNull(1000) { changes.first { it != seen } }
        }
    }.distinctUntilChanged().flowOn(Dispatchers.IO)
}
