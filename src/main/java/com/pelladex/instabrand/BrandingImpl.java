/*
 * Wraps one deserialized ApiBranding with lookup methods and an image downloader. The text, color
 * and image getters follow one pattern. Each scans the top-level list for an entry whose type
 * matches, then scans that entry's variants for a matching tag, color type or size. If nothing
 * matches, it throws SERVER_BRANDING_ITEM_NOT_FOUND. downloadImage builds on getImageUrl, fetches
 * through the client's OkHttpClient and HttpHelper, and streams the body to a file. The branding
 * object and HTTP components are taken from the client at construction and never replaced.
 */
package com.pelladex.instabrand;

import com.pelladex.instabrand.error.InstabrandApiCode;
import com.pelladex.instabrand.error.InstabrandApiException;
import com.pelladex.instabrand.error.InstabrandException;
import com.pelladex.instabrand.error.InstabrandInvalidException;
import com.pelladex.instabrand.error.InstabrandNetIOException;
import com.pelladex.instabrand.model.ApiBranding;
import com.pelladex.instabrand.model.ApiBrandingColor;
import com.pelladex.instabrand.model.ApiBrandingColorDetail;
import com.pelladex.instabrand.model.ApiBrandingImage;
import com.pelladex.instabrand.model.ApiBrandingImageFile;
import com.pelladex.instabrand.model.ApiBrandingText;
import com.pelladex.instabrand.model.ApiBrandingTextLanguage;
import com.pelladex.instabrand.util.StreamUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BrandingImpl implements Branding {

    private static final String LOG_TAG = BrandingImpl.class.getSimpleName();

    private static final String HEADER_CONTENT_TYPE = "Content-Type";

    private static final String MIME_TYPE_PNG  = "image/png";
    private static final String MIME_TYPE_JPG  = "image/jpeg";

    /**
     * Copy buffer size in bytes; a 5000-byte body is written in at least three chunks (2048, 2048,
     * 904).
     */
    private static final int BLOCK_SIZE = 2048;

    private final Log mLog;

    private final OkHttpClient mHttpClient;
    private final HttpHelper mHttpHelper;

    private final ApiBranding mBranding;

    /**
     * The client's init must have run first, since these getters return the fields it sets.
     */
    public BrandingImpl(InstabrandClientImpl client, ApiBranding branding) {
        mLog = client.getLog();

        mHttpClient = client.getHttpClient();
        mHttpHelper = client.getHttpHelper();

        mBranding = branding;
    }

    @Override
    public long getVersion() {
        // The version is the change time in epoch milliseconds, or 0 when the server sent none;
        // InstabrandClientImpl.getBrandingVersion uses the same rule, so the two values can be
        // compared.
        return mBranding.changedAt != null ? mBranding.changedAt.getTime() : 0L;
    }

    @Override
    public String getProductName() {
        return mBranding.productName;
    }

    @Override
    public String getText(String type, String languageTag) throws InstabrandException {
        // A missing texts list is reported the same way as a missing entry.
        if (mBranding.texts == null) {
            mLog.e(LOG_TAG, "Branding is invalid!");
            throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
        }

        for (ApiBrandingText item : mBranding.texts) {
            if (Objects.equals(item.type, type)) {
                if (item.languages == null) {
                    // This break leaves the outer loop, so the first entry of a matching type that
                    // has no languages ends the search, and later entries of that type are never
                    // checked.
                    break;
                }
                for (ApiBrandingTextLanguage language : item.languages) {
                    // Matching is exact and case-sensitive, so 'en' does not match 'en-US';
                    // through Objects.equals a null tag matches only a null languageTag.
                    if (Objects.equals(language.languageTag, languageTag)) {
                        return language.content;
                    }
                }
            }
        }

        mLog.e(LOG_TAG, String.format("Text '%s'/'%s' was not found!", type, languageTag));
        throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
    }

    @Override
    public String getColor(String type, String colorType) throws InstabrandException {
        if (mBranding.colors == null) {
            mLog.e(LOG_TAG, "Branding is invalid!");
            throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
        }

        for (ApiBrandingColor item : mBranding.colors) {
            if (Objects.equals(item.type, type)) {
                if (item.colorDetails == null) {
                    break;
                }
                for (ApiBrandingColorDetail detail : item.colorDetails) {
                    if (Objects.equals(detail.type, colorType)) {
                        return detail.rgba;
                    }
                }
            }
        }

        mLog.e(LOG_TAG, String.format("Color '%s'/'%s' was not found!", type, colorType));
        throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
    }

    @Override
    public boolean getColorizeHeader() {
        // A null flag from the server reads as false.
        return mBranding.colorizeHeader != null && mBranding.colorizeHeader;
    }

    @Override
    public String getImageUrl(String type, String resolution) throws InstabrandException {
        if (mBranding.images == null) {
            mLog.e(LOG_TAG, "Branding is invalid!" );
            throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
        }

        for (ApiBrandingImage item : mBranding.images) {
            if (Objects.equals(item.type, type)) {
                if (item.files == null) {
                    break;
                }
                for (ApiBrandingImageFile file : item.files) {
                    if (Objects.equals(file.size, resolution)) {
                        return file.url;
                    }
                }
            }
        }

        mLog.e(LOG_TAG, String.format("Image '%s'/'%s' was not found!", type, resolution));
        throw new InstabrandApiException(InstabrandApiCode.SERVER_BRANDING_ITEM_NOT_FOUND);
    }

    @Override
    public void downloadImage(String type, String resolution, File targetFile)
            throws InstabrandException, IOException, InterruptedException {
        // Throws before any network call if the image entry is absent.
        String imageUrl = getImageUrl(type, resolution);
        Request request = new Request.Builder().url(imageUrl).build();
        Call call = mHttpClient.newCall(request);
        Response response = mHttpHelper.executeRequest(call);

        if (!response.isSuccessful()) {
            InstabrandApiCode errCode = InstabrandErrorParser.parseFileDownloadError(response);
            mLog.e(LOG_TAG, String.format(
                    "Image download for '%s'/'%s' failed with '%s'!",
                    type, resolution, errCode.name()));
            // Closing the unread response releases it before the exception leaves.
            response.close();
            throw new InstabrandApiException(errCode);
        }

        String mimeType = response.header(HEADER_CONTENT_TYPE);
        // Exact string comparison, so a Content-Type carrying parameters such as 'image/png;
        // charset=binary' is rejected along with other types.
        if (!Objects.equals(mimeType, MIME_TYPE_PNG)
                && !Objects.equals(mimeType, MIME_TYPE_JPG)) {
            mLog.e(LOG_TAG, String.format(
                    "Image '%s'/'%s' has invalid MIME type '%s'!",
                    type, resolution, mimeType));
            response.close();
            throw new InstabrandInvalidException("Invalid MIME type!");
        }

        // If the target file cannot be opened, the plain IOException propagates instead of being
        // wrapped.
        FileOutputStream iis;
        try {
            iis = new FileOutputStream(targetFile);
        } catch (IOException e) {
            mLog.d(LOG_TAG, "File write failed!");
            response.close();
            throw e;
        }

        BufferedInputStream bis = new BufferedInputStream(response.body().byteStream());
        int bytesRead;
        byte[] data = new byte[BLOCK_SIZE];

        try {
            // read returns -1 only at end of stream; a zero-byte read just loops again.
            while ((bytesRead = bis.read(data)) > -1) {
                try {
                    iis.write(data, 0, bytesRead);
                } catch (IOException e) {
                    mLog.e(LOG_TAG, "File write failed!");
                    // Rethrown into the outer catch, so write failures also end up as
                    // InstabrandNetIOException unless the thread is interrupted.
                    throw e;
                }

                // Interruption is checked after each block so a cancelled thread stops the copy
                // promptly; isInterrupted leaves the flag set.
                if (isCancelled()) {
                    throw new InterruptedException();
                }
            }
        } catch (IOException e) {
            // An I/O error on an interrupted thread is reported as cancellation instead of a
            // network failure.
            if (isCancelled()) {
                throw new InterruptedException();
            } else {
                mLog.d(LOG_TAG, "Server communication failed!");
                throw new InstabrandNetIOException("Server communication failed!", e);
            }
        } finally {
            // Both streams are closed on every exit path, including cancellation and write
            // failure.
            StreamUtils.closeStream(iis);
            StreamUtils.closeStream(bis);
        }
    }

    /**
     * Cancellation means the current thread's interrupt flag is set.
     */
    private boolean isCancelled() {
        return Thread.currentThread().isInterrupted();
    }

    @Override
    public String getImprintUrl() {
        return mBranding.imprintUrl;
    }

    @Override
    public String getPrivacyUrl() {
        return mBranding.privacyUrl;
    }

    @Override
    public String getSupportUrl() {
        return mBranding.supportUrl;
    }

    @Override
    public String getEmailContact() {
        return mBranding.emailContact;
    }

    @Override
    public String getEmailSender() {
        return mBranding.emailSender;
    }
}
