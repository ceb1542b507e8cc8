/*
 * Builds the report list screen from two view-models. ReportListViewModel supplies the reports,
 * search state, refresh flag and sort-dialog flag as LiveData; MainActivityViewModel supplies the
 * filter keys and the selected filter. Typing changes only the local query, and the IME search
 * action starts the lookup. In search mode the result cards come from queryResult and appear only
 * while lookupSearchQuery is true. Otherwise filter chips sit above a pull-to-refresh list built
 * through SearchFilter. The sort dialog keeps the picked direction and key in remembered state
 * until its button hands them to sortFilter.
 */
package com.priroto.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavHostController
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.ReportDetailViewModel
import com.priroto.model.ReportListViewModel

/**
 * The report list (incidenceListRoute): a search bar, the filters and "Sort & Arrange", and the stored reports as
 * swipeable cards under pull to refresh. A submitted search shows the matching reports instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun reportListScreen(
    innerPadding: PaddingValues,
    viewModel: MainActivityViewModel,
    navController: NavHostController,
    viewModelNetworkConnections: NetworkConnectionsViewModel,
    isOnline: Boolean,
    reportListViewModel: ReportListViewModel,
    reportDetailViewModel: ReportDetailViewModel
) {
    // This sits directly in the composable body, so setFragment runs on every recomposition, not
    // once.
    viewModel.setFragment(viewModel.incidenceListTitle)
    val context = LocalContext.current
    // reports is null until queried first emits; until then the reports?.let block below draws no
    // list.
    val reports by reportListViewModel.queried.observeAsState()
    val selectFilter by viewModel.selectFilter.observeAsState()
    val isRefreshing by reportListViewModel.isRefreshing.observeAsState()
    val searchBarActive by reportListViewModel.searchBarActive.observeAsState()
    val lookupSearchQuery by reportListViewModel.lookupSearchQuery.observeAsState()
    val showFSADialog by reportListViewModel.showFSADialog.observeAsState()
    // query lives only in this composition and is handed to the view-model only when a search is
    // submitted.
    var query by remember { mutableStateOf("") }
    // refreshState and scope go to both refresh calls in onRefresh, so the list refresh and the
    // network fetch share one state and one coroutine scope tied to this composable.
    val refreshState = rememberPullToRefreshState()
    val scope = rememberCoroutineScope()

    Column(modifier = Modifier.padding(innerPadding)) {
        // The back icon empties the query and leaves search mode; the clear icon only empties the
        // text and keeps the results shown. On submit, old results are cleared and
        // lookupSearchQuery is set false before searchUserInput starts, so stale cards vanish
        // until the flag is set again. reports.orEmpty() lets a search run on an empty list before
        // any reports arrive.
        TextField(
            value = query,
            onValueChange = { query = it },
            modifier = Modifier.fillMaxWidth().padding(8.dp),
            placeholder = { Text(reportListViewModel.incSearchBar) },
            leadingIcon = {
                IconButton(onClick = { query = ""; reportListViewModel.setSearchBarActive(false) },
                    content = ReportListBackIcon)
            },
            trailingIcon = { IconButton(onClick = { query = "" }, content = ReportListClearIcon) },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                reportListViewModel.clearQueryResult()
                reportListViewModel.setLookupSearchQuery(false)
                reportListViewModel.setSearchBarActive(true)
                reportListViewModel.searchUserInput(reports.orEmpty(), query)
            })
        )

        // searchBarActive is nullable, so only an explicit true enters search mode; null shows the
        // filtered list.
        if (searchBarActive == true) {
            Text(reportListViewModel.searchResultsLabel, modifier = Modifier.padding(8.dp))
            // The results are read once the search is flagged finished.
            if (lookupSearchQuery == true) {
                // Each entry pairs a report id with the matched text. The card shows the text, and
                // a tap passes the id on.
                reportListViewModel.queryResult.forEach { (reportId, found) ->
                    Card(modifier = Modifier.fillMaxWidth().padding(8.dp).clickable {
                        // searchReportRes returns before navigate is called, so the detail route
                        // opens only after the lookup for this id has run.
                        reportListViewModel.searchReportRes(reportId)
                        navController.navigate(viewModel.itemSelectedRoute)
                    }) { Text(found, modifier = Modifier.padding(12.dp)) }
                }
            }
        } else {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(8.dp, 0.dp)) {
                // A chip is selected when its key equals the observed selectFilter. A tap only
                // stores the key, and the list redraws through that observed value.
                viewModel.queryFilters.forEach { (key, label) ->
                    FilterChip(selected = selectFilter == key, onClick = { viewModel.setSelectFilter(key) },
                        label = { Text(label) })
                }
                // Every querySA entry opens the same sort dialog, and all of them show as selected
                // while it is open; the keys are ignored.
                viewModel.querySA.forEach { (_, label) ->
                    FilterChip(selected = showFSADialog == true, onClick = { reportListViewModel.setShowFSADialog() },
                        label = { Text(label) })
                }
            }

            // SearchFilter gets all reports plus the selected filter and calls back with the list
            // to show; the second callback argument is unused here.
            reports?.let { all ->
                reportListViewModel.SearchFilter(all, null, context, selectFilter) { list, _ ->
                    PullToRefreshBox(
                        isRefreshing = isRefreshing == true,
                        onRefresh = {
                            reportListViewModel.onRefreshIncRepList(refreshState, scope)
                            // reports on the server this app doesn't hold yet come in
                            viewModelNetworkConnections.fetchReports(isOnline, scope)
                        },
                        state = refreshState
                    ) {
                        // IncidenceListContent gets list.size together with the list itself, so
                        // the count and the items come from the same list.
                        LazyColumn(content = IncidenceListContent(list.size, reportListViewModel, list,
                            viewModel, navController, context))
                    }
                }
            }
        }
    }

    // The dialog is drawn after the Column, over the screen, whenever showFSADialog is true, in
    // search mode or not.
    if (showFSADialog == true) {
        // asc and ascKey are remembered only while the dialog is shown. Closing it drops them, so
        // each opening starts from empty strings.
        val asc = remember { mutableStateOf("") }
        val ascKey = remember { mutableStateOf("") }
        // Dismissing the dialog closes it without calling sortFilter, so picks made before
        // dismissal are not applied.
        Dialog(onDismissRequest = { reportListViewModel.setShowFSADialog(false) }) {
            Card {
                Column(modifier = Modifier.padding(16.dp)) {
                    Text(reportListViewModel.sortByLab)
                    // Every sorting item writes into the same asc and ascKey. invoke() calls the
                    // returned composable directly.
                    reportListViewModel.sortingItems.forEach { sor ->
                        IncidenceListSortItem(sor, reportListViewModel, asc, ascKey).invoke()
                    }
                    // sortFilter gets the last values picked, which are still empty strings if
                    // nothing was chosen; the dialog closes afterwards.
                    Button(onClick = {
                        reportListViewModel.sortFilter(asc.value, ascKey.value)
                        reportListViewModel.setShowFSADialog(false)
                    }) { with(IncidenceListSortButtonContent(reportListViewModel)) { Content() } }
                }
            }
        }
    }
}
