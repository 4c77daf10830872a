/*
 * Hosts a teaching-activity screen that shows one of three list fragments in R.id.frame_main and
 * filters them through a search bar. Intent extras supply the tab labels, the funcTypeId that
 * picks the fragment trio (dataInput1N or dataInputNN), and the ids and save/del/add flags copied
 * into each fragment's arguments. The three upper radio buttons call switchContent, which hides
 * every created fragment and then adds or shows the chosen one. Search options arrive later as a
 * List<SearchEntity> over EventBus and label up to four filter buttons. The search button writes
 * the chosen key/value and the typed text into the visible fragment's query object, then reloads
 * it.
 */
package com.dorvonor.cdzp.main.student;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.androidquery.AQuery;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hbzp.app.R;
import com.dorvonor.cdzp.base.BaseActivity;
import com.dorvonor.cdzp.bean.student.ActivityEntity;
import com.dorvonor.cdzp.bean.student.GlobalProgressEntity;
import com.dorvonor.cdzp.bean.student.SearchEntity;
import com.dorvonor.cdzp.fragment.student.AlreadyScoreFragment;
import com.dorvonor.cdzp.fragment.student.NotEnterFragment;
import com.dorvonor.cdzp.fragment.student.NotScoreFragment;
import com.dorvonor.cdzp.fragment.student.OneFragment;
import com.dorvonor.cdzp.fragment.student.ThreeFragment;
import com.dorvonor.cdzp.fragment.student.TwoFragment;
import com.dorvonor.cdzp.view.ClearEditText;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

/**
 * 教学活动界面
 */

public class TeachActivity extends BaseActivity {

    private RadioButton btn_notenter; // 未录入

    /**
     * Labelled from searchList index 2; when checked it calls switchContent(2).
     */
    private RadioButton btn_alreadyscore;
    /**
     * Labelled from searchList index 1; when checked it calls switchContent(1), which in
     * dataInput1N mode is alreadyScoreFragment.
     */
    private RadioButton btn_notscore;
    /**
     * Filter buttons fed by the EventBus list. The search button reads their selected flag, which
     * the listeners keep in step with the checked state.
     */
    private RadioButton btn_one, btn_two, btn_three, btn_four;
    /**
     * Fragments used when funcTypeId is dataInput1N. Each is null until it is first shown or
     * restored by tag in onCreate.
     */
    private NotEnterFragment notEnterFragment;
    private AlreadyScoreFragment alreadyScoreFragment;
    private NotScoreFragment notScoreFragment;
    /**
     * Fragments used when funcTypeId is dataInputNN.
     */
    private OneFragment oneFragment;
    private TwoFragment twoFragment;
    private ThreeFragment threeFragment;

    private int pageIndex;
    private int pageSize = 10;
    private PullToRefreshListView listView;
    private ListView actualListView;
    private List<ActivityEntity> activityList = new ArrayList<ActivityEntity>();

    /**
     * Must hold at least three entries, read at indices 0, 1 and 2 for the tab labels.
     */
    private List<GlobalProgressEntity> searchList;
    /**
     * Filter options from onEventMainThread; null until that event arrives.
     */
    private List<SearchEntity> searchList2;
    /**
     * Copied from the intent into every fragment's arguments; funcTypeId also picks the fragment
     * set in switchContent.
     */
    private String deptFlow, funcFlow,dataFlow, funcTypeId,doctorFlow;
    private AQuery fragmentQuery;
    /**
     * filter_edit and clearText are both looked up from R.id.filter_edit, so the hint set on one
     * and the text read from the other belong to the same view.
     */
    private ClearEditText filter_edit;
    private ImageView iv_head_right;
    private LinearLayout ll_search;
    private ClearEditText clearText;
    /**
     * Search-bar toggle: false means the next icon click hides ll_search, true means it shows it.
     */
    private boolean flag = false;
    /**
     * Intent flags, false when absent, passed unchanged to whichever fragment gets created.
     */
    private boolean save,del,add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_teach);
        fragmentQuery = new AQuery(this);
        // After recreation the FragmentManager keeps fragments added under these tags. Fetching
        // them here lets hideAllFragment hide them and switchContent show them instead of adding a
        // second copy.
        notEnterFragment = (NotEnterFragment) getSupportFragmentManager().findFragmentByTag("notEnterFragment");
        alreadyScoreFragment = (AlreadyScoreFragment) getSupportFragmentManager().findFragmentByTag("alreadyScoreFragment");
        notScoreFragment = (NotScoreFragment) getSupportFragmentManager().findFragmentByTag("notScoreFragment");
        oneFragment = (OneFragment) getSupportFragmentManager().findFragmentByTag("oneFragment");
        twoFragment = (TwoFragment) getSupportFragmentManager().findFragmentByTag("twoFragment");
        threeFragment = (ThreeFragment) getSupportFragmentManager().findFragmentByTag("threeFragment");
        init();

    }

    protected void init() {
        // Paired with the unregister in onDestroy; onEventMainThread receives events only while
        // registered.
        EventBus.getDefault().register(this);

        initView();
        // Must run before initRadioButton and switchContent, which read searchList and funcTypeId.
        getIntentData();
        initRadioButton();
        // Opens the first tab, matching btn_notenter being marked selected.
        switchContent(0);

    }

    private void initView() {
        filter_edit = (ClearEditText) findViewById(R.id.filter_edit);


        btn_one = (RadioButton) findViewById(R.id.btn_one);
        btn_two = (RadioButton) findViewById(R.id.btn_two);
        btn_three = (RadioButton) findViewById(R.id.btn_three);
        btn_four = (RadioButton) findViewById(R.id.btn_four);

        // Marks the first filter as selected up front, so the search button has a choice before
        // any filter is tapped.
        btn_one.setSelected(true);

        fragmentQuery.id(R.id.title).text("教学活动");

        fragmentQuery.id(R.id.title).visibility(View.GONE);

        iv_head_right = (ImageView) fragmentQuery.id(R.id.iv_head_right).getView();
        ll_search = (LinearLayout) fragmentQuery.id(R.id.ll_search).getView();
        clearText = (ClearEditText) fragmentQuery.id(R.id.filter_edit).getView();

    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Unchecked cast: the extra must be a serialized List of GlobalProgressEntity with at
        // least three items.
        searchList = (List<GlobalProgressEntity>) intent.getSerializableExtra("list");
        deptFlow = intent.getStringExtra("deptFlow");
        funcFlow = intent.getStringExtra("funcFlow");
        dataFlow = intent.getStringExtra("dataFlow");
        funcTypeId = intent.getStringExtra("funcTypeId");
        doctorFlow = intent.getStringExtra("doctorFlow");
        save = intent.getBooleanExtra("save",false);
        del = intent.getBooleanExtra("del",false);
        add = intent.getBooleanExtra("add",false);
    }

    private void initRadioButton() {

        // Each of the four filter listeners acts only when its button becomes checked. It sets
        // selected on that button and clears the other three, so the selected flag follows the
        // latest checked filter.
        btn_one.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_one.setSelected(true);
                    btn_two.setSelected(false);
                    btn_three.setSelected(false);
                    btn_four.setSelected(false);
                }
            }
        });

        btn_two.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_one.setSelected(false);
                    btn_two.setSelected(true);
                    btn_three.setSelected(false);
                    btn_four.setSelected(false);
                }
            }
        });

        btn_three.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_one.setSelected(false);
                    btn_two.setSelected(false);
                    btn_three.setSelected(true);
                    btn_four.setSelected(false);
                }
            }
        });

        btn_four.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_one.setSelected(false);
                    btn_two.setSelected(false);
                    btn_three.setSelected(false);
                    btn_four.setSelected(true);
                }
            }
        });


        btn_notenter = (RadioButton) findViewById(R.id.btn_notenter);
        // Index 0 labels notenter, index 2 labels alreadyscore and index 1 labels notscore, the
        // same numbers these buttons pass to switchContent.
        btn_notenter.setText(searchList.get(0).getFuncName());
        // Starts selected to match switchContent(0) in init.
        btn_notenter.setSelected(true);

        btn_alreadyscore = (RadioButton) findViewById(R.id.btn_alreadyscore);
        btn_alreadyscore.setText(searchList.get(2).getFuncName());
        btn_notscore = (RadioButton) findViewById(R.id.btn_notscore);
        btn_notscore.setText(searchList.get(1).getFuncName());

        // 切换搜索栏的显示
        fragmentQuery.id(R.id.iv_head_right).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Example: flag starts false, so the first click hides ll_search and sets flag
                // true; the second click shows it and sets flag false again.
                if (flag) {
                    ll_search.setVisibility(View.VISIBLE);
                } else {
                    ll_search.setVisibility(View.GONE);
                }
                flag = !flag;


            }
        });

        fragmentQuery.id(R.id.search_btn).clicked(new View.OnClickListener() {

            // These fields live in the listener object, so they keep their values between clicks.
            // If no filter is selected, the previous key and value are sent again.
            String key ="";
            String value ="";
            String textKey="";
            String textValue="";
            @Override
            public void onClick(View v) {
                // The checks run in order, so a later selected button overrides an earlier one.
                // btn_four needs searchList2 to have at least four entries. btn_four is marked
                // selected by its own listener.
                if(btn_one.isSelected()){
                    SearchEntity entity = searchList2.get(0);
                    key = entity.getKey();
                    value = entity.getValue();
                }
                if(btn_two.isSelected()){
                    SearchEntity entity = searchList2.get(1);
                    key = entity.getKey();
                    value = entity.getValue();
                }
                if(btn_three.isSelected()){
                    SearchEntity entity = searchList2.get(2);
                    key = entity.getKey();
                    value = entity.getValue();
                }
                if(btn_four.isSelected()){
                    SearchEntity entity = searchList2.get(3);
                    key = entity.getKey();
                    value = entity.getValue();
                }
                // If several entries have type text, the last one's key wins; if none do, textKey
                // keeps its earlier value.
                for(int i =0;i<searchList2.size();i++){
                    if(searchList2.get(i).getType().equals("text")){
                        textKey = searchList2.get(i).getKey();
                    }
                }
                try {
                    // Example: with btn_two selected and "abc" typed, the shown fragment's object
                    // gets searchList2[1]'s key mapped to its value and textKey mapped to "abc"
                    // before getPageData(-1).
                    String text =clearText.getText().toString().trim();
                    // Only the three dataInput1N fragments receive search terms, and a fragment
                    // that was never created is skipped.
                    if (btn_notenter.isSelected() && notEnterFragment!=null) {
                        notEnterFragment.getObj().put(key, value);
                        notEnterFragment.getObj().put(textKey,text);
                        notEnterFragment.getPageData(-1);
                    }
                    // btn_notscore goes with alreadyScoreFragment and btn_alreadyscore with
                    // notScoreFragment, the same pairing switchContent makes for indices 1 and 2.
                    if(btn_notscore.isSelected() && alreadyScoreFragment!=null){
                        alreadyScoreFragment.getObj().put(key,value);
                        alreadyScoreFragment.getObj().put(textKey,text);
                        alreadyScoreFragment.getPageData(-1);
                    }
                    if(btn_alreadyscore.isSelected() && notScoreFragment!=null){
                        notScoreFragment.getObj().put(key,value);
                        notScoreFragment.getObj().put(textKey,text);
                        notScoreFragment.getPageData(-1);
                    }

                } catch (JSONException e) {
                    // A JSONException from these calls skips the rest of the block, including the
                    // reload, and is only printed.
                    e.printStackTrace();
                }



            }
        });

        btn_notenter.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_notenter.setSelected(true);
                    btn_alreadyscore.setSelected(false);
                    btn_notscore.setSelected(false);
                    // Each top tab marks only itself selected, and the search button uses that
                    // flag to pick the fragment it writes to.
                    switchContent(0);
                }
            }
        });

        btn_alreadyscore.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_notenter.setSelected(false);
                    btn_alreadyscore.setSelected(true);
                    btn_notscore.setSelected(false);
                    switchContent(2);
                }
            }
        });

        btn_notscore.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    btn_notenter.setSelected(false);
                    btn_alreadyscore.setSelected(false);
                    btn_notscore.setSelected(true);
                    switchContent(1);

                }
            }
        });
    }


    /**
     * count is the tab index 0 to 2, and its meaning depends on funcTypeId.
     */
    private void switchContent(int count) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every created fragment first ensures only the one added or shown below is
        // visible.
        hideAllFragment(transaction);

        // funcTypeId must be non-null. A value other than dataInput1N or dataInputNN leaves the
        // transaction uncommitted and shows nothing.
        if (funcTypeId.equals("dataInput1N")) {
            switch (count) {
                case 0:
                    // The first visit creates the fragment with its arguments and tag. Later
                    // visits show the existing one and call getPageData(-1) on it.
                    if (notEnterFragment == null) {
                        notEnterFragment = new NotEnterFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("funcTypeId", funcTypeId);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        notEnterFragment.setArguments(bundle);
                        transaction.add(R.id.frame_main, notEnterFragment, "notEnterFragment");
                    } else {
                        transaction.show(notEnterFragment);
                        notEnterFragment.getPageData(-1);
                    }
                    break;
                case 1:
                    if (alreadyScoreFragment == null) {
                        alreadyScoreFragment = new AlreadyScoreFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("funcTypeId", funcTypeId);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        // setArguments still runs before commit, so the fragment has its arguments
                        // when it is attached.
                        transaction.add(R.id.frame_main, alreadyScoreFragment, "alreadyScoreFragment");
                        alreadyScoreFragment.setArguments(bundle);
                    } else {
                        transaction.show(alreadyScoreFragment);
                        alreadyScoreFragment.getPageData(-1);
                    }
                    break;
                case 2:
                    if (notScoreFragment == null) {
                        notScoreFragment = new NotScoreFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("funcTypeId", funcTypeId);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        transaction.add(R.id.frame_main, notScoreFragment, "notScoreFragment");
                        notScoreFragment.setArguments(bundle);
                    } else {
                        transaction.show(notScoreFragment);
                        notScoreFragment.getPageData(-1);
                    }
                    break;
            }
            transaction.commit();
        }
        // Example: with dataInputNN and count 1, every fragment is hidden, then twoFragment is
        // either added under tag twoFragment or shown and reloaded.
        if (funcTypeId.equals("dataInputNN")) {
            switch (count) {
                case 0:
                    if (oneFragment == null) {
                        oneFragment = new OneFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putString("funcTypeId", funcTypeId);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        oneFragment.setArguments(bundle);
                        transaction.add(R.id.frame_main, oneFragment, "oneFragment");

                    } else {
                        transaction.show(oneFragment);
                        oneFragment.getPageData(-1);
                    }
                    break;
                case 1:
                    if (twoFragment == null) {
                        twoFragment = new TwoFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putString("funcTypeId",funcTypeId);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        transaction.add(R.id.frame_main, twoFragment, "twoFragment");
                        twoFragment.setArguments(bundle);

                    } else {
                        transaction.show(twoFragment);
                        twoFragment.getPageData(-1);
                    }
                    break;
                case 2:
                    if(threeFragment == null){
                        threeFragment = new ThreeFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("deptFlow", deptFlow);
                        bundle.putString("doctorFlow", doctorFlow);
                        bundle.putString("funcTypeId",funcTypeId);
                        bundle.putString("funcFlow", funcFlow);
                        bundle.putString("dataFlow", dataFlow);
                        bundle.putBoolean("save",save);
                        bundle.putBoolean("del",del);
                        bundle.putBoolean("add",add);
                        transaction.add(R.id.frame_main, threeFragment, "threeFragment");
                        threeFragment.setArguments(bundle);

                    }else {
                        transaction.show(threeFragment);
                        threeFragment.getPageData(-1);
                    }

            }
            transaction.commit();
        }

    }

    /**
     * Only fragments that exist can be hidden. The caller adds the next fragment and commits the
     * transaction.
     */
    private void hideAllFragment(FragmentTransaction transaction) {
        if (alreadyScoreFragment != null) {
            transaction.hide(alreadyScoreFragment);
        }
        if (notEnterFragment != null) {
            transaction.hide(notEnterFragment);
        }
        if (notScoreFragment != null) {
            transaction.hide(notScoreFragment);
        }
        if (oneFragment != null) {
            transaction.hide(oneFragment);
        }
        if (twoFragment != null) {
            transaction.hide(twoFragment);
        }
        if(threeFragment !=null){
            transaction.hide(threeFragment);
        }

    }

    /**
     * Runs on the main thread because it changes views. It can be called more than once, and each
     * call replaces searchList2.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<SearchEntity> list){
        // The icon that toggles the search bar appears only once search options exist.
        iv_head_right.setVisibility(View.VISIBLE);
        searchList2 = list;

        // Entries of type tab at positions 0 to 3 reveal and label btn_one to btn_four, and tab
        // entries at later positions get no button. Example: a list of tab, tab, text shows
        // btn_one and btn_two and sets the hint from the third entry's name. Buttons are never
        // hidden here, so one revealed by an earlier list stays visible.
        for(int i = 0;i<searchList2.size();i++){
            if(searchList2.get(i).getType().equals("text")){
                // The last text entry sets the hint, matching the last text key the search button
                // sends.
                filter_edit.setHint("请输入"+searchList2.get(i).getName());
            }
            if(i==0 && searchList2.get(i).getType().equals("tab")){
                btn_one.setVisibility(View.VISIBLE);
                btn_one.setText(searchList2.get(i).getName());
            }
            if(i==1 && searchList2.get(i).getType().equals("tab")){

                btn_two.setVisibility(View.VISIBLE);
                btn_two.setText(searchList2.get(i).getName());
            }
            if(i==2 && searchList2.get(i).getType().equals("tab")){
                btn_three.setVisibility(View.VISIBLE);
                btn_three.setText(searchList2.get(i).getName());
            }
            if(i==3 && searchList2.get(i).getType().equals("tab")){
                btn_four.setVisibility(View.VISIBLE);
                btn_four.setText(searchList2.get(i).getName());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this, the default EventBus would keep a reference to the destroyed activity and
        // keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }
}
