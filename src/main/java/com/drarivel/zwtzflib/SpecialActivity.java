/*
 * Shows one topic as a pull-to-refresh news list, topped either by a swipeable big-image header
 * (style "5") or by a single image with an intro text (style "6"). initView reads the topic path,
 * name and style from the launching intent and builds baseUrl, which ends in 1.xml. It then starts
 * LoadDataTask, whose result passes through listFilter on the UI thread. listFilter fills each
 * item's URLs and splits the items between headList, which feeds the header pager, and list, which
 * feeds NewsAdapter. changeNextDataUrl keeps nextUrl one numbered page ahead of the last page
 * loaded, so a pull-up appends the next XML page. Taps on list rows and on header pages go through
 * the same ordered routing to a web, video or gallery screen.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obmerel.view.ChildViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.drarivel.operate.OperateServer;
import com.drarivel.operate.OperateValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SpecialActivity extends BaseActivity
{
    /**
     * Shared loader that LoadDataTask uses off the UI thread and listFilter uses to build per-item
     * URLs; the click handlers create their own short-lived instances instead.
     */
    private GetXmlFromLocalOrSvr mGetXmlFromSvr;
    /* 列表list */
    private List<Map<String, Object>> list;
    /**
     * Holds the same list reference as the activity field; LoadDataTask changes that list in place
     * and then calls notifyDataSetChanged.
     */
    private NewsAdapter newsAdapter;
    // 刷新控件
    private PullToRefreshListView mPullToRefreshListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the header views are added to it, and the
     * adapter is set on it.
     */
    private ListView mListView;
    // 当前数据列表请求的url
    private String baseUrl;
    /**
     * Page that the next pull-up fetches. Null means changeNextDataUrl restarts from baseUrl, so
     * after the first load it holds .../xml/2.xml.
     */
    private String nextUrl;

    /**
     * Topic directory taken from the "specialurl" extra; it goes into baseUrl, into every per-item
     * URL and into the web-page extras.
     */
    private String specialUrl;

    /**
     * Both overlays start visible and are hidden only when a mode "1" load returns non-null data.
     */
    private RelativeLayout netFailedLayout;
    private RelativeLayout loadingLayout;

    private ImageButton backBtn;
    private TextView titleView;

    private ImageLoader mImageLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;

    // 头部大图的显示选项
    private DisplayImageOptions mBigImageOptions = null;

    /**
     * Items whose newstype is non-null and not "2". listFilter replaces the contents only when a
     * load yields at least one such item, so a page without header items keeps the previous pages.
     */
    private List<Map<String, Object>> headList;
    /**
     * Set only by addHeadView, so it is non-null exactly when speciaType is SPECIAL1;
     * onPostExecute touches it only under that condition.
     */
    private CirclePageIndicator mHeadIndicator = null;
    private BigImageAdapter mBigImageAdapter = null;
    /**
     * Fixed column id sent to the detail screens, as an int "lanmu" or as the string "150" under
     * "lanmuid".
     */
    private static final int SPECIAL_LANMUID = 150;

    private Context mContext = this;
    /**
     * Style codes are compared with the "specialstyle" extra; SPECIAL2 is also reused to match an
     * item's ctntype in both click handlers.
     */
    private String SPECIAL1 = "5";// 带头部大图的专题
    private String SPECIAL2 = "6";// 不带头部大图的专题,加简介
    /**
     * Overwritten from the intent in initView, and set back to SPECIAL1 there if the extra is
     * absent.
     */
    private String speciaType = SPECIAL1;

    /**
     * findView must run before initView, because initView dereferences every view it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.special_news_activity);
        findView();
        initView();
    }

    /**
     * Looks up the views of special_news_activity; a missing id leaves the field null, and the
     * first use in initView fails.
     */
    private void findView()
    {
        backBtn = (ImageButton) findViewById(R.id.returnback);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        netFailedLayout = (RelativeLayout) findViewById(R.id.wuwangluogui);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadinggui);
        titleView = (TextView) findViewById(R.id.special_title);
    }

    /**
     * Order matters here: baseUrl must exist before changeNextDataUrl, headers are added before
     * setAdapter, and the first load starts only after the adapter is attached.
     */
    private void initView()
    {
        // One placeholder serves while loading, for an empty URI and on failure; images are cached
        // in memory and on disk.
        mBigImageOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_default_bigimg).showImageForEmptyUri(R.drawable.bg_default_bigimg)
                .showImageOnFail(R.drawable.bg_default_bigimg).cacheInMemory().cacheOnDisc().build();
        mBigImageAdapter = new BigImageAdapter();
        // Both overlays stay up until the first successful pull-down or initial load hides them.
        netFailedLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.VISIBLE); // 默认显示
        
        backBtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        mGetXmlFromSvr = new GetXmlFromLocalOrSvr(this);
        mListView = mPullToRefreshListView.getRefreshableView();
        headList = new ArrayList<Map<String, Object>>();
        // Assumes the launching intent carries extras; "specialstyle" may be absent, which the
        // null check further down handles.
        Bundle bundle = getIntent().getExtras();
        specialUrl = bundle.getString("specialurl");
        String specialName = bundle.getString("specialname");
        speciaType = bundle.getString("specialstyle");
        titleView.setText(specialName);
        // For example, specialUrl "topic" gives <xml root><release>/<region>/topic/xml/1.xml.
        baseUrl = getXmlUrl(specialUrl);
        Log.e("main", "baseUrl = " + baseUrl);
        // Cleared so that changeNextDataUrl derives page 2 from baseUrl.
        nextUrl = null;

        // 点击率在线统计
        OperateServer.setSpecialName(specialName);
        // Records one topic-column view after setting the topic name, with an empty extra string
        // and zero counts.
        OperateServer.insertData(OperateValue.TYPE_COLUMN,
                                 OperateValue.SUBTYPE_COLUMN_ZHUANTI,
                                 "",
                                 0,
                                 0);
        // 在调用changeNextDataUrl()变更URL，加载完成后根据LoadTask的属性mode来判断加载完成后应该怎么处理加载的资讯
        changeNextDataUrl();

        // Created before the adapter, so the adapter and LoadDataTask share this one list object.
        list = new ArrayList<Map<String, Object>>();
        mOptions = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.base_list_default_icon).showImageForEmptyUri(R.drawable.base_list_default_icon)
                .showImageOnFail(R.drawable.base_list_default_icon).cacheInMemory().cacheOnDisc().build();
        newsAdapter = new NewsAdapter(this, mImageLoader, mOptions);
        newsAdapter.setListMap(list);
        // BOTH enables pull-down, which reloads page 1 with mode "1" and replaces the rows, and
        // pull-up, which fetches nextUrl with mode "0" and appends.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            // 向下滑动
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Abbreviated date and time of this refresh, shown as the last-updated label.
                String label = DateUtils.formatDateTime(SpecialActivity.this,
                                                        System.currentTimeMillis(),
                                                        DateUtils.FORMAT_SHOW_TIME
                                                        | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);
                Log.e("main", "onPullDownToRefresh");

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // Mode "1": the result replaces the rows, and paging restarts from page 2.
                new LoadDataTask().execute(new String[] { baseUrl, "1" });
            }

            // 向上滑动
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Mode "0": the result is appended. nextUrl advances only when a non-null result
                // arrives, so a failed pull-up retries the same page next time.
                new LoadDataTask().execute(new String[] { nextUrl, "0" });
            }
        });

        // Intro text for whichever header is built; in the big-image header, the literal "null" is
        // skipped.
        String intro = getInputParamKey("speintro");
        // A missing style falls back to the big-image header, which also makes onPostExecute
        // refresh the indicator.
        if (speciaType == null)
        {
            speciaType = SPECIAL1;
        }
        // A style other than "5" or "6" gets no header at all.
        if (speciaType.equals(SPECIAL1))
        {
            addHeadView(intro);
        }
        else if (speciaType.equals(SPECIAL2))
        {
            // 不带头部大图的专题：添加专题简介和专题头图
            LayoutInflater inflater = LayoutInflater.from(this);
            View mHeader = inflater.inflate(R.layout.special_item_layout, null);
            ImageView headImg = (ImageView) mHeader.findViewById(R.id.spe_img);
            TextView speIntro = (TextView) mHeader.findViewById(R.id.spe_intro);
            // Image named "1" under the topic, plus a random 0–999 query value such as ?&t=417, so
            // the URL usually differs between openings instead of hitting the cached copy.
            String headImgUrl = new GetXmlFromLocalOrSvr(mContext).getSpecialImageUrl(specialUrl, "1")
                    + "?&t=" + new Random().nextInt(1000);
            speIntro.setText(intro);
            DisplayImageOptions Options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.zhuanti2).showImageForEmptyUri(R.drawable.zhuanti2)
                    .showImageOnFail(R.drawable.zhuanti2).cacheInMemory().cacheOnDisc().build();
            mImageLoader.displayImage(headImgUrl, headImg, Options, null);
            mListView.addHeaderView(mHeader);
        }
        // Headers are added before setAdapter, which older ListView versions require.
        mListView.setAdapter(newsAdapter);

        // 初始执行一次刷新
        new LoadDataTask().execute(new String[] { baseUrl, "1" });

        // Positions count the headers of the pull-to-refresh list too; position 1 is skipped as
        // the header. Each other row must carry its item map as its view tag.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                Log.e("main", "position = " + arg2);
                // 位置1为列表头部视图，不处理
                if (arg2 != 1)
                {
                    // The row's map already holds the imgurl, iconurl, videourl and ctnxmlurl that
                    // listFilter wrote into it.
                    Map<String, Object> map = (Map<String, Object>) arg1.getTag();

                    String videourl = (String) map.get("videourl");
                    String imgcount = (String) map.get("imgcount");
                    String ctntype = (String) map.get("ctntype");

                    String newsurl = (String) map.get("newsurl");
                    // The first match wins: non-blank newsurl, then ctntype "6", then non-empty
                    // videourl, then imgcount of 1 or more, then the plain web page. For example,
                    // videourl "" with imgcount "3" opens the gallery.
                    if (newsurl != null && !newsurl.trim().equals(""))
                    {
                        // Linked item: the web screen gets the link itself and the column id, but
                        // no baseurl.
                        Intent i = new Intent(mContext,
                                WebViewActivity.class);
                        i.putExtra("lanmu", getLanMuID());
                        i.putExtra("id",
                                (String) map.get("id"));
                        i.putExtra("title",
                                (String) map.get("title"));
                        i.putExtra("discribe",
                                (String) map.get("intro"));
                        i.putExtra("imgurl",
                                (String) map.get("imgurl"));
                        i.putExtra("iconurl",
                                (String) map.get("iconurl"));
                        i.putExtra("newsurl", newsurl);
                        startActivity(i);

                    }
                    else if (ctntype != null && ctntype.equals(SPECIAL2))
                    {
                        // Topic-content item: the web screen builds the page from the topic's base
                        // URL and the item id.
                        Intent i = new Intent(mContext, WebViewActivity.class);
                        String baseurl = new GetXmlFromLocalOrSvr(mContext).getBaseUrl(specialUrl);
                        i.putExtra("baseurl", baseurl);
                        i.putExtra("lanmustr", specialUrl);
                        i.putExtra("id", (String) map.get("id"));
                        i.putExtra("title", (String) map.get("title"));
                        i.putExtra("discribe", (String) map.get("intro"));
                        i.putExtra("imgurl", (String) map.get("imgurl"));
                        i.putExtra("iconurl", (String) map.get("iconurl"));
                        startActivity(i);
                    }
                    else if (videourl != null && videourl.length() != 0)
                    {
                        // Video item: the detail data goes through a Bundle; the column id is sent
                        // as the string "150", and the comment count comes from "newsgentie".
                        Intent i = new Intent(SpecialActivity.this, VideoContentActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("newsid", (String) map.get("id"));
                        bundle.putString("imgurl", (String) map.get("imgurl"));
                        bundle.putString("iconurl", (String) map.get("iconurl"));
                        bundle.putString("videourl", (String) map.get("videourl"));
                        bundle.putString("lanmuid", SPECIAL_LANMUID + "");
                        bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
                        bundle.putString("title", (String) map.get("title"));
                        bundle.putString("discribe", (String) map.get("intro"));
                        bundle.putString("newstype", (String) map.get("newstype"));
                        bundle.putString("acount", "");
                        bundle.putString("time", (String) map.get("time"));
                        bundle.putString("imgcount", (String) map.get("imgcount"));
                        bundle.putString("pingluncount", (String) map.get("newsgentie"));
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    else if (imgcount != null && Integer.parseInt(imgcount) >= 1)
                    {
                        // Gallery item: the same keys as the video branch, plus "specialUrl" so
                        // the gallery can resolve topic image paths.
                        Intent i = new Intent(SpecialActivity.this, GroupImgsViewPagerActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("specialUrl", specialUrl);
                        bundle.putString("newsid", (String) map.get("id"));
                        bundle.putString("imgurl", (String) map.get("imgurl"));
                        bundle.putString("iconurl", (String) map.get("iconurl"));
                        bundle.putString("videourl", (String) map.get("videourl"));
                        bundle.putString("lanmuid", SPECIAL_LANMUID + "");
                        bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));
                        bundle.putString("title", (String) map.get("title"));
                        bundle.putString("discribe", (String) map.get("intro"));
                        bundle.putString("newstype", (String) map.get("newstype"));
                        bundle.putString("acount", "");
                        bundle.putString("time", (String) map.get("time"));
                        bundle.putString("imgcount", (String) map.get("imgcount"));
                        bundle.putString("pingluncount", (String) map.get("newsgentie"));
                        i.putExtras(bundle);
                        startActivity(i);
                    }
                    else
                    {
                        // Fallback for items with no link, type, video or images: the same extras
                        // as the ctntype "6" branch.
                        Intent i = new Intent(mContext,
                                WebViewActivity.class);

                        String baseurl = new GetXmlFromLocalOrSvr(mContext)
                                .getBaseUrl(specialUrl);
                        i.putExtra("baseurl", baseurl);
                        i.putExtra("lanmustr", specialUrl);
                        i.putExtra("id",
                                (String) map.get("id"));
                        i.putExtra("title",
                                (String) map.get("title"));
                        i.putExtra("discribe",
                                (String) map.get("intro"));
                        i.putExtra("imgurl",
                                (String) map.get("imgurl"));
                        i.putExtra("iconurl",
                                (String) map.get("iconurl"));
                        startActivity(i);
                    }
                }
            }
        });
    }

    /**
     * Builds the big-image header: sizes the pager area, shows the intro, styles the dot
     * indicator, binds the adapter to headList and routes taps to HeadBigIMgOnClickListenr.
     */
    private void addHeadView(String intro)
    {
        LayoutInflater inflater = LayoutInflater.from(this);
        View mHeader = inflater.inflate(R.layout.viewpager_bigimg, null);

        // 根据手机屏幕大小，设置layout布局的高度
        RelativeLayout guily = (RelativeLayout) mHeader.findViewById(R.id.pagerlayoutid);
        // Pager height becomes 55% of the screen width; see setLayoutHeight.
        setLayoutHeight(guily);

        RelativeLayout introLayout = (RelativeLayout) mHeader.findViewById(R.id.pagerlayoutid1);
        introLayout.setVisibility(View.VISIBLE);
        ChildViewPager vp = (ChildViewPager) mHeader.findViewById(R.id.pager);
        CirclePageIndicator indicator = (CirclePageIndicator) mHeader.findViewById(R.id.indicator);
        TextView textView = (TextView) mHeader.findViewById(R.id.spe_intro);
        // Leaves the layout's own text when intro is null or the literal string "null".
        if (intro != null && !intro.equals("null"))
        {
            textView.setText(intro);
        }
        mHeadIndicator = indicator;
        // Radius 3 is scaled by density, so on a 2.0-density screen the dots are 6 px.
        float density = getResources().getDisplayMetrics().density;

        // Transparent background and stroke, white dots for pages, red dot for the current page.
        indicator.setBackgroundColor(0x00000000);
        indicator.setRadius(3 * density);
        indicator.setPageColor(0xFFFFFFFF);
        indicator.setFillColor(0xffff0000);
        indicator.setStrokeColor(0x00000000);
        indicator.setStrokeWidth(0);

        // The adapter keeps headList itself, so listFilter's clear and addAll show up after
        // notifyDataSetChanged.
        mBigImageAdapter.setListMap(headList);
        vp.setAdapter(mBigImageAdapter);

        // A simple tap is forwarded with the page index and the adapter's current list.
        vp.setOnSimpleClickListener(new ChildViewPager.onSimpleClickListener()
        {

            @Override
            public void setOnSimpleClickListenr(int position)
            {
                HeadBigIMgOnClickListenr(position, mBigImageAdapter.getList());
            }
        });
        // The indicator counts pages from the pager's adapter, so its notifyDataSetChanged must
        // follow each adapter change.
        indicator.setViewPager(vp);
        indicator.notifyDataSetChanged();

        ListView listView = mPullToRefreshListView.getRefreshableView();
        listView.addHeaderView(mHeader);
    }

    /**
     * 专题数据列表异步加载
     */
    private class LoadDataTask extends AsyncTask<String, Void, List<Map<String, Object>>>
    {
        /**
         * "1" replaces the rows and "0" appends. It is written in doInBackground and read in
         * onPostExecute, which AsyncTask runs afterwards on the UI thread.
         */
        private String mode = "1";

        @Override
        protected List<Map<String, Object>> doInBackground(String... params)
        {
            // A forced server fetch comes first; on null, the cached copy of the same URL is used,
            // and the result can still be null.
            List<Map<String, Object>> list = mGetXmlFromSvr
                    .getXmlListMapForce(params[0]);
            mode = params[1];
            Log.i("main", "list = " + list);
            if (list == null)
            {
                list = mGetXmlFromSvr.getCacheXml(params[0]);
            }
            return list;
        }

        @Override
        protected void onPostExecute(List<Map<String, Object>> result)
        {
            super.onPostExecute(result);
            List<Map<String, Object>> listViewList = new ArrayList<Map<String, Object>>();

            // A null result leaves the rows, nextUrl and the overlays as they were.
            if (result != null)
            {
                Log.i("main", "result = " + result.size());
                // listFilter also refills headList as a side effect, here on the UI thread.
                listViewList = listFilter(result);
                // Pull-down: replaces the rows, resets nextUrl so changeNextDataUrl recomputes
                // page 2 from baseUrl, and hides both overlays.
                if (mode.equals("1"))// 下啦刷新，重置nextUrl
                {
                    list.clear();
                    list.addAll(listViewList);
                    nextUrl = null;
                    changeNextDataUrl();
                    netFailedLayout.setVisibility(View.GONE); // 加载成功后隐藏
                    loadingLayout.setVisibility(View.GONE);
                }
                else
                {
                    // Pull-up: appends and advances the page by one, for example .../2.xml to
                    // .../3.xml.
                    list.addAll(listViewList);
                    changeNextDataUrl();
                }
                newsAdapter.setListMap(list);
                newsAdapter.notifyDataSetChanged();
            }
            // Runs even on a null result, so the refresh spinner always stops.
            mPullToRefreshListView.onRefreshComplete();

            // Refreshes the header even without new data; mHeadIndicator is non-null here because
            // this style made addHeadView run.
            if (speciaType.equals(SPECIAL1))
            {
                mBigImageAdapter.setListMap(headList);
                mBigImageAdapter.notifyDataSetChanged();
                mHeadIndicator.notifyDataSetChanged();
            }
        }
    }

    /**
     * 切换至下一页要请求的url
     */
    private void changeNextDataUrl()
    {
        // 从1.xml开始算起
        if (nextUrl == null)
        {
            nextUrl = baseUrl;
        }
        // Takes the number between the last "/" and the last ".xml" and adds one: ".../xml/7.xml"
        // gives prefix ".../xml/", name "7" and result ".../xml/8.xml". The name must parse as an
        // int, or parseInt throws.
        int index = nextUrl.lastIndexOf("/");
        int index2 = nextUrl.lastIndexOf(".xml"); // 最后一个索引
        String url = nextUrl.substring(0, index + 1);
        String filename = nextUrl.substring(index + 1, index2);
        int newname = Integer.parseInt(filename) + 1;
        nextUrl = url + newname + ".xml";
    }

    /**
     * 列表数据过滤
     * 
     * @param list
     *            源数据列表
     */
    private List<Map<String, Object>> listFilter(List<Map<String, Object>> list)
    {
        // Writes imgurl, iconurl, videourl and ctnxmlurl into each input map itself. Items with
        // newstype non-null and not "2" go to the header and all others, including a null
        // newstype, go to the list body; only the body is returned.
        List<Map<String, Object>> listViewList = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> bigImgList = new ArrayList<Map<String, Object>>();
        int i = 0;
        for (i = 0; i < list.size(); i++)
        {
            Map<String, Object> map = list.get(i);
            // Every URL is derived from specialUrl and the item id; the checks below then blank
            // the ones the item lacks.
            String iconurl = mGetXmlFromSvr
                    .getZhuanTiIconUrl(specialUrl, (String) map.get("id"));
            String imgurl = mGetXmlFromSvr
                    .getZhuanTiImageUrl(specialUrl, (String) map.get("id"));
            String videourl = mGetXmlFromSvr
                    .getZhuanTiVideoUrl(specialUrl, (String) map.get("id"));
            String ctnxmlurl = mGetXmlFromSvr
                    .getZhuanTiCtnXmlUrl(specialUrl, (String) map.get("id"));
            // An item without its own videourl gets "", which is what the click routing and the
            // badge treat as "no video".
            if ((String) map.get("videourl") == null
                    || ((String) map.get("videourl")).length() == 0)
            {
                videourl = "";
            }
            // No imgsrc means no picture at all, so both the image and the icon are blanked.
            if ((String) map.get("imgsrc") == null
                    || ((String) map.get("imgsrc")).length() == 0)
            {
                imgurl = "";
                iconurl = "";
            }
            String imgcount = (String) map.get("imgcount");
            // imgcount must be present and numeric for every item; parseInt throws on null or
            // other text.
            int count = Integer.parseInt(imgcount);
            if (count >= 1)
            {
                // Gallery cover: the second "/" segment of imgsrc, cut at its first ".".
                // "img/cover.jpg" gives "cover", which goes to getSpecialImageUrl. This overrides
                // the id-based imgurl even when imgsrc was blank.
                String imgName = ((String) map.get("imgsrc")).split("/")[1];
                int po = imgName.indexOf(".");
                imgName = imgName.substring(0, po);
                imgurl = mGetXmlFromSvr.getSpecialImageUrl(specialUrl, imgName);
            }
            map.put("imgurl", imgurl);
            map.put("iconurl", iconurl);
            map.put("videourl", videourl);
            map.put("ctnxmlurl", ctnxmlurl);
            if ((String) map.get("newstype") != null
                    && !((String) map.get("newstype")).equals("2"))
            {
                bigImgList.add(map);
            }
            else
            {
                listViewList.add(map);
            }
        }
        // Header pages change only when this batch has header items; this also holds for appended
        // pages.
        if (bigImgList.size() != 0)
        {
            headList.clear();
            headList.addAll(bigImgList);
        }
        return listViewList;
    }

    /**
     * 获取Xml查询的url
     * 
     * @return 查询的url
     */
    private String getXmlUrl(String lanmudir)
    {
        // Joins the server XML root, the release directory, the user's current region directory,
        // the topic directory and "xml", always naming page 1.xml as the start for paging.
        GetUrl mGetUrl = new GetUrl(this);
        String url = mGetUrl.getXmlUrl();
        String releasedir = Zwtzf.getInstance().mAppInfo.getReleaseDir();
        GetMyUserInfo userInfo = new GetMyUserInfo(this);
        String regiondir = userInfo.getCurRegionDir();
        String contentdir = "xml";
        return url + releasedir + "/" + regiondir + "/" + lanmudir + "/" + contentdir + "/" + "1.xml";
    }

    /**
     * Same value as SPECIAL_LANMUID; the header click routing and the newsurl branch read it
     * through this method.
     */
    private int getLanMuID()
    {
        return SPECIAL_LANMUID;
    }

    /**
     * One pager page per header item; glist is the list set by setListMap, not a copy.
     */
    public class BigImageAdapter extends PagerAdapter
    {

        /**
         * Used by initView; the list is supplied later through setListMap.
         */
        public BigImageAdapter()
        {
        }

        public List<Map<String, Object>> glist = null;

        public BigImageAdapter(List<Map<String, Object>> list)
        {
            glist = list;
        }

        public List<Map<String, Object>> getList()
        {
            return glist;
        }

        public void setListMap(List<Map<String, Object>> list)
        {
            glist = list;
        }

        @Override
        public int getCount()
        {
            // With no list set, it shows three empty pager_item pages, because instantiateItem
            // fills a page only when glist is non-empty; an empty list gives zero pages.
            if (glist == null)
            {
                return 3;
            }
            else
            {
                return glist.size();
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        /**
         * Removes the same view that instantiateItem added.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position)
        {
            // Inflated without a parent and then added at index 0; the returned view is the page
            // key checked by isViewFromObject.
            View contentView = LayoutInflater.from(mContext).inflate(
                    R.layout.pager_item, null);
            ((ViewPager) container).addView(contentView, 0);
            if (glist != null && glist.size() != 0)
            {
                Map<String, Object> map = glist.get(position);
                // Tags the pager itself with this page's map; each page built overwrites it, so it
                // holds the map of the last page instantiated.
                container.setTag(map);
                ImageView imageView = (ImageView) contentView.findViewById(R.id.imageid);
                TextView titleid = (TextView) contentView.findViewById(R.id.titleid);
                TextView zhuantiid = (TextView) contentView.findViewById(R.id.zhuantiid);

                String title = (String) map.get("title");
                titleid.setText(title);

                // 设置角标
                if (map.get("videourl") != null && ((String) map.get("videourl")).length() != 0)
                {
                    zhuantiid.setText("视频");
                    zhuantiid.setVisibility(View.VISIBLE);
                }
                else
                {
                    String size = (String) map.get("imgcount");
                    if (size == null || size.length() == 0)
                    {
                        zhuantiid.setVisibility(View.GONE);
                    }
                    else
                    {
                        int imgcount = Integer.parseInt(size);
                        if (imgcount == 0)
                        {
                            zhuantiid.setVisibility(View.GONE);
                        }
                        else
                        {
                            zhuantiid.setText("图集");
                            zhuantiid.setVisibility(View.VISIBLE);
                        }
                    }
                }
                String newimgurl = (String) map.get("imgurl");
                Log.e("NewsAdapter", "newimgurl=" + newimgurl);
                // Images load only when the app's download-images setting is on; otherwise the
                // ImageView keeps its layout default.
                if (MyApp.getInstance().isDownImg())
                {
                    mImageLoader.displayImage(newimgurl,
                            imageView, mBigImageOptions, null);
                }
            }
            return contentView;
        }

        /**
         * No-op overrides: no pager state is saved, and none is restored.
         */
        @Override
        public void finishUpdate(View arg0)
        {
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader)
        {
        }

        @Override
        public Parcelable saveState()
        {
            return null;
        }

        @Override
        public void startUpdate(View arg0)
        {
        }

        /**
         * POSITION_NONE makes every notifyDataSetChanged drop and rebuild all pages, so the header
         * shows the refilled headList.
         */
        @Override
        public int getItemPosition(Object object)
        {
            return POSITION_NONE;
        }

    }

    /**
     * 头条大图点击事件
     * 
     * @param position
     *            被点击的大图位置
     * @param list
     *            大图数据列表
     */
    public void HeadBigIMgOnClickListenr(int position, List<Map<String, Object>> list)
    {
        // Same routing order as the list rows, using the adapter's list; a null list is ignored,
        // and position must index into it.
        if (list == null)
            return;
        Map<String, Object> map = list.get(position);
        String videourl = (String) map.get("videourl");
        String imgcount = (String) map.get("imgcount");
        String ctntype = (String) map.get("ctntype");

        String newsurl = (String) map.get("newsurl");
        // A non-blank link wins over every other field.
        if (newsurl != null && !newsurl.trim().equals(""))
        {
            // 当为带链接的头部大图的时候
            Intent i = new Intent(mContext, WebViewActivity.class);
            i.putExtra("lanmu", getLanMuID());
            i.putExtra("id", (String) map.get("id"));
            i.putExtra("title", (String) map.get("title"));
            i.putExtra("discribe", (String) map.get("intro"));
            i.putExtra("imgurl", (String) map.get("imgurl"));
            i.putExtra("iconurl", (String) map.get("iconurl"));
            i.putExtra("newsurl", newsurl);
            startActivity(i);

        }
        else if (ctntype != null && ctntype.equals(SPECIAL2))
        {
            Intent i = new Intent(mContext, WebViewActivity.class);
            String baseurl = new GetXmlFromLocalOrSvr(mContext).getBaseUrl(specialUrl);
            i.putExtra("baseurl", baseurl);
            i.putExtra("lanmustr", specialUrl);
            i.putExtra("id", (String) map.get("id"));
            i.putExtra("title", (String) map.get("title"));
            i.putExtra("discribe", (String) map.get("intro"));
            i.putExtra("imgurl", (String) map.get("imgurl"));
            i.putExtra("iconurl", (String) map.get("iconurl"));
            startActivity(i);
        }
        else if (videourl != null && videourl.length() != 0)
        {
            // Sends the same detail keys as the list's video branch, with the column id as a
            // string.
            Intent i = new Intent(mContext, VideoContentActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("newsid", (String) map.get("id"));
            bundle.putString("imgurl", (String) map.get("imgurl"));
            bundle.putString("iconurl", (String) map.get("iconurl"));
            bundle.putString("videourl", (String) map.get("videourl"));
            bundle.putString("lanmuid", getLanMuID() + "");
            bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));

            bundle.putString("title", (String) map.get("title"));
            bundle.putString("discribe", (String) map.get("intro"));
            bundle.putString("newstype", (String) map.get("newstype"));
            bundle.putString("acount", "");
            bundle.putString("time", (String) map.get("time"));

            // 添加显示“共N图”和评论数目
            bundle.putString("imgcount", (String) map.get("imgcount"));
            bundle.putString("pingluncount", (String) map.get("newsgentie"));

            i.putExtras(bundle);
            startActivity(i);
        }
        else if (imgcount != null && Integer.parseInt(imgcount) >= 1)
        {
            Intent i = new Intent(mContext, GroupImgsViewPagerActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("specialUrl", specialUrl);
            bundle.putString("newsid", (String) map.get("id"));
            bundle.putString("imgurl", (String) map.get("imgurl"));
            bundle.putString("iconurl", (String) map.get("iconurl"));
            bundle.putString("videourl", (String) map.get("videourl"));
            bundle.putString("lanmuid", getLanMuID() + "");
            bundle.putString("ctnxmlurl", (String) map.get("ctnxmlurl"));

            bundle.putString("title", (String) map.get("title"));
            bundle.putString("discribe", (String) map.get("intro"));
            bundle.putString("newstype", (String) map.get("newstype"));
            bundle.putString("acount", "");
            bundle.putString("time", (String) map.get("time"));

            // 添加显示“共N图”和评论数目
            bundle.putString("imgcount", (String) map.get("imgcount"));
            bundle.putString("pingluncount", (String) map.get("newsgentie"));

            i.putExtras(bundle);
            startActivity(i);
        }
        else
        {
            // Fallback web page built from the topic base URL and the item id.
            Intent i = new Intent(mContext,
                    WebViewActivity.class);
            String baseurl = new GetXmlFromLocalOrSvr(mContext)
                    .getBaseUrl(specialUrl);
            i.putExtra("baseurl", baseurl);
            i.putExtra("lanmustr", specialUrl);
            i.putExtra("id", (String) map.get("id"));
            i.putExtra("title", (String) map.get("title"));
            i.putExtra("discribe", (String) map.get("intro"));
            i.putExtra("imgurl", (String) map.get("imgurl"));
            i.putExtra("iconurl", (String) map.get("iconurl"));
            startActivity(i);
        }
    }

    private void setLayoutHeight(RelativeLayout guily)
    {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        ViewGroup.LayoutParams para;
        para = guily.getLayoutParams();
        Log.e("BASEFrament", "layout width0: " + para.width);
        // Height is 55% of the screen width, truncated: a 1080 px wide screen gives 594 px. Width
        // is forced to the full screen width.
        para.height = (int) (width * 0.55);
        para.width = width;
        guily.setLayoutParams(para);
        Log.e("BASEFrament", "layout height: " + para.height);
        Log.e("BASEFrament", "layout width: " + para.width);
    }

}
