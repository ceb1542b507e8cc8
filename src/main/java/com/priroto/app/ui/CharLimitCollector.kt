/*
 * On each emitted text, resets the view model's character limit to limitSN and passes the
 * validateEnterDes result for that text to setIsErrorWpo.
 */
package com.priroto.app.ui

import com.priroto.model.MainActivityViewModel
import kotlinx.coroutines.flow.FlowCollector

class CharLimitCollector(private val viewModel: MainActivityViewModel) :
    FlowCollector<CharSequence> {
    override suspend fun emit(value: CharSequence) {
        viewModel.setCharLimit(viewModel.limitSN)
        viewModel.setIsErrorWpo(viewModel.validateEnterDes(value.toString()))
    }
}
