package com.pelladex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pelladex.client.model.NodeData;
import com.pelladex.client.provider.FilesProvider;
import com.pelladex.client.ui.directory.DirectoryActivity;
import com.pelladex.client.util.FileUtils;
import com.pelladex.sdk.ServerState;
import com.pelladex.sdk.model.CreateFolderRequest;
import com.pelladex.sdk.model.CreateRoomRequest;
import com.pelladex.sdk.model.FileUploadRequest;
import com.pelladex.stub.server.StubHttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;
import java.util.concurrent.CountDownLatch;

/**
 * What the transfer tests share: a fresh stand-in server, the app logged in to it through its own
 * services, the content provider of the app that Robolectric does not create, nodes put on the
 * server, and the directory screen with its rows.
 */
public final class TransferFixture {

    public final StubHttpServer server;
    public final PelladexApplication app;
    public final AppHost host;

    private final List<Runnable> mGates = new ArrayList<>();

    public TransferFixture() throws Exception {
        server = new StubHttpServer();
        server.start();
        app = (PelladexApplication) RuntimeEnvironment.getApplication();
        app.setServerUrl(server.getUrl());
        host = new AppHost(app);
        if (app.getTokenData() != null) {
            throw new IllegalStateException("The app kept an earlier test's database: that test"
                    + " needs the AppDatabaseReset rule");
        }
        host.logIn();
        installFilesProvider();
    }

    /**
     * Robolectric creates no manifest providers, and its setupContentProvider gives a provider the
     * base context; the platform gives the app's own providers the Application, which
     * FilesProvider relies on. So it is attached here as the platform does.
     */
    private void installFilesProvider() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.pelladex.files";
        info.name = FilesProvider.class.getName();
        info.packageName = app.getPackageName();
        info.grantUriPermissions = true;
        FilesProvider provider = new FilesProvider();
        provider.attachInfo(app, info);
        ShadowContentResolver.registerProviderInternal(info.authority, provider);
    }

    public void stop() {
        for (Runnable gate : mGates) {
            gate.run();
        }
        server.stop();
        AppDatabaseReset.reset();
    }

    // Server content, put there as another client of the server would

    public long createRoom(String name) throws Exception {
        return app.getPelladexClient().nodes().createRoom(new CreateRoomRequest.Builder(name)
                .build()).getId();
    }

    public long createFolder(long parentId, String name) throws Exception {
        return app.getPelladexClient().nodes().createFolder(
                new CreateFolderRequest.Builder(parentId, name).build()).getId();
    }

    public long putFile(long parentId, String name, byte[] content) throws Exception {
        return app.getPelladexClient().nodes().uploadFile("fixture",
                new FileUploadRequest.Builder(parentId, name).build(),
                new ByteArrayInputStream(content), content.length, null).getId();
    }

    // Holding the server

    /** The stand-in server's state, whose lock every request takes. */
    public Object serverState() throws Exception {
        return ServerState.connect(new URL(server.getUrl()));
    }

    /**
     * Holds a lock that app threads take on their way to the server (the server's state, or the
     * application's client lock), as a slow network would keep them: they wait until the returned
     * gate is opened. Lets a test act at a chosen point while a transfer is under way.
     */
    public Runnable hold(Object lock) throws InterruptedException {
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch open = new CountDownLatch(1);
        Thread holder = new Thread(() -> {
            synchronized (lock) {
                held.countDown();
                try {
                    open.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }, "gate");
        holder.start();
        held.await();
        Runnable gate = () -> {
            open.countDown();
            try {
                holder.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        };
        mGates.add(gate);
        return gate;
    }

    /** Runs a query off the main thread, as Room requires, and returns its result. */
    public <T> T query(Callable<T> query) {
        FutureTask<T> task = new FutureTask<>(query);
        new Thread(task).start();
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The app thread that waits for a held lock in a method of the named class. */
    public Thread awaitWaitingThread(String className) {
        return awaitThread(className, true);
    }

    /** The app thread that runs a method of the named class. */
    public Thread awaitThread(String className, boolean blocked) {
        Thread[] found = new Thread[1];
        host.runUntil(() -> {
            for (Map.Entry<Thread, StackTraceElement[]> entry
                    : Thread.getAllStackTraces().entrySet()) {
                if (blocked && entry.getKey().getState() != Thread.State.BLOCKED) {
                    continue;
                }
                for (StackTraceElement element : entry.getValue()) {
                    if (element.getClassName().equals(className)) {
                        found[0] = entry.getKey();
                        return true;
                    }
                }
            }
            return false;
        }, 10000);
        return found[0];
    }

    /** A JPEG image of the size, as a camera or gallery holds it. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Robolectric records a bindService intent among the started services too, and AppHost would
     * hand it to onStartCommand, which the system never does for a binding. Drops the recorded
     * intents of a binding (they carry no action), keeping the starts in their order.
     */
    public void dropBindIntents() {
        List<Intent> starts = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getAction() != null) {
                starts.add(intent);
            }
        }
        for (Intent start : starts) {
            app.startService(start);
        }
    }

    // Other apps

    /** Installs an app whose activity answers the action for the MIME type. */
    public void installHandler(String action, String mimeType, String scheme) throws Exception {
        ComponentName component = new ComponentName("org.example.viewer",
                "org.example.viewer.Handler" + Math.abs((action + mimeType).hashCode()));
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory("android.intent.category.DEFAULT");
        if (mimeType != null) {
            filter.addDataType(mimeType);
        }
        if (scheme != null) {
            filter.addDataScheme(scheme);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    // The directory screen

    /** Starts the directory screen as the start screen does for a logged-in user. */
    public DirectoryActivity openDirectory() {
        ActivityController<DirectoryActivity> controller =
                Robolectric.buildActivity(DirectoryActivity.class).setup();
        host.runUntil(() -> true, 0);
        return controller.get();
    }

    /** Waits until the current folder lists the row, then taps it. */
    public NodeData tapRow(DirectoryActivity activity, String name) {
        NodeData node = awaitRow(activity, name);
        ListView list = currentList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == node.getId()) {
                list.performItemClick(list.getChildAt(i), i, node.getId());
            }
        }
        host.runUntil(() -> true, 0);
        return node;
    }

    /**
     * Taps the row and runs the app as AppHost.runUntil does until the condition holds, except
     * that the starts of the named service are kept back and returned (AppHost would hand them to
     * the service at once). Lets a test prepare what that service will meet.
     */
    public List<Intent> tapRowKeepingBack(DirectoryActivity activity, String name,
                                          String serviceName, BooleanSupplier condition) {
        NodeData node = awaitRow(activity, name);
        ListView list = currentList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == node.getId()) {
                list.performItemClick(list.getChildAt(i), i, node.getId());
            }
        }
        List<Intent> keptBack = new ArrayList<>();
        long end = System.currentTimeMillis() + 10000;
        while (keptBack.isEmpty() || !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                String className = intent.getComponent().getClassName();
                if (className.equals(serviceName)) {
                    keptBack.add(intent);
                } else {
                    host.service(className).onStartCommand(intent, 0, 0);
                }
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            SystemClock.sleep(20);
        }
        return keptBack;
    }

    /** Waits until the current folder lists the row, then taps its "more" icon. */
    public void tapMore(DirectoryActivity activity, String name) {
        NodeData node = awaitRow(activity, name);
        ListView list = currentList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == node.getId()) {
                list.getAdapter().getView(i, null, list).findViewById(R.id.icon_more)
                        .performClick();
            }
        }
        host.runUntil(() -> findInDialogs(activity, R.id.container_open_with) != null, 10000);
    }

    /** Taps the floating button of the current folder and waits for the create sheet. */
    public void tapFab(DirectoryActivity activity) {
        activity.findViewById(R.id.fab).performClick();
        host.runUntil(() -> findInDialogs(activity, R.id.container_upload_file) != null, 10000);
    }

    /** Taps a view of the bottom sheet or dialog that is showing. */
    public void tapInSheet(DirectoryActivity activity, int viewId) {
        findInDialogs(activity, viewId).performClick();
        host.runUntil(() -> true, 0);
    }

    private static View findInDialogs(DirectoryActivity activity, int viewId) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                Dialog dialog = ((DialogFragment) fragment).getDialog();
                View view = dialog != null && dialog.isShowing() ? dialog.findViewById(viewId)
                        : null;
                if (view != null) {
                    return view;
                }
            }
        }
        return null;
    }

    /** Waits until the current folder lists the row. */
    public NodeData awaitRow(DirectoryActivity activity, String name) {
        NodeData[] found = new NodeData[1];
        host.runUntil(() -> (found[0] = findRow(activity, name)) != null, 10000);
        return found[0];
    }

    private static NodeData findRow(DirectoryActivity activity, String name) {
        ListView list = currentList(activity);
        if (list == null) {
            return null;
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NodeData node = (NodeData) list.getAdapter().getItem(i);
            if (node != null && name.equals(FileUtils.buildName(node.getType(),
                    node.getName(), node.getExtension()))) {
                return node;
            }
        }
        return null;
    }

    /** The node as the current folder lists it, or null. */
    public NodeData listedNode(DirectoryActivity activity, long nodeId) {
        ListView list = currentList(activity);
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == nodeId) {
                return (NodeData) list.getAdapter().getItem(i);
            }
        }
        return null;
    }

    /** The row's view in the current folder, once it is listed. */
    public View rowView(DirectoryActivity activity, long nodeId) {
        ListView list = currentList(activity);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItemId(i) == nodeId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    /** Opens the room, then the folders below it, as rows tapped one after another. */
    public void openPath(DirectoryActivity activity, String... names) {
        for (String name : names) {
            tapRow(activity, name);
        }
    }

    private static ListView currentList(DirectoryActivity activity) {
        View content = activity.findViewById(R.id.container_content);
        return content != null ? findVisibleList(content) : null;
    }

    private static ListView findVisibleList(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findVisibleList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
