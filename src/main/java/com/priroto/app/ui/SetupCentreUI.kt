/*
 * Builds the setup screen as one scrolling column with four sections: a form to add a site with a
 * name and a chosen location, a form to add a workplace entry with a name and a description, and
 * two lists for managing existing sites and workplace entries. Typed text lives in TextFieldState
 * objects, and snapshotFlow collectors pass each change to validators whose LiveData error flags
 * set the error styling and enable or disable the submit buttons. Every submit, refresh and site
 * delete button calls checkSubmitBtnState with a request code and sets animationLoad to true. The
 * loading dialog that then appears starts one effect, which passes submitBtnStateSN to
 * animationCloseDialog and launches the request that matches the code handed back. Two more
 * dialogs follow their own flags: editAnimationLoad, and the network view model's
 * setupCentreDialog.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Place
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.SetupCentreViewModel
import kotlinx.coroutines.launch

/**
 * netStatus arrives as a plain value, so each request uses the connectivity state captured by the
 * composition that launched it, not a live reading.
 */
@Composable
fun MenuItemSetupCentre(
    viewModel: MainActivityViewModel,
    navController: NavController,
    setupCentreViewModel: SetupCentreViewModel,
    netStatus: Boolean,
    netImpl: NetworkConnectionsViewModel
) {
    // This sits directly in the composable body, so it runs on every recomposition, not once;
    // setFragment is therefore called again and again with the same title.
    viewModel.setFragment(viewModel.settingsTitle)
    // Holds the site name. The TextField below reads and writes it, the snapshotFlow collector
    // watches it for the length check, and setSiteCall receives this state object for request 1.
    val textFieldStateAddS = rememberTextFieldState()
    // Holds the chosen site location. No field on this screen shows it; SiteLocDropdownItems
    // receives it, and setSiteCall reads it together with the name state when request 1 runs.
    val textFieldStateAddSL = rememberTextFieldState()
    // Starts with siteLocationPlaceholder as the button label; SiteLocDropdownItems receives this state along
    // with the chosen-site state.
    val textFieldStateAddSLLabel = rememberTextFieldState(setupCentreViewModel.siteLocationPlaceholder)
    // Workplace name state, checked by the CharLimitCollector flow and passed to setWpoCall for
    // request 2.
    val textFieldStateAddWpo = rememberTextFieldState()
    // Description state, checked through checkFieldWpoDesc and passed to setWpoCall along with the
    // name.
    val textFieldStateAddWpoDesc = rememberTextFieldState()
    // Open flag of the site location dropdown. rememberSaveable keeps it across configuration
    // changes; the label button sets it true, dismissing the menu sets it false, and
    // SiteLocDropdownItems also receives it.
    val ex = rememberSaveable {
        mutableStateOf(false)
    }
    // Observed outside the Column so the loading dialog at the end of this function can read it; a
    // null value, before the LiveData first emits, shows no dialog.
    val animationLoadState = viewModel.animationLoad.observeAsState()
    // This scope belongs to this composable, not to the dialog's effect, so a request launched
    // from it keeps running after the loading dialog leaves composition and is cancelled only when
    // this screen leaves.
    val coroutineScope = rememberCoroutineScope()
    // Both lists stay null until their LiveData emits, and until then the two management sections
    // draw no cards.
    val sitesListState = viewModel.sitesAll.observeAsState()
    val siteWpoState = viewModel.wpoAll.observeAsState()
    // Its value is read once, when the loading dialog's effect starts, and handed to
    // animationCloseDialog to pick the request.
    val loadingSNBlockState = setupCentreViewModel.submitBtnStateSN.observeAsState()
    // Only the forms and lists scroll. The dialogs are composed after this Column, at the top
    // level of the function.
    Column(
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth()
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start
    ) {
        val setupCentreTitle = setupCentreViewModel.addSiteLab
        Text(
            text = setupCentreTitle,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )

        HorizontalDivider(modifier = Modifier.padding(10.dp))

        //serial number txtField.
        val centreSerialNumTitl = setupCentreViewModel.siteNameLab
        Text(
            text = centreSerialNumTitl,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        // Null until the view model first sets it. While it is null, the whole site-name block
        // below is left out, including the location picker and the submit button.
        val snIsError = viewModel.isError.observeAsState()

        // Keyed on Unit, so the collector starts once on first composition and is never restarted
        // by recomposition. snapshotFlow emits the current text as soon as collection begins, so
        // the empty field is checked once before any typing.
        LaunchedEffect(key1 = Unit) {
            snapshotFlow { textFieldStateAddS.text }.collect {
                // A new SetupCentreCharLimitCollector wraps viewModel for every emitted text; its
                // outcome reaches this UI only through viewModel.isError.
                SetupCentreCharLimitCollector(viewModel).emit(it)

            }
        }
        // err is the current error flag. It colours the field and the count, picks the supporting
        // message, and disables the submit button while it is true.
        snIsError.value?.let { err ->
            val inputSNTxt = textFieldStateAddS.text.toString()
            val modifierSNField = Modifier
                .padding(6.dp)
                .fillMaxWidth()
            // The String-based TextField is bridged to the TextFieldState. It shows the state's
            // text, and every edit is written back with the cursor at the end, so the snapshotFlow
            // above sees each change.
            TextField(
                value = inputSNTxt,
                onValueChange = {
                    textFieldStateAddS.setTextAndPlaceCursorAtEnd(it)
                },
                modifier = modifierSNField,
                placeholder = {
                    Text(
                        text = setupCentreViewModel.siteNamePlaceholder,
                        fontWeight = FontWeight.Light
                    )
                }, // end of placeholder
                suffix = {
                    val hasText = (textFieldStateAddS.text.length != 0)
                    setupCentreViewModel.CheckConditionComp(
                        hasText,
                        { ClearSiteButton(textFieldStateAddS) },
                        { }
                    )
                }, // end of suffix
                // isError is used to display the warning message in error state
                isError = err,
                supportingText = {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    )
                    {
                        // checkCondition receives err together with a lambda that reads
                        // viewModel.errorMessage, so the message is only read through that lambda.
                        Text(
                            text = setupCentreViewModel.checkCondition(err) { viewModel.errorMessage },
                            fontStyle = FontStyle.Italic,
                        )
                        // The weighted spacer takes up the free width, which pushes the character
                        // count to the right end of the row.
                        Spacer(Modifier.weight(1f))
                        // With 12 characters typed and limitSN of 20 this reads limitLab
                        // followed by " 12/20".
                        val serialNumberCountSpec =
                            setupCentreViewModel.limitLab + " " + textFieldStateAddS.text.length.toString() + "/" + viewModel.limitSN.toString()
                        // The count is red while err is true and grey otherwise, in step with the
                        // field's error state.
                        Text(
                            text = serialNumberCountSpec,
                            fontStyle = FontStyle.Italic,
                            color = setupCentreViewModel.checkConditionItem(
                                err,
                                { Color.Red },
                                { Color.Gray },
                            )
                        )
                    }
                },
                singleLine = true
            )//End of SNField
            // This label and the location button are inside the isError block, so they are also
            // hidden while isError is null.
            val submitTxtSN = setupCentreViewModel.siteLocationLab
            Text(
                text = submitTxtSN,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )

            // site selection for the serial number
            TextButton(
                onClick = {
                    ex.value = true
                }
            ) {
                // The button text is read from the label state on each recomposition, so any
                // change made through SiteLocDropdownItems shows here at once.
                Text(
                    text = textFieldStateAddSLLabel.text.toString(),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
                Icon(
                    imageVector = Icons.Filled.KeyboardArrowDown,
                    contentDescription = "Select site"
                )
                // The menu is placed inside the TextButton content, so it is anchored to the
                // location label; onDismissRequest closes it by clearing ex.
                DropdownMenu(
                    expanded = ex.value,
                    onDismissRequest = { ex.value = false }
                ) {
                    // The items receive the stored location state, the button label state and the
                    // open flag, so a selection has all three within reach.
                    SiteLocDropdownItems(viewModel, textFieldStateAddSL, textFieldStateAddSLLabel, ex)
                }
            }

            // Enabled only while err is false. The click sets animationLoad and then chooses
            // request 1. Both updates must be visible by the time the loading dialog's effect
            // starts, because that effect reads submitBtnStateSN only once.
            Button(
                onClick = {
                    viewModel.setAnimationLoad(true)
                    setupCentreViewModel.checkSubmitBtnState(1)
                }, modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(), enabled = !err
            ) {
                Text(setupCentreViewModel.submitLab)
            }
        }//end of IsError

        // Second section: adding a workplace entry with a name and a description.
        Spacer(Modifier.padding(14.dp))
        //Site data postion and manage txtField.
        val postDataCentreTitle = setupCentreViewModel.addWpoLab
        Text(
            text = postDataCentreTitle,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )

        HorizontalDivider(modifier = Modifier.padding(10.dp))

        val streamSiteData = setupCentreViewModel.wpoNameLab
        Text(
            text = streamSiteData,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        // Null until first set. While it is null, the workplace name field, the description field
        // and the report button are all absent.
        val wpoState = viewModel.isErrorWpo.observeAsState()

        // The same one-time collector as for the site name, but it feeds CharLimitCollector, and
        // the outcome arrives through isErrorWpo.
        LaunchedEffect(key1 = Unit) {
            snapshotFlow { textFieldStateAddWpo.text }.collect {
                CharLimitCollector(viewModel).emit(it)

            }
        }

        wpoState.value?.let { wpoErr ->
            val inputSWpoSite = textFieldStateAddWpo.text.toString()
            // Whether this field is single-line comes from textFieldSingleLine, not from a fixed
            // value.
            val singleTxt = setupCentreViewModel.textFieldSingleLine
            val modifierSiteDataField = Modifier
                .padding(6.dp)
                .fillMaxWidth()
            // The same String-to-TextFieldState bridge as the site name field, so the collector
            // above sees each edit.
            TextField(
                value = inputSWpoSite,
                onValueChange = {
                    textFieldStateAddWpo.setTextAndPlaceCursorAtEnd(it)
                },
                modifier = modifierSiteDataField,
                placeholder = {
                    Text(
                        text = setupCentreViewModel.wpoNamePlaceholder,
                        fontWeight = FontWeight.Light
                    )
                }, // end of placeholder
                suffix = {
                    val hasText = (textFieldStateAddWpo.text.length != 0)
                    setupCentreViewModel.CheckConditionComp(
                        hasText,
                        { WpoClearButton(textFieldStateAddWpo) },
                        { },
                    )
                }, // end of suffix
                // isError is used to display the warning message in error state
                isError = wpoErr,
                supportingText = {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                    )
                    {
                        // The message and the count both turn red while wpoErr is true and stay
                        // grey otherwise.
                        val isErrorCon =
                            setupCentreViewModel.checkCondition(wpoErr) { viewModel.errorMessage }
                        Text(
                            text = isErrorCon,
                            color = setupCentreViewModel.checkConditionItem(wpoErr, { Color.Red }, { Color.Gray }),
                            fontStyle = FontStyle.Italic
                        )
                        Spacer(Modifier.weight(1f))
                        // The count is measured against limitSN, the same limit the site name
                        // count uses; with 5 characters and limitSN of 20 it reads limitLab
                        // followed by " 5/20".
                        val textDescSpec = setupCentreViewModel.limitLab + " " + textFieldStateAddWpo.text.length.toString() + "/" + viewModel.limitSN.toString()
                        Text(
                            text = textDescSpec,
                            color = setupCentreViewModel.checkConditionItem(wpoErr, { Color.Red }, { Color.Gray }),
                            fontStyle = FontStyle.Italic,
                            textAlign = TextAlign.End
                        )
                    }
                },
                singleLine = singleTxt
            )
            val postionDescTitle = setupCentreViewModel.wpoDescLab
            Text(
                text = postionDescTitle,
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(),
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
            )
            // Observed inside the workplace block, so the description field appears only once both
            // isErrorWpo and isErrorWpoDesc have values.
            val wpoDescState = setupCentreViewModel.isErrorWpoDesc.observeAsState()

            // Starts only after the workplace block is composed, and starts again if that block
            // leaves and comes back. It calls checkFieldWpoDesc directly, with count_em set true
            // and each new description text, beginning with the current text.
            LaunchedEffect(key1 = Unit) {
                snapshotFlow { textFieldStateAddWpoDesc.text }.collect {
                    setupCentreViewModel.checkFieldWpoDesc(count_em = true, text_fke = it)

                }
            }

            wpoDescState.value?.let { wpoDescErr ->
                val inputDescSiteData = textFieldStateAddWpoDesc.text.toString()
                // Plain text keyboard. No singleLine is passed here, so TextField's default of
                // false applies and the description can run over several lines.
                val keyboardoptions = KeyboardOptions(keyboardType = KeyboardType.Text)
                val modifierWPOField = Modifier
                    .padding(6.dp)
                    .fillMaxWidth()
                TextField(
                    value = inputDescSiteData,
                    onValueChange = {
                        textFieldStateAddWpoDesc.setTextAndPlaceCursorAtEnd(it)
                    },
                    modifier = modifierWPOField,
                    placeholder = {
                        Text(
                            text = setupCentreViewModel.wpoDescPlaceholder,
                            fontWeight = FontWeight.Light
                        )
                    }, // end of placeholder
                    suffix = {
                        val hasText = (textFieldStateAddWpoDesc.text.length != 0)
                        setupCentreViewModel.CheckConditionComp(
                            hasText,
                            { WpoClearButton(textFieldStateAddWpoDesc) },
                            { },
                        )
                    }, // end of suffix
                    // isError is used to display the warning message in error state
                    isError = wpoDescErr,
                    supportingText = {
                        Row(
                            modifier = Modifier,
                            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top
                        )
                        {
                            val isErrorCon =
                                setupCentreViewModel.checkCondition(wpoDescErr) { viewModel.errorMessage }
                            Text(
                                text = isErrorCon,
                                color = setupCentreViewModel.checkConditionItem(wpoDescErr, { Color.Red }, { Color.Gray }  ),
                                fontStyle = FontStyle.Italic
                            )
                            Spacer(Modifier.weight(1f))
                            // With 40 characters and limitDesc of 200 this reads limitLab
                            // followed by " 40/200".
                            val textDescSpec = setupCentreViewModel.limitLab + " " + textFieldStateAddWpoDesc.text.length.toString() + "/" + viewModel.limitDesc.toString()
                            Text(
                                text = textDescSpec,
                                color = setupCentreViewModel.checkConditionItem(wpoDescErr, { Color.Red }, { Color.Gray }  ),
                                fontStyle = FontStyle.Italic,
                                textAlign = TextAlign.End
                            )
                        }
                    },
                    keyboardOptions = keyboardoptions
                )

                // Request 2 is enabled only while neither the name nor the description is in
                // error. Its label comes from the main view model's reportBtnLab.
                Button(
                    onClick = {
                        viewModel.setAnimationLoad(true)
                        setupCentreViewModel.checkSubmitBtnState(2)
                    }, modifier = Modifier
                        .padding(10.dp)
                        .fillMaxWidth(), enabled = !(wpoErr) && !(wpoDescErr)
                ) {
                    Text(viewModel.reportBtnLab)
                }
            }
        }

        //The following design is to manage the sites.
        val siteExpVal = setupCentreViewModel.expSiteVal.observeAsState()

        // siteExpVal, observed just above, holds the id of the single expanded site card; the
        // workplace list below reuses it too.
        Spacer(Modifier.padding(14.dp))
        val sidtesTitleLab = setupCentreViewModel.siteManagLab
        Text(
            text = sidtesTitleLab,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )


        HorizontalDivider(modifier = Modifier.padding(10.dp))

        // Request 5 fetches the site list again; its loading dialog is closed when the fetch
        // coroutine finishes.
        Button(
            onClick = {
                viewModel.setAnimationLoad(true)
                setupCentreViewModel.checkSubmitBtnState(5)
            }
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top,
            ) {
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = "refresh sites."
                )
                Text(
                    setupCentreViewModel.refreshLab
                )
            }
        }

        // for loop for sites managment
        sitesListState.value?.let { sitesl ->
            for (sites in sitesl) {

                // Every entry of sitesAll must carry a streamSite, because the !! throws during
                // composition if one is null.
                val streamSites = sites.streamSite!!
                // deleted sites are not listed
                if (!streamSites.deleted) {
                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart
                    ) {
                        // A click passes this site's id and a callback to checkSiteManClick; the
                        // callback logs and stores the id in expSiteVal. The card height in dp
                        // comes from checkSiteManExp comparing the expanded id with this site's
                        // id, and animateContentSize, placed before height, animates the change.
                        Card(
                            onClick = {
                                // the clicked site id expands its card
                                setupCentreViewModel.checkSiteManClick(next = sites.siteId) {
                                    Log.i("viewModel_checkSiteManClick", "checkSiteManClick is set.")
                                    // Storing the id recomposes every card against the new value,
                                    // so the card that was matched before loses its switch and
                                    // delete button.
                                    setupCentreViewModel.setExpSiteVal(sites.siteId)
                                }
                            },
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(12.dp)
                                .animateContentSize()
                                .height(
                                    setupCentreViewModel.checkSiteManExp(
                                        prev = siteExpVal.value,
                                        next = sites.siteId
                                    ).dp
                                ),
                            elevation = CardDefaults.outlinedCardElevation()
                        ) {
                            Row(
                                // spacing between the icon and the texts
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.CenterVertically,
                                modifier = Modifier.padding(12.dp)
                            ) {
                                // Drawn white on a grey square and pinned to the top of the row,
                                // so it stays level with the site name when the card grows.
                                Icon(
                                    imageVector = Icons.Default.Place,
                                    contentDescription = ("Icon for " + viewModel.lookupIconsMapDesc(1)),
                                    tint = Color.White,
                                    modifier = Modifier
                                        .background(
                                            color = Color.Gray,
                                            shape = RectangleShape
                                        )
                                        .padding(6.dp)
                                        .align(
                                            Alignment.Top
                                        )
                                )
                                // Shows the site name, then the location name, and, on the
                                // expanded card only, the visibility switch and the delete button.
                                Column {
                                    // displaying site name
                                    Text(
                                        text = streamSites.sname,
                                        modifier = Modifier
                                            .padding(5.dp)
                                            .fillMaxWidth(),
                                        fontSize = 18.sp,
                                        fontWeight = FontWeight.Bold,
                                    )
                                    // displaying loc name
                                    val expLocTxt = setupCentreViewModel.checkCondition(
                                        viewModel.SITELOC.containsKey(streamSites.locationId.toInt())) {
                                        // SITELOC is indexed with locationId converted by toInt,
                                        // the same key whose presence was just checked.
                                        viewModel.SITELOC[streamSites.locationId.toInt()].toString()}
                                    Text(
                                        text = expLocTxt,
                                        modifier = Modifier
                                            .padding(5.dp)
                                            .fillMaxWidth(),
                                        fontSize = 14.sp,
                                    )

                                    // Only the card whose id, converted by toInt, equals
                                    // expSiteVal gets the controls. A null expSiteVal matches no
                                    // card, and there is no else branch.
                                    when (siteExpVal.value) {
                                        sites.siteId.toInt() -> {
                                            Text(
                                                text = setupCentreViewModel.siteManagVisLab,
                                                modifier = Modifier
                                                    .padding(4.dp)
                                                    .fillMaxWidth(),
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Medium
                                            )
                                            // The switch shows only the stored visible flag, so it
                                            // moves once sitesAll delivers the updated site.
                                            // netStatus is passed as captured at this composition.
                                            Switch(
                                                checked = streamSites.visible,
                                                onCheckedChange = { visible ->
                                                    setupCentreViewModel.setSiteStateVisible(visible, sites, netStatus)
                                                }
                                            )

                                            // The site is stored in frameToDel before code 3 is
                                            // chosen and before the dialog opens, so SetupCentreDeleteSiteAction
                                            // reads this site through frameEdit when the request
                                            // runs.
                                            Button(
                                                onClick = {
                                                    setupCentreViewModel.setFrameToDel(sites)
                                                    setupCentreViewModel.checkSubmitBtnState(3)
                                                    viewModel.setAnimationLoad(true)
                                                },
                                                colors = ButtonColors(
                                                    containerColor = MaterialTheme.colorScheme.errorContainer,
                                                    contentColor = MaterialTheme.colorScheme.primary,
                                                    disabledContainerColor = MaterialTheme.colorScheme.secondary,
                                                    disabledContentColor = MaterialTheme.colorScheme.background
                                                ),
                                                modifier = Modifier.fillMaxWidth()
                                            ) {
                                                Text(setupCentreViewModel.siteManagDelBtnLab)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The following design is to manage the workplaceName.
        val fetchDataState = setupCentreViewModel.expSiteVal.observeAsState()
        // fetchDataState observes the same expSiteVal LiveData as siteExpVal, and
        // SetupCentreCardItem receives both.
        Spacer(Modifier.padding(14.dp))
        val siteOccName = setupCentreViewModel.wpoManagLab
        Text(
            text = siteOccName,
            modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
        )
        HorizontalDivider(modifier = Modifier.padding(10.dp))

        // Request 6 fetches the workplace list again and, like request 5, clears animationLoad
        // when it finishes.
        Button(
            onClick = {
                viewModel.setAnimationLoad(true)
                setupCentreViewModel.checkSubmitBtnState(6)
            }
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Icon(
                    imageVector = Icons.Filled.Refresh,
                    contentDescription = "refresh sites."
                )
                Text(setupCentreViewModel.refreshLab)
            }
        }

        // for loop for occurences
        siteWpoState.value?.let { wpoList ->
            for (wpo in wpoList) {
                val streamWorkplaceOcc = wpo.streamWorkplaceOcc
                // Deleted entries draw nothing.
                setupCentreViewModel.CheckConditionComp(
                    !streamWorkplaceOcc.deleted,
                    {
                        // Each entry that is drawn receives the shared expanded-id states and both
                        // view models.
                        SetupCentreCardItem(
                            setupCentreViewModel, siteExpVal, wpo,
                            viewModel, fetchDataState
                        )
                    },
                    { }
                )
            }
        }
    }

    // Read by delete requests 3 and 4 when their action runs, so it must already hold the target
    // when the loading dialog's effect dispatches.
    val frameEdit = setupCentreViewModel.frameToDel.observeAsState()
    // Read here during composition so the fetch requests, which run in coroutines, can use it.
    val context = LocalContext.current
    // While animationLoad stays true every recomposition shows the dialog again; the request runs
    // once, when the dialog enters composition.
    animationLoadState.value?.let { animate ->
        if (animate) {
            // onDismissRequest does nothing, so back presses and taps outside leave the dialog
            // open until animationLoad turns false.
            Dialog(
                onDismissRequest = { }
            ) {
                Card(
                    modifier = Modifier.size(viewModel.dialogW, viewModel.dialogH)
                ) {
                    Text(viewModel.delayMessage, Modifier.padding(30.dp))
                }
            }
            // the request selected by the submit buttons decides which call runs
            LaunchedEffect(Unit) { viewModel.animationCloseDialog(loadingSNBlockState.value) {
                Log.i("setEditAnimation", "setEditAnimation is called")
                // Each branch launches its request in coroutineScope, not in this effect's scope,
                // so closing the dialog does not cancel a running request. An unmatched code goes
                // to the empty else branch and launches nothing.
                when (it) {
                    // setSiteCall receives the name and location states themselves and reads their
                    // content when it runs.
                    1 -> {
                        Log.wtf("MenuItemCentre", "Set_site_is called")
                        coroutineScope.launch {
                            setupCentreViewModel.setSiteCall(viewModel, textFieldStateAddS, textFieldStateAddSL, netStatus)
                        }
                    }

                    // Request 2 passes both workplace text states to setWpoCall.
                    2 -> {
                        // here the wpoSet Connection is provided
                        Log.e("MenuItemCentre", "Set_wpo_is called")
                        coroutineScope.launch {
                            setupCentreViewModel.setWpoCall(viewModel, textFieldStateAddWpo, textFieldStateAddWpoDesc, netStatus)
                        }
                    }

                    // Request 3 builds a site delete action around frameEdit and calls the new
                    // object at once.
                    3 -> {
                        Log.wtf("MenuItemCentre", "Set_del_site_is called")
                        coroutineScope.launch {
                            SetupCentreDeleteSiteAction(
                                frameEdit, viewModel, setupCentreViewModel
                            )()
                        }


                    }

                    // Request 4 reads the same frameEdit state as request 3, but through the
                    // workplace delete action.
                    4 -> {
                        Log.wtf("MenuItemCentre", "Set_del_WPO_is called")
                        coroutineScope.launch {
                            SetupCentreDeleteWpoAction(
                                frameEdit, viewModel, setupCentreViewModel
                            )()
                        }

                    }

                    // invokeOnCompletion runs whether the fetch completes, fails or is cancelled,
                    // so the loading dialog closes in every case.
                    5 -> {
                        Log.d("MenuItemCentre", "Set_site_fetched is called")
                        coroutineScope.launch {
                            SetupCentreFetchSitesAction(setupCentreViewModel, netStatus, context)()
                        }.invokeOnCompletion {
                            viewModel.setAnimationLoad(false)
                        }
                    }

                    // Works the same way as request 5, but for the workplace list.
                    6 -> {
                        Log.d("MenuItemCentre", "Set_wpo_fetched is called")
                        coroutineScope.launch {
                            SetupCentreFetchWpoAction(setupCentreViewModel, netStatus, context)()
                        }.invokeOnCompletion {
                            viewModel.setAnimationLoad(false)
                        }
                    }

                    else -> {
                    }
                }
            } }
        }
    }

    // this function is deployed to observe and display the value of the editAnimationLoad

    val editAnimation by viewModel.editAnimationLoad.asFlow().collectAsState(
        viewModel.editAnimationLoad.value
    )
    // collectAsState starts from the LiveData's current value, so a flag that is already true
    // shows this dialog on the first frame; null or false shows nothing.
    editAnimation?.let { animate ->
        if (animate) {
            // Like the loading dialog, it ignores dismiss requests and closes only when
            // editAnimationLoad turns false.
            Dialog(
                onDismissRequest = { }
            ) {
                Card(
                    modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2)
                ) {
                    // A SetupCentreCardContent is built around viewModel on each recomposition,
                    // and its Content forms the dialog body.
                    with(SetupCentreCardContent(viewModel)) { Content() }
                }
            }
        }
    }
    // Both values come from the network view model, not from either of the screen's view models.
    val displayAnimation = netImpl.setupCentreDialog.observeAsState()
    val displayAnimTxt = netImpl.iniDialogMess.observeAsState()
    // Shown whenever setupCentreDialog is true, on top of any other dialog, with its text taken from
    // iniDialogMess.
    displayAnimation.value?.let { anim ->
        if (anim) {
            // This log runs on every recomposition while the flag is true, not only when the
            // dialog first opens.
            Log.i("incidenceList", "setincidenceListAnimation is called")
            Dialog(
                onDismissRequest = { },
                content = {
                    Card (
                        modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2),
                        content ={ SetupCentreDialogContent(displayAnimTxt, netImpl, viewModel) }
                    )
                }
            )
        }
    }

}
