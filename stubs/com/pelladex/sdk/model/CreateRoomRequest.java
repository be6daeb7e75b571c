/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Request to create a room, at the top level (no parent) or inside another room.
 */
package com.pelladex.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class CreateRoomRequest {

    private final String mName;
    private final Long mParentId;
    private final List<Long> mAdminUserIds;

    private CreateRoomRequest(Builder builder) {
        mName = builder.mName;
        mParentId = builder.mParentId;
        mAdminUserIds = builder.mAdminUserIds;
    }

    public String getName() { return mName; }
    public Long getParentId() { return mParentId; }
    public List<Long> getAdminUserIds() { return mAdminUserIds; }

    public static class Builder {
        private final String mName;
        private Long mParentId;
        private List<Long> mAdminUserIds = new ArrayList<>();

        public Builder(String name) {
            mName = name;
        }

        /** Null puts the room at the top level. */
        public Builder parentId(Long parentId) {
            mParentId = parentId;
            return this;
        }

        public Builder adminUserIds(List<Long> adminUserIds) {
            mAdminUserIds = adminUserIds != null ? new ArrayList<>(adminUserIds) : new ArrayList<>();
            return this;
        }

        public CreateRoomRequest build() {
            return new CreateRoomRequest(this);
        }
    }
}
