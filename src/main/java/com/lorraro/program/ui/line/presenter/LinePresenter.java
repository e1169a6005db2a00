/*
 * Loads, saves and rearranges a line and its days for a LineView, each method wrapping one LineApi
 * call. submitLine, loadLineDetail and loadLineDetailByGroupId all deliver the line detail through
 * onResponse(data). The remark, day conversion, node move and node sort calls end in a no-argument
 * onResponse(). Any reply with a false success flag shows the server's message, and any transport
 * error shows the fixed network error string whatever its type.
 */
package com.lorraro.program.ui.line.presenter;

import com.lorraro.program.R;
import com.lorraro.program.api.LineApi;
import com.lorraro.program.data.entity.BaseHttpResponse;
import com.lorraro.program.data.entity.line.LineDetailResponse;
import com.lorraro.program.data.entity.line.LineListInfo;
import com.lorraro.program.http.ErrorType;
import com.lorraro.program.http.OnResponseListener;
import com.lorraro.program.ui.line.view.LineView;

public class LinePresenter {

    private LineView mLineView;

    public LinePresenter(LineView lineView) {
        mLineView = lineView;
    }

    public void submitLine(LineListInfo lineInfo) {
        // Saving returns the full detail, so the view receives the stored line through the same
        // callback that loadLineDetail uses.
        LineApi.saveLine(lineInfo, new OnResponseListener<LineDetailResponse>() {
            @Override
            public void onSuccess(LineDetailResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse(response.getData());
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    public void loadLineDetail(String lineId) {
        LineApi.getLineDetail(lineId, new OnResponseListener<LineDetailResponse>() {
            @Override
            public void onSuccess(LineDetailResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse(response.getData());
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * Looks the line up by imGroupId instead of its line id; the view gets the same callback as
     * loadLineDetail, so the two results look identical there.
     */
    public void loadLineDetailByGroupId(String imGroupId) {
        LineApi.getLineDetailByGroupId(imGroupId, new OnResponseListener<LineDetailResponse>() {
            @Override
            public void onSuccess(LineDetailResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse(response.getData());
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * This no-argument onResponse() matches the other edit calls, so the view gets no sign of
     * which edit succeeded.
     */
    public void updateLineRemark(String lineId, String updateRemark) {
        LineApi.updateLineRemark(lineId, updateRemark, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse();
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * sortJson is sent as one string; this presenter neither builds nor checks it.
     */
    public void conventLineToDay(String lineId, String sortJson) {
        LineApi.conventLineToDay(lineId, sortJson, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse();
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * All four ids go to LineApi.moveNodeForDay in this order without checks, so callers must pass
     * them in exactly this order.
     */
    public void moveNodeForDay(String fromDayId, String toDayId, String nodeId, String preNodeId) {
        LineApi.moveNodeForDay(fromDayId, toDayId, nodeId, preNodeId, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse();
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }

    /**
     * nodeIds is a single string whose ordering and separators are set by the caller; success
     * returns nothing for the view to redraw from.
     */
    public void sortDayNode(String dayId, String nodeIds) {
        LineApi.sortLineDayNode(dayId, nodeIds, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse response) {
                if (response.isSuccessfull()) {
                    mLineView.onResponse();
                } else {
                    mLineView.showPop(response.getMessage());
                }
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                mLineView.showPop(R.string.network_err_info);
            }
        });
    }
}
