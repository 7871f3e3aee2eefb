/*
 * Sends a text request to a URI as an HTTP POST and returns the reply as text. The outgoing string
 * becomes UTF-8 bytes, is zlib-compressed and then AES-encrypted when the matching configuration
 * flags are on, and goes out as an octet-stream body. The reply is read fully, then undone in
 * reverse order: decrypted first, then decompressed, then decoded as UTF-8. The flags and timeout
 * are read once, when the class loads, so configuration changes after that have no effect.
 */
package com.bravimex.mshop.common.net;

import com.bravimex.mshop.common.config.MShopConfigurations;
import com.bravimex.mshop.common.utils.LogUtil;
import com.bravimex.mshop.common.utils.ZLIBUtil;
import com.bravimex.mshop.common.utils.encryption.AES;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpComponent
{
    //-- constent define --//
    private static final String TAG = "HttpComponent";
    //--http response settings --//
    private static final int BUFFER_SIZE = 4*1024;
    //--http required info --//
    private static final boolean TEXT_ENCRYPTIONABLE = (MShopConfigurations.get("text.encryption.able", "false").equals("true"));
    private static final boolean TEXT_COMPRESSABLE = (MShopConfigurations.get("text.compress.able", "false").equals("true"));
    /**
     * The setting is in seconds and is turned into milliseconds, e.g. "30" gives 30000 ms, used
     * below for both the connect and the socket-read timeout.
     */
    private static final int MAX_CONNETION_TIME = Integer.parseInt(MShopConfigurations.get("http.timeout.config", "30")) * 1000;
    
    public String request(String uri,String request) throws Exception
    {
        String result;
        
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(uri);
        LogUtil.i(TAG, "[uri]:  ", uri);
        LogUtil.i(TAG, "[request]:", request);
        // This client is the one whose params get the timeouts and which runs the POST.
        DefaultHttpClient hc = new DefaultHttpClient();
        HttpParams params = hc.getParams();
        // Set the timeout in milliseconds until a connection is established.
        HttpConnectionParams.setConnectionTimeout(params, MAX_CONNETION_TIME);
        // Set the default socket timeout (SO_TIMEOUT)
        // in milliseconds which is the timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(params, MAX_CONNETION_TIME);
        HttpResponse mResponse;
        InputStream is = null;
        try
        {
            //-- encode data / compressed data --//
        	byte[] compressBytes; // compressed bytes
            // Compression happens before encryption, so the server must decrypt first and then
            // inflate.
            if (TEXT_COMPRESSABLE)
                compressBytes = ZLIBUtil.compress(request.getBytes("UTF-8"));
            else
                compressBytes = request.getBytes("UTF-8");
            //--flush out data to cipherBytes--//
        	byte[] mBytes; // cipher data bytes
            // The key is looked up from configuration on every call, not cached like the flags.
            if (TEXT_ENCRYPTIONABLE)
                mBytes = AES.encrypt(compressBytes, MShopConfigurations.get("text.encryption.key"));
            else
            	mBytes = compressBytes;
            
            ByteArrayEntity entity = new ByteArrayEntity(mBytes);
            entity.setContentType("application/octet-stream");
            httpPost.setEntity(entity);

            mResponse = hc.execute(httpPost);
            //-- check out the backup response --//
            int statusCode = mResponse.getStatusLine().getStatusCode();
            // Any status other than 200 throws here; the catch below logs it and rethrows it to
            // the caller.
            if (statusCode != HttpStatus.SC_OK)
                throw new RuntimeException("statusCode="+statusCode);
            //-- get response stream --//
            is = mResponse.getEntity().getContent();
            // --Read response into a buffered stream--//
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] b = new byte[BUFFER_SIZE];
            int len = 0;
            // Copies the body in 4 KB chunks until read returns -1 at end of stream.
            while ((len = is.read(b, 0, BUFFER_SIZE)) != -1)
                baos.write(b, 0, len);
            baos.flush();
            byte[] bytes;
            // Reverses the send-side steps in the opposite order: decryption must come before
            // decompression.
            if (TEXT_ENCRYPTIONABLE)
                bytes = AES.decrypt(baos.toByteArray(), MShopConfigurations.get("text.encryption.key"));
            else
                bytes = baos.toByteArray();
            byte[] decodeBytes;
            if (TEXT_COMPRESSABLE)
                decodeBytes = ZLIBUtil.decompress(bytes);
            else
                decodeBytes = bytes;
            result = new String(decodeBytes, "UTF-8");
        } catch (Exception e) {
            // Logs the failure, then rethrows it unchanged so callers still see the original
            // exception.
            LogUtil.e(TAG, e);
            throw e;
        }finally{
        	// is stays null when the failure happens before the response content is obtained, so
        	// only an opened stream is closed.
        	if(is != null){
        		is.close();
        	}
        }        
        
        //调试信息打印
        LogUtil.i(TAG, "[response]:", result);
        return result;
    }
}
