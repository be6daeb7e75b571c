/*
 * Queues Execution callbacks and runs them in FIFO order on the calling thread, but only while
 * started; work enqueued before start waits. stop ends the drain loop after the current callback.
 * mIsWorking makes a nested call from inside a callback return at once, so work it enqueues runs
 * in the same loop.
 */
package com.pelladex.client.util;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WaitingExecutor {


  private final Queue<Execution> mQueue;
  private boolean mIsWorking;
  private boolean mIsActive;


  public interface Execution {
    void execute();
  }


  public WaitingExecutor() {
    mIsActive = false;
    mQueue = new ConcurrentLinkedQueue<>();
    mIsWorking = false;
  }


  public void start() {
    mIsActive = true;
    work();
  }

  public void stop() {
    mIsActive = false;
  }

  public void enqueueExecution(Execution execution) {
    mQueue.add(execution);
    work();
  }


  private void work() {
    if (isWorking()) {
      return;
    }
    mIsWorking = true;

    while (mIsActive && !mQueue.isEmpty()) {
      Execution execution = mQueue.poll();

      if(execution != null) {
        execution.execute();
      }
    }

    mIsWorking = false;
  }

  private synchronized boolean isWorking() {

    return mIsWorking;
  }

}
