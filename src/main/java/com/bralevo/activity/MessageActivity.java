/*
 * Shows the user's paged message list, lets them open a message, and marks messages as read or
 * deletes them in bulk. Pull-to-refresh and load-more call requestData, which fills itemsList and
 * redraws the list through listAdapter. A tap on a row marks that message as read on the server
 * and opens its page in WebViewActivity. The edit label switches the rows into checkbox mode,
 * where CheckBoxListener keeps checkedIndexList and checkedIdList in step. After a confirmed
 * delete, click_deleteButton removes the chosen rows and reloads page one.
 */
package com.bralevo.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.http.HttpUtils;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

import com.bralevo.R;
import com.bralevo.data.bean.MesBean;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.adapter.CommonAdapter;
import com.bralevo.lib.adapter.ViewHolder;
import com.bralevo.lib.custom.CustomDialog;
import com.bralevo.refreshview.XRefreshView;
import com.bralevo.util.DateUtils;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.webview.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class MessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Message page base URL; onCreate sets it to the tk_url string plus "appweb/msg?id=", and
     * onItemClick appends a message id to it.
     */
    private static String MSGURLBASE = "";
    /**
     * One-based page number sent as "page" to api/msg. Refresh resets it to 1 and load-more
     * increments it.
     */
    private int pageIndex = 1;

    TextView subheadEdit;
    ListView orderList;
    XRefreshView xRefreshView;
    LinearLayout noMessageHint;
    ImageView editBtn;
    TextView markAll;
    TextView deleteAll;
    LinearLayout ll_edit;

    private CommonAdapter<MesBean.DataBean> listAdapter;
    /**
     * Rows shown by listAdapter; positions in checkedIndexList index into this list.
     */
    private List<MesBean.DataBean> itemsList = new ArrayList<>();
    private String TAG = MessageActivity.class.getName();
    /**
     * Adapter positions of the checked rows. They are kept in the same order as the matching ids
     * in checkedIdList.
     */
    private List<Integer> checkedIndexList = new ArrayList<>();
    /**
     * Every checkbox handed out by convert is appended here, and click_editButton and
     * click_cancelButton walk this list to show or hide checkboxes.
     */
    private List<CheckBox> checkBoxList = new ArrayList<>();
    /**
     * Every read-hint image handed out by convert is appended here, so markMessage can show all of
     * them after a mark-all succeeds.
     */
    private List<ImageView> imageViewList = new ArrayList<>();
    private List<String> checkedIdList = new ArrayList<>();
    private boolean IsNeedEdit = false;//设置是否可以编辑
    /**
     * Number of taps on editBtn; an odd count means the mark-all and delete-all buttons are shown.
     */
    private int clickCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message_activity_layout);
        // The base URL is read from resources here because the static field has no Context to read
        // it from.
        MSGURLBASE = getString(R.string.tk_url) + "appweb/msg?id=";
        subheadEdit = findView(R.id.subhead_edit);
        orderList = findView(R.id.order_list);
        xRefreshView = findView(R.id.personal_center_refresh);
        noMessageHint = findView(R.id.no_message_hint);
        editBtn = findView(R.id.edit_btn);
        markAll = findView(R.id.mark_all);
        ll_edit = findView(R.id.ll_edit);

        deleteAll = findView(R.id.delete_all);


        subheadEdit.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        markAll.setOnClickListener(this);
        deleteAll.setOnClickListener(this);
        ll_edit.setOnClickListener(this);
        findView(R.id.title_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        // initView must run before initRefresh, because the refresh listener ends up calling
        // listAdapter.notifyDataSetChanged.
        initView();
        initRefresh();

    }

    private void initView() {
        // The adapter is built on itemsList itself, so adding or removing items in that list plus
        // notifyDataSetChanged is how the screen is updated.
        listAdapter = new CommonAdapter<MesBean.DataBean>(this, itemsList, R.layout.list_item_message_content, true) {

            @Override
            public void convert(ViewHolder holder, MesBean.DataBean messageInfo, int position) {
                holder.setImageResource(MessageActivity.this, R.id.message_img, messageInfo.getPic());
                holder.setText(R.id.message_content, messageInfo.getTitle());
                holder.setText(R.id.system_message_date, DateUtils.timedate(messageInfo.getCreated()));

                // The read hint is shown when is_read equals "1"; onItemClick and markMessage also
                // make it visible after a successful mark request.
                ImageView read_hint = holder.getView(R.id.read_hint);
                imageViewList.add(read_hint);
                if (messageInfo.getIs_read().equals("1")) {
                    read_hint.setVisibility(View.VISIBLE);
                } else {
                    read_hint.setVisibility(View.GONE);
                }

                CheckBox checkBox = holder.getView(R.id.checkbox);
                // Checkboxes start hidden on every bind and only appear when click_editButton runs
                // over checkBoxList.
                checkBox.setVisibility(View.GONE);
                // A recycled checkbox is set to this position's selection while it has no
                // listener, so its old row stays selected and this row shows its own state.
                checkBox.setOnCheckedChangeListener(null);
                checkBox.setChecked(checkedIndexList.contains(position));
                checkBox.setOnCheckedChangeListener(new CheckBoxListener(position));
                checkBoxList.add(checkBox);
            }

            @Override
            public void convert(ViewHolder holder, MesBean.DataBean item) {

            }
        };
        orderList.setAdapter(listAdapter);
        orderList.setOnItemClickListener(this);
        // Unless IsNeedEdit is true and clickCount is odd, both bulk buttons start hidden; with
        // IsNeedEdit false they are always hidden at this point.
        if (IsNeedEdit) {
            if (clickCount % 2 == 0) {
                deleteAll.setVisibility(View.GONE);
                markAll.setVisibility(View.GONE);
            }
        } else {
            deleteAll.setVisibility(View.GONE);
            markAll.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A refresh is requested on every resume, including the first one and every return from
        // the message page, so the list reloads from page 1.
        xRefreshView.startRefresh();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        HashMap<String, Object> params = new HashMap<>();
        // The tapped message's id is sent alone as "ids", in the same field markMessage fills with
        // a comma-joined list.
        params.put("ids", itemsList.get(position).getId());

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "api/msgmark", params,
                this, null,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iResult) {
                        if (iResult instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iResult;
                            switch (result.what) {
                                case 1://请求成功
                                    if (result.getErrcode() == 200) {
                                        // The view of the tapped row is captured by the callback,
                                        // so the read hint of that row is set directly rather than
                                        // through the adapter.
                                        view.findViewById(R.id.read_hint).setVisibility(View.VISIBLE);
                                    } else {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }
                , 1, true);

        // The message page opens right away, without waiting for the mark request to return.
        String url = MSGURLBASE + itemsList.get(position).getId();
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "消息阅读");
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void initRefresh() {
        xRefreshView.setPullRefreshEnable(true);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoRefresh(false);//是否自动刷新
        xRefreshView.setXRefreshViewListener(new XRefreshView.XRefreshViewListener() {
            @Override
            public void onRefresh() {
                // A pull-down always restarts at page 1, and requestData then clears itemsList
                // before adding the new rows.
                pageIndex = 1;
                requestData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The page is bumped before the request; if the server returns no data object,
                // requestData decrements it again so the next load-more asks for the same page.
                pageIndex++;
                requestData();
            }


            @Override
            public void onRelease(float direction) {

            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {


            }
        });
    }

    private void requestData() {
        HashMap<String, Object> params = new HashMap<>();
        // Pages hold 10 messages; "page" is sent as a string while "pagesize" is sent as a number.
        params.put("pagesize", 10);
        params.put("page", String.valueOf(pageIndex));

        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "api/msg", params,
                this, MesBean.DataBean.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iResult) {
                        // The refresh or load indicator is stopped before any checks, so it ends
                        // even when the result is not a success.
                        xRefreshView.completeRefresh();
                        Log.d(TAG, "onResult: ");
                        if (iResult instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iResult;
                            switch (result.what) {
                                case 1://请求成功
                                    if (result.getErrcode() == 200) {
                                        if (result.getData() != null) {
                                            List<MesBean.DataBean> data = (List<MesBean.DataBean>) result.getData();
                                            Log.d(TAG, "data.size () =" + data.size());
                                            // The empty hint is shown when this page is empty and
                                            // it is page one (which clears the list below) or
                                            // nothing is held yet.
                                            if (data.size() == 0 && (pageIndex == 1 || itemsList.size() == 0)) {
                                                noMessageHint.setVisibility(View.VISIBLE);
                                            } else {
                                                noMessageHint.setVisibility(View.GONE);
                                            }
                                            // Only page one replaces the list; later pages are
                                            // appended. For example, page 1 with 10 items and then
                                            // page 2 with 4 items leaves 14 rows.
                                            if (pageIndex == 1)
                                                itemsList.clear();
                                            if (data.size() > 0) {
                                                itemsList.addAll(data);
                                                xRefreshView.setPullLoadEnable(true);
                                            } else {
                                                // An empty page turns off load-more until a
                                                // non-empty page turns it back on. For example, page
                                                // 3 returning 0 items stops further pulls while the
                                                // 20 held rows stay visible.
                                                xRefreshView.setPullLoadEnable(false);
                                            }
                                            listAdapter.notifyDataSetChanged();
                                        } else {
                                            Log.d(TAG, "onResult: 请求的消息为空");
                                            if (pageIndex == 1)
                                                noMessageHint.setVisibility(View.VISIBLE);
                                            else pageIndex--;
                                        }
                                    } else {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();

                                    }
                                    break;
                            }
                        }
                    }
                }
                , 1, true);
    }

    @Override
    public void onClick(View v) {
        // The edit label and the ll_edit container act as the same toggle. The text "编辑" enters
        // checkbox mode, and the text "删除" either cancels (nothing checked) or asks to delete the
        // checked rows.
        if (v == subheadEdit || v == ll_edit) {
            try {
                Log.d(TAG, "选中的消息条数: " + checkedIndexList.size());
                if (itemsList == null || itemsList.size() == 0) {
                    Toast.makeText(context, "还没有消息哦！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (subheadEdit.getText().toString().equals("编辑")) {
                    click_editButton();
                    subheadEdit.setText("删除");
                } else if (subheadEdit.getText().toString().equals("删除")) {
                    if (checkedIndexList.size() == 0) {
                        click_cancelButton();
                    } else {
                        showDeleteDialog();
                    }
                    // The label goes back to "编辑" as soon as the dialog opens, even if the user
                    // later cancels it.
                    subheadEdit.setText("编辑");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (v == editBtn) {
            // With nothing loaded, a tap on editBtn only slides the bulk buttons away if they are
            // showing and leaves clickCount unchanged.
            if (itemsList == null || itemsList.size() == 0) {
                Toast.makeText(context, "还没有消息哦！", Toast.LENGTH_SHORT).show();
                if (deleteAll.getVisibility() == View.VISIBLE) {
                    clickAnimator(deleteAll, 0);
                    clickAnimator(markAll, 0);
                }
                return;
            }
            clickCount++;
            // The parity of clickCount picks the direction. The first tap (count 1) shows the
            // buttons and animates them in, and the second tap (count 2) animates them out.
            if (clickCount % 2 == 1) {
                deleteAll.setVisibility(View.VISIBLE);
                markAll.setVisibility(View.VISIBLE);
                clickAnimator(deleteAll, 1);
                clickAnimator(markAll, 1);
            } else {
                clickAnimator(deleteAll, 0);
                clickAnimator(markAll, 0);
            }

        }
        if (v == markAll) {
            showMarkDialog();
        }
        if (v == deleteAll) {
            showDeleteAllDialog();

        }
    }

    /**
     * Option 0 plays edit_off_anim and, when it ends, hides both deleteAll and markAll whichever
     * view was animated. Option 1 plays edit_on_ani. Any other option or a null view does nothing.
     */
    public void clickAnimator(View v, int option) {
        if (v == null)
            return;
        if (option == 0) {//点击效果
            Animator anim = AnimatorInflater.loadAnimator(this, R.animator.edit_off_anim);
            anim.setTarget(v);
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);

                    // Hiding happens at the end of the animation so the exit motion stays visible.
                    // Both buttons are hidden here because the caller animates them in pairs.
                    deleteAll.setVisibility(View.GONE);
                    markAll.setVisibility(View.GONE);

                }
            });
        } else if (option == 1) {
            Animator anim = AnimatorInflater.loadAnimator(this, R.animator.edit_on_ani);
            anim.setTarget(v);
            anim.start();
        }

    }

    /**
     * Fades v in while moving it 120 pixels up over 200 ms, using the nineoldandroids animators.
     * The listener makes v visible when the translation starts.
     */
    void playShowAnimation(final View v) {
        ObjectAnimator tran = ObjectAnimator.ofFloat(v, "translationY", 0f, -120f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        //nineoldandroids下的动画就是用animation
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.playTogether(tran, alpha);
        animatorSet.start();
        tran.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                super.onAnimationStart(animation);
                v.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Asks for confirmation before deleting every loaded message; only the confirm button calls
     * deleteMsgAll.
     */
    private void showDeleteAllDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.msg_dialog_delete_all);
        dialog.setGravity(Gravity.CENTER);//对话框显示的位置
        dialog.show();
        dialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsgAll();
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks for confirmation before marking every loaded message as read through markMessage.
     */
    private void showMarkDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.msg_dialog_mark_all);
        dialog.setGravity(Gravity.CENTER);//对话框显示的位置
        dialog.show();
        dialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markMessage();
                dialog.dismiss();
            }
        });
    }

    /**
     * Confirming passes checkedIdList, the ids collected by CheckBoxListener, to deleteMsgMore.
     */
    private void showDeleteDialog() {
        final CustomDialog dialog = new CustomDialog(this, R.layout.msg_dialog_delete_more);
        dialog.setGravity(Gravity.CENTER);//对话框显示的位置
        dialog.show();
        dialog.setOnItemClickListener(R.id.prompt_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        dialog.setOnItemClickListener(R.id.prompt_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMsgMore(checkedIdList);
                dialog.dismiss();
            }
        });
    }

    /**
     * Joins the ids with commas and posts them to api/msgdel. For example, ["4","7","9"] becomes
     * "4,7,9". An empty list returns before any request.
     */
    private void deleteMsgMore(List<String> checkedList) {
        Log.d(TAG, "showDeleteDialog: 选中消息条数=" + checkedIndexList.size());
        String msgIds = new String();
        if (checkedList.size() == 0) {
            Log.d(TAG, "showDeleteDialog: 没有可删除的消息");
            return;
        } else {
            for (int i = 0; i < checkedList.size() - 1; i++) {
                msgIds += checkedList.get(i) + ",";
            }
            // The last id is appended outside the loop so the string has no trailing comma.
            msgIds += checkedList.get(checkedList.size() - 1);
            Log.d(TAG, "msgIds: " + msgIds);
        }
        // 准备请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", msgIds);

// 发起post调用
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "api/msgdel", params,
                this, String.class,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iResult) {
                        if (iResult instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iResult;
                            switch (result.what) {
                                case 1://请求成功
                                    if (result.getErrcode() == 200) {
                                        // On success, checkboxes are unchecked and hidden first,
                                        // and then click_deleteButton drops the rows listed in
                                        // checkedIndexList and reloads page one.
                                        click_cancelButton();
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        click_deleteButton();
                                    } else {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }
                , 1, true);
    }

    /**
     * Marks every loaded row as selected, by both id and index, so the shared deleteMsgMore path
     * and then click_deleteButton treat a delete-all like a full selection.
     */
    private void deleteMsgAll() {
        if (itemsList == null || itemsList.size() == 0) {
            Toast.makeText(context, "没有可删除的消息...", Toast.LENGTH_SHORT).show();
            return;
        }
        checkedIdList.clear();
        for (MesBean.DataBean dataBean : itemsList) {
            checkedIdList.add(dataBean.getId());
        }
        checkedIndexList.clear();
        for (int i = 0; i < itemsList.size(); i++) {
            checkedIndexList.add(i);
        }
        deleteMsgMore(checkedIdList);

    }

    /**
     * Joins the ids of all loaded rows with commas and posts them to api/msgmark. Only loaded
     * pages are covered, so with 20 rows held, 20 ids are sent.
     */
    private void markMessage() {
        if (itemsList == null || itemsList.size() == 0) {
            Toast.makeText(context, "没有可标记的消息...", Toast.LENGTH_SHORT).show();
            return;
        }
        String msgIds = new String();
        if (itemsList != null && itemsList.size() != 0) {
            for (int i = 0; i < itemsList.size() - 1; i++) {
                msgIds += itemsList.get(i).getId();
                msgIds += ",";
            }
            msgIds += itemsList.get(itemsList.size() - 1).getId();
            Log.d(TAG, "msgIds: " + msgIds);
        } else {
            return;
        }
        // 准备请求参数
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", msgIds);

// 发起post调用
        HttpUtils.post(BaseApplication.appContext.getString(R.string.diy4), BaseApplication.appContext.getString(R.string.diy5),
                getString(R.string.tk_url) + "api/msgmark", params,
                this, null,
                new INetListenner() {
                    @Override
                    public void onResult(IBaseModel iResult) {
                        if (iResult instanceof HttpResultNew) {
                            HttpResultNew result = (HttpResultNew) iResult;
                            switch (result.what) {
                                case 1://请求成功
                                    if (result.getErrcode() == 200) {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                        // Every read-hint image seen so far is shown, without
                                        // redrawing through the adapter.
                                        for (ImageView imageView : imageViewList) {
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
                                    }
                                    break;
                            }
                        }
                    }
                }
                , 1, true);
    }

    //自定义CheckBox点击事件变化类
    class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        /**
         * Adapter position captured at bind time; it indexes both itemsList and checkedIndexList
         * entries.
         */
        int position;

        public CheckBoxListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            Log.d(TAG, "position: " + position + "_______isChecked:" + isChecked);
            if (isChecked) {
                // The index and the id are added together so the two selection lists stay
                // parallel.
                checkedIndexList.add(position);
                checkedIdList.add(itemsList.get(position).getId());
            } else {
                // Casting to Integer picks remove(Object), so the value is removed, not the
                // element at that index. With [3,5], unchecking 5 leaves [3], while remove(5)
                // would be out of range.
                checkedIndexList.remove((Integer) position);
                checkedIdList.remove(itemsList.get(position).getId());
            }
        }

    }

    /**
     * Shows every checkbox recorded so far; the label change in onClick marks the screen as being
     * in selection mode.
     */
    public void click_editButton() {
        for (int i = 0; i < checkBoxList.size(); i++) {
            checkBoxList.get(i).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sorting the indexes in descending order keeps earlier positions valid while rows are
     * removed. With checked [1,4] sorted to [4,1], removing 4 first leaves row 1 where it was;
     * ascending order would shift row 4 to index 3.
     */
    public void click_deleteButton() {
        checkedIndexList = sortCheckedIndexList(checkedIndexList);

        for (int i = 0; i < checkedIndexList.size(); i++) {
            // The int cast picks remove(int), so the row at that position is removed.
            itemsList.remove((int) checkedIndexList.get(i));
            checkBoxList.remove(checkedIndexList.get(i));
            imageViewList.remove(checkedIndexList.get(i));
        }
        // Leftover checkboxes are reset and made invisible so recycled rows do not show as
        // selected in the reloaded list.
        for (int i = 0; i < checkBoxList.size(); i++) {
            checkBoxList.get(i).setChecked(false);
            checkBoxList.get(i).setVisibility(View.INVISIBLE);
        }
        listAdapter.notifyDataSetChanged();
        if (itemsList.size() == 0) {
            clickAnimator(deleteAll, 0);
            clickAnimator(markAll, 0);
        }
        // The selection is cleared and page one is fetched again, so the list matches the server
        // after the delete.
        checkedIndexList.clear();
        checkedIdList.clear();
        pageIndex = 1;
        requestData();

    }

    /**
     * Unchecking fires CheckBoxListener with false for each checked box, so the matching indexes
     * and ids leave the selection lists as the boxes are hidden.
     */
    public void click_cancelButton() {
        for (int i = 0; i < checkBoxList.size(); i++) {
            checkBoxList.get(i).setChecked(false);
            checkBoxList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Copies the values into an int array, sorts it ascending, then refills the same list in
     * reverse, so the argument is changed in place and returned. For example, [2,0,5] becomes
     * [5,2,0].
     */
    public List<Integer> sortCheckedIndexList(List<Integer> checkedIndexList) {
        int row[] = new int[checkedIndexList.size()];
        for (int i = 0; i < checkedIndexList.size(); i++) {
            row[i] = checkedIndexList.get(i);
        }
        Arrays.sort(row);
        checkedIndexList.clear();
        for (int j = row.length - 1; j >= 0; j--) {
            checkedIndexList.add(row[j]);
        }

        return checkedIndexList;
    }
}
