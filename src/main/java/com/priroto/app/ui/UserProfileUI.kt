/*
 * Builds the signed-in user's profile screen in Compose: an avatar row, the session username, a
 * password field with show/hide and clear controls, a submit button that passes the typed password
 * to the profile view model, and a logout button held at the bottom. UserProfileViewModel supplies
 * labels, username validation and the password-visibility flag as LiveData. MainActivityViewModel
 * supplies the session username, route names and the account-manager flag that logout resets. A
 * second overload with no parameters draws the same layout with fixed strings, so the design
 * preview needs no view models or NavController.
 */
package com.priroto.app.ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.priroto.model.MainActivityViewModel
import com.priroto.model.UserProfileViewModel
import androidx.compose.runtime.snapshotFlow

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserProfileView(profileViewModel: UserProfileViewModel, viewModel: MainActivityViewModel, navController: NavController){
    // passwdInput is the only store of the password text: the TextField below reads from it and
    // writes back to it, and the submit button sends its contents. usernameInput is the key of the
    // validation effect.
    val usernameInput = rememberTextFieldState()
    val passwdInput = rememberTextFieldState()

    profileViewModel.usernameTextFieldChk.observeAsState()
    // Nullable Boolean read through the LiveData, so it is null until the view model has posted a
    // value.
    val passwdVisibilityObserve by profileViewModel.passwdTextField.observeAsState()

    // rememberSaveable keeps the flag across configuration changes. It is held as a State object
    // instead of being delegated with by, so it is read and written through .value.
    var isError = rememberSaveable { mutableStateOf(false) }
    val context: Context = LocalContext.current

    // re-validate the username whenever its text changes
    LaunchedEffect(usernameInput.text) {

        // snapshotFlow emits the current text and then each later change. Because LaunchedEffect
        // is keyed on the same text, a change also cancels the running collector and starts a new
        // one.
        snapshotFlow { usernameInput.text }
            .collect { x -> run {
                // Any result other than "OK" or "Already taken" counts as a length failure. For
                // example, "OK" and "Already taken" both go to the "comparison with other users"
                // branch, and every other string goes to the length branch.
                if (profileViewModel.validationChecks(
                        x.toString()) !in listOf("OK", "Already taken")
                ) {
                    profileViewModel.composableProcess(
                        "on Length character mismatched"
                    )

                }
                else {
                    profileViewModel.composableProcess(
                        "comparison with other users"
                    )

                }

                // The flag becomes true only for "Already taken"; an "OK" result or a length
                // failure sets it back to false.
                isError.value = profileViewModel.validationChecks(
                        x.toString()) == "Already taken"

            }
            }
    }





    // The Box stacks two full-height columns in the same area. The first arranges its content from
    // the top and the second from the bottom, so the form stays at the top while the logout button
    // sits at the bottom edge.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            Row(
                horizontalArrangement = Arrangement.Center,verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = { }, content = {
                    Icon(Icons.Filled.Person, contentDescription = "", modifier = Modifier.size(
                        100.dp))
                })

                IconButton(onClick = { }, content = {  Icon(Icons.Filled.Edit, contentDescription = "",
                    modifier = Modifier.toggleable(value = true, onValueChange = {
                    }))})
            }
            Spacer(modifier = Modifier.height(20.dp)) // height before line separator
            HorizontalDivider()
            Spacer(modifier = Modifier.height(10.dp)) // height between line separator and input section
            // input field section

            val observeUsername: String = viewModel.getUsernameSession(context) ?: ""
            // The name is read from the session on every recomposition. A null session value is
            // shown as an empty line rather than failing.
            Text(text = observeUsername,
                modifier = Modifier.padding(10.dp),
                fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)

            // Each edit goes through setTextAndPlaceCursorAtEnd, which keeps the TextFieldState as
            // the single source of truth and moves the cursor to the end after every keystroke.
            val input = passwdInput.text.toString()
            // Only an exact true masks the text; false or a null that has not yet been posted
            // shows the password in plain text.
            val visualTransform = if (passwdVisibilityObserve == true) PasswordVisualTransformation()  else VisualTransformation.None

            TextField(value = input, onValueChange = {
                passwdInput.setTextAndPlaceCursorAtEnd(it)
            },
                modifier = Modifier.padding(10.dp),
                placeholder = {
                    Text(text = profileViewModel.mpasswdph)
                },
                leadingIcon = {
                    profileViewModel.CheckConditionComp( item = passwdInput.text.length == 0, { } ) {
                        // A click first writes false, then hands the current visibility to
                        // checkCondition, whose last lambda writes true. The icon content comes
                        // from CreateAccountIcons.passwordToggleIcon.
                        IconButton(onClick = {
                            profileViewModel.setpasswdTextField(false)
                            profileViewModel.checkCondition(passwdVisibilityObserve == true, {}, {
                                profileViewModel.setpasswdTextField(true)
                            })
                        }, content = CreateAccountIcons.passwordToggleIcon)
                    }
                },
                trailingIcon = {
                    profileViewModel.CheckConditionComp ( item = passwdInput.text.length != 0, {
                        // PasswordClearButton(passwdInput) returns a composable lambda, and the
                        // trailing () calls it here, so the clear control works on the same state
                        // the field shows.
                        PasswordClearButton(passwdInput)()
                    } ) { }
                },
                visualTransformation = visualTransform )

            // The typed password replaces the signed-in account's one; an empty field changes nothing.
            Button(onClick = { profileViewModel.changePassword(context, passwdInput.text.toString()) }, modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(fraction = 0.6F)) {
                // The button and placeholder labels come from the view model instead of being
                // fixed strings, unlike the preview.
                Text(text = profileViewModel.submitLab)
            }

        }
        // This column covers the same area as the one above, and its Bottom arrangement places the
        // logout button against the lower edge of the Box.
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Clearing the saved back stack for userProfileRoute before navigating means a later visit to
            // userProfileRoute starts fresh instead of restoring old state. The colours give a red container
            // with white content and leave the disabled colours unspecified.
            Button(modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
                onClick = {

                navController.clearBackStack(viewModel.userProfileRoute)
                navController.navigate(viewModel.signInRoute)
                viewModel.setUserAccountManager(false)

            }, content = { Text(text = profileViewModel.logoutLab) }, colors = ButtonColors(
                                Color.Red, Color.White,Color.Unspecified,Color.Unspecified))
        }
    }
}

/**
 * This is a separate overload that Kotlin tells apart by its empty parameter list. Fixed strings
 * take the place of the view-model labels and the session username, every click does nothing, and
 * the avatar and edit icons are plain Icons without IconButton wrappers.
 */
@Composable
@Preview(showSystemUi = true)
fun UserProfileView(){
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {

            Row(
                horizontalArrangement = Arrangement.Center,verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Filled.Person, contentDescription = "", modifier = Modifier.size(
                    100.dp))
                Icon(Icons.Filled.Edit, contentDescription = "",
                    modifier = Modifier.toggleable(value = true, onValueChange = {
                    }))
            }
            Spacer(modifier = Modifier.height(20.dp))
            HorizontalDivider()
            Spacer(modifier = Modifier.height(10.dp))
            Text(text = "@username", modifier = Modifier.padding(10.dp), fontWeight = FontWeight.Bold, textAlign = TextAlign.Start)
            // With a constant empty value and an onValueChange that does nothing, the preview
            // field always stays empty, whatever is typed.
            TextField(value = "", onValueChange = {
            },
                modifier = Modifier.padding(10.dp),
                placeholder = {
                    Text(text = "(paswd)")
                }, )
            Button(onClick = {}, modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(fraction = 0.6F)) {
                Text(text = "Submit Change")
            }

        }
        Column(modifier = Modifier.fillMaxHeight(),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Uses the same red-container, white-content colours as the real logout button, so the
            // preview shows how it will look.
            Button(modifier = Modifier
                .padding(10.dp)
                .fillMaxWidth(),
                onClick = {
                }, content = { Text(text = "Logout") }, colors = ButtonColors(Color.Red, Color.White,Color.Unspecified,Color.Unspecified))
        }
    }
}
