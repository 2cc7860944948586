/*
 * Drives the whole Approver window in Compose tests against a real SQLite file in a temporary
 * folder, acting as the agent by writing rows over a second JDBC connection. Each test builds a
 * fresh Dagger component from a config file that points at that database and starts App through
 * start. It then waits with timeouts for whatever polling or a click should bring to the screen.
 * Card tops are compared with the "Approved Queries" heading, which puts waiting cards above it
 * and approved cards below. The last tests use ApprovalManager directly to check persistence and a
 * missing config file.
 */
@file:OptIn(ExperimentalTestApi::class)

package net.pelravo.approver

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import java.io.FileNotFoundException
import java.sql.DriverManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import net.pelravo.approval.db.Approval
import net.pelravo.approver.di.DaggerAppComponent
import net.pelravo.config.AgentConfigPath
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

class AppTest {
    @get:Rule
    val folder = TemporaryFolder()

    @get:Rule
    val rule = createComposeRule()

    /**
     * This is only a path; ApprovalDatabase creates the file itself when a component first opens
     * it.
     */
    private val database by lazy { File(folder.root, "approvals.db") }

    /**
     * lazy defers creating the file until a test uses it, because TemporaryFolder's root exists
     * only while a test runs.
     */
    private val config by lazy { folder.newFile("config.json").apply { writeText("""{"approvalDatabase": "${database.path}"}""") } }

    /**
     * Every call builds a new component, so each one has its own singletons and its own connection
     * to the same file.
     */
    private fun component(path: String = config.path) = DaggerAppComponent.factory().create(AgentConfigPath(path))

    /** Starts the window as main does, on a database that holds these waiting approvals. */
    private fun start(vararg approvals: Pair<String, String>) {
        val appComponent = component()
        // Asking for the manager opens the database and runs the schema, which must happen before
        // the inserts below because they need the approval table.
        appComponent.approvalManager()
        approvals.forEach { (id, query) -> waiting(id, query) }
        rule.setContent { CompositionLocalProvider(LocalAppComponent provides appComponent) { App() } }
        // Waits for the last id to appear, or for the heading when there are no approvals, so that
        // each test starts after the first read has rendered.
        rule.waitUntilExactlyOneExists(hasText(approvals.lastOrNull()?.first ?: "Approved Queries"), 5000)
    }

    /** Writes into the database as the agent, another program, does. */
    private fun agent(sql: String, vararg values: String) =
        DriverManager.getConnection("jdbc:sqlite:${database.path}").use { connection ->
            connection.prepareStatement(sql).use { statement ->
                values.forEachIndexed { index, value -> statement.setString(index + 1, value) }
                // Each write opens and closes its own connection, as a separate program would, so
                // Approver notices it only by polling.
                statement.executeUpdate()
            }
        }

    private fun waiting(id: String, query: String) = agent("INSERT INTO approval (id, query) VALUES (?, ?)", id, query)

    private fun log(id: String, message: String) = agent("INSERT INTO approval_log (approval_id, message) VALUES (?, ?)", id, message)

    /**
     * The index picks among several nodes with the same label, in the order the rule finds them.
     */
    private fun click(text: String, index: Int = 0) = rule.onAllNodesWithText(text)[index].performClick()

    private fun gone(text: String) = rule.waitUntilDoesNotExist(hasText(text), 5000)

    /**
     * A smaller top is higher on screen, which is how the tests tell whether a card sits above or
     * below the heading.
     */
    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    @Test
    fun startCreatesTheConfiguredDatabaseWithItsTables() {
        start()
        assertTrue(database.exists())
        // These inserts succeed only if both tables exist, because executeUpdate throws on a
        // missing table.
        waiting("q-1", "SELECT 1")
        log("q-1", "planned")
    }

    @Test
    fun waitingQueryIsACardWithIdAndQuery() {
        start("q-1" to "SELECT * FROM orders", "q-2" to "DELETE FROM sessions")
        rule.onNodeWithText("SELECT * FROM orders").assertExists()
        rule.onNodeWithText("DELETE FROM sessions").assertExists()
        rule.onNodeWithText("Approve All").assertExists()
        assertTrue(top("q-1") < top("Approved Queries"))
    }

    @Test
    fun searchFiltersByQueryOrIdIgnoringCaseAndHighlightsPlainText() {
        start("q-1" to "select name from users where Name = 1", "id-2" to "SELECT count(*) FROM orders")
        search("NAME")
        gone("id-2")
        rule.onNodeWithText("Approve All").assertDoesNotExist()
        assertEquals(listOf(7 until 11, 29 until 33), highlights("select name"))

        // The parenthesis and star are regex characters, so only a literal match yields the span
        // 12 until 14.
        search("(*")
        gone("q-1")
        assertEquals(listOf(12 until 14), highlights("SELECT count"))

        // An id can match as well as a query, and the uppercase search still finds the lowercase
        // "id-2".
        search("ID-2")
        rule.onNodeWithText("SELECT count(*) FROM orders").assertExists()
        rule.onNodeWithText("q-1").assertDoesNotExist()
    }

    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextReplacement(text)

    /**
     * The unmerged tree exposes the text node that carries the span styles, and each span becomes
     * a half-open range.
     */
    private fun highlights(query: String) = rule.onNodeWithText(query, substring = true, useUnmergedTree = true).fetchSemanticsNode()
        .config[SemanticsProperties.Text].single().spanStyles.map { it.start until it.end }

    @Test
    fun approveMovesTheCardUnderApprovedQueries() {
        start("q-1" to "SELECT 1", "q-2" to "SELECT 2")
        click("Approve")
        // This waits because the card moves only after setState wakes the flows and they read
        // again.
        rule.waitUntil(5000) { top("q-1") > top("Approved Queries") }
        assertTrue(top("q-2") < top("Approved Queries"))
        // Only q-2 still has an Approve button, because approved cards show none.
        assertEquals(1, rule.onAllNodesWithText("Approve").fetchSemanticsNodes().size)
    }

    @Test
    fun declineTakesAWaitingCardOffWithoutApprovingIt() {
        start("q-1" to "SELECT 1", "q-2" to "SELECT 2")
        click("Decline")
        gone("q-1")
        rule.onNodeWithText("q-2").assertExists()
    }

    @Test
    fun approveAllApprovesEveryWaitingQuery() {
        start("q-1" to "SELECT 1", "q-2" to "SELECT 2")
        click("Approve All")
        gone("Approve All")
        assertTrue(top("q-1") > top("Approved Queries") && top("q-2") > top("Approved Queries"))
        rule.onNodeWithText("Approve").assertDoesNotExist()
    }

    @Test
    fun approvedCardHasOnlyDeclineWhichTakesItOff() {
        start("q-1" to "SELECT 1", "q-2" to "SELECT 2")
        click("Approve")
        rule.waitUntil(5000) { top("q-1") > top("Approved Queries") }
        // Both cards show Decline; q-1, now under the heading, is found second, so index 1
        // declines it.
        assertEquals(2, rule.onAllNodesWithText("Decline").fetchSemanticsNodes().size)
        click("Decline", 1)
        gone("q-1")
        rule.onNodeWithText("q-2").assertExists()
    }

    @Test
    fun clickingACardShowsItsTrimmedLogsKeptCurrentAndClickingAgainHidesThem() {
        start("q-1" to "SELECT 1")
        // hasText matches the whole text here, so finding "planned by the agent" shows that the
        // surrounding spaces and newline were trimmed.
        log("q-1", "  planned by the agent \n")
        click("q-1")
        rule.waitUntilExactlyOneExists(hasText("planned by the agent"), 5000)
        // A log written while the list is open still appears, because the logs flow keeps polling.
        log("q-1", "still waiting")
        rule.waitUntilExactlyOneExists(hasText("still waiting"), 5000)
        click("q-1")
        gone("planned by the agent")
    }

    @Test
    fun controlSwitchesThePaletteAndBack() {
        start("q-1" to "SELECT 1")
        // Samples a pixel 20 from the right edge and 4 from the top of the card, away from its
        // text; luminance above 0.5 counts as light.
        fun cardIsLight() = rule.onNodeWithText("q-1").captureToImage().toPixelMap().run { this[width - 20, 4] }.luminance() > 0.5f
        assertTrue(cardIsLight())
        click("Light / Dark")
        rule.waitUntil(5000) { !cardIsLight() }
        click("Light / Dark")
        rule.waitUntil(5000) { cardIsLight() }
    }

    @Test
    fun whatTheAgentWritesShowsInTheOpenWindow() {
        start("q-1" to "SELECT 1")
        // The new row appears with no click at all, so only the periodic re-read can have shown
        // it.
        waiting("q-2", "SELECT 2")
        rule.waitUntilExactlyOneExists(hasText("SELECT 2"), 5000)
    }

    @Test
    fun reopeningTheDatabaseKeepsItsApprovalsAndTheirStates() = runBlocking {
        component().approvalManager().let { manager ->
            waiting("q-1", "SELECT 1")
            waiting("q-2", "SELECT 2")
            manager.approve("q-1")
        }
        // A second component opens the same file again, so the approvals come back from disk
        // rather than from memory.
        val reopened = component().approvalManager()
        assertEquals(listOf(Approval("q-1", "SELECT 1")), reopened.approvedQueries.first())
        assertEquals(listOf(Approval("q-2", "SELECT 2")), reopened.waitingQueries.first())
    }

    @Test(expected = FileNotFoundException::class)
    fun aMissingConfigFileStopsTheStart() {
        // Building the manager needs the configuration, so the FileNotFoundException from reading
        // the missing file propagates out of the call.
        component(File(folder.root, "missing.json").path).approvalManager()
    }
}
