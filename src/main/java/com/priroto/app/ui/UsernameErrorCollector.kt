/*
 * Collects text changes from a flow and, on each emission, writes a username error flag into a
 * Compose MutableState.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.priroto.model.SignInViewModel
import kotlinx.coroutines.flow.FlowCollector

internal class UsernameErrorCollector(
    private val userSignViewModel: SignInViewModel,
    private val isErrorDelegate: MutableState<Boolean>
) : FlowCollector<CharSequence> {

    override suspend fun emit(sequence: CharSequence) {
        val regexResult = userSignViewModel.checkTextRegex(lookup = sequence.toString())
        Log.e("","Text regex result h: $regexResult")
        // Also assigned on empty text. && calls checkTextRegex here only when validateStr returns
        // true, so the flag is true only if both checks return true.
        isErrorDelegate.value =
            userSignViewModel.validateStr(
                text = sequence.toString()
            ) && userSignViewModel.checkTextRegex(lookup = sequence.toString())
    }
}
