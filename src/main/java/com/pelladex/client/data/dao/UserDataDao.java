package com.pelladex.client.data.dao;

import androidx.lifecycle.LiveData;

import com.pelladex.client.model.UserData;

/**
 * Holds the signed-in user. The row keeps the user's server id, so reads and deletes do not filter
 * on an id. update overwrites a row with the same id rather than adding one.
 */
public interface UserDataDao {

    void update(UserData userData);

    void delete();

    UserData read();

    LiveData<UserData> getUserData();

}
