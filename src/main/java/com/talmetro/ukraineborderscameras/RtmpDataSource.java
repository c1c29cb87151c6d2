/*
 * Adapts RtmpClient to ExoPlayer's DataSource calls. open connects and reports the transfer, read
 * passes bytes straight from the client and turns its done code into end of input, and close
 * releases the client. The nested factory returns a new instance on each call.
 */
package com.talmetro.ukraineborderscameras;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

import io.antmedia.rtmp_client.RtmpClient;

/**
 * Reads an rtmp:// stream through RtmpClient, for the cameras whose HLS playlist doesn't answer.
 */
public class RtmpDataSource extends BaseDataSource {
    private RtmpClient rtmpClient;
    private Uri uri;

    public RtmpDataSource() {
        // true marks this as a network source, so transfer listeners count its bytes.
        super(true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        // Listeners must get transferInitializing before transferStarted. The client is opened
        // between the two.
        transferInitializing(dataSpec);
        rtmpClient = new RtmpClient();
        rtmpClient.open(dataSpec.uri.toString(), false);
        uri = dataSpec.uri;
        transferStarted(dataSpec);
        // A live stream has no known length.
        return C.LENGTH_UNSET;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        int bytesRead = rtmpClient.read(buffer, offset, readLength);
        if (bytesRead == RtmpClient.RTMP_READ_DONE) {
            return C.RESULT_END_OF_INPUT;
        }
        bytesTransferred(bytesRead);
        return bytesRead;
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public void close() {
        // The null check lets close run before open, or a second time, without touching a client.
        if (rtmpClient != null) {
            rtmpClient.close();
            rtmpClient = null;
            transferEnded();
        }
        uri = null;
    }

    public static class RtmpDataSourceFactory implements DataSource.Factory {
        @Override
        public DataSource createDataSource() {
            return new RtmpDataSource();
        }
    }
}
