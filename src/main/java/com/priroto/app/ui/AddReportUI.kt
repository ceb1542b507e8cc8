/*
 * Builds the incidence report form as one composable: a date picker limited to one year, two chip
 * rows for choosing a unit and a wpo entry, and description and comment text fields with length
 * counters. The site and wpo maps arrive as LiveData from MainActivityViewModel and are passed to
 * setAllTables with tags 1 and 2 before the chips read viewModel.sites and viewModel.wpo_items.
 * Chip taps write the choice into MainActivityViewModel, whose LiveData then recomposes the chips.
 * The text fields keep their own TextFieldState and are checked through validateEnterDes. On every
 * composition, the current date, selections, texts and session username are passed to
 * AddReportViewModel.IncidenceReportViewSub.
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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.input.clearText
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBox
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Done
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.DisplayMode
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.priroto.model.AddReportViewModel
import com.priroto.model.MainActivityViewModel
import kotlin.ranges.IntRange

/**
 * Each view-model call in the body outside callbacks and LaunchedEffect runs again whenever any
 * observed state recomposes this function, not once per screen. This covers setFragment,
 * setAllTables, setIsError, setCharLimit and IncidenceReportViewSub.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun IncidenceReportView(viewModel: MainActivityViewModel, addReportViewModel: AddReportViewModel,) {
        // Sets the fragment title from reportIncidenceTitle; as a composition-time call it repeats
        // on each recomposition.
        viewModel.setFragment(addReportViewModel.reportIncidenceTitle)
        // observeAsState yields null until the LiveData has emitted, so the setAllTables calls
        // below are skipped on frames before data arrives.
        val mapSites by viewModel.sitesAll.observeAsState()
        val mapWpo by viewModel.wpoAll.observeAsState()

        // The second argument tells setAllTables which table the map belongs to: 1 for sites here
        // and 2 for wpo below. Each recomposition with a non-null map repeats the call.
        if (mapSites != null) {
            mapSites?.let { map ->
                viewModel.setAllTables(map,1)
            }
        }
        if (mapWpo != null) {
            mapWpo?.let { map ->
                viewModel.setAllTables(map,2)
            }
        }

        // Captured during composition so that getUsernameSession can use it at the end of the
        // Column; a null username is sent on as an empty string.
        val context = LocalContext.current

       Column(
            modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

           // Both ends of the range are incDateYrRange, so only dates in that single year are
           // accepted. The state is remembered, so the picked date survives recompositions. Its
           // selectedDateMillis, which is null until a valid date is entered, is what reaches
           // IncidenceReportViewSub.
           val incDatePickerState = rememberDatePickerState(
                    yearRange = IntRange(viewModel.incDateYrRange,
                    viewModel.incDateYrRange),
                    initialDisplayMode = DisplayMode.Input,
               )

                // With showModeToggle = false, the user stays in the Input mode set above and
                // never sees the calendar grid. The headline formats selectedDateMillis, so it
                // follows the typed date as soon as the state accepts it.
                DatePicker(
                    state = incDatePickerState,
                    modifier = Modifier.padding(8.dp),
                    title = {Text(addReportViewModel.datePickerIncDate,
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold) },
                    headline = {Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {DatePickerDefaults.DatePickerHeadline(
                        selectedDateMillis = incDatePickerState.selectedDateMillis,
                        displayMode = incDatePickerState.displayMode,
                        dateFormatter = DatePickerDefaults.dateFormatter(),
                        modifier = Modifier.padding(2.dp)
                    ) } },
                    showModeToggle = false
                )

               //Observable map objects
               val selectedUnit by viewModel.selectedUnit.observeAsState()
               // This is read as a plain property, not observed. The chips are redrawn only when
               // observed state such as sitesAll or selectedUnit triggers recomposition, and they
               // then show whatever the map holds at that moment.
               val mapUnits = viewModel.sites

               Text(addReportViewModel.inputUnitInpRep,
                   modifier = Modifier
                       .padding(8.dp)
                       .fillMaxWidth(),
                   fontSize = 16.sp, fontWeight = FontWeight.Bold
               )

               //Drawing row of items
               FlowRow(
                   horizontalArrangement = Arrangement.spacedBy(8.dp)
               ) {
                   // These log at error level on every recomposition of the row, and the one
                   // inside the loop logs once per unit.
                   Log.e("viewModel_setAllSites", "site show here --- 1")
                   Log.e("viewModel_setAllSites", "site show here --- 2")
                   mapUnits.forEach { (_, value) ->
                       Log.e("viewModel_setAllSites", "site show here --- 3")
                       // A chip's text value, not its key, is compared with selectedUnit, because
                       // setSelectedUnit is given the value.
                       val selected = value == selectedUnit
                       // Tap trace: on an unselected chip, only the value write applies, because
                       // the guard on selected is false. On the selected chip, selected was
                       // captured as true at composition, so the null write comes after the value
                       // write and the unit ends up cleared. This toggle depends on the order of
                       // the two writes.
                       FilterChip(
                           selected = selected,
                           onClick =
                           {
                               //Avoid crash if chip data empty on initial load
                               addReportViewModel.checkCondition(mapUnits.containsValue(value)) {
                                   viewModel.setSelectedUnit(value)
                               }

                               //Same chip clicked so unchoose it (selected holds the state before the tap)
                               addReportViewModel.checkCondition(selected) {
                                   viewModel.setSelectedUnit(null)
                               }
                           },
                           label = {
                               Text(value)
                           },
                           leadingIcon = {
                               // selected chip shows check icon, others show empty icon
                               if (value == selectedUnit) {
                                   Icon(
                                       imageVector = Icons.Filled.Done,
                                       contentDescription = "selected chip",
                                       modifier =
                                       Modifier.size(FilterChipDefaults.IconSize)
                                   )
                               } else {
                                   // Color.Unspecified draws the AccountBox icon in its own
                                   // colours instead of the chip's icon tint, which sets it apart
                                   // from the Done icon on the chosen chip.
                                   Icon(
                                       imageVector = Icons.Filled.AccountBox,
                                       contentDescription = "empty chip",
                                       modifier =
                                       Modifier.size(FilterChipDefaults.IconSize),
                                       tint = androidx.compose.ui.graphics.Color.Unspecified
                                   )
                               }
                           },
                           shape = MaterialTheme.shapes.medium,
                       )

                   }
               }

//--------------------------------------------------------------------------------------------

               //Observable map objects
               Text(addReportViewModel.inputUnitWoiRep,
                   modifier = Modifier.padding(8.dp),
                   fontSize = 16.sp, fontWeight = FontWeight.Bold)

               // Observed as LiveData, so it is null until the first value arrives, and the row
               // below draws nothing before then.
               val selectedWpo by viewModel.selectedwpo.observeAsState()
               // A keyed map: keys decide selection and are what setSelectedwpo receives, while
               // values supply the chip labels.
               val wpoItems = viewModel.wpo_items

               FlowRow(
                   horizontalArrangement = Arrangement.spacedBy(8.dp)

               ) {

                   // The whole row stays empty until selectedWpo holds a value, so deselecting
                   // writes 0 ("None") rather than null to keep the chips drawn.
                   selectedWpo?.let { sel ->
                       wpoItems.forEach { (key, value) ->
                           val selected = key == sel
                           // The toggle order matches the unit chips: the key write comes first,
                           // and when the tapped key equals sel, the write of 0 follows and wins.
                           // Example: with sel = 3, tapping chip 3 gives setSelectedwpo(3) then
                           // setSelectedwpo(0), while tapping chip 5 gives only setSelectedwpo(5).
                           FilterChip(
                               selected = selected,
                               onClick =
                               {
                                   //Avoid crash if chip data empty on initial load
                                   addReportViewModel.checkCondition(wpoItems.containsKey(key)) {
                                       viewModel.setSelectedwpo(key)
                                   }

                                   //Same chip clicked so disable (trigger observable)
                                   addReportViewModel.checkCondition(key == sel) {
                                       viewModel.setSelectedwpo(0)
                                   }
                               },
                               label = {
                                   Text(value)
                               },
                               leadingIcon = {
                                   // selected chip shows check icon, others show empty icon
                                   if (key == sel) {
                                       Icon(
                                           imageVector = Icons.Filled.Done,
                                           contentDescription = "selected chip",
                                           modifier =
                                           Modifier.size(FilterChipDefaults.IconSize)
                                       )
                                   } else {
                                       Icon(
                                           imageVector = Icons.Filled.AccountBox,
                                           contentDescription = "empty chip",
                                           modifier =
                                           Modifier.size(FilterChipDefaults.IconSize),
                                           tint = androidx.compose.ui.graphics.Color.Unspecified
                                       )
                                   }
                               },
                               shape = MaterialTheme.shapes.medium,
                           )

                       }
                   }
               }

//--------------------------------------------------------------------------------------------

            Text(addReportViewModel.inputDescInpRep,
                modifier = Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                fontSize = 16.sp, fontWeight = FontWeight.Bold
            )

            // collectAsState on the StateFlow supplies its current value at once, and toString
            // turns it into the field's starting text.
            val descStrPlaceholdData by addReportViewModel.stateDescState
                .collectAsState() //observable

           // The initial text is used only when the state is first created, and the state is saved
           // across recreation. Later emissions of stateDescState therefore do not overwrite what
           // the user has typed.
           val state =
                   rememberTextFieldState(descStrPlaceholdData.toString())

            // The description field below is drawn only once this LiveData holds a value.
            val descErrState by viewModel.isError.observeAsState()
            // The return value becomes the counter's limit, and calling it just before the
            // validation on the next line means that check runs after the description limit is
            // set.
            val maxLength = viewModel.setCharLimit(viewModel.limitDesc)
            // Because this runs in composition, the flag passed to setIsError is recomputed from
            // the current text on every recomposition, not only when the user edits.
            viewModel.setIsError(viewModel.validateEnterDes(state.text.toString()))

            // Keyed on Unit, so the collector starts once and lives while this composable stays in
            // composition. snapshotFlow emits each new text value and skips repeats of the same
            // value.
            LaunchedEffect(Unit) { //collect text changes
                snapshotFlow {
                    state.text
                } //snapshot state is snapshot isolated keeps current thread safe
                    .collect { text ->
                        addReportViewModel.checkCondition(text.toString() != descStrPlaceholdData.toString()) {
                            // The comment field below sets the shared limit to its own; check
                            // the description against limitDesc.
                            viewModel.setCharLimit(maxLength)
                            // Only texts that differ from the current placeholder string reach
                            // this point; the starting text itself is covered by the
                            // composition-time check above.
                            viewModel.setIsError(viewModel.validateEnterDes(text.toString()))
                        }
                    }
            }

            // conditions is the error flag. It drives isError and, through checkConditionItems,
            // chooses between errorMessage and descInpRepSuppTxt for the supporting text. The
            // placeholder passes inputDescInpRep in both branches. The String overload of
            // TextField is bridged to the TextFieldState with setTextAndPlaceCursorAtEnd, so each
            // edit replaces the whole text and moves the cursor to the end.
            descErrState?.let { conditions ->

                TextField(
                    value = state.text.toString(),
                    onValueChange = {
                        state.setTextAndPlaceCursorAtEnd(it)
                    },
                    modifier =
                        Modifier
                            .padding(8.dp)
                            .fillMaxWidth(),
                    readOnly = false,
                    placeholder = {
                        Text(addReportViewModel.checkConditionItems(conditions,
                            { addReportViewModel.inputDescInpRep },
                            { addReportViewModel.inputDescInpRep }))
                        },
                    suffix = {
                        if (state.text.isNotEmpty()) {
                            // Shown only while there is text. clearText empties the state, and the
                            // snapshotFlow collector above receives that as a new value.
                            IconButton(
                                    onClick = { state.clearText() },
                                    content = { Icon(imageVector = Icons.Filled.Clear,
                                        contentDescription = "clear text") },
                                    modifier = Modifier.size(25.dp)
                            )
                            }
                                },
                    supportingText = { Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) { Text(addReportViewModel.checkConditionItems(conditions,
                        { viewModel.errorMessage },
                        { addReportViewModel.descInpRepSuppTxt }
                    ))
                        // The weight takes the free width, pushing the counter to the right end of
                        // the row.
                        Spacer(modifier = Modifier.weight(1f))
                        // Counts the characters of the current text against the value returned by
                        // setCharLimit; for example, 40 characters with a limit of 500 reads
                        // "Limit: 40/500".
                        Text(text = "Limit: ${state.text.length}/$maxLength")
                    } },
                    isError = conditions,
                    keyboardActions = KeyboardActions(onDone = {
                        viewModel.validateEnterDes(state.text.toString())
                    }
                    ),
                    singleLine = false
                )
            }

//--------------------------------------------------------------------------------------------

            val commStrPlacehol by addReportViewModel.stateCommVal
                .collectAsState() //observable

            // The same pattern as the description: the starting text comes from stateCommVal only
            // when the state is created.
            val stateCommVal =
                rememberTextFieldState(commStrPlacehol.toString())

            // Kept locally rather than in MainActivityViewModel, so the comment's error flag never
            // touches the isError LiveData that gates the description field. It is assigned from
            // the current text on every composition just below.
            val errorState  = rememberSaveable { mutableStateOf(false) }
            // Runs after the description's setCharLimit in each composition, so the validation
            // assigned to errorState below happens with the 250 limit in place.
            val commMaxLength = viewModel.setCharLimit(250)

            //Check and update comm if not empty
            errorState.value =  viewModel.validateEnterDes(stateCommVal.text.toString())

            // This collector runs validateEnterDes on each new comment text without storing the
            // result, so errorState changes only through the composition-time assignment above.
            LaunchedEffect(Unit) { //collect text changes
                snapshotFlow {
                    stateCommVal.text
                } //snapshot state is snapshot isolated keeps current thread safe
                    .collect { viewModel.validateEnterDes(it.toString()) }
            }

            Text(addReportViewModel.commLabel,
                modifier = Modifier.padding(8.dp),
                fontSize = 16.sp, fontWeight = FontWeight.Bold)

            // Unlike the description field, this one is always drawn, and its error look comes
            // from the local errorState. The placeholder passes commLabel in both branches, while
            // the supporting text chooses between errorMessage and commLabel.
            TextField(
                value = stateCommVal.text.toString(),
                onValueChange = {
                    stateCommVal.setTextAndPlaceCursorAtEnd(it) },
                modifier =
                Modifier
                    .padding(8.dp)
                    .fillMaxWidth(),
                readOnly = false,
                placeholder = { Text(addReportViewModel.checkConditionItems(errorState.value,
                    { addReportViewModel.commLabel },
                    { addReportViewModel.commLabel })) },
                suffix = { if (stateCommVal.text.isNotEmpty()) { IconButton(
                    onClick = { stateCommVal.clearText() },
                    modifier = Modifier.size(25.dp),
                    content = { Icon(imageVector = Icons.Filled.Clear,
                        contentDescription = addReportViewModel.commLabel) }
                )}
                         },
                supportingText = { Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) { Text(addReportViewModel.checkConditionItems(errorState.value,
                    { viewModel.errorMessage },
                    { addReportViewModel.commLabel }
                ))
                    // The weight pushes the counter to the right. With the 250 limit, 12 typed
                    // characters read "Limit: 12/250".
                    Spacer(modifier = Modifier.weight(1f))
                    Text(text = "Limit: ${stateCommVal.text.length}/$commMaxLength")
                } },
                isError  = errorState.value,
                keyboardActions = KeyboardActions(onDone = {
                    viewModel.validateEnterDes(stateCommVal.text.toString())
                }
                ),
                singleLine = false
            )

            //Pass current values to viewModel
            addReportViewModel.IncidenceReportViewSub(
                incDatePickerState.selectedDateMillis,
                selectedUnit,
                state.text.toString(),
                selectedWpo,
                stateCommVal.text.toString(),
                viewModel.getUsernameSession(context) ?: "")

        }

}
