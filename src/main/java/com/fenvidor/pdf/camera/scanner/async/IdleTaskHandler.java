package com.fenvidor.pdf.camera.scanner.async;

import android.os.MessageQueue;

final class IdleTaskHandler implements MessageQueue.IdleHandler {
    Runnable task;
    @Override
    public boolean queueIdle() {
        task.run();
        return false;
    }
}
