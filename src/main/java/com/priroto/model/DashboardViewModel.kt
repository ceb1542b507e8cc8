package com.priroto.model

import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.priroto.data.Report
import com.priroto.util.PriroToDAO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Dashboard viewModel: dashboard labels, per-site totals and report counts.
 */

class DashboardViewModel(
    private val priroToDAO: PriroToDAO,
    private val viewModel: MainActivityViewModel
) : ViewModel() {

    //Label dashboard objects in the view. Note: used as objects for the dashboard layout.
    val dashboardLabel = "Total Reports"
    val dashboardLabelPUnit = "Reported incidences Per Site"
    val dashboardLabelOwner = "My Reports"
    val dashboardLabelUploaded = "Uploaded Reports"
    val dashboardLabelPOcc = "Reported incidences Per Occurrence"
    val dashboardLabelLastUpd = "Last updated:"

    //Unit id pair for the total results view in the dashboard.
    private val _unitTotalView: MutableLiveData<Map<Int, Int>> = MutableLiveData(
        mapOf(
            0 to 0,
        )
    )

    /**
     * Nullable, but starts at 0 so observers get a number before any update.
     */
    private val _userTotalRep: MutableLiveData<Int?> = MutableLiveData(0)

    //The livedata observable object is needed obtain the report data items updates since the dashboard needs
    // to be responsive always to changes in the data. This is given by LiveData.
    private val _totalRep = priroToDAO.countReportRows()


    /**
     * Returns the shared list from MainActivityViewModel, so the dashboard observes the same
     * reports as the main view.
     */
    fun dashboardView(): LiveData<List<Report>> {

        Log.i("ViewModel_dashboardView", "dashboardView is called.")
        return viewModel.incidenceListShow()
    }

    val unitTotalView: LiveData<Map<Int, Int>>
        get() = _unitTotalView


    fun dashboardItemsView(item: List<Report>, lookup: Int) {

        Log.i("viewModel_dashboardViewModel", "viewModel_dashboardItemsView is called.")
        Log.d("viewModel_dashboardItemsView", "dashboard list size is: ${item.size}")
        var items = ""
        // Starts with the key 0 mapped to 0, the same as the initial value of _unitTotalView, so
        // the emitted map always has a 0 entry.
        val d = mutableMapOf(0 to 0)

        //Collect the site descriptions of the listed reports.
        for (e in item) {
            // Throws if a report has no streamReport, because of the non-null assertion; reports
            // whose site id is not a key in sites add nothing.
            viewModel.checkItemCondition(viewModel.sites.containsKey(e.streamReport!!.siteId.toInt())) {
                items += viewModel.sites.getValue(e.streamReport.siteId.toInt())
            }
        }
        Log.d("dashboardItemsView", "items are: $items")

        //Get attributes per unit.
        // -> Which chart is shown can be set up in the settings-tab or in the dashboard, see below.
        var cnt: Int = 0
        var lastUnitId = 0
        // Counts the reports of each site id, wherever they stand in the list: a site id that
        // differs from the previous matched report goes on from its own count. Example: site ids
        // 3, 5, 3 give {0=0, 3=2, 5=1}.
        if (lookup == 1) {
            for (e in item) {
                if (viewModel.sites.containsKey(e.streamReport!!.siteId.toInt())) {
                    if (lastUnitId != e.streamReport?.siteId?.toInt()) {
                        cnt = (d[e.streamReport?.siteId!!.toInt()] ?: 0) + 1
                        lastUnitId = e.streamReport?.siteId!!.toInt()
                        d.put(lastUnitId, cnt)
                    } else {
                        d.put(e.streamReport?.siteId!!.toInt(), ++cnt)
                    }
                }

            }

            // Uses setValue, so this method must be called on the main thread.
            _unitTotalView.value = d

        } else if (lookup == 2) {
            for (e in item) {
                viewModel.wpo_items.containsKey(e.streamReport!!.workplaceOccId.toInt())
            }
        }
    }

    val userTotalRep: LiveData<Int?>
        get() = _userTotalRep

    fun setUserTotalReports(set: Int) {
        Log.i("viewModel_DashboardViewModel", "checkUserTotalReports is called.")
        // postValue lets this be called from the IO coroutine in checkUserTotalReports; observers
        // get the value later, on the main thread.
        _userTotalRep.postValue(set)
    }

    val totalRep: LiveData<Int>
        get() = _totalRep

    fun checkUserTotalReports(set: Int) {
        Log.i("viewModel_DashboardViewModel", "checkUserTotalReports is called.")

        viewModelScope.launch(Dispatchers.IO) {

            try {
                setUserTotalReports(set)

            } catch (e: Exception) {
                Log.e(
                    "viewModel_DashboardViewModel", "Error setting users total." + " Error: " +
                            "${e.cause}" + "; Message: " + "${e.message}"
                )
            }
        }
    }

    /**
     * The number of the user's uploaded reports; 0 when item (the list is empty) is true.
     */
    fun checkUserTotalReportsUpl(item: Boolean, report: List<Report>, context: Context): Int {
        Log.i("viewModel_checkUserTotalReportsUpl", "checkUserTotalReportsUpl is called.")

        return if (!item) {
            report.filter {
                (it.streamReport!!.reportOwner == viewModel.getUsernameSession(context)
                        && it.streamReport.uploadState)
            }.size

        } else return 0
    }

}
