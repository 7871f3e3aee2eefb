/*
 * Runs LoopView work on the handler's thread: 1000 redraws, 2000 calls LoopView.smoothScroll and
 * 3000 calls onItemSelected.
 */
package com.bravimex.common.lib.view.pickerView;

import android.os.Handler;
import android.os.Message;

/*package*/ final class MessageHandler extends Handler {
    final LoopView loopView;

	MessageHandler(LoopView loopview) {
        loopView = loopview;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000)
			loopView.invalidate();
		if (msg.what == 2000)
			LoopView.smoothScroll(loopView);
		else if (msg.what == 3000)
			loopView.onItemSelected();
		super.handleMessage(msg);
	}

}
