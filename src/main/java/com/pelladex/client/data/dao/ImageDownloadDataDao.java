/*
 * Declares Room data access for the image_downloads table: single-row reads and deletes, plus
 * updates of single columns such as status, progress, error code and created_at. The public insert
 * and update call ABORT-strategy methods and swallow any SQLiteConstraintException, so a
 * conflicting write leaves the table unchanged and the caller is not told. Observers get row
 * changes through getImageDownloadLiveData. It wraps Room's LiveData in a ChangeMediatorLiveData
 * whose hasChanged test looks only at download-state fields.
 */
package com.pelladex.client.data.dao;

import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.pelladex.client.data.ChangeMediatorLiveData;
import com.pelladex.client.model.ImageDownloadData;

import java.util.List;
import java.util.Objects;

@Dao
public abstract class ImageDownloadDataDao {

   @Insert(onConflict = OnConflictStrategy.ABORT)
   protected abstract void insertOrAbort(ImageDownloadData imageDownloadData);

   /**
    * A conflicting insert, for example one with a duplicate key, is dropped silently and the
    * stored row stays as it was.
    */
   public void insert(ImageDownloadData imageDownloadData) {
      try {
         insertOrAbort(imageDownloadData);
      } catch (SQLiteConstraintException ex) {
         // Ignore
      }
   }

   @Update(onConflict = OnConflictStrategy.ABORT)
   protected abstract void updateOrAbort(ImageDownloadData imageDownloadData);

   /**
    * A constraint failure during update is swallowed. An object whose id matches no row also
    * changes nothing, and neither case is reported.
    */
   public void update(ImageDownloadData imageDownloadData) {
      try {
         updateOrAbort(imageDownloadData);
      } catch (SQLiteConstraintException ex) {
         // Ignore
      }
   }

   @Query("DELETE FROM image_downloads WHERE _id = :nodeId")
   public abstract void delete(long nodeId);

   @Query("DELETE FROM image_downloads")
   public abstract void deleteAll();

   @Query("SELECT * FROM image_downloads WHERE _id = :nodeId")
   public abstract ImageDownloadData getImageDownload(long nodeId);

   /**
    * Protected so that callers reach the row only through the filtered wrapper below.
    */
   @Query("SELECT * FROM image_downloads WHERE _id = :nodeId")
   protected abstract LiveData<ImageDownloadData> getImageDownloadLiveDataInternally(long nodeId);

   public LiveData<ImageDownloadData> getImageDownloadLiveData(long nodeId) {
      LiveData<ImageDownloadData> liveData = getImageDownloadLiveDataInternally(nodeId);
      return wrapDownloadLiveData(liveData);
   }

   /**
    * hasChanged returns true exactly when areDownloadsEqual returns false.
    */
   private static LiveData<ImageDownloadData> wrapDownloadLiveData(LiveData<ImageDownloadData> liveDataToDispatch) {
      return new ChangeMediatorLiveData<ImageDownloadData>(liveDataToDispatch) {
         @Override
         protected boolean hasChanged(ImageDownloadData oldData, ImageDownloadData newData) {
            return !areDownloadsEqual(oldData, newData);
         }
      };
   }

   private static boolean areDownloadsEqual(ImageDownloadData oldImageDownloadData, ImageDownloadData newImageDownloadData) {
      // The same reference counts as equal, including both null. One null and one non-null, as
      // when a row first appears or is deleted, counts as changed.
      if (oldImageDownloadData == newImageDownloadData) return true;

      if (oldImageDownloadData == null || newImageDownloadData == null) return false;

      // Only status, bytes read, bytes total and error code are compared. An update that touches
      // only other columns, such as created_at, compares equal. Objects.equals tolerates null
      // values in the other fields.
      return oldImageDownloadData.getStatus() == newImageDownloadData.getStatus()
            && Objects.equals(oldImageDownloadData.getBytesRead(), newImageDownloadData.getBytesRead())
            && Objects.equals(oldImageDownloadData.getBytesTotal(), newImageDownloadData.getBytesTotal())
            && Objects.equals(oldImageDownloadData.getErrorCode(), newImageDownloadData.getErrorCode());
   }

   @Query("UPDATE image_downloads SET status = :status WHERE _id = :nodeId")
   public abstract void updateImageDownloadStatus(long nodeId, int status);

   /**
    * bytesRead and bytesTotal are written together. A step from 100 of 400 to 200 of 400 makes
    * hasChanged report a change even though status stays the same.
    */
   @Query("UPDATE image_downloads SET status = :status, bytes_read = :bytesRead, bytes_total = :bytesTotal WHERE _id = :nodeId")
   public abstract void updateImageDownloadStatusAndProgress(long nodeId, int status, long bytesRead, long bytesTotal);

   @Query("UPDATE image_downloads SET status = :status, error_code = :errorCode WHERE _id = :nodeId")
   public abstract void updateImageDownloadStatusAndErrorCode(long nodeId, int status, int errorCode);

   @Query("UPDATE image_downloads SET created_at = :createdAt WHERE _id = :nodeId")
   public abstract void updateImageDownloadCreatedAt(long nodeId, long createdAt);

   /**
    * Returns full rows with the given status code, or an empty list when none match.
    */
   @Query("SELECT * FROM image_downloads WHERE status = :status")
   public abstract List<ImageDownloadData> getImageDownloadsByStatus(int status);
}
