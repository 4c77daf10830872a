/*
 * Shows a lecture's evaluation screen in one of two modes chosen by the caller. The read-only mode
 * fetches and displays an existing comment and star score; the editable mode posts a new comment
 * and score. The mode and lecture id arrive as Intent extras read in init, and both initViews and
 * initData branch on that mode. A successful submit returns an Intent to the calling fragment and
 * closes the screen.
 */
package com.dorvonor.cdzp.main.student.lecture;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hbzp.app.R;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.AlignTextUtil;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.CommonTitleActivity;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.EvalutionData;
import com.dorvonor.cdzp.view.StarBar;

public class LectureDetailActivity extends CommonTitleActivity {

    @BindView(R.id.starBar)
    StarBar starBar;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.et_comment)
    EditText etComment;
    /**
     * Identifier of the lecture, sent with both the fetch and the submit requests.
     */
    private String lectureFlow;

    /**
     * True for the editable mode; a missing extra reads as false, which gives the read-only mode.
     */
    private boolean canSubmit;

    /**
     * The extra keys set here must match those read in init; the fragment gets the result back
     * under the given request code.
     */
    public static void startActivityForResult(Fragment fragment, String lectureFlow, boolean canSubmit, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), LectureDetailActivity.class);
        intent.putExtra("lectureFlow", lectureFlow);
        intent.putExtra("canSubmit", canSubmit);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int setPageTitle() {
        return R.string.title_lecture_detail;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_detail;
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void init() {
        Intent intent = getIntent();
        lectureFlow = intent.getStringExtra("lectureFlow");
        canSubmit = intent.getBooleanExtra("canSubmit", false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Editable mode enables the comment box, shows the submit button and lets the star bar
        // take touches in whole marks; read-only mode disables all three.
        if (canSubmit) {
            etComment.setEnabled(true);
            tvSubmit.setVisibility(View.VISIBLE);
            starBar.setEnableTouch(true);
            starBar.setIntegerMark(true);
        } else {
            etComment.setEnabled(false);
            tvSubmit.setVisibility(View.GONE);
            starBar.setEnableTouch(false);
        }
    }

    @Override
    protected void initData() {
        // Only the read-only mode fetches data, since the editable form starts empty.
        if (!canSubmit) {
            loadData();
        }
    }

    private void loadData() {
        OkGo.<EvalutionData>post(Url.SeePingJia)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("lectureFlow", lectureFlow)
                .tag(this)
                .execute(new DialogJsonCallback<EvalutionData>(this) {
                    @Override
                    public void onSuccess(Response<EvalutionData> response) {
                        // A missing body, or a resultId other than 200, shows a toast and leaves
                        // the fields as they were.
                        if (response.body() == null || response.body().getResultId() != 200) {
                            if (response.body() != null) {
                                Toast.makeText(LectureDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LectureDetailActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        EvalutionData data = response.body();
                        // The comment is shown through the title_lecture_evaluate format, and the
                        // score string is converted to a float for the star bar.
                        etComment.setText(getString(R.string.title_lecture_evaluate, data.getEvaContent()));
                        starBar.setStarMark(AlignTextUtil.getFloat(data.getEvaScore()));
                    }
                });
    }

    /**
     * Bound to the submit button, which is visible only in editable mode.
     */
    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        submit();
    }

    private void submit() {
        String content = UiUtils.getETStr(etComment);
        // An empty comment is refused before the score is checked, so the user sees one message at
        // a time.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "评价不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // The form takes whole marks, so the cast keeps the mark shown; no stars gives 0, which is refused.
        int score = (int) starBar.getStarMark();
        if (score <= 0) {
            Toast.makeText(this, "请评价打分", Toast.LENGTH_LONG).show();
            return;
        }

        OkGo.<BaseData>post(Url.Pingjia)
                .params("userFlow", SPUtil.getUserFlow())
                .params("roleId", SPUtil.getRoleId())
                .params("lectureFlow", lectureFlow)
                .params("evaContent", content)
                .params("evaScore", score)
                .tag(this)
                .execute(new DialogJsonCallback<BaseData>(this) {
                    @Override
                    public void onSuccess(Response<BaseData> response) {
                        if (response.body() == null || response.body().getResultId() != 200) {
                            if (response.body() != null) {
                                Toast.makeText(LectureDetailActivity.this, response.body().getResultType(), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(LectureDetailActivity.this, "提交数据失败", Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        Toast.makeText(LectureDetailActivity.this, "评论成功！", Toast.LENGTH_LONG).show();
                        // The history fragment checks for this Intent and does not read the code
                        // 0.
                        setResult(0, new Intent());
                        finish();
                    }
                });
    }

}
