/*
 * Base for DAOs that report an execution's success or failure to one settable listener.
 */
package com.bravimex.hub.crm.engine.database;

public abstract class AbstractActivityDao {
	protected OnDaoExecuteListener mOnDaoExecuteListener;
    public interface OnDaoExecuteListener{
    	void onExecSuccess();
    	void onExecFail();
    }
    
    public void setOnExecuteListener(OnDaoExecuteListener listener){
    	mOnDaoExecuteListener=listener;
    }
}
