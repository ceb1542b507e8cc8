/*
 * Renders the detail screen for the incidence report currently held by MainActivityViewModel,
 * along with the dialogs it opens. LiveData from three view models is read as Compose state, so
 * any change in those flags or values recomposes the screen. The detail card shows only when
 * showIncItem is true, an item is set and a font size is known. Edit, upload and delete buttons
 * appear only while the report's uploadState is false. Upload and delete each raise a flag that
 * opens a dialog. A timed loading dialog then hands over to a success or error dialog, chosen by
 * iniUplDialog and drawn outside the item checks.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.asFlow
import androidx.navigation.NavController
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.ReportDetailViewModel
import kotlinx.coroutines.delay

/**
 * Stateless apart from rememberCoroutineScope: what is shown and which dialog is open come
 * entirely from the view models' LiveData, and buttons and dialogs write back through their
 * setters.
 */
@Composable
fun IncidenceListItem(
    viewModel : MainActivityViewModel,
    navController: NavController,
    viewModelNetworkConnections : NetworkConnectionsViewModel,
    isNetworkAvailable : Boolean,
    reportDetailViewModel : ReportDetailViewModel
) {

    // Runs on every recomposition, not once, because it is a plain call in the body rather than
    // inside an effect.
    viewModel.setFragment(viewModel.reportItemTitle)

    val context = LocalContext.current

    // observeAsState yields null until the LiveData holds a value, which is why the flags below
    // are compared with == true instead of used directly.
    val showIncItem by viewModel.showIncItem.observeAsState()
    val incCardItem by viewModel.incCardItem.observeAsState()
    val itemDetailSize by reportDetailViewModel.reportItemSize.observeAsState()
    val incItemState by reportDetailViewModel.incItemState.observeAsState()
    val animationLoad by viewModel.animationLoad.observeAsState()

    val coroutineScope = rememberCoroutineScope()

    val errorText by viewModel.getErrText.observeAsState()
    val itemEditDialog by viewModel.itemEditDialog.observeAsState()
    val iniUplDialog by viewModelNetworkConnections.iniUplDialog.observeAsState()
    // Kept as the State object itself, not unwrapped with by, so ErrorCard receives the State and
    // reads its value there.
    val iniDialogMess = viewModelNetworkConnections.iniDialogMess.observeAsState()

    // A null flag counts as false, so nothing item-related draws until the view model has set it.
    if (showIncItem == true) {
        val item = incCardItem
        if (item != null) {

            // A null font size hides only the detail card. The action buttons below still render
            // because their Column sits outside this check.
            if (itemDetailSize != null) {
                Column(
                    modifier = Modifier
                        .padding(8.dp)
                ) {
                    // last modified area

                    Text(
                        text = reportDetailViewModel.lastUpd + " "
                                + viewModel.changeToLocalTime(item.dateModified)
                                + "; " + viewModel.systemTimeZoneType,
                        fontSize = 10.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )

                    Card(
                        modifier = Modifier
                            .padding(16.dp)
                    ) {
                        Column(
                            modifier = Modifier
                                .padding(14.dp)
                        ) {
                            Text(
                                text = reportDetailViewModel.detailsLab,
                                fontSize = 17.sp,
                                fontWeight = FontWeight.Bold
                            )
                            HorizontalDivider()
                            Spacer(modifier = Modifier.height(10.dp))
                            // docNo is read through a safe call, so a null value is concatenated
                            // into the label as the text null rather than throwing.
                            Text(
                                text = reportDetailViewModel.docNoLab + " " + item.streamReport?.docNo,
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            // After this !! the compiler treats item.streamReport as non-null,
                            // which lets the following Text calls read its fields without a safe
                            // call.
                            Text(
                                text = reportDetailViewModel.siteLab + " " + item.streamReport!!.siteId,
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            // The incident date goes through the same changeToLocalTime conversion
                            // as the modified and created stamps.
                            Text(
                                text = reportDetailViewModel.incidenceDateLab + " " +
                                        viewModel.changeToLocalTime(item.streamReport.doi),
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = reportDetailViewModel.workplaceOccLab + " " + item.streamReport.workplaceOccId,
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = reportDetailViewModel.descriptionLab + " " + item.streamReport.shortDesc,
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = reportDetailViewModel.commentsLab,
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                            // The comment body gets its own line with extra padding, under the
                            // semi-bold heading above.
                            Text(
                                text = item.streamReport.comm,
                                modifier = Modifier.padding(6.dp),
                                fontSize = itemDetailSize!!.sp,
                                fontWeight = FontWeight.Light
                            )
                            HorizontalDivider()
                            // Unlike the modified stamp, the created stamp sits inside the card,
                            // below the divider.
                            Text(
                                text = reportDetailViewModel.createdDateLab + " " +
                                viewModel.changeToLocalTime(item.dateCreated)
                                + "; " + viewModel.systemTimeZoneType,
                                fontSize = 10.sp,
                                fontStyle = FontStyle.Italic,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }
            }

            // Holds the actions. When uploadState is true this Column is drawn empty.
            Column(
                modifier = Modifier
                    .padding(14.dp),
            ) {
                // Evaluated only when the item is non-null. A null streamReport still throws here
                // even if the detail card above was skipped.
                if (!item.streamReport!!.uploadState) {
                    val editButtonColors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.primaryContainer,
                        contentColor = MaterialTheme.colorScheme.primary,
                        disabledContainerColor = MaterialTheme.colorScheme.secondary,
                        disabledContentColor = MaterialTheme.colorScheme.background,
                    )
                    // The item is passed to the view model before navigating, so the edit route
                    // can read it from shared state.
                    Button(
                        onClick = {
                            viewModel.incidenceListShowAct(item)
                            navController.navigate(viewModel.itemEditRoute)
                        },
                        modifier = Modifier
                            .fillMaxWidth(),
                        colors = editButtonColors
                    ){
                        Text(text = reportDetailViewModel.editBtnLab)
                    }
                    // only the report owner may upload the report
                    if (item.streamReport.reportOwner == viewModel.getUsernameSession(context)) {
                        val uploadButtonColors = ButtonColors(
                            containerColor = MaterialTheme.colorScheme.secondaryContainer,
                            contentColor = MaterialTheme.colorScheme.primary,
                            disabledContainerColor = MaterialTheme.colorScheme.secondary,
                            disabledContentColor = MaterialTheme.colorScheme.background,
                        )
                        // The dialog flag is set before the upload starts, so the dialog at the
                        // itemEditDialog check is already visible while incidenceItemUpload runs.
                        Button(
                            onClick = {
                                viewModel.setItemEditDialog(true)
                                viewModel.incidenceItemUpload(item)
                            },
                            modifier = Modifier
                                .fillMaxWidth(),
                            colors = uploadButtonColors
                        ){
                            Text(text = reportDetailViewModel.uploadBtnLab)
                        }
                    }
                    val deleteButtonColors = ButtonColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.primary,
                        disabledContainerColor = MaterialTheme.colorScheme.secondary,
                        disabledContentColor = MaterialTheme.colorScheme.background,
                    )
                    // Delete only opens the confirmation dialog via incItemState. The dialog
                    // content decides what happens next.
                    Button(
                        onClick = {
                            reportDetailViewModel.setIncItemState(true)
                        },
                        modifier = Modifier.fillMaxWidth(),
                        colors = deleteButtonColors
                    ) {
                        Text(text = reportDetailViewModel.deleteBtnLab)
                    }
                }
            }

            // Dismissing by back press or an outside tap resets the flag, which removes the dialog
            // on the next recomposition.
            if (incItemState == true) {
                Dialog(onDismissRequest = {
                    reportDetailViewModel.setIncItemState(false)
                }) {
                    Card(
                        modifier = Modifier
                            .size(viewModel.dialogW, viewModel.dialogH)
                    ) {
                        // Receives context and navController as well, since the confirmation
                        // content may act on the session or move to another screen.
                        IncidenceListItemCardContent(
                            reportDetailViewModel,
                            viewModel,
                            item,
                            context,
                            navController
                        )
                    }
                }
            }

            // Opened by the upload button. Unlike the loading dialog it can be dismissed, which
            // clears itemEditDialog.
            if (itemEditDialog == true) {
                Dialog(
                    onDismissRequest = {
                        viewModel.setItemEditDialog(false)
                    }
                ) {
                    Card(
                        modifier = Modifier
                            .size(viewModel.dialogW, viewModel.dialogH)
                    ) {
                        // A new IncidenceListCardContent is built on each recomposition. with
                        // makes it the receiver so its Content member draws inside this Card. The
                        // coroutine scope it gets is tied to this composable and is cancelled when
                        // it leaves composition.
                        with(IncidenceListCardContent(
                            reportDetailViewModel,
                            viewModel,
                            viewModelNetworkConnections,
                            isNetworkAvailable,
                            coroutineScope,
                            item
                        )) { Content() }
                    }
                }
            }

            // This log line is written on every recomposition while the flag stays true, not once
            // per dialog.
            if (animationLoad == true) {
                Log.d("setAnimationIncReportViewSub", "setAnimation is called")
                // The empty handler makes the loading dialog impossible to close by hand. Only the
                // timed effect below ends it.
                Dialog(onDismissRequest = {}) {
                    Card(
                        modifier = Modifier
                            .size(viewModel.dialogW, viewModel.dialogH)
                    ) {
                        animationCardContent(viewModel)
                    }
                }

                // Launched once each time this dialog enters composition. After 2000 ms the
                // loading flag is cleared and the completion flag set, which swaps this dialog for
                // the result dialog further down.
                LaunchedEffect(Unit) {
                    delay(2000)
                    viewModel.setAnimationLoad(false)
                    viewModel.setAnimationLoadCompl(true)
                }
            }
        }
    }

    // Read outside the showIncItem block, so the result dialog can still appear after the item is
    // hidden. Seeding collectAsState with the current LiveData value avoids a null first frame
    // when a value already exists.
    val animationLoadCompl = viewModel.animationLoadCompl.asFlow().collectAsState(
        initial = viewModel.animationLoadCompl.value
    ).value

    // Which dialog shows depends on iniUplDialog: false gives the success dialog, true gives the
    // error dialog, and null shows neither even though the load has completed.
    if (animationLoadCompl == true) {
        if (iniUplDialog != null) {
            if (!iniUplDialog!!) {
                Log.d(
                    "setAnimationIncReportUploadComplete",
                    "setAnimation completed is called"
                )
                // The empty dismiss handler keeps back and outside taps from closing the dialog.
                // It stays up until SuccessCard's button changes the state.
                Dialog(onDismissRequest = {  }) {
                    // Result dialogs use the second size pair, dialogW2 and dialogH2, not the size
                    // used by the loading and confirmation dialogs.
                    Card(
                        modifier = Modifier
                            .size(viewModel.dialogW2, viewModel.dialogH2)
                    ) {
                        SuccessCard(
                            viewModel,
                            navController
                        )
                    }
                }
            } else {
                Log.e(
                    "setAnimationIncReportUploadComplete",
                    "setAnimation completed with error"
                )
                // This one cannot be dismissed either. ErrorCard's button must clear the state to
                // close it.
                Dialog(onDismissRequest = {  }) {
                    Card(
                        modifier = Modifier
                            .size(viewModel.dialogW2, viewModel.dialogH2)
                    ) {
                        // ErrorCard gets the message State unread, so only that card recomposes
                        // when the message changes.
                        ErrorCard(iniDialogMess, viewModel)
                    }
                }
            }
        }
    }

}

/**
 * Body of the loading dialog: the wait message (a plain placeholder for the loading animation).
 */
@Composable
fun ColumnScope.animationCardContent(viewModel: MainActivityViewModel) {
    // Declared on ColumnScope so it can be called directly inside a Card, whose content lambda
    // runs in that scope.
    Text(text = viewModel.delayMessage, modifier = Modifier.padding(30.dp))
}
