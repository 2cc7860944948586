/*
 * Draws one approval as a column: its query text with every search match highlighted, then
 * optional Approve and Decline buttons on a right-aligned row, then a log list that slides in and
 * out. Everything it shows comes from the constructor arguments, namely the approval, the search
 * text, the callbacks, the log flow and the visibility state. Invoke therefore only renders them
 * and never decides an approval's state. The logs are collected for as long as the item stays
 * composed, whether or not they are visible.
 */
package net.pelravo.approver

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.dp

import java.util.Locale

import kotlinx.coroutines.flow.Flow

import net.pelravo.approval.db.Approval
import net.pelravo.approval.db.ApprovalLog

/**
 * logsShowing is read here but never written, so whatever shows or hides the logs has to set it
 * from outside this class.
 */
internal class ApprovalItemContent(private val approval: Approval, private val searchText: String, private val onApprove: (() -> Unit)?, private val onDecline: (() -> Unit)?, private val approvalLogsFlow: Flow<List<ApprovalLog>>, private val logsShowing: MutableState<Boolean>) {

    @Composable
    operator fun invoke() {
        Column(Modifier.padding(16.dp)) {
            Text(buildAnnotatedString {
                append(approval.query)
                // Highlight every case-insensitive occurrence of the search text
                if (searchText.isNotBlank()) {
                    // LITERAL makes regex characters in the search text match as plain text. Both
                    // strings are uppercased with the same locale so matching ignores case.
                    val textToFind = searchText.uppercase(Locale.getDefault()).toRegex(RegexOption.LITERAL)
                    val approvalQueryUpperCased = approval.query.uppercase(Locale.getDefault())
                    // findAll resumes after each match, so overlapping occurrences are highlighted
                    // once. For the query "select name from users where Name = 1" and the search
                    // "NAME", the matches start at 7 and 29, which gives the styled spans 7 until
                    // 11 and 29 until 33.
                    textToFind.findAll(approvalQueryUpperCased).forEach {
                        // addStyle takes an exclusive end, so a match over range 2..4 styles
                        // offsets 2 until 5.
                        addStyle(
                            SpanStyle(color = MaterialTheme.colors.onPrimary, background = MaterialTheme.colors.primary),
                            it.range.first,
                            it.range.last + 1
                        )
                    }
                }
            })
            Spacer(modifier = Modifier.height(8.dp))
            // spacedBy with Alignment.End keeps the buttons against the right edge, 8dp apart,
            // whether one or both are shown.
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
            ) {
                // A null callback hides its button rather than showing a disabled one.
                if (onApprove != null) Button(onClick = onApprove) {
                    Text("Approve")
                }
                if (onDecline != null) Button(onClick = onDecline) {
                    Text("Decline")
                }
            }

            Spacer(modifier = Modifier.height(8.dp))

            // The list starts empty until the flow first emits. It is collected here, outside
            // AnimatedVisibility, so it keeps updating while the logs are hidden.
            val logs by
                produceState<List<ApprovalLog>>(emptyList()) { approvalLogsFlow.collect { this.value = it } }

            // Reading logsShowing.value here subscribes this composition to it, so any change
            // recomposes the item and animates the list in or out.
            AnimatedVisibility(visible = logsShowing.value) {
                Column(modifier = Modifier.padding(start = 16.dp)) {
                    // The logs appear in the order the flow lists them, and an empty list leaves
                    // the indented column empty.
                    for (l in logs) {
                        // Only surrounding whitespace is trimmed from each message.
                        Text(text = l.message.trim())
                    }
                }
            }

        }
    }
}
