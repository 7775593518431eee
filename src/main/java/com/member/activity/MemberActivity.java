/*
 * Lists member category names in a plain ListView and opens HomeThreeActivity with the tapped
 * category's name as "title" and its id as "id". classes and the adapter's names are filled
 * together in the same order, so a row index finds its bean. The static field points at the most
 * recently created instance.
 */
package com.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;

import com.bralevo.R;
import com.bralevo.activity.BaseActivity;
import com.bralevo.data.bean.GetClassBean;
import com.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Main tab 1, the member area: the member categories (api/memclass); a tap opens one in HomeThreeActivity.
 * MainActivity reaches the shown instance through memberActivity.
 */
public class MemberActivity extends BaseActivity {

    public static MemberActivity memberActivity;
    private final List<GetClassBean> classes = new ArrayList<>();
    private ArrayAdapter<String> names;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        memberActivity = this;
        setContentView(R.layout.activity_member);
        ListView list = findView(R.id.member_class_list);
        names = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(names);
        // i is the row index, equal in names and classes because both are filled in one loop.
        list.setOnItemClickListener((parent, view, i, id) -> startActivity(new Intent(this, HomeThreeActivity.class)
                .putExtra("title", classes.get(i).name).putExtra("id", classes.get(i).id)));
        refreshData();
    }

    /** Called on each tap of the tab: asks for the member categories again. */
    @SuppressWarnings("unchecked")
    public void refreshData() {
        // Posts with no params to api/memclass under the tk_url base; the two leading string
        // resources are passed as they stand.
        HttpUtils.post(getString(R.string.diy4), getString(R.string.diy5), getString(R.string.tk_url) + "api/memclass",
                new HashMap<String, String>(), this, GetClassBean.class, model -> {
                    HttpResultNew result = (HttpResultNew) model;
                    // On any code other than 200 the server message is shown and the old rows
                    // stay.
                    if (result.getErrcode() != 200) {
                        ToastHelper.INSTANCE.shortToast(this, result.getMsg());
                        return;
                    }
                    // Cleared only after a successful reply, so a failed refresh leaves the
                    // previous list; ArrayAdapter redraws the rows on clear and add.
                    classes.clear();
                    names.clear();
                    // data is taken as a list of GetClassBean, the class passed to the request.
                    for (GetClassBean bean : (List<GetClassBean>) result.getData()) {
                        classes.add(bean);
                        names.add(bean.name);
                    }
                }, 1, false);
    }
}
