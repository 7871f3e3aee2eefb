package com.bravimex.common.lib.view.pickerView;

/**
 * Callback that receives a wheel's selected item index, as LoopRunnable delivers it.
 */
public interface LoopListener {
	void onItemSelect(int item);
}
