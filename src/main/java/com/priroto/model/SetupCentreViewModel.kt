/*
 * Holds the state and actions of a setup screen where sites and workplace occurrences are added,
 * fetched, hidden and marked deleted. Field text enters through setSiteCall, setWpoCall,
 * addSiteItems or addWpoItems. checkFieldItems validates it into the shared _itemStore map, and
 * addFieldItems then builds a PriroToResponses scaffold chosen by an action code. The scaffold is
 * written on an IO coroutine through priroToDAO, and typed-in items also go through netModel.
 * Errors travel through the error text of MainActivityViewModel, which setSiteCall reads to choose
 * between a dialog and a completion animation. The remaining members are small LiveData holders,
 * branch helpers and fixed label strings.
 */
package com.priroto.model

import android.content.Context
import android.util.Log

import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.runtime.Composable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.priroto.data.PriroToResponses
import com.priroto.data.Sites
import com.priroto.data.WorkplaceOcc
import com.priroto.util.PriroToDAO

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SetupCentreViewModel (
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel,
    private val netModel: NetworkConnectionsViewModel,
): ViewModel() {
    /**
     * Generic two-way branch: only the chosen lambda runs, so the other one's side effects never
     * happen.
     */
    fun <T> checkConditionItem(item: Boolean, action1: () -> T, action2:() -> T): T {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_checkConditionItem is called.")
        return if (item) action1() else action2()
    }

    /**
     * Returns the lambda's string when item is true, otherwise an empty string without calling it.
     */
    fun checkCondition(item: Boolean, action: () -> String): String {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_checkCondition is called.")
        return  if (item) action() else ""
    }

    /**
     * Code 1 returns numb1 unchanged, code 2 returns the product (for example 3 and 4 give 12),
     * and any other code falls back to numb1 like code 1.
     */
    fun checkOps(ops: Int, numb1: Int, numb2: Int): Int {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_checkOps is called.")
        return when (ops) {
            1 -> {
                Log.d("viewModel_SetupCentreViewModel", "viewModel_checkOps is ops 1")
                numb1
            }
            2 -> {
                Log.d("viewModel_SetupCentreViewModel", "viewModel_checkOps is ops 2")
                numb1 * numb2
            }
            else -> {
                numb1
            }
        }
    }

    /**
     * prev and next are not read here; the call only runs action.
     */
    fun checkSiteManClick(prev: Int = 0, next: Long, action: () -> Unit) {
        Log.i("viewModel_checkSiteManClick", "checkSiteManClick is called.")
        return action()
    }

    private val startVal = 90
    private val endVal = 240
    private val startVal2 = 70
    private val endVal2 = 160
    /**
     * Holds the value last passed to setExpSiteVal, starting at 0.
     */
    private val _expSiteVal = MutableLiveData(0)
    val expSiteVal: LiveData<Int> = _expSiteVal
    fun setExpSiteVal(value: Long) {
        Log.i("viewModel_setExpSiteVal", "viewModel_setExpSiteVal is called.")
        // toInt keeps only the low 32 bits of the Long, so ids above Int.MAX_VALUE wrap to a
        // different number.
        _expSiteVal.value = value.toInt()
    }
    /**
     * Picks between startVal and endVal by comparing prev with next truncated to Int: prev null
     * gives 90, prev 3 with next 3 gives 240, prev 3 with next 4 gives 90.
     */
    fun checkSiteManExp(prev: Int?, next: Long): Int {
        Log.i("viewModel_checkSiteManExp", "viewModel_checkSiteManExp is called.")
        val nextInt: Int = next.toInt()
        return try {
            if(prev == null || prev != nextInt) {
                startVal
            } else {
                endVal
            }
        } catch (ex: NullPointerException) {
            Log.wtf("viewModel_checkSiteManExp", "Error: ${ex.cause}; Message: ${ex.message}")
        }
    }

    /**
     * Same comparison as checkSiteManExp, but with the 70 and 160 pair from startVal2 and endVal2.
     */
    fun checkWpoManExp(prev: Int?, next: Long): Int {
        Log.i("viewModel_checkWpoManExp", "viewModel_checkWpoManExp is called.")
        val nextInt: Int = next.toInt()
        return try {
            if(prev == null || prev != nextInt) {
                startVal2
            } else {
                endVal2
            }
        } catch (ex: NullPointerException) {
            Log.wtf("viewModel_checkWPOManExp", "Error: ${ex.cause}; Message: ${ex.message}")
        }
    }

    /**
     * Holds the form value passed to checkSubmitBtnState, starting at 0.
     */
    private val _submitBtnStateSN = MutableLiveData(0)
    val submitBtnStateSN: LiveData<Int> = _submitBtnStateSN

    fun checkSubmitBtnState(form:Int) {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_checkSubmitBtnState is called.")
        _submitBtnStateSN.value = form
    }

    /**
     * Rebuilds the site's scaffold with only the visibility flag changed, copying deleted,
     * locationId and siteOwner from the existing streamSite.
     */
    fun setSiteStateVisible(set: Boolean, site: Sites, netStatus: Boolean) {
        Log.i("viewModel_setSiteStateVisible", "viewModel_setSiteStateVisible is called.")
        // The !! runs on the caller's thread, so a site without streamSite throws here before any
        // coroutine is started.
        val siteName = site.streamSite!!.sname
        val siteMod = PriroToResponses
            .SiteScaffold(
                sname = siteName,
                visible = set,
                deleted = site.streamSite.deleted,
                locationId = site.streamSite.locationId,
                siteOwner = site.streamSite.siteOwner
            )
        // The local row is updated first and the upload follows in the same coroutine, so an
        // exception from the DAO call skips the upload.
        viewModelScope.launch(Dispatchers.IO) {
            priroToDAO.updateSiteVisibility(siteMod, site.siteId)
            netModel.uploadSiteMod(netStatus, site, set)
        }
    }

    private val _isErrorWpoDesc = MutableLiveData(false)
    val isErrorWpoDesc: LiveData<Boolean> = _isErrorWpoDesc
    fun setIsErrorWpoDesc(set: Boolean) {
        Log.i("viewModel_setIsErrorWpoDesc", "viewModel_setIsErrorWpoDesc is called.")
        _isErrorWpoDesc.value = set
    }

    /**
     * Untyped holder; setSiteState decides how to read the frame from its action code.
     */
    private val _frameToDel = MutableLiveData<Any>()
    val frameToDel: LiveData<Any> = _frameToDel
    fun setFrameToDel(set: Any) {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_setFrameToDel is called.")
        _frameToDel.value = set
    }

    /**
     * Action 1 treats frame as Sites and action 2 as WorkplaceOcc; any other code does nothing.
     * The casts run inside the coroutine, so a frame of the wrong type fails on the IO thread, not
     * in the caller.
     */
    fun setSiteState(frame: Any, action: Int) {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_setSiteState is called.")
        when(action) {
            1 -> {
                Log.d("viewModel_SetupCentreViewModel", "delete site frame.")
                viewModelScope.launch(Dispatchers.IO) {
                    // A deleted site is also set invisible; name, location and owner are copied so
                    // only those two flags change.
                    val siteMod = PriroToResponses
                        .SiteScaffold(
                            sname = (frame as Sites).streamSite!!.sname,
                            visible = false,
                            deleted = true,
                            locationId = frame.streamSite!!.locationId,
                            siteOwner = frame.streamSite!!.siteOwner
                        )
                    priroToDAO.updateSiteDelete(siteMod, frame.siteId)
                }
            }
            2 -> {
                Log.d("viewModel_SetupCentreViewModel", "delete workplaceOcc frame.")
                viewModelScope.launch(Dispatchers.IO) {
                    val wpoMod = PriroToResponses
                        .WorkplaceOccScaffold(
                            wname = (frame as WorkplaceOcc).streamWorkplaceOcc.wname,
                            wdesc = frame.streamWorkplaceOcc.wdesc,
                            locationId = frame.streamWorkplaceOcc.locationId,
                            wpoOwner = frame.streamWorkplaceOcc.wpoOwner,
                            deleted = true
                        )
                    priroToDAO.updateWpoDelete(wpoMod, frame.workplaceOccId)
                }
            }
        }
    }

    /**
     * Shared buffer between checkFieldItems, which fills it, and addFieldItems, which reads it.
     * The key layout depends on the caller: setSiteCall uses keys 1 and 2, addSiteItems uses 0 to
     * 3, and addWpoItems uses 0 to 2.
     */
    private val _itemStore = mutableMapOf<Int, String?>()
    private fun getItemStore(): MutableMap<Int, String?> = _itemStore
    /**
     * putAll merges into the existing map, so keys from an earlier call stay until clearTableList
     * runs.
     */
    private fun setItemStore(item: MutableMap<Int,String?>) = _itemStore.putAll(item)

    /**
     * Wraps a scaffold in a Sites row stamped with the given date; the id is left to the Sites
     * defaults.
     */
    private fun setSiteData(site: PriroToResponses.SiteScaffold, date:Long): Sites {
        Log.i("viewModel_setSiteData", "viewModel_setSiteData is called.")
        return Sites(
            streamSite = site,
            dateCreated = date
        )
    }

    private fun setWpoData(wpo: PriroToResponses.WorkplaceOccScaffold, date:Long): WorkplaceOcc {
        Log.i("viewModel_setSiteData", "viewModel_setSiteData is called.")
        return WorkplaceOcc(
            streamWorkplaceOcc = wpo,
            dateCreated = date
        )
    }

    /**
     * Codes 1 and 2 handle typed-in site and workplace occurrence items and upload them before
     * inserting. Codes 3 and 4 handle fetched items and only insert them. Any other code does
     * nothing.
     */
    private fun addFieldItems(action: Int, netStatus:Boolean) {
        Log.i("ViewModel_addFieldItems", "ViewModel_addFieldItems is called.")
        // One date is read up front so the scaffold's dom and the row's dateCreated match for a
        // typed-in site.
        val currentDate = viewModel.sysDate
        when(action) {
            1 -> {
                val siteItems = mutableMapOf<Int, String?>()
                siteItems[0] = getItemStore()[1]
                siteItems[1] = getItemStore()[2]
                for (entry in siteItems) {
                    Log.d("ViewModel_addSites", "items are: Key=${entry.key}, Value=${entry.value}")
                }
                try {
                    val siteMod = PriroToResponses.SiteScaffold(
                        sname = siteItems[0]!!,
                        locationId = siteItems[1]!!.toLong(),
                        uploadState = true,
                        dom = currentDate,
                        siteVersionTag = (siteItems[0]?.hashCode() ?: 0).toLong()
                    )

                    // The coroutine only starts after the scaffold was built without throwing.
                    viewModelScope.launch(Dispatchers.IO) {
                        Log.e("viewModel_addSites", "item added to database.")
                        try {
                            netModel.uploadSite(
                                netStatus,
                                viewModelScope,
                                site = setSiteData(siteMod, currentDate)
                            )
                            priroToDAO.insertSite(setSiteData(siteMod, currentDate))
                        } catch (ex: Exception) {
                            Log.e("addSitesToDatabaseStatus", "Error from database: ${ex.message}")
                            ex.message?.let { viewModel.setErrText(it) }
                            // For code 1 the store is cleared only when the upload or insert
                            // throws; a successful add leaves the entries in place.
                            clearTableList()
                        }
                    }
                    // This runs right after launch, before the coroutine finishes, so an error set
                    // inside the coroutine arrives after this null.
                    viewModel.setErrText(null)
                } catch (ex: Exception) {
                    Log.e("addSiteToDatabaseStatus", "Error adding data; Cause: ${ex.cause}, Message: ${ex.message}")
                }
                Log.d("addSitesToDatabaseStatus", "Database status is: site_name: ${siteItems[0]} date_added: ${viewModel.sysDate}")

            }
            // Fetched site: keys 0 to 3 carry name, location, version tag and date of modification
            // as strings, and each is parsed back to Long.
            3 -> {
                val siteItems = mutableMapOf<Int, String?>()
                siteItems[0] = getItemStore()[0]
                siteItems[1] = getItemStore()[1]
                siteItems[2] = getItemStore()[2]
                siteItems[3] = getItemStore()[3]
                for (entry in siteItems) {
                    Log.d("ViewModel_addSites", "items are: Key=${entry.key}, Value=${entry.value}")
                }
                try {
                    val siteMod = PriroToResponses.SiteScaffold(
                        sname = siteItems[0]!!,
                        locationId = siteItems[1]!!.toLong(),
                        siteVersionTag = siteItems[2]!!.toLong(),
                        dom = siteItems[3]!!.toLong()
                    )

                    viewModelScope.launch(Dispatchers.IO) {
                        Log.d("viewModel_addSites", "item added to database.")
                        try {
                            priroToDAO.insertSite(setSiteData(siteMod, currentDate))
                        } catch (ex: Exception) {
                            Log.e("addSitesToDatabaseStatus", "Error from database: ${ex.message}")
                        }
                    }
                    // Unlike code 1, the store is cleared on the calling thread on both the
                    // success and the failure path.
                    clearTableList()
                    viewModel.setErrText(null)
                } catch (ex: Exception) {
                    clearTableList()
                    Log.e("addSiteToDatabaseStatus", "Error adding data; Cause: ${ex.cause}, Message: ${ex.message}")
                }
                Log.d("addSitesToDatabaseStatus", "Database status is: site_name: ${siteItems[0]} date_added: ${viewModel.sysDate}")
            }
            // Typed-in workplace occurrence: name from key 1 and description from key 2, with the
            // tag taken from the name hash as for sites.
            2 -> {
                val wpoItems = mutableMapOf<Int, String?>()
                wpoItems[0] = getItemStore()[1]
                wpoItems[1] = getItemStore()[2]
                try {
                    val wpo = PriroToResponses.WorkplaceOccScaffold(
                        wname = wpoItems[0]!!,
                        wdesc = wpoItems[1]!!,
                        uploadState = true,
                        wpoVersionTag = (wpoItems[0]?.hashCode() ?: 0).toLong()
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        Log.d("viewModel_addWpo", "item added to database.")
                        try {
                            netModel.uploadWpo(netStatus, viewModelScope, setWpoData(wpo, currentDate))
                            priroToDAO.insertWpo(setWpoData(wpo, currentDate))
                        } catch (ex: Exception) {
                            Log.e("viewModel_addWpoToDatabaseStatus", "Error from database: Cause:${ex.cause} ;Message:${ex.message}")
                        }
                    }
                    viewModel.setErrText(null)
                } catch (ex: Exception) {
                    Log.e("viewModel_addWpoToDatabaseStatus", "Error adding data; Cause: ${ex.cause}, Message: ${ex.message}")
                }

                Log.d("viewModel_addWpoToDatabaseStatus", "Database status is: wpo_name: ${wpoItems[0]}; desc: ${wpoItems[1]} date_added: ${viewModel.sysDate}")
            }
            // Fetched workplace occurrence: key 2 holds the version tag, parsed back to Long.
            4 -> {
                val wpoItems = mutableMapOf<Int, String?>()
                wpoItems[0] = getItemStore()[0]
                wpoItems[1] = getItemStore()[1]
                wpoItems[2] = getItemStore()[2]
                Log.e("ViewModel_addFieldItems", "Items added are: $wpoItems")
                try {
                    val wpo = PriroToResponses.WorkplaceOccScaffold(
                        wname = wpoItems[0]!!,
                        wdesc = wpoItems[1]!!,
                        uploadState = true,
                        wpoVersionTag = wpoItems[2]!!.toLong()
                    )
                    viewModelScope.launch(Dispatchers.IO) {
                        Log.d("viewModel_addWpo", "item added to database.")
                        try {
                            priroToDAO.insertWpo(setWpoData(wpo, currentDate))
                        } catch (ex: Exception) {
                            Log.e("viewModel_addWpoToDatabaseStatus", "Error from database: Cause:${ex.cause} ;Message:${ex.message}")
                        }
                    }
                    viewModel.setErrText(null)
                } catch (ex: Exception) {
                    Log.e("viewModel_addWpoToDatabaseStatus", "Error adding data; Cause: ${ex.cause}, Message: ${ex.message}")
                }

                Log.d("viewModel_addWpoToDatabaseStatus", "Database status is: wpo_name: ${wpoItems[0]}; desc: ${wpoItems[1]} date_added: ${viewModel.sysDate}")
            }
        }
    }
    //addFieldItems function compiles item data for the site or workplace occurrence objects in order to
    // add items to the db
    // uses sysDate as date_added

    @Synchronized
    private fun clearTableList() {
        Log.i("ViewModel_setReverseLayoutIncList", "viewModel_setReverseLayoutIncList is called.")
        return _itemStore.clear()
    }

    /**
     * Validates every entry before anything is saved. A value that is null, empty, the text "null"
     * or the text "0" stops the loop, sets the error text, clears the store and returns without
     * calling addFieldItems. Entries already copied before that one are removed by the clear.
     */
    @Synchronized
    fun checkFieldItems(items: MutableMap<Int, String?>, action: Int, netStatus: Boolean) {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_checkSite is called.")
        Log.i("ViewModel_SetupCentreViewModel", "items size is: ${items.size}")
        items.asIterable().forEach { words ->
            val item = words.key
            val value = words.value
            Log.i("ViewModel_CheckSite", "item $item: $value is been added")
            // Because "0" counts as empty, a fetched site whose locationId, version tag or dom is
            // 0 is rejected here.
            if (value.isNullOrEmpty() || value == "null" || value == "0") {
                try {
                    Log.wtf("ViewModel_CheckSite", "item $item is null or empty")
                    // The throw is caught right below; it only carries the message into setErrText
                    // before the early return.
                    throw  NullPointerException("Some fields can't be left empty!")
                } catch (ex: NullPointerException) {
                    ex.message?.let { viewModel.setErrText(it) }
                    clearTableList()
                    return
                }
            } else setItemStore(mutableMapOf(item to value))
        }
        // Runs once after all entries passed, with the store now holding the validated values.
        addFieldItems(action = action, netStatus)
    }

    /**
     * Codes 1 and 2 of the screen: name and location (or description) go under keys 1 and 2 for
     * addFieldItems. An empty field shows its message in the failure card, else the completion card.
     */
    suspend fun setSiteCall(viewModel: MainActivityViewModel, field1: TextFieldState, field2: TextFieldState, netStatus: Boolean, action: Int = 1) {
        // The delay suspends the caller for 2 seconds before the fields are read, so the text is
        // taken as it stands after the wait.
        delay(2000)
        checkFieldItems(mutableMapOf(1 to field1.text.toString(), 2 to field2.text.toString()), action, netStatus)
        // The viewModel parameter shadows the class field here, while checkFieldItems reports
        // errors through the field; both need to be the same instance for the check below to see
        // them.
        viewModel.setAnimationLoad(false)
        // A non-null error text opens the setup dialog with that message. Otherwise the edit
        // animation starts. Errors raised later inside the insert coroutine are not seen by this
        // check.
        viewModel.getErrText.value?.let { netModel.setIniDialogMess(it); netModel.setSetupCentreDialog(true) } ?: viewModel.setEditAnimationLoad(true)
    }

    /**
     * Reuses the site flow with code 2, so field2 is taken as the description instead of a
     * location.
     */
    suspend fun setWpoCall(viewModel: MainActivityViewModel, field1: TextFieldState, field2: TextFieldState, netStatus: Boolean) =
        setSiteCall(viewModel, field1, field2, netStatus, 2)

    fun checkFieldWpoDesc(count_em: Boolean, text_fke: CharSequence) {
        viewModel.setCharLimit(viewModel.limitDesc)
        // The error flag is true only when count_em is true and validateEnterDes also returns true
        // for the text.
        setIsErrorWpoDesc(count_em && viewModel.validateEnterDes(text_fke.toString()))
    }

    /**
     * Code 1 fetches sites and code 2 fetches workplace occurrences; other codes do nothing. The
     * given view model and context are passed on to netModel unchanged.
     */
    fun fetchItems(action: Int, netStatus: Boolean, setupCentreViewModel: SetupCentreViewModel, context: Context) {
        Log.i("viewModel_SetupCentreViewModel", "viewModel_fetchItems is called.")
        when(action) {
            1 -> netModel.fetchSites(netStatus, setupCentreViewModel, context)
            2 -> netModel.fetchWpo(netStatus, setupCentreViewModel, context)
        }
    }

    /**
     * Turns a fetched scaffold into strings under keys 0 to 3 so it passes the same empty-value
     * checks. Code 3 then inserts it locally without uploading.
     */
    fun addSiteItems(item: PriroToResponses.SiteScaffold, netStatus: Boolean) {
        val siteItems = mutableMapOf<Int, String?>()
        siteItems[0] = item.sname
        siteItems[1] = item.locationId.toString()
        // The Long fields become text here and addFieldItems parses them back, so their values
        // come through unchanged.
        siteItems[2] = item.siteVersionTag.toString()
        siteItems[3] = item.dom.toString()
        checkFieldItems(siteItems, 3, netStatus)
    }

    /**
     * Fetched workplace occurrence path with code 4; the description must be non-empty too, or the
     * item is rejected.
     */
    fun addWpoItems(item: PriroToResponses.WorkplaceOccScaffold, netStatus: Boolean) {
        val wpoItems = mutableMapOf<Int, String?>()
        wpoItems[0] = item.wname
        wpoItems[1] = item.wdesc
        wpoItems[2] = item.wpoVersionTag.toString()
        checkFieldItems(wpoItems, 4, netStatus)
    }



    /**
     * Composable counterpart of checkConditionItem: only the chosen composable lambda is emitted
     * for the current composition.
     */
    @Composable
    fun CheckConditionComp(z: Boolean, actionT: @Composable () -> Unit, actionF: @Composable () -> Unit) {
        Log.i("setupCentreViewModel_checkCondition", "checkCondition is called.")
        return if (z) {
            actionT()
        } else {
            actionF()
        }
    }

    /**
     * Fixed label and placeholder texts for the screen, kept on the view model instead of in
     * string resources.
     */
    val siteLocationPlaceholder = "Choose site location here..."
    val siteNameLab = "Site name:"
    val siteNamePlaceholder = "Type site name here..."
    val addSiteLab = "Add Site"
    val limitLab = "Limit:"
    val siteLocationLab = "Select site location:"
    val submitLab = "Submit"
    val addWpoLab = "Add Work occurrence"
    val wpoNameLab = "Work occurrence name:"
    val wpoNamePlaceholder = "Type work occurrence name here..."
    val wpoDescLab = "Description:"
    val wpoDescPlaceholder = "Type a description here..."
    /**
     * Passed to text fields as their single-line setting.
     */
    val textFieldSingleLine = true

    val siteManagVisLab = "Set visibility:"
    val siteManagDelBtnLab = "Delete site"
    val wpoManagDelBtnLab = "Delete"
    val wpoManagLab = "Work occurrence management"
    val siteManagLab = "Site management"

    /**
     * Labels for the last-upload time and the refresh action.
     */
    val labelLastUpd = "Uploaded:"
    val refreshLab = "Refresh"
}
