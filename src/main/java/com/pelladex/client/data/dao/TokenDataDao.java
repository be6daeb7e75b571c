/*
 * Declares how a single TokenData record is written, deleted and read.
 */
package com.pelladex.client.data.dao;

import com.pelladex.client.model.TokenData;

public interface TokenDataDao {

    void update(TokenData tokenData);

    void delete();

    TokenData read();

}
