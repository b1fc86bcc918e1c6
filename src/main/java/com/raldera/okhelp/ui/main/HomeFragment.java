/*
 * Shows a pull-to-refresh list of call records fetched page by page through CallUdp, and starts an
 * interpreter call for the language pair shown in two labels. onCreateView binds the views, then
 * runs init, initView, initData, initListener and updateData in that order; initListener and
 * updateData need the adapter that initView creates. Requests go through initRequest, whose
 * success hands the page to updateData(List, int), which records the page number in current and
 * merges rows into the shared list through RequestUtitls. The switch button changes languageType,
 * the two language codes and the two labels together, and the call button sends those codes after
 * a permission check.
 */
package com.raldera.okhelp.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.raldera.frame.common.RecyclerUtils;
import com.raldera.frame.common.RequestUtitls;
import com.raldera.frame.common.StringUtils;
import com.raldera.frame.common.UIUtils;
import com.raldera.frame.common.ValueUtils;
import com.raldera.frame.permission.PermissionConstants;
import com.raldera.frame.permission.PermissionHelper;
import com.raldera.frame.permission.entity.PermissonEntity;
import com.raldera.frame.permission.inface.PermissionInface;
import com.raldera.frame.retrofit.entity.PageEntity;
import com.raldera.frame.view.smartrefresh.PreRefreshLayout;
import com.raldera.listener.HttpCallBack;
import com.raldera.okhelp.R;
import com.raldera.okhelp.db.model.CallInterpreterEntity;
import com.raldera.okhelp.db.model.CallRecordEntity;
import com.raldera.okhelp.udp.CallUdp;
import com.raldera.okhelp.ui.BaseFragment;
import com.raldera.okhelp.ui.MainActivity;
import com.raldera.okhelp.ui.main.adapter.CallRecordAdapter;
import com.raldera.okhelp.ui.translate.TranslateInfoActivity;
import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment {
    @BindView(R.id.statusBarView)
    View statusBarView;

    @BindView(R.id.rv_list)
    public RecyclerView rv_list;

    @BindView(R.id.refreshLayout)
    PreRefreshLayout refreshLayout;

    @BindView(R.id.ll_call_translate)
    LinearLayout ll_call_translate;

    @BindView(R.id.tv_language_1)
    TextView tv_language_1;

    @BindView(R.id.tv_language_2)
    TextView tv_language_2;

    @BindView(R.id.tv_free_experience)
    TextView tv_free_experience;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    /**
     * Set in onAttach by casting the host context, so the fragment can only be attached to a
     * MainActivity.
     */
    MainActivity activity;

    //variate-------------------------------------------------
    private List<CallRecordEntity> list = new ArrayList<>();
    /**
     * Created in initView over the same list instance, so rows merged into list by RequestUtitls
     * are what the adapter displays.
     */
    CallRecordAdapter adapter;

    /**
     * Page number of the last successful load, 0 before any load; only updateData(List, int)
     * changes it.
     */
    private int current = 0;
    /**
     * Page size, sent with every request and passed to RequestUtitls when merging a page.
     */
    private int rowCount = 20;
    /**
     * language_1 and language_2 are the codes sent to callInterpreter; the initial CN then TH pair
     * matches languageType 0 and the layout's initial labels.
     */
    private String language_1 = "CN" ;
    private String language_2 = "TH";
    /**
     * 0 means the CN-first pair, 1 the TH-first pair; the switch handler toggles between the two.
     */
    public int languageType = 0;

    //method--------------------------------------------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity.
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        // Makes the placeholder view exactly as tall as the status bar so the content starts below
        // it.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // Order matters: adapter and listeners must exist before updateData touches the adapter or
        // starts a request.
        init();
        initView();
        initData();
        initListener();
        updateData();
        return view;
    }


    public void init() {

    }

    public void initView() {
        // Load-more starts disabled here; refresh remains available.
        refreshLayout.setEnableLoadMore(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(layoutManager);
        // The adapter must be built before the RequestUtitls helpers below, which are handed it
        // and the list view.
        adapter = new CallRecordAdapter(activity, list);
        rv_list.setAdapter(adapter);
        RequestUtitls.requestLoading(adapter, activity);
        RequestUtitls.preloading(current, rowCount, rv_list, refreshLayout);
    }

    @Override
    public void initData() {
        // A stored FreeExperience value of 1 hides the free-trial entry; when the key is absent
        // the default 0 keeps it visible.
        if (ValueUtils.getPrefsLong("FreeExperience", 0L) == 1L) {
            tv_free_experience.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in: show a loading view and request page 1. Not logged in: show the empty-record
     * placeholder and make no request.
     */
    public void updateData() {
        if (StringUtils.isLogin()) {
            adapter.setUseEmpty(true);
            adapter.setEmptyView(RecyclerUtils.getLoading_view(activity, 300, null));
            initRequest(1);
        } else {
            View emp = RecyclerUtils.getEmpty_view(activity, rv_list, 300, R.drawable.icon_placeholder_call_null);
            TextView tv_content = emp.findViewById(R.id.tv_content);
            tv_content.setText(R.string.no_call_record);
            tv_content.setTextColor(getResources().getColor(R.color.text_gray_color));
            adapter.setHeaderWithEmptyEnable(true);
            adapter.setEmptyView(emp);
        }
    }

    public void initListener() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The tapped record is passed whole under the key "CallRecordEntity" to
                // TranslateInfoActivity.
                CallRecordEntity item = (CallRecordEntity) adapter.getItem(position);
                Intent intent = new Intent(activity, TranslateInfoActivity.class);
                intent.putExtra("CallRecordEntity", item);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh always reloads from page 1.
                initRequest(1);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Requests the page after the last one loaded, e.g. after page 2 succeeded current
                // is 2 and this asks for page 3.
                initRequest(current + 1);
            }
        });

        ll_call_translate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only acts when logged in; both record-audio and camera permissions must be
                // granted before the call request is sent.
                if (StringUtils.isLogin(activity)) {
                    List<PermissonEntity> permissonEntityList = new ArrayList<>();
                    permissonEntityList.add(PermissionConstants.getSoundRecordInfo());
                    permissonEntityList.add(PermissionConstants.getCameraInfo());
                    PermissionHelper.getInstance().hasPermission(permissonEntityList, activity, new PermissionInface() {
                        @Override
                        public void granted() {
                            // Sends the pair the labels show; the switch handler below keeps them
                            // in step.
                            CallUdp.get().callInterpreter(language_1, language_2, 0, 0L, activity, new HttpCallBack<CallInterpreterEntity>() {
                                @Override
                                public void onSuccess(CallInterpreterEntity entity) {
                                    // The server's record_id, room_id and service are handed
                                    // straight to UIUtils.mediaCall to open the call screen.
                                    UIUtils.mediaCall(activity, entity.record_id, entity.room_id, entity.service, 1);
                                }

                                @Override
                                public void onFailure(String error) {

                                }
                            });
                        }

                        @Override
                        public void denied() {
                            // The same camera-permission message is shown whichever of the two
                            // permissions was refused.
                            UIUtils.toastById(R.string.nopermission_camera);
                        }
                    });
                }
            }
        });


        tv_free_experience.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On success the entry is hidden for this view only; nothing here writes the
                // FreeExperience preference that initData reads.
                CallUdp.get().userExperience(activity, new HttpCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        tv_free_experience.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(String error) {

                    }
                });


            }
        });

        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the pair: from 0 the labels become Thai then Chinese and the codes TH then
                // CN; from 1 they return to Chinese then Thai with CN then TH.
                if (languageType == 0) {
                    languageType = 1;
                    tv_language_1.setText(R.string.language_thai);
                    tv_language_2.setText(R.string.language_chine);
                    language_1 = "TH";
                    language_2 = "CN";
                } else {
                    languageType = 0;
                    tv_language_2.setText(R.string.language_thai);
                    tv_language_1.setText(R.string.language_chine);
                    language_1 = "CN";
                    language_2 = "TH";
                }
            }
        });




    }

    /**
     * The parameter shadows the field; the field is updated only on success, so a failed load-more
     * leaves current unchanged and the next attempt asks for the same page again.
     */
    public void initRequest(int current) {
        clearHttpList();
        CallUdp.get().getCallRecordList(current, rowCount, 0, 0L, new HttpCallBack<PageEntity<CallRecordEntity>>() {
            @Override
            public void onSuccess(PageEntity<CallRecordEntity> entity) {
                updateData(entity.getList(), current);
            }

            @Override
            public void onFailure(String error) {
                // Gets the current row count so the helper can react to whether rows are already
                // shown; its retry always restarts from page 1.
                RequestUtitls.requestFail(error, list.size(), adapter, refreshLayout, 300, activity, new RecyclerUtils.RecyclerCallbackInterFace() {
                    @Override
                    public void retry() {
                        initRequest(1);
                    }
                });
            }
        });
    }

    public void updateData(List<CallRecordEntity> entityList, int current) {
        // Stored only after a successful response, which is what lets onLoadMore compute the next
        // page.
        this.current = current;
        RequestUtitls.updateData(list, entityList, current, rowCount, adapter, refreshLayout, activity, rv_list, 300);
        // The placeholder is rebuilt after every merge so that an empty result shows the no-record
        // message instead of the loading view set in updateData().
        View emp = RecyclerUtils.getEmpty_view(activity, rv_list, 300, R.drawable.icon_placeholder_call_null);
        TextView tv_content = emp.findViewById(R.id.tv_content);
        tv_content.setText(R.string.no_call_record);
        tv_content.setTextColor(getResources().getColor(R.color.text_gray_color));
        adapter.setHeaderWithEmptyEnable(true);
        adapter.setEmptyView(emp);
    }


    /**
     * Does nothing beyond the superclass, so data is not reloaded when the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
