package com.dallelio.nexgetalkclass5.app.callpage;

import android.view.SurfaceHolder;

import com.dallelio.nexgetalkclass5.app.InitializePjsipStack;
import com.dallelio.nexgetalkclass5.app.pjsipstack.MyCall;

import org.pjsip.pjsua2.VideoPreviewOpParam;
import org.pjsip.pjsua2.VideoWindowHandle;

import utility.AndroidLogger;

/**
 * Shows or hides the local camera preview of the current video call on a surface.
 */
public class VideoPreviewHandler {

    private String TAG = VideoPreviewHandler.class.getSimpleName();
    public boolean videoPreviewActive = false;

    /**
     * Starts the preview on the holder's surface while videoPreviewActive is set, else stops it.
     * Does nothing when the current call has no video.
     */
    public void updateVideoPreview(SurfaceHolder holder) {
        MyCall call = InitializePjsipStack.currentCall;
        if (call == null || call.vidWin == null || call.vidPrev == null) {
            return;
        }
        try {
            if (videoPreviewActive) {
                VideoWindowHandle vidWH = new VideoWindowHandle();
                vidWH.getHandle().setWindow(holder.getSurface());
                VideoPreviewOpParam vidPrevParam = new VideoPreviewOpParam();
                vidPrevParam.setWindow(vidWH);
                call.vidPrev.start(vidPrevParam);
            } else {
                call.vidPrev.stop();
            }
        } catch (Exception e) {
            AndroidLogger.error(1, TAG, "Exception while trying to update video preview!!", e);
        }
    }
}
