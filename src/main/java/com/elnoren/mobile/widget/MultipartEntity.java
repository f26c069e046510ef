package com.elnoren.mobile.widget;

import org.apache.http.entity.mime.HttpMultipartMode;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 写出时把已写的字节数报告给监听器的表单实体(用于上传进度)
 */
public class MultipartEntity extends org.apache.http.entity.mime.MultipartEntity {

    private final ProgressListener listener;

    public MultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        super.writeTo(new FilterOutputStream(outstream) {
            private long transferred = 0;

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
                transferred += len;
                listener.transferred(transferred);
            }

            @Override
            public void write(int b) throws IOException {
                out.write(b);
                listener.transferred(++transferred);
            }
        });
    }

    public interface ProgressListener {
        void transferred(long num);
    }
}
