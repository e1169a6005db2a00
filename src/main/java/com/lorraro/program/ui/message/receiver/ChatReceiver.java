/*
 * Listens for incoming RongIM chat messages, logs the integer it receives with each one, and
 * returns false for every message without acting on it.
 */
package com.lorraro.program.ui.message.receiver;

import com.lorraro.program.utils.Logger;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

public class ChatReceiver implements RongIMClient.OnReceiveMessageListener {

    private static final String TAG = "ChatReceiver";

    public ChatReceiver() {

    }

    @Override
    public boolean onReceived(Message message, int i) {
        Logger.d(TAG, "onReceived = " + i);

        return false;
    }
}
