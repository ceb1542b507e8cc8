/*
 * Builds the Compose sign-in screen, which has a username field, a password field with a mask
 * toggle, a submit button and a button that opens account creation. The typed text lives in local
 * TextFieldState holders. Error text, password masking and dialog visibility come from
 * SignInViewModel through LiveData and StateFlow observers, so the view model decides which
 * dialogs appear. A submit click hands the current text, the NavController, a Context and the
 * network view model to the sign-in path. A loading dialog shows while animationLoad is true, and
 * a success or error card shows while stateDialogState is true.
 */
package com.priroto.app.ui

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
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
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.priroto.app.R
import com.priroto.base.Status
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.SignInViewModel
import kotlinx.coroutines.delay

@Composable
fun UserSignInView(
    userSignViewModel : SignInViewModel,
    viewModel: MainActivityViewModel,
    navController: NavController,
    netModel: NetworkConnectionsViewModel) {
    // This call sits in the composable body rather than in an effect, so setFragment runs again on
    // every recomposition.
    viewModel.setFragment(viewModel.signInTitle)
    val usernameTextField = rememberTextFieldState()
    val passwdTextField = rememberTextFieldState()
    val usernameTextFieldChk = userSignViewModel.usernameTextFieldChk.observeAsState()
    // Despite its name, this is the view model's password-mask flag. True applies
    // PasswordVisualTransformation, while false or null shows the password as plain text.
    val passwdVisible = userSignViewModel.passwdTextField.observeAsState()
    // rememberSaveable keeps the error flag across configuration changes. It starts false, so no
    // error shows before the first check.
    val isError = rememberSaveable { mutableStateOf(false) }
    val context = LocalContext.current
    // The effect is keyed on the text, so each edit cancels the running collector and starts a new
    // one. snapshotFlow emits the current text at once, so UsernameErrorCollector receives each
    // value the field takes, starting with the empty one, together with the view model and the
    // isError holder it is given.
    LaunchedEffect(usernameTextField.text) {
        snapshotFlow { usernameTextField.text }
            .collect(UsernameErrorCollector(userSignViewModel, isError))
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        contentAlignment = Alignment.TopStart
    )
    {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically

            ) {
                IconButton(
                    onClick = {}
                ) {
                    Icon(
                        imageVector = Icons.Filled.Person,
                        contentDescription = ""
                    )
                }
            }
            Spacer(modifier = Modifier.height(20.dp))
            Spacer(modifier = Modifier.height(10.dp))
            // This uses the String overload of TextField. The value is read from the state holder,
            // and each change is written back with the cursor placed at the end.
            TextField(
                value = "${usernameTextField.text}",
                modifier = Modifier.padding(10.dp),
                placeholder = { Text(userSignViewModel.usernameph) },
                leadingIcon = {
                    Icon(
                        painter = painterResource(R.drawable.email_24px),
                        contentDescription = ""
                    )
                },
                trailingIcon = {
                    userSignViewModel.CheckConditionComp(
                        usernameTextField.text.isNotEmpty(),
                        { NameClearButton(usernameTextField)() },
                        {
                            // The check icon is the alternative to the clear button, chosen by
                            // whether the username is non-empty.
                            Icon(
                                imageVector = Icons.Default.CheckCircle,
                                contentDescription = ""
                            )
                        }
                    )
                },
                onValueChange = { usernameTextField.setTextAndPlaceCursorAtEnd(it) },
                supportingText = {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // isError picks the branch: either the red italic message from
                        // usernameTextFieldChk or the usernamestxt hint.
                        userSignViewModel.CheckConditionComp(
                            isError.value,
                            {
                                // This runs on each composition of the error branch, so the check
                                // value is set to the input-data failure whenever the error shows.
                                // The Text falls back to an empty string while the observed value
                                // is still null.
                                userSignViewModel.setUsernameTextFieldChk(Status.Status.Fail.INPUT_DATA)
                                Text(usernameTextFieldChk.value ?: "", color = Color.Red, fontStyle = FontStyle.Italic)
                            },
                            { Text(userSignViewModel.usernamestxt, fontStyle = FontStyle.Italic) }
                        )
                        // The weighted spacer takes the free width and pushes the counter to the
                        // end of the row.
                        Spacer(modifier = Modifier.weight(1f))
                        // For example, five typed characters with a usernameLm of 32 read "Limit:
                        // 5/32". The count is for display only, and onValueChange accepts text of
                        // any length.
                        Text("Limit: ${usernameTextField.text.length}/${userSignViewModel.usernameLm}")
                    }
                },
                isError = isError.value
            )
            // The leading slot shows the passkey icon while the password is empty. It switches to
            // the mask toggle button once any character is typed.
            TextField(
                value = "${passwdTextField.text}",
                modifier = Modifier.padding(10.dp),
                placeholder = { Text(userSignViewModel.passwdph) },
                leadingIcon = {
                    userSignViewModel.CheckConditionComp(
                        (passwdTextField.text.length == 0),
                        {
                            Icon(
                                painter = painterResource(R.drawable.baseline_passkey_24),
                                contentDescription = ""
                            )
                        },
                        {
                            IconButton(onClick = {
                                userSignViewModel.setpasswdTextField(false)
                                userSignViewModel.checkCondition(passwdVisible.value == true, {}, {
                                    userSignViewModel.setpasswdTextField(true)
                                })
                            }, content = CreateAccountIcons.passwordToggleIcon)
                        }
                    )
                },
                trailingIcon = {
                    userSignViewModel.CheckConditionComp(
                        (passwdTextField.text.isNotEmpty()),
                        { PasswordClearButton(passwdTextField)() },
                        {
                            Icon(
                                imageVector = Icons.Default.Edit,
                                contentDescription = ""
                            )
                        }
                    )
                },
                onValueChange = { passwdTextField.setTextAndPlaceCursorAtEnd(it) },
                visualTransformation = if(passwdVisible.value == true) PasswordVisualTransformation() else VisualTransformation.None
            )
            // SignInClickAction is called inside onClick and its result is invoked at once, so the
            // handler reads the state holders as they are at the moment of the click.
            Button(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.6f),
                onClick = {
                    SignInClickAction(userSignViewModel, usernameTextField, passwdTextField,
                        navController, context, netModel)()
                }
            ) {
                Text(userSignViewModel.submitLab)
            }
            // This button navigates to the route held by MainActivityViewModel. The explicit
            // ButtonColors replace the theme's container and content colours with blue and white.
            Button(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.6f),
                onClick = { navController.navigate(viewModel.createAccountRoute)},
                colors = ButtonColors(containerColor = Color.Blue, contentColor = Color.White, disabledContentColor = Color.Unspecified, disabledContainerColor = Color.Unspecified)
            ) {
                Text(userSignViewModel.createAccountLab)
            }
            // This column fills the remaining width and height with bottom arrangement, so the
            // version label sits at the foot of the screen.
            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                Text(text = "v1.2.1-Serengeti")
            }
        }
    }
    // The LiveData value is null until one arrives, and only an explicit true opens the loading
    // dialog.
    val animationLoad: Boolean? by userSignViewModel.animationLoad.observeAsState()
    if (animationLoad == true) {
        Log.d("setAnimationWait", "setAnimationWait is called")
        // onDismissRequest is empty, so back presses and outside taps do not close the dialog.
        // Only clearing animationLoad removes it.
        Dialog(
            onDismissRequest = {},
        ) {
            Card(
                modifier = Modifier.size(viewModel.dialogW, viewModel.dialogH),
                content = { animationCardContent(viewModel) }
            )
        }
        // This timer starts once each time the dialog branch enters composition. After 2000 ms it
        // clears the flag, which closes the loading dialog. The effect belongs to this composable,
        // so leaving the screen cancels a pending reset.
        LaunchedEffect(Unit) {
            delay(2000)
            userSignViewModel.setAnimationLoad(false)
        }
    }
    // These three StateFlows feed ShowDialog. stateDialogState decides whether it shows,
    // animationLoadComp picks success or error, and dialogMessage carries the text for the error
    // card.
    val animationLoadComp = userSignViewModel.animationLoadComp.collectAsState()
    val dialogMessage = userSignViewModel.dialogMessage.collectAsState()
    val stateDialogState = userSignViewModel.stateDialogState.collectAsState()
    if (stateDialogState.value) {
        ShowDialog(viewModel, animationLoadComp, dialogMessage, userSignViewModel)
    }
}

// The loading flag is set before the request so the waiting dialog appears at once. Text states
// are copied to String at the moment of the click.
internal fun signInClick(userSignViewModel: SignInViewModel, usernameTextField: TextFieldState,
                         passwdTextField: TextFieldState, navController: NavController,
                         context: Context, netModel: NetworkConnectionsViewModel) {
    userSignViewModel.setAnimationLoad()
    userSignViewModel.setUserAccountViewSub(
        usernameTextField.text.toString(),
        passwdTextField.text.toString(),
        navController, context, netModel)
}

/**
 * Shows a card sized dialogW2 by dialogH2 that back presses and outside taps cannot dismiss. A
 * false state gives the success card, and a true state gives the error card with the message. The
 * cards are built on each composition, their Content runs with the card as receiver, and both
 * branches log again on every recomposition.
 */
@SuppressLint("CoroutineCreationDuringComposition")
@Composable
fun ShowDialog(
    viewModel: MainActivityViewModel,
    state: State<Boolean>,
    message: State<String>,
    currentModel: SignInViewModel
) {
    Log.d("ShowDialog","ShowDialog is called")
    if (!state.value) {
        Dialog(
            onDismissRequest = {}
        ) {
            Card(
                modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2),
                content = { with(SignInSuccessCard(viewModel, currentModel)) { Content() } }
            )
        }
    } else {
        Log.e(
            "setAnimationIncReportUploadComplete",
            "setAnimation completed with error"
        )
        Dialog(
            onDismissRequest = {}
        ) {
            Card(
                modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2),
                content = { with(SignInErrorCard(message, currentModel, viewModel)) { Content() } }
            )
        }
    }
}

/**
 * This preview overload takes no parameters, so the IDE can render it without view models or
 * navigation. It reproduces the layout with fixed placeholder strings and no-op handlers.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun UserSignInView() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(30.dp),
        contentAlignment = Alignment.TopStart
    )
    {
        Column(
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
        ) {
            Row(
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically

            ) {
                // Unlike the live screen, the person icon here is drawn directly at 100 dp rather
                // than inside an IconButton.
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = "",
                    modifier = Modifier.size(100.dp)
                )
            }
            Spacer(modifier = Modifier.height(20.dp))
            // The divider between the icon and the fields appears only in this preview.
            HorizontalDivider()
            Spacer(modifier = Modifier.height(10.dp))
            TextField(
                value = "",
                onValueChange = {},
                isError = false,
                placeholder = { Text("Please Enter your Username") },
                singleLine = false,
                modifier = Modifier.padding(10.dp)
            )
            TextField(
                value = "",
                onValueChange = {
                },
                isError = false,
                placeholder = { Text("Please enter your passwd") },
                singleLine = false,
                modifier = Modifier.padding(10.dp)
            )
            Button(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.6f),
                onClick = {}
            ) {
                Text("SignIN")
            }
            Button(
                modifier = Modifier
                    .padding(10.dp)
                    .fillMaxWidth(0.6f),
                colors = ButtonColors(containerColor = Color.Blue, contentColor = Color.White, disabledContentColor = Color.Unspecified, disabledContainerColor = Color.Unspecified),
                onClick = {}
            ) {
                Text("Register")
            }
            Column(
                verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight()
            ) {
                Text(text = "v1.2.1-Serengeti")
            }
        }
    }
}
