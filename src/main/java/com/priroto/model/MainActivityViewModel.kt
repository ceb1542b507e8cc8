/*
 * Holds the screen state for the app's navigation, report, site, WPO and user screens as private
 * MutableLiveData fields, each exposed through a read-only LiveData and changed through its
 * setter. It also reads and writes the database through reportDAO. Report entry runs in a fixed
 * order: checkReportClient or checkReportMaster validates the form values into descVal, then
 * addReportClient or addReportMaster builds a Report from them and inserts it on viewModelScope.
 * setAllTables fills the id-to-name maps sites, wpo_items, allSites and allWPO from DAO rows, and
 * sortSitesVal reads names back out by id string. For sync records, setTransactionQueAll turns an
 * entity into a ClientTransactionQueueScaffold, setClientTransactionQueReport wraps it in a
 * time-stamped ClientTransactionQueue, and the result is inserted. Setters that use .value must
 * run on the main thread; the ones that use postValue may be called from any thread.
 */
package com.priroto.model

import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import com.priroto.base.MainActivity
import com.priroto.base.Status
import com.priroto.base.UserAccountManager
import com.priroto.data.ClientTransactionQueue
import com.priroto.data.PriroToResponses
import com.priroto.data.PriroToResponses.ClientTransactionQueueScaffold
import com.priroto.data.PriroToResponses.UserPrefScaffold
import com.priroto.data.Report
import com.priroto.data.Sites
import com.priroto.data.UserAccount
import com.priroto.data.UserPreferences
import com.priroto.data.WorkplaceOcc
import com.priroto.util.PriroToDAO
import com.priroto.util.PriroToLogger
import com.priroto.util.PriroToPermissions
import com.priroto.util.PermissionDelegate
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * reportDAO serves every database read and write in this class. Most methods send their messages
 * twice: once to the log builder and once to android.util.Log.
 */
class MainActivityViewModel(
    val reportDAO : PriroToDAO,
    val log : PriroToLogger.Builder) : ViewModel() {

    /**
     * Bottom nav bar labels, destinations, desc value
     */
    val dashboardRoute = "dashboard"
    val reportIncidenceRoute = "report_incidence"
    val userProfileRoute = "userProfile"
    val exitAppRoute = "exitApp"
    val incidenceListRoute = "incidence_list"
    val menuRoute = "menu"
    val setupCentreRoute = "setupCentre"
    val notificationsRoute = "notifications"
    val itemSelectedRoute = "Item_selected"
    val itemEditRoute = "item_edit"
    /**
     * checkUserSession navigates to this route when the session check asks for a new sign-in.
     */
    val signInRoute = "userSign_in"
    val createAccountRoute = "userCreateAcc"
    val dashboardTitle = "Dashboard"
    val settingsTitle = "Settings"
    val closeAppTitle = "Close App"
    val incidenceListTitle = "Incidence List"
    val menuTitle = "Menu"
    /**
     * Unlike the other titles, reportItemTitle and signInTitle are var, so screens can replace
     * them at run time.
     */
    var reportItemTitle = "Report item"
    var signInTitle = "Welcome - Sign in"
    val createAccountTitle = "Create Account"
    val homeSectionDesc = "Home section"
    val reportIncidenceSectionDesc = "Report incidence section"
    val reportLab = "Report"
    val incidenceListSectionDesc = "Incidence list section"
    val incidenceLab = "Incidence"
    val menuSectionDesc = "Menu list section"

    /**
     * Maps an icon index to its description. lookupIconsMapDesc is the only reader.
     */
    private val iconsMapDesc = mapOf(
        0 to "None",
        1 to "site location"
    )
    /**
     * Scans every entry and keeps the value whose key equals items. If no key matches, the result
     * stays "". For example, 1 gives "site location" and 5 gives "".
     */
    fun lookupIconsMapDesc(items: Int) : String{
        Log.i("viewModel_lookupIconsMapDesc","viewModel_lookupIconsMapDesc is called.")
        var o = ""
        for ((k, v) in iconsMapDesc) {
            if (k == items){
                o = v
            }
        }
        return o
    }

    val reportBtnLab = "Submit"

    /**
     * sysDate is read at each use, so reports, queue rows, preferences and upload updates carry
     * the time of their action. sysYear is read once, when the view model is constructed.
     */
    val sysDate get() = Calendar.getInstance().timeInMillis
    private val sysYear = Calendar.getInstance().get(Calendar.YEAR)
    /**
     * Display name of the default time zone, in the default locale, as it was when the view model
     * was built. It is not updated if the device's zone changes later.
     */
    val systemTimeZoneType: String = Calendar.getInstance().timeZone.displayName

    /**
     * Equals sysYear, so incDateYrRange reports the year in which this view model was constructed.
     */
    private val _incDateYrRange = sysYear
    val incDateYrRange: Int get() = _incDateYrRange
    /**
     * Has no initial value, so currentRoute.value is null until setCurrentRoute first runs.
     */
    private val _currentRoute = MutableLiveData<String>()
    val currentRoute: LiveData<String> get() = _currentRoute

    /**
     * Uses .value, so LiveData requires this call to be made on the main thread.
     */
    fun setCurrentRoute(route: String){
        log.logger(message = "viewModel_setCurrentRoute is called.")
        Log.i("viewModel_setCurrentRoute","viewModel_setCurrentRoute is called.")
        _currentRoute.value = route
    }

    /**
     * Starts as an empty string rather than null, so observers always get a value.
     */
    private val _fragment = MutableLiveData("")
    val fragment: LiveData<String> get() = _fragment

    fun setFragment(dest: String){
        log.logger(message = "viewModel_setFragment is called.")
        Log.i("viewModel_setFragment","viewModel_setFragment is called.")
        _fragment.value = dest
    }

    /**
     * Compares prev with next narrowed to Int. A null prev never matches. toInt keeps only the low
     * 32 bits: next = 4294967297 becomes 1, so it matches prev = 1.
     */
    fun checkManClick(prev: Int? = 0, next: Long) : Boolean{
        log.logger(message = "checkSiteManClick is called.")
        Log.i("viewModel_checkSiteManClick","checkSiteManClick is called.")
        return prev == next.toInt()
    }

    /**
     * Runs action only when condition is true.
     */
    fun checkItemCondition(condition: Boolean?, action: () -> Unit) {
        log.logger(message = "viewModel_checkItemCondition is called.")
        Log.i("viewModel_checkItemCondition","checkItemCondition is called.")
        // A null condition is handled like false, and the action is skipped.
        if (condition == true){
            action()
        }
    }

    /**
     * The selected WPO starts at 0. The selected unit has no initial value, so it reads null until
     * set.
     */
    private val _selectedwpo = MutableLiveData(0)
    val selectedwpo: LiveData<Int> get() = _selectedwpo

    private val _selectedUnit = MutableLiveData<String?>()
    val selectedUnit: LiveData<String?> get() = _selectedUnit

    val inputSiteInpRepEdit = "Select new site:"
    fun setSelectedwpo(set: Int){
        log.logger(message = "setSelectedwpo is called.")
        Log.i("viewModel_setSelectedwpo","viewModel_setSelectedwpo is called.")
        _selectedwpo.value = set
    }
    fun setSelectedUnit(set: String?){
        log.logger(message = "setSelectionSites is called.")
        Log.i("viewModel_setSelectedUnit","setSelectionSites is called.")
        _selectedUnit.value = set
    }

    val errorMessage = "Text too Long!"
    val errorMessWarn = "Error: Some fields can't be left empty!"
    /**
     * Character limits for callers to pass into setCharLimit; validateEnterDes then checks text
     * against the stored limit.
     */
    val limitDesc = 30
    val limitSN = 10
    /**
     * charLimit is private, and validateEnterDes is its only reader. It stays null until
     * setCharLimit runs.
     */
    private val _charLimit = MutableLiveData<Int>()
    private val charLimit : LiveData<Int> get() = _charLimit
    /**
     * Stores the limit and also returns it, so a caller can set the limit and use the number in
     * one expression.
     */
    fun setCharLimit(charLimit: Int) : Int{
        log.logger(message = "viewModel_setCharLimit is called.")
        Log.i("viewModel_setCharLimit","viewModel_setCharLimit is called.")
        return charLimit.also { _charLimit.value = it }
    }
    private val _isError = MutableLiveData(false)
    val isError: LiveData<Boolean> get() = _isError
    fun setIsError(set: Boolean){
        log.logger(message = "viewModel_setIsError is called.")
        Log.i("viewModel_setIsError","viewModel_setIsError is called.")
        _isError.value = set
    }

    private val _isErrorWpo = MutableLiveData(false)
    val isErrorWpo: LiveData<Boolean> get() = _isErrorWpo
    fun setIsErrorWpo(set: Boolean){
        log.logger(message = "viewModel_setIsErrorWpo is called.")
        Log.i("viewModel_setIsErrorWpo",
            "viewModel_setIsErrorWpo is called.")
        _isErrorWpo.value = set
    }

    /**
     * Returns true when the trimmed text is longer than the stored limit, which means the input is
     * too long. It returns false when no limit has been set. For example, with limit 10, "  hello
     * world  " trims to 11 characters and gives true.
     */
    fun validateEnterDes(text : String) : Boolean{
        log.logger(message = "viewModel_validateEnterDes is called.")
        Log.i("viewModel_validateEnterDes","viewModel_validateEnterDes is called.")
        return if (this.charLimit.value != null){
            text.trim().length > this.charLimit.value!!
        }else{
            false
        }
    }

    /**
     * null means there is no error to show. The report and upload paths below set it to null on
     * success and to an exception message on failure.
     */
    private val _getErrText = MutableLiveData<String?>(null)
    val getErrText : LiveData<String?> get() = _getErrText
    fun setErrText(text: String?){
        log.logger(message = "viewModel_setErrText is called.")
        Log.i("viewModel_setErrText","setErrText is called.")
        _getErrText.value = text

    }

    /**
     * Incidence List Scrolling Offset section
     */

    private val _offsetInc = MutableLiveData(0)
    val offsetInc : LiveData<Int> get() = _offsetInc

    /**
     * setAppIconBar with no argument turns the flag on, because the default is true.
     */
    private val _appIconBar = MutableLiveData(false)
    val appIconBar : LiveData<Boolean> get() = _appIconBar

    fun setAppIconBar(set: Boolean = true){
        log.logger(message = "viewModel_setAppIconBar is called.")
        Log.i("viewModel_setAppIconBar","viewModel_setAppIconBar is called.")
        _appIconBar.value = set
    }

    /**
     * The action runs only for values 1 to 6. A null check is not contained in the range, so
     * check!! is reached only with a real number.
     */
    fun animationCloseDialog(check: Int?, action: (Int) -> Unit){
        log.logger(message = "viewModel_animationCloseDialog is called.")
        Log.i("viewModel_animationCloseDialog",
            "viewModel_animationCloseDialog is called.")
        if (check in 1..6){
            action(check!!)
        }
    }

    /**
     * bottm menu - reportincidence
     */
    private val _bottmMenuItem = MutableLiveData(1)
    val bottmMenuItem : LiveData<Int> get() = _bottmMenuItem
    fun setBottmMenu(set: Int){
        log.logger(message = "viewModel_setBottmMenu is called.")
        Log.i("viewModel_setBottmMenu",
            "viewModel_setBottmMenu is called.")
        _bottmMenuItem.value = set
    }

    private val _reverseLayoutIncList = MutableLiveData(false)
    val reverseLayoutIncList : LiveData<Boolean> get() = _reverseLayoutIncList
    fun setReverseLayoutIncList(set: Boolean){
        log.logger(message = "viewModel_setReverseLayoutIncList is called.")
        Log.i("ViewModel_MainActvModelsetReverseLayoutIncList",
            "viewModel_setReverseLayoutIncList is called.")
        _reverseLayoutIncList.value = set
    }

    /**
     * Has no initial value; itemReportSize reads null until setItemReportSize runs.
     */
    private val _itemReportSize = MutableLiveData<Int>()
    val itemReportSize: LiveData<Int> get() = _itemReportSize
    fun setItemReportSize(size: Int){
        log.logger(message = "viewModel_setItemReportSize is called.")
        Log.i("ViewModel_MainActvModelsetReverseLayoutIncList",
            "viewModel_setReverseLayoutIncList is called.")
        _itemReportSize.value = size
    }

    /**
     * Menu list section
     */

    val SITELOC = mapOf(
        1 to "Dar es salaam, TZ",
        2 to "Zanzibar, TZ",
        3 to "Tanga, TZ",
    )
    /**
     * Both are fetched from the DAO once, when the view model is created. What they hold depends
     * on the DAO's return types.
     */
    val sitesAll = reportDAO.getAllSites()
    val wpoAll = reportDAO.getAllWpo()

    /**
     * @param action 1 - visible sites, 2 - WPO items, 3 - all sites, 4 - all WPO
     */
    fun <T> setAllTables(table: List<T>, action: Int) {
        // Elements are cast to Sites or WorkplaceOcc without a type check. A list of the wrong
        // type for the action throws ClassCastException to the caller. Actions outside 1 to 4 do
        // nothing.
        log.logger(message = "viewModel_setAllTables is called.")
        Log.i("viewModel_setAllTables", "viewModel_setAllTables is called.")
        when (action) {
            1 -> {
                log.logger("D", "viewModel_setAllSites is called.")
                log.logger("D", "site size is: ${table.size}")
                Log.i("viewModel_setAllSites", "setAllSites is called.")
                Log.e("viewModel_setAllSites", "site size is: ${table.size}")
                // Each visible, non-deleted site is put into sites by id; any other site is
                // removed. For example, site 7 first arrives visible and is stored. It later
                // arrives deleted and is dropped. Ids that do not appear in the table are left
                // untouched.
                for (o in table) {
                    val site = o as Sites
                    log.logger("D", "viewModel_setAllSites is called.")
                    Log.e("viewModel_setAllSites", "site is: $site")
                    // streamSite!! throws NullPointerException for a site without stream data, and
                    // nothing in this method catches it.
                    if (site.streamSite!!.visible && !site.streamSite!!.deleted) {
                        sites[site.siteId.toInt()] = site.streamSite!!.sname
                    } else {
                        sites.remove(site.siteId.toInt())
                    }
                }
            }
            2 -> {
                log.logger("D", "viewModel_setAllWpo is called.")
                Log.i("viewModel_setAllWpo", "setAllWpo is called.")
                Log.e("viewModel_setAllWpo", "Wpo size is: ${table.size}")
                for (o in table) {
                    val wpo = o as WorkplaceOcc
                    // WPO rows have no visible flag here, so only deleted decides whether an entry
                    // is kept or removed.
                    if (!wpo.streamWorkplaceOcc.deleted) {
                        wpo_items[wpo.workplaceOccId.toInt()] = wpo.streamWorkplaceOcc.wname
                    } else {
                        wpo_items.remove(wpo.workplaceOccId.toInt())
                    }
                }
            }
            3 -> {
                log.logger("D", "viewModel_setIncidenceListItems is called.")
                Log.i("viewModel_setIncidenceListItems", "setIncidenceListItems is called.")
                // Actions 3 and 4 store every row whatever its flags. They add to allSites and
                // allWPO, which already hold the 0 to "None" entry.
                for (o in table) {
                    val site = o as Sites
                    allSites[site.siteId.toInt()] = site.streamSite!!.sname
                }
            }
            4 -> {
                log.logger("D", "viewModel_setIncidenceListItems_WPO is called.")
                Log.i("viewModel_setIncidenceListItems_WPO", "setIncidenceListItems_WPO is called.")
                for (o in table) {
                    val wpo = o as WorkplaceOcc
                    allWPO[wpo.workplaceOccId.toInt()] = wpo.streamWorkplaceOcc.wname.toString()
                }
            }
        }
    }

    fun showSuccessToast(context: Context, message: String) {
        log.logger(message = "viewModel_showSuccessToast is called.")
        Log.e("viewModel_ShowSuccessToast", "viewModel_showSuccessToast is called.")
        // Toast.show needs a thread with a Looper. delIncReportItem calls this from the thread
        // that launched the delete, not from the IO coroutine.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Bottom Menu Snackbar
     */
    private var _statusMessage = MutableLiveData(false)
    val statusMessage : LiveData<Boolean> get() = _statusMessage
    fun setStatusMessage(set : Boolean){
        log.logger(message = "viewModel_setStatusMessage is called.")
        Log.i("mainViewModel_setStatusMessage",
            "setStatusMessage is called.")
        _statusMessage.postValue(set)
    }

    /**
     * Also updated with postValue. checkUserSession posts a session status message here before it
     * navigates.
     */
    private var _snackStatusMessage = MutableLiveData<String>()
    val snackStatusMessage : LiveData<String> get() = _snackStatusMessage

    fun setSnackStatusMessageWatcher(set: String){
        log.logger(message = "viewModel_setSnackStatusMessageWatcher is called.")
        Log.i("mainViewModel_setSnackStatusMessageWatcher",
            "setSnackStatusMessageWatcher is called.")
        _snackStatusMessage.postValue(set)
    }
    /**
     * One SnackbarHostState lives in the view model, so it is kept across recompositions and
     * activity recreation for as long as the view model lives.
     */
    val snackbarStateHost = SnackbarHostState()
    /**
     * Runs the action every time; nothing here checks the snackbar state first.
     */
    fun checkSnackbarStateHost(action: () -> Unit){
        log.logger(message = "viewModel_checkSnackbarStateHost is called.")
        Log.i("mainViewModel_checkSnackbarStateHost",
            "checkSnackbarStateHost is called.")
        action()
    }

    /**
     * The standard Android action string that opens the Wi-Fi settings screen.
     */
    val intent_actionSett = "android.settings.WIFI_SETTINGS"
    /**
     * Starts an activity for the given action string. Any exception from startActivity, such as no
     * activity handling the action, goes to the caller.
     */
    fun openDevSett(activity: MainActivity, intent: String = intent_actionSett){
        log.logger(message = "viewModel_openDevSett is called.")
        Log.i("mainViewModel_openDevSett",
            "openDevSett is called.")
        activity.startActivity(Intent(intent))
    }

    /**
     * setupCentre - setupsection - Site edit
     */
    val sites : MutableMap<Int, String> = mutableMapOf( )
    /**
     * Both maps are public and filled by setAllTables. sites holds only visible, non-deleted
     * entries, and wpo_items holds only non-deleted ones.
     */
    val wpo_items : MutableMap<Int, String> = mutableMapOf( )
    /**
     * allSites and allWPO keep every row ever passed to setAllTables, plus the 0 to "None" entry.
     */
    private val allSites : MutableMap<Int, String> = mutableMapOf(0 to "None")
    private val allWPO : MutableMap<Int, String> = mutableMapOf(0 to "None")

    /**
     * lookup picks the map: 1 is sites, 2 is wpo_items, 3 is allSites and 4 is allWPO. Keys are
     * matched by their decimal string, so "07" does not match key 7, and a null item matches
     * nothing. For example, lookup 3 with item "0" returns "None". An unknown lookup or a missing
     * key returns "".
     */
    fun sortSitesVal(item : String?, lookup: Int) : String{
        log.logger(message = "viewModel_sortSitesVal is called.")
        Log.i("viewModel_sortSitesVal",
            "viewModel_sortSitesVal is called.")
        if (lookup == 1){
            log.logger("D","viewModel_sortSitesVal is called.")
            Log.i("sortSitesVal",
                "sortSitesVal lookup $lookup is set.")
            for ((k,v) in sites){
                if (k.toString() == item){
                    return sites[k].toString()
                }
            }

        }else if (lookup == 2){
            log.logger("D","viewModel_sortSitesVal is called.")
            Log.i("sortSitesVal",
                "sortSitesVal lookup $lookup is set.")
            for ((k,v) in wpo_items){
                if (k.toString() == item){
                    return wpo_items[k].toString()
                }
            }
        }else if (lookup == 3){
            log.logger("D","viewModelsortSitesVal_all is called.")
            Log.i("sortSitesVal_all",
                "sortSitesVal_all  lookup $lookup is set.")
            for ((k,v) in allSites){
                if (k.toString() == item){
                    return allSites[k].toString()
                }
            }
        } else if (lookup == 4){
            log.logger("D","viewModel_sortWPOVal_all is called.")
            Log.i("sortWPOVal_all",
                "sortWPOVal_all  lookup $lookup is set.")
            for ((k,v) in allWPO){
                if (k.toString() == item){
                    return allWPO[k].toString()
                }
            }
        }
        return ""
    }

    /**
     * Animation load section.
     */
    private val _animationLoad = MutableLiveData(false)
    val animationLoad : LiveData<Boolean> get() = _animationLoad
    fun setAnimationLoad(set : Boolean){
        log.logger(message = "viewModel_setAnimationLoad is called.")
        Log.i("viewModel_setAnimationLoad",
            "viewModel_setAnimationLoad is called.")
        _animationLoad.value = set
    }

    /**
     * Load Success section.
     */

    private val _animationLoadCompl = MutableLiveData(false)
    val btnVal = "OK"
    val animationLoadCompl : LiveData<Boolean> get() = _animationLoadCompl
    fun setAnimationLoadCompl(set : Boolean){
        log.logger(message = "viewModel_setAnimationLoadCompl is called.")
        Log.i("viewModel_setAnimationLoadCompl",
            "setAnimationLoadCompl is called.")
        _animationLoadCompl.value = set
    }

    /**
     * Incidence List section
     */
    val dialogH = 130.dp
    /**
     * Dialog width and height for the incidence list dialogs, in dp.
     */
    val dialogW = 250.dp

    /**
     * Returns the LiveData the DAO provides for all reports. Observing it, and the thread that
     * happens on, is left to the caller.
     */
    fun incidenceListShow() : LiveData<List<Report>>{
        log.logger(message = "viewModel_incidenceListShow is called.")
        Log.i("viewModel_incidenceListShow",
            "incidenceListShow is called.")
        return reportDAO.getAllReports()
    }
    /**
     * Returns the DAO's Flow for the report with id i; it emits when a collector subscribes.
     */
    fun incidenceListShowSel(i : Long): Flow<Report> {
        log.logger(message = "viewModel_incidenceListShowSel is called.")
        Log.i("viewModel_incidenceListShowSel",
            "incidenceListShowSel is called.")
        return reportDAO.get(i)

    }

    /**
     * Has no initial value; incCardItem reads null until a report is set.
     */
    private val _incCardItem = MutableLiveData<Report>()
    val incCardItem : LiveData<Report> get() = _incCardItem

    private fun setIncCardItem(item: Report){
        log.logger(message = "viewModel_setIncCardItem is called.")
        Log.i("viewModel_setIncCardItem",
            "viewModel_setIncCardItem is called.")
        _incCardItem.value = item
    }


    private val _showIncItem = MutableLiveData<Boolean>()
    val showIncItem : LiveData<Boolean> get() = _showIncItem

    /**
     * Only ever sets true; nothing in this class sets the flag back to false.
     */
    private fun setShowIncItem(){
        log.logger(message = "viewModel_setShowIncItem is called.")
        Log.i("viewModel_setShowIncItem",
            "setShowIncItem is called.")
        _showIncItem.value = true
    }

    /**
     * The show flag is raised even when i is null. In that case the card keeps whatever report it
     * held before.
     */
    fun incidenceListShowAct(i: Report?){
        log.logger(message = "viewModel_incidenceListShowAct is called.")
        Log.i("viewModel_incidenceListShowAct",
            "incidenceListShowAct is called.")
        setShowIncItem()
        i?.let {
            setIncCardItem(it)
        }
    }
    /**
     * Sets the card's report without touching the show flag.
     */
    fun incidenceItemUpload(report: Report){
        log.logger(message = "viewModel_incidenceItemUpload is called.")
        Log.i("viewModel_incidenceItemUpload",
            "incidenceItemUpload is called.")
        setIncCardItem(report)
    }

    private val delMessage = "Success! report deleted."
    /**
     * The delete runs in an IO coroutine, and the toast is shown right after the launch, without
     * waiting for the delete to finish.
     */
    fun delIncReportItem(item: Report, context: Context){
        log.logger(message = "viewModel_delIncReportItem is called.")
        Log.i("viewModel_delIncReportItem",
            "delIncReportItem is called.")
        viewModelScope.launch(Dispatchers.IO) {
            reportDAO.delete(item)
        }
        showSuccessToast(context,delMessage)
    }

    private val _itemEditDialog = MutableLiveData(false)
    val itemEditDialog : LiveData<Boolean> get() = _itemEditDialog

    fun setItemEditDialog(set: Boolean){
        log.logger(message = "viewModel_setItemEditDialog is called.")
        Log.i("viewModel_setItemEditDialog",
            "setItemEditDialog is called.")
        _itemEditDialog.value = set
    }

    /**
     * Incidence edit item section
     */
    private val _descVal = mutableMapOf<Int,String>()
    /**
     * descVal returns the same map object as _descVal, not a copy.
     */
    private val descVal get() = _descVal
    /**
     * putAll overwrites values for keys already present and keeps the rest. Values pile up across
     * calls until clearTableList or _descVal.clear() empties the map.
     */
    fun setDescVal(name: Map<Int,String>){
        log.logger(message = "viewModel_setDescVal is called.")
        Log.i("viewModel_setDescVal",
            "setDescVal is called.")
        _descVal.putAll(name)
    }
    /**
     * Empties descVal. addReportClient calls it after a successful insert, and addReportMaster
     * calls it right after launching its insert.
     */
    fun clearTableList(){
        log.logger(message = "viewModel_clearTableList is called.")
        Log.i("ViewModel_clearTableList", "clearTableList is called." )
        _descVal.also { it.clear() }
    }

    private val _itemReport = MutableLiveData<Report>()
    val itemReport : LiveData<Report> get() = _itemReport

    private val _itemsToEdit = mutableMapOf<Int,Any>()

    fun clearItemsToEdit(){
        log.logger(message = "viewModel_clearItemsToEdit is called.")
        Log.i("viewModel_clearItemsToEdit", "clearItemsToEdit is called." )
        _itemsToEdit.clear()
    }

    /**
     * @param action 1 - Report, 2 - Site, 3 - WPO, 4 - User
     */
    suspend fun setClientTransactionQueState(item: Any, action: Int = 1) {
        // Casts item to the type chosen by action. A mismatch, or any failure while building or
        // inserting the row, lands in the catch below, is logged, and inserts nothing. Actions
        // outside 1 to 4 do nothing. The insert runs on the IO dispatcher, and this suspend call
        // waits for it.
        log.logger(message = "viewModel_setClientTransactionQueState is called.")
        Log.i("viewModel_setClientTransactionQueState", "setClientTransactionQueState is called.")
        try {
            when(action) {
                1 -> {

                    val report = item as Report

                    withContext(Dispatchers.IO) {
                        log.logger("D","viewModel_setClientTransactionQueState is called.")
                        Log.d(
                            "viewModel_ReportDetailViewModel", "viewModel_updateTransactionQue is success."
                        )
                        reportDAO.insertClientTransactionQue(
                            with(setTransactionQueAll(report)) {
                                // Inside with, this is the scaffold. The qualified call is the
                                // same view model method that the other branches call without a
                                // qualifier.
                                this@MainActivityViewModel.setClientTransactionQueReport(this)
                            }
                        )
                    }
                }
                2 -> {
                    val site = item as Sites

                    withContext(Dispatchers.IO) {
                        log.logger("D","viewModel_setClientTransactionQueState is called.")
                        Log.d(
                            "viewModel_ReportDetailViewModel",
                            "viewModel_updateTransactionQue is success."
                        )
                        reportDAO.insertClientTransactionQue(
                            with(setTransactionQueAll(site, 2)) {
                                setClientTransactionQueReport(this)
                            }
                        )
                    }
                }
                3 -> {
                    val wpo = item as WorkplaceOcc
                    withContext(Dispatchers.IO) {
                        log.logger("D","viewModel_setClientTransactionQueState is called.")
                        Log.d(
                            "viewModel_ReportDetailViewModel",
                            "viewModel_updateTransactionQue is success."
                        )
                        reportDAO.insertClientTransactionQue(
                            with(setTransactionQueAll(wpo, 3)) {
                                setClientTransactionQueReport(this)
                            }
                        )
                    }
                }
                4 -> {
                    val user = item as UserAccount
                    withContext(Dispatchers.IO) {
                        log.logger("D","viewModel_setClientTransactionQueState is called.")
                        Log.d(
                            "viewModel_ReportDetailViewModel",
                            "viewModel_updateTransactionQue is success."
                        )
                        reportDAO.insertClientTransactionQue(
                            with(setTransactionQueAll(user, 4)) {
                                setClientTransactionQueReport(this)
                            }
                        )
                    }
                }
            }
        }catch (error: Exception){
            log.logger("WTF","viewModel_setClientTransactionQueState is called.")
            Log.wtf(
                "viewModel_setClientTransactionQueState",
                "Something happened we can't proceed. Cause: ${error.cause}, Message: ${error.message}."
            )
        }

    }

    /**
     * Only action 1 does anything. The given scaffold is wrapped as-is and inserted from an IO
     * coroutine, and an insert error is not caught here.
     */
    fun initClientTransactionQueState(
        transactionQue: ClientTransactionQueueScaffold,
        action: Int = 1
    ){
        log.logger(message = "viewModel_initClientTransactionQueState is called.")
        Log.i("viewModel_setClientTransactionQueState", "setClientTransactionQueState is called.")
        if (action == 1){
            // with returns the receiver unchanged, so clientTransQue is the same scaffold object
            // that was passed in.
            val clientTransQue = with(transactionQue){
                this
            }
            viewModelScope.launch(Dispatchers.IO) {
                log.logger("D","viewModel_setClientTransactionQueState is called.")
                Log.d(
                    "viewModel_ReportDetailViewModel",
                    "updateTransactionQue is success."
                )
                reportDAO.insertClientTransactionQue(
                    with(clientTransQue){
                        setClientTransactionQueReport(this)
                    })
            }
        }
    }

    /**
     * Builds a scaffold in which only the tag for the item's type is set and the other type tags
     * are null. versionTag is item.hashCode() widened to Long. A report's own tag is its stream
     * data's hash. Sites and WPOs copy their stored version tags. A user falls back to 0L and ""
     * when streamUser is null.
     */
    fun setTransactionQueAll(item : Any, action : Int = 1) :
            PriroToResponses.ClientTransactionQueueScaffold {

        // If action is outside 1 to 4, or a cast or !! throws and is logged by the catch, this
        // stays unset. The return then throws UninitializedPropertyAccessException;
        // setClientTransactionQueState catches that in its own try.
        lateinit var clientTransactionQueue : PriroToResponses.ClientTransactionQueueScaffold
        log.logger(message = "viewModel_setTransactionQueAll is called.")
        Log.i("viewModel_setTransactionQueAll", "setTransactionQueAll is called.")

        try {
            when (action) {
                1 -> {
                    log.logger("D","viewModel_setTransactionQueAll - report is called.")
                    Log.i("setTransactionQueAll", "setTransactionQueAll - SetTransactionQue for report")
                    item as Report
                    clientTransactionQueue = ClientTransactionQueueScaffold(
                        versionTag = item.hashCode().toLong(),
                        reportVersionTag = item.streamReport!!.hashCode().toLong(),
                        siteVersionTag = null,
                        wpoVersionTag = null,
                        userVersionTag = null,
                        userPrefVersionTag = null,
                        userId = item.streamReport!!.reportOwner,
                        dateCreated = item.dateCreated
                    )

                }
                2 -> {
                    log.logger("D","viewModel_setTransactionQueAll - Site is called.")
                    Log.i("setTransactionQueAll", "setTransactionQueAll - SetTransactionQue for Site")
                    item as Sites
                    clientTransactionQueue = ClientTransactionQueueScaffold(
                        versionTag = item.hashCode().toLong(),
                        reportVersionTag = null,
                        siteVersionTag = item.streamSite!!.siteVersionTag,
                        wpoVersionTag = null,
                        userVersionTag = null,
                        userPrefVersionTag = null,
                        userId = item.streamSite!!.siteOwner,
                        dateCreated = item.dateCreated
                    )
                }
                3 -> {
                    log.logger("D","viewModel_setTransactionQueAll - WPO is called.")
                    Log.i("setTransactionQueAll", "setTransactionQueAll - SetTransactionQue for WPO")
                    item as WorkplaceOcc
                    clientTransactionQueue = ClientTransactionQueueScaffold(
                        versionTag = item.hashCode().toLong(),
                        reportVersionTag = null,
                        siteVersionTag = null,
                        wpoVersionTag = item.streamWorkplaceOcc.wpoVersionTag,
                        userVersionTag = null,
                        userPrefVersionTag = null,
                        userId = item.streamWorkplaceOcc.wpoOwner,
                        dateCreated = item.dateCreated
                    )
                }
                4 -> {
                    log.logger("D","viewModel_setTransactionQueAll - User registration is called.")
                    Log.i("setTransactionQueAll", "setTransactionQueAll - SetTransactionQue for User registration")
                    item as UserAccount
                    clientTransactionQueue = ClientTransactionQueueScaffold(
                        versionTag = item.hashCode().toLong(),
                        reportVersionTag = null,
                        siteVersionTag = null,
                        wpoVersionTag = null,
                        userVersionTag = item.streamUser?.userVersionTag ?: 0L,
                        userPrefVersionTag = null,
                        userId = item.streamUser?.userName ?: "",
                        dateCreated = item.dateCreated
                    )
                }
                else -> {
                }
            }
        }catch (exception: Exception){
            log.logger("E","viewModel_setTransactionQueAll is called.")
            Log.i("setTransactionQueAll", "setTransactionQueAll error. Cause: ${exception.cause}; Message: ${exception.message}")
        }
        return clientTransactionQueue
    }

    /**
     * Every tag, the user id and the date are zero or empty. converterTransQue drops rows whose
     * tag is 0, so a scaffold built here is left out of each of its branches.
     */
    fun initTransactionQueReport(item : String = "updTransactionQue") : ClientTransactionQueueScaffold {
        log.logger(message = "viewModel_initTransactionQueReport is called.")
        Log.i("viewModel_initTransactionQueReport", "initTransactionQueReport is called.")
        log.logger("D","initTransactionQueReport: Initialized as first time user.")
        Log.d("viewModel_initTransactionQueReport","initTransactionQueReport: Initialized as first time user.")

        return ClientTransactionQueueScaffold(
            0L,
            0L,
            0L,
            0L,
            0L,
            0L,
            "",
            0L,
            item,
            "none"
        )
    }

    /**
     * Every queue row built here is stamped with sysDate, the time of the call.
     */
    private fun setClientTransactionQueReport (transactionQue : ClientTransactionQueueScaffold) :
            ClientTransactionQueue {
        log.logger(message = "viewModel_setClientTransactionQueReport is called.")
        Log.i("viewModel_setClientTransactionQueReport", "setClientTransactionQueReport is called.")
        // The first argument 0L and the flag true are the same for every queue row built here.
        val clientTransactionTag = ClientTransactionQueue(0L, transactionQue, true, sysDate)
        Log.d("viewModel_setClientTransactionQueReport","setClientTransactionQueReport state is: $clientTransactionTag.")
        log.logger(message = "setClientTransactionQueReport state is: $clientTransactionTag.")
        return clientTransactionTag
    }


    /**
     * Hands the report and this view model to uploadReportState on an IO coroutine. Nothing here
     * catches what it throws.
     */
    fun setUploadState(report: Report) {
        log.logger(message = "viewModel_setUploadState is called.")
        Log.i("viewModel_setUploadState", "viewModel_setUploadState is called.")
        viewModelScope.launch(Dispatchers.IO) {
            uploadReportState(report,this@MainActivityViewModel)
        }
    }

    /**
     * Returns gen unchanged when no stored report's docNo equals it. Otherwise it returns a new
     * number from Math.random() * 999999, which is 0 to 999998. A docNo that is not numeric makes
     * toInt throw NumberFormatException out of this method.
     */
    suspend fun validateRandGenFDoc(gen: Int): Int {

        var tempRandGenoc = gen

        withContext(Dispatchers.IO) {
            val streaming = reportDAO.getAllReport()

            for (rep in streaming) {

                if (rep.streamReport?.docNo?.toInt() == gen) {
                    tempRandGenoc = (Math.random() * 999999).toInt()
                }

            }
        }

        return tempRandGenoc
    }

    /**
     * descVal must hold keys 1 to 5 before this runs; those !! reads sit outside the try and throw
     * NullPointerException out of the method. Key mapping: 1 is the incident date, 4 the WPO id,
     * 2 the site id, 3 the short description, 5 the comment and 6 the report owner.
     */
    private fun addReportClient() {
        log.logger(message = "viewModel_addReportClient is called.")
        Log.i("ViewModel_addReportClient", "addReport is called.")

        // The document number is drawn directly here, from 0 to 999998; validateRandGenFDoc is not
        // called on this path.
        val docNo = (Math.random() * 999999).toInt()

        // Moves descVal keys into ReportScaffold order. Key 6 has no !!, so a missing owner only
        // fails later at itemMap[6]!! inside the try. Keys 8 and 9 each read sysDate separately,
        // so they may differ by a millisecond; only key 9 is used.
        val itemMap = mutableMapOf(
            0 to descVal[1]!!,
            1 to descVal[4]!!,
            2 to descVal[2]!!,
            3 to descVal[3]!!,
            4 to descVal[5]!!,
            5 to docNo.toString(),
            6 to descVal[6],
            8 to "$sysDate",
            9 to "$sysDate"
        )


        for ((k,v) in itemMap){
            log.logger("D","viewModel_addReportClient is called.")
            Log.d("ViewModel_addReportClient","items are: Key=$k, Value=$v")
        }

        Log.d("ViewModel_addReportClient", "addReport is called.")

        for ((k,v) in descVal){
            log.logger("D","item $k: $v is been added.")
            Log.d("ViewModel_addReportClient", "item $k: $v is been added.")
        }

        try {
            // toLong on a non-numeric date or id throws NumberFormatException. The catch below logs
            // it, no report is inserted and the error text tells so.
            val streamReport = PriroToResponses.ReportScaffold(
                comm = itemMap[4]!!,
                docNo = itemMap[5]!!,
                doi = itemMap[0]!!.toLong(),
                reportOwner = itemMap[6]!!,
                shortDesc = itemMap[3]!!,
                siteId = itemMap[2]!!,
                uploadState = false,
                workplaceOccId = itemMap[1]!!.toLong()
            )

            // The report's creation time is the key 9 timestamp taken above, not a time supplied
            // by the form.
            val report = Report(
                streamReport = streamReport,
                dateCreated = itemMap[9]!!.toLong()
            )
            // descVal is cleared only after the insert succeeds, on the main thread that fills it.
            // After a database error the entered values stay in descVal.
            viewModelScope.launch {
                try {
                    reportDAO.insert(report)
                    itemMap.clear()
                    clearTableList()
                }catch (e: Exception){
                    log.logger("E","viewModel_addReportClient is called.")
                    Log.e("addReportClient", "Error from database: Cause: ${e.cause}; Message: ${e.message}")
                }
            }
            // Runs right after the launch, so a database error inside the coroutine leaves the
            // error text null; that error is only logged.
            setErrText(null)
        }catch (exception: Exception) {
            log.logger("E","Error creating report format; Cause: ${exception.cause}; Message: ${exception.message}")
            Log.e(
                "viewModel_addReportClient",
                "Error creating report format; Cause: ${exception.cause}; Message: ${exception.message}"
            )
            setErrText(exception.message ?: exception.toString())
        }
        log.logger("E","Database status is: doc_no: ${itemMap[5]}; site: ${itemMap[2]}; doi: ${itemMap[0]}; short_desc: ${itemMap[3]}; workplace_occ_id: ${itemMap[1]}.")
        Log.d("addReportReportClient",
            "Database status is: doc_no: ${itemMap[5]} site: ${itemMap[2]}; doi: ${itemMap[0]}; short_desc: ${itemMap[3]}; workplace_occ_id: ${itemMap[1]}")
    }

    /**
     * Reads descVal keys 0 to 7 as filled by checkReportMaster. Key 6 is the doc number, 0 the
     * site id, 7 the incident date, 4 the report owner, 1 the short description, 3 the comment, 5
     * the upload flag and 2 the WPO id.
     */
    private fun addReportMaster() {
        log.logger(message = "viewModel_addReportMaster is called.")
        Log.i("ViewModel_addReportMaster", "addReport is called.")

        // Moves the descVal keys listed above into ReportScaffold order. Since checkReportMaster
        // stores "$v", a null form value arrives as the text "null". The !! reads then pass, but
        // toLong on "null" throws NumberFormatException into the catch.
        val items = mutableMapOf(
            0 to descVal[6],
            1 to descVal[0],
            2 to descVal[7],
            3 to descVal[2],
            4 to descVal[1],
            5 to descVal[3],
            6 to descVal[4],
            7 to descVal[5],
            8 to "$sysDate",
            9 to "$sysDate"
        )


        for ((k,v) in items){
            log.logger("D","items are: Key=$k, Value=$v.")
            Log.d("ViewModel_addReportMaster","items are: Key=$k, Value=$v")
        }

        Log.d("ViewModel_addReportMaster", "addReport is called.")
        for ((k,v) in descVal){
            log.logger("D","item $k $v is been added")
            Log.d("ViewModel_addReportMaster", "item $k: $v is been added.")
        }

        try {
            val streamReport = PriroToResponses.ReportScaffold(
                comm = items[5]!!,
                docNo = items[0]!!,
                doi = items[2]!!.toLong(),
                reportOwner = items[6]!!,
                shortDesc = items[4]!!,
                siteId = items[1]!!,
                uploadState = items[7]?.toBoolean() ?: false,
                workplaceOccId = items[3]!!.toLong()
            )

            val report = Report(
                streamReport = streamReport,
                dateCreated = items[9]!!.toLong()
            )

            viewModelScope.launch {
                try {
                    reportDAO.insert(report)
                }catch (e: Exception){
                    log.logger("E","Error from database: Cause: ${e.cause}; Message: ${e.message}.")
                    Log.e("viewModel_addReportMaster", "Error from database: Cause: ${e.cause}; Message: ${e.message}")
                }
            }

            // Unlike addReportClient, the error text and descVal are cleared right after the
            // launch, before the insert finishes. A database failure therefore still loses the
            // entered values.
            setErrText(null)
            items.clear()
            clearTableList()

        }catch (exception : Exception){
            log.logger("E","Error creating report format; Cause: ${exception.cause}; Message: ${exception.message}.")
            Log.e("viewModel_addReportMaster", "Error creating report format; Cause: ${exception.cause}; Message: ${exception.message}")
        }


        log.logger("D","Database status is: doc_no: ${items[5]} site: ${items[2]}; doi: ${items[0]}; short_desc: ${items[3]}; workplace_occ_id: ${items[1]}")
        Log.d("viewModel_addReportMaster",
            "Database status is: doc_no: ${items[5]} site: ${items[2]}; doi: ${items[0]}; short_desc: ${items[3]}; workplace_occ_id: ${items[1]}")
    }

    /**
     * Rejects the whole form on the first value that is null, empty or the text "null". The thrown
     * message goes to the error text, descVal is cleared, including keys already stored, and no
     * report is built. For example, {1 to "5", 2 to ""} stores key 1, fails on key 2 and ends with
     * "Some fields can't be left empty!". A fully valid map goes on to addReportClient.
     */
    fun checkReportClient(items: Map<Int, String?>) {
        log.logger(message = "viewModel_checkReportClient is called.")
        Log.i("viewModel_checkReportClient", "viewModel_checkReportClient is called.")

        try {
            for ((k, v) in items.entries) {
                log.logger(message = "item $k: $v is been added.")
                Log.i(
                    "ViewModel_checkReportClient",
                    "item $k: $v is been added."
                )
                if (v.isNullOrEmpty() or (v == "null")) {
                    log.logger("E","item $k is null or empty.")
                    Log.wtf(
                        "viewModel_checkReportClient",
                        "item $k is null or empty"
                    )
                    throw NullPointerException("Some fields can't be left empty!")
                }
                setDescVal(mutableMapOf(k to v!!))
            }
        } catch (exception: Exception) {
            log.logger("E","item hasn't been added. Cause: ${exception.cause}, Message:${exception.message}")
            Log.e(
                "viewModel_checkReportClient",
                "item hasn't been added. Cause: ${exception.cause}, Message:${exception.message}"
            )
            exception.message?.let { setErrText(it) }
            _descVal.clear()
            return
        }
        addReportClient()
    }

    fun checkReportMaster(items: Map<Int, Any?>) {
        log.logger(message = "viewModel_checkReportMaster.")
        Log.i("viewModel_checkReportMaster", "viewModel_checkReportMaster is called.")

        // No value is checked for emptiness here. Each value is stored as its string form, so null
        // becomes "null" and any object becomes its toString. The form then always goes on to
        // addReportMaster unless putAll throws.
        for ((k,v) in items.entries){
            log.logger("D","item $k: $v is been added.")
            Log.i("ViewModel_MainActvModelCheckReportMaster",
                "item $k: $v is been added.")
            try{
                setDescVal(mutableMapOf(
                    k to "$v"
                ))
            }catch (exception: Exception){
                exception.message?.let {
                    log.logger("E","item $k: is fault.")
                    Log.wtf("ViewModel_MainActvModelCheckReportMaster", "item $k is fault.")
                    setErrText(it)
                }
                _descVal.clear()
                return
            }
        }
        addReportMaster()
    }

    /**
     * update Upload State section. @param action
     * 1 - Site
     * 2 - WPO
     */
    fun setUploadState(action: Int, item: Any) {
        log.logger(message = "ViewModel_setUploadState is called.")
        Log.i("ViewModel_setUploadState", "setUploadState is called.")
        // Local copy of the current instant, so the stored update and the log line show the same
        // value.
        val sysDate = this.sysDate
        when (action) {
            1 -> {
                // The cast sits outside the try, so an item that does not match the action throws
                // ClassCastException to the caller. Actions other than 1 and 2 do nothing.
                item as Sites
                try {
                    // Copies every site field unchanged except two: uploadState is set to true and
                    // dom to the local sysDate.
                    val streamSite = PriroToResponses.SiteScaffold(
                        sname = item.streamSite!!.sname,
                        visible = item.streamSite!!.visible,
                        deleted = item.streamSite!!.deleted,
                        locationId = item.streamSite!!.locationId,
                        siteOwner = item.streamSite!!.siteOwner,
                        uploadState = true,
                        dom = sysDate,
                        siteVersionTag = item.streamSite!!.siteVersionTag
                    )

                    viewModelScope.launch(Dispatchers.IO) {
                        log.logger("D","item added to database.")
                        Log.i("viewModel_addSites", "item added to database.")

                        try {
                            // The row is chosen by item.siteId. A database error is logged inside
                            // the coroutine and never reaches the error text.
                            reportDAO.updateSiteUpload(streamSite, item.siteId)
                        } catch (e: Exception) {
                            log.logger("E","Error updating site in database: ${e.message}.")
                            Log.e("updateSitesDatabaseStatus", "Error updating site in database: ${e.message}")
                        }
                    }
                    // Cleared as soon as the update is launched, before it completes.
                    setErrText(null)
                } catch (exception: Exception) {
                    log.logger("E","Error updating site data; Cause: ${exception.cause}, Message: ${exception.message}")
                    Log.e(
                        "updateSitesDatabaseStatus",
                        "Error updating site data; Cause: ${exception.cause}, Message: ${exception.message}"
                    )
                }

                // These reads sit outside the try; a site with null stream data throws
                // NullPointerException here.
                log.logger("D","Database status is: site_name: ${item.streamSite!!.sname}; date_uploaded: $sysDate")
                Log.d(
                    "updateSitesDatabaseStatus",
                    "Database status is: site_name: ${item.streamSite!!.sname} date_uploaded: $sysDate"
                )
            }
            2 -> {
                item as WorkplaceOcc
                try {
                    // Only the name, description and upload flag are passed. Any other
                    // WorkplaceOccScaffold fields take the defaults the class declares.
                    val wpoStream = PriroToResponses.WorkplaceOccScaffold(
                        wname = item.streamWorkplaceOcc.wname ,
                        wdesc = item.streamWorkplaceOcc.wdesc,
                        uploadState = true
                    )


                    viewModelScope.launch(Dispatchers.IO) {
                        log.logger(message = "setUploadState_addWpo item added to database.")
                        Log.i("viewModel_setUploadState_addWpo", "setUploadState_addWpo item added to database.")
                        /**
                         * send to database
                         */
                        try {
                            // The row is chosen by item.workplaceOccId. As with sites, an error is
                            // only logged.
                            reportDAO.updateWpoUpload(wpoStream, item.workplaceOccId)

                        } catch (e: Exception) {
                            log.logger("E","Error from database: ${e.message}")
                            Log.e("addWpoToDatabaseStatus", "Error from database: ${e.message}")
                        }
                    }

                    setErrText(null)

                } catch (exception: Exception) {
                    log.logger("E","Error adding data; Cause: ${exception.cause}, Message: ${exception.message}")
                    Log.e(
                        "addWpoToDatabaseStatus",
                        "Error adding data; Cause: ${exception.cause}, Message: ${exception.message}"
                    )
                }

                log.logger("D","Database status is: wpo_name: ${item.streamWorkplaceOcc.wname}; desc: ${item.streamWorkplaceOcc.wdesc}; date_added: $sysDate")
                Log.d(
                    "addWpoToDatabaseStatus",
                    "Database status is: wpo_name: ${item.streamWorkplaceOcc.wname}; desc: ${item.streamWorkplaceOcc.wdesc} date_added: $sysDate"
                )
            }
        }
    }

    /**
     * doi is read as milliseconds since the epoch and formatted in the device's default time zone.
     * Month names are always English because of Locale.ENGLISH. In the default pattern, "yyy" is
     * not two letters, so the year prints in full rather than cut to two digits. A pattern
     * SimpleDateFormat rejects makes the method return "".
     */
    fun changeToLocalTime(doi : Long, pattern: String = "MMM dd, yyy") : String{
        Log.i("viewModel_changeToLocalTime","viewModel_changeToLocalTime is called.")
        var date = ""
        val dofMilli = Date(doi)
        date = try {
            val formatter = SimpleDateFormat(pattern, Locale.ENGLISH)

            formatter.format(dofMilli)
        }catch (exception: Exception){
            Log.e("viewModel_changeToLocalTime","Error: ${exception.message}; Cause: ${exception.cause}")


            ""
        }
        Log.d("viewModel_changeToLocalTime","date is: $date")
        return date
    }

    val delayMessage = "Please wait..."
    val succMessage = "Success"

    /**
     * Edit Incidence warning animation section.
     */
    private val _editIncRepAnimation = MutableLiveData(false)
    val editIncRepAnimation : LiveData<Boolean> get() = _editIncRepAnimation
    fun setEditIncRepAnimation(set : Boolean){
        log.logger(message = "viewModel_setEditIncRepAnimation is called.")
        Log.i("viewModel_setEditIncRepAnimation",
            "viewModel_setEditIncRepAnimation is called.")
        _editIncRepAnimation.value = set
    }

    /**
     * Edit animation load section.
     */
    private val _editAnimationLoad = MutableLiveData(false)
    val editAnimationLoad : LiveData<Boolean> get() = _editAnimationLoad
    fun setEditAnimationLoad(set : Boolean){
        log.logger(message = "viewModel_setEditIncRepAnimationLoad is called.")
        Log.i("viewModel_setEditAnimationLoad",
            "viewModel_setEditAnimationLoad is called.")
        _editAnimationLoad.value = set
    }
    /**
     * A second, larger dialog size used by the edit screens, in dp.
     */
    val dialogW2 = 250.dp
    val dialogH2 = 200.dp
    /**
     * Returns its argument unchanged as a plain Int, not a Dp.
     */
    fun dp(size: Int) = size

    // A dialog's animation: the animation files are missing, so a plain icon stands in.
    @Composable
    fun lottieAnimation(imageID: Int?, animation: ImageVector, modifier: Modifier, description: String?) {
        Icon(animation, description, modifier)
    }

    /**
     * Starts at 0L; searchFilter posts every new count.
     */
    private val _searchFilter = MutableLiveData(0L)
    val searchFilter: LiveData<Long> get()= _searchFilter

    /**
     * Posts the result of checkUserTotalReports for the given list.
     * @param action 0 - all reports, 1 - user reports (of reportOwner), 2 - uploaded reports
     */
    fun searchFilter(report: List<Report>, action: Int = 0, reportOwner: String = ""){
        log.logger(message = "viewModel_searchFilter is called.")
        // Uses postValue, so a caller off the main thread may pass report lists.
        _searchFilter.postValue(
            checkUserTotalReports(
                item = report.isEmpty(),
                report = report,
                reportOwner = reportOwner,
                action = action
            )
        )
    }

    /**
     * @param item true if the report list is empty
     * Returns the count of all reports (action 0), of reportOwner's (1) or of the uploaded ones
     * (2), and 0 otherwise.
     */
    private fun checkUserTotalReports(
        item: Boolean,
        report: List<Report>,
        reportOwner : String = "",
        action: Int
    ): Long{
        log.logger(message = "viewModel_checkUserTotalReports is called.")
        Log.i("viewModel_checkUserTotalReportsUpl", "checkUserTotalReports is called.")
        return when(action){
            0 -> {
                if (!item){
                    report.size.toLong()
                }else{
                    0
                }
            }

            1 -> {
                if (!item){
                    // streamReport!! throws NullPointerException for a report without stream data.
                    // For example, owners "a", "b", "a" with reportOwner "a" give 2.
                    report.filter { rep ->
                        rep.streamReport!!.reportOwner == reportOwner
                    }.size.toLong()
                }else{
                    0
                }
            }

            2 -> {
                if (!item){
                    // Counts reports whose upload flag is true. With flags true, false, true, the
                    // result is 2.
                    report.filter { rep ->
                        rep.streamReport!!.uploadState
                    }.size.toLong()
                }else{
                    0
                }
            }
            else -> {
                0
            }
        }
    }
    private val _selectFilter = MutableLiveData(0)
    val selectFilter : LiveData<Int> get() = _selectFilter
    fun setSelectFilter(filter: Int){
        log.logger(message = "setSelectFilter is called.")
        Log.i("ReportListViewModel_setSelectFilter",
            "setSelectFilter is called.")
        // Posted, so any thread may call this; observers get the value on the main thread.
        _selectFilter.postValue(filter)
    }
    val querySA = mutableMapOf(
        3 to "Sort & Arrange"
    )

    /**
     * Keys 0 to 2 match the action codes of searchFilter: all, the owner's reports, and uploaded
     * reports.
     */
    val queryFilters = mutableMapOf(
        0 to "All",
        1 to "My Reports",
        2 to "Uploaded"
    )

    fun handleUnAvailableNetwork(query : String) : String{
        log.logger(message = "viewModel_handleUnAvailableNetwork is called.")
        Log.i("viewModel_handleUnAvailableNetwork", "handleUnAvailableNetwork is called.")
        // Only the exact text "Connection reset" is replaced with the no-internet status. Any
        // other text is returned as it was given.
        return if (query == "Connection reset"){
            Status.Status.Fail.FAILED_NO_INTERNET_ACCESS
        }else{
            query
        }
    }

    /**
     * Keeps rows whose tag for the chosen type is neither null nor 0: action 0 checks report tags,
     * 1 site tags and 2 WPO tags. Each kept row is copied field by field. For reports, both
     * trailing fields become r.item; for sites and WPOs, both become type. For example, site tags
     * 5, 0 and null with action 1 keep only the first row. Any other action returns an empty list.
     */
    fun converterTransQue(item : List<ClientTransactionQueueScaffold>,
                          type: String = "siteTransactionQue",
                          action: Int = 0) : List<ClientTransactionQueueScaffold> {
        log.logger(message = "viewModel_converterTransQue is called.")
        Log.i("viewModel_converterTransQue", "converterTransQue is called.")
        val list = mutableListOf<ClientTransactionQueueScaffold>()
        if (action == 0){
            val filtered = item.filter { r ->
                r.reportVersionTag != 0L && r.reportVersionTag != null
            }
            for (r in filtered) {
                Log.e("viewModelNetworkConnections_getNetAct", "reportTransactionTag is: $r")
                list.add(ClientTransactionQueueScaffold(r.versionTag, r.reportVersionTag, r.siteVersionTag,
                    r.wpoVersionTag, r.userVersionTag, r.userPrefVersionTag, r.userId, r.dateCreated,
                    r.item, r.item))
            }
        }else if (action == 1){
            val filtered = item.filter { r ->
                r.siteVersionTag != 0L && r.siteVersionTag != null
            }
            for (r in filtered) {
                Log.e("viewModelNetworkConnections_getNetAct", "siteTransactionTag is: $r")
                list.add(ClientTransactionQueueScaffold(r.versionTag, r.reportVersionTag, r.siteVersionTag,
                    r.wpoVersionTag, r.userVersionTag, r.userPrefVersionTag, r.userId, r.dateCreated,
                    type, type))
            }
        }else if (action == 2){
            val filtered = item.filter { r ->
                r.wpoVersionTag != 0L && r.wpoVersionTag != null
            }
            for (r in filtered) {
                Log.e("viewModelNetworkConnections_getNetAct", "wpoTransactionTag is: $r")
                list.add(ClientTransactionQueueScaffold(r.versionTag, r.reportVersionTag, r.siteVersionTag,
                    r.wpoVersionTag, r.userVersionTag, r.userPrefVersionTag, r.userId, r.dateCreated,
                    type, type))
            }
        }
        return list

    }

    /**
     * The request goes out with code 21; only when requestPermissions returns true is the result
     * handler set on the activity, which hands it the system's answer to that request.
     */
    fun permissionWorker (activity: MainActivity, viewModel: MainActivityViewModel){
        log.logger(message = "viewModel_permissionWorker is called.")
        Log.i("viewModel_permissionWorker",
            "permissionWorker is called.")
        try {
            val perm = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            // A new PermissionDelegate is made on each call. Its boolean result alone decides
            // whether the activity's permission handler is set.
            val ofPer = PermissionDelegate()

            if (ofPer.requestPermissions(
                    activity,
                    perm,
                    21
                )
            ) {
                log.logger(message = "viewModel_permissionWorker is set.")
                activity.permissions = PriroToPermissions(activity, viewModel)
            }
        }catch (exception: Exception){
            // Any failure while requesting is only logged, and the activity's handler stays as it
            // was.
            Log.e("viewModel_permissionWorker","Something happened we can't proceed. Cause: ${exception.cause}; Message: ${exception.message}.")
        }

    }

    /**
     * The preference row is stamped with sysDate at the moment this runs.
     */
    fun userPreferScaffold(userPreferences: UserPrefScaffold): UserPreferences {
        log.logger(message = "viewModel_userPreferScaffold is called.")
        return UserPreferences(
            streamUserPref = userPreferences,
            dateCreated = sysDate
        )

    }
    
    /**
     * Starts false and is set with postValue, so checkUserSession may run on any thread.
     */
    private val _userAccountManager = MutableLiveData(false)
    val userAccountManager : LiveData<Boolean> get() = _userAccountManager
    fun setUserAccountManager(set : Boolean = true){
        Log.i("viewModel_setUserAccountManager",
            "setUserAccountManager is called.")
        _userAccountManager.postValue(set)
    }

    /**
     * Navigates to sign-in when authUserSession returns true.
     */
    fun checkUserSession(context: Context, navController: NavController, viewModel: MainActivityViewModel){
        Log.i("viewModel_checkUserSession",
            "checkUserSession is called.")
        // A new UserAccountManager builder is made on every check.
        val pref = UserAccountManager.Builder()
        if (pref.authUserSession(context)){
            // The flag is cleared on this view model, while the snack message and the route go to
            // the viewModel argument. Both land in the same place only when the argument is this
            // instance.
            setUserAccountManager(false)
            viewModel.setSnackStatusMessageWatcher(Status.Status.Fail.USER_SESSION_STATE)
            navController.navigate(viewModel.signInRoute)
        }
    }

    /**
     * Returns "Welcome, " plus the stored name, or "" when no name is stored or it is empty.
     */
    fun getUserDetails(context: Context) : String{
        val userName = getUsernameSession(context, name = "login_user")
        return if (!userName.isNullOrEmpty()) {
            "Welcome, $userName"
        } else {
            ""
        }
    }

    /**
     * Reads key name from the private "userPreferences" file and returns item, which defaults to
     * "", when the key is absent.
     */
    fun getUsernameSession(context : Context, item: String = "", name: String = "login_user"): String? {
        Log.i("viewModel_storeUserSession","storeUserSession is called.")
        val sPref = context.getSharedPreferences("userPreferences", Context.MODE_PRIVATE)
        val r = sPref?.getString(name, item)
        return r
    }

    /**
     * Both the wrapping and the insert run on IO, so the row's timestamp is taken when the
     * coroutine runs. Insert errors are not caught here.
     */
    fun updatePreferences(pref: UserPrefScaffold){
        Log.i("viewModel_updatePreferences",
            "updatePreferences is called.")
        viewModelScope.launch(Dispatchers.IO) {
            val m = userPreferScaffold(pref)
            reportDAO.insertUserPrefer(m)
        }
    }

    /**
     * userPrefVersionTag depends only on userName: "ab" gives 97 * 31 + 98 = 3105. Changing the
     * other settings leaves the tag the same.
     */
    fun initUserPref(
        userName: String = "", notifPermission: Boolean = false,
        appNotifications: Map<Int,Boolean> = emptyMap(),
        generalNotifications: Map<Int,Boolean> = emptyMap(),
        privacyPolicy: Boolean = false,
        localeEnabled: Boolean = true) : UserPrefScaffold {
        Log.i("viewModel_initUserPref",
            "initUserPref is called.")
        return UserPrefScaffold(
            userName = userName,
            notifPermission = notifPermission,
            appNotifications = appNotifications,
            generalNotifications = generalNotifications,
            privacyPolicy = privacyPolicy,
            localeEnabled = localeEnabled,
            userPrefVersionTag = userName.hashCode().toLong()
        )
    }

}
