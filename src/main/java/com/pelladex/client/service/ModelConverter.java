/*
 * Converts SDK model objects (nodes, shares, comments, user info, password policies) and plain
 * login values into the client's own data classes, with one static method per target type. Each
 * method builds a fresh data object and copies fields one by one. Where the SDK value is absent,
 * it puts in client constants: a missing parent becomes the root node id, and a missing or special
 * user becomes one of the fixed user ids. Node and comment timestamps become epoch milliseconds
 * through getTime(). The class keeps no state, so one call never affects another.
 */
package com.pelladex.client.service;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.model.DownloadShareData;
import com.pelladex.client.model.FileData;
import com.pelladex.client.model.NodeCommentData;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.model.PasswordPoliciesData;
import com.pelladex.client.model.RoomData;
import com.pelladex.client.model.ServerData;
import com.pelladex.client.model.TokenData;
import com.pelladex.client.model.UploadShareData;
import com.pelladex.client.model.UserData;
import com.pelladex.client.model.UserInfoData;
import com.pelladex.client.util.FileUtils;
import com.pelladex.client.util.TypeConverter;
import com.pelladex.sdk.model.DownloadShare;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodeComment;
import com.pelladex.sdk.model.PasswordPolicies;
import com.pelladex.sdk.model.PasswordPoliciesCharacterType;
import com.pelladex.sdk.model.UploadShare;
import com.pelladex.sdk.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Only static methods and no fields; every converter returns a newly built object.
 */
public class ModelConverter {

    /**
     * Wraps the version string reported by the server into a new ServerData with no other field
     * set.
     */
    public static ServerData toServerData(String version) {
        ServerData serverData = new ServerData();
        serverData.setVersion(version);

        return serverData;
    }

    /**
     * Pairs the two tokens in a TokenData, which CheckAuthTask hands to the application for
     * storage after a successful auth check.
     */
    public static TokenData toTokenData(String accessToken, String refreshToken) {
        TokenData tokenData = new TokenData();
        tokenData.setAccessToken(accessToken);
        tokenData.setRefreshToken(refreshToken);

        return tokenData;
    }

    /**
     * The customer id becomes the record id, so the policies are keyed per customer. Both
     * passwordPolicies and its character type list are dereferenced directly and must be non-null.
     */
    public static PasswordPoliciesData toPasswordPoliciesData(long customerId, PasswordPolicies passwordPolicies) {
        PasswordPoliciesData passwordPoliciesData = new PasswordPoliciesData();
        passwordPoliciesData.setId(customerId);
        passwordPoliciesData.setMinLength(passwordPolicies.getMinLength());

        List<PasswordPoliciesData.CharacterType> dataCharacterTypes = new ArrayList<>();
        for (PasswordPoliciesCharacterType characterType : passwordPolicies.getCharacterTypes()) {
            PasswordPoliciesData.CharacterType dataCharacterType;
            // Maps by constant name. An SDK constant with no same-named constant in
            // PasswordPoliciesData.CharacterType makes valueOf throw IllegalArgumentException,
            // which aborts the whole conversion.
            dataCharacterType = PasswordPoliciesData.CharacterType.valueOf(characterType.name());

            dataCharacterTypes.add(dataCharacterType);
        }
        passwordPoliciesData.setCharacterTypes(dataCharacterTypes);

        passwordPoliciesData.setRejectUserInfo(passwordPolicies.getRejectUserInfo());
        passwordPoliciesData.setRejectKeyboardPatterns(passwordPolicies.getRejectKeyboardPatterns());
        passwordPoliciesData.setRejectDictionaryWords(passwordPolicies.getRejectDictionaryWords());

        return passwordPoliciesData;
    }

    /**
     * Builds the local user record from separately passed values rather than from an SDK object,
     * so the caller supplies every field: the avatar uuid as a string and the next display time as
     * a long.
     */
    public static UserData toUserData(long userId, String firstName, String lastName, String userName,
                               String eMail, boolean isEncryptionEnabled, String avatarUuid,
                               long npsNextDisplayDate) {
        UserData userData = new UserData();
        userData.setId(userId);
        userData.setFirstName(firstName);
        userData.setLastName(lastName);
        userData.setUsername(userName);
        userData.setEMail(eMail);
        userData.setHasEncryptionEnabled(isEncryptionEnabled);
        userData.setAvatarUuid(avatarUuid);
        userData.setNpsNextDisplayAt(npsNextDisplayDate);

        return userData;
    }

    public static UserInfoData toUserInfoData(UserInfo userInfo) {
        UserInfoData userInfoData = new UserInfoData();

        // Java matches the listed case labels first whatever their order, so default handles only
        // types that are not listed. A null user type throws NullPointerException at this switch,
        // so callers must pass a typed user info, unlike getUserId, which tolerates null.
        switch (userInfo.getUserType()) {
            default:
                userInfoData.setId(userInfo.getId());
                userInfoData.setFirstName(userInfo.getFirstName());
                userInfoData.setLastName(userInfo.getLastName());
                userInfoData.setUsername(userInfo.getUsername());
                userInfoData.setEMail(userInfo.getEmail());
                // The SDK avatar is a UUID, and a user without one keeps a null avatar rather than
                // a converted string.
                UUID userInfoAvatarUuid = userInfo.getAvatarUuid();
                String avatarUuid = userInfoAvatarUuid != null ? userInfoAvatarUuid.toString() : null;
                userInfoData.setAvatarUuid(avatarUuid);
                break;

            // Deleted, external and system users get only a fixed placeholder id. Name, username,
            // e-mail and avatar stay unset, so all users of one such kind map to the same
            // identity.
            case DELETED:
                userInfoData.setId(PelladexConstants.UserIds.DELETED);

                break;

            case EXTERNAL:
                userInfoData.setId(PelladexConstants.UserIds.EXTERNAL);

                break;

            case SYSTEM:
                userInfoData.setId(PelladexConstants.UserIds.SYSTEM);

                break;
        }

        return userInfoData;
    }

    /**
     * Builds a room record that holds only identity, versions and permission flags.
     * node.getPermissions() must be non-null because every flag is read from it.
     */
    public static RoomData toRoomData(Node node) {
        RoomData roomData = new RoomData();
        roomData.setId(node.getId());
        roomData.setName(node.getName());
        roomData.setServerVersion(node.getBranchVersion());
        // A node without a parent id sits at the top level, so it is attached to the ROOT constant
        // instead of leaving the parent unset.
        roomData.setParentId(node.getParentId() != null ? node.getParentId() : PelladexConstants.NodeIds.ROOT);
        roomData.setParentPath(node.getParentPath());
        roomData.setManage(node.getPermissions().getManage());
        roomData.setReadNode(node.getPermissions().getRead());
        roomData.setCreateNode(node.getPermissions().getCreate());
        roomData.setChangeNode(node.getPermissions().getChange());
        roomData.setDeleteNode(node.getPermissions().getDelete());
        roomData.setManageUlShare(node.getPermissions().getManageUploadShare());
        roomData.setManageDlShare(node.getPermissions().getManageDownloadShare());
        roomData.setReadRecycleBin(node.getPermissions().getReadRecycleBin());
        roomData.setRestoreRecycleBin(node.getPermissions().getRestoreRecycleBin());
        roomData.setDeleteRecycleBin(node.getPermissions().getDeleteRecycleBin());

        return roomData;
    }

    /**
     * Overload for callers without local state: download status NONE, no thumbnail and no preview.
     */
    public static NodeData toNodeData(Node node, long clientVersion) {
        return toNodeData(node, clientVersion, PelladexConstants.DownloadStatus.NONE,
                PelladexConstants.ThumbnailStatus.HAS_NO_THUMBNAIL, PelladexConstants.PreviewStatus.HAS_NO_PREVIEW);
    }

    /**
     * clientVersion and the three status ints come from the caller, not from the node, so the
     * caller decides what local state the new record carries. Every other field is copied or
     * derived from node.
     */
    public static NodeData toNodeData(Node node, long clientVersion, int downloadStatus,
                               int thumbnailStatus, int previewStatus) {
        // The node type is converted first because the name split depends on it. names[0] becomes
        // the name and names[1] the extension.
        int type = TypeConverter.fromNodeType(node.getType());

        String[] names = FileUtils.getNameAndExtension(type, node.getName());

        // Convert parent ID
        long parentId = node.getParentId() != null ? node.getParentId() : PelladexConstants.NodeIds.ROOT;

        NodeData nodeData = new NodeData();
        nodeData.setId(node.getId());
        nodeData.setType(type);
        nodeData.setName(names[0]);
        nodeData.setExtension(names[1]);
        nodeData.setSize(node.getSize());
        nodeData.setClientVersion(clientVersion);
        nodeData.setServerVersion(node.getBranchVersion());
        nodeData.setCountChildren(node.getCntChildren());
        nodeData.setParentId(parentId);
        nodeData.setParentPath(node.getParentPath());
        nodeData.setHash(node.getHash());
        // Expiry is optional and stays null when unset. createdAt and updatedAt, in contrast, are
        // dereferenced directly and must be present.
        Long expireAt = node.getExpireAt() != null ? node.getExpireAt().getTime() : null;
        nodeData.setExpireAt(expireAt);
        nodeData.setCreatedAt(node.getCreatedAt().getTime());
        // getUserId reduces the creator to a numeric id. An internal user keeps its own id, and
        // other kinds become the fixed EXTERNAL, DELETED or SYSTEM ids.
        nodeData.setCreatedById(getUserId(node.getCreatedBy()));
        nodeData.setChangedAt(node.getUpdatedAt().getTime());
        nodeData.setChangedById(getUserId(node.getUpdatedBy()));
        // Classification is stored as its numeric value and stays null when the node has none.
        Integer classification = node.getClassification() != null ?
                node.getClassification().getValue() : null;
        nodeData.setClassification(classification);
        nodeData.setNotes(node.getNotes());
        // Missing counters default to 0 so these three fields always hold a number. For example, a
        // node whose comment count is absent is stored with zero comments.
        nodeData.setCountComments(node.getCntComments() != null ? node.getCntComments() : 0);
        nodeData.setCountUploadShares(node.getCntUploadShares() != null ? node.getCntUploadShares() : 0);
        nodeData.setCountDownloadShares(node.getCntDownloadShares() != null ? node.getCntDownloadShares() : 0);
        nodeData.setIsEncrypted(node.isEncrypted());
        nodeData.setIsFavorite(node.isFavorite());
        nodeData.setManage(node.getPermissions().getManage());
        nodeData.setReadNode(node.getPermissions().getRead());
        nodeData.setCreateNode(node.getPermissions().getCreate());
        nodeData.setChangeNode(node.getPermissions().getChange());
        nodeData.setDeleteNode(node.getPermissions().getDelete());
        nodeData.setManageUlShare(node.getPermissions().getManageUploadShare());
        nodeData.setManageDlShare(node.getPermissions().getManageDownloadShare());
        nodeData.setReadRecycleBin(node.getPermissions().getReadRecycleBin());
        nodeData.setRestoreRecycleBin(node.getPermissions().getRestoreRecycleBin());
        nodeData.setDeleteRecycleBin(node.getPermissions().getDeleteRecycleBin());
        nodeData.setDownloadStatus(downloadStatus);
        nodeData.setThumbnailStatus(thumbnailStatus);
        nodeData.setPreviewStatus(previewStatus);

        return nodeData;
    }

    /**
     * Builds a lighter file record: id, parent path as path, split name and extension, server
     * version and hash. As in toNodeData, the name split depends on the converted node type.
     */
    public static FileData toFileData(Node node) {
        int type = TypeConverter.fromNodeType(node.getType());

        String[] name = FileUtils.getNameAndExtension(type, node.getName());

        FileData fileData = new FileData();
        fileData.setId(node.getId());
        fileData.setPath(node.getParentPath());
        fileData.setName(name[0]);
        fileData.setExtension(name[1]);
        fileData.setServerVersion(node.getBranchVersion());
        fileData.setHash(node.getHash());

        return fileData;
    }

    /**
     * Copies a download share field by field. Its dates go in without the getTime() conversion
     * used for nodes, and the SDK download count becomes currentDownloads.
     */
    public static DownloadShareData toDownloadShareData(DownloadShare downloadShare) {
        DownloadShareData downloadShareData = new DownloadShareData();
        downloadShareData.setId(downloadShare.getId());
        downloadShareData.setNodeId(downloadShare.getNodeId());
        downloadShareData.setNodePath(downloadShare.getNodePath());
        downloadShareData.setName(downloadShare.getName());
        downloadShareData.setNotes(downloadShare.getNotes());
        downloadShareData.setCreatedAt(downloadShare.getCreatedAt());
        downloadShareData.setExpireAt(downloadShare.getExpireAt());
        downloadShareData.setAccessKey(downloadShare.getAccessKey());
        downloadShareData.setMaxDownloads(downloadShare.getMaxDownloads());
        downloadShareData.setCurrentDownloads(downloadShare.getCntDownloads());
        downloadShareData.setIsProtected(downloadShare.isProtected());
        downloadShareData.setIsEncrypted(downloadShare.isEncrypted());

        return downloadShareData;
    }

    /**
     * Upload shares point at a target node, so targetNodeId and targetNodePath fill the same
     * nodeId and nodePath fields that a download share uses. The upload count becomes
     * currentUploads.
     */
    public static UploadShareData toUploadShareData(UploadShare uploadShare) {
        UploadShareData uploadShareData = new UploadShareData();
        uploadShareData.setId(uploadShare.getId());
        uploadShareData.setNodeId(uploadShare.getTargetNodeId());
        uploadShareData.setNodePath(uploadShare.getTargetNodePath());
        uploadShareData.setName(uploadShare.getName());
        uploadShareData.setNotes(uploadShare.getNotes());
        uploadShareData.setCreatedAt(uploadShare.getCreatedAt());
        uploadShareData.setExpireAt(uploadShare.getExpireAt());
        uploadShareData.setFilesExpirePeriod(uploadShare.getFilesExpirePeriod());
        uploadShareData.setAccessKey(uploadShare.getAccessKey());
        uploadShareData.setMaxUploads(uploadShare.getMaxUploads());
        uploadShareData.setCurrentUploads(uploadShare.getCntUploads());
        uploadShareData.setMaxQuota(uploadShare.getMaxQuota());
        uploadShareData.setIsProtected(uploadShare.isProtected());
        uploadShareData.setIsEncrypted(uploadShare.isEncrypted());

        return uploadShareData;
    }

    /**
     * The node id comes from the caller rather than from the comment object. Both timestamps are
     * converted to epoch milliseconds and must be non-null.
     */
    public static NodeCommentData toNodeCommentData(long nodeId, NodeComment nodeComment) {
        NodeCommentData nodeCommentData = new NodeCommentData();
        nodeCommentData.setId(nodeComment.getId());
        nodeCommentData.setNodeId(nodeId);
        nodeCommentData.setText(nodeComment.getText());
        nodeCommentData.setCreatedAt(nodeComment.getCreatedAt().getTime());
        nodeCommentData.setCreatedById(getUserId(nodeComment.getCreatedBy()));
        nodeCommentData.setChangedAt(nodeComment.getUpdatedAt().getTime());
        nodeCommentData.setChangedById(getUserId(nodeComment.getUpdatedBy()));
        // The changed and deleted flags are copied as they are, so a deleted comment still yields
        // a record marked as deleted.
        nodeCommentData.setWasChanged(nodeComment.wasChanged());
        nodeCommentData.setWasDeleted(nodeComment.wasDeleted());

        return nodeCommentData;
    }

    /**
     * Maps a user reference to a stored id. A missing user or a missing type yields SYSTEM, so
     * nodes or comments without creator data get the system id instead of failing.
     */
    private static long getUserId(UserInfo userInfo) {
        if (userInfo == null || userInfo.getUserType() == null) {
            return PelladexConstants.UserIds.SYSTEM;
        }

        // SYSTEM shares its return with default, so any type not listed also maps to SYSTEM.
        // DELETED is still matched by its own label even though it is written after default.
        switch (userInfo.getUserType()) {
            case INTERNAL:
                return userInfo.getId();
            case EXTERNAL:
                return PelladexConstants.UserIds.EXTERNAL;
            case SYSTEM:
            default:
                return PelladexConstants.UserIds.SYSTEM;
            case DELETED:
                return PelladexConstants.UserIds.DELETED;
        }
    }
}
