/*
 * Builds a Compose screen for reviewing query approvals: App wraps ApprovalList in ApproverTheme
 * with false passed, and ApprovalList takes the approval manager from LocalAppComponent and
 * collects its waiting and approved flows as state. Both lists are filtered by the search text and
 * drawn as ApprovalItem cards whose approve and decline callbacks call the manager with the
 * approval id. The screen changes its lists only when those flows emit again. Each card remembers
 * its own log flow and a flag that a tap on the card flips.
 */
package net.pelravo.approver

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import net.pelravo.approval.db.Approval
import java.util.Locale

@Composable
fun App() {
    ApproverTheme(false) {
        ApprovalList()
    }
}

@Composable
private fun ApprovalList() {
    val approvalManager = LocalAppComponent.current.approvalManager()
    // remember keeps the same flow instance across recompositions, so collectAsState does not
    // restart collection, and an empty list is shown until the first emission.
    val unapprovedQueries by remember { approvalManager.waitingQueries }.collectAsState(emptyList())
    val approvedQueries by remember { approvalManager.approvedQueries }.collectAsState(emptyList())

    var searchText by remember { mutableStateOf("") }

    Column(modifier = Modifier.padding(16.dp)) {
        val lightDarkThemeController = LocalLightDarkThemeController.current
        Button(onClick = { lightDarkThemeController.toggle() }) {
            Text(text = "Light / Dark")
        }
        OutlinedTextField(
            value = searchText,
            onValueChange = { searchText = it },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text("Search by query or id") }
        )
        Spacer(modifier = Modifier.height(8.dp))
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            // Approve All is hidden while a search is active, so it is only offered when every
            // waiting query is on screen.
            if (unapprovedQueries.isNotEmpty() && searchText.isBlank()) {
                // Ids are copied into a list first, then approve is called once per id.
                Button(onClick = {
                    unapprovedQueries.map { it.id }.forEach { approvalManager.approve(it) }
                }) {
                    Text(text = "Approve All")
                }
            }
            unapprovedQueries.filter { filterByKeyword(it, searchText) }.forEach { approval ->
                ApprovalItem(
                    approval,
                    onApprove = {
                        approvalManager.approve(approval.id)
                    },
                    onDecline = {
                        approvalManager.disapprove(approval.id)
                    },
                    searchText = searchText
                )
            }

            Text(
                text = "Approved Queries",
                modifier = Modifier.padding(vertical = 8.dp),
                fontSize = 22.sp,
                fontWeight = FontWeight.Bold
            )

            // Approved items get no onApprove, so it stays null and only the decline callback is
            // passed.
            approvedQueries.filter { filterByKeyword(it, searchText) }.forEach { approval ->
                ApprovalItem(
                    approval,
                    onDecline = {
                        approvalManager.disapprove(approval.id)
                    },
                    searchText = searchText,
                )
            }
        }
    }
}

/**
 * Case-insensitive substring match on either query or id, using the default locale; a blank
 * keyword matches everything because contains("") is true, e.g. "sel" matches the query "SELECT
 * 1".
 */
private fun filterByKeyword(approval: Approval, keyword: String) =
    approval.query.uppercase(Locale.getDefault()).contains(keyword.uppercase(Locale.getDefault())) || approval.id.uppercase(Locale.getDefault())
        .contains(keyword.uppercase(Locale.getDefault()))


@Composable
fun ApprovalItem(
    approval: Approval,
    onApprove: (() -> Unit)? = null,
    onDecline: (() -> Unit)? = null,
    searchText: String? = ""
) {
    // Unkeyed remember, so the flag survives recomposition but is not reset when the card shows a
    // different approval.
    val logsShowing = remember { mutableStateOf(false) }
    val appComponent = LocalAppComponent.current
    // Keyed on approval and component, so logsOfApproval is called again only when one of them
    // changes.
    val approvalLogsFlow = remember(approval, appComponent) {
        appComponent.approvalManager().logsOfApproval(approval.id)
    }


    Card(
        modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .padding(8.dp)
            .fillMaxWidth()
            .clickable {
                logsShowing.value = !logsShowing.value
            },
        shape = RoundedCornerShape(8.dp),
        elevation = 4.dp
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Text(text = approval.id, fontWeight = FontWeight.Bold)
            // A null searchText is turned into an empty string before it is passed on.
            ApprovalItemContent(approval, searchText.orEmpty(), onApprove, onDecline, approvalLogsFlow, logsShowing)()
        }
    }
}
