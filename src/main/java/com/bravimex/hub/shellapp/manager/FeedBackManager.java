package com.bravimex.hub.shellapp.manager;

import com.bravimex.hub.shellsdk.Environment;
import com.bravimex.hub.shellsdk.common.component.api.ApiException;
import com.bravimex.hub.shellsdk.common.extension.BaseComponent;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FeedBackManager extends BaseComponent {
    public void feedBack(String name, String vipNum, String email, String phoneNumber, String content) throws ApiException {
        HttpClient httpClient = null;
        HttpPost post = null;
        try {
            // Every field is sent as a UTF-8 form body; the area, city, nick name, identity, title
            // and type values are fixed for every feedback.
            post = new HttpPost(Environment.local("https://service.feedback.example/contactus/Ajax/ContactPostPDA.aspx"));
            httpClient = new DefaultHttpClient();
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("txtNumber", vipNum));
            params.add(new BasicNameValuePair("txtName", name));
            params.add(new BasicNameValuePair("txtEmail", email));
            params.add(new BasicNameValuePair("txtPhone", phoneNumber));
            params.add(new BasicNameValuePair("txtContent", content));
            params.add(new BasicNameValuePair("txtArea", "10"));
            params.add(new BasicNameValuePair("txtCity", "广州"));
            params.add(new BasicNameValuePair("txtNickName", "1"));
            params.add(new BasicNameValuePair("txtIdentity", "56"));
            params.add(new BasicNameValuePair("txtTitle", "安利数码港"));
            params.add(new BasicNameValuePair("txtType", "9"));
            UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
                    params, "UTF-8");
            post.setEntity(urlEncodedFormEntity);
            // Only the read timeout is set, at 2 seconds; the connect timeout stays at the client
            // default.
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 2000);

            HttpResponse response = httpClient.execute(post);
            // Any non-200 status is an error; the response body is never read, so only the status
            // code matters.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                throw new ApiException("99999", String.format("HTTP request error: %d", response.getStatusLine().getStatusCode()));
            }

        } catch (IOException e) {
            throw new ApiException("99999", e.getMessage());
        } finally {
            // Aborting and shutting down in finally frees the connection even though the body is
            // never consumed.
            if (post != null) {
                post.abort();
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
