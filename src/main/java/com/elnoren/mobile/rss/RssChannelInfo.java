package com.elnoren.mobile.rss;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 订阅频道
 */
public class RssChannelInfo implements Parcelable {

    private final String uuid;
    // 频道名称
    private final String channel;
    private final String logoUrl;
    private final String imgUrl;
    // 主讲人
    private final String videoOwner;
    // 添加状态, 2为已添加
    private int addState;

    public RssChannelInfo(String uuid, String channel, String logoUrl, String imgUrl,
            String videoOwner) {
        this.uuid = uuid;
        this.channel = channel;
        this.logoUrl = logoUrl;
        this.imgUrl = imgUrl;
        this.videoOwner = videoOwner;
    }

    public String getUuid() {
        return uuid;
    }

    public String getChannel() {
        return channel;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getVideoOwner() {
        return videoOwner;
    }

    public int getAddState() {
        return addState;
    }

    public void setAddState(int addState) {
        this.addState = addState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(channel);
        dest.writeString(logoUrl);
        dest.writeString(imgUrl);
        dest.writeString(videoOwner);
        dest.writeInt(addState);
    }

    public static final Creator<RssChannelInfo> CREATOR = new Creator<RssChannelInfo>() {
        @Override
        public RssChannelInfo createFromParcel(Parcel in) {
            RssChannelInfo info = new RssChannelInfo(in.readString(), in.readString(),
                    in.readString(), in.readString(), in.readString());
            info.setAddState(in.readInt());
            return info;
        }

        @Override
        public RssChannelInfo[] newArray(int size) {
            return new RssChannelInfo[size];
        }
    };
}
