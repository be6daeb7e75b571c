package com.pelladex.client.data.dao;

import com.pelladex.client.model.UserInfoData;

import java.util.List;

/**
 * Access to the stored user infos. The placeholder rows 0, -1 and -2 (system, deleted and external
 * user) are referenced by the root node and are never deleted.
 */
public interface UserInfoDataDao {

    List<UserInfoData> readAll();

    /**
     * A row whose id is already stored, such as a placeholder row, is left as it is.
     */
    void insert(UserInfoData userInfoData);

    void update(UserInfoData userInfoData);

    /**
     * Deletes every row except the placeholder rows 0, -1 and -2.
     */
    void deleteAll();

}
