/*
 * Collects a flow of text values and, for each value, stores the combined length and regex check
 * result in the shared isError state.
 */
package com.priroto.app.ui

import android.util.Log
import androidx.compose.runtime.MutableState
import com.priroto.model.CreateUserAccountViewModel
import kotlinx.coroutines.flow.FlowCollector

// Marks the field as valid when the entered text passes both the length and the regex check.
internal class TextValidationCollector(
    private val createUserAccountViewModel: CreateUserAccountViewModel,
    private val isError: MutableState<Boolean>,
) : FlowCollector<CharSequence> {
    override suspend fun emit(value: CharSequence) {
        // checkTextRegex runs here once for the log and can run again below, so each emission may
        // check the regex twice.
        Log.e(
            "",
            "Text regex result h: ${
                createUserAccountViewModel.checkTextRegex(
                    lookup = value.toString()
                )
            }",
        )
        // Because of &&, a value that fails validateStr skips the second regex call and sets
        // isError to false.
        isError.value =
            createUserAccountViewModel.validateStr(value.toString()) && createUserAccountViewModel.checkTextRegex(
                lookup = value.toString(),
            )
    }
}
