/*
 * Draws a bottom app bar with four tappable slots (home, add, search and menu icons), each with a
 * text label. Every route, label and content description is read from MainActivityViewModel. A tap
 * navigates with the NavController. If the slot was not already selected, the tap also stores its
 * number (1 to 4) through setBottmMenu. The observed bottmMenuItem value then decides which column
 * is drawn in black and which in light gray.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.BottomAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonColors
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.navigation.NavController
import com.priroto.model.MainActivityViewModel

/**
 * Only callable from composition. Because selectedSlot is observed state, each new value of
 * bottmMenuItem recomposes this bar, and the labels and descriptions are read again from the view
 * model.
 */
@Composable
fun BottomAppMenu(navController: NavController, viewModel: MainActivityViewModel) {

    // The highlight follows bottmMenuItem, which the taps set through setBottmMenu, so it changes
    // only when that LiveData emits. Before its first value this is null, which matches no slot, so all four start
    // unselected.
    val selectedSlot = viewModel.bottmMenuItem.observeAsState()

    // BottomAppBar is used with its defaults. The Row fills the bar's width, and SpaceAround gives
    // the four columns equal gaps, with half-size gaps at both ends.
    BottomAppBar() {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.Top
        ) { // 4 columns, each with an icon button and a label; the selected one is drawn in black
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Unselected branch. The tap navigates first and then records the slot. For
                // example, if 3 is selected and home is tapped, the app navigates to
                // dashboardRoute and calls setBottmMenu(1). The LiveData then emits 1, and on
                // recomposition column 1 takes the black branch while column 3 falls back to light
                // gray.
                if (selectedSlot.value != 1) {
                    // The positional IconButtonColors arguments are container, content, disabled
                    // container and disabled content. The container is left Unspecified and the
                    // icon is drawn light gray.
                    IconButton(onClick = {
                        navController.navigate(viewModel.dashboardRoute)
                        viewModel.setBottmMenu(1)
                    }, colors = IconButtonColors(Color.Unspecified, Color.LightGray,Color.Gray,Color.LightGray)) {
                        Icon(Icons.Filled.Home, viewModel.homeSectionDesc)
                    }
                    // The label colour is set by hand, separately from the button colours.
                    // Changing the highlight style means editing both the IconButton colours and
                    // this Text colour, in both branches.
                    Text(viewModel.dashboardTitle, color = Color.LightGray, textAlign = TextAlign.Center)
                } else {
                    // Selected branch. The tap still navigates to dashboardRoute but does not call
                    // setBottmMenu, because the stored slot is already 1.
                    IconButton(onClick = {
                        navController.navigate(viewModel.dashboardRoute)
                    }, colors = IconButtonDefaults.iconButtonColors(contentColor = Color.Black)) {
                        Icon(Icons.Filled.Home, viewModel.homeSectionDesc)
                    }
                    Text(viewModel.dashboardTitle, color = Color.Black, textAlign = TextAlign.Center)
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Slot 2 uses reportIncidenceSectionDesc for the icon's content description and reportLab for the
                // visible text.
                if (selectedSlot.value != 2) {
                    // Same two-step tap as slot 1, using reportIncidenceRoute and storing 2.
                    IconButton(onClick = {
                        navController.navigate(viewModel.reportIncidenceRoute)
                        viewModel.setBottmMenu(2)
                    }, colors = IconButtonColors( Color.Unspecified, Color.LightGray,Color.Gray,Color.LightGray)) {
                        Icon(Icons.Filled.Add, viewModel.reportIncidenceSectionDesc)
                    }
                    Text(viewModel.reportLab, color = Color.LightGray, textAlign = TextAlign.Center)
                } else {
                    IconButton(onClick = {
                        navController.navigate(viewModel.reportIncidenceRoute)
                    }, colors = IconButtonDefaults.iconButtonColors(contentColor = Color.Black)) {
                        Icon(Icons.Filled.Add, viewModel.reportIncidenceSectionDesc)
                    }
                    Text(viewModel.reportLab, color = Color.Black, textAlign = TextAlign.Center)
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // Slot 3 opens incidenceListRoute and slot 4 opens menuRoute, so a slot number is not the
                // destination index.
                if (selectedSlot.value != 3) {
                    // Navigates to incidenceListRoute and stores 3, which moves the highlight to
                    // this column.
                    IconButton(onClick = {
                        navController.navigate(viewModel.incidenceListRoute)
                        viewModel.setBottmMenu(3)
                    }, colors = IconButtonColors( Color.Unspecified, Color.LightGray,Color.Gray,Color.LightGray)) {
                        Icon(Icons.Filled.Search, viewModel.incidenceListSectionDesc)
                    }
                    Text(viewModel.incidenceLab, color = Color.LightGray, textAlign = TextAlign.Center)
                } else {
                    IconButton(onClick = {
                        navController.navigate(viewModel.incidenceListRoute)
                    }, colors = IconButtonDefaults.iconButtonColors(contentColor = Color.Black)) {
                        Icon(Icons.Filled.Search, viewModel.incidenceListSectionDesc)
                    }
                    Text(viewModel.incidenceLab, color = Color.Black, textAlign = TextAlign.Center)
                }
            }
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                // The last column follows the same pattern. Any value other than 4, including null
                // before the first emission, draws it unselected.
                if (selectedSlot.value != 4) {
                    // Navigates to menuRoute and records slot 4.
                    IconButton(onClick = {
                        navController.navigate(viewModel.menuRoute)
                        viewModel.setBottmMenu(4)
                    }, colors = IconButtonColors( Color.Unspecified, Color.LightGray,Color.Gray,Color.LightGray)) {
                        Icon(Icons.Filled.Menu, viewModel.menuSectionDesc)
                    }
                    Text(viewModel.menuTitle, color = Color.LightGray, textAlign = TextAlign.Center)
                } else {
                    // Tapping the already-selected menu slot only navigates. The stored slot stays
                    // at 4, so the highlight does not change.
                    IconButton(onClick = {
                        navController.navigate(viewModel.menuRoute)
                    }, colors = IconButtonDefaults.iconButtonColors(contentColor = Color.Black)) {
                        Icon(Icons.Filled.Menu, viewModel.menuSectionDesc)
                    }
                    Text(viewModel.menuTitle, color = Color.Black, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
