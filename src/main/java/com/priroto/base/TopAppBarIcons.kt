package com.priroto.base

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * A singleton that holds the composable icons of the top app bar in MainActivity
 *
 * Each icon lambda is stored once as a value, so every use shares the same instance. The
 * profile icon applies its black circle before the 6 dp padding, so the circle fills the
 * padded area around the white glyph.
 */
object TopAppBarIcons {
    /**
     * Back arrow button
     * */
    internal val navigateUpIcon: @Composable() (() -> Unit) = {
        Icon(
            imageVector  = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Navigation icon."
        )
    }

    /**
     * Account profile logo icon
     * */
    internal val profileIcon: @Composable() (() -> Unit) = {
        Icon(
            imageVector = Icons.Filled.AccountCircle,
            contentDescription = "Icon for user profile",
            modifier = Modifier
                .background(color = Color.Black,
                    shape = CircleShape)
                .padding(6.dp),
            tint = Color.White
        )
    }
}
