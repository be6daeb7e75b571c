package com.pelladex.client.data.dao;

import com.pelladex.client.model.EncryptionData;

/**
 * Holds one encryption data record. update overwrites it rather than adding rows.
 */
public interface EncryptionDataDao {

    void update(EncryptionData encryptionData);

    void delete();

    EncryptionData read();

}
