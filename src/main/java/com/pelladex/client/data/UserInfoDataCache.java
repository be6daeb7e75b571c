/*
 * Keeps UserInfoData objects in memory, keyed by their id, and tells registered observers after
 * each put, putAll, remove or clear. Each notification is posted to the main looper of the
 * observer's Context, so onChange runs later on the main thread rather than inside the mutating
 * call. Both the map and the observer queue are concurrent collections, so changes and observer
 * registration may come from any thread.
 */
package com.pelladex.client.data;

import android.content.Context;
import android.os.Handler;

import com.pelladex.client.model.UserInfoData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class UserInfoDataCache {

  private Map<Long, UserInfoData> mMap;

  private final Queue<Observer> mObservers;

  public abstract static class Observer {

    private final Context mContext;

    protected Observer(Context context) {
      mContext = context;
    }

    public Context getContext() {
      return mContext;
    }

    public abstract void onChange();
  }

  public UserInfoDataCache() {
    mMap = new ConcurrentHashMap<>();
    mObservers = new ConcurrentLinkedQueue<>();
  }

  public List<UserInfoData> get() {
    // Returns a copy, so callers may change the list without touching the cache.
    return new ArrayList<>(mMap.values());
  }

  public UserInfoData get(long id) {
    return mMap.get(id);
  }

  public void put(UserInfoData value) {
    mMap.put(value.getId(), value);
    notifyObservers();
  }

  public void putAll(List<UserInfoData> values) {
    for (UserInfoData value : values) {
      mMap.put(value.getId(), value);
    }
    // Notifies once for the whole batch, not once per item.
    notifyObservers();
  }

  public void remove(long key) {
    mMap.remove(key);
    notifyObservers();
  }

  public void clear() {
    mMap.clear();
    notifyObservers();
  }

  public void addObserver(Observer observer) {
    mObservers.add(observer);
  }

  public void removeObserver(Observer observer) {
    mObservers.remove(observer);
  }

  private void notifyObservers() {
    for (Observer observer : mObservers) {
      // A new Handler is built for each observer on every change.
      new Handler(observer.getContext().getMainLooper()).post(observer::onChange);
    }
  }
}
