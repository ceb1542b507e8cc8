/*
 * Shows an edit form for one incident report, passes the edited report on for storage, then runs a
 * timed progress dialog and a result dialog. LiveData values from MainActivityViewModel decide
 * which parts appear. The form needs showIncItem true and an incCardItem, the first dialog needs
 * editIncRepAnimation true, and the second needs editAnimationLoad true. The form seeds its text
 * fields, date picker and site and workplace chips from the item's streamReport, and chip taps
 * write each choice back through the view model. Confirming builds a report through
 * ReportEditViewModel and raises editIncRepAnimation; that stage's effect stores the report,
 * waits, and then hands over to editAnimationLoad, so the three stages run in that order.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Card
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.asFlow
import androidx.navigation.NavHostController
import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportEditViewModel
import kotlinx.coroutines.delay

/**
 * Reads and writes shared screen state on viewModel, takes labels from reportEditViewModel and
 * sends the edited report through it, and uses navController only to leave the screen. The body
 * runs again on each recomposition, so every call made directly in it, outside click handlers and
 * effects, repeats each time.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun IncidenceListItemEdit(
    viewModel : MainActivityViewModel,
    navController: NavHostController,
    reportEditViewModel : ReportEditViewModel)
{

    // Runs on every recomposition, so reportItemTitle is passed again each time the screen
    // redraws.
    viewModel.setFragment(viewModel.reportItemTitle)

    // Together with incCardItem this gates the form below: the form shows only when this flag is
    // true and an item is present, and a null flag counts as not shown.
    val showIncItem by viewModel.showIncItem.observeAsState()
    val showOneIncItem by viewModel.incCardItem.observeAsState()

    // Drives the confirm dialog: the edit button sets it true, and dismissing or confirming sets
    // it back to false.
    val itemEditDialog by viewModel.itemEditDialog.observeAsState()

    // The LiveData's current value is the initial value, so the first frame already matches it
    // rather than starting from null before the flow emits.
    val editIncRepAnimation = viewModel.editIncRepAnimation.asFlow().collectAsState(viewModel.editIncRepAnimation.value)

   // Becomes true once the user taps a workplace chip; while it is false, each recomposition
   // re-applies the report's own workplace. rememberSaveable keeps it over configuration changes,
   // so a rotation does not reset the user's choice.
   val stateWpo = rememberSaveable { mutableStateOf(false) }
   // Same rule as stateWpo, for the site chips.
   val stateUnit = rememberSaveable { mutableStateOf(false) }


    val sitesAll by viewModel.sitesAll.observeAsState()
    val wpoAll by viewModel.wpoAll.observeAsState()


    // While they are non-null, both lists are pushed into the view model on each recomposition,
    // the site list with 1 and the workplace list with 2; a null value skips the call.
    if(sitesAll != null) viewModel.setAllTables(sitesAll!!, 1)
    if(wpoAll != null) viewModel.setAllTables(wpoAll!!, 2)


   if(showIncItem == true) {

       if(showOneIncItem != null) {
           val item = showOneIncItem!! // инцидент из списка

           // Throws if the item has no streamReport. The default values below (text, date, site,
           // workplace, document number, owner) are all read from it.
           val streamItem = item.streamReport!!


           // Короткое описание инцидента !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
           val shortDescEdit = rememberTextFieldState(streamItem.shortDesc)


           // Комментарий !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
           val commEdit = rememberTextFieldState(streamItem.comm)


           // The picker starts on the report's stored doi, read as milliseconds, and in text-input
           // mode rather than on the calendar grid.
           val datePickerState = rememberDatePickerState(initialSelectedDateMillis = streamItem.doi,
               initialDisplayMode = DisplayMode.Input
           )


           Column(modifier = Modifier
               .padding(18.dp),
               verticalArrangement = Arrangement.Top,
               horizontalAlignment = Alignment.Start) {

               Text(
                   text = reportEditViewModel.newDescLab,
                   modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                   fontSize = 16.sp,
                   fontWeight = FontWeight.Bold
               )


               // The field is driven by value and onValueChange while the text is held in
               // shortDescEdit. Each change replaces the whole text and puts the cursor at the
               // end, and saving later reads shortDescEdit.text.
               TextField(
                   value = shortDescEdit.text.toString(),
                   onValueChange = {shortDescEdit.setTextAndPlaceCursorAtEnd(it) },
                   modifier = Modifier.fillMaxWidth().align(Alignment.Start)
               )

               Spacer(modifier = Modifier.size(0.dp, 10.dp))

               Text(
                   text = reportEditViewModel.newCommLab,
                   modifier = Modifier.fillMaxWidth().align(Alignment.Start),
                   fontSize = 16.sp,
                   fontWeight = FontWeight.Bold
               )

               // Same pattern as the description field; commEdit supplies the comment on save.
               TextField(
                   value = commEdit.text.toString(),
                   onValueChange = {commEdit.setTextAndPlaceCursorAtEnd(it)},
                   modifier = Modifier.fillMaxWidth().align(Alignment.Start)
               )

               Spacer(modifier = Modifier.size(0.dp, 10.dp))


               DatePicker(
                   state = datePickerState,
                   modifier = Modifier.padding(8.dp),
                   title = {
                       Text(
                           text = reportEditViewModel.editDateLab,
                           fontSize = 16.sp,
                           fontWeight = FontWeight.Bold,
                       )
                   },
                   headline = {
                       Row {
                           // When no valid date is selected, for example after the typed date is
                           // cleared, the empty label is shown, and saving then falls back to the
                           // stored doi.
                           if(datePickerState.selectedDateMillis == null) {
                               Text(text = reportEditViewModel.emptyDateLab
                                   )
                           } else {
                               DatePickerDefaults.DatePickerHeadline(
                                   selectedDateMillis = datePickerState.selectedDateMillis,
                                   displayMode = datePickerState.displayMode,
                                   dateFormatter = DatePickerDefaults.dateFormatter(),
                                   modifier = Modifier.padding(2.dp)
                               )
                           }
                       }
                   }
               )

               Spacer(modifier = Modifier.size(0.dp, 10.dp))

               Text(
                   text = viewModel.inputSiteInpRepEdit,
                   fontSize = 16.sp,
                   fontWeight = FontWeight.Bold,
                   modifier = Modifier.align(Alignment.Start)
               )


               // Preselect the report's site (by name, as the chips compare) until the user picks one
               viewModel.checkItemCondition(!stateUnit.value, {
                   viewModel.setSelectedUnit(viewModel.sortSitesVal(streamItem.siteId, 1))
               })


               // Holds a site name, not an id: the chips compare it with the map values, and
               // saving turns it back into a key.
               val selectedUnit by viewModel.selectedUnit.observeAsState()
               // A map of site id to site name, as the save step reads it: keys become siteId and
               // values become chip labels.
               val chip_sites = viewModel.sites


               FlowRow(
                   horizontalArrangement = Arrangement.spacedBy(8.dp)
               ) {


                   // One chip per map entry, in the map's iteration order.
                   chip_sites.forEach { chip_site ->
                       val selectedCheckChip = chip_site.value == selectedUnit
                       FilterChip(
                           onClick = {

                               // Проверка на совпадениее списков
                               viewModel.checkItemCondition(
                                   chip_sites.containsValue(chip_site.value),
                                   {
                                       // The chip's name becomes the selection, and stateUnit
                                       // stops the preselection above from overwriting it on the
                                       // next recomposition.
                                       viewModel.setSelectedUnit(chip_site.value)
                                       stateUnit.value = true
                                   }
                               )


                               // The chip was chosen before this tap: unchoose it
                               viewModel.checkItemCondition(
                                   selectedCheckChip,
                                   {
                                       // selectedCheckChip was captured when the chip was drawn,
                                       // so the two calls act as a toggle. With "A" chosen,
                                       // tapping "A" first sets "A" and then null; tapping "B"
                                       // sets "B", and the second condition is false. stateUnit is
                                       // already true, so a cleared choice stays cleared.
                                       viewModel.setSelectedUnit(null)  // Обнулить
                                   }
                               )
                           },
                           label = {
                               Text(
                                   text = chip_site.value,
                               )
                           },
                           selected = selectedCheckChip,
                           leadingIcon = {
                               if (chip_site.value == selectedUnit) {
                                   // The check mark repeats the selection test, so it appears only
                                   // on the chosen chip.
                                   Icon(
                                       imageVector = Icons.Filled.Done,
                                       contentDescription = chip_site.value,
                                       modifier = Modifier.size(FilterChipDefaults.IconSize)
                                   )
                               }
                           },
                           shape = MaterialTheme.shapes.medium,
                       )

                   }
               }


               Spacer(modifier = Modifier.size(0.dp, 10.dp))


               Text(
                   text = reportEditViewModel.inputUnitWoiRepEdit,
                   modifier = Modifier.padding(8.dp),
                   fontSize = 16.sp,
                   fontWeight = FontWeight.Bold

               )


               // Preselect the report's workplace until the user picks one
               viewModel.checkItemCondition(!stateWpo.value, {
                   // The stored id is a Long and the chip keys are Int, so it is narrowed with
                   // toInt, and an id outside the Int range does not keep its value.
                   viewModel.setSelectedwpo(streamItem.workplaceOccId.toInt())
               })


               // Kept as a State rather than delegated; its value is read both by the chips and
               // later by the save handler.
               val selectedwpo = viewModel.selectedwpo.observeAsState()
               // A map of workplace id (Int) to workplace name; the keys are compared with
               // selectedwpo and the names become labels.
               val chip_wpo_items = viewModel.wpo_items


               FlowRow(
                   horizontalArrangement = Arrangement.spacedBy(8.dp)
               ) {

                   // Chips are shown only once a workplace selection is known
                   val selectedWpoId = selectedwpo.value ?: return@FlowRow

                   // Selection here is by key, unlike the site chips, which match on name.
                   chip_wpo_items.forEach { chip_wpo_item ->
                       val selectedCheckChip = chip_wpo_item.key == selectedWpoId

                       FilterChip(
                           onClick = {

                               val unitWoiCheck = chip_wpo_items.containsKey(chip_wpo_item.key)

                               // Проверка на совпадениее списков
                               viewModel.checkItemCondition(
                                   unitWoiCheck,
                                   {
                                   // Sets the tapped id and marks the choice as the user's, so the
                                   // preselection stops.
                                   viewModel.setSelectedwpo(chip_wpo_item.key)
                                       stateWpo.value = true
                               }
                               )


                               viewModel.checkItemCondition(
                                   chip_wpo_item.key ==  selectedWpoId,
                                   {
                                   // Clears with 0 rather than null, because null would hide every
                                   // chip through the early return above. At save only null falls
                                   // back to the stored workplace, so a cleared choice is passed
                                   // on as 0.
                                   viewModel.setSelectedwpo(0)  // Обнулить
                              }
                               )
                           },
                           label = {
                               Text(
                                   text = chip_wpo_item.value,
                               )
                           },
                           selected = selectedCheckChip,
                           leadingIcon = {
                               if (chip_wpo_item.key == selectedWpoId) {
                                   Icon(
                                       imageVector = Icons.Filled.Done,
                                       contentDescription = chip_wpo_item.value,
                                       modifier = Modifier.size(FilterChipDefaults.IconSize)
                                   )
                               }
                           },
                           shape = MaterialTheme.shapes.medium,
                       )
                   }

               }


                // Holds the cancel and edit buttons, with extra space above them.
                Column(
                    modifier = Modifier
                        .padding(0.dp, 18.dp, 0.dp, 0.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {

                    // Goes back to the previous screen; it saves no edits.
                    Button(onClick = {

                        navController.popBackStack()

                    },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonColors(
                            containerColor = MaterialTheme.colorScheme.primaryContainer,
                            contentColor = MaterialTheme.colorScheme.primary,
                            disabledContainerColor = MaterialTheme.colorScheme.secondary,
                            disabledContentColor =  MaterialTheme.colorScheme.background
                        )
                    ) {
                        Text(
                            text = reportEditViewModel.cancelBtnLab
                        )
                    }

                    Spacer(modifier = Modifier.size(0.dp, 10.dp))



                    // Начало редактирования !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
                    Button(onClick = {

                        viewModel.setItemEditDialog(true)

                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonColors(
                            containerColor = MaterialTheme.colorScheme.errorContainer,
                            contentColor = MaterialTheme.colorScheme.primary,
                            disabledContainerColor = MaterialTheme.colorScheme.secondary,
                            disabledContentColor =  MaterialTheme.colorScheme.background
                        ),
                    ) {
                        Text(
                            text = reportEditViewModel.editBtnLab
                        )
                    }

                }


               // This sits inside the form, so the dialog needs the form's conditions as well as
               // itemEditDialog.
               if(itemEditDialog == true) {

                   Dialog(onDismissRequest = { viewModel.setItemEditDialog(false) }) {
                       // Sized from dialogW and dialogH held in the view model.
                       Card(
                           modifier = Modifier
                               .size(viewModel.dialogW, viewModel.dialogH)
                       ) {
                           // On confirm the report keeps its id, docNo, creation date and owner,
                           // and the rest comes from the form with fallbacks. The site name goes
                           // back to its first matching key as a string: with sites {3: "North"}
                           // and "North" selected, the result is "3", and no selection keeps
                           // streamItem.siteId. A null date keeps doi.
                           Text(
                               text = reportEditViewModel.editPopupMessage,
                               fontSize = 16.sp,
                               fontWeight = FontWeight.Bold,
                           )
                           // The edited report is handed on and the edit animation, which
                           // stores it, starts.
                           Button(onClick = {
                               reportEditViewModel.setReportEditDetails(reportEditViewModel.setEditedIncReport(
                                   item.reportId,
                                   viewModel.sites.filterValues { it == selectedUnit }.keys.firstOrNull()?.toString() ?: streamItem.siteId,
                                   streamItem.docNo,
                                   datePickerState.selectedDateMillis ?: streamItem.doi,
                                   selectedwpo.value?.toLong() ?: streamItem.workplaceOccId,
                                   shortDescEdit.text.toString(),
                                   commEdit.text.toString(),
                                   item.dateCreated,
                                   streamItem.reportOwner))
                               viewModel.setItemEditDialog(false)
                               viewModel.setEditIncRepAnimation(true)
                           }) { Text(text = reportEditViewModel.reportEditBtnLab) }
                       }
                   }
               }

            }

    }
   }


    // анимация изменения инцидента !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
    if(editIncRepAnimation.value == true) {

        // Logs on each recomposition while the flag stays true, not just once.
        Log.d("setEditAnimation", "setEditAnimation is called")

        // An empty onDismissRequest stops back presses and outside taps from closing it; only the
        // effect below ends this stage.
        Dialog(onDismissRequest = {  }) {
            Card(
                modifier = Modifier
                    .size(viewModel.dialogW, viewModel.dialogH)

            ) {
                // Shows newDescLab as its only text.
                Text(text = reportEditViewModel.newDescLab)
            }
        }

        // Keyed on Unit, so it starts once when this branch enters composition and is not
        // restarted by recompositions while the flag stays true.
        LaunchedEffect(Unit) {

           reportEditViewModel.setEditedItem()

           // The current details are taken once, after setEditedItem returns; later changes to
           // reportEditDetail are not seen by this run.
           val result_report_edit = reportEditViewModel.reportEditDetail.value

           // With no details nothing is updated, but the wait and the hand-over below still run.
           if (result_report_edit != null) {
               reportEditViewModel.updIncItem(result_report_edit)
           }

           // Keeps the progress dialog up for 3.5 seconds, whether or not an update ran.
           delay(3500L)

            // There is no suspension point between these two calls, so both run before
            // recomposition removes this branch and cancels the effect; in this order they swap
            // the progress dialog for the result dialog.
            viewModel.setEditIncRepAnimation(false)
            viewModel.setEditAnimationLoad(true)
        }

    }


// Collected on every pass, apart from the showIncItem check, so the result dialog can appear on
// its own.
val editAnimationLoad = viewModel.editAnimationLoad.asFlow().collectAsState(viewModel.editAnimationLoad.value)

if(editAnimationLoad.value == true) {

    // Logs on each recomposition while the result dialog is up.
    Log.i("setEditAnimation", "setEditAnimation is called")

    // This dialog cannot be dismissed by the user; it stays up until its button clears
    // editAnimationLoad.
    Dialog(onDismissRequest = {  }) {
        // Uses the second size pair, dialogW2 and dialogH2.
        Card(
            modifier = Modifier
                .size(viewModel.dialogW2, viewModel.dialogH2)

        ) {
            // The card's content comes from SetupCentreCardContent, built on the same view model.
            with(SetupCentreCardContent(viewModel)) { Content() }
        }
    }

}

}
