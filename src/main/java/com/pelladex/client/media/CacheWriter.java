/*
 * Stores downloaded media bytes on a background thread, as a file under files/downloads named by
 * node id. After the write, the file's MD5 is checked against the hash stored for that node. A
 * match records a FINISHED download row and node status, then sends the file's embedded tags to
 * PlayerService as a META_DATA intent. A mismatch or a write failure deletes the file. Database
 * reads go through BlockingResult, which runs each query on its own thread and blocks the caller
 * until the result arrives.
 */
package com.pelladex.client.media;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.PelladexDatabase;
import com.pelladex.client.data.dao.DownloadDataDao;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.DownloadData;
import com.pelladex.client.model.NodeData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheWriter {

  private Context mContext;
  private NodeDataDao mNodeDao;
  private DownloadDataDao mDownloadDao;

  public CacheWriter(Context context) {
    mContext = context;

    // The application context must be a PelladexApplication; both DAOs come from its database.
    PelladexApplication application = (PelladexApplication) context.getApplicationContext();
    PelladexDatabase database = application.getDatabase();
    mNodeDao = database.nodeDataDao();
    mDownloadDao = database.downloadDataDao();
  }

  public void writeToCache(final long nodeId, final byte[] bytes) {
    // Null or empty input writes no file and changes no database state.
    if (bytes == null || bytes.length == 0) {
      return;
    }
    File directory = new File(mContext.getFilesDir().getAbsolutePath() + "/downloads");
    final File file = new File(directory, Long.toString(nodeId));
    // The byte count is later stored as both bytes read and bytes total once the file verifies.
    final long bytesTotal = bytes.length;

    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          Log.i("CacheWriter", "write file " + nodeId);
          // The whole array is written in one call, and the finally block closes the stream even
          // when the write throws.
          FileOutputStream fos = new FileOutputStream(file.getAbsolutePath());
          try {
            fos.write(bytes);
          } finally {
            fos.close();
          }

          // Verification runs on this same background thread, only after the stream is closed.
          checkFile(nodeId, file, bytesTotal);

        } catch (IOException e) {
          e.printStackTrace();
          String deleted;
          // On failure the partial file is removed; the log records whether the delete succeeded.
          if (deleteFileFromCache(nodeId)) {
            deleted = "";
          } else {
            deleted = "not ";
          }
          Log.e("CacheWriter", "failed to write " + nodeId + " ->" + deleted + "deleted");
        }
      }
    }).start();
  }

  private void checkFile(long nodeId, File file, long size) {
    String md5db = getMd5fromDb(nodeId);
    compareMd5(nodeId, file, md5db, size);
  }

  private boolean deleteFileFromCache(long nodeId) {
    File directory = new File(mContext.getFilesDir().getAbsolutePath() + "/downloads");
    File file = new File(directory, Long.toString(nodeId));
    return file.delete();
  }

  /**
   * Returns null when the node has no database row, the file is absent, or the retriever rejects
   * the file. The caller blocks on the database lookup.
   */
  public MetaTags fetchTags(long nodeId) {
    if(!isInDB(nodeId)) {
      return null;
    }
    File directory = new File(mContext.getFilesDir().getAbsolutePath() + "/downloads");
    File file = new File(directory, Long.toString(nodeId));
    if(!file.exists()) {
      return null;
    }
    String filePath = file.getAbsolutePath();
    MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
    try {
      metadataRetriever.setDataSource(filePath);
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
      try {
        metadataRetriever.release();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
      return null;
    }

    MetaTags tags = new MetaTags();
    tags.title = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
    tags.artist = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
    tags.album = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
    tags.picture = metadataRetriever.getEmbeddedPicture();

    String audio = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO);
    // Each flag is true whenever the retriever returns any value for its key.
    tags.hasAudio = (audio != null);
    String video = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
    tags.hasVideo = (video != null);

    Log.d("CacheWriter", "title " + tags.title + " artist " + tags.artist);
    Log.d("CacheWriter", "audio " + audio + " video " + video);

    try {
      metadataRetriever.release();
    } catch (IOException e) {
      e.printStackTrace();
    }
    return tags;
  }

  private void updateTags(long nodeId) {
    MetaTags tags = fetchTags(nodeId);
    if(tags == null) {
      return;
    }
    Log.d("CacheWriter", "inform service");
    Intent intent = new Intent(mContext, PlayerService.class);
    intent.setAction("com.pelladex.event.META_DATA");
    intent.putExtra("NODE_ID", nodeId);
    intent.putExtra("TITLE", tags.title);
    intent.putExtra("ARTIST", tags.artist);
    intent.putExtra("ALBUM",tags.album);
    // picture may be null when the file has no embedded image.
    intent.putExtra("PICTURE", tags.picture);
    mContext.startService(intent);
  }

  private void compareMd5(long nodeId, File file, String md5db, long size) {
    // A file that fails the check is deleted, so only verified files stay in the cache.
    if(MD5.checkMD5(md5db, file)) {
      Log.v("MD5", "valid file " + nodeId);
      notifyStateCompleted(nodeId, size);
      updateTags(nodeId);
    } else {
      String deleted;
      if (deleteFileFromCache(nodeId)) {
        deleted = "";
      } else {
        deleted = "not ";
      }
      Log.i("CacheWriter", nodeId + " " + deleted + "deleted");
    }
  }
  /**
   * The database writes run on a separate thread. createdAt is in seconds: 12345 ms becomes 12.
   */
  private void notifyStateCompleted(final long nodeId, final long bytesTotal) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        DownloadData downloadData = new DownloadData();
        downloadData.setId(nodeId);
        downloadData.setCreatedAt(System.currentTimeMillis() / 1000L);
        downloadData.setStatus(PelladexConstants.DownloadStatus.FINISHED);
        downloadData.setBytesRead(bytesTotal);
        downloadData.setBytesTotal(bytesTotal);
        mDownloadDao.insert(downloadData);

        NodeData updateNodeData = mNodeDao.getNode(nodeId);
        updateNodeData.setDownloadStatus(PelladexConstants.DownloadStatus.FINISHED);
        mNodeDao.update(updateNodeData);
      }
    }).start();
  }

  /**
   * Returns null when the node has no row; the caller waits on the query thread.
   */
  private String getMd5fromDb(final long nodeId) {
    BlockingResult<NodeData> query = new BlockingResult<NodeData>() {
      @Override
      public NodeData query() {
        return mNodeDao.getNode(nodeId);
      }
    };
    query.execute();
    NodeData data = query.get();
    return data != null ? data.getHash() : null;
  }

  private boolean isInDB(final long nodeId) {
    BlockingResult<NodeData> query = new BlockingResult<NodeData>() {
      @Override
      public NodeData query() {
        return mNodeDao.getNode(nodeId);
      }
    };
    query.execute();
    NodeData data = query.get();
    return data != null;
  }
}
