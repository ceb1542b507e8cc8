/*
 * Draws a success panel with the same layout as the error panel: a check icon, a blue message and
 * a primary-colored button. Unlike the error panel, its tap both resets animationLoadCompl and
 * navigates through navController to the route held in viewModel. That route must exist in the
 * controller's navigation graph, or navigate throws an IllegalArgumentException. Because the route
 * is read at tap time, a route changed after composition still takes effect on the next tap.
 */
package com.priroto.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonColors
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController

import com.priroto.model.MainActivityViewModel
import com.priroto.model.ReportListViewModel

/**
 * Success panel: check icon, success message, then a button that leaves this screen. succMessage,
 * btnVal and incidenceListRoute are read from viewModel on every recomposition.
 */
@Composable
fun SuccessContent(viewModel : MainActivityViewModel, reportListViewModel : ReportListViewModel, navController : NavController) {
                            // Padding comes before fillMaxWidth, so the 30dp margin lies outside
                            // the filled area. For example, a 400dp-wide parent leaves 340dp for
                            // the centered icon, message and button.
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
                                // read its contentDescription verbatim.
                                Icon (
                                        imageVector = Icons.Filled.Check,
                                        contentDescription = "Complete data update icon.", //send proper message with resource
                                        modifier = Modifier.size(30.dp),
                                )

                                // This spacer gives only a 15dp vertical gap between the icon and
                                // the message; its zero width has no effect on the column's width.
                                Spacer(modifier = Modifier.size(width = 0.0.dp, height = 15.dp))

                                // Unlike the error panel's message, this text is shown
                                // unconditionally and has no textAlign. A message that wraps
                                // therefore has its lines start-aligned inside the centered text
                                // block.
                                Text(
                                        text = viewModel.succMessage,
                                        color = Color.Blue,
                                        fontWeight = FontWeight.Bold
                                )
                                // The animationLoadCompl flag is cleared before navigating to
                                // viewModel.incidenceListRoute. Both steps run on every tap.
                                Button(
                                        onClick = {
                                            viewModel.setAnimationLoadCompl(false)
                                            navController.navigate(viewModel.incidenceListRoute)
                                        },
                                        colors = ButtonColors(
                                                containerColor = MaterialTheme.colorScheme.primary,
                                                contentColor = MaterialTheme.colorScheme.onPrimary,
                                                disabledContainerColor = MaterialTheme.colorScheme.secondary,
                                                disabledContentColor = MaterialTheme.colorScheme.background
                                        ),
                                ) {
                                    // The label carries no color of its own, so it takes the
                                    // onPrimary content color that Button provides to its content,
                                    // matching the primary container.
                                    Text(viewModel.btnVal)
                                }
                            }
}
