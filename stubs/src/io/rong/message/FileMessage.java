// Stand-in for the Rong IM SDK class io.rong.message.FileMessage: a file (name, size, local path, file URL),
// encoded as JSON. When sent, the file URL is set to the local one (no cloud to upload to). Parcelable, as it
// is handed to the file preview screen in an Intent extra "FileMessage".
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.nio.charset.Charset;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends MessageContent {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private String name;
    private long size;
    private Uri localPath;
    private Uri fileUrl;

    private FileMessage(String name, long size, Uri localPath) {
        this.name = name;
        this.size = size;
        this.localPath = localPath;
    }

    public FileMessage(byte[] data) {
        JSONObject json = JSON.parseObject(new String(data, UTF8));
        name = json.getString("name");
        size = json.getLongValue("size");
        String local = json.getString("localPath");
        localPath = local == null ? null : Uri.parse(local);
        String url = json.getString("fileUrl");
        fileUrl = url == null ? null : Uri.parse(url);
    }

    /** A file message for a local file (file:// URI); name and size come from the file. */
    public static FileMessage obtain(Uri localUrl) {
        File file = new File(localUrl.getPath());
        return new FileMessage(file.getName(), file.length(), localUrl);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("size", size);
        if (localPath != null)
            json.put("localPath", localPath.toString());
        if (fileUrl != null)
            json.put("fileUrl", fileUrl.toString());
        return json.toJSONString().getBytes(UTF8);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }
}
