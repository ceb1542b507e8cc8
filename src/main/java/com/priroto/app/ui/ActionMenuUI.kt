/*
 * Builds a tappable menu of three stacked, full-width cards in Compose. Each card navigates
 * through the supplied NavController to a route read from MainActivityViewModel, while its text
 * and the profile icon's description come from ActionMenuViewModel, so both view models must be
 * passed in. Before laying anything out, MenuActionsItems hands settingsTitle to setFragment. The
 * first card builds its icon and text inline; the other two pass an icon and two strings to
 * ActionCardItems, which lays out the same kind of row.
 */
package com.priroto.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Assignment
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.priroto.model.ActionMenuViewModel
import com.priroto.model.MainActivityViewModel

/**
 * Lays out the cards top to bottom in one Column; navigate is called only from the click handlers,
 * never while composing.
 */
@Composable
fun MenuActionsItems(viewModel: MainActivityViewModel, navController: NavController,actionMenuViewModel: ActionMenuViewModel) {
    // This runs on every recomposition, not once, so viewModel.settingsTitle is passed to setFragment
    // each time this menu is redrawn.
    viewModel.setFragment(viewModel.settingsTitle)
    // The Column fills the width, so each card's fillMaxWidth stretches across the whole menu.
    Column( modifier = Modifier
        .fillMaxWidth()
    ) {

        // Each card sits in its own Box whose TopStart alignment places that single child.
        Box(contentAlignment = Alignment.TopStart) {
            // Each card takes its full width and navigates to its own destination: userProfileRoute here,
            // setupCentreRoute and notificationsRoute below.
            Card(
                onClick = {
                    navController.navigate(viewModel.userProfileRoute)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                elevation = CardDefaults.outlinedCardElevation()
            ) {
                // This inline row uses the same 12dp padding and 10dp spacing as ActionCardItems,
                // so the first card's content lines up with the other two; change both together.
                Row(
                    modifier = Modifier.padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                ) {

                    // The background comes before the padding in the modifier chain, so the black
                    // circle also covers the 6dp padding and shows as a black ring around the
                    // white icon.
                    Icon(
                        imageVector = Icons.Filled.AccountCircle,
                        modifier = Modifier
                            .background(Color.Black, CircleShape)
                            .padding(6.dp),
                        contentDescription = actionMenuViewModel.profileIconDesc,
                        tint = Color.White,

                        )
                    // The title and subtitle stack vertically, beside the icon.
                    Column() {

                        // The 18sp bold title and the 12sp subtitle below match the sizes in
                        // ActionCardItems.
                        Text(
                            text = actionMenuViewModel.profileTitle,
                            fontSize = 18.sp,
                            fontWeight = FontWeight.Bold

                        )
                        Text(
                            text = actionMenuViewModel.profileSubtitle,
                            fontSize = 12.sp

                            )
                    }


                }
            }
        }

        Box(contentAlignment = Alignment.TopStart) {
            Card(
                onClick = {
                    navController.navigate(viewModel.setupCentreRoute)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                elevation = CardDefaults.outlinedCardElevation()
            ) {
               // The menu card opens viewModel.setupCentreRoute.
               ActionCardItems(menuIcon = Icons.Filled.Menu,
                   menuName = actionMenuViewModel.setupCentreTitle,
                   menuDescription = actionMenuViewModel.setupCentreSubtitle

               )
            }



        }
        Box(contentAlignment = Alignment.TopStart) {
            Card(
                onClick = {
                    navController.navigate(viewModel.notificationsRoute)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(12.dp),
                elevation = CardDefaults.outlinedCardElevation()
            ) {
                // The reports card opens viewModel.notificationsRoute.
                ActionCardItems(menuIcon = Icons.Filled.Assignment,
                    menuName = actionMenuViewModel.notificationsCentreTitle,
                    menuDescription = actionMenuViewModel.notificationsCentreSubtitle
                )
            }

        }


    }
}

// A menu card's row: its icon, then its name over its description.
@Composable
fun ActionCardItems(menuIcon: ImageVector, menuName: String, menuDescription: String) {
    // CenterVertically centres the icon against the two-line text column beside it.
    Row(
        modifier = Modifier.padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The icon's contentDescription reuses menuName, so screen readers read the card title
        // here, while the profile card supplies a separate profileIconDesc.
        Icon(imageVector = menuIcon, contentDescription = menuName)
        // The name sits above the description.
        Column() {
            Text(text = menuName, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The description is 12sp, below the 18sp bold name.
            Text(text = menuDescription, fontSize = 12.sp)
        }
    }
}
