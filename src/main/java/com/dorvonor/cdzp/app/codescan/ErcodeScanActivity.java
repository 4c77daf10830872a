package com.dorvonor.cdzp.app.codescan;

import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dorvonor.cdzp.app.util.SPUtil;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.DialogJsonCallback;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.zxing.ScanCodeActivity;

/**
 * The scanner of a department function (e.g. the daily sign-in, extras deptFlow, funcFlow,
 * funcTypeId): the camera and decoding of ScanCodeActivity; the code read goes to qrCode for that
 * function and the answer is shown.
 */
public class ErcodeScanActivity extends ScanCodeActivity {

    @Override
    protected void onCodeScanned(String text) {
        OkGo.<BaseData>post(Url.QRCODE)
                .params("userFlow", SPUtil.getUserFlow())
                .params("deptFlow", getIntent().getStringExtra("deptFlow"))
                .params("funcFlow", getIntent().getStringExtra("funcFlow"))
                .params("funcTypeId", getIntent().getStringExtra("funcTypeId"))
                .params("qrCode", text)
                .tag(this)
                .execute(new DialogJsonCallback<BaseData>(this) {
                    @Override
                    public void onSuccess(Response<BaseData> response) {
                        Toast.makeText(ErcodeScanActivity.this, response.body().getResultType(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        finish();
                    }
                });
    }
}
