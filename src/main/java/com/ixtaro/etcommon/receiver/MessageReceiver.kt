/*
 * Relays broadcasts carrying the message action onto the default EventBus, posting each intent's
 * extras Bundle as the event; register adds one shared receiver instance, and unRegister removes
 * that same instance.
 */
package com.ixtaro.etcommon.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

class MessageReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Intents without extras are dropped, and subscribers receive a Bundle rather than the
        // Intent.
        intent.extras?.let { EventBus.getDefault().post(it) }
    }

    companion object {
        private var msgReceiver: MessageReceiver? = null
        const val action = "com.ixtaro.common.message"
        @JvmStatic
        fun register(ctx: Context) {
            val filter = IntentFilter()
            filter.addAction(action)
            if (msgReceiver == null) {
                msgReceiver = MessageReceiver()
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // On API 33 and later, this flag stops other apps from delivering this action to
                // the receiver.
                ctx.registerReceiver(msgReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                ctx.registerReceiver(msgReceiver, filter)
            }
        }

        @JvmStatic
        fun unRegister(ctx: Context) {
            if (msgReceiver != null) {
                ctx.unregisterReceiver(msgReceiver)
            }
        }
    }


}
