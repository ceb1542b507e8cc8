/*
 * Renders one sort group as a bold header row with an arrow icon, followed by one indented
 * checkbox row per option in that group. The current choice lives in two MutableState values
 * passed in from outside: asc holds the chosen group's key and ascKey holds the chosen option.
 * Items that share these two states therefore keep one selection between them.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.priroto.model.ReportListViewModel

/**
 * Implementing a composable function type lets an instance be passed or invoked wherever plain
 * composable content is expected.
 */
class IncidenceListSortItem (
    private val sor: Map.Entry<String, List<String>>,
    private val reportListViewModel: ReportListViewModel,
    private val asc: MutableState<String>,
    private val ascKey: MutableState<String>
):   @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row (verticalAlignment = Alignment.CenterVertically)
        {
            Icon(
                imageVector = Icons.Filled.KeyboardArrowRight,
                contentDescription = "Site item",
            )
            Text(
                text =   sor.key,
                fontWeight = FontWeight.Bold
            )
        }
        // Rows follow the order of the entry's list, each shifted 30dp right of the header.
        for (i in sor.value) {
            Row(modifier = Modifier
                .absoluteOffset(30.dp,0.dp)
                .toggleable(
                    value = reportListViewModel.checkItemCondition(sor.key == asc.value) { ascKey.value == i },
                    onValueChange = {
                        asc.value = sor.key; ascKey.value = i; },
                    role = Role.Checkbox
                )
                ,verticalAlignment = Alignment.CenterVertically
            ) {

                Checkbox(
                    checked = reportListViewModel.checkItemCondition(sor.key == asc.value) { ascKey.value == i},
                    onCheckedChange = { asc.value = sor.key; ascKey.value = i }
                )
                Text(text = i)
            }

        }

    }
}
