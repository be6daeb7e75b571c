/*
 * Declares room record storage keyed by node id: insert, update, delete, single lookup, listing
 * and clearing.
 */
package com.pelladex.client.data.dao;

import com.pelladex.client.model.RoomData;

import java.util.List;

public interface RoomDataDao {

    void insert(RoomData roomData);

    void update(RoomData roomData);

    void delete(long nodeId);

    RoomData getRoomByNodeId(long nodeId);

    List<RoomData> getRooms();

    void deleteAll();

}
