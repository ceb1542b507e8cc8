/*
 * Builds the Compose screen for creating a user account, then layers a loading dialog and a result
 * dialog over it. The screen has four text fields (name, username, password and repeated
 * password), a privacy-policy checkbox and a submit button. Field text lives in local
 * TextFieldState objects. Labels, limits, password visibility flags and the dialog flags come from
 * CreateUserAccountViewModel as observed LiveData. Pressing submit runs the handler built by
 * createAccountClickAction from the four field states. createAccountClick shows the load flag and
 * then calls createUserAccountViewSub. The loading dialog shows while animationLoad is true, then
 * yields to animationLoadCompl, where iniDialog selects the success or error dialog.
 */
package com.priroto.app.ui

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
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.rememberTextFieldState
import androidx.compose.foundation.text.input.setTextAndPlaceCursorAtEnd
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.capitalize
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.intl.Locale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.navigation.NavController
import com.priroto.base.Status
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.MainActivityViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.util.PriroToLogger
import kotlinx.coroutines.delay

/**
 * createUserAccountViewModel feeds every check, label and dialog flag. viewModel supplies the
 * title, dialog sizes, dp scaling and the animation helper. navController, context, netModel,
 * isNetState and logger go only to the submit handler, and navController also goes to the sign-in
 * button.
 */
@Composable
fun CreateUserAccountView(createUserAccountViewModel: CreateUserAccountViewModel,
                   viewModel: MainActivityViewModel, navController: NavController,
                   netModel: NetworkConnectionsViewModel, isNetState: Boolean,
                   logger: PriroToLogger.Builder) {

    // This call runs on every recomposition, not once. It sets the current fragment title to
    // createAccountTitle, which the loading and success dialogs also show, capitalized.
    viewModel.setFragment(viewModel.createAccountTitle)
    // Each field keeps its text in its own state. The TextFields below read from these states and
    // write back on every edit, and the submit handler reads them when clicked.
    val nameTextField = rememberTextFieldState()
    val usernameTextField = rememberTextFieldState()
    val passwdTextField = rememberTextFieldState()
    val rpasswdTextField = rememberTextFieldState()
    // observeAsState gives this initial value until the LiveData first emits. Here that is an
    // empty string, and the value is passed on to NameErrorText.
    val nameTextFieldChk = createUserAccountViewModel.nameTextFieldChk.observeAsState("")
    val usernameTextFieldChk = createUserAccountViewModel.usernameTextFieldChk.observeAsState()
    // The initial value is true, so the password is masked from the first frame.
    // PasswordTrailingIconButton receives the same state to flip it.
    val passwdTextFieldChk = createUserAccountViewModel.passwdTextField.observeAsState(true)
    val rpasswdTextFieldChk = createUserAccountViewModel.rpasswdTextField.observeAsState(true)
    // Both the row's toggleable modifier and the Checkbox write this value, so a tap on the text
    // or on the box flips it.
    val checkedState = rememberSaveable { mutableStateOf(false) }
    // Only the username length check writes isError, and only the username field reads it; the
    // name field checks its own length against nameLm. rememberSaveable keeps the value across
    // configuration changes.
    var isError by rememberSaveable { mutableStateOf(false) }
    // LocalContext.current can only be read during composition, so the context is captured here
    // and passed into the click handler.
    val context = LocalContext.current
    // snapshotFlow emits whenever the username text changes. The check is strictly greater than:
    // if usernameLm were 20, a 21-character username sets isError to true, and 20 characters leave
    // it false.
    LaunchedEffect(usernameTextField.text) {
        snapshotFlow { usernameTextField.text }.collect {
            isError = it.length > createUserAccountViewModel.usernameLm
        }
    }
    // The outer box pads the screen by 30dp and pins the form to the top start.
    Box(
        modifier = Modifier.fillMaxSize().padding(30.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Both icon buttons have empty click handlers, so they only show the 100dp person icon
            // and the 50dp account icon.
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = { }) {
                    Icon(Icons.Filled.Person, contentDescription = "Default icon", modifier = Modifier.size(100.dp))
                }
                IconButton(onClick = { }) {
                    Icon(Icons.Filled.AccountCircle, contentDescription = "Default icon", modifier = Modifier.size(50.dp))
                }
            }
            Spacer(Modifier.height(20.dp))
            HorizontalDivider()
            Spacer(Modifier.height(10.dp))
            // The value is re-read from the state on each recomposition. nameTooLong drives both
            // the red field style and the choice of supporting text below.
            val nameTextFieldValue = nameTextField.text.toString()
            // The test is strictly greater than: with a nameLm of 30, 30 characters pass, and 31
            // turn the field red and show NameErrorText.
            val nameTooLong = nameTextFieldValue.length > createUserAccountViewModel.nameLm
            // The same 10dp padding is shared by all four fields and the submit button. The button
            // adds fillMaxWidth(0.6f) on top of it.
            val modifierMain = Modifier.padding(10.dp)
            // Each edit replaces the whole state text and moves the cursor to the end. An empty
            // name shows a red close icon and nameErrorMsg. Non-empty text shows the clear button
            // and NameErrorText or NameSupportingText.
            TextField(value = nameTextFieldValue, onValueChange = { nameTextField.setTextAndPlaceCursorAtEnd(it)},
                modifier = modifierMain, placeholder = { Text(text = createUserAccountViewModel.nameph )},
                leadingIcon = { Icon(Icons.Filled.Person, contentDescription = "Username icon")
                }, trailingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = nameTextField.text.isNotEmpty(),
                        actionT = {
                            NameClearButton(nameTextField = nameTextField)()
                        },
                        actionF = {
                            Icon(Icons.Filled.Close, contentDescription = "Incorrect Name", tint = Color.Red)
                        }
                    )
                },
                supportingText = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = nameTextField.text.isNotEmpty(),
                        actionT = {
                            createUserAccountViewModel.CheckConditionComp(nameTooLong,
                                { NameErrorText(createUserAccountViewModel, nameTextFieldChk)() },
                                { NameSupportingText(createUserAccountViewModel)() })
                        },
                        actionF = {
                            Text(nameErrorMsg)
                        }
                    )
                },
                isError = nameTooLong)
            // The username field uses the same clear-button pattern as the name field, reusing
            // NameClearButton with the username state. Its supporting row puts the message on the
            // left and a character counter on the right.
            val UsernameTextFieldValue = usernameTextField.text.toString()
            TextField(value = UsernameTextFieldValue, onValueChange = { usernameTextField.setTextAndPlaceCursorAtEnd(it)},
                modifier = modifierMain, placeholder = { Text(text = createUserAccountViewModel.usernameph) },
                leadingIcon = { Icon(Icons.Filled.Email, contentDescription = "Username icon")
                }, trailingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = usernameTextField.text.isNotEmpty(),
                        actionT = {
                            NameClearButton(nameTextField = usernameTextField)()
                        },
                        actionF = {
                            Icon(Icons.Filled.Close, contentDescription = "Incorrect Username", tint = Color.Red)
                        }
                        )
                    },
                supportingText = {
                    Row(modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                        ) {
                        // The message comes from isError, which the LaunchedEffect above sets. The
                        // name field, by contrast, computes its length test inline.
                        createUserAccountViewModel.CheckConditionComp(
                            item = isError,
                            actionT = {
                                NameErrorText(createUserAccountViewModel, nameTextFieldChk)()
                            },
                            actionF = {
                                Text(createUserAccountViewModel.usernamestxt)
                            }
                            )
                        // The weighted spacer takes up the free width, pushing the counter to the
                        // row's end.
                        Spacer(Modifier.weight(1f))
                        // The counter is not capped: 5 characters against a usernameLm of 20 show
                        // "Limit: 5/20", and 25 characters show "Limit: 25/20".
                        Text("Limit: ${usernameTextField.text.length}/${createUserAccountViewModel.usernameLm}")
                    }
                },
                isError = isError)
            // The flag is compared with == true, so a null value and false both give
            // VisualTransformation.None, which shows the password in clear text.
            val PasswdTextFieldValue = passwdTextField.text.toString()
            val passwdTransformation = if (passwdTextFieldChk.value == true) PasswordVisualTransformation() else VisualTransformation.None
            // The leading slot shows the "*" marker while the field is empty and switches to the
            // show/hide button once text exists. This field has no supportingText or isError.
            TextField(value = PasswdTextFieldValue, onValueChange = { passwdTextField.setTextAndPlaceCursorAtEnd(it)},
                modifier = modifierMain, placeholder = { Text(text = createUserAccountViewModel.passwdph) },
                leadingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = passwdTextField.text.length == 0,
                        actionT = {
                                Text(text = passwordErrorMsg)
                            },
                        actionF = {
                            PasswordTrailingIconButton(createUserAccountViewModel, passwdTextFieldChk)()
                        }
                    )
                },
                trailingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = passwdTextField.text.isNotEmpty(),
                        actionT = {
                            PasswordClearButton(passwdTextField = passwdTextField)()
                        },
                        actionF = {
                            Icon(Icons.Filled.Close, contentDescription = "Incorrect Password", tint = Color.Red)
                        }
                    )
                },
                visualTransformation = passwdTransformation)
            // The repeated-password field mirrors the password field but has its own visibility
            // flag, rpasswdTextField, and its own clear and toggle buttons.
            val RPasswdTextFieldValue = rpasswdTextField.text.toString()
            val rpasswdTransformation = if (rpasswdTextFieldChk.value == true) PasswordVisualTransformation() else VisualTransformation.None
            TextField(value = RPasswdTextFieldValue, onValueChange = { rpasswdTextField.setTextAndPlaceCursorAtEnd(it)},
                modifier = modifierMain, placeholder = { Text(text = createUserAccountViewModel.rtpasswdph) },
                leadingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = rpasswdTextField.text.length == 0,
                        actionT = { Text(text = rpasswordErrorMsg) },
                        actionF = {
                            RepeatPasswordTrailingIconButton(createUserAccountViewModel, rpasswdTextFieldChk)()
                        }
                    )
                },
                trailingIcon = {
                    createUserAccountViewModel.CheckConditionComp(
                        item = rpasswdTextField.text.isNotEmpty(),
                        actionT = {
                            RepeatPasswordClearButton(rpasswdTextField = rpasswdTextField)()
                        },
                        actionF = {
                            Icon(Icons.Filled.Close, contentDescription = "Incorrect Password", tint = Color.Red)
                        }
                    )
                },
                visualTransformation = rpasswdTransformation)
            // Role.Checkbox gives the whole row checkbox semantics for accessibility, so the row
            // reads as a single toggle.
            Row(
                Modifier
                    .toggleable(
                        value = checkedState.value,
                        onValueChange = { checkedState.value = it },
                        role = Role.Checkbox
                    ),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Checkbox(
                    checked = checkedState.value,
                    onCheckedChange = { checkedState.value = it }
                )
                Text(text = createUserAccountViewModel.privacyPolicyText)
            }
            // The Button is never given an enabled argument, so it uses its default enabled state
            // and the Unspecified disabled colors do not show here.
            val buttonColors = ButtonColors(
                containerColor = Color.Green,
                contentColor = Color.Black,
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = Color.Unspecified
            )
            // createAccountClickAction is called during composition, and its return value becomes
            // onClick. The handler receives the TextFieldState objects, not strings, so it can
            // read their text at click time.
            Button(onClick = createAccountClickAction(createUserAccountViewModel, nameTextField,
                usernameTextField, passwdTextField, rpasswdTextField,
                navController, context, netModel, isNetState, logger),
                modifier = modifierMain.fillMaxWidth(0.6f), colors = buttonColors) {
                Text(text = createUserAccountViewModel.submitLab)
            }
            // This column fills the remaining width and height with bottom arrangement, so the
            // label sits at the bottom of the space left by the form.
            Column(verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()
                    .fillMaxHeight()) {
                Text("v1.2.1-Serengeti")
            }
        }
    }
    // There is no initial value, so the state is null until animationLoad emits, and the let block
    // draws nothing while it is null.
    val animationState = createUserAccountViewModel.animationLoad.observeAsState()
    // Use a state variable to control the pop-up visibility
    animationState.value?.let { state ->
        if (state) {
            // The log line repeats on every recomposition while the flag stays true.
            Log.d("setAnimationWait", "setAnimationWait is called")
            // The empty dismiss handler means a back press or an outside tap does not close this
            // dialog. Only the LaunchedEffect below clearing animationLoad removes it.
            Dialog(onDismissRequest = {}) {
                    // The card size comes from dialogW and dialogH on viewModel, not from the
                    // screen's own padding.
                    Card(modifier = Modifier.size(viewModel.dialogW, viewModel.dialogH)) {
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // The styled title is rebuilt on each recomposition, with the font
                            // size scaled through viewModel.dp(16).
                            val text = buildAnnotatedString {
                                pushStyle(
                                    SpanStyle(fontSize = viewModel.dp(16).sp, color = Color.Blue)
                                )
                                // pushStyle is never popped, so the blue style applies to
                                // everything appended after it. Here that is only the capitalized
                                // createAccountTitle.
                                append(viewModel.createAccountTitle.capitalize(Locale.current))
                            }
                            BasicText(text = text)
                        }
                    }
            }
            // This runs once each time the dialog enters composition. After a fixed 2000 ms, the
            // loading flag is cleared before the completion flag is set, so the loading dialog is
            // gone before a result dialog opens. The delay is not tied to the submit call itself.
            LaunchedEffect(Unit) {
                delay(2000)
                createUserAccountViewModel.setAnimationLoad(false)
                createUserAccountViewModel.setAnimationLoadCompl()
            }
        }
    }
    // None of these three states has an initial value. The result dialogs therefore need
    // animationLoadCompl true and a non-null iniDialog before anything draws.
    val animationStateCompl = createUserAccountViewModel.animationLoadCompl.observeAsState()
    val iniDialog = createUserAccountViewModel.iniDialog.observeAsState()
    val iniDialogMess = createUserAccountViewModel.iniDialogMess.observeAsState()
    animationStateCompl.value?.let { state ->
        if (state) {
            // iniDialog picks the result dialog. False shows the success dialog with the button to
            // sign-in, and true shows the error dialog. While it is still null, neither appears,
            // even though the completion flag is set.
            iniDialog.value?.let { state2 ->
                if (!state2) {
                    // The success path is logged at debug level, and the error path below at error
                    // level, under the same tag.
                    Log.d("setAnimationIncReportUploadComplete", "setAnimation completed is called")
                    // The empty dismiss handler keeps the success dialog open until its button is
                    // pressed.
                    Dialog(onDismissRequest = {}) {
                        Card(modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2)) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.SpaceAround,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row(horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically) { // animation icon
                                    // The success animation uses successIcon at the shared 50dp
                                    // size. The first and last arguments are passed as null.
                                    viewModel.lottieAnimation(
                                        imageID = null,
                                        createUserAccountViewModel.successIcon,
                                        resultAnimationSize, null
                                    )
                                }
                                Spacer(modifier = Modifier.height(10.dp))
                                // The message joins successMsg directly with the capitalized
                                // createAccountTitle, with no separator added here.
                                val text = createUserAccountViewModel.successMsg + viewModel.createAccountTitle.capitalize(Locale.current)
                                Text (text = text,
                                    fontSize = viewModel.dp(15).sp, textAlign = TextAlign.Center)
                                Spacer(modifier = Modifier.height(10.dp))
                                Row(horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.CenterVertically) {
                                    // The completion flag is cleared before getUserSignScreen
                                    // navigates. That takes the dialog out of composition, so it
                                    // does not reappear if this screen is shown again.
                                    TextButton(
                                        onClick = {
                                            createUserAccountViewModel.setAnimationLoadCompl(false)
                                            createUserAccountViewModel.getUserSignScreen(navController)
                                        }) { Text(text = createUserAccountViewModel.goToSignInLab, color = Color.Blue)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    Log.e("setAnimationIncReportUploadComplete", "setAnimation completed with error")
                    // A back press or an outside tap closes this dialog, which has no button.
                    Dialog(onDismissRequest = { createUserAccountViewModel.setAnimationLoadCompl(false) }) {
                        Card(modifier = Modifier.size(viewModel.dialogW2, viewModel.dialogH2)) {
                            Column(
                                modifier = Modifier
                                    .fillMaxSize(),
                                verticalArrangement = Arrangement.SpaceAround,
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Row(horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) { // animation icon
                                    // The error dialog uses the same layout and animation size as
                                    // the success dialog, but with errorIcon.
                                    viewModel.lottieAnimation(
                                        imageID = null,
                                        createUserAccountViewModel.errorIcon,
                                        resultAnimationSize, null
                                    )
                                }
                                Spacer(modifier = Modifier.height(10.dp))
                                // The text stays null while iniDialogMess has no value. The dialog
                                // then shows only the animation. Otherwise errorMsg and the
                                // message are joined with no separator.
                                val text = (iniDialogMess.value)?.let { createUserAccountViewModel.errorMsg + it }
                                if (text != null) {
                                    Text(
                                        text = text,
                                        fontSize = viewModel.dp(15).sp, textAlign = TextAlign.Center
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The order matters: the loading flag is set before the submit call, so the loading dialog
 * composes right away. The four TextFieldState texts are turned into strings at this moment and
 * passed to createUserAccountViewSub along with navigation, context, network model, network flag
 * and logger.
 */
internal fun createAccountClick(createUserAccountViewModel: CreateUserAccountViewModel,
                                 nameTextField: TextFieldState, usernameTextField: TextFieldState,
                                 passwdTextField: TextFieldState, rpasswdTextField: TextFieldState,
                                 navController: NavController, context: Context,
                                 netModel: NetworkConnectionsViewModel, isNetState: Boolean,
                                 logger: PriroToLogger.Builder) {
    createUserAccountViewModel.setAnimationLoad()
    createUserAccountViewModel.createUserAccountViewSub(
        name = nameTextField.text.toString(),
        username = usernameTextField.text.toString(),
        passwd = passwdTextField.text.toString(),
        rpasswd = rpasswdTextField.text.toString(),
        navController, context, netModel, isNetState, logger)
}

// Shown while a field is empty: under the name, and in place of a password's show/hide button.
private val nameErrorMsg = Status.Status.Fail.INPUT_DATA
/**
 * Both password fields show these markers in the leading slot while they are empty.
 */
private val passwordErrorMsg = "*"
private val rpasswordErrorMsg = "*"
// Size of the result dialogs' animation.
private val resultAnimationSize = Modifier.size(50.dp)

/**
 * This no-argument preview draws a fixed copy of the form, with literal labels and no-op handlers.
 * It needs no view model, navigation or network objects, and it draws no dialogs, icons on the
 * fields or supporting text.
 */
@Preview
@Composable
fun CreateUserAccountView() {
    Box(
        modifier = Modifier.fillMaxSize().padding(30.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
            // Unlike the real screen, the 100dp person icon here is not wrapped in an IconButton.
            Row(horizontalArrangement = Arrangement.Center, verticalAlignment = Alignment.CenterVertically) {
                Icon(Icons.Filled.Person, contentDescription = "", modifier = Modifier.size(100.dp))
                IconButton(onClick = { }) {
                    Icon(Icons.Filled.AccountCircle, contentDescription = "Default icon", modifier = Modifier.size(50.dp))
                }
            }
            Spacer(Modifier.height(20.dp))
            HorizontalDivider()
            Spacer(Modifier.height(10.dp))
            val modifierMain = Modifier.padding(10.dp)
            // Each preview field is fixed to an empty value with an empty change handler, so
            // typing in the interactive preview changes nothing.
            TextField(value = "", onValueChange = { },
                modifier = modifierMain, placeholder = { Text("Name") })
            TextField(value = "",
                onValueChange = { },
                modifier = modifierMain, placeholder = { Text("Username") })
            TextField(value = "",
                onValueChange = { },
                modifier = modifierMain, placeholder = { Text("Password") })
            TextField(value = "",
                onValueChange = { },
                modifier = modifierMain, placeholder = { Text("Re-Type Password") })
            // The toggle value is fixed at false and its handler does nothing, so the preview
            // checkbox always stays unchecked.
            Row(modifier = Modifier
                .toggleable(value = false,
                    onValueChange = { },
                    role = Role.Checkbox),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {

                Checkbox(checked = false, onCheckedChange = { })
                Text(text = "I have read & understood the privacy policy provided by the app developer.")
            }
            // The colors match the real submit button, so the preview shows the same green button
            // with black text.
            val buttonColors = ButtonColors(
                containerColor = Color.Green,
                contentColor = Color.Black,
                disabledContainerColor = Color.Unspecified,
                disabledContentColor = Color.Unspecified
            )
            // The preview button's click does nothing, so no loading or result dialog can open
            // here.
            Button(onClick = { },
                modifier = modifierMain.fillMaxWidth(0.6f), colors = buttonColors) {
                Text("Create")
            }
            Column(verticalArrangement = Arrangement.Bottom,
                horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier.fillMaxWidth()
                    .fillMaxHeight()) {
                Text("v1.2.1-Serengeti")
            }
        }
    }
}
