/*
 * Checks that a fresh launch under AppTestRule lands on the sign-in form, with both text fields,
 * the two clickable actions and no bottom menu.
 */
package com.priroto.base

import androidx.compose.ui.test.assertHasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.priroto.AppTestRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class MainActivityTest {

    @get:Rule
    val app = AppTestRule()
    private val compose = app.compose

    @Test
    fun opensOnTheSignInScreen() {
        compose.onNodeWithText("Welcome - Sign in").assertExists()
        // hasSetTextAction narrows the match to editable fields, so a label or heading that merely
        // reads Username or Password cannot satisfy it.
        compose.onNode(hasSetTextAction() and hasText("Username")).assertExists()
        compose.onNode(hasSetTextAction() and hasText("Password")).assertExists()
        compose.onNodeWithText("Submit").assertHasClickAction()
        compose.onNodeWithText("Create account").assertHasClickAction()
        // Signed out: no bottom menu yet.
        compose.onNodeWithText("Menu").assertDoesNotExist()
    }
}
