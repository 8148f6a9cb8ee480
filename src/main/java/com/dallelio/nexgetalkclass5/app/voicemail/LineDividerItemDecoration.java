package com.dallelio.nexgetalkclass5.app.voicemail;

import android.content.Context;

/**
 * The same divider as the call-history list, under the name the details screen imports.
 */
public class LineDividerItemDecoration extends com.dallelio.nexgetalkclass5.app.calllogger.LineDividerItemDecoration {

    public LineDividerItemDecoration(Context context, int orientation, int inset) {
        super(context, orientation, inset);
    }
}
