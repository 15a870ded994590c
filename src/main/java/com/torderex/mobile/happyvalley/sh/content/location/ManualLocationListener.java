/*
 * Forwards each location fix to the owning activity's handler as a Message with what = -13 and the
 * LocationVO as obj. The handler then processes the fix on its own thread instead of inside the
 * location callback.
 */
package com.torderex.mobile.happyvalley.sh.content.location;

import android.os.Message;

import com.torderex.mobile.happyvalley.sh.content.location.vo.LocationVO;
import com.torderex.mobile.happyvalley.sh.framework.BaseActivity;
import com.torderex.mobile.happyvalley.sh.framework.location.BaseLocationListener;

// 手动定位的监听器，将定位结果交给activity的handler处理
public class ManualLocationListener extends BaseLocationListener {

    public ManualLocationListener(BaseActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected void getLocation(LocationVO locationVO) {
        Message msg = new Message();
        msg.what = -13;
        msg.obj = locationVO;
        activity.handler.sendMessage(msg);

    }

}
