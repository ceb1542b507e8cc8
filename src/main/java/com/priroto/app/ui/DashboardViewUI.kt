/*
 * Draws a dashboard of three stacked, clickable cards with report totals: all reports, the session
 * user's own, and uploaded ones. Report lists and counts come as LiveData from DashboardViewModel
 * and are read through observeAsState. The user's own count is computed here from the report list
 * and pushed back through setUserTotalReports. The cards appear only once both the report list and
 * userTotalRep hold values. A click navigates to the incidence list route, then sets the menu, the
 * filtered results and the selected filter on MainActivityViewModel, in that order.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardColors
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.runtime.livedata.observeAsState
import androidx.navigation.NavController
import com.priroto.model.DashboardViewModel
import com.priroto.model.MainActivityViewModel
import com.priroto.ui.theme.Marble80

/**
 * viewModel supplies the route, session username, filters and time text, while dashboardViewModel
 * supplies the report list, counts and labels.
 */
@Composable
fun DashboardView(viewModel: MainActivityViewModel,
                  destination: String,
                  navController: NavController,
                  dashboardViewModel: DashboardViewModel) {

    // Called in the composable body rather than in an effect, so it runs again with destination on
    // every recomposition.
    viewModel.setFragment(destination)

    // dashboardView() is invoked on each recomposition, and the state is null until its LiveData
    // holds a value. This list is both the source of the owner count below and the repos passed to
    // every card's filter.
    val dashboardView by dashboardViewModel.dashboardView().observeAsState()
    // Rendering waits on this value as well as on the list, so the cards stay hidden until it is
    // set.
    val userTotalRep by dashboardViewModel.userTotalRep.observeAsState()
    // Unlike userTotalRep, this may still be null while the cards show; the first card then prints
    // 0.
    val totalRep by dashboardViewModel.totalRep.observeAsState()
    // Read here because a composition local can't be read inside a non-composable onClick lambda;
    // the captured context serves the username lookups and the uploaded count.
    val context = LocalContext.current
    // This runs on every recomposition while the reports are known: the count of the user's own.
    dashboardView?.let { dashboardViewModel.setUserTotalReports(it.count { r ->
        r.streamReport?.reportOwner == viewModel.getUsernameSession(context) }) }

    // The nested let calls emit the Column only when both values are non-null; otherwise the
    // function draws nothing.
    dashboardView?.let { repos ->
        userTotalRep?.let { _userTotalRep ->
    Column{
        // Each card sits in a full-width Box aligned to the top start. The three blocks share this
        // layout and differ only in colors, labels, counts and click filters.
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Each card's click navigates to incidenceListRoute, selects bottom menu entry 3, filters repos,
            // then selects a filter. The three cards differ only in the searchFilter argument and
            // the queryFilters key that is looked up.
            Card(
                onClick = {
                    Log.d("DashboardView", "DashboardView card is clicked. Total: $totalRep")
                    navController.navigate(viewModel.incidenceListRoute)
                    viewModel.setBottmMenu(3)
                    viewModel.searchFilter(repos)
                    viewModel.setSelectFilter(viewModel.queryFilters.keys.indexOf(0))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
            ) {
                // The 16 dp inner padding sits inside the card's 10 dp outer margin.
                Column(
                    modifier = Modifier.padding(16.dp)
                )
                {
                    Text(
                        text = dashboardViewModel.dashboardLabel,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    // The Elvis fallback makes a null totalRep print as "0" rather than "null".
                    Text(
                        text = "${totalRep ?: 0}",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    // The same last-update text is built again in each card: the label, the local
                    // time of sysDate and the time zone type. All three cards therefore show one
                    // timestamp.
                    Text(
                        text = "${dashboardViewModel.dashboardLabelLastUpd} ${ viewModel.changeToLocalTime(viewModel.sysDate)}, ${viewModel.systemTimeZoneType}",
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }

        // Dividers separate the three card blocks.
        HorizontalDivider()
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The second and third cards take Marble80 as their container color; the first keeps
            // the default Card colors. This card's click filters with mode 1 and the session
            // username, substituting an empty string when that lookup returns null. It then
            // selects the index of key 1 in queryFilters, or -1 if that key is absent.
            Card(
                colors = CardColors(
                    containerColor = Marble80,
                    contentColor = Color.Unspecified,
                    disabledContainerColor = Color.Unspecified,
                    disabledContentColor = Color.Unspecified
                ),
                onClick = {
                          navController.navigate(viewModel.incidenceListRoute)
                          viewModel.setBottmMenu(3)
                          viewModel.searchFilter(repos, 1, viewModel.getUsernameSession(context) ?: "")
                          viewModel.setSelectFilter(viewModel.queryFilters.keys.indexOf(1))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    // Labels the count of reports whose streamReport owner equals the session
                    // username.
                    Text(
                        text = dashboardViewModel.dashboardLabelOwner,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    // Shows the user's own report count.
                    Text(
                        text = "${_userTotalRep}",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        text = "${dashboardViewModel.dashboardLabelLastUpd} ${ viewModel.changeToLocalTime(viewModel.sysDate)}, ${viewModel.systemTimeZoneType}",
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }
        HorizontalDivider()
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The third card's click passes mode 2 with no username. It then selects the index of
            // key 2 among the queryFilters keys, for example 2 when the keys are 0, 1, 2 in that
            // order.
            Card(
                colors = CardColors(
                    containerColor = Marble80,
                    contentColor = Color.Unspecified,
                    disabledContainerColor = Color.Unspecified,
                    disabledContentColor = Color.Unspecified
                ),
                onClick = {
                          navController.navigate(viewModel.incidenceListRoute)
                          viewModel.setBottmMenu(3)
                          viewModel.searchFilter(repos, 2)
                          viewModel.setSelectFilter(viewModel.queryFilters.keys.indexOf(2))

                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(10.dp)
            ) {
                Column(
                    modifier = Modifier.padding(16.dp)
                ) {
                    Text(
                        text = dashboardViewModel.dashboardLabelUploaded,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    // Computed during composition, on every recomposition, from the list's
                    // emptiness flag, the list itself and the context. Unlike the owner count, it
                    // is not stored through the view model.
                    Text(
                        text = "${dashboardViewModel.checkUserTotalReportsUpl( repos.isEmpty(),
                            repos, context)}",
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                    Text(
                        text = "${dashboardViewModel.dashboardLabelLastUpd} ${ viewModel.changeToLocalTime(viewModel.sysDate)}, ${viewModel.systemTimeZoneType}",
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
            }
        }

        }
    }
}
}
