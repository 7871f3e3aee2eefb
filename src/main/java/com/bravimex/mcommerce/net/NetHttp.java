/*
 * Sends one request body as an HTTP POST to Server_Reality and hands back the reply as an
 * in-memory stream. getResponse sets up the connection, adds the fixed headers and any session
 * cookie, writes the body, and reads the reply, unzipping it when the server declares gzip. The
 * connection and both streams are kept in fields so closeNet can release them afterwards.
 * getResponse never closes them itself, so a caller such as NetThread must call closeNet once per
 * request.
 */
package com.bravimex.mcommerce.net;

import android.os.Handler;
import android.util.Log;

import com.bravimex.mcommerce.util.GlobalValue;
import com.bravimex.mcommerce.util.Util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

public class NetHttp implements NetMethod
{
	private static final String TAG = "NetHttp";
	
	private static final String GZIP="gzip";

	/**
	 * One connection and its two streams at a time: getResponse sets them and closeNet closes them
	 * and sets them back to null.
	 */
	private HttpURLConnection con=null;
	private InputStream in=null;
	private OutputStream out=null;
	
	/**
	 * Headers added to every request. The table is static, so all instances share it, and the
	 * block below fills it once.
	 */
	private static Hashtable<String, String> httpProperties = new Hashtable<String, String>(8);
	
	static
	{
		httpProperties.put("Content-Type", "text/xml");
		httpProperties.put("Accept-Encoding","gzip,deflate");
	}
	
	private int responseCode;
	
	private Handler uiHandler;

	public NetHttp(Handler uiHandler)
	{
		this.uiHandler = uiHandler;
	}
	
	/**
	 * Connects, writes the body, reads the reply and buffers it fully in memory. It throws
	 * IOException whenever no reply text was obtained.
	 */
	@Override
	public InputStream getResponse(String sRequset) throws IOException
	{
		String sResponse = null;
		
		try
		{
			URL url = new URL(Server_Reality);
			
			con=(HttpURLConnection) url.openConnection();
	       
			initConnection(con);
			buildHttpProperties(con, GlobalValue.g_SessionData);

			con.connect();
			
			// If either stream cannot be opened, or the status is not 200, sResponse stays null
			// and the IOException below is raised.
			if (openOutputStream())
			{
				out.write(sRequset.getBytes());
				out.flush();
				
				if (openInputStream())
				{
					int contentLength=con.getContentLength();
					
					String encoding=con.getContentEncoding();
					
					/**
					 * 支持Gzip格式的解析
					 */
					if(Util.isValidString(encoding) && encoding.equals(GZIP))
					{
						Log.d(TAG, "GZip Len: "+contentLength);
						
						GZIPInputStream gzin=new GZIPInputStream(in);
						sResponse = getString(gzin);
						
					} else {
						
						sResponse = getString(in);
					}
						
					// For gzip replies this is the decompressed size, so it can differ from
					// contentLength.
					Log.d(TAG, "Receive Len: "+sResponse.getBytes().length);
				}
			}
			
			Log.d(TAG, "Send: " + sRequset);
			Log.d(TAG, "Receive: " + sResponse);
			
		} catch (SocketException e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}
		if (sResponse == null)
			throw new IOException("No response received from server");
		// The text is re-encoded with the platform default charset before being wrapped.
		return new ByteArrayInputStream(sResponse.getBytes());
	}
	
	/**
	 * Must run before connect(), since the method, timeouts and doOutput cannot be changed once
	 * connected. doOutput is what lets getOutputStream send the POST body.
	 */
	private void initConnection(HttpURLConnection con) throws IOException
	{
		con.setRequestMethod("POST");
		
		con.setRequestProperty("Charset", DEFAULT_CHARSET);
		con.setConnectTimeout(Connection_Timeout);
		con.setReadTimeout(Reading_Timeout);
		
		con.setDoOutput(true);
		con.setDoInput(true);
	}
	
	/**
	 * Copies every static header, in the Hashtable's own enumeration order. A Cookie header is
	 * added only for a non-null, non-empty session string.
	 */
	private void buildHttpProperties(HttpURLConnection con, String sSessionData)
	{
		Enumeration<String> e = httpProperties.keys();
		while (e.hasMoreElements())
		{
			String key = e.nextElement();
			String value = httpProperties.get(key);
			
			con.addRequestProperty(key, value);
		}
	
		if ((sSessionData != null) && (sSessionData.length() > 0))
		{
			Log.d(TAG, "Session cookie attached");
			
			con.addRequestProperty("Cookie", sSessionData);
		}
	}
	
	/**
	 * Joins lines read with readLine, which drops line terminators: a reply of "a\nb" comes back
	 * as "ab".
	 */
	private String getString(InputStream in) throws IOException
	{
		StringBuffer sResult=new StringBuffer();
		
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
		
		String line = "";
		while((line = bufferedReader.readLine())!=null)
		{
			sResult.append(line);
		}
		
		return sResult.toString();
	}
	
	/**
	 * Returns false instead of throwing when the stream cannot be obtained, so getResponse treats
	 * it as no response.
	 */
	private boolean openOutputStream()
	{
		boolean result = false;

		try
		{
			out = con.getOutputStream();
		} catch (Exception e)
		{
			return result;
		}

		if (out != null)
			result = true;

		return result;
	}

	private void closeOutputStream()
	{
		if (out != null)
		{
			try
			{
				out.close();
			} catch (Exception e)
			{
			}
			out = null;
		}
	}

	private boolean openInputStream()
	{
		boolean result = false;

		try
		{
			in = con.getInputStream();
			// The status is read after getInputStream. Error statuses make getInputStream throw,
			// so any failure lands in the empty catch and the method returns false.
			responseCode = con.getResponseCode();

			
			Log.d(TAG, "" + responseCode);

			if (responseCode == HttpURLConnection.HTTP_OK
					&& in != null)
				result = true;

		} catch (Exception e)
		{
		}

		return result;
	}
	
	private void closeInputStream()
	{
		if (in != null)
		{
			try
			{
				in.close();
			} catch (Exception e)
			{
			}
			in = null;
		}
	}
	
	private void closeConnection()
	{
		if (con != null)
		{
			con.disconnect();
			con = null;
		}
	}
	
	@Override
	public void closeNet()
	{
		// Closes input, then output, then the connection. Each step checks for null first, so a
		// second call, or one made before getResponse, does nothing.
		closeInputStream();
		closeOutputStream();
		closeConnection();
	}
}
