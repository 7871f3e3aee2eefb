/*
 * Sends HTTP GET and POST requests and returns the response body as text or, through request, as a
 * JSON map. post and get first consult NetCacheManager unless skipCache is set. Otherwise they
 * build a new client through getHttpClient, send the request, accept only status 200, and store
 * the body in the cache with start and end times. The current client and request live in fields,
 * so abort can stop them, both from each call's finally block and from another caller. One
 * instance should therefore run only one call at a time.
 */
package com.bravimex.pay.center.intf.network;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.bravimex.pay.center.Utils.json.JsonMapper;
import com.bravimex.pay.center.commons.Environment;
import com.bravimex.pay.center.component.ApiException;
import com.bravimex.pay.center.intf.network.netcache.NetCacheManager;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.client.methods.HttpRequestBase;
import cz.msebera.android.httpclient.conn.ClientConnectionManager;
import cz.msebera.android.httpclient.conn.scheme.PlainSocketFactory;
import cz.msebera.android.httpclient.conn.scheme.Scheme;
import cz.msebera.android.httpclient.conn.scheme.SchemeRegistry;
import cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.impl.conn.SingleClientConnManager;
import cz.msebera.android.httpclient.params.CoreConnectionPNames;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLContext;

import org.apache.commons.compress.utils.IOUtils;

/**
 * HTTP客户端代理。 持有一个HttpClient实例
 *
 */
public class HttpClientComponent {
	protected String TAG = HttpClientComponent.class.getSimpleName();
	/**
	 * Only handed on to DefaultHttpsClient; the no-argument constructor leaves it null.
	 */
	Context context;
	/**
	 * Set on each call and read by abort, which lets a cancel from elsewhere stop the call in
	 * flight.
	 */
	HttpClient httpClient;
	HttpRequestBase httpRequest;
	/**
	 * Chunk size for copying the POST response into memory; it does not cap the total size.
	 */
	private static final int BUFFER_SIZE = 1024 * 4; //4K缓冲
	/**
	 * 创建http连接超时：20秒
	 */
	static final int HTTP_CONNECTION_TIMEOUT = 20000;
	/**
	 * 读取socket连接超时：30秒
	 */
	static final int HTTP_SOCKET_TIMEOUT = 30000;
	
	public HttpClientComponent() {
		super();
	}
	
	public HttpClientComponent(Context context){
		this();
		this.context = context;
	}
	
	/**
	 * 向指定URI发送POST请求
	 * @param url
	 * @param body
	 * @param headers
	 * @return Status body
	 */
	public String post(String url, String body, HashMap<String, String> headers) throws Exception {
		return post(url, body, headers, false);
	}

	/**
	 * 向指定URI发送POST请求
	 * @param url
	 * @param body
	 * @param headers
	 * @param skipCache 跳过缓存，true：不从缓存读取
	 * @return Status body
	 */
	public String post(String url, String body, HashMap<String, String> headers, boolean skipCache) throws Exception {
		try {
			Log.i(TAG, "post request url=" + url + "; body=" + body);
			if(!skipCache) {
				//查询网络缓存
				String data = NetCacheManager.getInstance().get(url, body);
				if (data != null) {
					Log.i(TAG, "post response url=" + url + "; 采用缓存数据， body=" + data);
					return data;
				}
			}
			httpClient = getHttpClient(url);
			
			HttpPost httpPost = new HttpPost(url);
			httpRequest = httpPost;
			
			// The body goes out as raw UTF-8 bytes labelled application/octet-stream; a null body
			// fails here with NullPointerException.
			byte[] byteArray = body.getBytes("UTF-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(byteArray);
			byteArrayEntity.setContentType("application/octet-stream");
			
			httpPost.setEntity(byteArrayEntity);
			
			if (headers != null)
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpRequest.setHeader(entry.getKey(), entry.getValue());
			}
			// start is taken before execute and the end time after the whole body is read; both go
			// to the cache with the response.
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			// Only exactly 200 counts as success. Any other code, such as 204 or 500, throws with
			// the code in its message, and nothing is cached.
			if (statusCode != 200) {
				throw new Exception("http响应不成功，响应码为：" + statusCode);
			}
			
			InputStream input = response.getEntity().getContent();
			
			//把数据拷贝到内存输出流中
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[BUFFER_SIZE];
			int length = -1;
			// Reads in BUFFER_SIZE chunks until end of stream; a 10,000-byte body takes at least
			// three reads, such as 4096, 4096 and 1808 bytes.
			while((length = input.read(buffer, 0, BUFFER_SIZE)) != -1) {
				out.write(buffer, 0, length);
			}
			out.flush();
			
			//从内存输出流中获取全部数据
			byte[] data = out.toByteArray();

			// Decoded as UTF-8 whatever charset the response declares.
			String responseBody = new String(data, "UTF-8");
			Log.i(TAG, "post response url=" + url + "; body=" + responseBody);
			//缓存到网络缓存
			NetCacheManager.getInstance().put(url, body, start, responseBody, System.currentTimeMillis());
			return responseBody;
		} finally {
			// Runs on success, on failure and on cache hits alike. It shuts down this call's
			// connection manager, so each client serves one request only.
			abort();
		}
	}

	/**
	 * Same POST flow as post, but with no cache lookup or store and no timing; the body is parsed
	 * into a map by buildResult rather than returned as text.
	 */
	public Map<String, Object> request(String url, String body, HashMap<String, String> headers) throws Exception {
		try {
			Log.i(TAG, "post request url=" + url + "; body=" + body);

			httpClient = getHttpClient(url);

			HttpPost httpPost = new HttpPost(url);
			httpRequest = httpPost;

			byte[] byteArray = body.getBytes("UTF-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(byteArray);
			byteArrayEntity.setContentType("application/octet-stream");

			httpPost.setEntity(byteArrayEntity);

			if (headers != null)
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					httpRequest.setHeader(entry.getKey(), entry.getValue());
				}
			HttpResponse response = httpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode != 200) {
				throw new Exception("http响应不成功，响应码为：" + statusCode);
			}

			InputStream input = response.getEntity().getContent();

			// The stream must be fully read here, before finally runs abort and shuts the
			// connection down.
			return buildResult(input);

		} finally {
			abort();
		}
	}

	/**
	 * Reads the whole stream into bytes and has Jackson parse it as a HashMap. Any IOException,
	 * including malformed JSON or a top level that isn't an object, becomes ApiException with code
	 * UnknownError.
	 */
	private Map<String, Object> buildResult(InputStream body) throws ApiException {
		JsonMapper jsonMapper = new JsonMapper();
		Map<String, Object> result;
		try {
			result = jsonMapper.readValue(IOUtils.toByteArray(body), HashMap.class);
		} catch (IOException e) {
			Log.e(Environment.DEBUG_LABEL, "读取Http body数据错误");
			throw new ApiException("UnknownError", "未知错误");
		}
		return result;
	}

	/**
	 * 向指定URI发送GET请求
	 * @param uri
	 * @param headers
	 * @return Status JSON数据
	 * @throws Exception
	 */
	public String get(String uri, HashMap<String, String> headers) throws Exception {
		return get(uri, headers, false);
	}
	
	/**
	 * 向指定URI发送GET请求
	 * @param uri
	 * @param headers 请求头数据
	 * @param skipCache 跳过缓存，true：不从缓存读取
	 * @return Status JSON数据
	 * @throws Exception
	 */
	public String get(String uri, HashMap<String, String> headers, boolean skipCache) throws Exception {
		try {
			Log.i(TAG, "get request url=" + uri);

			if(!skipCache) {
				//查询网络缓存
				String data = NetCacheManager.getInstance().get(uri, null);
				if (data != null) {
					Log.i(TAG, "post response url=" + uri + "; 采用缓存数据， body=" + data);
					return data;
				}
			}

			httpClient = getHttpClient(uri);
			
			httpRequest = new HttpGet(uri);
			if (headers != null)
			for (Map.Entry<String, String> entry : headers.entrySet()) {
				httpRequest.setHeader(entry.getKey(), entry.getValue());
			}
			long start = System.currentTimeMillis();
			HttpResponse response = httpClient.execute(httpRequest);
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode != 200) {
				throw new Exception("http响应不成功，响应码为：" + statusCode);
			}
			
			// EntityUtils reads the whole entity and uses UTF-8 only when the response names no
			// charset, unlike post, which always decodes as UTF-8.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.i(TAG, "get response url=" + uri + "; body=" + body);
			//缓存到网络缓存
			NetCacheManager.getInstance().put(uri, null, start, body, System.currentTimeMillis());
			return body;
			
		} finally {
			abort();
		}
	}
	
	/**
	 * Aborts the request first, then shuts down the client's connection manager. Both fields stay
	 * set, so a second call repeats the same steps, and any error is only logged.
	 */
	public void abort() {
		try {
			if (httpRequest != null)
				httpRequest.abort();
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			Log.e(TAG, e.getMessage() + "关闭http请求发生异常。");
		}
	}
	
	public HttpClient getHttpClient(String uri) {
		HttpClient httpClient;
		if (uri.startsWith("https://")) {
			httpClient = new DefaultHttpsClient(context);
		} else {
			httpClient = new DefaultHttpClient();
		}
		//读取超时
		httpClient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT, HTTP_SOCKET_TIMEOUT);
		//连接超时
		httpClient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, HTTP_CONNECTION_TIMEOUT);
		return httpClient;
	}

	class DefaultHttpsClient extends DefaultHttpClient {
		
		final Context context;
		
		public DefaultHttpsClient(Context context) {
			this.context = context;
		}

		@Override
		protected ClientConnectionManager createClientConnectionManager() {
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(
					new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", 443, newLaxSslSocketFactory()));
			return new SingleClientConnManager(getParams(), registry);
		}
		
		protected SSLSocketFactory newSslSocketFactory() {
			try {
				CertificateFactory cf = CertificateFactory.getInstance("X.509");
				
				//从assets目录中获取证书原材料
				AssetManager am = context.getAssets();
				InputStream in = am.open("pay_center.cer");
				
				Certificate ca;
				try {
					ca = cf.generateCertificate(in);
					Log.d(TAG, "ca=" + ((X509Certificate) ca).getSubjectDN());
				} finally {
					in.close();
				}
				
				//生成sslcontext
				KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
				keyStore.load(null, null);
				keyStore.setCertificateEntry("ca", ca);
				
				SSLSocketFactory ssf = new SSLSocketFactory(keyStore);
				ssf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
				return ssf;
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return null;
		}

		/**
		 * Any constructor failure is logged, and null is returned instead of a factory.
		 */
		protected SSLSocketFactory newLaxSslSocketFactory() {
			try {
				return new SSLSocketFactoryEx(null);
			} catch (Exception e) {
				Log.e(TAG, e.getMessage());
			}
			return null;
		}

		/**
		 * Adds nothing beyond passing the trust store to the parent constructor.
		 */
		private class SSLSocketFactoryEx extends SSLSocketFactory {
			
			public SSLSocketFactoryEx(KeyStore truststore)
					throws NoSuchAlgorithmException, KeyManagementException,
					KeyStoreException, UnrecoverableKeyException {
				// 使用系统默认的证书校验
				super(truststore);
			}
		}
	}
}
