/*
 * Wraps one JDBC connection to a SQLite file. The constructor opens the connection and runs the
 * bundled schema script, and afterwards the reads and the state update all share it. Both query
 * and setState are synchronized on the instance, so calls from different threads never use the
 * connection at the same time.
 */
package net.pelravo.approval.db

import java.sql.Connection
import java.sql.DriverManager
import java.sql.ResultSet

data class Approval(val id: String, val query: String)

data class ApprovalLog(val message: String)

/**
 * The SQLite file that the agent and Approver share; its tables are created when it has none yet.
 */
class ApprovalDatabase(path: String) {
    /**
     * SQLite creates the file when it does not exist yet, which is why the configured path needs
     * no file prepared in advance.
     */
    private val connection: Connection = DriverManager.getConnection("jdbc:sqlite:$path")

    init {
        // executeUpdate takes a single statement, so the script is split on semicolons, and blank
        // pieces, such as the text after the last semicolon, are skipped.
        val schema = javaClass.getResource("/schema.sql")!!.readText()
        connection.createStatement().use { statement ->
            schema.split(';').filter { it.isNotBlank() }.forEach { statement.executeUpdate(it) }
        }
    }

    /**
     * Ordering by rowid keeps the rows in the order they were inserted.
     */
    fun approvals(state: String): List<Approval> =
        query("SELECT id, query FROM approval WHERE state = ? ORDER BY rowid", state) {
            Approval(it.getString("id"), it.getString("query"))
        }

    fun logs(approvalId: String): List<ApprovalLog> =
        query("SELECT message FROM approval_log WHERE approval_id = ? ORDER BY rowid", approvalId) {
            ApprovalLog(it.getString("message"))
        }

    @Synchronized
    fun setState(id: String, state: String) {
        connection.prepareStatement("UPDATE approval SET state = ? WHERE id = ?").use {
            it.setString(1, state)
            it.setString(2, id)
            it.executeUpdate()
        }
    }

    @Synchronized
    private fun <T> query(sql: String, parameter: String, row: (ResultSet) -> T): List<T> =
        connection.prepareStatement(sql).use { statement ->
            statement.setString(1, parameter)
            // generateSequence ends at the first null, so rows are read until next() returns
            // false; toList must finish before the result set is closed.
            statement.executeQuery().use { generateSequence { if (it.next()) row(it) else null }.toList() }
        }
}
