/*
 * Sends each line-editing request through LineApi or DestinationApi and reports back to one
 * EditLineView: listing targets, searching nodes, adding, removing and reordering zones, days and
 * nodes, and adding remarks. Every listener has the same shape. A successful response goes to an
 * onResponse overload, and an unsuccessful one goes to showPop with the server message. A
 * transport error goes to showPop with the network-error resource. Several calls read mLineId, so
 * it must be set by the two-argument constructor or by setLineId before they run.
 */
package com.lorraro.program.ui.lineupdate.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.DestinationApi;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.destination.DestinationNodeResponse;
import com.lorraro.program.data.entity.line.LineDetailNode;
import com.lorraro.program.data.entity.line.LineRemarkInfo;
import com.lorraro.program.data.entity.line.LineTargetListResponse;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.lineupdate.view.EditLineView;

public class EditLinePresenter {

	private EditLineView mView;

	/**
	 * Line id read by loadTargetList, sortZone, sortDay, addMoreNode and addNode. The one-argument
	 * constructor leaves it null until setLineId is called.
	 */
	private String mLineId;

	public EditLinePresenter(EditLineView view,String id) {
		mView = view;
		mLineId = id;
	}

	public EditLinePresenter(EditLineView view) {
		mView = view;
	}

	/**
	 * Lets the presenter be built before the line id is known. Each request reads the field when
	 * it starts, so the latest value set here is used.
	 */
	public void setLineId(String id) {
		mLineId = id;
	}

	/**
	 * Delivers the list to the onResponse(List) overload, while searchNodeList uses the
	 * DestinationNodeWrapper overload.
	 */
	public void loadTargetList(String type) {
		LineApi.getLineTargetList(mLineId, type,new OnResponseListener<LineTargetListResponse>() {

			@Override
			public void onSuccess(LineTargetListResponse t) {
				if(t.isSuccessfull())
					mView.onResponse(t.getData());
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);
			}
		});
	}

	public void searchNodeList(String url,String keyword,String type) {
		DestinationApi.searchNodeList(url, keyword, type, new OnResponseListener<DestinationNodeResponse>() {

			@Override
			public void onSuccess(DestinationNodeResponse t) {
				if(t.isSuccessfull())
					mView.onResponse(t.getData());
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);
			}
		});
	}

	public void removeZone(String id) {
		LineApi.deleteLineTarget(id, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				// Write operations like this one report success through the no-argument
				// onResponse, so no data comes back to the view from the call.
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	public void removeLineDay(String id) {
		LineApi.deleteLineDay(id, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	/**
	 * Takes the line id as an argument instead of reading mLineId, so it works even if that field
	 * was never set.
	 */
	public void addLineDay(String lineId,String dayCount) {
		LineApi.addLineDay(lineId, dayCount, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	/**
	 * ids is forwarded unchanged as a single string, and mLineId scopes the request.
	 */
	public void sortZone(String ids) {

		LineApi.sortLineTarget(mLineId, ids, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	public void sortDay(String ids) {
		LineApi.sortLineDay(mLineId, ids, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}



	/**
	 * Unlike sortZone and sortDay, the scope here comes from the zoneId argument rather than
	 * mLineId.
	 */
	public void sortNode(String zoneId,String ids) {
		LineApi.sortLineNode(zoneId, ids, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	/**
	 * Scoped by the given id, not by mLineId.
	 */
	public void sortDayNode(String id,String ids) {
		LineApi.sortLineDayNode(id, ids, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	public void removeNode(String id) {

		LineApi.deleteLineNode(id, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	/**更多的添加节点
	 * @param zoneId
	 */
	public void addMoreNode(String url,String zoneId,String dayId,String dests,String gatherTargetPoiId) {
		// Sends mLineId together with the caller's zone, day, destination string and gather target
		// id to the endpoint at url.
		LineApi.addLineNodeByMFW(url, mLineId, zoneId,dayId, dests, gatherTargetPoiId, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	public void addNode(LineDetailNode info,String lineType) {
		// Changes the caller's info object so it carries mLineId before upload. The object stays
		// changed after the call.
		info.setLineId(mLineId);
		LineApi.addLineNode(info, lineType, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}

	/**
	 * The remark object is sent as given. Unlike addNode, no line id is added here.
	 */
	public void addTargetRemark(LineRemarkInfo info) {
		LineApi.addLineTargetRemark(info, new OnResponseListener<BaseHttpResponse>() {

			@Override
			public void onSuccess(BaseHttpResponse t) {
				if(t.isSuccessfull())
					mView.onResponse();
				else
					mView.showPop(t.getMessage());
			}

			@Override
			public void onError(ErrorType type, String msg) {
				mView.showPop(R.string.network_err_info);		
			}
		});
	}
}
