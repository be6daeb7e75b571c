package com.pelladex.client.media;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Runs query() once on a new thread. get() blocks until that query has finished and returns its
 * result, which may be null.
 */
public abstract class BlockingResult<T> {

  private final Lock mLock = new ReentrantLock();
  private final Condition mReady = mLock.newCondition();
  private T mData;
  // set once the query has finished, so a signal sent before get() waits is not lost
  private boolean mDone;

  public abstract T query();

  public void execute() {
    new Thread(() -> {
      mLock.lock();
      mData = query();
      mDone = true;
      mReady.signal();
      mLock.unlock();
    }).start();
  }

  public T get() {
    mLock.lock();
    try {
      while (!mDone) {
        mReady.await();
      }
    } catch (InterruptedException ignored) {
    }
    mLock.unlock();
    return mData;
  }
}
