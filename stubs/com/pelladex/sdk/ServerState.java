/*
 * Stand-in for the server's client library (com.pelladex.sdk), written from the app's calls.
 * Neither the library nor a server can be had, so the stand-in keeps the server's state itself,
 * in the process: one ServerState per server URL, kept in a static registry, so a client rebuilt
 * for the same URL sees the same state. Each state starts from server-account.properties (the user
 * account, server version, password policies, key-pair algorithms) with an empty node tree.
 * The system property pelladex.stub.server.version, if set, gives a server of another version;
 * pelladex.stub.server.encryptedRooms, if set, names (comma-separated) the rooms that are created
 * encrypted, as a room's administrator would set them up elsewhere: such a room and every node
 * below it are encrypted, and their transfers need the client's encryption password.
 * The API classes (Nodes, Shares, Account, Users, Server) work on it under its lock.
 */
package com.pelladex.sdk;

import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;
import com.pelladex.sdk.internal.Png;
import com.pelladex.sdk.model.Classification;
import com.pelladex.sdk.model.Node;
import com.pelladex.sdk.model.NodePermissions;
import com.pelladex.sdk.model.NodeType;
import com.pelladex.sdk.model.PasswordPolicies;
import com.pelladex.sdk.model.PasswordPoliciesCharacterType;
import com.pelladex.sdk.model.UserInfo;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

public final class ServerState {

    private static final String DATA_FILE = "server-account.properties";

    private static final String KEY_CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final SecureRandom sRandom = new SecureRandom();

    /** The simulated servers, keyed by base URL (without trailing "/"). */
    private static final Map<String, ServerState> sServers = new HashMap<>();

    // ----- Fixed at start (from the data file) -----

    final String mBaseUrl;
    final String mVersion;
    final long mUserId;
    final String mFirstName;
    final String mLastName;
    final String mUserName;
    final String mEmail;
    final boolean mNeedsToAcceptEula;
    final boolean mNeedsToChangeUserName;
    final boolean mNeedsToChangePassword;
    final PasswordPolicies mEncryptionPolicies;
    final PasswordPolicies mSharesPolicies;
    final List<UserKeyPairAlgorithm.Version> mKeyPairAlgorithms = new ArrayList<>();
    final Classification mDefaultClassification;
    final List<String> mEncryptedRoomNames;

    /** The account has no avatar of its own: the server gives a plain one under this UUID. */
    final UUID mAvatarUuid = UUID.randomUUID();
    final byte[] mAvatar;

    // ----- Changing state -----

    /** Issued OAuth tokens: access token to refresh token. */
    private final Map<String, String> mTokens = new HashMap<>();

    final Map<Long, NodeEntry> mNodes = new HashMap<>();
    long mLastNodeId;
    long mLastBranchVersion;

    final Map<Long, CommentEntry> mComments = new LinkedHashMap<>();
    long mLastCommentId;

    final Map<Long, ShareEntry> mDownloadShares = new LinkedHashMap<>();
    final Map<Long, ShareEntry> mUploadShares = new LinkedHashMap<>();
    long mLastShareId;

    final Map<UserKeyPairAlgorithm.Version, KeyPairEntry> mKeyPairs = new LinkedHashMap<>();
    final Map<String, String> mProfileAttributes = new HashMap<>();

    static final class NodeEntry {
        final long id;
        final NodeType type;
        String name;
        Long parentId;
        long branchVersion;
        final Date createdAt;
        final long createdBy;
        Date updatedAt;
        long updatedBy;
        byte[] content;
        String hash;
        Classification classification;
        boolean favorite;
        boolean encrypted;

        NodeEntry(long id, NodeType type, String name, Long parentId, long userId) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.parentId = parentId;
            this.createdAt = new Date();
            this.createdBy = userId;
            this.updatedAt = this.createdAt;
            this.updatedBy = userId;
        }
    }

    static final class CommentEntry {
        final long id;
        final long nodeId;
        String text;
        final Date createdAt;
        final long createdBy;
        Date updatedAt;
        long updatedBy;
        boolean changed;
        boolean deleted;

        CommentEntry(long id, long nodeId, String text, long userId) {
            this.id = id;
            this.nodeId = nodeId;
            this.text = text;
            this.createdAt = new Date();
            this.createdBy = userId;
            this.updatedAt = this.createdAt;
            this.updatedBy = userId;
        }
    }

    /** A download share (node id) or an upload share (target node id). */
    static final class ShareEntry {
        long id;
        long nodeId;
        String name;
        String notes;
        Date createdAt;
        Date expireAt;
        String accessKey;
        Integer maxTransfers;
        int cntTransfers;
        Integer filesExpirePeriod;
        Long maxQuota;
        boolean isProtected;
        boolean notifyCreator;
        boolean showCreatorName;
        boolean showUploadedFiles;
    }

    /** Stands for the user's key pair: it is opened by the password hashed here. */
    static final class KeyPairEntry {
        final byte[] salt;
        final byte[] passwordHash;

        KeyPairEntry(byte[] salt, byte[] passwordHash) {
            this.salt = salt;
            this.passwordHash = passwordHash;
        }

        boolean opens(String password) {
            return password != null
                    && MessageDigest.isEqual(passwordHash, hashPassword(salt, password));
        }
    }

    /**
     * Returns the simulated server for the URL, set up on first use. A URL that is not http(s)
     * with a host cannot be reached.
     */
    public static ServerState connect(URL url) throws PelladexNetIOException {
        String protocol = url.getProtocol();
        if (!("http".equals(protocol) || "https".equals(protocol)) || url.getHost().isEmpty()) {
            throw new PelladexNetIOException("Cannot connect to '" + url + "'.");
        }

        String baseUrl = url.toString();
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }

        synchronized (sServers) {
            ServerState server = sServers.get(baseUrl);
            if (server == null) {
                server = new ServerState(baseUrl);
                sServers.put(baseUrl, server);
            }
            return server;
        }
    }

    /**
     * Forgets the simulated server at the base URL (no trailing slash), as when its process ends:
     * a server started later at the same address starts anew.
     */
    public static void shutDown(String baseUrl) {
        synchronized (sServers) {
            sServers.remove(baseUrl);
        }
    }

    /** Requests made on an interrupted thread end like interrupted network IO. */
    public static void checkInterrupted() throws PelladexNetIOInterruptedException {
        if (Thread.currentThread().isInterrupted()) {
            throw new PelladexNetIOInterruptedException("Request was interrupted.");
        }
    }

    public static String randomKey(int length) {
        StringBuilder key = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            key.append(KEY_CHARS.charAt(sRandom.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

    private ServerState(String baseUrl) {
        Properties data = new Properties();
        try (InputStream in = ServerState.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) {
                throw new IllegalStateException(DATA_FILE + " is not on the class path.");
            }
            data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read " + DATA_FILE + ".", e);
        }

        mBaseUrl = baseUrl;
        mVersion = System.getProperty("pelladex.stub.server.version",
                data.getProperty("server.version"));
        mUserId = Long.parseLong(data.getProperty("account.id"));
        mFirstName = data.getProperty("account.firstName");
        mLastName = data.getProperty("account.lastName");
        mUserName = data.getProperty("account.userName");
        mEmail = data.getProperty("account.email");
        mNeedsToAcceptEula = Boolean.parseBoolean(data.getProperty("account.needsToAcceptEula"));
        mNeedsToChangeUserName = Boolean.parseBoolean(
                data.getProperty("account.needsToChangeUserName"));
        mNeedsToChangePassword = Boolean.parseBoolean(
                data.getProperty("account.needsToChangePassword"));
        mEncryptionPolicies = readPolicies(data, "policies.encryption.");
        mSharesPolicies = readPolicies(data, "policies.shares.");
        for (String value : splitList(data.getProperty("server.keyPairAlgorithms"))) {
            UserKeyPairAlgorithm.Version version = UserKeyPairAlgorithm.Version.getByValue(value);
            if (version == null) {
                throw new IllegalStateException("Unknown key-pair algorithm '" + value + "'.");
            }
            mKeyPairAlgorithms.add(version);
        }
        mDefaultClassification = Classification.getByValue(
                Integer.parseInt(data.getProperty("server.defaultClassification")));
        mEncryptedRoomNames = splitList(System.getProperty("pelladex.stub.server.encryptedRooms"));

        // A plain square whose colour follows from the user id
        int rgb = (int) (mUserId * 0x9E3779B1L) & 0x7F7F7F;
        mAvatar = Png.square(64, rgb);
    }

    private static PasswordPolicies readPolicies(Properties data, String prefix) {
        List<PasswordPoliciesCharacterType> characterTypes = new ArrayList<>();
        for (String type : splitList(data.getProperty(prefix + "characterTypes"))) {
            characterTypes.add(PasswordPoliciesCharacterType.valueOf(type));
        }
        return new PasswordPolicies(
                Integer.parseInt(data.getProperty(prefix + "minLength")),
                characterTypes,
                Boolean.parseBoolean(data.getProperty(prefix + "rejectUserInfo")),
                Boolean.parseBoolean(data.getProperty(prefix + "rejectKeyboardPatterns")),
                Boolean.parseBoolean(data.getProperty(prefix + "rejectDictionaryWords")));
    }

    private static List<String> splitList(String value) {
        List<String> items = new ArrayList<>();
        if (value != null) {
            for (String item : value.split(",")) {
                if (!item.trim().isEmpty()) {
                    items.add(item.trim());
                }
            }
        }
        return items;
    }

    // ----- Tokens -----

    public synchronized void addTokens(String accessToken, String refreshToken) {
        mTokens.put(accessToken, refreshToken);
    }

    /** Forgets the pair that either token belongs to. */
    public synchronized void removeTokens(String accessToken, String refreshToken) {
        mTokens.remove(accessToken);
        mTokens.values().removeIf(token -> token.equals(refreshToken));
    }

    synchronized boolean isAccessTokenValid(String accessToken) {
        return accessToken != null && mTokens.containsKey(accessToken);
    }

    // ----- Users -----

    UserInfo userInfo(long userId) {
        if (userId != mUserId) {
            return new UserInfo(userId, UserInfo.UserType.DELETED, null, null, null, null, null);
        }
        return new UserInfo(mUserId, UserInfo.UserType.INTERNAL, mFirstName, mLastName,
                mUserName, mEmail, mAvatarUuid);
    }

    // ----- Node tree (callers hold the lock) -----

    NodeEntry node(long id) {
        return mNodes.get(id);
    }

    static boolean isContainer(NodeEntry node) {
        return node.type != NodeType.FILE;
    }

    /** Children of a node, or the top-level rooms for null: rooms, folders, files, by name. */
    List<NodeEntry> children(Long parentId) {
        List<NodeEntry> children = new ArrayList<>();
        for (NodeEntry node : mNodes.values()) {
            if (parentId == null ? node.parentId == null : parentId.equals(node.parentId)) {
                children.add(node);
            }
        }
        children.sort((a, b) -> {
            int byType = a.type.compareTo(b.type);
            return byType != 0 ? byType : a.name.compareToIgnoreCase(b.name);
        });
        return children;
    }

    /** All nodes below a node (or all nodes for null), parents before their children. */
    List<NodeEntry> descendants(Long parentId) {
        List<NodeEntry> result = new ArrayList<>();
        for (NodeEntry child : children(parentId)) {
            result.add(child);
            result.addAll(descendants(child.id));
        }
        return result;
    }

    /** True if the node is an encrypted room or lies below one. */
    boolean isEncrypted(NodeEntry node) {
        for (NodeEntry current = node; current != null;
             current = current.parentId != null ? node(current.parentId) : null) {
            if (current.encrypted) {
                return true;
            }
        }
        return false;
    }

    /** True if the node is the given node or lies below it. */
    boolean isAtOrBelow(NodeEntry node, long ancestorId) {
        for (NodeEntry current = node; current != null;
             current = current.parentId != null ? node(current.parentId) : null) {
            if (current.id == ancestorId) {
                return true;
            }
        }
        return false;
    }

    /** The sibling with this name (ignoring case), leaving out one node; null if none. */
    NodeEntry childNamed(Long parentId, String name, Long exceptId) {
        for (NodeEntry child : children(parentId)) {
            if (child.name.equalsIgnoreCase(name)
                    && (exceptId == null || child.id != exceptId)) {
                return child;
            }
        }
        return null;
    }

    static boolean isValidName(String name) {
        return name != null && !name.trim().isEmpty() && !name.contains("/")
                && !name.contains("\\") && !name.equals(".") && !name.equals("..");
    }

    String parentPath(NodeEntry node) {
        StringBuilder path = new StringBuilder("/");
        List<String> names = new ArrayList<>();
        for (Long id = node.parentId; id != null; id = node(id).parentId) {
            names.add(0, node(id).name);
        }
        for (String name : names) {
            path.append(name).append('/');
        }
        return path.toString();
    }

    String path(NodeEntry node) {
        return parentPath(node) + node.name;
    }

    long size(NodeEntry node) {
        if (node.type == NodeType.FILE) {
            return node.content.length;
        }
        long size = 0;
        for (NodeEntry child : children(node.id)) {
            size += size(child);
        }
        return size;
    }

    /** Gives the node and everything above it a new branch version. */
    void touch(NodeEntry node) {
        long version = ++mLastBranchVersion;
        for (NodeEntry current = node; current != null;
             current = current.parentId != null ? node(current.parentId) : null) {
            current.branchVersion = version;
        }
    }

    /** As touch, and also everything below the node (their paths changed). */
    void touchBranch(NodeEntry node) {
        touch(node);
        for (NodeEntry below : descendants(node.id)) {
            below.branchVersion = node.branchVersion;
        }
    }

    NodeEntry addNode(NodeType type, String name, Long parentId) {
        NodeEntry node = new NodeEntry(++mLastNodeId, type, name, parentId, mUserId);
        node.encrypted = type == NodeType.ROOM && mEncryptedRoomNames.contains(name);
        mNodes.put(node.id, node);
        touch(node);
        return node;
    }

    void setContent(NodeEntry file, byte[] content) {
        file.content = content;
        file.hash = md5(content);
    }

    /** Removes the node, everything below it, and their comments and shares. */
    void removeBranch(NodeEntry node) {
        List<NodeEntry> removed = descendants(node.id);
        removed.add(node);
        for (NodeEntry entry : removed) {
            mNodes.remove(entry.id);
            mComments.values().removeIf(comment -> comment.nodeId == entry.id);
            mDownloadShares.values().removeIf(share -> share.nodeId == entry.id);
            mUploadShares.values().removeIf(share -> share.nodeId == entry.id);
        }
    }

    Node toNode(NodeEntry entry) {
        Node node = new Node();
        node.setId(entry.id);
        node.setType(entry.type);
        node.setName(entry.name);
        node.setParentId(entry.parentId);
        node.setParentPath(parentPath(entry));
        node.setSize(size(entry));
        node.setBranchVersion(entry.branchVersion);
        node.setCntChildren(isContainer(entry) ? children(entry.id).size() : null);
        node.setHash(entry.hash);
        node.setCreatedAt(entry.createdAt);
        node.setCreatedBy(userInfo(entry.createdBy));
        node.setUpdatedAt(entry.updatedAt);
        node.setUpdatedBy(userInfo(entry.updatedBy));
        node.setClassification(entry.classification);
        int comments = 0;
        for (CommentEntry comment : mComments.values()) {
            if (comment.nodeId == entry.id && !comment.deleted) {
                comments++;
            }
        }
        node.setCntComments(comments);
        node.setCntDownloadShares(countShares(mDownloadShares, entry.id));
        node.setCntUploadShares(countShares(mUploadShares, entry.id));
        node.setIsEncrypted(isEncrypted(entry));
        node.setIsFavorite(entry.favorite);
        // The account's own nodes: all rights granted
        node.setPermissions(new NodePermissions(true, true, true, true, true, true, true, true,
                true, true));
        return node;
    }

    private static int countShares(Map<Long, ShareEntry> shares, long nodeId) {
        int count = 0;
        for (ShareEntry share : shares.values()) {
            if (share.nodeId == nodeId) {
                count++;
            }
        }
        return count;
    }

    // ----- Passwords -----

    /**
     * Checks a password against a policy: minimum length, required character types and, if
     * asked, no part of the user's names or e-mail. Keyboard patterns and dictionary words are
     * not checked by the stand-in.
     */
    boolean meetsPolicy(PasswordPolicies policies, String password) {
        if (password.length() < policies.getMinLength()) {
            return false;
        }
        for (PasswordPoliciesCharacterType type : policies.getCharacterTypes()) {
            if (!containsType(password, type)) {
                return false;
            }
        }
        if (policies.getRejectUserInfo()) {
            String lower = password.toLowerCase(Locale.ROOT);
            String[] userInfos = {mFirstName, mLastName, mUserName, mEmail.split("@")[0]};
            for (String userInfo : userInfos) {
                if (userInfo != null && !userInfo.isEmpty()
                        && lower.contains(userInfo.toLowerCase(Locale.ROOT))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean containsType(String password, PasswordPoliciesCharacterType type) {
        for (char c : password.toCharArray()) {
            switch (type) {
                case ALPHA:
                    if (Character.isLetter(c)) return true;
                    break;
                case LOWERCASE:
                    if (Character.isLowerCase(c)) return true;
                    break;
                case UPPERCASE:
                    if (Character.isUpperCase(c)) return true;
                    break;
                case NUMERIC:
                    if (Character.isDigit(c)) return true;
                    break;
                case SPECIAL:
                    if (!Character.isLetterOrDigit(c)) return true;
                    break;
            }
        }
        return false;
    }

    static byte[] newSalt() {
        byte[] salt = new byte[16];
        sRandom.nextBytes(salt);
        return salt;
    }

    static byte[] hashPassword(byte[] salt, String password) {
        MessageDigest digest = digest("SHA-256");
        digest.update(salt);
        return digest.digest(password.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] content) {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static MessageDigest digest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
