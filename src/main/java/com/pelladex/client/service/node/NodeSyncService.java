/*
 * Runs node synchronization in the background as a started, unbound service. An ACTION_SYNC intent
 * passes a rate check and a running check in startNodeSync and then starts a NodeSyncThread. That
 * thread fetches all rooms from the server, syncs those that changed, writes them to the room
 * table, deletes rooms the server no longer lists and finally refreshes favorites. ACTION_CANCEL
 * interrupts the current thread, and the next sync thread joins it before starting. Failures are
 * reported only as EVENT_ERROR broadcasts, and a static flag lets other code ask whether a sync is
 * in progress.
 */
package com.pelladex.client.service.node;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.os.IBinder;
import android.util.Log;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.PelladexConstants;
import com.pelladex.client.data.dao.RoomDataDao;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.client.service.PelladexResponseParser;
import com.pelladex.client.service.ModelConverter;
import com.pelladex.client.util.StringUtils;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.filter.NodeTypeFilter;
import com.pelladex.sdk.filter.SearchNodesFilters;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NodeSyncService extends Service {

    private static final String LOG_TAG = "NodeSyncService";

    // Application
    private PelladexApplication mApplication;

    // Node Sync Thread
    private NodeSyncThread mSyncThread;

    /**
     * Thread interrupted by cancelNodeSync that may still be running; it is handed to the next
     * sync thread to join and then cleared, so only that one waits on it.
     */
    private NodeSyncThread mCanceledSyncThread;

    // Static
    private static boolean sIsRunning = false;

    /**
     *  Extras of caller
     */
    public static final String EXTRA_NODE_ID = "NODE_ID";

    /**
     * Lets ACTION_SYNC bypass SYNC_INTERVAL; read for every command but used only for a sync.
     */
    public static final String EXTRA_FORCE = "FORCE";

    /**
     *  Actions for caller
     */
    public static final String ACTION_SYNC = "com.pelladex.action.SYNC";

    public static final String ACTION_CANCEL = "com.pelladex.action.CANCEL";

    /**
     *  Events received by caller
     */
    public static final String EVENT_ERROR = "com.pelladex.event.NODE_SYNC_ERROR";

    /**
     * Carries PelladexResponseCode.getNumber() as an int; EXTRA_NODE_ID is reused for the failing
     * node, which is 0 when the room list itself could not be fetched.
     */
    public static final String EXTRA_ERROR_CODE = "ERROR_CODE";

    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final long SYNC_INTERVAL = 5 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();

        mApplication = (PelladexApplication) getApplication();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Get action
        final String action = intent.getAction();
        // Intents without an action crash the service rather than being ignored.
        if(action == null) {
            throw new IllegalStateException("Action missing!");
        }

        final boolean force = intent.getBooleanExtra(EXTRA_FORCE, false);

        // Unknown actions throw. After a handled command START_NOT_STICKY is returned, so if the
        // process is killed the system does not restart the service by itself.
        switch(action) {
            case ACTION_SYNC:
                startNodeSync(force);
                break;
            case ACTION_CANCEL:
                cancelNodeSync();
                break;
            default:
                throw new UnsupportedOperationException("Unsupported action '"+action+"'!");
        }

        // Return the desired return value for all invocations
        return START_NOT_STICKY;
    }

    /**
     * Binding is not supported; clients reach the service only through startService and
     * broadcasts.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // noop
        return null;
    }

    /**
     *  Internal
     */
    private synchronized void startNodeSync(boolean force) {
        // Check time
        long lastSyncTime = mApplication.getStates().getNodeSyncTime();
        // Example: last sync at 1000000 and now 1200000 gives 1300000 > 1200000, so the sync is
        // skipped unless forced; at 1300001 it runs. The time check comes before the running
        // check, so a skip here says nothing about whether a thread is active.
        if(lastSyncTime + SYNC_INTERVAL > System.currentTimeMillis() && !force) {
            Log.d(LOG_TAG, "Sync time not exceeded. Skipping node sync.");
            return;
        }

        // Check status
        if(mSyncThread != null && !mSyncThread.isFinished()) {
            Log.d(LOG_TAG, "Node sync is already running.");
            return;
        }

        Log.d(LOG_TAG, "Starting node sync.");

        // Create thread and start
        mApplication.getStates().setNodeSyncTime(System.currentTimeMillis());
        // The sync time is stored just above, at start rather than at completion, so a sync that
        // later fails or is canceled still defers the next unforced one by the full interval.
        mSyncThread = new NodeSyncThread(mCanceledSyncThread);
        mCanceledSyncThread = null;
        mSyncThread.start();
    }

    private void cancelNodeSync() {
        // A finished thread counts as not running, so canceling after completion changes nothing.
        if(mSyncThread == null || mSyncThread.isFinished()) {
            Log.d(LOG_TAG, "Node sync not running.");
            return;
        }

        Log.d(LOG_TAG, "Stopping node sync.");
        // Interrupting only requests a stop, and the thread ends once a task notices it. Dropping
        // the reference lets a following ACTION_SYNC start a new thread at once; that thread
        // waits for the canceled one to end before it syncs.
        mSyncThread.interrupt();
        mCanceledSyncThread = mSyncThread;
        mSyncThread = null;
    }

    /**
     * Called from the sync thread only after any canceled predecessor has been joined, so
     * isRunning() turns true once syncing actually begins.
     */
    private void onSyncStarted() {
        sIsRunning = true;
    }

    private void onSyncFinished() {
        sIsRunning = false;
    }

    private void onSyncCanceled() {
        sIsRunning = false;
    }

    /**
     * Clears the running flag before broadcasting, so a receiver of the error already sees
     * isRunning() false.
     */
    private void onSyncFailed(long nodeId, PelladexResponseCode errorCode) {
        sIsRunning = false;

        sendErrorBroadcast(nodeId, errorCode);
    }

    private void sendErrorBroadcast(long nodeId, PelladexResponseCode code) {
        // Sent as an implicit broadcast with no package set; NodeSyncServiceAdapter listens for
        // this action.
        Intent intent = new Intent(EVENT_ERROR);

        intent.putExtra(EXTRA_NODE_ID, nodeId);
        intent.putExtra(EXTRA_ERROR_CODE, code.getNumber());

        sendBroadcast(intent);
    }

    /**
     *  Extern
     */
    public static boolean isRunning() {
        return sIsRunning;
    }

    /**
     *  Node sync thread
     */
    private class NodeSyncThread extends Thread {

        // Database
        private final RoomDataDao mRoomDao = mApplication.getDatabase().roomDataDao();

        // Inner
        private volatile boolean mIsFinished = false;

        /**
         * Predecessor this thread joins before any work; null when no sync was canceled since the
         * last start.
         */
        private final NodeSyncThread mCanceledThread;

        public NodeSyncThread(NodeSyncThread canceledThread) {
            mCanceledThread = canceledThread;
        }

        /**
         * Polled by startNodeSync and cancelNodeSync on the service side while this thread writes
         * it, which is why the field is volatile.
         */
        public boolean isFinished() {
            return mIsFinished;
        }

        @Override
        public void run() {
            try {
                // Waiting here keeps two syncs from working on the room table at once; an
                // interrupt during the wait throws InterruptedException and ends this thread as
                // canceled.
                if (mCanceledThread != null) {
                    mCanceledThread.join();
                }

                Log.d(LOG_TAG, "Started node sync.");

                onSyncStarted();

                // Favorites are refreshed only after all rooms synced; any exception from
                // syncNodes skips them.
                syncNodes();

                refreshFavorites();

                Log.d(LOG_TAG, "Finished node sync.");

                onSyncFinished();
            } catch(InterruptedException e) {
                // Reached by an InterruptedException from the join, the room query or a task; a
                // cancel sends no broadcast, unlike a failure.
                Log.d(LOG_TAG, "Canceled node sync.");

                // Handle
                onSyncCanceled();
            } catch(NodeSyncException e) {
                Log.e(LOG_TAG, String.format("Node sync failed with '%d'.", e.getCode().getNumber()));

                // Handle
                onSyncFailed(e.getNodeId(), e.getCode());
            }

            // Set after either handled outcome, letting startNodeSync start a new thread and
            // cancelNodeSync report it as not running.
            mIsFinished = true;
        }

        /**
         *  Internal
         */
        private void syncNodes() throws InterruptedException, NodeSyncException {
            // Get server rooms
            List<RoomData> serverRooms = getServerRooms();

            // Sort rooms by level
            sortRoomsByLevel(serverRooms);

            // Get database rooms
            List<RoomData> dbRooms = mRoomDao.getRooms();

            // Determine how to update rooms
            for(RoomData serverRoom : serverRooms) {
                // First pass over rooms sorted so a parent precedes its children: rooms the
                // database lacks, or whose read permission changed, get a full sync and are then
                // written as new or updated rows; the rest wait for the second pass. dbRooms is
                // read once, before this pass.
                RoomData dbRoom = null;

                // Get room that corresponds to the server room
                for(RoomData currDbRoom : dbRooms) {
                    if(currDbRoom.getId() == serverRoom.getId()) {
                        dbRoom = currDbRoom;
                        break;
                    }
                }

                boolean isNewRoom = (dbRoom == null);

                // Skip full sync if room is already known and has same read permissions as database room
                if(!isNewRoom && haveRoomsSameReadPermissions(serverRoom, dbRoom)) {
                    continue;
                }

                // The row is written only after its nodes synced, so if the sync throws, the old
                // row stays and the room takes this path again on the next run.
                executeFullNodeSync(serverRoom);

                // Write room into database
                try {
                    if(isNewRoom) {
                        mRoomDao.insert(serverRoom);
                    } else {
                        mRoomDao.update(serverRoom);
                    }
                } catch(SQLiteConstraintException e) {
                    Log.e(LOG_TAG, String.format("Database update failed at sync of room '%d'!", serverRoom.getId()), e);
                    // Constraint failures become a sync failure naming the room and end the whole
                    // sync.
                    throw new NodeSyncException(serverRoom.getId(), PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
                }
            }

            // Second pass over the same pre-sync snapshot: rooms inserted in the first pass are
            // not in it and are skipped, while each room that already had a row, including those
            // just fully synced, is compared with its old row.
            for(RoomData serverRoom : serverRooms) {
                RoomData dbRoom = null;

                for(RoomData currDbRoom : dbRooms) {
                    if(currDbRoom.getId() == serverRoom.getId()) {
                        dbRoom = currDbRoom;
                        break;
                    }
                }

                // Sync room
                if(dbRoom != null) {
                    // Update node tree
                    if(!haveRoomsSameVersion(serverRoom, dbRoom)) {
                        // Fetches changes since the version stored in the database; the check is
                        // plain inequality, so any difference triggers it, not only a newer server
                        // version.
                        executeIncrementalNodeSync(serverRoom, dbRoom.getServerVersion());
                    }

                    // A difference in any of the ten permission flags runs UpdatePermissionTask
                    // for the room.
                    if(!haveRoomsSamePermissions(serverRoom, dbRoom)) {
                        executePermissionUpdate(serverRoom);
                    }

                    try {
                        // Written even when nothing differed, so the stored row takes the server's
                        // current values.
                        mRoomDao.update(serverRoom);
                    } catch(SQLiteConstraintException e) {
                        Log.e(LOG_TAG, String.format("Database update failed at sync of room '%d'!", serverRoom.getId()), e);
                        throw new NodeSyncException(serverRoom.getId(), PelladexResponseCode.DATABASE_UNKNOWN_ERROR);
                    }
                }
            }

            // Determine if there are zombie rooms to be deleted
            for(RoomData dbRoom : dbRooms) {
                // Third pass: finds database rooms absent from the server list.
                RoomData serverRoom = null;

                for(RoomData currServerRoom : serverRooms) {
                    if(currServerRoom.getId() == dbRoom.getId()) {
                        serverRoom = currServerRoom;
                        break;
                    }
                }

                // Delete room from database
                if(serverRoom == null && dbRoom.getId() != PelladexConstants.NodeIds.ROOT) {
                    // Rooms the server no longer returns are removed from the database. This runs
                    // only when both passes succeeded. The dummy root room 0 is kept.
                    mRoomDao.delete(dbRoom.getId());
                }
            }
        }

        private void refreshFavorites() throws InterruptedException, NodeSyncException {
            executeFavoritesRefresh();
        }

        private List<RoomData> getServerRooms() throws InterruptedException, NodeSyncException {
            try {
                // Calls searchNodes with 0, "*" and a filter that admits only NodeType.ROOM, then
                // converts each result to RoomData in server order.
                PelladexClient client = mApplication.getPelladexClient();

                // Create search filter
                SearchNodesFilters filters = new SearchNodesFilters();
                filters.addNodeTypeFilter(new NodeTypeFilter.Builder().eq(NodeType.ROOM).build());

                return toRoomDataList(client.nodes().searchNodes(0, "*", filters).getItems());
            } catch(PelladexNetIOInterruptedException e) {
                // Interrupted network I/O becomes InterruptedException so run() ends as canceled,
                // not as failed.
                throw new InterruptedException(e.getMessage());
            } catch(PelladexException e) {
                PelladexResponseCode code = PelladexResponseParser.fromPelladexException(e);

                Log.e(LOG_TAG, String.format("Query of rooms failed with '%d'!", code.getNumber()));

                // Node id 0 marks that the room list, not a single room, failed.
                throw new NodeSyncException(0, code);
            }
        }

        /**
         *  Tools
         */
        private List<RoomData> toRoomDataList(List<Node> input) {
            List<RoomData> output = new ArrayList<>();

            for(Node node : input) {
                output.add(ModelConverter.toRoomData(node));
            }

            return output;
        }

        private void sortRoomsByLevel(List<RoomData> rooms) {
            // Level is the count of '/' in the parent path: "/a/" gives 2 and "/a/b/" gives 3, so
            // the first sorts earlier. Collections.sort is stable, so rooms of equal level keep
            // their server order.
            Collections.sort(rooms, (r1, r2) -> {
                int l1 = StringUtils.count(r1.getParentPath(), '/');
                int l2 = StringUtils.count(r2.getParentPath(), '/');

                if(l1 == l2) {
                    return 0;
                }

                return l1 < l2 ? -1 : 1;
            });
        }

        /**
         * Server versions are compared for equality only.
         */
        private boolean haveRoomsSameVersion(RoomData room1, RoomData room2) {
            return room1.getServerVersion() == room2.getServerVersion();
        }

        private boolean haveRoomsSamePermissions(RoomData room1, RoomData room2) {
            return room1.isManage() == room2.isManage() &&
                    room1.isReadNode() == room2.isReadNode() &&
                    room1.isCreateNode() == room2.isCreateNode() &&
                    room1.isChangeNode() == room2.isChangeNode() &&
                    room1.isDeleteNode() == room2.isDeleteNode() &&
                    room1.isManageUlShare() == room2.isManageUlShare() &&
                    room1.isManageDlShare() == room2.isManageDlShare() &&
                    room1.isReadRecycleBin() == room2.isReadRecycleBin() &&
                    room1.isRestoreRecycleBin() == room2.isRestoreRecycleBin() &&
                    room1.isDeleteRecycleBin() == room2.isDeleteRecycleBin();
        }

        /**
         * Only the read flag decides a full resync in the first pass; changes in other flags reach
         * the permission update in the second.
         */
        private boolean haveRoomsSameReadPermissions(RoomData room1, RoomData room2) {
            return room1.isReadNode() == room2.isReadNode();
        }

        /**
         *  Calls
         */
        private void executeFullNodeSync(RoomData room) throws InterruptedException, NodeSyncException {
            // A new task per call; passes 0 as the start version, where the incremental sync
            // passes the stored one.
            new SyncFullTask(mApplication).sync(room, 0);
        }

        private void executeIncrementalNodeSync(RoomData room, long since) throws InterruptedException, NodeSyncException {
            new SyncIncrementalTask(mApplication).sync(room, since);
        }

        /**
         * Declares only NodeSyncException, so a permission update cannot end the sync as canceled.
         */
        private void executePermissionUpdate(RoomData room) throws NodeSyncException {
            new UpdatePermissionTask(mApplication).update(room);
        }

        private void executeFavoritesRefresh() throws InterruptedException, NodeSyncException {
            new RefreshFavoritesTask(mApplication).refresh();
        }
    }
}
