/*
 * Walks EncryptionHelper.checkEncryptionSetup through its answers for a user logged in against a
 * stub server: no key pair yet, a key pair but no stored password, the right stored password, and
 * a wrong one, which also drops the stored encryption data.
 */
package com.pelladex.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.pelladex.client.model.EncryptionData;
import com.pelladex.client.service.PelladexResponseCode;
import com.pelladex.sdk.PelladexClient;
import com.pelladex.sdk.model.UserKeyPairAlgorithm;
import com.pelladex.stub.server.StubHttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class EncryptionHelperTest {

    private static final String PASSWORD = "Harbour42Tide";

    @Rule
    public final AppDatabaseReset mDatabaseReset = new AppDatabaseReset();

    private StubHttpServer mServer;
    private PelladexApplication mApp;

    @Before
    public void setUp() throws Exception {
        mServer = new StubHttpServer();
        mServer.start();
        mApp = (PelladexApplication) RuntimeEnvironment.getApplication();
        // The URL has to be set before logIn, so that the tokens and the user data come from this
        // stub server.
        mApp.setServerUrl(mServer.getUrl());
        new AppHost(mApp).logIn();
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void answersFromTheAccountAndTheStoredPassword() throws Exception {
        EncryptionHelper helper = mApp.getEncryptionHelper();
        assertEquals(PelladexResponseCode.CRYPTO_KEY_PAIR_NOT_SET, helper.checkEncryptionSetup());

        // The key pair is set from another client of the same user
        new PelladexClient.Builder(new URL(mServer.getUrl()))
                .auth(mApp.getPelladexClient().getAuth())
                .encryptionPassword(PASSWORD)
                .build()
                .account().setUserKeyPair(UserKeyPairAlgorithm.Version.A);
        // The separate client shares the app's auth, so the key pair lands on the same account the
        // helper asks about, while the app itself still has no password stored.
        assertEquals(PelladexResponseCode.CRYPTO_PASSWORD_NOT_SET, helper.checkEncryptionSetup());

        mApp.storeEncryptionData(encryptionData(PASSWORD));
        assertEquals(PelladexResponseCode.SUCCESS, helper.checkEncryptionSetup());

        mApp.storeEncryptionData(encryptionData("Other42Tide"));
        assertEquals(PelladexResponseCode.CRYPTO_PASSWORD_INVALID, helper.checkEncryptionSetup());
        assertNull(mApp.getEncryptionData());
    }

    private static EncryptionData encryptionData(String password) {
        EncryptionData data = new EncryptionData();
        // Version A matches the key pair created above, so only the password differs between the
        // last two checks.
        data.setVersion(UserKeyPairAlgorithm.Version.A.getValue());
        data.setPassword(password);
        return data;
    }
}
