/*
 * Retrofit interface that POSTs a CertRequest as the JSON body to the certificate-fetch endpoint.
 */
package com.oplus.sdp.auth;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CertService {
    @POST("/crypto/cert/fetchByVersion")
    Call<CertResponse> fetchCert(@Body CertRequest cert);
}
