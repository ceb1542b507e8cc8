package com.priroto.base

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

/*
    MainActivity is single activity that serves as main pipeline
*/
class MainActivity : ComponentActivity() {
    lateinit var _activity: MainActivity
    private var savedInstanceStateMain: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContent because the content lambda reads it as the data source; reading it
        // earlier would throw.
        _activity = this
        // Null on a first launch.
        savedInstanceStateMain = savedInstanceState
        enableEdgeToEdge()
        setContent {
            PriroToContent(
                dataSource = _activity,
                savedInstanceState
            )
        }
    }
}
