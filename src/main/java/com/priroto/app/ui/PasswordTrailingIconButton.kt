package com.priroto.app.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.priroto.model.CreateUserAccountViewModel

internal class PasswordTrailingIconButton(
    private val createUserAccountViewModel: CreateUserAccountViewModel,
    private val passwdMasked: State<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The flag is reset to false first; only the second lambda can set it back to true,
        // depending on checkCondition and passwdMasked.
        IconButton(
            onClick = {
                createUserAccountViewModel.setpasswdTextField(false)
                createUserAccountViewModel.checkCondition(passwdMasked.value == true, {}, {
                    createUserAccountViewModel.setpasswdTextField(true)
                })
            },
            content = CreateAccountIcons.passwordToggleIcon,
        )
    }
}
