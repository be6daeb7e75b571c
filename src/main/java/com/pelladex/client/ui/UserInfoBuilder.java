/*
 * Turns a user record into a display name. Three reserved user ids map to fixed localized strings,
 * and any other user gets first and last name joined.
 */
package com.pelladex.client.ui;

import android.content.Context;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;
import com.pelladex.client.model.UserInfoData;

public class UserInfoBuilder {

    private final Context mContext;

    public UserInfoBuilder(Context context) {
        mContext = context;
    }

    public String buildUserName(UserInfoData userInfoData) {
        if (userInfoData.getId() == PelladexConstants.UserIds.SYSTEM) {
            return mContext.getString(R.string.user_system);
        } else if (userInfoData.getId() == PelladexConstants.UserIds.DELETED) {
            return mContext.getString(R.string.user_deleted);
        } else if (userInfoData.getId() == PelladexConstants.UserIds.EXTERNAL) {
            return mContext.getString(R.string.user_external);
        }

        String firstName = userInfoData.getFirstName();
        String lastName = userInfoData.getLastName();

        // The space is added only when both parts are non-empty. A first name X with an empty last
        // name gives "X", and two names give "X Y" with a single space.
        return (firstName.isEmpty() || lastName.isEmpty()) ?
                firstName + lastName : firstName+ " " + lastName;
    }
}
