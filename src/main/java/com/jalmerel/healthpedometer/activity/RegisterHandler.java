/*
 * Drives the registration countdown on the handler's thread. Each message whose what is 10001
 * calls tickCountdown, and all other messages are ignored.
 */
package com.jalmerel.healthpedometer.activity;

import android.os.Handler;
import android.os.Message;

class RegisterHandler extends Handler{
    final RegisterAct registerAct;
    RegisterHandler(RegisterAct registerAct) {
        this.registerAct = registerAct;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10001: {
                registerAct.tickCountdown();
            }
            break;
        }

    }
}
