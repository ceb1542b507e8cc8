/*
 * Backs the report list screen: it holds the screen's labels, LiveData flags for the search bar,
 * dialogs, animations, refresh and filter, and a map of search hits keyed by report id. A search
 * starts one coroutine per report on viewModelScope and sets lookupSearchQuery when the last
 * report is reached. sortFilter turns a sort key and choice into a number for setSelectFilter, and
 * SearchFilter switches on the same numbers to filter or sort a list before passing it to a
 * composable action. Composable helpers draw a report card and a swipe-to-dismiss wrapper, and
 * checkUserTotalReportsUpl counts the session user's reports. Setters that write .value must run
 * on the main thread; setters that use postValue can run on any thread.
 */
package com.priroto.model

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.annotation.Keep
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SwipeToDismissBox
import androidx.compose.material3.SwipeToDismissBoxValue
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.material3.rememberSwipeToDismissBoxState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priroto.data.Report
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.launch

class ReportListViewModel(private val priroToDAO: PriroToDAO, @JvmField val viewModel: MainActivityViewModel, @JvmField val logger: PriroToLogger.Builder): ViewModel() {
    //labs.
    val docNoLab = "Doc no:"
    /**
     * docNoLab, siteLab, incidenceDateLab, uploadedLab and ownerLab are the prefixes of the five
     * lines that cardBody shows.
     */
    val siteLab = "Site:"
    val incidenceDateLab = "Date of incidence:"
    val uploadedLab = "Uploaded:"
    val searchResultsLabel = "Search results..."
    val incSearchBar = "Search report..."
    val uploadLab = "Upload"
    val editLab = "Edit"
    val ownerLab = "Owner:"
    //Report List.
    var queried = viewModel.incidenceListShow()
    //User filter sorting parameters.
    //Search filter values.
    val FILTER_ALL = "All"
    /**
     * FILTER_ALL is the starting value of _filtern below.
     */
    val FILTER_MY_REPORTS = "My Reports"
    val FILTER_UPLOADED = "Uploaded"
    val FILTER_SORT_ARRANGE = "Sort & Arrange"
    //Search input function.
    private val _queryResult = mutableMapOf<Long,String>()
    /**
     * The getter returns the backing map itself, not a copy, so changes made by callers and by
     * setQueryResult are visible to both.
     */
    val queryResult: MutableMap<Long,String> get() = _queryResult
    /**
     * A second hit for the same report id replaces the earlier text, so each report keeps at most
     * one entry.
     */
    fun setQueryResult(k:Long,v:String) {
        Log.i("viewModel_ReportListViewModel","viewModel_setQueryResult is called.")
        _queryResult[k] = v
    }
    @Keep
    fun clearQueryResult() {
        Log.i("viewModel_ReportListViewModel","viewModel_clearQueryResult is called.")
        // Hits from an earlier query stay in the map until this runs, because searchUserInput
        // never clears it.
        _queryResult.clear()
    }
    /**
     * Starts false. searchUserInput sets it to true once the last report has been handed to the
     * matcher. The setter writes .value, so it must be called on the main thread.
     */
    private val _lookupSearchQuery = MutableLiveData(false)
    val lookupSearchQuery: LiveData<Boolean> get() = _lookupSearchQuery
    fun setLookupSearchQuery(set:Boolean){
        Log.i("viewModel_ReportListViewModel", "viewModel_setLookupSearchQuery is called.")
        _lookupSearchQuery.value = set
    }
    @Keep
    fun searchUserInput(list:List<Report>, query:CharSequence){
        Log.i("viewModel_ReportListViewModel", "viewModel_searchUserInput is called.")
        //Run parallel with the for loop.
        @Keep
        suspend fun searchUserInput(ref:Int, mid:Int, report:Report, query: CharSequence, reportListViewModel:ReportListViewModel){
            // Each field of the report that holds the query goes into queryResult under the
            // report's id (ReportQueryMatcher); after its wait the flag is false.
            ReportQueryMatcher(mid, ref, report, query, reportListViewModel).search()
            // The search is flagged finished once the last reversed item has been checked.
            if(ref == mid){
                setLookupSearchQuery(true)
                Log.i("viewModel_ReportListViewModel","search item reach at the end:${ref}.")
            }
            if(reportListViewModel.lookupSearchQuery.value == true){
                Log.i("viewModel_ReportListViewModel","search item reach at the end:${ref}.")
            }else{
                Log.i("viewModel_ReportListViewModel","search item is running in progress:${ref}.")
            }
        }
        // The launch lambda reads ref when its body starts. On the main thread, viewModelScope
        // starts each body at once, so each report sees the count at its own launch. For example,
        // with reports A, B and C the loop visits C, B, A, so A runs with ref 2, which equals mid
        // and marks the search finished.
        var ref = 0
        // mid is the last index of the list, e.g. 5 reports give 4. It is both the guard below and
        // the point where the search is marked finished.
        val mid = list.size - 1
        // The search runs for any non-empty list.
        if(mid >= ref) {
            // The list is walked newest-last-first; result keys are report ids.
            for (report in list.asReversed()) {
                // There are five arguments here, so this call goes to the local suspend function,
                // not to the outer two-argument searchUserInput. The coroutines are cancelled when
                // the view model is cleared.
                viewModelScope.launch {
                    searchUserInput(ref, mid, report, query, this@ReportListViewModel)
                }
                // ref is increased after the launch, so the first reversed report is launched with
                // 0.
                ref++
            }
        }
    }
    //Set bar expander state controller functions.
    private val _searchBarExp = MutableLiveData(false)
    val searchBarExp: LiveData<Boolean> get() = _searchBarExp
    /**
     * This setter and the two that follow use .value, so they must be called on the main thread.
     */
    fun setSearchBarExp(set:Boolean){
        Log.i("viewModel_setSearchBarExp", "viewModel_setSearchBarExp is called.")
        _searchBarExp.value = set
    }
    private val _searchBarExpOut = MutableLiveData(false)
    val searchBarExpOut: LiveData<Boolean> get() = _searchBarExpOut
    fun setSearchBarExpOut(set: Boolean){
        Log.i("viewModel_setSearchBarExpOut", "viewModel_setSearchBarExpOut is called.")
        _searchBarExpOut.value = set
    }
    //Active bar expander state controller functions.
    private val _searchBarActive = MutableLiveData(false)
    val searchBarActive: LiveData<Boolean> get() = _searchBarActive
    fun setSearchBarActive(set:Boolean){
        Log.i("viewModel_setSearchBarActive", "viewModel_setSearchBarActive is called.")
        _searchBarActive.value = set
    }
    /**
     * s is the report id passed to incidenceListShowSel.
     */
    fun searchReportRes(s:Long){
        Log.i("viewModel_searchReportRes","viewModel_searchReportRes is called.")
        //Collect report resources contain in the report.
        viewModelScope.launch {
            // The chosen report becomes the item the detail screen shows (first emission only).
            viewModel.incidenceListShowSel(s).take(1).collect(SelectedReportCollector(this@ReportListViewModel))
            // take(1) cancels the flow after its first value, so collect returns. The delay then
            // only keeps the coroutine alive for two more seconds.
            delay(2000)
        }
    }
    //Circular progress indicator functions.
    private val _isRefreshing = MutableLiveData(false)
    val isRefreshing: LiveData<Boolean> get() = _isRefreshing
    /**
     * postValue allows the refresh coroutine to clear the flag from any thread. The new value
     * reaches observers later, on the main thread.
     */
    private fun setIsRefreshing(set: Boolean) {
        Log.i("ViewModel_setReverseLayoutIncList", "viewModel_setReverseLayoutIncList is called.")
        _isRefreshing.postValue(set)
    }
    //Pull to refresh functions.
    @ExperimentalMaterial3Api
    fun onRefreshIncRepList(refreshState:PullToRefreshState, scope: CoroutineScope) {
        // isRefreshing goes true at once. After a two-second wait, queried is replaced with a
        // fresh incidenceListShow result, the indicator is hidden, and only then is the flag
        // cleared. Code that holds the old queried value must read the property again to see the
        // new list.
        Log.i("onRefreshIncRepList", "onRefreshIncRepList is called.")
        setIsRefreshing(true)
        scope.launch {
            delay(2000)
            queried = viewModel.incidenceListShow()
            // animateToHidden suspends until the hide animation ends, so observers see
            // isRefreshing false only after the indicator has gone.
            refreshState.animateToHidden()
            setIsRefreshing(false)
        }
    }
    //Condition checker.
    fun<T> checkItemCondition(item:Boolean, action: () -> T): T{
        // When item is false, the action is not run and false is returned in its place, cast to T.
        Log.i("ReportListViewModel_checkItemCondition", "checkItemCondition is called.")
        //On/Off switch.
        return if (item){
            action()
        }else{
            false
        } as T
    }
    /**
     * Runs the action only when item is true. The action's result is discarded.
     */
    fun checkCondition(item: Boolean, action: () -> Unit): Unit{
        Log.i("ReportListViewModel_checkCondition", "checkCondition is called.")
        //On/Off switch.
        if (item){
            action()
        }
    }
    /**
     * The action is composed only while item is true. When item turns false, whatever the action
     * emitted leaves the composition.
     */
    @Composable
    fun CheckConditionComp(item:Boolean, action: @Composable () -> Unit){
        Log.i("ReportListViewModel_checkCondition", "checkCondition is called.")
        //On/Off switch.
        if(item){
            action()
        }
    }
    /**
     * Returns item unchanged. The only other effect is the log call.
     */
    fun checkState(item: Boolean): Boolean{
        Log.i("ReportListViewModel_checkCondition", "checkCondition is called.")
        //On/Off switch.
        return item
    }
    //Composable search bar filter input.
    @Keep
    @SuppressLint("ComposableNaming", "MutableCollectionMutableState")
    @Composable
    internal fun SearchFilter(itemAll:List<Report>, item: Any?, context: Context, integer: Int? = 0, active:Boolean = true, action: @Composable (List<Report>, Boolean) -> Unit){
        // integer picks one of eleven views of itemAll. Each view is passed to action together
        // with a flag, which is true for views 1 to 11. Views 1, 2 and 4 filter the list, and the
        // rest sort it by a comparator. Any other number, including null, passes the full list and
        // the caller's active flag.
        Log.d("reportListViewModel_searchFilter", "searchFilter is called.")
        when(integer){
            0 ->{
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 0(default) is called.")
                action(itemAll,active)
            }
            1 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 1 is called.")
                val list = mutableListOf<Report>()
                itemAll.filter {
                    // checkNotNull throws IllegalStateException if a report has no streamReport,
                    // so one bad row stops the whole composition.
                    checkNotNull(it.streamReport)
                    // Keeps only reports whose owner equals the session username. For example, if
                    // two of five reports belong to the current user, action receives those two.
                    // The username is looked up again for every report.
                    it.streamReport!!.reportOwner == viewModel.getUsernameSession(context)
                }.forEach {
                    list.add(it)
                }
                action(list,true)
            }
            2 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 2 is called.")
                logger.logger("D","searchFilter, item 2 is called.",viewModel.sysDate)
                val list = mutableListOf<Report>()
                itemAll.filter{
                    checkNotNull(it.streamReport)
                    // Both conditions must hold: the report belongs to the session user and its
                    // uploadState is true. sortFilter chooses this view for Uploaded with "true".
                    it.streamReport!!.reportOwner ==  viewModel.getUsernameSession(context) && it.streamReport!!.uploadState
                }.forEach{
                    list.add(it)
                }
                action(list,true)
            }
            3 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 3 is called.")
                // sortFilter chooses this view when the Site choice is anything other than "a-z".
                val list = itemAll.sortedWith(ReportSiteDescendingComparator())
                action(list,true)
            }
            4 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 4 is called.")
                val list = mutableListOf<Report>()
                itemAll.forEach{
                    checkNotNull(it.streamReport)
                    // Keeps reports whose uploadState is false, whatever their owner. sortFilter
                    // chooses this view for any Uploaded choice other than "true".
                    if (!it.streamReport!!.uploadState) {
                        list.add(it)
                    }
                }
                action(list,true)
            }
            5 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 5 is called.")
                // Ascending puts reports with a null date first, and descending puts them last.
                val list = itemAll.sortedWith(ReportDoiAscendingComparator())
                action(list,true)
            }
            6 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 6 is called.")
                // 5 and 6 are paired as Oldest and Newest for Date-of-incidence, as are 7 and 8
                // for Date-uploaded and 9 and 10 for Date-created in sortFilter.
                val list = itemAll.sortedWith(ReportDoiDescendingComparator())
                action(list,true)
            }
            7 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 7 is called.")
                val list = itemAll.sortedWith(ReportModifiedAscendingComparator())
                action(list,true)
            }
            8 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 8 is called.")
                val list = itemAll.sortedWith(ReportModifiedDescendingComparator())
                action(list,true)
            }
            9 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 9 is called.")
                val list = itemAll.sortedWith(ReportCreatedAscendingComparator())
                action(list,true)
            }
            10 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 10 is called.")
                val list = itemAll.sortedWith(ReportCreatedDescendingComparator())
                action(list,true)
            }
            11 -> {
                Log.d("reportListViewModel_searchFilter", "searchFilter, item 11 is called.")
                val list = itemAll.sortedWith(ReportSiteAscendingComparator())
                action(list,true)
            }
            else ->{
                Log.d("reportListViewModel_searchFilter", "searchFilter, item (null) is called.")
                // This branch also handles a null integer, which behaves like view 0.
                action(itemAll,active)
            }
        }
    }
    //Swipe left and right event over card item.
    private val _listSwipeSelItem = MutableLiveData<Report>()
    val listSwipeSelItem: LiveData<Report> get() = _listSwipeSelItem
    fun setListSwipeSelItem(set: Report){
        Log.i("viewModel_setListSwipeSelItem", "viewModel_setListSwipeSelItem is called.")
        _listSwipeSelItem.value = set
    }
    /**
     * Wraps item in a swipe box. While a swipe is in progress, the background composes the lambda
     * for that direction with true.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @SuppressLint("ComposableNaming")
    @Composable
    fun SlideToDismiss(actionStartToEnd: @Composable (Boolean) -> Unit, actionEndToStart: @Composable (Boolean) -> Unit, item: @Composable () -> Unit){
        // Both lambdas are composed once with false during every composition, before the box is
        // built. Whatever they emit for false appears in the composition too.
        val swipeStartEndInput = actionStartToEnd(false)
        val swipeEndStartInput = actionEndToStart(false)
        // Both lambdas are composable and return Unit, so both comparisons hold. A swipe either
        // way is accepted, and a move back to Settled is refused.
        val dismissState = rememberSwipeToDismissBoxState(
            confirmValueChange = {
                when(it) {
                    SwipeToDismissBoxValue.StartToEnd -> swipeStartEndInput == Unit
                    SwipeToDismissBoxValue.EndToStart -> swipeEndStartInput == Unit
                    SwipeToDismissBoxValue.Settled -> return@rememberSwipeToDismissBoxState false
                }
            }
        )
        //Swipeable card details.
        SwipeToDismissBox(
            dismissState,
            {
                // dismissDirection gives the direction of the swipe in progress. Settled leaves
                // the background empty.
                when (dismissState.dismissDirection) {
                    SwipeToDismissBoxValue.StartToEnd -> actionStartToEnd(true)
                    SwipeToDismissBoxValue.EndToStart -> actionEndToStart(true)
                    SwipeToDismissBoxValue.Settled -> {}
                }
            },
            Modifier.fillMaxSize(),
            content = {item()}
        )
    }
    private val _itemEditDialog = MutableLiveData(false)
    val itemEditDialog: LiveData<Boolean> get() = _itemEditDialog
    /**
     * Calling with no argument opens the edit dialog. Passing false closes it.
     */
    fun setItemEditDialog(set:Boolean = true){
        Log.i("reportListViewModel_setItemEditDialog", "reportListViewModel_setItemEditDialog is called.")
        _itemEditDialog.value = set
    }
    private val _incCardItem = MutableLiveData<Report>()
    /**
     * Holds the report last passed to incidenceItemUpload, for observers of the card. It has no
     * value until the first call.
     */
    val incCardItem: LiveData<Report> get() = _incCardItem
    private fun setIncCardItem(item: Report){
        Log.i("reportListViewModel_setIncCardItem", "reportListViewModel_setIncCardItem is called.")
        _incCardItem.value = item
    }
    /**
     * Only stores the report in incCardItem through the private setter.
     */
    fun incidenceItemUpload(report: Report){
        Log.i("reportListViewModel_incidenceItemUpload", "reportListViewModel_incidenceItemUpload is called.")
        setIncCardItem(report)
    }
    /**
     * _animationLoad and _animationLoadCompl are separate flags. Setting one never changes the
     * other.
     */
    private val _animationLoad = MutableLiveData(false)
    val animationLoad: LiveData<Boolean> get() = _animationLoad
    fun setAnimationLoad(set:Boolean){
        Log.i("reportListViewModel_setAnimationLoad", "reportListViewModel_setAnimationLoad is called.")
        _animationLoad.value = set
    }
    private val _animationLoadCompl = MutableLiveData(false)
    val animationLoadCompl: LiveData<Boolean> get() = _animationLoadCompl
    fun setAnimationLoadCompl(set:Boolean){
        Log.i("reportListViewModel_setAnimationLoadCompl", "reportListViewModel_setAnimationLoadCompl is called.")
        _animationLoadCompl.value = set
    }
    /**
     * The setter defaults to true, like setItemEditDialog.
     */
    private val _showFSADialog = MutableLiveData(false)
    val showFSADialog: LiveData<Boolean> get() = _showFSADialog
    fun setShowFSADialog(set:Boolean = true){
        Log.i("reportListViewModel_setShowFSADialog", "reportListViewModel_setShowFSADialog is called.")
        _showFSADialog.value = set
    }
    //Sort & arrange submodule.
    val sortByLab = "Sort By & Order:"
    val sortByBtnLab = "Continue"
    /**
     * Index 0, "Oldest", selects the ascending branch in sortFilter for every date key. Any other
     * value selects the descending one.
     */
    val sortLs = listOf("Oldest","Newest")
    val sortLsDou: Set<String> = setOf("Oldest","Newest")
    val sortLsDoc: Set<String> = setOf("Oldest","Newest")
    val sortLsB = listOf("a-z","z-a")
    val sortLsUpl = listOf("true","false")
    val upload = "Uploaded"
    /**
     * It has no initial value, so observers see null until setCheckedSortedItems posts an empty
     * map.
     */
    val _checkedSortedItems = MutableLiveData<MutableMap<String,String>>()
    val checkedSortedItems: LiveData<MutableMap<String,String>> get() = _checkedSortedItems
    fun setCheckedSortedItems(si:String, v:String = ""){
        //Resets the checked sort selection to an empty map.
        _checkedSortedItems.postValue(mutableMapOf())
    }
    /**
     * mutableMapOf keeps insertion order. sortFilter reads these keys by position, so reordering,
     * adding or removing entries changes which key maps to which filter number.
     */
    val sortingItems = mutableMapOf(
                        "Site" to sortLsB,
                        "Uploaded" to sortLsUpl,
                        "Date-of-incidence" to sortLs,
                        "Date-uploaded" to sortLs,
                        "Date-created" to sortLs)
    val arrItems = mutableMapOf(
                        0 to sortLsB,
                        4 to sortLsB)
    //User filter submodule.
    private val _filtern = MutableLiveData(FILTER_ALL)
    /**
     * postValue allows this to be called off the main thread, but the new filter name reaches
     * observers only later.
     */
    fun setFiltern(set: String){
        Log.i("reportListViewModel_setFiltern", "reportListViewModel_setFiltern is called.")
        _filtern.postValue(set)
    }
    val filtern: LiveData<String> get() = _filtern
    //Sort filter.
    fun sortFilter(set: String, vi: String){
        //Set specific range into list for easy sort manipulation.
        val keyLs = sortingItems.keys.toList()
        // keyLs[0] to keyLs[4] are Site, Uploaded, Date-of-incidence, Date-uploaded and
        // Date-created. A key that is not among them matches no branch, and no filter is set. For
        // example, "Date-created" with "Newest" sets 10, and "Site" with "a-z" sets 11.
        when (set) {
            keyLs[0] -> {
                // Once a branch has matched, contains(set) is always true, so only vi decides
                // between the two numbers.
                if (keyLs.contains(set) && vi == sortLsB[0]) {
                    viewModel.setSelectFilter(11)
                } else {
                    viewModel.setSelectFilter(3)
                }
            }
            keyLs[1] -> {
                if (keyLs.contains(set) && vi == sortLsUpl[0]) {
                    viewModel.setSelectFilter(2)
                }else{
                    viewModel.setSelectFilter(4)
                }
            }
            keyLs[2] -> {
                if (keyLs.contains(set) && vi == sortLs[0]){
                    viewModel.setSelectFilter(5)
                }else{
                    viewModel.setSelectFilter(6)
                }
            }
            keyLs[3] -> {
                if (keyLs.contains(set) && vi == sortLs[0]){
                    viewModel.setSelectFilter(7)
                }else{
                    viewModel.setSelectFilter(8)
                }
            }
            keyLs[4] -> {
                if (keyLs.contains(set) && vi == sortLs[0]){
                    viewModel.setSelectFilter(9)
                }else{
                    viewModel.setSelectFilter(10)
                }
            }
        }
    }
    //Card body of report i: doc no, site, date of incidence, upload state and owner.
    @Composable
    fun cardBody(i: Int, list: List<Report>, viewModel: MainActivityViewModel, context: Context) {
        // A report without streamReport draws nothing. An index outside the list throws
        // IndexOutOfBoundsException.
        val report = list[i].streamReport ?: return
        Column(Modifier.padding(12.dp)) {
            Text("$docNoLab ${report.docNo}")
            // viewModel here is the parameter, which hides the class's own viewModel field for the
            // whole function.
            Text("$siteLab ${viewModel.sortSitesVal(report.siteId, 1)}")
            Text("$incidenceDateLab ${viewModel.changeToLocalTime(report.doi)}")
            Text("$uploadedLab ${report.uploadState}")
            Text("$ownerLab ${report.reportOwner}")
        }
    }
    //Total report row count.
    val totalRep = priroToDAO.countReportRows()
    /**
     * totalRep above is read from the DAO once, when the view model is built. This per-user total
     * starts at 0 and changes only through setUserTotalReports.
     */
    private val _userTotalRep = MutableLiveData(0)
    val userTotalRep: LiveData<Int> get() = _userTotalRep
    /**
     * postValue allows the count to be posted from any thread.
     */
    fun setUserTotalReports(set:Int){
        Log.i("viewModel_DashboardViewModel", "checkUserTotalReports is called.")
        //Get collected user total report at the end.
        _userTotalRep.postValue(set)
    }
    //Count the user's reports; action 1 counts the uploaded ones only.
    fun checkUserTotalReportsUpl(report: List<Report>, action: Int = 0, context: Context):Int {
        // Counts reports whose owner equals the session username. With action 1 it counts only
        // those that are also uploaded, and any other action returns 0. For example, four reports
        // with three owned and two of those uploaded give 3 for action 0 and 2 for action 1. An
        // empty list gives 0.
        Log.i("viewModel_checkUserTotalReportsUpl", "checkUserTotalReportsUpl is called.")
        var count = 0
        if(report.isNotEmpty()){
            if(action == 0){
                if(report.isEmpty()){
                    return 0
                }
                for(i in report){
                    checkNotNull(i.streamReport)
                    if (i.streamReport!!.reportOwner == viewModel.getUsernameSession(context)){
                        // The pre-increment wraps to a negative number only when passing
                        // Int.MAX_VALUE, and that case is reported as an ArithmeticException.
                        if (++count < 0) {
                            throw ArithmeticException("Count overflow has happened.")
                        }
                    }
                }
            }else if(action == 1){
                if(report.isEmpty()){
                    return 0
                }
                for(i in report){
                    checkNotNull(i.streamReport)
                    if (i.streamReport!!.reportOwner == viewModel.getUsernameSession(context)){
                        // The owner check comes first, so uploaded reports of other users are
                        // never counted.
                        if (i.streamReport!!.uploadState) {
                            if (++count < 0) {
                                throw ArithmeticException("Count overflow has happened.")
                            }
                        }
                    }
                }
            }
        }
        // A null streamReport throws IllegalStateException from checkNotNull before any count is
        // returned.
        return count
    }
}
