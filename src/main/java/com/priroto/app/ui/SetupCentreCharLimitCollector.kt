/*
 * For each emitted text, resets the view model's character limit to limitSN, then sets its error
 * flag from validateEnterDes.
 */
package com.priroto.app.ui

import com.priroto.model.MainActivityViewModel
import kotlinx.coroutines.flow.FlowCollector

class SetupCentreCharLimitCollector(private val viewModel: MainActivityViewModel): FlowCollector<CharSequence> {
    override suspend fun emit(value: CharSequence) {
        viewModel.setCharLimit(viewModel.limitSN)

        viewModel.setIsError(viewModel.validateEnterDes(value.toString()))

    }
}
