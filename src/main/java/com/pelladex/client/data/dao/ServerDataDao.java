/*
 * Declares write, delete and read operations for a single ServerData record.
 */
package com.pelladex.client.data.dao;

import com.pelladex.client.model.ServerData;

public interface ServerDataDao {

    void update(ServerData serverData);

    void delete();

    ServerData read();

}
