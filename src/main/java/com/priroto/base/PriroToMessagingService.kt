/*
 * Fetches the Firebase messaging registration token into a shared companion field, then subscribes
 * the device to each given topic. Each Task is awaited in turn inside a coroutine.
 */
package com.priroto.base

import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.tasks.await
import kotlin.jvm.JvmStatic

class PriroToMessagingService {
    companion object {
        @JvmStatic
        var token : Any? = ""
        lateinit var t : Task<String>

        suspend fun setToken(topics : Set<String>) : Companion {
            Log.i("PriroToMessagingService_setToken", "setToken is called.")

            // A failure here is not caught and propagates to the caller before any topic is
            // subscribed.
            token = FirebaseMessaging.getInstance().token.await()

            subscribeToTopic(topics)
            return this
        }

        private suspend fun subscribeToTopic(topics: Set<String>) {
            Log.i("PriroToMessagingService_subscribeToTopic", "subscribeToTopic is called.")
            // The try wraps the whole loop, so the first failed subscription is logged and the
            // remaining topics are skipped; an empty set subscribes nothing.
            try {
                for (topic in topics) {
                    FirebaseMessaging.getInstance().subscribeToTopic(topic).await()
                }
            }catch (e : Exception){
                Log.e("PriroToMessagingService_subscribeToTopic", "Something happened we can't proceed. Cause: ${e.cause}; Message: ${e.message}.")
            }
        }

        fun build(): Companion {
            return this
        }
    }
}
