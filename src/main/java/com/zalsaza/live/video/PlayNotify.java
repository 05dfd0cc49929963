package com.zalsaza.live.video;

/**
 * Tells a video view's listener when its stream starts, pauses, resumes and ends. Each drawn frame
 * calls DrawNotify; the first after a start or a pause reports OnPlayStart or OnPlayResume.
 */
public class PlayNotify {
    public interface PlayListner {
        void OnPlayStart(long streamId);

        void OnPlayPause(long streamId);

        void OnPlayResume(long streamId);

        void OnNoFrameCnt(int count);

        void OnPlayEnd();
    }

    private PlayListner mListener;
    private long mUserGroupId;
    private long mStreamId;
    private boolean mStarted;
    private boolean mPaused;
    private boolean mInited;

    public void Init() {
        mInited = true;
    }

    public synchronized void Release() {
        mInited = false;
        mListener = null;
    }

    public synchronized void setPlayListner(PlayListner listener) {
        mListener = listener;
    }

    public synchronized void setVideoIds(long userGroupId, long streamId) {
        mUserGroupId = userGroupId;
        mStreamId = streamId;
        mStarted = false;
        mPaused = false;
    }

    /**
     * A stopped stream (unlink) ends the play; a paused one only pauses it.
     */
    public synchronized void EndPlay(boolean stop) {
        if (!mStarted || mListener == null) {
            return;
        }
        if (stop) {
            mStarted = false;
            mPaused = false;
            mListener.OnPlayEnd();
        } else if (!mPaused) {
            mPaused = true;
            mListener.OnPlayPause(mStreamId);
        }
    }

    public synchronized void DrawNotify() {
        if (!mInited || mListener == null) {
            return;
        }
        if (!mStarted) {
            mStarted = true;
            mListener.OnPlayStart(mStreamId);
        } else if (mPaused) {
            mPaused = false;
            mListener.OnPlayResume(mStreamId);
        }
    }
}
