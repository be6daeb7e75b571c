/*
 * Decides whether a node can be used under the user's encryption setup. Unencrypted nodes always
 * pass, while an encrypted node needs encryption enabled on the user and encryption data held by
 * the application, and each missing piece returns its own response code.
 */
package com.pelladex.client.ui.directory;

import com.pelladex.client.PelladexApplication;
import com.pelladex.client.model.NodeData;
import com.pelladex.client.service.PelladexResponseCode;

public class EncryptionCheckHelper
{
    private final PelladexApplication mApplication;

    public EncryptionCheckHelper(PelladexApplication application)
    {
        mApplication = application;
    }

    public PelladexResponseCode check(NodeData node)
    {
        if (!node.isEncrypted())
        {
            return PelladexResponseCode.SUCCESS;
        }

        if (!mApplication.getUserData().hasEncryptionEnabled())
        {
            return PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET;
        }

        if (mApplication.getEncryptionData() == null)
        {
            return PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET;
        }

        return PelladexResponseCode.SUCCESS;
    }
}
