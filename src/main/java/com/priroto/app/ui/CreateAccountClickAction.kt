/*
 * Packs the account form fields, navigation controller, context, network model, network flag and
 * logger into a callback that takes no arguments, so a click handler can run createAccountClick
 * without supplying anything.
 */
package com.priroto.app.ui

import android.content.Context
import androidx.compose.foundation.text.input.TextFieldState
import androidx.navigation.NavController
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.util.PriroToLogger

/**
 * Nothing runs when this is built; each call of the returned function runs createAccountClick
 * once, with the arguments captured here.
 */
fun createAccountClickAction(
    model: CreateUserAccountViewModel,
    nameTextField: TextFieldState,
    usernameTextField: TextFieldState,
    passwdTextField: TextFieldState,
    rpasswdTextField: TextFieldState,
    controller: NavController,
    context: Context,
    networkModel: NetworkConnectionsViewModel,
    isNetState: Boolean,
    logger: PriroToLogger.Builder,
): () -> Unit {
    // The lambda keeps references to the TextFieldState objects, so it reads their text at click
    // time. isNetState is a Boolean copied when the action is built, so it keeps that value until
    // a new action is created.
    return {
        createAccountClick(
            model,
            nameTextField,
            usernameTextField,
            passwdTextField,
            rpasswdTextField,
            controller,
            context,
            networkModel,
            isNetState,
            logger,
        )
    }
}
