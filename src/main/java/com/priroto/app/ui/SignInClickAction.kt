/*
 * Packages a sign-in click as a no-argument function: the constructor captures the view models,
 * both text field states, the navigation controller and the context, and each invoke passes them
 * unchanged to signInClick.
 */
package com.priroto.app.ui

import android.content.Context
import androidx.compose.foundation.text.input.TextFieldState
import androidx.navigation.NavController
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.model.SignInViewModel

class SignInClickAction(
    private val model: SignInViewModel,
    private val usernameTextField: TextFieldState,
    private val passwdTextField: TextFieldState,
    private val navController: NavController,
    private val context: Context,
    private val networkConnectionsViewModel: NetworkConnectionsViewModel
) : Function0<Any?> {

    /**
     * Returns whatever signInClick returns, so the call can be handed to any parameter that
     * expects a () -> Any? function.
     */
    override fun invoke(): Any? {
        return signInClick(
            model,
            usernameTextField,
            passwdTextField,
            navController,
            context,
            networkConnectionsViewModel
        )
    }
}
