/*
 * Runs one remote path lookup per intent on the IntentService worker thread and reports the
 * outcome by app broadcast. onHandleIntent checks the action and the path extra. fetchPath asks
 * FetchPathTask for the node list and converts it to parcelable PathNodeData. The result goes out
 * as EVENT_SUCCESS with the path and node list, or as EVENT_ERROR with the path and a numeric
 * response code. Both events carry EXTRA_PATH, so a receiver can match a result to the path it
 * asked for.
 */
package com.pelladex.client.service.node;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.PathNodeData;
import com.pelladex.client.service.PelladexResponseCode;

import java.util.ArrayList;
import java.util.List;

public class PathFetchService extends IntentService {

    private static final String LOG_TAG = PathFetchService.class.getSimpleName();

    public static final String ACTION_FETCH_PATH = "com.pelladex.action.FETCH_PATH";

    public static final String EVENT_SUCCESS = "com.pelladex.event.NODE_FETCH_NODE_SUCCESS";
    public static final String EXTRA_PATH_NODES = "PATH_NODES";

    public static final String EVENT_ERROR = "com.pelladex.event.NODE_FETCH_NODE_ERROR";
    public static final String EXTRA_PATH = "PATH";
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    private PelladexApplication mApplication;

    public PathFetchService() {
        super(PathFetchService.class.getName());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Requires the Application to be a PelladexApplication, otherwise the cast throws.
        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String action = intent.getAction();
        // A missing action or path is thrown as an error instead of being reported by broadcast,
        // so no receiver hears about it.
        if (action == null) {
            throw new IllegalStateException("Action missing!");
        }

        if (!intent.hasExtra(EXTRA_PATH)) {
            throw new IllegalStateException("Extra 'path' must be provided!");
        }

        String remotePath = intent.getStringExtra(EXTRA_PATH);

        // Only PathFetchException becomes an error broadcast. An InterruptedException ends the
        // request with neither event sent, and the UnsupportedOperationException for an unknown
        // action propagates out of onHandleIntent.
        try {
            switch (action) {
                case ACTION_FETCH_PATH:
                    Log.d(LOG_TAG, String.format("Started to fetch path \'%s\'.", remotePath));

                    // Fetch path
                    ArrayList<PathNodeData> pathNodes = fetchPath(remotePath);

                    Log.d(LOG_TAG, String.format("Completed to fetch path \'%s\'.", remotePath));

                    // Send completed broadcast
                    sendCompletedBroadcast(remotePath, pathNodes);
                    break;
                default:
                    throw new UnsupportedOperationException(String.format("Unsupported action \'%s\'!", action));
            }
        } catch (InterruptedException ex) {
            // Do nothing
        } catch (PathFetchException ex) {
            sendErrorBroadcast(ex.getPath(), ex.getCode());
        }
    }

    private ArrayList<PathNodeData> fetchPath(String path)
            throws InterruptedException, PathFetchException {
        // Fetch path
        List<NodeData> nodes = new FetchPathTask(mApplication).fetchWithResult(path);
        // A null list from FetchPathTask is the only failure this method detects, and it is always
        // reported as SERVER_DIRECTORY_FILE_NOT_FOUND whatever the cause.
        if (nodes == null) {
            PelladexResponseCode code = PelladexResponseCode.SERVER_DIRECTORY_FILE_NOT_FOUND;
            throw new PathFetchException(path, code);
        }

        // Convert to PathNodeData
        return toPathNodeData(nodes);
    }

    private void sendCompletedBroadcast(String path, ArrayList<PathNodeData> nodes) {
        // Send completed broadcast
        Intent intent = new Intent(EVENT_SUCCESS);
        intent.putExtra(EXTRA_PATH, path);
        // putParcelableArrayListExtra needs an ArrayList, which is why fetchPath and
        // toPathNodeData return ArrayList rather than List.
        intent.putParcelableArrayListExtra(EXTRA_PATH_NODES, nodes);
        sendBroadcast(intent);
    }

    private void sendErrorBroadcast(String path, PelladexResponseCode code) {
        // Send error broadcast
        Intent intent = new Intent(EVENT_ERROR);
        intent.putExtra(EXTRA_PATH, path);
        // Sent as its number; the adapter maps it back with PelladexResponseCode.getErrorCode.
        intent.putExtra(EXTRA_ERROR_CODE, code.getNumber());
        sendBroadcast(intent);
    }

    /**
     * Copies only id, type, name and extension into new PathNodeData objects, keeping the input
     * order. An empty node list yields an empty list, which is still sent as a success.
     */
    private static ArrayList<PathNodeData> toPathNodeData(List<NodeData> nodes) {
        ArrayList<PathNodeData> pathNodes = new ArrayList<>();
        for (NodeData node : nodes) {
            PathNodeData pathNode = new PathNodeData();
            pathNode.setId(node.getId());
            pathNode.setType(node.getType());
            pathNode.setName(node.getName());
            pathNode.setExtension(node.getExtension());

            pathNodes.add(pathNode);
        }

        return pathNodes;
    }
}
