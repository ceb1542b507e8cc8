/*
 * Collects notification settings through chained setters on one mutable instance, then build
 * registers a channel and posts a single notification from them. Each setter stores a field and
 * returns the same instance. build then creates the channel through the system
 * NotificationManager, assembles the Notification from the stored fields and posts it under
 * notificationId. The channel and builder calls used here need API level 26 or later.
 */
package com.priroto.base

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import java.util.Calendar

class NotificationService (context:Context) : ContextWrapper(context){

    /**
     * Captured once when the instance is created, so the shown time is the construction time, not
     * the posting time, and stays the same for every build on this instance.
     */
    val sysDate = Calendar.getInstance().timeInMillis
    /**
     * Stays false unless setNotificationCancel is called; that setter's own default is true.
     */
    var autoCancel:Boolean = false

    var title:String = ""
    var body:String = ""
    /**
     * Serves both as the channel id and as the channel's user-visible name.
     */
    lateinit var channelId:String
    var visibility:Int = 0
    var importance:Int = 0
    var showBadge:Boolean = true
    var notificationId:Int = 0
    var action:PendingIntent? = null
    var icon:Int = 0
    /**
     * Assigned only by setNotification, so calling notify before build throws on this
     * uninitialized property.
     */
    lateinit var notification: Notification
    lateinit var notificationManager:NotificationManager
    lateinit var notificationManagerCompat:NotificationManagerCompat

    fun setChannelId(cid:String):NotificationService{
        this.channelId = cid
        return this
    }

    /**
     * Omitting the argument gives "Report Uploaded", while passing null explicitly gives an empty
     * title.
     */
    fun setNotificationTitle(title:String? = "Report Uploaded"):NotificationService{
        this.title = title ?: ""
        return this
    }

    fun setNotificationBody(body:String?):NotificationService{
        this.body = body ?: ""
        return this
    }

    fun setNotificationIcon(icon:Int):NotificationService{
        this.icon = icon
        return this
    }

    fun setNotificationCancel(autoCancel:Boolean = true):NotificationService{
        this.autoCancel = autoCancel
        return this
    }

    fun setNotificationBadge(showBadge:Boolean = true):NotificationService{
        this.showBadge = showBadge
        return this
    }

    fun setNotificationVisible(visibilityLevel:Int = Notification.VISIBILITY_PRIVATE):NotificationService{
        // Values other than the three visibility constants match no branch, so the previous
        // visibility is kept.
        when (visibilityLevel){
            Notification.VISIBILITY_SECRET->{visibility=Notification.VISIBILITY_SECRET}
            Notification.VISIBILITY_PRIVATE->{visibility=Notification.VISIBILITY_PRIVATE}
            Notification.VISIBILITY_PUBLIC->{visibility=Notification.VISIBILITY_PUBLIC}
        }
        return this
    }

    fun setNotificationManager():NotificationService{
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The channel the notification names, with the importance set before
        notificationManager.createNotificationChannel(NotificationChannel(channelId, channelId, importance).apply { setShowBadge(showBadge) })
        return this
    }

    fun setNotificationManagerCompat():NotificationService{
        notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
        return this

    }

    fun setNotificationImportLevel(importanceLevel:Int = NotificationManager.IMPORTANCE_DEFAULT):NotificationService{
        // An unrecognised level matches no branch and leaves importance unchanged; for example 42
        // keeps whatever value was stored before.
        when (importanceLevel){
            NotificationManager.IMPORTANCE_UNSPECIFIED->{importance=NotificationManager.IMPORTANCE_UNSPECIFIED}
            NotificationManager.IMPORTANCE_NONE->{importance=NotificationManager.IMPORTANCE_NONE}
            NotificationManager.IMPORTANCE_MIN->{importance=NotificationManager.IMPORTANCE_MIN}
            NotificationManager.IMPORTANCE_LOW->{importance=NotificationManager.IMPORTANCE_LOW}
            NotificationManager.IMPORTANCE_DEFAULT->{importance=NotificationManager.IMPORTANCE_DEFAULT}
            NotificationManager.IMPORTANCE_HIGH->{importance=NotificationManager.IMPORTANCE_HIGH}
            NotificationManager.IMPORTANCE_MAX->{importance=NotificationManager.IMPORTANCE_MAX}
        }
        return this
    }

    private fun setNotification():NotificationService{
        // Reads every stored field at this moment, so setters called after build do not change the
        // posted notification until build runs again.
        notification = Notification.Builder(applicationContext,channelId)
            .setContentTitle(title)
            .setContentText(body)
            .setSmallIcon(icon)
            .setAutoCancel(autoCancel)
            .setVisibility(visibility)
            .setWhen(sysDate)
            .setContentIntent(action)
            .build()
        return this
    }

    /**
     * The notification id stays 0, so each post replaces the previous one.
     */
    fun notify():NotificationService{
        notificationManager.notify(notificationId,notification)
        return this
    }


    // Tapping the notification opens MainActivity with the first data value stored under the given key
     fun setActions(type:String? = null, vararg data:String):NotificationService {
        var resultIntent = Intent(Intent.ACTION_VIEW, Uri.parse(""),applicationContext, MainActivity::class.java)
        // With no data values, data[0] throws ArrayIndexOutOfBoundsException; values after the
        // first are ignored.
        resultIntent.putExtra(type,data[0])
         // Request code 0 and the same target activity make every call resolve to the same
         // PendingIntent, since extras are not compared; FLAG_UPDATE_CURRENT then replaces its
         // extras, so earlier posted notifications also open with the newest value.
         action = PendingIntent.getActivity(applicationContext,0,resultIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
         return this
    }


    /**
     * Resets badge and importance to their defaults, overriding earlier setter calls. setChannelId
     * must come first, or reading channelId throws, and setActions must come first to attach a tap
     * action.
     */
    fun build():NotificationService{
        setNotificationManagerCompat()
        setNotificationBadge()
        setNotificationImportLevel()
        setNotificationManager()
        setNotification()
        notify()
        return this
    }
}
