/*
 * Builds the rows of a lazy list of reports. An instance is passed to a LazyColumn and invoked
 * with its LazyListScope, and it adds itemSize rows that each read list[i]. Each row is a
 * clickable card inside a swipe box whose state refuses every change, so swiping only reveals a
 * background and never removes the row. A start-to-end swipe on a report whose upload state is
 * false shows an edit banner and navigates to the selected-item route. An end-to-start swipe hands
 * a red label to reportListViewModel.CheckConditionComp, and cards owned by the session user get
 * their own container colour.
 */
package com.priroto.app.ui

import android.content.Context
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.priroto.data.Report
import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportListViewModel
import com.priroto.ui.theme.Marble80

/**
 * Implementing Function1 lets an instance stand in directly for the LazyColumn content lambda.
 * itemSize is the item count while rows index into list, so itemSize must not exceed list.size or
 * list[i] throws.
 */
class IncidenceListContent(
    private val itemSize: Int,
    private val reportListViewModel: ReportListViewModel,
    private val list: List<Report> ,
    private val viewModel: MainActivityViewModel,
    private val navController: NavController,
    private val context: Context,
): Function1<LazyListScope, Unit> {
    override fun invoke(lazyColumn: LazyListScope) {
        // The index i runs from 0 to itemSize - 1, and every lookup below uses it against the same
        // list.
        lazyColumn.items(itemSize){i ->
            // Background shown while swiping from end to start
            val endToStartBackground: @Composable () -> Unit = {
                if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // Landscape places the label in a Row pushed to the end edge, and portrait
                    // uses a Column with the label centred horizontally, both on a red fill.
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Red)
                            .wrapContentSize(Alignment.CenterEnd)
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {

                        Text(
                            text = reportListViewModel.uploadLab,
                            color = Color.White,
                            style = MaterialTheme.typography.headlineLarge,
                            modifier = Modifier
                                .padding(end = 16.dp)
                        )
                    }
                } else {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .background(Color.Red)
                            .wrapContentSize(Alignment.CenterEnd)
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = reportListViewModel.uploadLab,
                            color = Color.White,
                            style = MaterialTheme.typography.headlineLarge,
                            modifier = Modifier
                                .padding(16.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                    }
                }
            }
            // This call runs in every row body before any swipe, with false as its condition,
            // whereas the end-to-start branch below passes the row's real upload condition.
            reportListViewModel.CheckConditionComp(false, endToStartBackground)
            // The lambda returns false for every target value, so the box never settles at a
            // dismissed value and swiped rows stay in the list.
            val dismissState = rememberSwipeToDismissBoxState(
                confirmValueChange = { false }
            )
            SwipeToDismissBox(
                modifier = Modifier.fillMaxSize(),
                state = dismissState,
                backgroundContent = {
                    when(dismissState.dismissDirection){
                        // A resting row draws no background, so only the card shows.
                        SwipeToDismissBoxValue.Settled -> {

                        }
                        SwipeToDismissBoxValue.StartToEnd -> {
                            // The check is true only when streamReport exists and uploadState is
                            // exactly false. A null streamReport yields null, which is not equal
                            // to false, so that row shows nothing on this swipe and does not
                            // navigate.
                            if (list[i].streamReport?.uploadState == false){
                                Row(
                                    modifier = Modifier
                                        .fillMaxSize()
                                        .background(
                                            Color.Blue
                                        )
                                        .wrapContentSize(align = Alignment.CenterStart)
                                        .padding(12.dp),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.Top,
                                ) {
                                    Icon(
                                        modifier = Modifier.padding(end = 4.dp),
                                        imageVector = Icons.Filled.Edit,
                                        contentDescription = "Edit item",
                                        tint = Color.White
                                    )
                                    Text(
                                        text = reportListViewModel.editLab,
                                        color = Color.White
                                    )
                                }
                                // Keyed on Unit, so the effect runs once each time this background
                                // enters composition, which happens once per start-to-end swipe.
                                // The report opens in its detail with the upload dialog up.
                                LaunchedEffect(Unit) {
                                    // Both view-model calls run before navigate, so
                                    // itemSelectedRoute is read only after the report has been
                                    // handed over and the dialog flag set.
                                    viewModel.incidenceListShowAct(list[i])
                                    viewModel.setItemEditDialog(true)
                                    navController.navigate(viewModel.itemSelectedRoute)
                                }
                            }

                        }
                        SwipeToDismissBoxValue.EndToStart ->{
                            // Here the flag is true only for reports whose uploadState is false. A
                            // null streamReport or an uploadState of true passes false, the same
                            // value as the call in the row body.
                            reportListViewModel.CheckConditionComp(
                                list[i].streamReport?.uploadState == false,
                                endToStartBackground
                            )
                        }
                    }
                },
                content = {
                    Card(
                        modifier = Modifier
                            .padding(20.dp),
                        onClick = {
                            list[i].streamReport?.let { report ->
                                // Unlike the swipe path, a tap does not upload. Rows with no
                                // streamReport ignore taps.
                                viewModel.incidenceListShowAct(list[i])
                                // This navigates to the same route as the swipe path but never
                                // sets the edit-dialog flag.
                                navController.navigate(viewModel.itemSelectedRoute)
                            }
                        },
                        enabled = true,
                        colors = if (list[i].streamReport?.reportOwner == viewModel.getUsernameSession(context)){
                            // Only the container colour is set here. Content and both disabled
                            // colours are left as Color.Unspecified.
                            CardColors(Marble80, Color.Unspecified, Color.Unspecified, Color.Unspecified)
                        } else {
                            // Every card that does not match the session owner uses the theme's
                            // default card colours.
                            CardDefaults.cardColors()
                        }
                    ) {
                        // The card body receives the index together with the whole list, not just
                        // list[i].
                        reportListViewModel.cardBody(i, list, viewModel, context)
                    }
                }
            )
        }
    }
}
