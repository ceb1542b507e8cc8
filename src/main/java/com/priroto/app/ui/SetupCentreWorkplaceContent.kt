/*
 * Draws one workplace occurrence as a row: an info icon next to a column with the occurrence's
 * name, its description and a delete button. The delete button is passed to CheckConditionComp
 * along with a check made through the main view model. Content reads state.value while composing,
 * so a change to that state recomposes the row and reruns the check. Pressing the button hands the
 * occurrence to the setup view model and starts the main view model's load animation.
 */
package com.priroto.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.priroto.data.WorkplaceOcc
import com.priroto.model.MainActivityViewModel
import com.priroto.model.SetupCentreViewModel

class SetupCentreWorkplaceContent(
    private val viewModel: MainActivityViewModel,
    private val occ: WorkplaceOcc,
    private val state: State<Int?>,
    private val setupCentreViewModel: SetupCentreViewModel
) {

    /**
     * Declared on ColumnScope, so it can only be called inside a Column's content; the Row it
     * emits becomes one child of that column.
     */
    @Composable
    fun ColumnScope.Content() {


        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Background comes before padding, so the gray square covers the icon plus its 6dp
            // inset; align(Top) overrides the row's vertical centering so the icon stays level
            // with the name when the text column grows.
            Icon(
                imageVector = Icons.Filled.Info,
                contentDescription = "Icon for " + viewModel.lookupIconsMapDesc(1),
                modifier = Modifier
                    .background(color = Color.Gray, shape = RectangleShape)
                    .padding(6.dp)
                    .align(Alignment.Top),
                tint = Color.White
            )

            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {

                val wname = occ.streamWorkplaceOcc.wname
                Text(
                    text = wname,
                    modifier = Modifier
                        .padding(5.dp)
                        .fillMaxWidth(),
                    fontWeight = FontWeight.Bold,
                    fontSize = 18.sp
                )


                val wdesc = occ.streamWorkplaceOcc.wdesc
                Text(
                    text = wdesc,
                    modifier = Modifier
                        .padding(5.dp)
                        .fillMaxWidth(),
                    fontSize = 14.sp
                )

                // With setupCentreViewModel as receiver, unqualified names such as
                // CheckConditionComp and wpoManagDelBtnLab can resolve against it.
                with(setupCentreViewModel) {

                    // checkManClick gets the current state value, which may be null, and this
                    // occurrence's id; its result goes to CheckConditionComp together with the
                    // delete button as actionT and an empty actionF.
                    CheckConditionComp(
                        viewModel.checkManClick(state.value, occ.workplaceOccId),
                        actionT = {

                            Button(
                                onClick = {

                                    setupCentreViewModel.setFrameToDel(occ)

                                    setupCentreViewModel.checkSubmitBtnState(4)

                                    viewModel.setAnimationLoad(true)

                                },
                                modifier = Modifier.fillMaxWidth(),
                                colors = ButtonColors(
                                    containerColor = MaterialTheme.colorScheme.errorContainer,
                                    contentColor = MaterialTheme.colorScheme.primary,
                                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                                    disabledContentColor = MaterialTheme.colorScheme.background
                                )
                            ) {
                                // The click stores this occurrence through setFrameToDel, then
                                // calls checkSubmitBtnState(4), then turns on the load animation,
                                // in that order.
                                Text(wpoManagDelBtnLab)
                            }

                        },
                        actionF = {}
                    )



                }

            }
        }

    }
}
