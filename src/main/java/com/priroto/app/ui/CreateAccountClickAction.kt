package com.priroto.app.ui

import android.content.Context
import androidx.compose.foundation.text.input.TextFieldState
import androidx.navigation.NavController
import com.priroto.model.CreateUserAccountViewModel
import com.priroto.model.NetworkConnectionsViewModel
import com.priroto.util.PriroToLogger

/**
 * Nothing runs when this is built; each call of the returned function runs createAccountLambda
 * once, with the arguments captured here.
 */
fun createAccountClickAction(
    model: CreateUserAccountViewModel,
    textFieldState1: TextFieldState,
    textFieldState2: TextFieldState,
    textFieldState3: TextFieldState,
    textFieldState4: TextFieldState,
    controller: NavController,
    context: Context,
    networkModel: NetworkConnectionsViewModel,
    flag: Boolean,
    builder: PriroToLogger.Builder,
): () -> Unit {
    return {
        createAccountLambda(
            model,
            textFieldState1,
            textFieldState2,
            textFieldState3,
            textFieldState4,
            controller,
            context,
            networkModel,
            flag,
            builder,
        )
    }
}
