/*
 * Copies the ten permission flags of a RoomData first onto the stored node with the room's id,
 * then onto the stored child nodes that the DAO matches against a path pattern built from the
 * room's parent path and name. Both updates use the NodeDataDao taken from the application's
 * database in the constructor. The room row is always updated before its children.
 */
package com.pelladex.client.service.node;

import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.util.StringUtils;

public class UpdatePermissionTask {

    protected static final String LOG_TAG = UpdatePermissionTask.class.getSimpleName();

    private final PelladexApplication mApplication;

    private final NodeDataDao mNodeDao;

    public UpdatePermissionTask(PelladexApplication application) {
        mApplication = application;

        // The DAO is resolved once here, so the application's database must already be available
        // when the task is constructed.
        mNodeDao = mApplication.getDatabase().nodeDataDao();
    }

    public void update(RoomData data) {
        Log.d(LOG_TAG, String.format("Started permission update of '%s%s'.",
                data.getParentPath(), data.getName()));

        // Update node permissions
        long nodeId = data.getId();
        // Every flag is read from the same RoomData, so the room and its children end up with
        // identical values.
        mNodeDao.updateNodePermissions(nodeId, data.isManage(), data.isReadNode(),
                data.isCreateNode(), data.isChangeNode(), data.isDeleteNode(),
                data.isManageUlShare(), data.isManageDlShare(), data.isReadRecycleBin(),
                data.isRestoreRecycleBin(), data.isDeleteRecycleBin());

        // Update child node permissions
        String pathQuery = StringUtils.concat(data.getParentPath(), data.getName(), "/%");
        mNodeDao.updateChildNodePermissions(pathQuery, data.isManage(), data.isReadNode(),
                data.isCreateNode(), data.isChangeNode(), data.isDeleteNode(),
                data.isManageUlShare(), data.isManageDlShare(), data.isReadRecycleBin(),
                data.isRestoreRecycleBin(), data.isDeleteRecycleBin());

        Log.d(LOG_TAG, String.format("Finished permission update of '%s%s'.",
                data.getParentPath(), data.getName()));
    }
}
