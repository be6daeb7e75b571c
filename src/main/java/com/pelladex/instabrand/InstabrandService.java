/*
 * Retrofit endpoint declarations for the two public branding queries; the paths start with '/', so
 * Retrofit resolves them from the server URL's host root.
 */
package com.pelladex.instabrand;

import com.pelladex.instabrand.model.ApiBranding;
import com.pelladex.instabrand.model.ApiBrandingInfo;

import retrofit2.Call;
import retrofit2.http.GET;

public interface InstabrandService {

    @GET(InstabrandConstants.API_PATH + "/public/branding/info")
    Call<ApiBrandingInfo> getBrandingInfo();

    @GET(InstabrandConstants.API_PATH + "/public/branding")
    Call<ApiBranding> getBranding();
}
