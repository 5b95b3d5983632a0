/*
 * Extends WebChromeClient so that HTML5 video the WebView asks to show full screen is moved into a
 * caller-supplied container and back out again. onShowCustomView records the FrameLayout, adds it
 * to videoParentView and sets isVideoFullscreen. onHideCustomView undoes all of that, and it is
 * reached from onBackPressed, from a VideoView that finishes or fails, or from the WebView itself.
 * setVideoShowParentView must be called before any video goes full screen, and the optional
 * ToggledFullscreenCallback hears each switch. The static m__m director can take over any method
 * by its index.
 */
package com.torvinor.support.basewebview;

import android.media.MediaPlayer;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

/**
 * webView 视频处理
 */
public class VideoEnabledWebChromeClient extends WebChromeClient implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    
    /**
     * Told true after a view is added in onShowCustomView, and false after it is removed in
     * onHideCustomView.
     */
    public interface ToggledFullscreenCallback
    {
        void toggledFullscreen(boolean fullscreen);
    }
    
    public static RuntimeDirector m__m;
    /**
     * Shown while a video loads and hidden in onPrepared. It comes from the constructor's first
     * argument and may be null.
     */
    public View loadingView;
    public VideoEnabledWebView webView;
    
    /**
     * Set together with videoViewContainer and videoViewCallback when a FrameLayout is shown, and
     * cleared with them on a successful hide.
     */
    public boolean isVideoFullscreen; // 是否全屏
    public FrameLayout videoViewContainer;
    public CustomViewCallback videoViewCallback;
    public ToggledFullscreenCallback toggledFullscreenCallback;
    /**
     * Container the full-screen video is added to. onShowCustomView calls addView on it without a
     * null check.
     */
    public ViewGroup videoParentView;
    
    public VideoEnabledWebChromeClient(View activityNonVideoView, VideoEnabledWebView webView)
    {
        this.loadingView = activityNonVideoView;
        this.webView = webView;
    }
    
    /**
     * 视频是否处于全屏
     */
    public boolean isVideoFullscreen()
    {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(1)) {
            return (Boolean) director.invocationDispatch(1, this, EmptyArgs.EMPTY);
        }
        return isVideoFullscreen;
    }
    
    /**
     * 处理全屏按键
     */
    public boolean onBackPressed() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(10)) {
            return (Boolean) director.invocationDispatch(10, this, EmptyArgs.EMPTY);
        }
        // Returns true when it consumed the back press by leaving full screen, so the caller
        // should not handle it further.
        if (isVideoFullscreen) {
            onHideCustomView();
            return true;
        } else {
            return false;
        }
    }
    
    
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(3)) {
            director.invocationDispatch(3, this, new Object[]{view, callback});
            return;
        }
        // A view that is not a FrameLayout is ignored: nothing is stored, and the callback is
        // never told the view was hidden.
        if (view instanceof FrameLayout){
            // 获取整个 FrameLayout
            FrameLayout frameLayout = (FrameLayout) view;
            // Read before the container is added elsewhere; its type decides how the end of
            // playback is detected.
            View focusedChild = frameLayout.getFocusedChild();
            // 保存当前视频视图， 并变为全屏显示
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;
            
            // 加到根 View 里面
            videoParentView.addView(this.videoViewContainer);
            
            // For a VideoView, this client's onPrepared, onCompletion and onError are registered
            // directly on the player view.
            if (focusedChild instanceof VideoView) {
                // video
                VideoView videoView = (VideoView) focusedChild;
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            } else {
                // surfaceView
                if (webView != null && webView.getSettings().getJavaScriptEnabled() && focusedChild instanceof SurfaceView) {
                    // 这里使用js监听视频的播放结束事件
                    String js = "javascript:";
                    // Re-declaring a var keeps its existing value. A repeat injection for the same
                    // element therefore finds it equal to _last and adds no second listener.
                    js += "var _ytrp_html5_video_last;";
                    js += "var _ytrp_html5_video = document.getElementsByTagName('video')[0];";
                    js += "if (_ytrp_html5_video != undefined && _ytrp_html5_video != _ytrp_html5_video_last) {";
                    {
                        // 获取到的 video 和之前记录的不一样
                        js += "_ytrp_html5_video_last = _ytrp_html5_video;";
                        js += "function _ytrp_html5_video_ended() {";
                        {
                            // 完毕之后发送地址
                            js += "window.location.href = 'uniwebviewinternal://__uniwebview_internal_video_end';";
                        }
                        js += "}";
                        js += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);"; //添加对应的监听
                    }
                    js += "}";
                    // A javascript: URL runs the script inside the current page instead of loading
                    // a new document.
                    webView.loadUrl(js); //在 webView 中执行
                }
            }
            
            if (this.toggledFullscreenCallback != null)
            {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }
    
    @Override
    public View getVideoLoadingProgressView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(6)) {
            return (View) director.invocationDispatch(6, this, EmptyArgs.EMPTY);
        }
        // Reuses the constructor's view as the loading indicator and makes it visible each time
        // the WebView asks; onPrepared hides it again.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        } else {
            return super.getVideoLoadingProgressView();
        }
    }
    
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(7)) {
            director.invocationDispatch(7, this, new Object[]{mediaPlayer});
            return;
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onHideCustomView() {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(5)) {
            director.invocationDispatch(5, this, EmptyArgs.EMPTY);
            return;
        }
        // 全屏改为非 全屏状态
        if (this.isVideoFullscreen) {
            // Without a parent view nothing is removed and the state stays full screen.
            if (null != videoParentView) {
                videoParentView.removeView(this.videoViewContainer);
                // onCustomViewHidden is skipped when the callback's class name contains
                // .chromium.; any other callback is told the view is gone.
                if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium.")) {
                    videoViewCallback.onCustomViewHidden();
                }
                // Cleared after removal, so a later onShowCustomView starts fresh and
                // onBackPressed returns false.
                isVideoFullscreen = false;
                this.videoViewContainer = null;
                this.videoViewCallback = null;
                
                // 切换回调
                if (toggledFullscreenCallback != null)
                {
                    toggledFullscreenCallback.toggledFullscreen(false);
                }
            }
        }
    }
    
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(9)) {
            return (Boolean) director.invocationDispatch(9, this, new Object[]{mp, what, extra});
        }
        // Returning false makes MediaPlayer go on to call onCompletion, so a playback error also
        // leaves full screen.
        return false;
    }
    
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(8)) {
            director.invocationDispatch(8, this, new Object[]{mediaPlayer});
            return;
        }
        onHideCustomView();
    }
    
    @Override
    public void onShowCustomView(View view , int h, CustomViewCallback callback) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(4)) {
            director.invocationDispatch(4, this, new Object[]{view, h, callback});
            return;
        }
        // The requested orientation h is ignored, and handling is the same as in the two-argument
        // form.
        onShowCustomView(view, callback);
    }
    
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback)
    {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(2)) {
            director.invocationDispatch(2, this, new Object[]{callback});
            return;
        }
        this.toggledFullscreenCallback = callback;
    }
    
    
    /**
     * If this is replaced while a video is full screen, onHideCustomView later removes the
     * container from the new parent rather than the one it was added to.
     */
    public void setVideoShowParentView(ViewGroup videoShowParentView) {
        RuntimeDirector director = m__m;
        if (director != null && director.isRedirect(0)) {
            director.invocationDispatch(0, this, new Object[]{videoShowParentView});
            return;
        }
        this.videoParentView = videoShowParentView;
    }
}
