/*
 * Shows one workplace entry as a clickable card whose height comes from SetupCentreViewModel and
 * whose body is drawn by SetupCentreWorkplaceContent. A click passes this entry's id to
 * checkSiteManClick along with a callback that stores the id through setExpSiteVal.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.priroto.data.WorkplaceOcc
import com.priroto.model.MainActivityViewModel
import com.priroto.model.SetupCentreViewModel

@Composable
fun SetupCentreCardItem(
    setupCentreViewModel: SetupCentreViewModel, exp: State<Int?>,
    workplaceOcc: WorkplaceOcc, viewModel: MainActivityViewModel, exp2: State<Int?>
) {

    Box(contentAlignment = Alignment.TopStart) {
        Card (
            onClick = {
                setupCentreViewModel.checkSiteManClick(next = workplaceOcc.workplaceOccId) {
                    Log.d("viewModel_checkWpoManClick", "checkWpoManClick is set.")
                    setupCentreViewModel.setExpSiteVal(workplaceOcc.workplaceOccId)
                   }
                },
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
                .animateContentSize()
                .height(setupCentreViewModel.checkWpoManExp(exp.value, workplaceOcc.workplaceOccId).dp),
            elevation = CardDefaults.outlinedCardElevation()
        ) {

            with(SetupCentreWorkplaceContent(viewModel, workplaceOcc,exp2, setupCentreViewModel)) { Content() }
        }
    }

}
