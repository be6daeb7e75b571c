/*
 * Callbacks a registered listener receives from PlayerService: controller refresh, media and
 * metadata changes, download progress or cancellation, and errors.
 */
package com.pelladex.client.media;

import android.graphics.Bitmap;

import com.pelladex.client.service.PelladexResponseCode;

interface AudioPlayerListener {
  void onUpdateController();

  void onMediaChanged(String title, String info, Bitmap bitmap);

  void onReceivedInfo(String title, String info, Bitmap bitmap);

  void onDownloadProgress(int progress);

  void onDownloadCanceled();

  void onError(PelladexResponseCode errorCode);
}
