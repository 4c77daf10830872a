/*
 * Daily attendance check-in screen. On create it requests the user's past check-ins and the
 * allowed check-in sites, fills the header with today's date and weekday, and starts a one-shot
 * high-accuracy location fix unless app already holds an address. Each fix is stored on app and
 * tested against the sites. Tapping the check-in icon repeats that range test, asks for
 * confirmation, posts date, time, location text and remark, and then reloads the history. Tapping
 * the location text requests a new fix.
 */
package com.dorvonor.cdzp.main.student;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.Constants;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.app.util.Url;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.BaseData;
import com.dorvonor.cdzp.bean.student.QianDaoEntity;
import com.dorvonor.cdzp.bean.student.QidaoMsgData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KaoQinActivity extends BaseActivity implements View.OnClickListener,
		AMapLocationListener {

	private TextView tvXingQi;
	private TextView tvRiqi;
	private EditText etBeizhu;
	private ImageView ivQianDao;
	private TextView tvWeiZhi;
	private PullToRefreshListView lv;
	private String qianDaoTime;
	/**
	 * Past check-ins from the last successful reply; replaced whole on each reload, null before
	 * the first.
	 */
	private List<QianDaoEntity> list;
	MyAdapter myAdapter;
	private AQuery ac;
	private AMapLocationClient mLocationClient;

	/**
	 * Sites the user may check in from, refilled on each successful history reload. qiaodao and
	 * onLocationChanged both test the current fix against it, and while it is empty both range
	 * tests pass.
	 */
	private List<QidaoMsgData.OrgAddress> OrgAddress= new ArrayList<QidaoMsgData.OrgAddress>();;

	private AMapLocationClientOption mLocationOption;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qiandao);
		ac = new AQuery(this);
		// initdata only sends the request. Its callback uses lv and myAdapter, which initview
		// creates, so it relies on the reply being handled after onCreate has finished.
		initdata();
		initview();
		initLoc();
	}

	private void initLoc() {
		mLocationClient = new AMapLocationClient(this.getApplicationContext());
		mLocationClient.setLocationListener(this);
		mLocationOption = new AMapLocationClientOption();
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		mLocationOption.setNeedAddress(true);
		// One-shot mode: each startLocation call yields a single fix, delivered to
		// onLocationChanged.
		mLocationOption.setOnceLocation(true);
		mLocationOption.setWifiActiveScan(true);
		// Mock locations are refused.
		mLocationOption.setMockEnable(false);
		mLocationClient.setLocationOption(mLocationOption);
		// A fix is requested only when app has no stored address; otherwise the stored address and
		// its coordinates are reused.
		if (TextUtils.isEmpty(app.getAddress())) {
			Toast.makeText(this, "定位中...", Toast.LENGTH_SHORT).show();
			mLocationClient.startLocation();
		}
	}

	private void initview() {
		((TextView) findViewById(R.id.title_txt)).setText("日常考勤");
		findViewById(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivQianDao = (ImageView) findViewById(R.id.iv_qiaodao);
		ivQianDao.setOnClickListener(this);
		tvXingQi = (TextView) findViewById(R.id.tv_xingqi);
		tvRiqi = (TextView) findViewById(R.id.tv_riqi);
		tvWeiZhi = (TextView) findViewById(R.id.tv_weizhi);
		etBeizhu = (EditText) findViewById(R.id.et_beizhu);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		myAdapter = new MyAdapter();
		lv.getRefreshableView().setAdapter(myAdapter);
		// Both pull directions reload the whole list; there is no paging.
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				initdata();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				initdata();
			}
		});
		
		tvWeiZhi.setOnClickListener(this);

		Date date = new Date();
		String qianDaoRiQi = new SimpleDateFormat("yyyy年MM月dd日").format(date);
		String[] days = new String[] { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五",
				"星期六" };
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the array: a
		// Wednesday gives 4 - 1 = 3, the fourth entry.
		String qianDaoXingQi = days[calendar.get(Calendar.DAY_OF_WEEK) - 1];
		tvRiqi.setText(qianDaoRiQi);
		tvXingQi.setText(qianDaoXingQi);
		if (!TextUtils.isEmpty(app.getAddress())) {
			tvWeiZhi.setText(app.getAddress());
		} else {
			// This exact text is the marker qiaodao checks for to refuse a check-in, so it must
			// match the text there and in onLocationChanged.
			tvWeiZhi.setText("定位失败，请重新定位!");
		}
	}

	private void initdata() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		AjaxCallback<QidaoMsgData> callback = new AjaxCallback<QidaoMsgData>() {
			@Override
			public void callback(String url, QidaoMsgData obj, AjaxStatus status) {
				// Called before the result check so the pull indicator also stops on failure.
				lv.onRefreshComplete();
				if (obj != null && obj.getResultId() == 200
						&& status.getCode() == 200) {
					// Clears and refills the shared list rather than replacing it, so both range
					// tests always read the latest sites.
					OrgAddress.clear();
					OrgAddress.addAll(obj.orgAddresses);
					list = obj.getDatas();
					myAdapter.notifyDataSetChanged();
				} else {
					if (obj != null) {
						Toast.makeText(KaoQinActivity.this, obj.getResultType(),
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(KaoQinActivity.this, "获取数据失败!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		};
		callback.url(Url.QIANDAOCISHU).method(Constants.METHOD_POST)
				.params(params).type(QidaoMsgData.class).timeout(10000);
		ac.transformer(t).ajax(app.createNoHead(callback));
	}

	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list == null ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View
						.inflate(KaoQinActivity.this, R.layout.item, null);
				vh.ivShuxian = convertView.findViewById(R.id.iv_shuxian);
				vh.tvQianDaoTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				vh.tvQiandaodidian = (TextView) convertView
						.findViewById(R.id.tv_qiaodaoyiyuan);
				vh.tvQiandaoBeiZhu = (TextView) convertView
						.findViewById(R.id.qiandaobeizhu);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// The last row hides ivShuxian and every other row shows it again. Setting it both
			// ways is needed because a recycled row may have been hidden before.
			if (position == list.size() - 1) {
				vh.ivShuxian.setVisibility(View.GONE);
			} else {
				vh.ivShuxian.setVisibility(View.VISIBLE);
			}

			QianDaoEntity bean = list.get(position);
			vh.tvQianDaoTime.setText(bean.getAttendTime());
			vh.tvQiandaodidian.setText(bean.getAttendLocal());
			vh.tvQiandaoBeiZhu.setText(TextUtils.isEmpty(bean.getSelfRemarks()) ? ""
					: "备注: " + bean.getSelfRemarks());
			return convertView;
		}
	}

	private static class ViewHolder {
		View ivShuxian;
		TextView tvQianDaoTime;
		TextView tvQiandaodidian;
		TextView tvQiandaoBeiZhu;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_qiaodao:
			qiaodao();
			break;
		case R.id.tv_weizhi:
			if(mLocationClient != null){
				Toast.makeText(this, "正在重新定位中...", Toast.LENGTH_SHORT).show();
				mLocationClient.startLocation();
			}
			break;
		}
	}

	private void qiaodao() {
		// Refuses when the location text is empty or is the failure marker set in initview and
		// onLocationChanged.
		if ("定位失败，请重新定位!".equals(tvWeiZhi.getText().toString().trim())
				|| TextUtils.isEmpty(tvWeiZhi.getText().toString().trim())) {
			Toast.makeText(this, "位置信息不正确,请重新定位!", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		
		// Range is tested with the coordinates stored on app by the last fix, not with the
		// displayed text, which onActivityResult may have replaced.
		LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
		// Starts true, so an empty site list lets the check-in through. Each site's stored strings
		// are parsed as numbers, and the loop stops at the first site whose scope length is not
		// exceeded: a fix 350 m from a site with scope 300 fails that site and moves on to the
		// next.
		boolean bo = true;
		for (QidaoMsgData.OrgAddress address : OrgAddress) {
			LatLng centerLatLng = new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
			//比较当前位置是否超出指定考勤范围
			bo = AMapUtils.calculateLineDistance(centerLatLng, latLng) > Double.valueOf(address.getScopeLength())? false : true;
			if (bo)
				break;
		}
		if (!bo) {
			Toast.makeText(this, "对不起，您当前定位位置不在指定区域范围，请调整位置后重新定位考勤！", Toast.LENGTH_SHORT).show();
        	return;
		}

		// Date, time and remark are captured when the icon is tapped, before the dialog, so the
		// posted time is the tap time even if confirmation comes later.
		Date date = new Date();
		String qianDaoRiQi = new SimpleDateFormat("yyyy-MM-dd").format(date);
		String qianDaoTime = new SimpleDateFormat("HH:mm").format(date);
		final Map<String, String> params = new HashMap<String, String>();
		params.put("userFlow", app.getUserInfoEntity().getUserFlow());
		params.put("date", qianDaoRiQi);
		params.put("time", qianDaoTime);
		params.put("local", tvWeiZhi.getText().toString().trim());
		params.put("remark", etBeizhu.getText().toString().trim());
		
		
		
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("确定进行签到吗?")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						builder.create().dismiss();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// On success the remark box is cleared and the history reloaded so the new
						// entry appears.
						AjaxCallback<BaseData> callback = new AjaxCallback<BaseData>() {
							@Override
							public void callback(String url, BaseData obj,
									AjaxStatus status) {
								if (obj != null && obj.getResultId() == 200
										&& status.getCode() == 200) {
									
									Toast.makeText(KaoQinActivity.this, "签到成功!",
											Toast.LENGTH_LONG).show();
									etBeizhu.getText().clear();
									initdata();
								} else {
									if (obj != null) {
										Toast.makeText(KaoQinActivity.this,
												obj.getResultType(),
												Toast.LENGTH_LONG).show();
									} else {
										Toast.makeText(KaoQinActivity.this,
												"获取数据失败!", Toast.LENGTH_LONG).show();
									}
								}
							}
						};
						callback.url(Url.BAOCUNQIANDAO).type(BaseData.class)
								.method(Constants.METHOD_POST).params(params)
								.timeout(10000);
						ac.transformer(t).ajax(app.createNoHead(callback));
						builder.create().dismiss();
					}
				}).create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The returned title extra replaces the location text only; the coordinates on app stay
		// those of the last fix.
		if (requestCode == 911 && resultCode == 100) {
			String address = (String) data.getStringExtra("title");
			tvWeiZhi.setText(address);
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == 0) {
				// The address text is POI name, street and number joined without separators. It is
				// stored on app with the coordinates, so initLoc skips a new fix while app holds
				// it and qiaodao tests range with them.
				app.setAddress(aMapLocation.getPoiName() + aMapLocation.getStreet()
						+ aMapLocation.getStreetNum(),
						aMapLocation.getLatitude(), aMapLocation.getLongitude());
				tvWeiZhi.setText(app.getAddress());
				
				LatLng latLng = new LatLng(app.getLatitude(), app.getLongitude());
				// Same range test as qiaodao, but here a miss only shows a warning and the fix is
				// kept.
				boolean bo = true;
				for (QidaoMsgData.OrgAddress address : OrgAddress) {
					LatLng centerLatLng = new LatLng(Double.valueOf(address.getLatitude()), Double.valueOf(address.getLongitude()));
					 //比较当前位置是否超出指定考勤范围
					bo = AMapUtils.calculateLineDistance(centerLatLng, latLng) > Double.valueOf(address.getScopeLength())? false : true;
					if (bo){
						Log.d("---", "true"+OrgAddress.indexOf(address));
						break;
					}
					else
						Log.d("---", "false"+OrgAddress.indexOf(address));
				}
				if (!bo)
					Toast.makeText(this, "对不起，你不在规定区域，请重新定位", Toast.LENGTH_SHORT).show();;
				
				
				
				
			} else {
				// 显示错误信息，ErrCode是错误码，errInfo是错误信息
				Log.e("AmapError", "location Error, ErrCode:"
						+ aMapLocation.getErrorCode() + ", errInfo:"
						+ aMapLocation.getErrorInfo());
				// Writes the failure marker so qiaodao refuses until a later fix succeeds.
				tvWeiZhi.setText("定位失败，请重新定位!");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any pending fix before the client is released.
		if (mLocationClient != null) {
			mLocationClient.stopLocation();
		}
		if (mLocationClient != null) {
			mLocationClient.onDestroy();
		}
	}

}
