/*
 * Lets the user pick male or female and saves the choice to the server at once, then hands the
 * result back to the calling screen. initView reads the launch Intent: a serialized MINEDATA under
 * "sex" and a display string under "sex_edit", which decides which row shows its tick. setListener
 * wires each row to upDateRequest and the top-left text to return without saving. On a successful
 * save, upDateRequest writes "男" or "女" into that same Intent under "sex", sets RESULT_OK and
 * leaves. The launch Intent is kept in a field and reused as the result Intent.
 */
package com.dorvonor.cdzp.main.HeadClient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.app.util.Utils;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.main.HeadClient.entity.MINEDATA;

import java.util.HashMap;
import java.util.Map;

public class ChoseSexActivity extends BaseActivity {
    private RelativeLayout vMale;
    private String sex_et;
    private RelativeLayout vFmale;
    private ImageView vMaleChose;
    private ImageView vFemalChose;
    private TextView vReturn;
    private Intent intent;
    private String tag;
    private String sex;
    private   MINEDATA  data = new MINEDATA();
     /**
      * Defaults to true and is only set in initView from "sex_edit"; the back handler reads it,
      * while the row clicks leave it unchanged.
      */
     private   boolean isChoseMale = true;
    private AQuery ac;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chose_sex);
        ac = new AQuery(this);
         initView();
        setListener();
    }

    public void initView() {
        vMale=(RelativeLayout)findViewById(R.id.male_rl);
        vFmale=(RelativeLayout)findViewById(R.id.fmale_rl);
        vMaleChose=(ImageView)findViewById(R.id.chosemale_iv);
        vFemalChose=(ImageView)findViewById(R.id.chosefmale_iv);
        vReturn=(TextView)findViewById(R.id.back);
        intent=getIntent();
        data = (MINEDATA) intent.getSerializableExtra("sex");
        sex_et =  intent.getStringExtra("sex_edit");
        sex=data.getUserInfo().getUserSexName();
        vReturn.setText("取消");
        // With an empty or missing "sex_edit", neither tick is touched here, so the layout's
        // default visibility holds and isChoseMale stays true.
        if(!TextUtils.isEmpty(sex_et)) {
            // Any non-empty value other than "男" is treated as female.
            if ("男".equals(sex_et)) {
                vMaleChose.setVisibility(View.VISIBLE);
                isChoseMale = true;
                vFemalChose.setVisibility(View.GONE);
            } else {
                vMaleChose.setVisibility(View.GONE);
                vFemalChose.setVisibility(View.VISIBLE);
                isChoseMale = false;
            }
        }
    }

    public void setListener() {
        vMale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vMaleChose.setVisibility(View.VISIBLE);
                vFemalChose.setVisibility(View.GONE);
                // The tick moves before the server answers; the caller only receives the new value
                // once upDateRequest's callback succeeds.
                upDateRequest("Man");
            }
        });
        vFmale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vFemalChose.setVisibility(View.VISIBLE);
                vMaleChose.setVisibility(View.GONE);
                upDateRequest("Woman");
            }
        });
        vReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Putting a String under "sex" replaces the MINEDATA extra stored under the same
                // key, so the caller reads a plain label back.
                if (isChoseMale) {
                    intent.putExtra("sex", "男");
                } else {
                    intent.putExtra("sex", "女");
                }
                setResult(RESULT_OK, intent);
                onBackPressed();
            }
        });
    }
    /**
     * The parameter holds the server code "Man" or "Woman" and hides the field of the same name
     * inside this method and its callback.
     */
    private void upDateRequest(final String sex) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userFlow", app.getUserInfoEntity().getUserFlow());
        params.put("sexId", sex);

        final AjaxCallback<BaseData> cb = new AjaxCallback<BaseData>() {
            @Override
            public void callback(String url, BaseData object, AjaxStatus status) {
                // Success needs both HTTP 200 and a body resultId of 200; otherwise a toast shows
                // the server's resultType, or a generic message when no body was parsed, and the
                // screen stays open.
                if (object != null && object.getResultId() == 200 && status.getCode() == 200) {
                    Toast.makeText(ChoseSexActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                    // Maps the server code back to the display label, e.g. "Man" becomes "男".
                    if (sex.equals("Man")) {
                        intent.putExtra("sex", "男");
                    } else {
                        intent.putExtra("sex", "女");
                    }
                    setResult(RESULT_OK, intent);
                    onBackPressed();
                } else {
                    if (object != null) {
                        Toast.makeText(ChoseSexActivity.this, object.getResultType(), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(ChoseSexActivity.this, "获取数据失败!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        };
        // POSTs to saveOwnerInfo, parses the reply into BaseData, gives up after 10000 ms and
        // shows a progress dialog while waiting.
        cb.url(Url.BASEURL + "/kzr/saveOwnerInfo").type(BaseData.class).method(AQuery.METHOD_POST).params(params).timeout(10000).progress(Utils.createDialog(this, "加载中。。。", R.style.dialog));
        ac.transformer(t).ajax(cb);
    }
}
