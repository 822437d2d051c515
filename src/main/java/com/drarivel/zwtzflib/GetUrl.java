/*
 * Chooses the server address for each kind of request (chat, download, XML, image, icon, video,
 * operate, user info) and formats it as an http base URL. The constructor loads the per-carrier
 * addresses, the rule and the common addresses from the config preferences into static fields, so
 * all instances share them and each construction reloads them. Only the network type is stored per
 * instance. Each getter checks MyApp's common-version flag, then the rule, and under rule 0 the
 * network type, before passing its choice to addHttpPort. addHttpPort reads the static preferences
 * handle, so a GetUrl must be constructed before any getter is called.
 */
package com.drarivel.zwtzflib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class GetUrl {
    private Context context;

    /**
     * Read from the netType preference, 0 when missing. Under rule 0, 2 picks the mobile address,
     * 3 the unicom address, 0 hands off to selectUrl, and any other value picks the tel address.
     */
    private int currentNetType;

    /**
     * Static and replaced by every constructor; addHttpPort reads it for its fallback address.
     */
    static SharedPreferences sp;

    /**
     * Compared as a string: 0 chooses by network type, 1 to 4 choose a fixed source, and any other
     * value, including the default 5, uses the common or chat address.
     */
    static String rule = "5";
    static String m_mobile_url;
    static String m_unicom_url;

    static String http_port = "81";

    static String m_unicom_dturl = "203.0.113.1";

    static String m_unicom_staturl = "203.0.113.1";

    static String m_unicom_downurl = "203.0.113.1";

    static String m_unicom_xmlurl = "203.0.113.1";

    static String m_unicom_imgicnurl ="203.0.113.1";

    static String m_unicom_imgurl ="203.0.113.1";

    static String m_unicom_videourl = "203.0.113.1";

    static String m_unicom_chaturl = "203.0.113.1";

    static String m_unicom_userinfourl = "203.0.113.1";

    /**
     * The constructor does not reload this field from preferences, unlike the other unicom
     * addresses; the same holds for the tel and mobile operate addresses.
     */
    static String m_unicom_operateurl = "203.0.113.1";

    static String m_tel_dturl = "203.0.113.2";

    static String m_tel_staturl = "203.0.113.2" ;

    static String m_tel_downurl = "203.0.113.2" ;

    static String m_tel_xmlurl = "203.0.113.2" ;

    static String m_tel_imgicnurl = "203.0.113.2";

    static String m_tel_imgurl = "203.0.113.2" ;

    static String m_tel_videourl = "203.0.113.2" ;

    static String m_tel_chaturl = "203.0.113.2" ;

    static String m_tel_userinfourl = "203.0.113.2" ;

    static String m_tel_operateurl = "203.0.113.2" ;

    static String m_mobile_dturl = "203.0.113.3";

    static String m_mobile_staturl= "203.0.113.3";

    static String m_mobile_downurl= "203.0.113.3";

    static String m_mobile_xmlurl= "203.0.113.3" ;

    static String m_mobile_imgicnurl= "203.0.113.3";

    static String m_mobile_imgurl= "203.0.113.3" ;

    static String m_mobile_videourl="203.0.113.3";

    static String m_mobile_chaturl= "203.0.113.3";

    static String m_mobile_userinfourl = "203.0.113.3";

    static String m_mobile_operateuerl = "203.0.113.3";

    static String common_url;

    /**
     * Used by rule 4 in every getter; the constructor leaves it unchanged.
     */
    static String cloudip = "203.0.113.4";

    /**
     * Used by the common-version branch of every getter except getChatUrl; when it is empty,
     * addHttpPort uses the m_commonurl preference instead.
     */
    static String m_commonurl = "";

    static String chatUrl = "";

    public GetUrl(Context context){
        this.context = context;

        sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        // Kept per instance, so two GetUrl objects can differ here while sharing all the static
        // addresses.
        currentNetType = sp.getInt("netType", 0);
        Zwtzf zwtzf = Zwtzf.getInstance();
        AppInfo appInfo = zwtzf.mAppInfo;

        http_port = sp.getString("http_port", "");

        // The m_commonurl_replace value read next, empty when that key is absent, takes the place
        // of this one. An empty result is later replaced in addHttpPort by the m_commonurl
        // preference.
        common_url = sp.getString("m_commonurl", "");
        if  (sp.getString("m_commonurl_replace", "")!=null)
        {
            common_url = sp.getString("m_commonurl_replace", "");
        }
        chatUrl = sp.getString("chaturl", "");
        m_unicom_dturl = sp.getString("unicom_dturl", "");

        m_unicom_staturl= sp.getString("unicom_staturl", "");

        m_unicom_downurl= sp.getString("unicom_downurl", "");

        m_unicom_xmlurl= sp.getString("unicom_xmlurl", "") ;

        m_unicom_imgicnurl=sp.getString("unicom_imgicnurl", "");

        m_unicom_imgurl=sp.getString("unicom_imgurl", "") ;

        m_unicom_videourl=sp.getString("unicom_videourl","") ;

        m_unicom_chaturl=sp.getString("unicom_chaturl","") ;

        m_unicom_userinfourl=sp.getString("unicom_userinfourl","") ;

        m_tel_dturl =sp.getString("tel_dturl", "");

        m_tel_staturl=sp.getString("tel_staturl", "") ;

        m_tel_downurl=sp.getString("tel_downurl", "") ;

        m_tel_xmlurl=sp.getString("tel_xmlurl", "") ;

        m_tel_imgicnurl=sp.getString("tel_imgicnurl", "");

        m_tel_imgurl=sp.getString("tel_imgurl", "") ;

        m_tel_videourl=sp.getString("tel_videourl","") ;

        m_tel_chaturl=sp.getString("tel_chaturl","") ;

        m_tel_userinfourl=sp.getString("tel_userinfourl","") ;

        m_mobile_dturl=sp.getString("mobile_dturl", "") ;

        m_mobile_staturl=sp.getString("mobile_staturl", "");

        m_mobile_downurl=sp.getString("mobile_downurl", "");

        m_mobile_xmlurl=sp.getString("mobile_xmlurl", "") ;

        m_mobile_imgicnurl=sp.getString("mobile_imgicnurl", "");

        m_mobile_imgurl=sp.getString("mobile_imgurl", "") ;

        m_mobile_videourl=sp.getString("mobile_videourl","");

        m_mobile_chaturl=sp.getString("mobile_chaturl","") ;

        m_mobile_userinfourl=sp.getString("mobile_userinfourl","");

        Log.i("commurl", common_url);

        // Read after the addresses; url2 and url3 are the single addresses used by rules 2 and 3.
        rule = sp.getString("rule", "5");//url选择
        m_mobile_url = sp.getString("url2", "");
        m_unicom_url = sp.getString("url3", "");
    }


    /**
     * Example: with the common version off, rule "0" and network type 3, this returns the unicom
     * chat address passed through addHttpPort. Both the common-version branch and the fallback use
     * chatUrl.
     */
    public String getChatUrl(){
        Log.d("rule",rule);
        Log.d("commurl", chatUrl);
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(chatUrl);
        }else if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_chaturl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_chaturl);
            }else if(currentNetType == 0)
            {
                // selectUrl already adds the scheme and port, so its result is returned as it is.
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_chaturl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_chaturl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(chatUrl);
        }
    }
    /**
     * Same choice as getChatUrl but with the download addresses. The common version uses
     * m_commonurl and the fallback uses common_url. Network type 0 still returns the chat address
     * chosen by selectUrl.
     */
    public String getDownUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_downurl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_downurl);
            }else if(currentNetType == 0)
            {
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_downurl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_downurl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(common_url);
        }
    }
    /**
     * Same choice as getDownUrl with the XML addresses; the rule is logged on each call.
     */
    public String getXmlUrl(){
        Log.i("rule", rule);
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_xmlurl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_xmlurl);
            }else if(currentNetType == 0)
            {
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_xmlurl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_xmlurl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(common_url);
        }
    }

    /**
     * Same choice as getDownUrl with the image addresses.
     */
    public String getImageUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_imgurl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_imgurl);
            }else if(currentNetType == 0)
            {
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_imgurl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_imgurl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(common_url);
        }
    }

    /**
     * Same choice as getDownUrl with the icon addresses.
     */
    public String getIconUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_imgicnurl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_imgicnurl);
            }else if(currentNetType == 0){
                return selectUrl();
            }
            else{
                return addHttpPort(m_tel_imgicnurl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_imgicnurl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(common_url);
        }
    }
    /**
     * Same choice as getDownUrl with the video addresses.
     */
    public String getVideoUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_videourl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_videourl);
            }else if(currentNetType == 0)
            {
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_videourl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_videourl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(common_url);
        }
    }
    /**
     * Same choice as getDownUrl with the operate addresses, which keep their initial values
     * because the constructor does not load them.
     */
    public String getOperateUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else  if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_operateuerl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_operateurl);
            }else if(currentNetType == 0){
                return selectUrl();
            }
            else{
                return addHttpPort(m_tel_operateurl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_operateurl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            // Like the other getters, this fallback uses the common address.
            return addHttpPort(common_url);
        }
    }
    /**
     * Same choice as getDownUrl with the user-info addresses, except that the fallback uses
     * chatUrl.
     */
    public String getUserInfoUrl(){
        if(MyApp.getInstance().isCommonVersion()){
            return addHttpPort(m_commonurl);
        }else if(rule.equals("0")){
            if(currentNetType == 2){
                return addHttpPort(m_mobile_userinfourl);
            }else if(currentNetType == 3){
                return addHttpPort(m_unicom_userinfourl);
            }else if(currentNetType == 0)
            {
                String chatUrl = selectUrl();
                return chatUrl;
            }
            else{
                return addHttpPort(m_tel_userinfourl);
            }
        }else if(rule.equals("1")){
            return addHttpPort(m_tel_userinfourl);
        }else if(rule.equals("2")){
            return addHttpPort(m_mobile_url);
        }else if(rule.equals("3")){
            return addHttpPort(m_unicom_url);
        }else if(rule.equals("4")){
            return addHttpPort(cloudip);
        }else{
            return addHttpPort(chatUrl);
        }
    }

    /**
     * Turns a host into a base URL with a trailing slash. A host with no colon gets the port
     * appended after a colon, so it ends in port 80. A value that already contains a colon, such
     * as host:port, only gets the scheme prefix and the slash.
     */
    private String addHttpPort(String url){
        // A null or empty address, or one longer than 20 characters, is replaced by the stored
        // m_commonurl preference.
        if(url == null || url.equals("") || url.length() > 20)
        {
            url = sp.getString("m_commonurl", "");
        }
        // Written on every call, so any other value in MyApp.HTTP_PORT is overwritten before it is
        // used.
        MyApp.HTTP_PORT = 80;
        if(url.contains(":")){
            return "http://" + url + "/";
        }else{
            return "http://" + url + ":" + MyApp.HTTP_PORT + "/";
        }
    }

    /**
     * Picks by MyApp.uuid: a value below 80 gives the tel chat address, and 80 or above gives the
     * mobile chat address. Every getter uses this for network type 0, so each of them returns a
     * chat address in that case.
     */
    private String selectUrl(){
        Log.e("main","uuid = " + MyApp.uuid);
        if(MyApp.uuid<80){
            return  addHttpPort(m_tel_chaturl);}
        else{
            return  addHttpPort(m_mobile_chaturl);
        }

    }
}
