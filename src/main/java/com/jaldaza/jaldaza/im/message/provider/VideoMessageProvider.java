/*
 * Displays a VideoMessage as an inline JCVideoPlayerStandard player, with read state shown as
 * requested in ProviderTag. newView inflates the video item layout and tags it with a ViewHolder
 * holding the player. bindView fetches that holder to set up playback, and the conversation
 * summary is a constant label.
 */
package com.jaldaza.jaldaza.im.message.provider;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldaza.jaldaza.R;
import com.jaldaza.jaldaza.im.message.VideoMessage;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;

@ProviderTag(messageContent = VideoMessage.class, showReadState = true)
public class VideoMessageProvider extends IContainerItemProvider.MessageProvider<VideoMessage> {
    @Override
    public void bindView(View view, int i, VideoMessage message, UIMessage uiMessage) {
        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        // The player is set up entirely from constant arguments: a fixed source, the value 0 and a
        // fixed title; the message's own fields are not read here.
        viewHolder.videoplayer.setUp("http://2449.vod.myqcloud.com/2449_22ca37a6ea9011e5acaaf51d105342e3.f20.mp4"
                , 0,
                "测试");
    }

    @Override
    public Spannable getContentSummary(VideoMessage videoMessage) {
        return new SpannableString("[视频]");
    }

    @Override
    public void onItemClick(View view, int i, VideoMessage o, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, VideoMessage o, UIMessage uiMessage) {

    }

    @Override
    public View newView(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_message_video, null);
        VideoMessageProvider.ViewHolder holder = new VideoMessageProvider.ViewHolder();
        holder.videoplayer = (JCVideoPlayerStandard) view.findViewById(R.id.videoplayer);
        // bindView casts this tag back to ViewHolder, so every view it receives must come from
        // this method.
        view.setTag(holder);
        return view;
    }
    private static class ViewHolder {
        JCVideoPlayerStandard videoplayer;
    }
}
