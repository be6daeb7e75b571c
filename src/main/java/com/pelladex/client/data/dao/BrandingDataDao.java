/*
 * Declares the Room data access contract for a single branding row kept at _id 1: an upsert that
 * replaces the stored row, a delete, and a read.
 */
package com.pelladex.client.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pelladex.client.model.BrandingData;

@Dao
public interface BrandingDataDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void update(BrandingData brandingData);

    @Query("DELETE FROM branding_data WHERE _id = 1")
    void delete();

    @Query("SELECT * FROM branding_data WHERE _id = 1")
    BrandingData read();
    
}
