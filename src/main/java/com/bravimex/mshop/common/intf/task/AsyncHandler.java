package com.bravimex.mshop.common.intf.task;

/**
 * Generic Handler for Async Task
 * 
 */
public interface AsyncHandler<EI, EO> {
	/**
	 * Async Pre Do
	 */
	public void jobPre();

	/**
	 * Async Do
	 * 
	 * @param ei
	 *            Request Param
	 * @return return value
	 */
	public EO doJob(EI ei);

	/**
	 * Async Done Do
	 * 
	 * @param result
	 *            return value
	 */
	public void jobDone(EO result);
}
