/*
 * Draws a QR code for the "qrcode" argument into a 200 dp image. When refreshTime is positive,
 * lazyLoad appends "&time=" and a yyyyMMddHHmmss stamp to the text, encodes it and posts
 * refreshRunnable. That runnable re-encodes with a fresh stamp and reposts itself every
 * refreshTime seconds. Otherwise the code is drawn once without a stamp. onDestroyView removes any
 * pending run before the views are unbound.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.ImageUtils;
import com.dorvonor.cdzp.app.util.UiUtils;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QRCodeBitmapFragment extends BaseLazyLoadFragment {
    @BindView(R.id.iv)
    ImageView iv;
    Unbinder unbinder;
    private String qrcode;
    /**
     * Seconds between redraws. It is zero when the one-argument factory was used, because getInt
     * returns 0 for a missing key, and zero turns refreshing off.
     */
    private int refreshTime;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Created on the creating thread's looper, so the runnable updates iv on that thread.
     */
    Handler mHandler = new Handler();
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                Log.d("QRCode", "isRefresh");
                String time = simpleDateFormat.format(new Date());
                // Example: qrcode "abc" with refreshTime 30 encodes "abc&time=" followed by 14
                // digits, then schedules the next run 30 * 1000 = 30000 ms later.
                Bitmap bitmap = ImageUtils.createQRCode(qrcode + "&time=" + time, UiUtils.dp2px(200.0F));
                iv.setImageBitmap(bitmap);
                if (refreshTime > 0) {
                    mHandler.postDelayed(refreshRunnable, refreshTime * 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public static QRCodeBitmapFragment getInstance(String qrcode) {
        QRCodeBitmapFragment fragment = new QRCodeBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qrcode", qrcode);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QRCodeBitmapFragment getInstance(String qrcode, int refreshTime) {
        QRCodeBitmapFragment fragment = new QRCodeBitmapFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qrcode", qrcode);
        bundle.putInt("refreshTime", refreshTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        qrcode = getArguments().getString("qrcode");
        refreshTime = getArguments().getInt("refreshTime");
    }

    @Override
    public void lazyLoad() {
        try {
            if (refreshTime > 0) {
                String time = simpleDateFormat.format(new Date());
                Bitmap bitmap = ImageUtils.createQRCode(qrcode + "&time=" + time, UiUtils.dp2px(200.0F));
                iv.setImageBitmap(bitmap);
                mHandler.postDelayed(refreshRunnable, refreshTime * 1000);
            } else {
                Bitmap bitmap = ImageUtils.createQRCode(qrcode, UiUtils.dp2px(200.0F));
                iv.setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Callbacks are removed before unbind, so no queued run can reach iv after it has been
        // cleared.
        mHandler.removeCallbacks(refreshRunnable);
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_qrcodebitmap;
    }
}
