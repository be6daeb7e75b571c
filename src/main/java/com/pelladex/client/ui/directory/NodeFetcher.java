/*
 * Looks up one node by id in the local database and hands it to a callback. fetch observes the
 * DAO's LiveData with the application as lifecycle owner. The handler therefore runs on every
 * non-null emission rather than just once, and null results are skipped.
 */
package com.pelladex.client.ui.directory;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.data.dao.NodeDataDao;
import com.pelladex.client.model.NodeData;

public class NodeFetcher
{
    private final PelladexApplication mApplication;
    private final NodeDataDao mNodeDao;

    public interface Handler
    {
        void handle(NodeData node);
    }

    public NodeFetcher(PelladexApplication application)
    {
        mApplication = application;
        mNodeDao = mApplication.getDatabase().nodeDataDao();
    }

    public void fetch(long nodeId, final Handler handler)
    {
        mNodeDao.getNodeAsyncResult(nodeId).observe(mApplication,
            (node) ->
            {
                if (node == null)
                {
                    // Do nothing
                    return;
                }

                // Pass node to handler
                handler.handle(node);
            });
    }
}
