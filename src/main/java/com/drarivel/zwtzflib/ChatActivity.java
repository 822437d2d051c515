/*
 * Runs one chat conversation screen: messages for a single peer or group room are read from the
 * local DAOs on worker threads and handed to the UI-thread handler mHandler, which fills
 * mDataArrays and the list adapter. Outgoing text, voice, image, file and video messages are
 * stored locally first, then added to the concurrent mSendQueue. A polling sender thread drains
 * that queue, posting multipart HTTP requests for messages and GET requests for read receipts,
 * then writes the new status back and triggers a reload. findView must run before initView, and
 * initView must create mSendQueue, chatInfoDao and mHandler before the sender thread and the first
 * getDataRequest use them; onDestroy raises a flag that lets the sender thread end once the queue
 * is empty.
 */
package com.drarivel.zwtzflib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.util.MyDate;
import com.pwp.constant.AppConstants;
import com.drarivel.ngnchat.msgservice.MsgConstants;
import com.drarivel.push.ChatInfo;
import com.drarivel.push.ChatInfoDao;
import com.drarivel.push.ChatRecordDao;
import com.drarivel.push.PushDao;
import com.drarivel.push.PushValue;
import com.drarivel.push.SendMessageResult;
import com.drarivel.push.StatusStat;
import com.drarivel.push.StatusStatDao;
import com.drarivel.util.FileUtil;
import com.drarivel.util.HttpRequestUtil;
import com.drarivel.util.ImageUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Lint's handler-leak warning is silenced because mHandler and sendHandler are anonymous Handler
 * subclasses, which keep a reference to this activity for as long as their queued messages live.
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends BaseActivity {
	
	/**
	 * UI-thread handler built in initView; worker threads post HANDLE_* codes to it, and the voice
	 * recorder also uses it for its delayed polling and hint runnables.
	 */
	private Handler mHandler;
	/**
	 * Name of the recording in progress, set on ACTION_DOWN as the start time in milliseconds plus
	 * ".amr"; a start of 123456 gives 123456.amr, stored under AppConstants.APP_AUDIO_PATH.
	 */
	private String voiceName;
	private int messageBelong = 0; 
	private View rcChat_popup;
	private LinearLayout del_re;
	private ImageView img1, sc_img1;
	private SoundMeter mSensor; // 录音类的声明
	private LinearLayout voice_rcd_hint_rcding, voice_rcd_hint_loading,
			voice_rcd_hint_tooshort;
	private Button mBtnSend;// 发送btn
	private ImageView mBtnAdd; // 添加按钮
	private ImageButton mBtnBack; // 返回
	private ListView mListView;
	private PullToRefreshListView mPullRefreshListView;
	private EditText mEditTextContent;
	private ImageView soundInputBtn;
	private ImageView wordsInputBtn;
	private TextView usernameview;
	private GridView addLayout;
	private boolean addLayoutIsHide = true;// 默认隐藏
	/**
	 * Set when a recording is shorter than one second, so the delayed runnable posted on
	 * ACTION_DOWN does not switch the popup to the recording hint; it is cleared 500 ms later.
	 */
	private boolean isShosrt = false; // 是否录制时间是否太短
	/**
	 * Recording start and end times in milliseconds; their difference, divided by 1000 with
	 * integer division, becomes the voice message duration in whole seconds.
	 */
	private long startVoiceT, endVoiceT;
	private TextView pressBtn;
	/**
	 * onTouchEvent reads recording gestures only while this is true.
	 */
	private boolean btn_vocie = true;
	private ChatViewAdapter mAdapter;
	/**
	 * Recording gesture state: 1 means idle and 2 means recording. ACTION_DOWN starts a recording
	 * only in state 1, and ACTION_UP finishes or cancels it only in state 2, so a stray UP without
	 * a DOWN does nothing.
	 */
	private int flag = 1;
	boolean mbRecvedTimu = false;
	private String uname;
	private ImageView userinfoid;
	/**
	 * Peer account id from the "uid" extra, replaced in initView by the "chatroomid" extra when
	 * that is longer than 10 characters; every query, send and record update uses it.
	 */
	private String ucount;
	private String myname;
	private String mycount;
	/**
	 * Rows the adapter shows; it is changed only inside mHandler, on the UI thread.
	 */
	private List<ChatInfo> mDataArrays;
	/**
	 * Parsed from the "acounttype" extra; 2 selects the group-room queries, the group settings
	 * screen and the group subtype when sending.
	 */
	private int chatType;
	/**
	 * "1" makes the back button and back key only finish this screen; any other value may first
	 * reopen MainActivity.
	 */
	private String opentype;
	private String mMaster;
	/**
	 * Filled from the UI thread, the media worker threads, the voice-wait thread and the receipt
	 * threads, and drained by the single sender thread, so it is a ConcurrentLinkedQueue created
	 * in initView.
	 */
	private Queue<ChatInfo> mSendQueue;
	private ProgressDialog mProgressDialog;
	private ChatInfoDao chatInfoDao;
	private PushDao pushDao;
	static final int CAMERA_REQUEST_CODE = 1;
	File mPhotoFile = null;
    private GetMyUserInfo mUserInfo ;
    private ChatRecordDao chatRecordDao;
    private StatusStatDao statusStatDao;
    private Handler sendHandler;
    /**
     * volatile so the sender thread's loop sees the write made in onDestroy on the UI thread.
     */
    private volatile boolean mSendThreadStopped = false;
    
    /**
     * GET_MESSAGE and HANDLE_GET_DATA share the value 1; mHandler tests GET_MESSAGE and answers it
     * with a reload.
     */
    private static final int GET_MESSAGE = 1;
    
    private static final int HANDLE_GET_DATA = 1;
	private static final int HANDLE_UPDATE_MESSAGE = 2;
	private static final int HANDLE_DISMIS_PROGRESS = 3;
	private static final int HANDLE_TOAST_MESSAGE = 4;
	private static final int HANDLE_REFRESH_COMPLETE = 5;
	private static final int HANDLE_REFRESH_DATA = 6;
	
	/**
	 * Request codes for startActivityForResult; onActivityResult selects its branch by them. Both
	 * the camera and the gallery use RESULT_LOAD_IMAGE.
	 */
	private static final int RESULT_LOAD_IMAGE = 256;
	private static final int RESULT_LOAD_FILE = 512;
	private static final int RESULT_LOAD_VIDEO = 768;
	/**
	 * Bounding box for image thumbnails; createThumbnail scales so the longer relative side fits
	 * it.
	 */
	private static final int THUMBNAIL_WIDTH = 200;
	private static final int THUMBNAIL_HEIGHT = 200;
	/**
	 * Page size for each database read, both the initial load and each pull-down page.
	 */
	private static final int MESSAGE_NUM = 10;
	
	/**
	 * Number of rows already loaded, used as the offset of the next older page. getDataRequest
	 * resets it and then sets it to the loaded count; each pull-down adds the size of the page it
	 * got.
	 */
	private int mCurRecord = 0;
	
    /**
     * Read-timeout values sent in the "timeout" field. Indexes 0 to 3 match the first four choices
     * of showSingleChiceDlg, so choosing "5秒" (index 2) sends "5".
     */
    private String[] mReadTimeOut = {"0", "3", "5", "10"};
    /**
     * Index into mReadTimeOut; sendMessage resets it to 0 after reading it, so a chosen timeout
     * applies only to the next message sent.
     */
    private int mCurSelectIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the app-wide unread counter and marks the chat screen as open for the rest of the
		// app, before any view work.
		MyApp.msgcount = 0;
		MyApp.isAtchatActivity = true;
		
			long start = System.currentTimeMillis();
			setContentView(R.layout.activity_chat);
			// findView must come first, because initView sets listeners on the views it finds;
			// initView in turn creates the queue, DAO and handler that the sender thread and
			// getDataRequest need.
			findView();
			initView();
			
			initSendDataThread();
			getDataRequest();
			initThread();
        Log.e("main", "chatActivity oncreate duration = " + (System.currentTimeMillis() - start));
	}
	
	/**
	 * Off the UI thread, creates chatRecordDao if no other path has made it yet, then marks the
	 * record for ucount updated. getDataRequest also creates it lazily; whichever runs first sets
	 * the field.
	 */
	private void initThread(){
	    Thread thread = new Thread(){
	        public void run(){
	            if(chatRecordDao == null){
	                try {
                        chatRecordDao = new ChatRecordDao(MyApp.mHelper);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
	            }
	            chatRecordDao.updateRecord(ucount);
	        }
	    };
	    thread.start();
	}
	
	/**
	 * Starts the background sender. It wakes every 200 ms, takes one item from mSendQueue, and for
	 * a normal message uploads it, sets status 1 on success or 2 on failure, stamps the status
	 * date, saves it through chatInfoDao, and asks sendHandler to reload the list. Read-receipt
	 * items go to sendStatus and are not saved.
	 */
	private void initSendDataThread(){
	    // Created here on the UI thread, so it runs on the main looper; the sender thread sends it
	    // what 0 to start a reload after each message is saved.
	    sendHandler = new Handler(){
            public void handleMessage(Message msg){
                if(msg.what == 0){
                    getDataRequest();
                }
            }
        };
        
        Thread sendDataThread = new Thread(){
            public void run(){
                // The loop runs until the stop flag is set and the queue is empty, so items
                // already queued when onDestroy runs are still sent before the thread ends.
                while(!mSendThreadStopped || !mSendQueue.isEmpty()){
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e1) {
                        e1.printStackTrace();
                    }
                    ChatInfo temp = mSendQueue.poll();
                    Message msg = new Message();
                    // Items whose chat type is the status subtype are read receipts built in
                    // getDataRequest, and they take the plain GET path below.
                    if(temp != null && temp.getChatType() != PushValue.SUBTYPE_STATUS){
                        String responseStr = sendMessage(temp);
                        Log.e("ChatActivity" , "sendQueue response = " + responseStr);
                        if(responseStr != null) {
                            SendMessageResult result;
                            // A reply that is not valid JSON for SendMessageResult is treated as a
                            // failure by giving it message "0".
                            try{
                                result = new Gson().fromJson(responseStr, SendMessageResult.class);
                                Log.i("result",  responseStr);
                            }
                            catch(RuntimeException e){
                                result = new SendMessageResult();
                                result.message = "0";
                            }
                            // Only a message field of "1" counts as success. Example: a reply of
                            // {"message":"1","filepath":"x"} for an image sets status 1 and
                            // replaces its file path with "x".
                            if(result != null && "1".equals(result.message)) {
                                String filepath = result.filepath;
                                if (temp.getMessageType() == 2) // 图片
                                {	
                                    temp.setFilePath(filepath);
                                }
                                temp.setStatus(1);
                                // Types 0 and 1 (text and voice) never open the progress dialog,
                                // so only image, file and video sends dismiss it and show a
                                // success or failure toast.
                                if(temp.getMessageType() != 0 && temp.getMessageType() != 1){
                                    msg.what = HANDLE_DISMIS_PROGRESS;
                                    msg.obj = "发送成功";
                                    mHandler.sendMessage(msg);
                                }
                            } else {
                                temp.setStatus(2);
                                if(temp.getMessageType() != 0 && temp.getMessageType() != 1){
                                    msg.what = HANDLE_DISMIS_PROGRESS;
                                    msg.obj = "发送失败";
                                    mHandler.sendMessage(msg);
                                }
                            }
                        }else{
                            temp.setStatus(2);
                            if(temp.getMessageType() == 2){
                                msg.what = HANDLE_DISMIS_PROGRESS;
                                msg.obj = "发送失败";
                                mHandler.sendMessage(msg);
                            }
                            
                        }
                        // The status date is stamped and the row saved before the reload is
                        // requested, so the reload reads the new status.
                        temp.setStatusDate(getDate());
                        chatInfoDao.updateChatInfo(temp);
                        sendHandler.sendEmptyMessage(0);
                    } else if(temp != null && temp.getChatType() == PushValue.SUBTYPE_STATUS){
                        Log.e("main", "sendstatus chatinfo = " + temp.toString());
                        sendStatus(temp);
                    }
                }
            }
        };
        sendDataThread.start();
	}
	
	/**
	 * Both choices use RESULT_LOAD_IMAGE. The camera returns a small bitmap in the "data" extra
	 * with no Uri, while the gallery returns a Uri, and onActivityResult tells them apart by
	 * data.getData().
	 */
	void showChooseDialog() {
        String temptPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "temp";
        AlertDialog.Builder builder1 = new AlertDialog.Builder(ChatActivity.this)
                .setTitle("选择方式").setItems(new String[] { "拍照", "本地选取" },
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                if (which == 0) {
                                    try{
                                        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                        intent.setAction("android.media.action.IMAGE_CAPTURE");
                                        ChatActivity.this.startActivityForResult(intent, RESULT_LOAD_IMAGE);  
                                    }catch(Exception e){
                                        e.printStackTrace();
                                    }                               
                                }

                                if (which == 1) {

                                  Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);  
                                  ChatActivity.this.startActivityForResult(i, RESULT_LOAD_IMAGE);  
								}
							}
						});
		AlertDialog dialog1 = builder1.create();
		dialog1.show();

	}
	
	private void initView() {
		
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		mUserInfo = new GetMyUserInfo(this);
		mycount = mUserInfo.getAcount();
		myname = mUserInfo.getMyName();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// The "uid", "name", "acounttype", "master", "opentype" and optional "chatroomid" extras
		// are required; parseInt throws if "acounttype" is missing or not a number, and a missing
		// "opentype" makes the back handlers throw.
		ucount = bundle.getString("uid");
		Log.e("main", "initview ucount = " + ucount);
		uname = bundle.getString("name");
		String tempStr = bundle.getString("acounttype");
		mMaster = bundle.getString("master");
		chatType = Integer.parseInt(tempStr);
		opentype = bundle.getString("opentype");
		
		mDataArrays = new ArrayList<ChatInfo>();
		
		usernameview.setText(uname);
		
		final String chatRoomid = bundle.getString("chatroomid");
		// A room id longer than 10 characters replaces the peer id, so the loads, sends and record
		// updates all address the room.
		if(chatRoomid != null && chatRoomid.length() > 10 ){
			ucount = chatRoomid;
		}
		
		try {
            chatInfoDao = new ChatInfoDao(MyApp.mHelper);
        } catch (SQLException e) {
            e.printStackTrace();
        }
		mAdapter = new ChatViewAdapter(this, chatInfoDao);
		mListView.setAdapter(mAdapter);
		
		// All list updates run here on the UI thread. Worker threads pass each page through
		// msg.obj, and only this handler touches mDataArrays.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				if(msg.what == GET_MESSAGE){
				    getDataRequest();
				}
				else if (msg.what == HANDLE_UPDATE_MESSAGE) {
					String message = (String) msg.obj;
					updateProgressDialog(message);
				}else if(msg.what == HANDLE_DISMIS_PROGRESS){
					String message = (String) msg.obj;
					dismisProgressDialog();
					toast(message);
				}else if(msg.what == HANDLE_TOAST_MESSAGE){
				    String message = (String) msg.obj;
                    toast(message);
				}else if(msg.what == HANDLE_REFRESH_COMPLETE){
				    mPullRefreshListView.onRefreshComplete();
				    // The older page goes in front of the shown rows. Both refresh paths hand the
				    // adapter the same list object, which is changed only here on the UI thread.
				    mDataArrays.addAll(0, (List<ChatInfo>) msg.obj);
				    mAdapter.setList(mDataArrays);
                    mAdapter.notifyDataSetChanged();
				}else if(msg.what == HANDLE_REFRESH_DATA){
                    mDataArrays.clear();
                    mDataArrays.addAll((List<ChatInfo>) msg.obj);
                    mAdapter.setList(mDataArrays);				                 
                    mAdapter.notifyDataSetChanged();
                    scrollMyListViewToBottom();
                }
			}
		};
		
		// The order of these icons fixes the grid positions the click listener tests: 0 opens the
		// image chooser, 1 picks any file, 2 picks a video.
		List<Integer> param = new ArrayList<Integer>();
		param.add(R.drawable.send_img);
		param.add(R.drawable.chat_send_file);
		param.add(R.drawable.chat_send_video);
		GridViewAdapter mGridViewAdapter = new GridViewAdapter(param);
		addLayout.setAdapter(mGridViewAdapter);
		addLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
				    showChooseDialog();
				} else if(position == 1){
				    Intent i = new Intent();
                    i.setType("*/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);     
                    startActivityForResult(i, RESULT_LOAD_FILE);
				} else if(position == 2){
				    Intent i = new Intent();
                    i.setType("video/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);     
                    startActivityForResult(i, RESULT_LOAD_VIDEO);
				}
			}
		});
		
		// Created before onCreate calls initSendDataThread, whose loop reads it from the start.
		mSendQueue = new ConcurrentLinkedQueue<ChatInfo>();
		
		// Any ACTION_HAVE_NEW_MESSAGE broadcast triggers a full reload; the receiver is
		// unregistered in onDestroy.
		receiver = new ChatInfoReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(MsgConstants.ACTION_HAVE_NEW_MESSAGE);
		registerReceiver(receiver, filter);
		
		userinfoid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 // For a group chat this opens the group settings screen with the room id, name
				 // and "master" value; otherwise it opens the user screen with the peer id and
				 // name.
				 if(chatType == 2)
                  {
                      Intent intent = new Intent(ChatActivity.this, ZuQunChangeActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putString("gid", ucount);
                      bundle.putString("gname", uname);
                      bundle.putString("master", mMaster);
                      intent.putExtras(bundle);
                      startActivity(intent);
                 }else{
                      Intent intent = new Intent(ChatActivity.this, UserChangeActivity.class);
                      Bundle bundle = new Bundle();
                      bundle.putString("uid", ucount);
                      bundle.putString("uname", uname);
                      intent.putExtras(bundle);
                      startActivity(intent);
                 }
			}
		});
		
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same back rule as onKeyDown: when "opentype" is not "1" and this is the only
				// open activity counted by MyApp, MainActivity is started with CLEAR_TOP before
				// finishing, so the user does not leave the app.
				if(opentype.equals("1")){
					finish();
				}else{
					if(MyApp.getInstance().getOpenActvityCount() <= 1){
						Intent intent = new Intent(ChatActivity.this , MainActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						
						startActivity(intent);
						
						finish();
					}else{
						finish();
					}
				}
				
				
			}
		});
		// A GridView holds one item-click listener, so this one, with the same three branches, is
		// the one in effect.
		addLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
				    showChooseDialog();
				} else if(position == 1){
				    Intent i = new Intent();
                    i.setType("*/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);     
                    startActivityForResult(i, RESULT_LOAD_FILE);
                } else if(position == 2){
				    Intent i = new Intent();
                    i.setType("video/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);     
                    startActivityForResult(i, RESULT_LOAD_VIDEO);
                }
			}
		});
	
		mBtnSend.setOnClickListener(new View.OnClickListener() {// 发送消息
			@Override
			public void onClick(View v) {
				// A text message gets a new session id and the current date from getChatInfo, and
				// the input is cleared before the text is stored.
				ChatInfo chatInfo = getChatInfo();
				String content = mEditTextContent.getText().toString();
				mEditTextContent.setText("");
				chatInfo.setContent(content);
				
				// The row is saved before it is queued, so the reload at the end already shows it
				// with status 0, signs[0]; the sender thread later saves status 1 or 2 for the
				// same row.
				chatInfoDao.insertData(chatInfo);
				chatRecordDao.insertOneMessage(chatInfo);
				mSendQueue.add(chatInfo);
				
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(mBtnSend.getWindowToken(), 0);
			
				getDataRequest();
			}
		});
		
		wordsInputBtn.setOnClickListener(new View.OnClickListener() { // 点击键盘图标
							@Override
							public void onClick(View v) {
								wordsInputBtn.setVisibility(View.GONE);
								soundInputBtn.setVisibility(View.VISIBLE);
								mEditTextContent.setVisibility(View.VISIBLE);
								showSoftKeyBoard();
								pressBtn.setVisibility(View.GONE);
							}
						});
		
		mEditTextContent.setClickable(true);
		mEditTextContent.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		mEditTextContent.setSingleLine(false);
		mEditTextContent.setHorizontallyScrolling(false);
		mEditTextContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				Log.e("main", "beforeTextChangeed addLayoutishide = " + addLayoutIsHide);
				// Typing closes the add panel, so the panel and the keyboard are not both open.
				if (!addLayoutIsHide) {
					hideAddLayout();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				String inputStr = s.toString();
				// An empty input shows the add button and any text shows the send button, so send
				// is never offered for an empty message.
				if (0 != inputStr.length()) {
					mBtnAdd.setVisibility(View.GONE);
					mBtnSend.setVisibility(View.VISIBLE);
				} else {
					mBtnAdd.setVisibility(View.VISIBLE);
					mBtnSend.setVisibility(View.GONE);
				}
			}
		});

		mEditTextContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!addLayoutIsHide) {
					// 输入框点击之前处于显示状态 需要隐藏
					hideAddLayout();
				}
			}
		});
		
		
		mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Log.e("main", "set onfocuschangelistener addlayoutishide = " + addLayoutIsHide);
					hideAddLayout();
				}
			}
		});
		
		mEditTextContent.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returns false, so the long click is not consumed and the edit text's own
				// long-press handling still runs after the timeout dialog opens.
				showSingleChiceDlg();
				return false;
			}
		});

		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnAdd.requestFocus();
                mBtnAdd.clearFocus();
				// Opening the panel waits 200 ms after the keyboard is asked to close, so the
				// panel is shown after the keyboard hide request; pressing again while it is open
				// closes it.
				if (addLayoutIsHide) {
					hideSoftKeyBoard();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showAddLayout();
						}
					}, 200L);
				} else {
					hideAddLayout();
				}
			}
		});
		soundInputBtn.setOnClickListener(new View.OnClickListener() { // 点击语音图标
			@Override
			public void onClick(View v) {
				soundInputBtn.setVisibility(View.GONE);
				pressBtn.setVisibility(View.VISIBLE);
				wordsInputBtn.setVisibility(View.VISIBLE);
				mEditTextContent.setVisibility(View.GONE);
				hideSoftKeyBoard();
			}
		});

		// Returns false and does nothing; the hold-to-record gestures are read in the activity's
		// onTouchEvent using this button's position.
		pressBtn.setOnTouchListener(new View.OnTouchListener() { // 按住录制语音
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		mPullRefreshListView
        .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ChatActivity.this,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            
                Thread thread = new Thread(){
                    
                    @Override
                    public void run(){
                        List<ChatInfo> chatInfos;
                        if(chatType == 2){
                            chatInfos = chatInfoDao.getDatasByChatRoomid(ucount, mCurRecord, MESSAGE_NUM);
                        }else{
                            chatInfos = chatInfoDao.getDatas(ucount, mCurRecord, MESSAGE_NUM);
                        }
                        Log.e("chatInfo", chatInfos.size() + "");
                        // The offset grows by the rows actually returned, so an empty page leaves
                        // it unchanged and the next pull asks for the same range.
                        mCurRecord += chatInfos.size();
                        mHandler.sendMessage(mHandler.obtainMessage(HANDLE_REFRESH_COMPLETE, chatInfos));
                    }
                    
                };
                thread.start();
                
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                
            }

        });
	}
	
	private boolean isStop = false;  
	@Override
    protected void onStop()  
    {  
        super.onStop();  
        isStop = true;  //标志变量
    }  
	
	// 对话框设置
    public void showSingleChiceDlg() {
        // Choices 0 to 3 set the read timeout for the next message through mCurSelectIndex; choice
        // 4 pastes the clipboard text into the input and leaves the timeout unchanged. The dialog
        // always opens with choice 0 checked.
        final String[] ary = new String[] { "不删除", "3秒", "5秒", "10秒", "粘贴" };

        new AlertDialog.Builder(this).setTitle("选择阅读超时删除时间")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setSingleChoiceItems(ary, 0, new DialogInterface.OnClickListener() {
                    
                    @Override
                    @SuppressLint("NewApi") public void onClick(DialogInterface dialog, int which) {
                        if(which <= 3){
                            mCurSelectIndex = which;
                        }
                        else{
                            ClipboardManager cmb = (ClipboardManager) MyApp.singleton.getSystemService(Context.CLIPBOARD_SERVICE);
                            CharSequence clipText = cmb.getText();
                            if(clipText != null){
                                mEditTextContent.setText(clipText.toString());
                            }
                        }
                        // Index 0 gets the "no delete" toast, indexes 1 to 3 name the chosen time,
                        // and the paste choice shows no toast.
                        if(which != 0 && which != 4){
                            toast("你已经选中对方阅读超时 " + ary[which] + " 后删除");
                        }
                        else if(which != 4){
                            toast("你已经选中对方阅读超时不删除");
                        }
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", null).show();
    }
	
	private void findView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.xiaoxilistvew);
		mListView = mPullRefreshListView.getRefreshableView();
		usernameview = (TextView) findViewById(R.id.userid);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnAdd = (ImageView) findViewById(R.id.btn_add);
		pressBtn = (TextView) findViewById(R.id.btn_rcd);
		mBtnBack = (ImageButton) findViewById(R.id.returnback);
		soundInputBtn = (ImageView) findViewById(R.id.sound_input_btn);
		wordsInputBtn = (ImageView) findViewById(R.id.words_input_btn);
		addLayout = (GridView) findViewById(R.id.chat_add_layout);
		// 声音
		volume = (ImageView) findViewById(R.id.volume);
		// 动态录音
		rcChat_popup = findViewById(R.id.rcChat_popup);
		img1 = (ImageView) findViewById(R.id.img1);
		sc_img1 = (ImageView) findViewById(R.id.sc_img1);
		del_re = (LinearLayout) findViewById(R.id.del_re);
		voice_rcd_hint_rcding = (LinearLayout) findViewById(R.id.voice_rcd_hint_rcding);
		voice_rcd_hint_loading = (LinearLayout) findViewById(R.id.voice_rcd_hint_loading);
		voice_rcd_hint_tooshort = (LinearLayout) findViewById(R.id.voice_rcd_hint_tooshort);
		// The SoundMeter is created here, so start and stop in the recording flow can use it as
		// soon as the screen is built.
		mSensor = new SoundMeter();
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		userinfoid = (ImageView) findViewById(R.id.userinfoid);
	}
	
	/**
	 * Divides by the larger of the two scale ratios so the result fits 200 by 200 and keeps its
	 * aspect ratio. Example: 800 by 400 gives ratios 4 and 2, so rate 4 and a 200 by 100
	 * thumbnail; a 100 by 50 image gives rate 0.5 and is scaled up to 200 by 100.
	 */
	private Bitmap createThumbnail(Bitmap bitmap){
	    int bitWidth = bitmap.getWidth();
	    int bitHeight = bitmap.getHeight();
	    float widthScale = (float)bitWidth / (float)THUMBNAIL_WIDTH;
	    float heightScale = (float)bitHeight / (float)THUMBNAIL_HEIGHT;
	    float exactRate = widthScale > heightScale ? widthScale : heightScale;
	    int thumbnailWidth = (int)((float)bitWidth / exactRate);
	    int thumbnailHeight = (int)((float)bitHeight / exactRate);
	    
	    Bitmap thumbnail = ThumbnailUtils.extractThumbnail(bitmap, thumbnailWidth, thumbnailHeight);
	    return thumbnail;
	}
	
	@Override
	protected void onActivityResult(final int requestCode,final int resultCode,final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                
            }
        };
        showProgressDialog("正在加载资源" , listener);
        Thread thread = new Thread(){
            public void run(){
                
		        // An image result takes one of two paths: with a Uri, the path is read from the
		        // second column of the first cursor row and must have an image extension; without
		        // one, the camera's bitmap from the extras is used as both the full image and the
		        // thumbnail.
		        if(requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data!= null){
		            Message msg = new Message();
		            msg.what = HANDLE_UPDATE_MESSAGE;
		            msg.obj = "正在压缩图片";
		            Bitmap selectImg = null;
		            Bitmap thumbnail = null;
		            String fileName = null;
		            mHandler.sendMessage(msg);
		            try{
                        Uri selectedImg = data.getData();
                        if(selectedImg != null){
                            Cursor cursor = getContentResolver().query(selectedImg, null, null, null, null);
                            cursor.moveToFirst();
                            String imgPath = cursor.getString(1);
                            
                            // A path with an unsupported extension closes the dialog with a format
                            // message and queues nothing.
                            if(!isImage(imgPath)){
                                Message msg1 = new Message();
                                msg1.obj = "不能识别的图片格式";
                                msg1.what = HANDLE_DISMIS_PROGRESS;
                                mHandler.sendMessage(msg1);
                                return;
                            }
                            
                            selectImg = BitmapFactory.decodeFile(imgPath);
                            thumbnail = createThumbnail(selectImg);
                            fileName = getFileName(imgPath);
                        }else{
                            Bundle extras = data.getExtras();
                            if(extras != null){
                                Bitmap image = extras.getParcelable("data"); 
                                
                                selectImg = image;
                                thumbnail = image;
                                fileName = "test.jpg";
                            }
                        }
                        
                        //压缩图片
                        File dataFile  = new File( AppConstants.APP_IMG_PATH );
                        String thumbnailName =  UUID.randomUUID().toString() + ".jpg";
                        Log.e("ChatActivity", "thumbnailname = " + thumbnailName);
                        String bigImgName = UUID.randomUUID().toString() + ".jpg";
                        String bigImgPath = AppConstants.APP_TEMP_PATH + "/" + bigImgName;
                        File bigImg = new File(bigImgPath);
                        ImageUtil.compressBmpToFile(selectImg, bigImg);
                        
                        File tempFile = new File(dataFile, thumbnailName);
                        ImageUtil.bitmap2File(thumbnail, tempFile);
                        
                        ChatInfo chatInfo = getChatInfo();
                         
                        chatInfo.setDate(getDate());
                        chatInfo.setChatType(chatType);
                        chatInfo.setMessageBelong(0);
                        chatInfo.setMessageType(2);
                        chatInfo.setFileName(fileName);
                        chatInfo.setThumbnail(tempFile.getAbsolutePath());
                        // The message's file path is the compressed temp copy, which sendMessage
                        // deletes after uploading a type-2 message.
                        chatInfo.setFilePath(bigImgPath);
                        chatInfo.setContent("图片");
                        chatInfoDao.insertData(chatInfo);
                        chatRecordDao.insertOneMessage(chatInfo);
                        mSendQueue.add(chatInfo);
                        msg = new Message();
                        msg.what = HANDLE_UPDATE_MESSAGE;
                        msg.obj = "正在上传";
                        mHandler.sendMessage(msg);
                    } catch (RuntimeException ex) {
                    } catch (Exception ex) {
                        Message msg1 = new Message();
                        msg1.obj = "不能识别的图片格式";
                        msg1.what = HANDLE_DISMIS_PROGRESS;
                        mHandler.sendMessage(msg1);
                    }
		        } else if(requestCode == RESULT_LOAD_FILE && resultCode == RESULT_OK && data != null){
		            try{
                        Message msg = new Message();
                        Uri uri = data.getData();
                        String filePath = FileUtil.getPath(ChatActivity.this, uri);
                        String fileName = getFileName(filePath);
                        
                        ChatInfo chatInfo = getChatInfo();
                        chatInfo.setMessageBelong(0);
                        chatInfo.setMessageType(4);
                        chatInfo.setContent("文件");
                        chatInfo.setFileName(fileName);
                        chatInfo.setFilePath(filePath);
                        chatInfoDao.insertData(chatInfo);
                        chatRecordDao.insertOneMessage(chatInfo);
                        mSendQueue.add(chatInfo);
                        msg = new Message();
                        msg.what = HANDLE_UPDATE_MESSAGE;
                        msg.obj = "正在上传";
                        mHandler.sendMessage(msg);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
		        }else if(requestCode == RESULT_LOAD_VIDEO && resultCode == RESULT_OK && data != null){
		            try{
		                Message msg = new Message();
		                String videoPath = FileUtil.getPath(ChatActivity.this, data.getData());
		                
		                if(!isVideo(videoPath)){
		                    Message msg1 = new Message();
		                    msg1.obj = "不能识别的视频格式";
		                    msg1.what = HANDLE_DISMIS_PROGRESS;
		                    mHandler.sendMessage(msg1);
		                    return;
		                }
		                
		                String fileName = getFileName(videoPath);
		                Bitmap thumbnailBit = getVideoThumbnail(getContentResolver() , videoPath);
		                thumbnailBit = ImageUtil.compoundVideoThumbnail(thumbnailBit , BitmapFactory.decodeResource(getResources(), R.drawable.video_thumbnail_play).copy(Bitmap.Config.ARGB_8888, true));
		                String thumbnailName =  UUID.randomUUID().toString() + ".jpg";
                        File thumbnail = new File(AppConstants.APP_VIDEO_PATH + "/" + thumbnailName);
                        ImageUtil.compressBmpToFile(thumbnailBit, thumbnail);
                        String thumbnailPath = thumbnail.getAbsolutePath();

                        ChatInfo chatInfo = getChatInfo();
                        chatInfo.setContent("视频");
                        chatInfo.setFileName(fileName);
                        Log.e("ChatActivity", "onactivityresult videopath = " + videoPath);
                        chatInfo.setFilePath(videoPath);
                        chatInfo.setThumbnail(thumbnailPath);
                        chatInfo.setMessageType(3);
                        chatInfo.setMessageBelong(0);
                        chatInfoDao.insertData(chatInfo);
                        chatRecordDao.insertOneMessage(chatInfo);
                        mSendQueue.add(chatInfo);
                        
                        msg = new Message();
                        msg.what = HANDLE_UPDATE_MESSAGE;
                        msg.obj = "正在上传";
                        mHandler.sendMessage(msg);
		            }catch(Exception e){
		                e.printStackTrace();
		                Log.e("ChatActivity", "load video exception = " + e.getMessage());
		                Message msg = new Message();
		                msg.what = HANDLE_DISMIS_PROGRESS;
                        msg.obj = "视频发送失败，请重新选择视频";
		                mHandler.sendMessage(msg);
		            }
		        }
		        else{
		            dismisProgressDialog();
		        }
            }
        };
        thread.start();
	}

	/**
	 * Returns the text after the last slash; a path with no slash is returned whole, because
	 * lastIndexOf gives -1 and the substring starts at 0. Example: "/a/b/c.jpg" gives "c.jpg".
	 */
	private String getFileName(String imgPath){
	    String temp = imgPath.substring(imgPath.lastIndexOf("/") + 1);
	    return temp;
	}
	
	/**
	 * Builds one multipart POST to receive_message.php: file parts by type, a "pairstrs" part
	 * holding the metadata map encoded by HttpRequestUtil in UTF-8, and the text content. It
	 * returns the body of the first 200 reply, or null after three non-200 replies or any IO or
	 * URI error.
	 */
	private String sendMessage(ChatInfo chatInfo) {
		Map<String, String> map = new HashMap<String, String>();
		HttpPost mHttpPost = new HttpPost();
		String chaturl = new GetXmlFromLocalOrSvr(this).getChatUrl();
		String filePath = chatInfo.getFilePath();
		String uploadUrl = chaturl + "receive_message.php";
		String thumbnail = chatInfo.getThumbnail();
		String fileName = chatInfo.getFileName();
		int messageType = chatInfo.getMessageType();
		String time = chatInfo.getDate();
		MultipartEntity entity = new MultipartEntity();
		
		// 1: 语音, 4: 文件, 2: 图片, 3: 视频
		if(messageType == 1 || messageType == 4){
        	entity.addPart("file", new FileBody(new File(filePath)));
        }else if(messageType == 2 || messageType == 3){
        	entity.addPart("thumbnail", new FileBody(new File(thumbnail)));
        	entity.addPart("file", new FileBody(new File(filePath)));
		}
		try {
			map.put("messagetype", messageType + "");
			map.put("date", time + "");
			map.put("rid", ucount);
			map.put("filename", fileName);
			map.put("sid", mycount);
			map.put("rname", uname);
			map.put("sname", myname);
			map.put("chatroomid", chatInfo.getChatRoomId());
			map.put("types", PushValue.TYPE_CHAT + "");
			// The timeout value is read and then reset to index 0, on the sender thread, so a
			// choice from the dialog is used by exactly one upload.
			map.put("timeout", mReadTimeOut[mCurSelectIndex]);
			map.put("status", "0");
			mCurSelectIndex = 0;
			if(chatType == 2){
			    map.put("subtype", PushValue.SUBTYPE_GROUPSCHATINFO + "");
			}else{
			    map.put("subtype", PushValue.SUBTYPE_PERSONCHATINFO + "");
			}
			map.put("sessionid", chatInfo.getSessionId());
			entity.addPart("pairstrs", new StringBody(
					HttpRequestUtil.map2String(map), Charset
							.forName("utf-8")));
			entity.addPart("content", new StringBody(
					chatInfo.getContent(), Charset.forName("utf-8")));
			mHttpPost.setEntity(entity);
			mHttpPost.setURI(new URI(uploadUrl));
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = null;
			int count = 0;
			String result = "";
			// Up to three attempts, stopping at the first 200. Example: two failing replies and
			// then a 200 leave count at 2 and return that body; three failing replies make count 3
			// and the method returns null. An exception from execute skips straight to the catch
			// and returns null.
			do {
				httpClient.getParams().setParameter(
						HttpConnectionParams.CONNECTION_TIMEOUT, 50000);
				response = httpClient.execute(mHttpPost);
				if (response != null
						&& response.getStatusLine().getStatusCode() == 200) {
					result = EntityUtils.toString(response.getEntity());
					break;
				}
			} while (++count < 3);
			// The temp image copy is deleted after the attempts, whether or not the upload
			// succeeded.
			if(messageType == 2){
			    new File(filePath).delete();
			}
			if (count >= 3)
				return null;
			Log.e("ChatActivity", "sendMessage result = " + result);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("ChatActivity", "sendmessage exception = " + e.getMessage());
		} catch (URISyntaxException e) {
			e.printStackTrace();
			Log.e("ChatActivity", "sendmessage exception = " + e.getMessage());
		}
		return null;
	}
	
	private void hideSoftKeyBoard() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Uses the window token of the currently focused view, so a view must hold focus when
			// this runs.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showSoftKeyBoard() {
		// 显示软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Asks for the keyboard only when the input method manager reports inactive.
		if (!imm.isActive()) {
			imm.showSoftInput(mEditTextContent, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * The panel is opened by giving its layout height 200 dp and closed by setting it to 0;
	 * addLayoutIsHide and the button icon are changed together so the toggles and the back key see
	 * a consistent state.
	 */
	private void showAddLayout() {
		RelativeLayout.LayoutParams addParam = (RelativeLayout.LayoutParams) addLayout.getLayoutParams();
		addParam.height = DensityUtils.dp2px(this, 200);
		addLayout.requestLayout();
		addLayoutIsHide = false;
		mBtnAdd.setImageResource(R.drawable.chat_return);
		scrollMyListViewToBottom();
	}

	private void hideAddLayout() {
		RelativeLayout.LayoutParams addParam = (RelativeLayout.LayoutParams) addLayout.getLayoutParams();
		addParam.height = 0;
		addLayout.requestLayout();
		addLayoutIsHide = true;
		mBtnAdd.setImageResource(R.drawable.chat_add);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes an open add panel and is consumed; otherwise the same
		// opentype rule as the back button decides whether MainActivity is reopened.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (!addLayoutIsHide) {
				// 如果当前的添加选项是出现的，则按返回键只是隐藏添加选项，而不退出.
				hideAddLayout();
				return true;
			}
			
			if(opentype.equals("1")){
				finish();
			}else{
				if(MyApp.getInstance().getOpenActvityCount() <= 1){
					Intent intent = new Intent(ChatActivity.this , MainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					
					startActivity(intent);
					
					finish();
				}else{
					finish();
				}
			}
		}
		return false;
	}

	/**
	 * Feeds the add panel grid with icon resource ids; position doubles as the action index the
	 * click listener tests.
	 */
	private class GridViewAdapter extends BaseAdapter {

		private List<Integer> picids;

		public GridViewAdapter(List<Integer> param) {
			picids = param;
		}

		@Override
		public int getCount() {
			return picids.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(
						R.layout.chat_function_item, parent,false);
			}
			// The view's tag is used as the icon view when it holds one; otherwise the icon is
			// looked up by id on every call.
			ImageView imgView = (ImageView)convertView.getTag();
			if(imgView == null){
				imgView = (ImageView) convertView
						.findViewById(R.id.chat_function_img);
			}
			imgView.setImageResource(this.picids.get(position));
			return convertView;
		}

	}

	/**
	 * Stops the amplitude polling right away but stops the sensor 600 ms later, and resets the
	 * volume icon to the lowest level.
	 */
	private void stop() {
		mHandler.removeCallbacks(mSleepTask);
		mHandler.removeCallbacks(mPollTask);
		// 为了录音的产生的写入文件能够完整 延时一段时间  防止找不到该文件  
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mSensor.stop();
			}
		}, 600);
		volume.setImageResource(R.drawable.amp1);
	}

	/**
	 * Returns true only when MediaPlayer can open and prepare the file and reports a non-zero
	 * duration; any exception leaves the duration at 0 and returns false. The voice-send thread
	 * uses it to wait until the recording is readable.
	 */
	private boolean isReset(String filePath) {
        MediaPlayer mp = new MediaPlayer();
        int duration = 0;
        try {
            mp.setDataSource(filePath);
            mp.prepare();
            duration = mp.getDuration();  
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mp.release();
	    if(duration != 0){
	        return true;
	    }
	    return false;
    }
	
	/**
	 * Starts recording to the given name and schedules the first amplitude poll 300 ms later.
	 */
	private void start(String name) {
		mSensor.start(name);
		mHandler.postDelayed(mPollTask, 300);
	}

	private Runnable mSleepTask = new Runnable() {
		@Override
		public void run() {
			stop();
		}
	};

	/**
	 * Reschedules itself every 300 ms until stop removes it from mHandler.
	 */
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			mHandler.postDelayed(mPollTask, 300);
		}
	};

	private ImageView volume;

	/**
	 * The amplitude is truncated to an int and each pair of values maps to one icon: 0 and 1 to
	 * amp1 up to 10 and 11 to amp6, anything else to amp7. Example: 5.7 becomes 5 and shows amp3.
	 */
	private void updateDisplay(double signalEMA) {

		switch ((int) signalEMA) {
		case 0:
		case 1:
			volume.setImageResource(R.drawable.amp1);
			break;
		case 2:
		case 3:
			volume.setImageResource(R.drawable.amp2);

			break;
		case 4:
		case 5:
			volume.setImageResource(R.drawable.amp3);
			break;
		case 6:
		case 7:
			volume.setImageResource(R.drawable.amp4);
			break;
		case 8:
		case 9:
			volume.setImageResource(R.drawable.amp5);
			break;
		case 10:
		case 11:
			volume.setImageResource(R.drawable.amp6);
			break;
		default:
			volume.setImageResource(R.drawable.amp7);
			break;
		}
	}

	/**
	 * Drives hold-to-record for touches that reach the activity. DOWN starts a recording, UP
	 * either cancels it (finger over the delete area) or finishes it, and any event above the
	 * record button shows the cancel area, highlighted while the finger is over it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!Environment.getExternalStorageDirectory().exists()) {
			Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
			return false;
		}
		if (btn_vocie) {

			int[] location = new int[2];
			
			pressBtn.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
			int btn_rc_Y = location[1];
			int btn_rc_X = location[0];
			int[] del_location = new int[2];
			del_re.getLocationInWindow(del_location);
			int del_Y = del_location[1];
			int del_x = del_location[0];
			if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(this, "No SDCard", Toast.LENGTH_LONG).show();
					return false;
				}
				System.out.println("2");
				// Only the top-left corner of the record button is checked, so a press below and
				// to the right of that corner starts recording.
				if (event.getY() > btn_rc_Y && event.getX() > btn_rc_X) {// 判断手势按下的位置是否是语音录制按钮的范围内
					System.out.println("3");
					pressBtn.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
					rcChat_popup.setVisibility(View.VISIBLE);
					voice_rcd_hint_loading.setVisibility(View.VISIBLE);
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					voice_rcd_hint_tooshort.setVisibility(View.GONE);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isShosrt) {
								voice_rcd_hint_loading.setVisibility(View.GONE);
								voice_rcd_hint_rcding.setVisibility(View.VISIBLE);
							}
						}
					}, 300);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					startVoiceT = System.currentTimeMillis();
					
					voiceName = startVoiceT + ".amr";  
					start(voiceName);
					flag = 2;
				}
				
			} else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手势时执行录制完成
				System.out.println("4");
				pressBtn.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
				// Releasing inside the delete area's bounds stops the recording without sending it
				// and returns the state to idle.
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					rcChat_popup.setVisibility(View.GONE);
					img1.setVisibility(View.VISIBLE);
					del_re.setVisibility(View.GONE);
					stop();
					flag = 1;
				} else {
					
					voice_rcd_hint_rcding.setVisibility(View.GONE);
					stop();
					endVoiceT = System.currentTimeMillis();
					flag = 1;
					// Whole seconds by integer division: 1500 ms gives 1 and is sent, 900 ms gives
					// 0 and shows the too-short hint for 500 ms instead.
					int time = (int) ((endVoiceT - startVoiceT) / 1000);
					if (time < 1) {
						isShosrt = true;
						voice_rcd_hint_loading.setVisibility(View.GONE);
						voice_rcd_hint_rcding.setVisibility(View.GONE);
						voice_rcd_hint_tooshort.setVisibility(View.VISIBLE);
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								voice_rcd_hint_tooshort.setVisibility(View.GONE);
								rcChat_popup.setVisibility(View.GONE);
								isShosrt = false;
							}
						}, 500);
						return false;
					}
					
					final ChatInfo chatInfo = getChatInfo();
					new ChatMsgEntity();
					chatInfo.setDate(getDate());
					chatInfo.setMessageBelong(0);
					chatInfo.setMessageType(1);
					chatInfo.setChatType(chatType);
					chatInfo.setDuration(time);
					chatInfo.setFileName(voiceName);
					chatInfo.setFilePath(AppConstants.APP_AUDIO_PATH + "/" + voiceName);
					chatInfo.setContent("语音");
					final String content = AppConstants.APP_AUDIO_PATH + "/" + voiceName; 
					
					// 等待录音文件写完后再发送
					Thread thread = new Thread(){
					    
                        public void run(){
                            for(;;){
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if(isReset(content)){
                                    mSendQueue.add(chatInfo);
                                    chatInfoDao.insertData(chatInfo);
                                    chatRecordDao.insertOneMessage(chatInfo);
                                    getDataRequest();
                                    break;
                                }
                            }
                        }
                    };
                    thread.start();
					
					rcChat_popup.setVisibility(View.GONE);
				}
			}
			// Runs for every action, so moving above the record button switches the popup to the
			// cancel view, and moving back below restores the recording icon.
			if (event.getY() < btn_rc_Y) {// 手势按下的位置不在语音录制按钮的范围内
				System.out.println("5");
				Animation mLitteAnimation = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc);
				Animation mBigAnimation = AnimationUtils.loadAnimation(this,
						R.anim.cancel_rc2);
				img1.setVisibility(View.GONE);
				del_re.setVisibility(View.VISIBLE);
				del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg);
				if (event.getY() >= del_Y
						&& event.getY() <= del_Y + del_re.getHeight()
						&& event.getX() >= del_x
						&& event.getX() <= del_x + del_re.getWidth()) {
					del_re.setBackgroundResource(R.drawable.voice_rcd_cancel_bg_focused);
					sc_img1.startAnimation(mLitteAnimation);
					sc_img1.startAnimation(mBigAnimation);
				}
			} else {

				img1.setVisibility(View.VISIBLE);
				del_re.setVisibility(View.GONE);
				del_re.setBackgroundResource(0);
			}
		}
		return super.onTouchEvent(event);
	}

	private String getDate() {
		return MyDate.getFormatTime();
		
	}

	private void scrollMyListViewToBottom() {

		// Forces the list to the last row now, then after 2000 ms turns transcript mode off so
		// later data changes, such as pull-down pages, no longer pull the list to the bottom.
		mListView.setStackFromBottom(true);  
        mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);  
          
        mListView.postDelayed(new Runnable() {  
              
            @Override  
            public void run() {                  
                mListView.setStackFromBottom(true);  
                mListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);  
            }  
        }, 2000);
        
	}
	
	/**
	 * Builds an outgoing message with the fields every path shares. A group chat uses ucount as
	 * the room id and any other chat uses "1"; each call gets a new random session id, which later
	 * links read receipts and status records to this message.
	 */
	private ChatInfo getChatInfo(){
	    ChatInfo chatInfo = new ChatInfo();
	    Log.e("ChatActivity", "chattype = " + chatType);
	    if(chatType == 2){
            chatInfo.setChatRoomId(ucount);
        }else{
            chatInfo.setChatRoomId("1");
        }
	    
	    chatInfo.setChatType(chatType);
        chatInfo.setDate(getDate());
        chatInfo.setMessageBelong(0);
        chatInfo.setRid(ucount);
        chatInfo.setRname(uname);
        UUID uuid = UUID.randomUUID();
        String sessionid = uuid.toString();
        chatInfo.setSessionId(sessionid);
        chatInfo.setSid(mycount);
        chatInfo.setSname(myname);
        chatInfo.setAcount(ucount);
        chatInfo.setStatusDate(chatInfo.getDate());
	    return chatInfo;
	}
	
	public void getDataRequest(){
	    Thread thread = new Thread(){
	        
            public void run(){
                // A fresh list is built and the paging offset reset first. Each reload replaces
                // whatever older pages pull-down had added.
                List<ChatInfo> chatList = new ArrayList<ChatInfo>();
                // The offset is reset before reading, so each full reload starts again from the
                // newest page.
                mCurRecord = 0;
                
                if(chatType == 2){
                    chatList.addAll(chatInfoDao.getDatasByChatRoomid(ucount, mCurRecord, MESSAGE_NUM));
                }else{
                    chatList.addAll(chatInfoDao.getDatas(ucount, mCurRecord, MESSAGE_NUM));
                }
                
                if(statusStatDao == null){
                    try {
                        statusStatDao = new StatusStatDao(MyApp.mHelper);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                if(chatRecordDao == null){
                    try {
                        chatRecordDao = new ChatRecordDao(MyApp.mHelper);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
                //把对方阅读状态设置为已读
                for(int i = 0 ; i < chatList.size() ; ++i){
                    final ChatInfo chatInfo = chatList.get(i);
                    Thread tempThread = new Thread(){
                        public void run(){
                            if(chatInfo.getStatus() < 5 && chatInfo.getMessageBelong() == 1){
                                ChatInfo chatStatus = getChatInfo();
                                chatStatus.setChatType(PushValue.SUBTYPE_STATUS);
                                chatStatus.setDate(getDate());
                                chatStatus.setSessionId(chatInfo.getSessionId());
                                Log.e("main", "getdatas sendstatus chatStatus = " + chatStatus.getChatType());
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e3) {
                                    e3.printStackTrace();
                                }
                                mSendQueue.add(chatStatus);
                            }
                        }
                    };
                    tempThread.start();
                    // For an outgoing one-to-one message, the status text comes from the first
                    // status record with its session id when one exists, otherwise from the
                    // message's own status and status date. Example: status 1 gives signs[1]
                    // followed by the date.
                    if(chatInfo.getMessageBelong() == 0 && chatInfo.getChatType() == 1){
                        List<StatusStat> datas = statusStatDao.getDatasBySessionid(chatInfo.getSessionId());
                        if(datas.size() > 0){
                            StatusStat statusStat = datas.get(0);
                            int status = statusStat.status;
                            Log.e("main", "statusStat status = " + status);
                            chatInfo.setStatusText(signs[status] +  " " + statusStat.date);
                        }
                        else{
                            chatInfo.setStatusText(signs[chatInfo.getStatus()] +  " " + chatInfo.getStatusDate());
                        }
                    }else if(chatInfo.getMessageBelong() == 0 && chatInfo.getChatType() == 2)
                    {
                        List<StatusStat> datas = statusStatDao.getDatasBySessionid(chatInfo.getSessionId());
                        if(datas.size() > 0){
                            String statusStatStr = getStatusStatStr(datas, signs);
                            chatInfo.setStatusText(statusStatStr);
                        }
                        else{
                            chatInfo.setStatusText(signs[chatInfo.getStatus()] + " " + chatInfo.getStatusDate());
                        }
                    }
               }
                // The offset becomes the number of rows just loaded, so the next pull-down starts
                // right after them.
                mCurRecord = chatList.size();
                mHandler.sendMessage(mHandler.obtainMessage(HANDLE_REFRESH_DATA, chatList));
                chatRecordDao.updateRecord(ucount);
            }
        };
        thread.start();
	}
	
	/**
	 * Index equals the status code, 0 to 6, used both by the message's own status and by status
	 * records.
	 */
	private String[] signs = {"正在发送", "发送成功", "发送失败", "对方已收到", "对方正在操作客户端", "对方已阅读", "对方已下载"};

	private ChatInfoReceiver receiver;
	
	/**
	 * Compares the lowercased text after the last dot with the accepted list; a path with no dot
	 * compares the whole path. Example: "/x/Photo.JPG" gives "jpg" and returns true, and null
	 * returns false.
	 */
	private boolean isImage(String filePath){
	    if(filePath != null){
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            if(fileType.equals("jpg") || fileType.equals("bmp") || fileType.equals("png")
                    || fileType.equals("jpeg")|| fileType.equals("ico")|| fileType.equals("jpe")){
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Same extension test as isImage, accepting only mp4 and 3gp.
	 */
	private boolean isVideo(String filePath){
        if(filePath != null){
            String fileType = filePath.substring(filePath.lastIndexOf(".") + 1).toLowerCase();
            if(fileType.equals("mp4") || fileType.equals("3gp")){
                return true;
            }
        }
        return false;
    }
	
    /**
     * Safe to call when no dialog was ever created.
     */
    private void dismisProgressDialog(){
	    if(mProgressDialog != null){
	        mProgressDialog.dismiss();
	    }
	}
	
	/**
	 * The dialog is created once, and its first message and cancel listener are set only then;
	 * later calls show the same dialog, whose text is changed through updateProgressDialog.
	 */
	private void showProgressDialog(String alertMessage , DialogInterface.OnCancelListener listener){
		if(mProgressDialog == null){
			mProgressDialog = new ProgressDialog(ChatActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setMessage(alertMessage);
			mProgressDialog.setOnCancelListener(listener);
		}
		mProgressDialog.show();
	}
	
	/**
	 * Requires that showProgressDialog has already created the dialog.
	 */
	private void updateProgressDialog(String message){
		mProgressDialog.setMessage(message);
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	    //将所有未读的聊天消息设置为已读
	    Thread thread = new Thread(){
	        public void run(){
	            try {
                    pushDao = new PushDao(MyApp.mHelper);
                } catch (android.database.SQLException e) {
                    e.printStackTrace();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
	            pushDao.changeChatMessageToRead();
	        }
	    };
	    thread.start();
	}
	
	private class ChatInfoReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast reloads the whole first page.
			getDataRequest();
		}
	}
	
	/**
	 * Finds the MediaStore row whose DATA column equals the path and keeps the _id of the last
	 * matching row, returning null when none match. It then asks for the MINI_KIND thumbnail in
	 * RGB_565; the query uses this activity's resolver and the thumbnail call uses cr.
	 */
	public Bitmap getVideoThumbnail(ContentResolver cr, String Videopath) {
	    ContentResolver testcr = getContentResolver();
        String[] projection = new String[] { MediaStore.Video.Media.DATA,
                MediaStore.Video.Media._ID };
                String whereClause = MediaStore.Video.Media.DATA + " = ?";
        Cursor cursor = testcr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, whereClause, new String[] { Videopath }, null);
        int _id = 0;
        Bitmap thumbnailBit = null;
        if(cursor == null || cursor.getCount() == 0){
            return null;
        }
        if (cursor.moveToFirst()) {
            int _idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
            int _dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
            do {
                _id = cursor.getInt(_idColumn);
                String videoPath = cursor.getString(_dataColumn);
            } while (cursor.moveToNext());
        }
        cursor.close();
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        
        thumbnailBit = MediaStore.Video.Thumbnails.getThumbnail(cr, _id, MediaStore.Video.Thumbnails.MINI_KIND,options);
        
        return thumbnailBit;
	} 
	
	/**
	 * Reads the video _id from the first row of the given Uri and returns a mutable ARGB_8888 copy
	 * of its MINI_KIND thumbnail; it returns null when the cursor is missing, empty, or the id is
	 * null.
	 */
	public static Bitmap getVideoThumbnail1(ContentResolver cr, Uri uri) {  
        Bitmap bitmap = null; 
        BitmapFactory.Options options = new BitmapFactory.Options(); 
        options.inDither = false; 
        options.inPreferredConfig = Bitmap.Config.ARGB_8888; 
        //通过uri建立游标，这个跟我们平时查询数据库相似 
        Cursor cursor = cr.query(uri, new String[] { MediaStore.Video.Media._ID }, null, null, null); 
        if (cursor == null || cursor.getCount() == 0) { 
            return null; 
        } 
        cursor.moveToFirst(); 
        //用于获得视频的Id 
        String videoId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)); 
        if (videoId == null) { 
            return null; 
        } 
        cursor.close(); 
        long videoIdLong = Long.parseLong(videoId); 
        //利用下面这个函数来获得缩略图，这里会通过上面所说的Id来获得缩略图 
        bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong,MediaStore.Video.Thumbnails.MINI_KIND, options).copy(Bitmap.Config.ARGB_8888, true);
        return bitmap; 
   } 

	/**
	 * Sends a status-5 receipt as a GET to receive_status.php with the encoded map in the
	 * "pairstrs" query value; the reply is only logged and errors are logged and dropped.
	 */
	private void sendStatus(ChatInfo chatInfo){
	    Map<String, String> map = new HashMap<String, String>();
        map.put("types" , PushValue.TYPE_CHAT + "");
        map.put("subtype" , PushValue.SUBTYPE_STATUS + "");
        map.put("sid", chatInfo.getSid());
        map.put("rid", chatInfo.getRid());
        map.put("sessionid", chatInfo.getSessionId());
        map.put("status", "5");
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date());
        map.put("date" , date);
        map.put("sname", chatInfo.getSname());
        map.put("rname", chatInfo.getRname());
        
        HttpGet get = new HttpGet();
        String chatUrl = new GetXmlFromLocalOrSvr(this).getChatUrl();
        String url = chatUrl + "receive_status.php";
        
        try {
            url += "?pairstrs=";
            url += HttpRequestUtil.map2String(map);
            
            Log.e("main", "sendstatus url = " + url);
            // The date format "yyyy-MM-dd HH:mm:ss" puts a space into the map string, and
            // java.net.URI rejects raw spaces, so they become %20 before the URI is built.
            url = url.replaceAll(" ", "%20");
            
            get.setURI(new URI(url));
            HttpClient client = new DefaultHttpClient();
            HttpResponse response = client.execute(get);
            if (response != null && response.getStatusLine().getStatusCode() == 200) {
                String result = EntityUtils.toString(response.getEntity());
                Log.e("main", "sendstatus thread result = " + result);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            Log.e("main", "sendstatus exception = " + e.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("main", "sendstatus exception = " + e.getMessage());
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            Log.e("main", "sendstatus exception = " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("main", "sendstatus exception = " + e.getMessage());
        }
	}
	
	@Override
	protected void onDestroy(){
	    super.onDestroy();
	    unregisterReceiver(receiver);
	    // The sender thread is not stopped at once; it exits after sending whatever is still
	    // queued.
	    mSendThreadStopped = true;
	}
	
	/**
	 * Joins the counts for statuses 3, 5 and 6 with their labels and no separator between groups.
	 * Example: statuses [3, 3, 5] give "2 " + signs[3] + "1 " + signs[5] + "0 " + signs[6].
	 */
	private String getStatusStatStr(List<StatusStat> datas , String[] signs){
        String statusStatStr = "";
        String str = null;
        str = getStatCount(datas,3) + " " + signs[3];
        statusStatStr += str;
        
        str = getStatCount(datas,5) + " " + signs[5];
        statusStatStr += str;
        
        str = getStatCount(datas,6) + " " + signs[6];
        statusStatStr += str;
        
        return statusStatStr;
    }
	
	/**
	 * Counts the records whose status equals the given code; an empty list gives 0.
	 */
	private int getStatCount(List<StatusStat> datas , int status){
        int count = 0;
        for(int i = 0 ; i < datas.size() ; ++i){
            StatusStat data = datas.get(i);
            if(data.status == status){
                ++ count;
            }
        }
        return count;
    }
	
    
    @Override  
    public void onBackPressed(){  	//点击返回键
    	// After the default back handling, MainActivity is started before this screen finishes.
    	super.onBackPressed(); 
	  	Intent i=new Intent(this,MainActivity.class);
	  	startActivity(i); 
	  	finish();
    }
}
