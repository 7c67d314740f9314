package com.ralrazo.app.ui

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import common.data.core.model.DateFormatUtil

class TimerService : Service() {

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }
    private val eventBus = EventBus.getDefault()


    override fun onCreate() {
        super.onCreate()
        eventBus.register(this)
    }
    override fun onDestroy() {
        super.onDestroy()
        eventBus.unregister(this)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DateFormatUtil) {
        stopService()
    }

    private fun stopService(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true)
            stopSelf()
        } else {
            stopSelf()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val id = (System.currentTimeMillis() % 10000).toInt()
            val CHANNEL_ONE_ID = "Notifa"
            val CHANNEL_ONE_NAME = "timer_news"
            val notificationChannel = NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH)
            // 创建通知渠道
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            val builder = NotificationCompat.Builder(application, CHANNEL_ONE_ID).setSmallIcon(android.R.drawable.ic_lock_idle_alarm)
            startForeground(id, builder.build())
        }
        return Service.START_NOT_STICKY
    }
}
