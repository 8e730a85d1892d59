/*
 * Plays a video lecture in a VideoView with media controls, starting as soon as the view is built.
 * The click listener comes from createClickListener, which subclasses may override.
 */
package com.veltaren.android.lecture;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import unnamed.VideoClickListener;

public class VideoLectureFragment extends LectureFragment {

    /**
     * Set anew in each createLectureView call, so it is null before the view exists.
     */
    public MediaController controller;

    @Override
    protected View createLectureView(String url) {
        VideoView videoView = new VideoView(getActivity());
        controller = new MediaController(getActivity());
        controller.setAnchorView(videoView);
        controller.setMediaPlayer(videoView);
        videoView.setMediaController(controller);
        videoView.setOnClickListener(createClickListener());
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
        return videoView;
    }

    /**
     * VideoMashupLectureFragment overrides this hook to attach a different click listener.
     */
    protected View.OnClickListener createClickListener() {
        return new VideoClickListener(this);
    }
}
