/*
 * Builds the settings screen: onCreate inflates the layout and initView wires each row to its
 * action. A GetMyUserInfo instance reads and stores the version string, the font choice and the
 * no-image-download flag. The shared ImageLoader is stopped or resumed to match that flag, both on
 * entry and whenever the checkbox changes. The font, image and cache rows log an event through
 * OperateServer.insertData, and the font and cache rows also open dialogs that write back into the
 * same views. Other rows start the comments, feedback and web-view activities.
 */
package com.drarivel.zwtzflib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

public class SetActivity extends BaseActivity {

    /**
     * ImageLoader.getInstance returns the process-wide singleton, so stop, resume and
     * clearDiscCache here affect every screen that loads images through it.
     */
    ImageLoader mImageLoader =  ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_set);

        // The views come from acitivity_set, so initView must run after setContentView or every
        // findViewById returns null.
        initView();
    }

    private void initView() {
        ImageButton returnback = (ImageButton)findViewById(R.id.returnback);
        returnback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This single instance is captured by the checkbox listener below, so reads and writes of
        // the image flag go through it.
        final GetMyUserInfo userinfo = new GetMyUserInfo(this);
        TextView aboutinfoid = (TextView)findViewById(R.id.aboutinfoid);
        aboutinfoid.setText("版本号:"+userinfo.getVersionString());
        aboutinfoid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        TextView zhengwenzitiid = (TextView)findViewById(R.id.zhengwenzitiid);
        zhengwenzitiid.setText(userinfo.getCurFontName());

        CheckBox downimageid = (CheckBox)findViewById(R.id.downimageid);
        // The stored flag is 1 for "do not download images", so 1 maps to checked. The initial
        // state is set before the listener is attached at the next step, so this call does not
        // write the flag back or log anything.
        downimageid.setChecked((userinfo.getNotDownImg()==1)?true:false);

        // Brings the loader in line with the stored preference each time the screen is created,
        // not only when the user toggles the box.
        if(userinfo.getNotDownImg()==1){
            mImageLoader.stop();
        }
        else{
            mImageLoader.resume();
        }
        downimageid.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked stores 1 and halts loading; unchecked stores 0 and lets the loader
                // continue. The flag and the loader state are changed together so they stay in
                // step.
                if (isChecked) {
                    userinfo.setNotDownImg(1);
                    Log.e("SettingFragment", "mImageLoader.stop()");
                    mImageLoader.stop();
                } else {
                    userinfo.setNotDownImg(0);
                    Log.e("SettingFragment", "mImageLoader.resume()");
                    mImageLoader.resume();
                }
            }
        });
        TextView cleanbuff = (TextView)findViewById(R.id.cleanbuff);
        cleanbuff.setText("2M");

        RelativeLayout wodepinglun = (RelativeLayout)findViewById(R.id.wodepinglun);
        wodepinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SetActivity.this,WoDePingLun.class);
                startActivity(i);
            }
        });
        RelativeLayout feedback = (RelativeLayout)findViewById(R.id.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SetActivity.this,FeedBackActivity.class);
                startActivity(i);
            }
        });


        RelativeLayout zhengwenziti = (RelativeLayout)findViewById(R.id.zhengwenziti);
        zhengwenziti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperateServer.insertData(OperateValue.TYPE_USER_SET,OperateValue.SUBTYPE_USER_SET_SETFONT,"",0,0);
                // The event is recorded before the dialog appears, so it is logged even if the
                // user then cancels.
                showSingleChiceDlg();
            }
        });

        LinearLayout imgdown = (LinearLayout)findViewById(R.id.imgdown);
        imgdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperateServer.insertData(OperateValue.TYPE_USER_SET,OperateValue.SUBTYPE_USER_SET_LOADPIC,"",0,0);
            }
        });
        RelativeLayout cleaner = (RelativeLayout)findViewById(R.id.clean);
        cleaner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show() returns at once without waiting for a choice, so the clear event on the
                // next line is logged whether or not the user confirms.
                showDeleteDialog();
                OperateServer.insertData(OperateValue.TYPE_USER_SET,OperateValue.SUBTYPE_USER_SET_CLEAR,"",0,0);
            }
        });

        RelativeLayout instructions = (RelativeLayout)findViewById(R.id.instructions);
        instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetActivity.this,WebViewActivity.class);
                String url= new GetXmlFromLocalOrSvr(SetActivity.this).getChatUrl();
                // The page name and appid query are appended straight onto whatever getChatUrl
                // returns, with no separator added.
                intent.putExtra("instructurl",url+"instruction.htm?appid=0");
                startActivity(intent);
            }
        });
    }

    public void showDeleteDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(SetActivity.this);
        builder.setTitle("缓存删除确认");
        builder.setMessage("您确认要删除当前缓存?");
        builder.setPositiveButton(R.string.dlg_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the disk cache is cleared. The size label is then set to a fixed "0M"
                // rather than measured.
                mImageLoader.clearDiscCache();
                TextView cleanbuff = (TextView) findViewById(R.id.cleanbuff);
                cleanbuff.setText("0M");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.dlg_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        Dialog noticeDialog =builder.create();
        noticeDialog.show();
    }





    public void showSingleChiceDlg() {
        // The position of each label in this array is the index passed to setCurFontIndex. For
        // example, tapping the second entry stores 1.
        final String[] font={"特大号字","大号字","中号字","小号字"};
        final int [] fontsize={0,1,2,3,4};
        // A fresh GetMyUserInfo is made for each dialog, separate from the one captured in
        // initView.
        final GetMyUserInfo userinfo1 = new GetMyUserInfo(this);
        new AlertDialog.Builder(this)
                .setTitle("正文字体")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(font, userinfo1.getCurFontIndex(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                Log.e("SettingFragment","setSingleChiceDlg which="+which);
                                // The label is re-read from userinfo1 after saving instead of
                                // taken from the font array, so the row shows whatever name
                                // GetMyUserInfo reports for the new index.
                                userinfo1.setCurFontIndex(which);
                                TextView zhengwenzitiid = (TextView)findViewById(R.id.zhengwenzitiid);
                                zhengwenzitiid.setText(userinfo1.getCurFontName());
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", null).show();
    }
}
