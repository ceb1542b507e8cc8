package com.priroto.app.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Empty composable lambdas of the create-account screen; none of them is used.
internal object CreateAccountEmptySlots {
  /**
   * All of these render nothing; as vals of an object, each is built once and reused across
   * recompositions.
   */
  internal val lambda_1: @Composable () -> Unit = {}
  internal val lambda_2: @Composable () -> Unit = {}
  internal val lambda_3: @Composable () -> Unit = {}
  internal val lambda_4: @Composable () -> Unit = {}
  internal val lambda_5: @Composable () -> Unit = {}
  internal val lambda_6: @Composable () -> Unit = {}
  internal val lambda_7: @Composable () -> Unit = {}
  internal val lambda_8: @Composable () -> Unit = {}
  internal val lambda_9: @Composable () -> Unit = {}
  internal val lambda_10: @Composable () -> Unit = {}
  internal val lambda_11: @Composable () -> Unit = {}
  internal val lambda_12: @Composable () -> Unit = {}
  internal val lambda_13: @Composable () -> Unit = {}
  internal val lambda_14: @Composable () -> Unit = {}
  internal val lambda_15: @Composable () -> Unit = {}
  internal val lambda_16: @Composable () -> Unit = {}
  internal val lambda_18: @Composable () -> Unit = {}
  internal val lambda_19: @Composable () -> Unit = {}
  internal val lambda_20: @Composable () -> Unit = {}
  internal val lambda_21: @Composable () -> Unit = {}
  /**
   * The RowScope receiver limits this one to slots that take row content, such as a button body.
   */
  internal val lambda_22: @Composable RowScope.() -> Unit = {}
}

// Icons of the create-account fields' buttons: clear a field, show or hide a password.
internal object CreateAccountIcons {
  val nameClearIcon: @Composable () -> Unit = { Icon(Icons.Filled.Clear, "Clear") }
  val passwordClearIcon = nameClearIcon
  val repeatPasswordClearIcon = nameClearIcon
  val passwordToggleIcon: @Composable () -> Unit = { Icon(Icons.Filled.Edit, "") }
  val repeatPasswordToggleIcon = passwordToggleIcon
}
