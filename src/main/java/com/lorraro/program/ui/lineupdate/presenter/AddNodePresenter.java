/*
 * Fetches destination nodes and lower targets through DestinationApi and sends each result to the
 * AddNodeView. A successful response passes its data on. An unsuccessful one shows the server's
 * message. A transport error shows only a generic network-error string.
 */
package com.lorraro.program.ui.lineupdate.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DestinationApi;
import com.lorraro.program.data.entity.destination.DestinationNodeResponse;
import com.lorraro.program.data.entity.destination.LowerTargetResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.lineupdate.view.AddNodeView;

public class AddNodePresenter {

	private AddNodeView mView;
	
	public AddNodePresenter(AddNodeView view) {
		mView = view;
	}
	
	
	/**
	 * isRefresh is final so the anonymous listener can read it. It decides whether the page goes
	 * to onRefresh (true) or onLoadMore (false). pageIndex and pageSize are passed through
	 * unchanged.
	 */
	public void loadNodeList(String targetId,String lowerTargetId,String keyword,final boolean isRefresh,int pageIndex,int pageSize) {
		DestinationApi.getNodeList(targetId, lowerTargetId, keyword, pageIndex, pageSize, new OnResponseListener<DestinationNodeResponse>() {

			@Override
			public void onSuccess(DestinationNodeResponse t) {
				if(t.isSuccessfull()) {
					if(isRefresh) {
						mView.onRefresh(t.getData());
					}else {
						mView.onLoadMore(t.getData());
					}
				}else {
					mView.showPop(t.getMessage());
				}
			}

			@Override
			public void onError(ErrorType type, String msg) {
				// The error type and message are dropped, so the user only ever sees the
				// network-error resource string.
				mView.showPop(R.string.network_err_info);
			}
		});
	}
	
	public void loadLowerTargetList(String targetId) {
		DestinationApi.getLowerTargetList(targetId, new OnResponseListener<LowerTargetResponse>() {

			@Override
			public void onSuccess(LowerTargetResponse t) {
				if(t.isSuccessfull()) {
					mView.onLowerTargetList(t.getData());
				}else {
					mView.showPop(t.getMessage());
				}
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);
			}
		});
	}
}
