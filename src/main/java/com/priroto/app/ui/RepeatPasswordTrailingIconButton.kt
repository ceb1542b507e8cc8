package com.priroto.app.ui

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.priroto.model.CreateUserAccountViewModel

internal class RepeatPasswordTrailingIconButton(
    private val createUserAccountViewModel: CreateUserAccountViewModel,
    private val rpasswdMasked: State<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // The flag is reset to false first; only the second lambda can set it back to true,
        // depending on checkCondition and rpasswdMasked.
        IconButton(
            onClick = {
                createUserAccountViewModel.setrpasswdTextField(false)
                createUserAccountViewModel.checkCondition(rpasswdMasked.value == true, {}, {
                    createUserAccountViewModel.setrpasswdTextField(true)
                })
            },
            content = CreateAccountIcons.repeatPasswordToggleIcon,
        )
    }
}
