/*
 * Lists upcoming lectures page by page and lets the user sign up for a lecture, or cancel a
 * sign-up, from the row button. A tap remembers the row position and sends the matching request.
 * On a 200 result the callback updates that row's operId locally and redraws it, so the button
 * flips state without a reload. Failures show the server's message when a body exists, or a fixed
 * text otherwise, and leave the row unchanged.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseRecycleViewFragment;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.base.RecycleViewCallBack;
import com.dorvonor.cdzp.bean.student.BaomingEntity;
import com.dorvonor.cdzp.bean.student.JiangZuoData;
import com.dorvonor.cdzp.bean.student.JiangZuoDatasEntity;

import java.util.List;

public class LatestLectureFragment extends BaseRecycleViewFragment {
    /**
     * Row index of the button tapped last, read by the sign and cancel callbacks; -1 until the
     * first tap.
     */
    private int currentPosition = -1;

    public static LatestLectureFragment getInstance() {
        return new LatestLectureFragment();
    }

    @Override
    public boolean isSetDivider() {
        return false;
    }

    @Override
    public BaseQuickAdapter setAdapter() {
        return new LatestLectureAdapter(getContext(), null);
    }

    @Override
    public void requestData(int pageIndex, SwipeRefreshLayout swipeRefreshLayout, BaseQuickAdapter adapter) {
        // Same paging request as the history list, sent to the new-lectures endpoint.
        OkGo.<JiangZuoData>post(Url.GET_NEW_LECTURES)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("pageIndex", pageIndex)
                .params("pageSize", pageSize)
                .tag(this)
                .execute(new RecycleViewCallBack<JiangZuoData>(swipeRefreshLayout, adapter, pageIndex, this) {
                    @Override
                    protected List getSuccessList(Response<JiangZuoData> response) {
                        return response.body().getDatas();
                    }
                });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        LatestLectureAdapter mAdapter = (LatestLectureAdapter) adapter;
        JiangZuoDatasEntity mEntity = mAdapter.getData().get(position);
        // Taps on rows already marked IsSign do nothing; NoScan leads to a cancel and any other
        // state to a sign-up. The position is stored while still inside this click handler, so it
        // is set before the request's callback can run on the main thread.
        if (view.getId() == R.id.tv_sign && !"IsSign".equals(mEntity.operId)) {
            if ("NoScan".equals(mEntity.operId)) {
                UNSign(mEntity.lectureFlow);
                currentPosition = position;
            } else {
                sign(mEntity.getLectureFlow());
                currentPosition = position;
            }
        }
    }

    private void UNSign(String lectureFlow) {
        OkGo.<BaomingEntity>post(Url.BASEURL + "/lectureCannelRegist")
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("lectureFlow", lectureFlow)
                .tag(this)
                .execute(new DialogJsonCallback<BaomingEntity>(getContext()) {
                    @Override
                    public void onSuccess(Response<BaomingEntity> response) {
                        // Success needs a body with resultId 200; a body with any other id shows
                        // its resultType, and a missing body shows a fixed failure text.
                        if (response.body() == null || response.body().getResultId() != 200) {
                            if (response.body() != null) {
                                Toast.makeText(getActivity(), response.body().getResultType(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "取消报名失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (currentPosition != -1) {
                            LatestLectureAdapter mAdapter = (LatestLectureAdapter) getAdapter();
                            JiangZuoDatasEntity mEntity = mAdapter.getData().get(currentPosition);
                            // An empty operId puts the row back in the plain sign_up state, so the
                            // next tap signs up again.
                            mEntity.operId = "";
                            mAdapter.notifyItemChanged(currentPosition);
                        }
                        Toast.makeText(getActivity(), "取消报名成功", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void sign(String lectureFlow) {
        OkGo.<BaomingEntity>post(Url.BASEURL + "/lectureRegist")
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("lectureFlow", lectureFlow)
                .tag(this)
                .execute(new DialogJsonCallback<BaomingEntity>(getContext()) {
                    @Override
                    public void onSuccess(Response<BaomingEntity> response) {
                        if (response.body() == null || response.body().getResultId() != 200) { //注册失败
                            if (response.body() != null) {
                                Toast.makeText(getActivity(), response.body().getResultType(), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getActivity(), "报名失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        if (currentPosition != -1) {
                            LatestLectureAdapter mAdapter = (LatestLectureAdapter) getAdapter();
                            JiangZuoDatasEntity mEntity = mAdapter.getData().get(currentPosition);
                            // NoScan makes the row show un_sign_up, so the next tap on it cancels
                            // this sign-up.
                            mEntity.operId = "NoScan";
                            mAdapter.notifyItemChanged(currentPosition);
                        }
                        // The success dialog shows the message carried in the server response.
                        showSignUpSuccessDialog(response.body().getMsg());
                    }
                });
    }

    private void showSignUpSuccessDialog(String msg) {
        // Shown through the hosting activity's fragment manager under the inherited TAG.
        SignUpSuccessDialog.getInstance(msg).show(getActivity().getSupportFragmentManager(), TAG);
    }
}
