/*
 * Shows one chat file attachment and either opens it or downloads it first. initView reads the
 * intent extras and decides from messageBelong and any copy under AppConstants.APP_FILE_PATH
 * whether the button opens or downloads. Opening builds an ACTION_VIEW intent whose MIME type is
 * matched from the file extension in AppConstants.MIME_MapTable. Downloading runs DownloadTask,
 * which streams the chat server URL plus filePath into the app file directory and drives a 0 to
 * 1000 progress bar. On success it flips the shared isDownloaded flag and the button label.
 */
package com.drarivel.zwtzflib;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pwp.constant.AppConstants;
import com.drarivel.push.ChatInfo;
import com.drarivel.push.PushValue;
import com.drarivel.util.HttpRequestUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DownloadFileActivity extends BaseActivity {
	private ImageButton backBtn;
	private TextView fileNameText;
	private ImageView fileImg;
	private ProgressBar mProgressBar;
	private Button operateBtn;
	/**
	 * Chooses the button's action: true opens the file, false starts a download; it is set in
	 * initView and switched to true by DownloadTask.onPostExecute after a completed download.
	 */
	private boolean isDownloaded = false;
	/**
	 * Created at the end of initView on the main thread, so onPostExecute can post the delayed
	 * hiding of the progress bar through it.
	 */
	private Handler mHandler;
	/**
	 * Rows of [extension with leading dot, MIME type], read by getMIMEType; loaded in initView
	 * before either button can be clicked.
	 */
	private String[][] MIME_MapTable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_file_activity);
		findView();
		initView();
	}
	
	private void findView(){
		backBtn = (ImageButton)findViewById(R.id.returnback);
		fileNameText = (TextView)findViewById(R.id.download_file_name);
		fileImg = (ImageView)findViewById(R.id.download_file_img);
		mProgressBar = (ProgressBar)findViewById(R.id.download_file_progress);
		operateBtn = (Button)findViewById(R.id.download_file_open);
	}
	private void initView(){
		MIME_MapTable = AppConstants.MIME_MapTable;
		//返回
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取传递的数据
		Intent d = getIntent();
		Bundle data = d.getExtras();
		data.getString("sessionid");
        final int messageBelong = data.getInt("messageBelong");
        final String fileName = data.getString("fileName");
        final String filePath = data.getString("filePath");
        Log.e("ChatActivity", "download filepath = " + filePath);
        Log.e("ChatActivity", "downloadfile filePath = " + filePath);
        fileNameText.setText(fileName);
        // Downloads are stored under APP_FILE_PATH by bare file name, so an existing file of the
        // same name counts as already downloaded.
        File downloadedFile = new File(AppConstants.APP_FILE_PATH + "/" + fileName);
        //判断本地是否已经下载
        if(!downloadedFile.exists() && messageBelong != 0){
        	isDownloaded = false;
        	operateBtn.setText("下载");
        }else{
        	// messageBelong 0 also takes this branch even without a local copy, because such files
        	// are opened straight from filePath in the click handler.
        	operateBtn.setText("打开");
			isDownloaded = true;
			mProgressBar.setVisibility(View.GONE);
        }
        // Progress is counted in thousandths so DownloadTask can report count * 1000 / filesize
        // directly.
        mProgressBar.setMax(1000);
        operateBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isDownloaded){
					Intent it = new Intent();
					it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					it.setAction(android.content.Intent.ACTION_VIEW);
					File file;
					// messageBelong 0 opens the file at filePath as given; any other value opens
					// the downloaded copy in APP_FILE_PATH.
					if(messageBelong == 0){
						file = new File(filePath);
					}else{
						file = new File(AppConstants.APP_FILE_PATH + "/" + fileName);
					}
					String type = getMIMEType(file);
					it.setDataAndType(Uri.fromFile(file), type);
					startActivity(it);
				}else{
					mProgressBar.setVisibility(View.VISIBLE);
					GetXmlFromLocalOrSvr xml = new GetXmlFromLocalOrSvr(DownloadFileActivity.this);
	                String url = xml.getChatUrl();
	                // The server path is appended to the chat base URL, and fileName is passed as
	                // the second task parameter naming the local target file.
	                url += filePath;
					new DownloadTask().execute(url,fileName);
				}
			}
		});
        mHandler = new Handler();
	}
	/**判断所发的文件是否是视频
     * 
     * @param f
     * @return
     */
    private boolean isVideo(String f){
        // Takes the text after the last dot, lower-cased; a name with no dot is compared whole,
        // and "clip.MP4" gives "mp4" and returns true.
        if(f!=null){
            String t = f.substring(f.lastIndexOf(".")+1).toLowerCase();
            if(t.equals("mp4") || t.equals("3gp")){
                return true;
            }
        }
        return false;
    }
    /**判断所选的文件是否是图片
     * 
     * @param f
     * @return
     */
    private boolean isImage(String f){
        // Same extension test as isVideo against the image extensions; "a.JPEG" gives "jpeg" and
        // returns true.
        if(f!=null){
            String t = f.substring(f.lastIndexOf(".")+1).toLowerCase();
            if(t.equals("jpg") || t.equals("bmp") || t.equals("png") || t.equals("jpeg") || t.equals("ico") || t.equals("jpe")){
                return true;
            }
        }
        return false;
    }
    /**判断所选的文件是否是文档
     * 
     * @param f
     * @return
     */
    private boolean isDocFile(String f){
        // Same test for doc, xls, ppt and txt only; "report.docx" gives "docx" and returns false.
        if(f!=null){
            String t = f.substring(f.lastIndexOf(".")+1).toLowerCase();
            if(t.equals("doc") || t.equals("xls") || t.equals("ppt") || t.equals("txt")){
                return true;
            }
        }
        return false;
    }
    /**判断所选的文件是否是音频
     * 
     * @param f
     * @return
     */
    private boolean isAudioFile(String f){
        // Same test for amr, mp3 and wav.
        if(f!=null){
            String t = f.substring(f.lastIndexOf(".")+1).toLowerCase();
            if(t.equals("amr") || t.equals("mp3") || t.equals("wav")){
                return true;
            }
        }
        return false;
    }

    /**获取一个文件的Mimetype类型
     * 
     * @param f
     * @return
     */
    private String getMIMEType(File f){
        String type="*/*";
        String fName=f.getName();
        int dotIndex = fName.lastIndexOf(".");
        if(dotIndex < 0){
            return type;
    }
    // Keeps the dot and lower-cases, so "Report.PDF" gives ".pdf" to compare with the table's
    // first column.
    String end=fName.substring(dotIndex,fName.length()).toLowerCase();
    if(end=="")return type;
    // The loop has no break, so if an extension appears in several rows the last matching row
    // wins.
    for(int i=0;i<MIME_MapTable.length;i++){
        if(end.equals(MIME_MapTable[i][0]))
            type = MIME_MapTable[i][1];
    }
    return type;
    }
    /**
     * Resolves name inside APP_FILE_PATH after canonicalising both paths, so ".." segments are
     * collapsed before the check; "../x.txt" lands outside the base and raises IOException, which
     * DownloadTask catches as a failed download.
     */
    private File resolveAppFile(String name) throws IOException {
        File base = new File(AppConstants.APP_FILE_PATH + "/").getCanonicalFile();
        File target = new File(AppConstants.APP_FILE_PATH + "/" + name).getCanonicalFile();
        String basePath = base.getPath();
        // The trailing separator stops a sibling directory sharing the base's prefix, such as
        // "files2" beside "files", from passing the startsWith test.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.getPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
    /**
     * Takes two string parameters, the full URL and the local file name, and reports success
     * through completed rather than its Void result.
     */
    private class DownloadTask extends AsyncTask<String, Integer, Void>{
		/**
		 * Set only after the body has been written and the streams closed; every exception path
		 * leaves it false.
		 */
		private boolean completed = false;

		@Override
		protected Void doInBackground(String... params) {
			HttpClient client = null;
			InputStream is = null;
			InputStream bis = null;
			BufferedOutputStream bos = null;
			FileOutputStream fos = null;
			HttpGet get = new HttpGet();
			String url = params[0];
			try{
				get.setURI(new URI(url));
				client = new DefaultHttpClient();
				HttpResponse response = client.execute(get);
				// Any status other than 200 writes nothing and leaves the task not completed, so
				// onPostExecute does not mark the file as downloaded.
				if(response != null && response.getStatusLine().getStatusCode() == 200){
					is = response.getEntity().getContent();
					long filesize = response.getEntity().getContentLength();
					bis = new BufferedInputStream(is);
					// The target goes through resolveAppFile, so a rejected name throws before any
					// file is created.
					fos = new FileOutputStream(resolveAppFile(params[1]));
					bos = new BufferedOutputStream(fos);
					long count = 0;
					int temp;
					byte[] b = new byte[1024];
					while((temp = bis.read(b,0,1024)) != -1){
						count += temp;
						bos.write(b, 0, temp);
						// Thousandths of the declared length, e.g. 512000 of 1024000 bytes gives
						// 500 on the 1000-step bar.
						int progress = (int)(count * 1000 / filesize);
						onProgressUpdate(progress);
					}
					// Closing the buffered output flushes its last partial buffer to the file,
					// which must happen before completed is set.
					bos.close();
					bis.close();
					is.close();
					completed = true;
				}
			} catch (URISyntaxException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mProgressBar.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// On failure the bar is hidden, isDownloaded stays false and the button keeps its
			// download label, so another tap retries.
			if(!completed){
				mProgressBar.setVisibility(View.GONE);
				return;
			}
			// The bar is forced to full once the download has completed.
			mProgressBar.setProgress(1000);
			// Hiding the bar 500 ms later leaves the full bar visible briefly; mHandler runs this
			// on the main thread.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.setVisibility(View.GONE);
				}
			}, 500);
			isDownloaded = true;
			operateBtn.setText("打开");
		}
		
    }
    /**
     * Reports status "3" for chatinfo's session to receive_status.php on a new thread, since the
     * blocking HTTP call cannot run on the main thread.
     */
    private void sendStatus(final ChatInfo chatinfo){
    	
    	Thread thread = new Thread(){
    		public void run(){
    			Map<String, String> data = new HashMap<String, String>();
                data.put("types", PushValue.TYPE_CHAT+"");
                data.put("subtype", PushValue.SUBTYPE_STATUS+"");
                // Sender and receiver ids and names are taken crosswise from chatinfo, so
                // chatinfo's receiver is sent as sid and its sender as rid.
                data.put("sid", chatinfo.getRid());//chat 自己
                data.put("rid", chatinfo.getSid());//对方的
                data.put("sessionid", chatinfo.getSessionId());
                data.put("status", "3");
                data.put("date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                data.put("sname", chatinfo.getRname());
                data.put("rname", chatinfo.getSname());
                HttpGet httpGet = new HttpGet();
                HttpPost httpPost = new HttpPost();
                GetXmlFromLocalOrSvr xml = new GetXmlFromLocalOrSvr(DownloadFileActivity.this);
                String url = xml.getChatUrl();
                url += "receive_status.php";
                try {
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("pairstrs", new StringBody("hello"));
					httpPost.setEntity(entity);
					url += "?pairstrs=";
	                url += HttpRequestUtil.map2String(data);
	                Log.e("ChatActivity", "sendstatus url = " + url);
	                // The timestamp holds a space, which java.net.URI rejects unescaped, so spaces
	                // become %20 before parsing.
	                url = url.replaceAll(" ", "%20");
					httpGet.setURI(new URI(url));
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse response = httpClient.execute(httpGet);
					// Only a 200 response body is read and logged; other statuses and exceptions
					// are just logged, with no retry.
					if (response != null && response.getStatusLine().getStatusCode() == 200) {
				          String result = EntityUtils.toString(response.getEntity());
				          Log.e("ChatActivity", "sendstatus thread result = " + result);
				    }
				} catch (URISyntaxException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e("ChatActivity", "sendstatus exception = " + e.getMessage());
				}
    		}
    	};
    	thread.start();
    }
}
