package com.lorraro.program.ui.lineupdate.callback;

/**
 * Implemented by the list whose rows are dragged; OnSwapEnd follows the moves.
 */
public interface ItemTouchHelperAdapter {
	void OnSwapEnd();
    /**
     * 调换
     * @param fromPosition 之前
     * @param toPosition  之后
     */
    void onItemMove(int fromPosition, int toPosition);
}
