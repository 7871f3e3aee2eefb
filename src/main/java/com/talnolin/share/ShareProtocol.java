/*
 * A serializable contract for sharing a ShareEntity from an Activity, returning a result string.
 */
package com.talnolin.share;

import android.app.Activity;

import com.talnolin.share.model.ShareEntity;

import java.io.Serializable;

public interface ShareProtocol extends Serializable{
	public String share(Activity act,ShareEntity sharedata);
}
