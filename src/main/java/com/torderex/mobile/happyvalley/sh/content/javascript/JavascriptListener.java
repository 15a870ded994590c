/*
 * Exposes @JavascriptInterface methods that page script calls to drive the hosting BaseActivity.
 * These calls arrive off the UI thread, so methods that touch views post their work with
 * runOnUiThread. Network fetches go to ThreadPoolUtils, and page-level events go through the
 * activity's handler. Several methods act only when the host is a particular subclass such as
 * WebViewActivity and do nothing otherwise. Others start or finish activities, queue downloads
 * with DownloadManager, or launch other installed packages.
 */
package com.torderex.mobile.happyvalley.sh.content.javascript;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity2;
import com.torderex.mobile.happyvalley.sh.activity.GuideLineActivity4;
import com.torderex.mobile.happyvalley.sh.activity.ScenicWelcomeActivity;
import com.torderex.mobile.happyvalley.sh.activity.WebViewActivity;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetFacilityInfoRunable;
import com.torderex.mobile.happyvalley.sh.apiprocess.GetScenicPackageRunable;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.threadPool.ThreadPoolUtils;
import com.torderex.mobile.happyvalley.sh.pub.ToolsUtils;

// Cordova与Js交互时的监听器，所有Js调用Cordova的方法都在这里编写
public class JavascriptListener
{
    /**
     * Host activity; each call either casts it or checks its runtime type before doing anything.
     */
    private BaseActivity activity;
    private Toast toast;

    public JavascriptListener(BaseActivity activity)
    {
        this.activity = activity;
    }

    // 异步获取设施数据，并调用WebViewActivity的showBottom()方法显示地图底部该设施的信息
    @JavascriptInterface
    public void displayScence(final String faid)
    {
        // Only WebViewActivity has showBottom, so calls made from any other host are ignored.
        if (activity instanceof WebViewActivity)
        {
            // With no network the facility fetch is skipped, but the bottom panel is still shown
            // for faid.
            if(ToolsUtils.isNetworkAvailable(activity)) {
                ThreadPoolUtils.execute(new GetFacilityInfoRunable(activity, faid));
            }
            // 显示底部信息（JS回调不在UI线程）
            activity.runOnUiThread(new Runnable() { public void run() {
                ((WebViewActivity) activity).showBottom(faid);
            }});
        }
    }

    // 由JS调用，让当前activity发送设施信息
    @JavascriptInterface
    public void useSendSendFacilityInfo()
    {
        // Dispatches on the host type; a WebViewActivity also refreshes its map after sending, and
        // any other host type is ignored.
        if (activity instanceof WebViewActivity)
        {
            ((WebViewActivity) activity).sendFacilityInfo();
            ((WebViewActivity) activity).reflishMap();
        }
        else if (activity instanceof GuideLineActivity4)
        {
            ((GuideLineActivity4) activity).sendFacilityInfo();
        }
        else if (activity instanceof GuideLineActivity2)
        {
            ((GuideLineActivity2) activity).sendFacilityInfo();
        }
    }

    // 下载景区包,由Js调用它
    @JavascriptInterface
    public void downLoadPackage(String id, String key)
    {
        // The handler receives what = 4 with the key as obj before the package fetch is queued;
        // the fetch itself gets the id and a null third argument.
        Message msg = new Message();
        msg.obj = key;
        msg.what = 4;
        activity.handler.sendMessage(msg);

        ThreadPoolUtils.execute(new GetScenicPackageRunable(activity, id, null));
    }

    // 当进入园区时,进入场景欢迎页面,由Js调用它
    @JavascriptInterface
    public void enterScenic(String id)
    {
        // 进入场景欢迎页面
        Intent intent = new Intent(activity, ScenicWelcomeActivity.class);
        // ScenicWelcomeActivity is given the scenic id under the "scenicId" extra.
        intent.putExtra("scenicId", id);
        activity.startActivity(intent);
        // Finishing after the start takes the current screen off the back stack, so back does not
        // return to it.
        activity.finish();
    }

    // 实现下载功能,由Js调用它
    // UrlStrparam是从Js传回的下载的url
    @JavascriptInterface
    public void downLoadAPK(String UrlStrparam, String key)
    {
        BaseActivity mainactivity = activity;

        DownloadManager cmanager = (DownloadManager) mainactivity.getSystemService(mainactivity.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(UrlStrparam);
        // The name is the text after the last slash: "a/b/app.apk" gives "app.apk", a URL ending
        // in "/" gives "", and text with no slash gives the whole string because lastIndexOf
        // returns -1.
        String filename = UrlStrparam.substring(UrlStrparam.lastIndexOf("/") + 1);
        DownloadCompleteReceiver downloadcompletereceiver = new DownloadCompleteReceiver(
                mainactivity, UrlStrparam, filename);
        // The completion receiver is registered before the request is enqueued, so it is already
        // listening when ACTION_DOWNLOAD_COMPLETE for this download arrives; it is given the URL
        // and the derived file name.
        mainactivity.registerReceiver(downloadcompletereceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(uri);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);

        String DownloadPath = null;
        if (filename == null || filename.length() < 0)
        {
            DownloadPath = UrlStrparam.substring(UrlStrparam.lastIndexOf("/") + 1);
        }
        else
        {
            DownloadPath = filename;
        }
        request.setVisibleInDownloadsUi(true);
        // The file goes to the root of the app-specific external files directory (the null type
        // means no subdirectory), under the derived name.
        request.setDestinationInExternalFilesDir(mainactivity.getApplicationContext(), null, DownloadPath);

        // 派发网络请求
        cmanager.enqueue(request);
        Toast.makeText(mainactivity.getApplicationContext(), "开始下载...", 1000)
                .show();
    }

    // 打开APK(Js调用它,并传packageName)
    @JavascriptInterface
    public void openApk(String url)
    {
        // The argument is used as a package name; launching needs that package installed and
        // having a launcher entry.
        Intent intent = activity.getPackageManager()
                .getLaunchIntentForPackage(url);
        // 未安装或没有启动界面的包没有启动Intent
        if (intent != null)
        {
            activity.startActivity(intent);
        }
    }

    // Js执行此方法来控制地图大小比例的两个缩放按钮的显示或隐藏
    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void showZoonBtn(String bt1, String bt2)
    {
        if (activity instanceof WebViewActivity)
        {
            // Boolean.valueOf(String) gives true only for "true" in any letter case; any other
            // text, including null, gives false.
            final Boolean b1 = Boolean.valueOf(bt1);
            final Boolean b2 = Boolean.valueOf(bt2);
            Log.i("debugOct", "isLarge:"+b1+" isSmall:"+b2);
            activity.runOnUiThread(new Runnable() { public void run() {
                ((WebViewActivity) activity).displayZoonBtn(b1, b2);
            }});
            
        }
    }

    // 当用户未在园区范围内时实时导航功能不可用
    @SuppressWarnings("deprecation")
    @JavascriptInterface
    public void displayNoInScenic()
    {
        // toast提示用户当前不在园区范围内，无法使用导航
        if (activity instanceof WebViewActivity)
        {
            // A Toast must be created and shown on the UI thread, hence the post from the script
            // callback.
            activity.runOnUiThread(new Runnable() { public void run() {
                Toast.makeText(activity, "当前您不在园区，无法使用导航", Toast.LENGTH_SHORT)
                        .show();
            }});
        }

    }

    // 当点击地图上设施,设施id传递给webviewActivity,在地图底部显示信息栏
    @JavascriptInterface
    public void openFacilityPoint(String faid)
    {
        // Opens a new WebViewActivity carrying the facility id with "forwhere" set to "unity" and
        // isFromFacilityDatail set to true; the current activity stays on the back stack.
        Intent Intent3 = new Intent(activity, WebViewActivity.class);
        Intent3.putExtra("faid", faid);
        Intent3.putExtra("forwhere", "unity");
        Intent3.putExtra("isFromFacilityDatail", true);
        activity.startActivity(Intent3);

    }
    
    @JavascriptInterface
    public void closeActivity(){
        // Finishes the host activity at the page's request.
        activity.finish();
    }
}
