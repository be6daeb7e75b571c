/*
 * Helpers for node names, file extensions, MIME types and file I/O. Names split at the last dot,
 * and extensions are lower-cased with Locale.ROOT. Rooms and folders never get an extension. MIME
 * types come either from Android's MimeTypeMap or from a bundled raw "extension,mimetype"
 * resource. The byte-level helpers copy data in 2048-byte blocks.
 */
package com.pelladex.client.util;

import android.content.Context;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.pelladex.client.PelladexConstants;
import com.pelladex.client.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;

public class FileUtils {

    private static final String LOG_TAG = FileUtils.class.getSimpleName();

    private static final int BLOCK_SIZE = 2048;

    /**
     * Joins name and extension only for nodes that are neither rooms nor folders and have a
     * non-null extension. For example, a file "report" with "pdf" becomes "report.pdf".
     */
    public static String buildName(int nodeType, String name, String extension) {
        return nodeType != PelladexConstants.NodeTypes.ROOM
                && nodeType != PelladexConstants.NodeTypes.FOLDER
                && extension != null
                ? name + "." + extension
                : name;
    }

    public static String[] getNameAndExtension(int nodeType, String name) {
        if (nodeType != PelladexConstants.NodeTypes.ROOM && nodeType != PelladexConstants.NodeTypes.FOLDER) {
            return getNameAndExtension(name);
        } else {
            return new String[] {name, null};
        }
    }

    public static String[] getNameAndExtension(String filename) {
        String[] names = new String[2];
        if (filename != null) {
            int index = filename.lastIndexOf(".");
            // No dot, a leading dot or a trailing dot means no extension. ".hidden" gives
            // [".hidden", null], "file." gives ["file.", null], and "a.tar.GZ" gives ["a.tar",
            // "gz"].
            if (index == -1 || index == 0 || index == filename.length() - 1) {
                names[0] = filename;
                names[1] = null;
            } else {
                names[0] = filename.substring(0, index);
                names[1] = filename.substring(index + 1, filename.length()).toLowerCase(Locale.ROOT);
            }
        } else {
            names[0] = null;
            names[1] = null;
        }
        return names;
    }

    public static String getExtensionFromName(String filename) {
        String extension = null;

        if (filename != null) {
            int index = filename.lastIndexOf(".");
            // Applies the same rule as getNameAndExtension: the dot must be neither first nor
            // last.
            if (index > 0 && index < filename.length() - 1) {
                extension = filename.substring(index + 1).toLowerCase(Locale.ROOT);
            }
        }

        return extension;
    }

    public static String getExtensionFromMimeType(String mimeType) {
        if (mimeType == null) {
            return null;
        }

        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }

    /**
     * Tests audio, then image, then video, and the first list that holds the extension wins. A
     * null extension never equals a list entry, so it yields UNKNOWN.
     */
    public static PelladexConstants.FileType getFileTypeFromExtension(String extension) {
        PelladexConstants.FileType fileType = PelladexConstants.FileType.UNKNOWN;

        for (String audioFileExtension : PelladexConstants.SupportedFileExtensions.AUDIO) {
            if (audioFileExtension != null && audioFileExtension.equals(extension)) {
                fileType = PelladexConstants.FileType.AUDIO;
                break;
            }
        }

        if (fileType == PelladexConstants.FileType.UNKNOWN) {
            for (String imageFileExtension : PelladexConstants.SupportedFileExtensions.IMAGE) {
                if (imageFileExtension != null && imageFileExtension.equals(extension)) {
                    fileType = PelladexConstants.FileType.IMAGE;
                    break;
                }
            }
        }

        if (fileType == PelladexConstants.FileType.UNKNOWN) {
            for (String videoFileExtension : PelladexConstants.SupportedFileExtensions.VIDEO) {
                if (videoFileExtension != null && videoFileExtension.equals(extension)) {
                    fileType = PelladexConstants.FileType.VIDEO;
                    break;
                }
            }
        }

        return fileType;
    }

    public static PelladexConstants.FileType getFileTypeFromMimeType(String mimeType) {
        String extension = getExtensionFromMimeType(mimeType);
        return getFileTypeFromExtension(extension);
    }

    /**
     * "a/b.txt" gives "b.txt", "b.txt" is returned as is, and "a/" ends in a slash and gives null.
     * A null path throws.
     */
    public static String getFileNameFromPath(String path) {
        String fileName;
        int lastSlash = path.lastIndexOf("/");
        if (lastSlash < 0) {
            fileName = path;
        } else if (lastSlash < path.length() - 1) {
            fileName = path.substring(lastSlash + 1);
        } else {
            fileName = null;
        }

        return fileName;
    }

    /**
     * Scans the raw mime_types resource line by line and returns the second field of the first
     * line whose first field equals the extension. It returns null when nothing matches or when
     * reading fails. Each line needs a comma, or reading index 1 throws.
     */
    public static String determineMimeTypeFromExtension(Context context, String extension) {
        BufferedReader mimeTypeReader = null;

        try {
            InputStream mimeTypesInputStream = context.getResources().openRawResource(R.raw.mime_types);
            mimeTypeReader = new BufferedReader(new InputStreamReader(mimeTypesInputStream, "UTF8"));

            String line;
            String[] mimeTypeEntry;
            while ((line = mimeTypeReader.readLine()) != null) {
                mimeTypeEntry = line.split(",");
                if (mimeTypeEntry[0].equals(extension)) {
                    return mimeTypeEntry[1];
                }
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "File system IO error occurred at reading MIME types map.", e);
        } finally {
            StreamUtils.closeReader(mimeTypeReader);
        }

        return null;
    }

    public static byte[] read(File file) throws IOException {
        FileInputStream inputStream = new FileInputStream(file);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[BLOCK_SIZE];
            int bytesRead;
            // Loops until read returns -1. Zero-byte reads cannot end the loop early.
            while ((bytesRead = inputStream.read(buffer)) > -1) {
                byteArrayOutputStream.write(buffer, 0, bytesRead);
            }

            return byteArrayOutputStream.toByteArray();
        } finally {
            StreamUtils.closeStream(byteArrayOutputStream);
            StreamUtils.closeStream(inputStream);
        }
    }

    public static void write(File file, byte[] fileBytes) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(fileBytes);
            // Closes inside the try so that an error while flushing on close reaches the caller;
            // the finally covers the path where write throws.
            outputStream.close();
        } finally {
            StreamUtils.closeStream(outputStream);
        }
    }

    public static void copy(File src, File dest) throws IOException {
        FileInputStream inputStream = new FileInputStream(src);
        // Nested try blocks close the input even when opening the output fails, and close the
        // output before the input.
        try {
            FileOutputStream outputStream = new FileOutputStream(dest);
            try {
                copy(inputStream, outputStream);
            } finally {
                StreamUtils.closeStream(outputStream);
            }
        } finally {
            StreamUtils.closeStream(inputStream);
        }
    }

    /**
     * Copies until end of stream but neither flushes nor closes either stream; the caller owns
     * both.
     */
    public static void copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[BLOCK_SIZE];
        int bytesRead;
        while ((bytesRead = inputStream.read(buffer)) > -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
    }

}
