/*
 * Runs as a foreground service that waits for a delay from ReminderManager and then posts a
 * high-priority call notification whose full-screen intent opens IncomingCallActivity. Each start
 * command cancels any pending call and schedules a new one on the main-thread handler. A
 * DateFormatUtil event on EventBus stops the service, and onDestroy drops any call still queued.
 * The service stays registered with EventBus from onCreate until onDestroy.
 */
package com.ralrazo.app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import common.data.core.model.DateFormatUtil
import app.reminder.core.data.ReminderManager

class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    private val eventBus = EventBus.getDefault()
    /**
     * This handler holds at most one pending showCall, because each start clears it before posting
     * again.
     */
    private val handler = Handler(Looper.getMainLooper())


    override fun onCreate() {
        super.onCreate()
        eventBus.register(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
        // Without this line, a call posted before the service stopped would still fire after the
        // service is gone.
        handler.removeCallbacksAndMessages(null)
    }

    /** The fake call: a call notification whose full-screen intent opens the incoming-call screen. */
    private fun showCall() {
        val callScreen = Intent(this, IncomingCallActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        val call = PendingIntent.getActivity(this, 0, callScreen, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        // The title is the reminder's name, or its number when the name is empty, and null when
        // there is no reminder.
        val caller = ReminderManager.getReminder()?.let { it.name.ifEmpty { it.number } }
        val builder = NotificationCompat.Builder(this, "Notifa").setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            .setContentTitle(caller).setCategory(NotificationCompat.CATEGORY_CALL)
            .setPriority(NotificationCompat.PRIORITY_HIGH).setFullScreenIntent(call, true)
        // 10000: past the foreground notification's ids (0 to 9999)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).notify(10000, builder.build())
    }


    /**
     * MAIN mode delivers the event on the main thread, the same thread the handler's callbacks run
     * on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateFormatUtil) {
        stopService()
    }

    private fun stopService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Passing true also removes the foreground notification when the service leaves the
            // foreground state.
            stopForeground(true)
            stopSelf()
        } else {
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Keeps the id between 0 and 9999; for example, a clock reading ending in 12345 ms
            // gives 2345.
            val id = (System.currentTimeMillis() % 10000).toInt()
            val CHANNEL_ONE_ID = "Notifa"
            val CHANNEL_ONE_NAME = "timer_news"
            // This is the same channel id that showCall posts to. Creating it again on every start
            // is allowed, and a channel that already exists is kept.
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)
            // 创建通知渠道
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = NotificationCompat.Builder(application, CHANNEL_ONE_ID).setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            startForeground(id, builder.build())
        }
        // A new reminder replaces the call still pending.
        handler.removeCallbacksAndMessages(null)
        // The delay is read as minutes, so a value of 5 gives 300000 ms before the call appears.
        handler.postDelayed({ showCall() }, ReminderManager.getMinutes() * 60_000L)
        // If the system kills the process, the service is not restarted, and any call still
        // pending is lost.
        return Service.START_NOT_STICKY
    }
}
