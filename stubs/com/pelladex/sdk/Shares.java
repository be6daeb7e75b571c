/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * The shares API (PelladexClient.shares()): download and upload shares of the simulated server
 * (ServerState) with their access keys, and QR codes of their links.
 */
package com.pelladex.sdk;

import com.google.zxing.WriterException;
import com.pelladex.sdk.ServerState.NodeEntry;
import com.pelladex.sdk.ServerState.ShareEntry;
import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexException;
import com.pelladex.sdk.filter.GetUploadSharesFilter;
import com.pelladex.sdk.internal.Png;
import com.pelladex.sdk.model.CreateDownloadShareRequest;
import com.pelladex.sdk.model.CreateUploadShareRequest;
import com.pelladex.sdk.model.DownloadShare;
import com.pelladex.sdk.model.UploadShare;
import com.pelladex.sdk.model.UploadShareList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class Shares {

    /** Share links, as the app builds them: server URL, public path, access key. */
    private static final String DOWNLOAD_LINK_PATH = "/#/public/shares-downloads/";
    private static final String UPLOAD_LINK_PATH = "/#/public/shares-uploads/";

    private static final int QR_CODE_SIZE = 400;
    private static final int ACCESS_KEY_LENGTH = 32;

    private final PelladexClient mClient;
    private final ServerState mServer;

    Shares(PelladexClient client, ServerState server) {
        mClient = client;
        mServer = server;
    }

    public DownloadShare createDownloadShare(CreateDownloadShareRequest request)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry node = existingNode(request.getNodeId());
            boolean encrypted = mServer.isEncrypted(node);
            if (request.getEncryptionPassword() != null && !encrypted) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_ROOM_NOT_ENCRYPTED);
            }
            if (encrypted) {
                // The file key is encrypted anew for the share's own password
                String password = request.getEncryptionPassword();
                if (password == null
                        || !mServer.meetsPolicy(mServer.mEncryptionPolicies, password)) {
                    throw mClient.apiError(PelladexApiCode.VALIDATION_PASSWORD_NOT_SECURE);
                }
                mClient.openKeyPair();
            }
            checkAccessPassword(request.getAccessPassword());

            ShareEntry share = newShare(node, request.getNotes(), request.getExpirationDate());
            share.name = node.name;
            share.maxTransfers = request.getMaxDownloads();
            share.isProtected = request.getAccessPassword() != null || encrypted;
            share.notifyCreator = request.getNotifyCreator();
            share.showCreatorName = request.getShowCreatorName();
            mServer.mDownloadShares.put(share.id, share);

            return toDownloadShare(share);
        }
    }

    public UploadShare createUploadShare(CreateUploadShareRequest request)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            NodeEntry node = existingNode(request.getTargetNodeId());
            if (!ServerState.isContainer(node)) {
                throw mClient.apiError(PelladexApiCode.VALIDATION_INVALID_TARGET_NODE);
            }
            checkAccessPassword(request.getAccessPassword());

            ShareEntry share = newShare(node, request.getNotes(), request.getExpirationDate());
            share.name = request.getName() != null ? request.getName() : node.name;
            share.maxTransfers = request.getMaxUploads();
            share.filesExpirePeriod = request.getFilesExpirationPeriod();
            share.maxQuota = request.getMaxQuota();
            share.isProtected = request.getAccessPassword() != null;
            share.notifyCreator = request.getNotifyCreator();
            share.showUploadedFiles = request.getShowUploadedFiles();
            mServer.mUploadShares.put(share.id, share);

            return toUploadShare(share);
        }
    }

    public UploadShareList getUploadShares(GetUploadSharesFilter filter)
            throws PelladexException {
        mClient.beginRequest();
        synchronized (mServer) {
            List<UploadShare> shares = new ArrayList<>();
            for (ShareEntry share : mServer.mUploadShares.values()) {
                if (filter == null || filter.matches(share.name)) {
                    shares.add(toUploadShare(share));
                }
            }
            return new UploadShareList(shares, shares.size());
        }
    }

    /** PNG of a QR code of the share's link. */
    public byte[] getDownloadShareQrCode(long shareId) throws PelladexException {
        return qrCode(mServer.mDownloadShares, shareId, DOWNLOAD_LINK_PATH,
                PelladexApiCode.SERVER_DOWNLOAD_SHARE_NOT_FOUND);
    }

    public byte[] getUploadShareQrCode(long shareId) throws PelladexException {
        return qrCode(mServer.mUploadShares, shareId, UPLOAD_LINK_PATH,
                PelladexApiCode.SERVER_UPLOAD_SHARE_NOT_FOUND);
    }

    private byte[] qrCode(Map<Long, ShareEntry> shares, long shareId, String linkPath,
                          PelladexApiCode codeIfMissing) throws PelladexException {
        mClient.beginRequest();
        String link;
        synchronized (mServer) {
            ShareEntry share = shares.get(shareId);
            if (share == null) {
                throw mClient.apiError(codeIfMissing);
            }
            link = mServer.mBaseUrl + linkPath + share.accessKey;
        }
        try {
            return Png.qrCode(link, QR_CODE_SIZE);
        } catch (WriterException e) {
            mClient.logError("QR code of '" + link + "' failed: " + e.getMessage());
            throw mClient.apiError(PelladexApiCode.SERVER_UNKNOWN_ERROR);
        }
    }

    // ----- Helpers (callers hold the server lock) -----

    private NodeEntry existingNode(long nodeId) throws PelladexException {
        NodeEntry node = mServer.node(nodeId);
        if (node == null) {
            throw mClient.apiError(PelladexApiCode.SERVER_NODE_NOT_FOUND);
        }
        return node;
    }

    private void checkAccessPassword(String password) throws PelladexException {
        if (password != null && !mServer.meetsPolicy(mServer.mSharesPolicies, password)) {
            throw mClient.apiError(PelladexApiCode.VALIDATION_PASSWORD_NOT_SECURE);
        }
    }

    private ShareEntry newShare(NodeEntry node, String notes, Date expirationDate) {
        ShareEntry share = new ShareEntry();
        share.id = ++mServer.mLastShareId;
        share.nodeId = node.id;
        share.notes = notes;
        share.createdAt = new Date();
        share.expireAt = expirationDate;
        share.accessKey = ServerState.randomKey(ACCESS_KEY_LENGTH);
        return share;
    }

    private DownloadShare toDownloadShare(ShareEntry share) {
        DownloadShare downloadShare = new DownloadShare();
        downloadShare.setId(share.id);
        downloadShare.setNodeId(share.nodeId);
        downloadShare.setNodePath(mServer.path(mServer.node(share.nodeId)));
        downloadShare.setName(share.name);
        downloadShare.setNotes(share.notes);
        downloadShare.setCreatedAt(share.createdAt);
        downloadShare.setExpireAt(share.expireAt);
        downloadShare.setAccessKey(share.accessKey);
        downloadShare.setMaxDownloads(share.maxTransfers);
        downloadShare.setCntDownloads(share.cntTransfers);
        downloadShare.setIsProtected(share.isProtected);
        downloadShare.setIsEncrypted(mServer.isEncrypted(mServer.node(share.nodeId)));
        return downloadShare;
    }

    private UploadShare toUploadShare(ShareEntry share) {
        UploadShare uploadShare = new UploadShare();
        uploadShare.setId(share.id);
        uploadShare.setTargetNodeId(share.nodeId);
        uploadShare.setTargetNodePath(mServer.path(mServer.node(share.nodeId)));
        uploadShare.setName(share.name);
        uploadShare.setNotes(share.notes);
        uploadShare.setCreatedAt(share.createdAt);
        uploadShare.setExpireAt(share.expireAt);
        uploadShare.setFilesExpirePeriod(share.filesExpirePeriod);
        uploadShare.setAccessKey(share.accessKey);
        uploadShare.setMaxUploads(share.maxTransfers);
        uploadShare.setCntUploads(share.cntTransfers);
        uploadShare.setMaxQuota(share.maxQuota);
        uploadShare.setIsProtected(share.isProtected);
        uploadShare.setIsEncrypted(mServer.isEncrypted(mServer.node(share.nodeId)));
        return uploadShare;
    }
}
