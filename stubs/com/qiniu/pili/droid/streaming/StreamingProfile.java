// Stand-in for Qiniu PLDroidMediaStreaming's StreamingProfile: encoding settings and the stream
// (its publish URL, from the stream JSON) to push to.
package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

/**
 * Every setter only stores its value: quality and size levels stay plain numbers rather than
 * becoming encoder presets, and only the stream, A/V profile and orientation can be read back.
 */
public class StreamingProfile {
    public enum ENCODING_ORIENTATION { PORT, LAND }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public static class AudioProfile {
        public final int sampleRate;
        public final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        public final int fps;
        public final int bitrate;
        public final int maxKeyFrameInterval;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    public static class StreamStatusConfig {
        public final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        public final float lowThreshold;
        public final float highThreshold;
        public final float durationLimit;
        public final long lowThresholdTimeout;

        public SendingBufferProfile(float low, float high, float durationLimit, long lowThresholdTimeout) {
            this.lowThreshold = low;
            this.highThreshold = high;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** The stream to push to, as the server describes it (JSON with its publish host and path). */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }

        public JSONObject toJSONObject() {
            return json;
        }

        public String getStreamId() {
            return json == null ? null : json.optString("id", null);
        }
    }

    /** What the pusher reports every StreamStatusConfig interval. */
    public static class StreamStatus {
        public int audioFps;
        public int videoFps;
        public long totalAVBitrate;
    }

    private AVProfile avProfile;
    private int videoQuality;
    private int audioQuality;
    private ENCODING_ORIENTATION orientation = ENCODING_ORIENTATION.PORT;
    private int encodingSizeLevel;
    private EncoderRCModes rcMode = EncoderRCModes.QUALITY_PRIORITY;
    private DnsManager dnsManager;
    private StreamStatusConfig statusConfig;
    private SendingBufferProfile sendingBuffer;
    private Stream stream;

    public StreamingProfile setAVProfile(AVProfile p) { this.avProfile = p; return this; }
    public StreamingProfile setVideoQuality(int q) { this.videoQuality = q; return this; }
    public StreamingProfile setAudioQuality(int q) { this.audioQuality = q; return this; }
    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION o) { this.orientation = o; return this; }
    public StreamingProfile setEncodingSizeLevel(int level) { this.encodingSizeLevel = level; return this; }
    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) { this.rcMode = mode; return this; }
    /**
     * The DNS manager is kept but never used, since nothing here resolves a host.
     */
    public StreamingProfile setDnsManager(DnsManager dns) { this.dnsManager = dns; return this; }
    /**
     * The interval is only stored; the manager stub never reports a StreamStatus.
     */
    public StreamingProfile setStreamStatusConfig(StreamStatusConfig c) { this.statusConfig = c; return this; }
    public StreamingProfile setSendingBufferProfile(SendingBufferProfile p) { this.sendingBuffer = p; return this; }
    public StreamingProfile setStream(Stream stream) { this.stream = stream; return this; }

    public Stream getStream() { return stream; }
    public AVProfile getAVProfile() { return avProfile; }
    public ENCODING_ORIENTATION getEncodingOrientation() { return orientation; }
}
