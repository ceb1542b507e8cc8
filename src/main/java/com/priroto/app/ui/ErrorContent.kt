/*
 * Draws an error panel with a close icon, an optional red message from iniDialogMess and an
 * error-colored button whose tap clears the animationLoadCompl flag in viewModel. The message is
 * read through State.value during composition, so the panel recomposes whenever that state
 * changes. A null value drops the message line entirely.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportListViewModel

/**
 * The button tap only resets the flag and does not navigate, unlike SuccessContent, which also
 * moves to another route.
 */
@Composable
fun ErrorContent(iniDialogMess : State<String?>, reportListViewModel : ReportListViewModel, viewModel : MainActivityViewModel) {
                            // Padding comes before fillMaxWidth, so the 30dp margin sits outside
                            // the filled area. In a 360dp-wide parent the column's content is
                            // 300dp wide, and centered children align within those 300dp.
                            Column (
                                    modifier = Modifier
                                            .padding(
                                                    30.dp
                                            )
                                            .fillMaxWidth(),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                // The icon is fixed at 30dp square, and accessibility services
                                // read its contentDescription as a literal string.
                                Icon (
                                        imageVector = Icons.Filled.Close,
                                        contentDescription = "Error in data icon.", //send proper message with resource
                                        modifier = Modifier.size(30.dp),
                                )

                                // Adds a 15dp vertical gap between the icon and the message; the
                                // zero width does not narrow the column.
                                Spacer(modifier = Modifier.size(width = 0.0.dp, height = 15.dp))

                                // When the message is null, nothing is emitted here, so the button
                                // follows the spacer directly.
                                iniDialogMess.value?.let {
                                    // Center text alignment keeps wrapped, multi-line messages
                                    // centered line by line, since the column's horizontal
                                    // alignment only centers the text block as a whole.
                                    Text(
                                            text = it,
                                            color = Color.Red,
                                            fontWeight = FontWeight.Bold,
                                            textAlign = TextAlign.Center
                                    )
                                }
                                // The button is enabled by default, so the error and onError
                                // colors are the ones shown; the disabled pair applies only when
                                // enabled is false.
                                Button(
                                        onClick = {
                                            viewModel.setAnimationLoadCompl(false)
                                        },
                                        colors = ButtonColors(
                                                containerColor = MaterialTheme.colorScheme.error,
                                                contentColor = MaterialTheme.colorScheme.onError,
                                                disabledContainerColor = MaterialTheme.colorScheme.secondary,
                                                disabledContentColor = MaterialTheme.colorScheme.background
                                        ),
                                ) {
                                    // The label is delegated to ErrorButtonLabel, which receives
                                    // the same viewModel that handles the tap.
                                    ErrorButtonLabel(viewModel)
                                }
                            }
}
