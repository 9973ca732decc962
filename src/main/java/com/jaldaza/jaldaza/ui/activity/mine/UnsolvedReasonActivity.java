/*
 * Lets the user report why a problem was not solved and posts the report through
 * XLRequest.postProblem; the problem is named by the "code" intent extra. In one flow the user
 * picks up to two of four fixed reasons. These are tracked both as selection flags and as an
 * ordered id string, and comite sends them as joined labels. Picking reason 5 clears the others
 * and swaps ll1 for ll2, where comite2 sends a required title and content plus an optional phone
 * number. initListener routes the five reason rows and both submit buttons to onClick, which keeps
 * the flags, check images, REASONPOOL and comite's look in step. A successful post in either flow
 * opens a dialog, and closing that dialog also closes the activity.
 */
package com.jaldaza.jaldaza.ui.activity.mine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.entity.User;
import com.jaldaza.jaldaza.http.Http;
import com.jaldaza.jaldaza.http.XLRequest;
import com.jaldaza.jaldaza.tools.PhoneUtils;
import com.ralrerio.library.entity.TitleBarTheme;
import com.ralrerio.library.ui.XLActivity;
import com.ralrerio.library.utils.XL;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_unsolved_reason)
public class UnsolvedReasonActivity extends XLActivity implements View.OnClickListener{
    @ViewInject(R.id.reason1)
    private LinearLayout reason1;
    @ViewInject(R.id.reason2)
    private LinearLayout reason2;
    @ViewInject(R.id.reason3)
    private LinearLayout reason3;
    @ViewInject(R.id.reason4)
    private LinearLayout reason4;
    @ViewInject(R.id.reason5)
    private LinearLayout reason5;
    @ViewInject(R.id.iv1)
    private ImageView iv1;
    @ViewInject(R.id.iv2)
    private ImageView iv2;
    @ViewInject(R.id.iv3)
    private ImageView iv3;
    @ViewInject(R.id.iv4)
    private ImageView iv4;
    @ViewInject(R.id.iv5)
    private ImageView iv5;
    /**
     * onClick shows ll1 and hides ll2 whenever reason 5 is unchecked, and does the reverse only
     * while reason 5 is checked.
     */
    @ViewInject(R.id.ll1)
    private LinearLayout ll1;
    @ViewInject(R.id.ll2)
    private LinearLayout ll2;
    /**
     * comite uses the disable2 background and grey text while REASONPOOL is null, and disable3
     * with white text otherwise. The grey look is visual only: a tap still reaches onClick, which
     * answers an empty selection with a toast.
     */
    @ViewInject(R.id.comite)
    private TextView comite;
    @ViewInject(R.id.question_title)
    private EditText questionTitle;
    @ViewInject(R.id.question_content)
    private EditText questionContent;
    /**
     * comite2 sends the reason 5 form made of questionTitle, questionContent and phoneNum, and
     * ignores REASONPOOL.
     */
    @ViewInject(R.id.comite2)
    private TextView comite2;
    @ViewInject(R.id.phoneNum)
    private EditText phoneNum;
    /**
     * textnum shows the current length of questionContent as "n/100" and is refreshed by the
     * watcher added in initListener.
     */
    @ViewInject(R.id.textnum)
    private TextView textnum;
    /**
     * Selection flags for reasons 1 to 5: 1 means unchecked, shown with the empty circle image,
     * and 2 means checked, shown with the full circle. onClick keeps each flag at 2 exactly when
     * its id is in REASONPOOL, and its branches rely on that match when they decide whether a tap
     * adds or removes an id.
     */
    private int IV1=1;
    private int IV2=1;
    private int IV3=1;
    private int IV4=1;
    private int IV5=1;
    /**
     * Selected reason ids as "a" or "a,b", in the order they were picked, with at most two
     * entries. Null means nothing is selected and comite shows as disabled. Reason 5 is only ever
     * stored alone as "5". On submit the ids are turned into display text for the request only.
     */
    private String REASONPOOL=null;



    /**
     * Sets only the inherited whiteTheme flag, a title bar style that hides its right-hand item,
     * and a fixed title; no view state is touched here.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        whiteTheme=true;
        setTitleBarTheme(TitleBarTheme.HideRight);
        setTitle("未解决原因");
    }

    /**
     * Nothing is preloaded; the problem code is read from the intent only when a submit button is
     * tapped.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        // The base class version runs first, so any listeners XLActivity sets up are kept before
        // the row and button listeners are added.
        super.initListener();
        reason1.setOnClickListener(this);
        reason2.setOnClickListener(this);
        reason3.setOnClickListener(this);
        reason4.setOnClickListener(this);
        reason5.setOnClickListener(this);
        comite.setOnClickListener(this);
        comite2.setOnClickListener(this);
        // Only afterTextChanged does work, so the counter is refreshed once per edit. For example,
        // typing "abc" shows "3/100".
        questionContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A null Editable is shown as zero. Otherwise the count is the String length, so
                // it counts UTF-16 units rather than visible characters.
                if(questionContent.getText()==null){
                    textnum.setText("0/100");
                }else{
                    textnum.setText(questionContent.getText().toString().length()+"/100");
                }
            }
        });
    }


    /**
     * 切换选择框
     * */

    public void doSwitch(String reasonId){
        // Only resets one reason's image and flag to unchecked. It never touches REASONPOOL or
        // comite, so every caller updates those itself; an id outside "1" to "5" does nothing.
        switch (reasonId){
            case "1":
                iv1.setImageResource(R.mipmap.enptycircle);
                IV1=1;
                break;
            case "2":
                iv2.setImageResource(R.mipmap.enptycircle);
                IV2=1;
                break;
            case "3":
                iv3.setImageResource(R.mipmap.enptycircle);
                IV3=1;
                break;
            case "4":
                iv4.setImageResource(R.mipmap.enptycircle);
                IV4=1;
                break;
            case "5":
                iv5.setImageResource(R.mipmap.enptycircle);
                IV5=1;
                break;
        }
    }
    /**
     * reasoncode二次处理的方法
     * */
    public String do2Switch(String reasonId,int position){
        // Maps a reason id to its label. Position 1 gives the bare label, and any other position
        // adds a leading comma so the result can follow a first label; for example,
        // do2Switch("2",2) gives ",操作后未解决". Id "5" and any other id fall through the switch and
        // return null.
        String realreason=null;
        switch (reasonId){
            case "1":
                if(position==1){
                    realreason="描述不清楚";
                }else{
                    realreason=",描述不清楚";
                }
                break;
            case "2":
                if(position==1){
                    realreason="操作后未解决";
                }else{
                    realreason=",操作后未解决";
                }
                break;
            case "3":
                if(position==1){
                    realreason="规则不合理";
                }else{
                    realreason=",规则不合理";
                }
                break;
            case "4":
                if(position==1){
                    realreason="功能不好用";
                }else{
                    realreason=",功能不好用";
                }
                break;

        }
        return realreason;
    }

    /**
     * 弹出提交成功后的dialog
     * */
    public void showdialog(){
        final Dialog dialog=new Dialog(this);
        // Touching outside the dialog does nothing, so it closes only through the button or a
        // back-key cancel.
        dialog.setCanceledOnTouchOutside(false);
        // The view is inflated without a parent and handed to the dialog as its whole content.
        View view=View.inflate(getApplicationContext(),R.layout.unsolvedre_reason_dialog,null);
        TextView tvgotit=(TextView)view.findViewById(R.id.tvgotit);
        tvgotit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Dismissing also fires the dismiss listener set below, so this path reaches
                // finish from both places.
                dialog.dismiss();
                finish();
            }
        });
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        // Because this listener is set, any dismissal, including a back-key cancel, finishes the
        // activity. The user therefore always returns to the previous screen once a report has
        // been posted.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.reason1:
                // A flag of 2 means the tap removes reason 1; otherwise it adds reason 1.
                if(IV1==2){
                    IV1=1;
                    iv1.setImageResource(R.mipmap.enptycircle);
                    if("1".equals(REASONPOOL)){
                        REASONPOOL=null;
                        comite.setBackgroundResource(R.drawable.disable2);
                        comite.setTextColor(Color.parseColor("#c7c7c7"));
                    }else{
                        // With the flag checked but the pool not equal to "1", the pool must hold
                        // a pair that includes "1", so comite stays enabled.
                        comite.setBackgroundResource(R.drawable.disable3);
                        comite.setTextColor(Color.parseColor("#ffffff"));
                        // The pool keeps the id that is not "1", and doSwitch is given the removed
                        // id, so the remaining reason stays checked. For example, "3,1" becomes
                        // "3" and reason 3 keeps its full circle.
                        String[] s=REASONPOOL.split(",");
                        if(s[0].equals("1")){
                            REASONPOOL=s[1];
                            doSwitch(s[0]);
                        }else{
                            REASONPOOL=s[0];
                            doSwitch(s[1]);
                        }
                    }

                }else{
                    // Any add leaves at least one id in the pool, so comite is enabled before the
                    // pool is worked out.
                    comite.setBackgroundResource(R.drawable.disable3);
                    comite.setTextColor(Color.parseColor("#ffffff"));
                    IV1=2;
                    iv1.setImageResource(R.mipmap.fullcircle);
                    //若已选中“其他原因”则取消它
                    if(IV5==2){
                        IV5=1;
                        iv5.setImageResource(R.mipmap.enptycircle);
                        REASONPOOL="1";
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                    }else if(REASONPOOL==null){
                        REASONPOOL="1";
                    }else{
                        //最多保留两个原因，已有两个时替换第二个
                        if(REASONPOOL.contains(",")){
                            // The first id picked always survives and the newer one is replaced.
                            // For example, with "2,3" a tap on reason 1 unchecks reason 3 through
                            // doSwitch and the pool becomes "2,1".
                            String[] s=REASONPOOL.split(",");
                            doSwitch(s[1]);
                            REASONPOOL=s[0]+","+"1";
                            switch (s[1]){
                                case "2":IV2=1;break;
                                case "3":IV3=1;break;
                                case "4":IV4=1;break;
                            }
                        }else{
                            // A single id gets the new one appended, so "4" becomes "4,1" and the
                            // order of picking is kept.
                            REASONPOOL=REASONPOOL+","+"1";
                        }
                    }
                }
                break;
            case  R.id.reason2:
                // Unlike the other rows, reason 2 tests for a comma instead of comparing with "2".
                // With its flag checked, the pool is either "2" alone or a pair containing it, so
                // both tests choose the same branch.
                if(IV2==2){
                    IV2=1;
                    iv2.setImageResource(R.mipmap.enptycircle);
                    //判断减完之后的pool中有木有值
                    if(REASONPOOL.contains(",")){
                        comite.setBackgroundResource(R.drawable.disable3);
                        comite.setTextColor(Color.parseColor("#ffffff"));
                        String[] s=REASONPOOL.split(",");
                        if(s[0].equals("2")){
                            REASONPOOL=s[1];
                            doSwitch(s[0]);
                        }else{
                            REASONPOOL=s[0];
                            doSwitch(s[1]);
                        }
                    }else{
                        REASONPOOL=null;
                        comite.setBackgroundResource(R.drawable.disable2);
                        comite.setTextColor(Color.parseColor("#c7c7c7"));
                    }
                }else{
                    comite.setBackgroundResource(R.drawable.disable3);
                    comite.setTextColor(Color.parseColor("#ffffff"));
                    IV2=2;
                    iv2.setImageResource(R.mipmap.fullcircle);
                    //若已选中“其他原因”则取消它
                    if(IV5==2){
                        IV5=1;
                        iv5.setImageResource(R.mipmap.enptycircle);
                        REASONPOOL="2";
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                    }else if(REASONPOOL==null){
                        REASONPOOL="2";
                    }else{
                        //最多保留两个原因，已有两个时替换第二个
                        if(REASONPOOL.contains(",")){
                            String[] s=REASONPOOL.split(",");
                            doSwitch(s[1]);
                            REASONPOOL=s[0]+","+"2";
                            switch (s[1]){
                                case "1":IV1=1;break;
                                case "3":IV3=1;break;
                                case "4":IV4=1;break;
                            }
                        }else{
                            REASONPOOL=REASONPOOL+","+"2";
                        }
                    }
                }
                break;
            case  R.id.reason3:
                if(IV3==2){
                    IV3=1;
                    iv3.setImageResource(R.mipmap.enptycircle);
                    //判断删除之后的REASONPOOL值
                    if("3".equals(REASONPOOL)){
                        REASONPOOL=null;
                        comite.setBackgroundResource(R.drawable.disable2);
                        comite.setTextColor(Color.parseColor("#c7c7c7"));
                    }else{//有木有两个值
                        // The pool is a pair here. For example, "3,4" keeps "4" and "2,3" keeps
                        // "2", and doSwitch is given the removed "3" each time.
                        String[] s=REASONPOOL.split(",");
                        if(s[0].equals("3")){
                            REASONPOOL=s[1];
                            doSwitch(s[0]);
                        }else{
                            REASONPOOL=s[0];
                            doSwitch(s[1]);
                        }
                        comite.setBackgroundResource(R.drawable.disable3);
                        comite.setTextColor(Color.parseColor("#ffffff"));
                    }
                }else{
                    comite.setBackgroundResource(R.drawable.disable3);
                    comite.setTextColor(Color.parseColor("#ffffff"));
                    IV3=2;
                    iv3.setImageResource(R.mipmap.fullcircle);
                    //若已选中“其他原因”则取消它
                    if(IV5==2){
                        IV5=1;
                        iv5.setImageResource(R.mipmap.enptycircle);
                        REASONPOOL="3";
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                    }else if(REASONPOOL==null){
                        REASONPOOL="3";
                    }else{
                        //最多保留两个原因，已有两个时替换第二个
                        if(REASONPOOL.contains(",")){
                            String[] s=REASONPOOL.split(",");
                            doSwitch(s[1]);
                            REASONPOOL=s[0]+","+"3";
                            switch (s[1]){
                                case "1":IV1=1;break;
                                case "2":IV2=1;break;
                                case "4":IV4=1;break;
                            }
                        }else{
                            REASONPOOL=REASONPOOL+","+"3";
                        }
                    }
                }
                break;
            case  R.id.reason4:
                if(IV4==2){
                    IV4=1;
                    iv4.setImageResource(R.mipmap.enptycircle);
                    //判断减完之后的pool中有木有值
                    if("4".equals(REASONPOOL)){
                        REASONPOOL=null;
                        comite.setBackgroundResource(R.drawable.disable2);
                        comite.setTextColor(Color.parseColor("#c7c7c7"));
                    }else{
                        // Same removal as for reason 3. For example, "4,1" leaves "1" and "2,4"
                        // leaves "2", and comite stays enabled because one id remains.
                        String[] s=REASONPOOL.split(",");
                        if(s[0].equals("4")){
                            REASONPOOL=s[1];
                            doSwitch(s[0]);
                        }else{
                            REASONPOOL=s[0];
                            doSwitch(s[1]);
                        }
                        comite.setBackgroundResource(R.drawable.disable3);
                        comite.setTextColor(Color.parseColor("#ffffff"));
                    }
                }else{
                    // The add path marks reason 4 first and then works out the pool. The pool
                    // result matches the rows above: an exclusive "5" is dropped, a null pool
                    // starts with "4", one id gets ",4" appended, and a pair has its second id
                    // replaced.
                    IV4=2;
                    iv4.setImageResource(R.mipmap.fullcircle);
                    comite.setBackgroundResource(R.drawable.disable3);
                    comite.setTextColor(Color.parseColor("#ffffff"));
                    //判断添加进去之后的pool值
                    if(IV5==2){//若已选中“其他原因”则取消它
                        IV5=1;
                        iv5.setImageResource(R.mipmap.enptycircle);
                        REASONPOOL="4";
                        ll1.setVisibility(View.VISIBLE);
                        ll2.setVisibility(View.GONE);
                    }else if(REASONPOOL==null){
                        REASONPOOL="4";
                    }else{
                        //最多保留两个原因，已有两个时替换第二个
                        if(REASONPOOL.contains(",")){
                            String[] s=REASONPOOL.split(",");
                            doSwitch(s[1]);
                            REASONPOOL=s[0]+","+"4";
                            switch (s[1]){
                                case "1":IV1=1;break;
                                case "2":IV2=1;break;
                                case "3":IV3=1;break;
                            }
                        }else{
                            REASONPOOL=REASONPOOL+","+"4";
                        }
                    }
                }


                break;
            case  R.id.reason5:
                //判断iv5的值，如果为1的话就更改数据
                if(IV5==1){
                    // Turning reason 5 on is exclusive: all four other flags and images reset, the
                    // pool becomes "5" alone, and ll2 replaces ll1.
                    IV5=2;
                    IV1=1;
                    IV2=1;
                    IV3=1;
                    IV4=1;
                    iv5.setImageResource(R.mipmap.fullcircle);
                    iv1.setImageResource(R.mipmap.enptycircle);
                    iv2.setImageResource(R.mipmap.enptycircle);
                    iv3.setImageResource(R.mipmap.enptycircle);
                    iv4.setImageResource(R.mipmap.enptycircle);
                    REASONPOOL="5";
                    ll2.setVisibility(View.VISIBLE);
                    ll1.setVisibility(View.GONE);
                    comite.setBackgroundResource(R.drawable.disable3);
                    comite.setTextColor(Color.parseColor("#ffffff"));
                }else{
                    // Reason 5 never shares the pool, so unchecking it always empties the pool and
                    // returns comite to its disabled look.
                    REASONPOOL=null;
                    IV5=1;
                    iv5.setImageResource(R.mipmap.enptycircle);
                    ll1.setVisibility(View.VISIBLE);
                    ll2.setVisibility(View.GONE);
                    comite.setBackgroundResource(R.drawable.disable2);
                    comite.setTextColor(Color.parseColor("#c7c7c7"));
                }
                break;
            case R.id.comite:
                //调用网络请求的数据
                //判断reason是不是为空
                if(REASONPOOL==null) {
                    XL.toastInfo("请选择未解决原因");
                } else {
                    // The id form is kept so it can be put back after the labels are built;
                    // onClick's toggle logic compares only against ids.
                    String reasonIds=REASONPOOL;
                    if(!REASONPOOL.contains(",")){
                        // REASONPOOL is rewritten from ids to labels here and set back to the
                        // saved ids right after, so a later toggle or resubmit still matches the
                        // ids "1".."5".
                        REASONPOOL=do2Switch(REASONPOOL,1);
                    }else{
                        // The first label comes from this prefix chain and the second from
                        // do2Switch with position 2. Ids are single digits, so startsWith checks
                        // only the first id, and a pool starting with anything other than 1, 2 or
                        // 3 is labelled as reason 4. For example, "3,1" becomes "规则不合理,描述不清楚".
                        if(REASONPOOL.startsWith("1")){
                           String[] s=REASONPOOL.split(",");
                            String reasonCollect="描述不清楚"+do2Switch(s[1],2);
                            REASONPOOL=reasonCollect;
                        }else  if(REASONPOOL.startsWith("2")){
                            String[] s=REASONPOOL.split(",");
                            String reasonCollect="操作后未解决"+do2Switch(s[1],2);
                            REASONPOOL=reasonCollect;
                        }else if(REASONPOOL.startsWith("3")){
                            String[] s=REASONPOOL.split(",");
                            String reasonCollect="规则不合理"+do2Switch(s[1],2);
                            REASONPOOL=reasonCollect;
                        }else{
                            String[] s=REASONPOOL.split(",");
                            String reasonCollect="功能不好用"+do2Switch(s[1],2);
                            REASONPOOL=reasonCollect;
                        }

                    }
                    // Both the problem code and the logged-in user code are read at tap time, not
                    // stored in fields.
                    String problemcode = getIntent().getStringExtra("code");
                    String usercode=User.getUser().getLoginUserCode();
                    String reasonText=REASONPOOL;
                    // The pool is back in id form before the request starts. After a failed post,
                    // the user can therefore change the picks or tap again with the same
                    // selection.
                    REASONPOOL=reasonIds;
                    // Only the problem code, label text and user code are filled. The phone, title
                    // and content positions that comite2 uses are sent as empty strings.
                    XLRequest.postProblem(problemcode,reasonText,usercode,"","","", new Http.OnHttpListener() {
                        @Override
                        public void onSuccess(String response) {
                            showdialog();
                        }

                        @Override
                        public void onFailure(int status, String response) {
                            // A failure only shows a toast, so the activity stays open for another
                            // try.
                            XL.toastInfo("网络请求失败");
                        }
                    });

                }
                break;
            case R.id.comite2:
                // Title is checked before content, so a tap with both empty shows only the title
                // toast.
                if (TextUtils.isEmpty(questionTitle.getText().toString())) {
                    XL.toastInfo("问题标题不能为空！");
                } else if (TextUtils.isEmpty(questionContent.getText().toString())) {
                    XL.toastInfo("问题内容不能为空！");
                } else{
                    // The phone number is optional: an empty field skips validation and is posted
                    // as an empty string.
                    if (TextUtils.isEmpty(phoneNum.getText().toString())) {
                        String provlemcode = getIntent().getStringExtra("code");
                        String userCode=User.getUser().getLoginUserCode();
                        // The reason text is always the fixed "其他原因" label, whatever the reason
                        // rows show.
                        XLRequest.postProblem(provlemcode, "其他原因",userCode,phoneNum.getText().toString(),questionTitle.getText().toString() ,questionContent.getText().toString(), new Http.OnHttpListener() {
                            @Override
                            public void onSuccess(String response) {
                                showdialog();
                            }

                            @Override
                            public void onFailure(int status, String response) {
                                XL.toastInfo("网络请求失败");
                            }
                        });
                    } else if (PhoneUtils.isPhoneNumber(phoneNum.getText().toString())) {
                        String provlemcode = getIntent().getStringExtra("code");
                        String userCode=User.getUser().getLoginUserCode();
                        XLRequest.postProblem(provlemcode, "其他原因",userCode,phoneNum.getText().toString(),questionTitle.getText().toString() ,questionContent.getText().toString(), new Http.OnHttpListener() {
                            @Override
                            public void onSuccess(String response) {
                                showdialog();
                            }

                            @Override
                            public void onFailure(int status, String response) {
                                XL.toastInfo("网络请求失败");
                            }
                        });
                    }  else {
                        // A rejected number sends nothing, and the typed title and content stay in
                        // place for correction.
                        XL.toastInfo("请输入正确的手机号！");
                    }
                }
                break;
        }
    }
}
