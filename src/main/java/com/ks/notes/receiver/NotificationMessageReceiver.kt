/*
 * Turns a push notification callback into a local notification whose tap opens
 * ItemApprovalActivity, carrying the push extras as JSON under "goods_info". The intent and its
 * parent stack become a PendingIntent keyed by the extras' "id", and that goes on a notification
 * in channel "1". A group summary with the same group key goes with it, and both are posted only
 * when extras exist.
 */
package com.ks.notes.receiver

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder

import app.util.JsonUtils

import com.alibaba.sdk.android.push.MessageReceiver
import com.ks.notes.R
import com.ks.notes.main.ItemApprovalActivity

class NotificationMessageReceiver : MessageReceiver() {
    override fun onNotification(context: Context?, title: String?, summary: String?, extras: MutableMap<String, String>?) {
        val intent = Intent(context, ItemApprovalActivity::class.java) // 将要跳转的界面
        intent.putExtra("goods_info", JsonUtils.toJson(extras))
        // A null context throws here, before anything is built.
        val stackBuilder = TaskStackBuilder.create(context!!)
        // Adds the activity's declared parents first, so Back from the approval screen goes to
        // them.
        stackBuilder.addNextIntentWithParentStack(intent)
        // The order's id is the request code, so each order's push keeps its own PendingIntent and
        // extras; a later push of the same order updates them.
        val pendingIntent = stackBuilder.getPendingIntent(extras?.get("id")?.toInt() ?: 0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // 通知
        val builder = NotificationCompat.Builder(context, "1")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(summary)
                .setGroup("com.ks.notes.WORK_EMAIL")
                .setContentIntent(pendingIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)

        val notification = builder.build()

        // summary
        val summaryBuilder = NotificationCompat.Builder(context, "1")
        summaryBuilder.setSmallIcon(R.mipmap.ic_launcher)
                .setContentText(summary)
                .setContentTitle(title)
                .setStyle(NotificationCompat.InboxStyle()
                        .addLine("1")
                        .addLine("2")
                        .addLine("3")
                        .addLine("4")
                        .addLine("5")
                )
                .setGroup("com.ks.notes.WORK_EMAIL")
                .setGroupSummary(true)
        val summaryNotification = summaryBuilder.build()

        if (extras != null) {
            // A missing id gives 0, so all such pushes overwrite one notification. An id of "42"
            // posts as 42, apart from other orders. A non-numeric id throws.
            val id = extras["id"]?.toInt() ?: 0
            val notificationManager = NotificationManagerCompat.from(context)
            notificationManager.notify(id, notification)
            // The summary always uses id 888, so each push replaces the single summary instead of
            // adding one.
            notificationManager.notify(888, summaryNotification)
        }
    }

    companion object
}
