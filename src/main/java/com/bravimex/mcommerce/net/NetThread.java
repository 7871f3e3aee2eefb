/*
 * Base AsyncTask for one network call: subclasses do the request in handleNetworkProcess and
 * update the UI in handleResult or handleException. doInBackground builds a fresh NetHttp wrapped
 * in a NetProxy and exposes it through netProxy for the subclass. It closes that proxy in finally
 * whatever happens. A null result, whether the subclass returned it or an exception caused it,
 * routes to handleException; any non-null string counts as success.
 */
package com.bravimex.mcommerce.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.bravimex.mcommerce.R;

public abstract class NetThread extends AsyncTask<String, Integer, String>
{
	private static final String TAG = "NetThread";

	protected NetProxy netProxy;
	private NetMethod netHttp;

	private boolean enableDialog = true;
	private boolean isSuccess = false;

	private int dialogId=R.id.dialog_waiting;
	
	public Handler uiHandler;

	public NetThread(Handler uiHandler)
	{
		this.uiHandler = uiHandler;
		
	}

	protected void setUIHandler(Handler uiHandler)
	{
		this.uiHandler = uiHandler;
	}
	
	protected void setDialogId(int dialogId)
	{
		this.dialogId = dialogId;
	}
	
	protected void enableDialog(boolean enableDialog)
	{
		this.enableDialog = enableDialog;
	}

	public boolean isSuccess()
	{
		return isSuccess;
	}

	@Override
	protected void onPreExecute()
	{
		if (enableDialog)
			showDialog();
	}

	@Override
	protected String doInBackground(String... params)
	{
		String result = null;

		try
		{
			// These are created before handleNetworkProcess runs so the subclass can call
			// netProxy.getResponse. Any exception it throws is logged and becomes a null result.
			netHttp = new NetHttp(uiHandler);
			netProxy = new NetProxy(netHttp);

			result = handleNetworkProcess(params);

		} catch (Exception e)
		{
			Log.d(TAG, String.valueOf(e.getMessage()), e);
		} finally
		{
			closeConnection();
		}

		return result;
	}

	/**
	 * Runs on the background thread and must return non-null for onPostExecute to report success.
	 */
	protected abstract String handleNetworkProcess(String... params)
			throws Exception;

	@Override
	protected void onPostExecute(String result)
	{
		if (result != null)
		{
			isSuccess = true;

			handleResult();

		} else
		{
			isSuccess = false;

			handleException();
		}

		if (enableDialog)
			dismissDialog();
	}

	protected void handleException()
	{
	}

	protected abstract void handleResult();

	/**
	 * Also releases the connection on cancellation. closeConnection sets netProxy to null, so a
	 * later close is skipped.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();

		closeConnection();
	}

	private void closeConnection()
	{
		if (netProxy != null)
		{
			netProxy.closeNet();
			netProxy = null;
		}
	}

	private void showDialog()
	{
		
	}
	
	private void dismissDialog()
	{
		
	}
	
	/**
	 * Only a RUNNING task is cancelled; a pending or finished one is left alone. cancel(true) also
	 * interrupts the worker thread.
	 */
	public static void closeTask(AsyncTask asyncTask)
	{
		if (taskIsRunning(asyncTask))
		{
			asyncTask.cancel(true);
		}
	}

	public static boolean taskIsRunning(AsyncTask asyncTask)
	{
		if ((asyncTask != null)
				&& (asyncTask.getStatus() == AsyncTask.Status.RUNNING))
		{
			return true;
		} else
		{
			return false;
		}
	}
}
