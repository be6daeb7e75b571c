/*
 * Pins how PelladexResponseParser.fromPelladexException turns SDK exceptions into app response
 * codes. It covers API codes that keep their own entry, fallbacks for codes without one, network
 * interruption against other network failures, file I/O failures and crypto failures. Each case
 * passes one exception and compares the code returned.
 */
package com.pelladex.client.service;

import static org.junit.Assert.assertEquals;

import com.pelladex.sdk.error.PelladexApiCode;
import com.pelladex.sdk.error.PelladexApiException;
import com.pelladex.sdk.error.PelladexCryptoException;
import com.pelladex.sdk.error.PelladexFileIOException;
import com.pelladex.sdk.error.PelladexNetIOException;
import com.pelladex.sdk.error.PelladexNetIOInterruptedException;

import org.junit.Test;

public class PelladexResponseParserTest {

    @Test
    public void apiErrorsMapToTheirCodesAndUnknownOnesToServerUnknownError() {
        assertEquals(PelladexResponseCode.AUTH_UNAUTHORIZED, PelladexResponseParser
                .fromPelladexException(new PelladexApiException(PelladexApiCode.AUTH_UNAUTHORIZED)));
        assertEquals(PelladexResponseCode.SERVER_VERSION_NOT_SUPPORTED, PelladexResponseParser
                .fromPelladexException(
                        new PelladexApiException(PelladexApiCode.SERVER_VERSION_NOT_SUPPORTED)));
        // A validation code with no entry of its own falls back to VALIDATION_UNKNOWN_ERROR, and a
        // server code without one to SERVER_UNKNOWN_ERROR, so the fallback follows the code's
        // group.
        assertEquals(PelladexResponseCode.VALIDATION_UNKNOWN_ERROR, PelladexResponseParser
                .fromPelladexException(
                        new PelladexApiException(PelladexApiCode.VALIDATION_NODE_COMMENT_EMPTY)));
        assertEquals(PelladexResponseCode.SERVER_UNKNOWN_ERROR, PelladexResponseParser
                .fromPelladexException(
                        new PelladexApiException(PelladexApiCode.SERVER_USER_AVATAR_NOT_FOUND)));
    }

    @Test
    public void interruptedNetworkIoIsCancellationOtherIoErrorsTheirKind() {
        // An interrupted network call yields CANCELLATION, while an unreachable network yields
        // NETWORK_COMMUNICATION_ERROR.
        assertEquals(PelladexResponseCode.CANCELLATION, PelladexResponseParser
                .fromPelladexException(new PelladexNetIOInterruptedException("interrupted")));
        assertEquals(PelladexResponseCode.NETWORK_COMMUNICATION_ERROR, PelladexResponseParser
                .fromPelladexException(new PelladexNetIOException("unreachable")));
        // A file I/O exception with a null cause still maps to FS_FILE_READ_WRITE_FAILED.
        assertEquals(PelladexResponseCode.FS_FILE_READ_WRITE_FAILED, PelladexResponseParser
                .fromPelladexException(new PelladexFileIOException("disk full", null)));
    }

    @Test
    public void aKeyPairThePasswordDoesNotOpenIsAnInvalidPassword() {
        // The crypto exception, raised here with a wrong-password message, must map to
        // CRYPTO_PASSWORD_INVALID.
        assertEquals(PelladexResponseCode.CRYPTO_PASSWORD_INVALID, PelladexResponseParser
                .fromPelladexException(new PelladexCryptoException("wrong password")));
    }
}
