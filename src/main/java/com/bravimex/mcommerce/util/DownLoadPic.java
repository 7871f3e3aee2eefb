/*
 * Downloads each picture URL over HTTP and stores the bytes, with a running display order, in the
 * shared database adapter, one record per successful download.
 */
package com.bravimex.mcommerce.util;

import com.bravimex.mcommerce.db.DatabaseConstant;
import com.bravimex.mcommerce.model.PicModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownLoadPic {
	private URL url;
	private ByteArrayOutputStream out;
	private InputStream in;
	private HttpURLConnection conn;

	public int downLoad(List<PicModel> mPicModels) {
		try {
			int i = 0;

			for (PicModel picModel : mPicModels) {
				url = new URL(picModel.getPicUrl());
				conn = (HttpURLConnection) url.openConnection();

				conn.setConnectTimeout(20000);
				conn.connect();
				int code = conn.getResponseCode();
				byte[] buffer = new byte[1024];
				int read = 0;
				out = new ByteArrayOutputStream();

				// Only HTTP 200 responses are stored; others are skipped without advancing i, so
				// stored orders stay consecutive from 0.
				if (code == 200) {
					in = conn.getInputStream();
					while ((read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
					}

					picModel.setPic_data(out.toByteArray());
					picModel.setPicOrder(i);
					DatabaseConstant.mDBAdapter.insertPic(picModel);

					out.close();
					in.close();
					conn.disconnect();
					i++;
				}
			}

		} catch (Exception e) {
			// Any exception stops the loop; pictures already inserted remain, and the caller only
			// sees -2.
			return -2;
		}

		return 0;
	}
}
