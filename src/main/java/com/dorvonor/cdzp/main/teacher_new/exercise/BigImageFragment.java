/*
 * Displays one image, given by URL through newInStance's arguments, in a zoomable PhotoView.
 * Loading happens in lazyLoad rather than when the fragment is created. A progress bar shows while
 * Glide fetches the image and is hidden when the image arrives or the load fails.
 */
package com.dorvonor.cdzp.main.teacher_new.exercise;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseLazyLoadFragment;

import uk.co.senab.photoview.PhotoView;

public class BigImageFragment extends BaseLazyLoadFragment {

    @BindView(R.id.photeview)
    PhotoView photeview;
    Unbinder unbinder;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    private String imageurl;

    /**
     * The URL travels in the arguments bundle, so it is still present when the fragment is
     * recreated.
     */
    public static BigImageFragment newInStance(String imageurl) {
        Bundle bundle = new Bundle();
        bundle.putString("imageurl", imageurl);
        BigImageFragment fragment = new BigImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void init() {
        super.init();
        // Relies on the arguments set by newInStance; a fragment built another way has no bundle
        // here.
        imageurl = getArguments().getString("imageurl");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bigimage;
    }


    @Override
    public void lazyLoad() {
        progressBar.setVisibility(View.VISIBLE);

        Glide.with(this).load(imageurl)
                .error(R.drawable.ic_default_image)
                .placeholder(R.drawable.ic_default_image)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        // Returning false in both callbacks leaves Glide to put the error image or
                        // the loaded image into the view itself.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        progressBar.setVisibility(View.GONE);
                        return false;
                    }


                })
                .into(photeview);
    }
}
