/*
 * Holds fixed label strings and the description and comment state for an incidence report form,
 * and renders that form's report button together with its loading and result dialogs. Clicking the
 * button turns on the loading flag of the injected MainActivityViewModel and sends it the report
 * fields through checkReportClient. While that flag is true, a loading dialog shows, and after
 * three seconds the flag is swapped for a completion flag. Once completion is true, the shared
 * error text decides whether an error card or a success card appears.
 */
package com.priroto.model

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import com.priroto.app.ui.ErrorCard
import com.priroto.app.ui.SuccessCard
import com.priroto.app.ui.animationCardContent
import com.priroto.util.PriroToDAO
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class AddReportViewModel (private val priroToDAO: PriroToDAO, internal val viewModel: MainActivityViewModel) : ViewModel() {

    /**
     * Date incidence picker
     */
    val datePickerIncDate = "Select incidence date"

    // AddIncidenceReportViews
    val reportIncidenceTitle = "Report Incidence"

    /**
     * Input unit
     */
    val inputUnitInpRep = "Select site"
    val inputUnitWoiRep = "Select workplace occurrence:"

    /**
     * Input description
     */

    val inputDescInpRep = "Enter description"
    val descInpRepSuppTxt = "Description can't be empty"

    /**
     * Input comment
     */
    val commLabel = "Enter some comments"
    val commLabel2 = "Enter comments"

    // content description.
    val clearDescContentDesc = "clear enter description."

    /**
     * Description state
     */
    private val _stateDescState = MutableStateFlow<CharSequence>("")
    /**
     * Exposes the mutable flow under the read-only StateFlow type, so callers can change it only
     * through setStateDescState.
     */
    val stateDescState : StateFlow<CharSequence> get(){
        return _stateDescState
    }

    fun setStateDescState(value: CharSequence) {

        Log.i("viewModel_setAppIconBar", "viewModel_setAppIconBar is called.")
        _stateDescState.value = value
    }

    /**
     * Starts as the text "NoComments" rather than an empty string.
     */
    private val _stateCommVal = MutableStateFlow("NoComments")
    val stateCommVal : StateFlow<String> get(){
        return _stateCommVal
    }

    /**
     * Runs exactly one of the two lambdas and returns its result; because action2 defaults to
     * returning "", checkConditionItems(false, { "x" }) returns "".
     */
    fun checkConditionItems(item:Boolean, action:()->String, action2: (()->String) = {""}):String{
        return if (item){
            action()
        } else {
            action2()
        }
    }
    /**
     * Runs action only when item is true and does nothing otherwise.
     */
    fun checkCondition(item:Boolean, action: ()->Unit){

        if (item) {
            action()
        }

    }

    /**
     *  Report Incidence operation
     */

    @Composable
    fun IncidenceReportViewSub(
        reference: Long?,
        site: String?,
        desc: String,
        count: Int?,
        unit: String?,
        reporterOwner: String
    ) {
        /**
         * Animation loading when report is clicked.
         */
        val animationLoad by viewModel.animationLoad.observeAsState()
        // Read later to choose between the error and success dialogs; null or empty text means
        // success.
        val animationCorrText by viewModel.getErrText.observeAsState()

        /**
         * Report button
         */

        Row(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The loading flag is set before checkReportClient so the loading dialog appears at
            // once; map keys 1 to 6 are fixed field positions, and a null reference or count
            // becomes the text "null" through toString.
            Button(
                onClick = {
                    viewModel.setAnimationLoad(true)
                    val map = mapOf(
                        1 to reference.toString(),
                        // The chips hold the site name; the report stores its id.
                        2 to viewModel.sites.filterValues { it == site }.keys.firstOrNull()?.toString(),
                        3 to desc,
                        4 to count.toString(),
                        5 to unit,
                        6 to reporterOwner
                    )
                    viewModel.checkReportClient(map)

                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text(text = viewModel.reportBtnLab)
            }
        }

        /**
         * Perform Animation
         */
        if (animationLoad == true) {
            Log.i("setAnimationIncReportViewSub", "setAnimation is called")

            // The empty onDismissRequest keeps the dialog from closing on back press or an outside
            // tap, so only the state change below removes it.
            Dialog(onDismissRequest = {}) {
                Card(
                    modifier = Modifier.size(viewModel.dialogW, viewModel.dialogH),
                    content = { animationCardContent(viewModel) }
                )
            }

            // Keyed on Unit, the effect starts each time this branch enters composition and waits
            // a fixed 3000 ms, however long checkReportClient takes.
            LaunchedEffect(Unit) {
                delay(3000);
                viewModel.setAnimationLoad(false)
                // Completion is raised only after loading is cleared, so the loading and result
                // dialogs never show together.
                viewModel.setAnimationLoadCompl(true)
            }
        }
        /**
         * Animation completed
         */
        val animationLoadCompl by viewModel.animationLoadCompl.asFlow().collectAsState(viewModel.animationLoadCompl.value)
        // Seeding collectAsState with the LiveData's current value avoids a first frame with a
        // null flag.
        if (animationLoadCompl == true) {
            if (!animationCorrText.isNullOrEmpty()) {
                Log.wtf("setAnimationIncReportViewSub", "setAnimation completed with error")
                // The error card receives its own observed error-text state, so it shows the
                // current message rather than the value read above.
                Dialog(onDismissRequest = {}) {
                    Card(
                        modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2),
                        content = { ErrorCard(viewModel.getErrText.observeAsState(), viewModel) }
                    )
                }
            } else{
                Log.i("setAnimationIncReportViewSub", "setAnimation completed is called")

                Dialog(onDismissRequest = {}) {
                    Card(
                        modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2),
                        content = { SuccessCard(viewModel) }
                    )
                }
            }
        }
    }
}
