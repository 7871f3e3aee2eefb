/*
 * Task that reads the wheel's selected index and passes it to its loopListener, which must be set.
 */
package com.bravimex.common.lib.view.pickerView;

/*package*/ final class LoopRunnable implements Runnable {
    final LoopView loopView;

	LoopRunnable(LoopView loopView) {
        this.loopView = loopView;
	}

	@Override
	public final void run() {
		final int selectItem = LoopView.getSelectItem(loopView);
		loopView.loopListener.onItemSelect(selectItem);
	}
}
