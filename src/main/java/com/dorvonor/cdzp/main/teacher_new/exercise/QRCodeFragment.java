/*
 * Shows a dialog that pages between two QR codes, each drawn by a QRCodeBitmapFragment: a sign-in
 * code at index 0 and a sign-out code at every later index. onCreate reads the arguments and
 * builds both pages. When codeType is "Y" in any letter case, the pages redraw every
 * activityCodeTime seconds and bt_refresh is shown; otherwise the codes are static and the button
 * is hidden. onCreateView inflates the layout and styles the window, onViewCreated links the tabs
 * to a pager fed from the prebuilt list, and bt_dismiss closes the dialog.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hbzp.app.R;

import java.util.ArrayList;
import java.util.List;

public class QRCodeFragment extends DialogFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.bt_dismiss)
    TextView btDismiss;
    Unbinder unbinder;
    private String qrcode1;
    private String qrcode2;
    private List<Fragment> fragments;


    /**
     * codeType selects timed refreshing; activityCodeTime is used only in that case, as the number
     * of seconds between redraws.
     */
    public static QRCodeFragment getInstance(String codeType, int activityCodeTime, String qrcode1, String qrcode2) {
        QRCodeFragment fragment = new QRCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qrcode1", qrcode1);
        bundle.putString("qrcode2", qrcode2);
        bundle.putString("codeType", codeType);
        bundle.putInt("activityCodeTime", activityCodeTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle is called in onCreate, before the dialog is built, which is where it takes
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
        qrcode1 = getArguments().getString("qrcode1");
        qrcode2 = getArguments().getString("qrcode2");
        fragments = new ArrayList<>();
        // Calling equalsIgnoreCase on the literal means a null codeType falls through to the
        // static branch.
        if ("Y".equalsIgnoreCase(getArguments().getString("codeType"))) {
            fragments.add(QRCodeBitmapFragment.getInstance(qrcode1, getArguments().getInt("activityCodeTime")));
            fragments.add(QRCodeBitmapFragment.getInstance(qrcode2, getArguments().getInt("activityCodeTime")));
        } else {
            fragments.add(QRCodeBitmapFragment.getInstance(qrcode1));
            fragments.add(QRCodeBitmapFragment.getInstance(qrcode2));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_qrcode, container, false);
        unbinder = ButterKnife.bind(this, view);
        Dialog dialog = getDialog();
        // getDialog returns null when the fragment is embedded rather than shown as a dialog, and
        // the window styling is skipped in that case.
        if (dialog != null) {
            Window window = dialog.getWindow();
            // A transparent background and a dimAmount of 0 leave the screen behind the dialog
            // undarkened and visible around the layout.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams windowParams = window.getAttributes();
            windowParams.dimAmount = 0.0f;
            window.setAttributes(windowParams);
        }
        if ("Y".equalsIgnoreCase(getArguments().getString("codeType"))) {
            view.findViewById(R.id.bt_refresh).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.bt_refresh).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout.setupWithViewPager(viewPager);
        // The child fragment manager scopes the pages to this dialog. getItem returns the
        // instances built in onCreate, so the order there decides which code appears under which
        // title.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 0) {
                    return "签到二维码";
                } else {
                    return "签退二维码";
                }
            }
        });
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick(R.id.bt_dismiss)
    public void onViewClicked() {
        dismiss();
    }
}
