/*
 * Records camera frames as H.264 video into video.mp4 in the app cache directory, with MediaCodec
 * encoding and MediaMuxer writing the container. Callers construct it, call configureCodec, then
 * add NV21 frames with queueFrame while calling drainEncoder repeatedly. Each drainEncoder call
 * feeds at most one frame and writes whatever output is ready. Once the time window from fps
 * passes, or endOfStream is passed, an end-of-stream marker goes in. stopEncoder then releases the
 * codec and muxer, and readVideoFile returns the bytes and deletes the file. A ConditionVariable
 * keeps drainEncoder calls from overlapping.
 */
package app.core;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.ConditionVariable;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public final class VideoEncoder {


    private Context context;

    private MediaCodec encoder;
    private MediaCodec.BufferInfo bufferInfo;
    private MediaMuxer muxer;
    private int trackIndex;
    private byte[] frameBuffer;
    private ArrayList<byte[]> inputFrames;
    private ConditionVariable encodeLock;
    /**
     * These are the sizes before configureCodec: 480 by 640 gives the same 307200 luma bytes as
     * the 640 by 480 set later.
     */
    private int width = WIDTH_64;
    private int height = HEIGHT_64;
    private static final int WIDTH_64 = 480;
    private static final int HEIGHT_64 = 640;
    private int frameCount;
    private boolean muxerStarted, eosSent;
    private int bitrate = -1;
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;
    private static final int BIT_RATE = 300 * 1000;
    /**
     * The field is static, so every instance shares one output path, set by the most recent
     * constructor.
     */
    private static File cacheFile;

    public final void configureCodec() {
        try {
            File file = new File(cacheFile.toString());
            if (file.exists()) {
                file.delete();
            }
            int numCodecs = MediaCodecList.getCodecCount();
            MediaCodecInfo codecInfo = null;
            // Finds the first encoder listing video/avc. If there is none, codecInfo stays null
            // and the resulting exception is caught below, so encodeLock is never opened and
            // drainEncoder waits indefinitely.
            loop:
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo candidate = MediaCodecList.getCodecInfoAt(i);
                if (!candidate.isEncoder()) {
                    continue;
                }
                String[] types = candidate.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase("video/avc")) {
                        codecInfo = candidate;
                        break loop;
                    }
                }
            }
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType("video/avc");
            boolean colorFormatFound = false;
            // This only checks that the found encoder advertises a YUV 4:2:0 format. The encoder
            // actually used is whichever one createEncoderByType picks in setupMuxer.
            loop:
            for (int i = 0; i < capabilities.colorFormats.length; i++) {
                int colorFormat = capabilities.colorFormats[i];
                switch (colorFormat) {
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar: // 39
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar: // 20
                    case android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: // 21
                    case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar: // 19
                    case MediaCodecInfo.CodecCapabilities.COLOR_TI_FormatYUV420PackedSemiPlanar: // 2130706688
                        colorFormatFound = true;
                        break loop;
                }
            }
            if (!colorFormatFound) {
                codecInfo.getName();
            }
            // Opening the lock lets the first drainEncoder call proceed; until then, drainEncoder
            // blocks.
            encodeLock.open();
            width = WIDTH;
            height = HEIGHT;
            bitrate = BIT_RATE;
            // 640*480*3/2 = 460800 bytes, the size of one 4:2:0 frame.
            frameBuffer = new byte[width * height * 3 / 2];
            setupMuxer();
            // Starts the recording window and sets the zero point for every presentation
            // timestamp.
            lastFrameTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns without doing anything once inputFrames is null. Otherwise the frame must hold
     * width*height luma bytes followed by an even number of chroma bytes.
     */
    public final void queueFrame(byte[] frame) {

        if (inputFrames == null) {
            return;
        }
        int startY = width * height;
        int frameSize = frame.length;
        byte[] nv21Frame = new byte[frameSize];
        for (int i = 0; i < startY; i++) {
            nv21Frame[i] = frame[i];
        }
        // swap the bytes of each chroma pair
        for (int i = 0; i < frameSize - startY; i = i + 2) {
            int uvIndex = i + startY;
            byte v = frame[uvIndex];
            nv21Frame[uvIndex] = frame[uvIndex + 1];
            nv21Frame[uvIndex + 1] = v;
        }
        // nextFrame takes frames back out, one per drainEncoder call.
        inputFrames.add(nv21Frame);
    }

    private void setupMuxer() {
        eosSent = false;
        bufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
        // Sets the input color format, the bitrate, 10 frames per second and an I-frame every 3
        // seconds. Actual timestamps come from the wall clock.
        format.setInteger("color-format", android.media.MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger("bitrate", bitrate);
        format.setInteger("frame-rate", 10);
        format.setInteger("i-frame-interval", 3);
        try {
            encoder = MediaCodec.createEncoderByType("video/avc");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, and start must follow configure before any
        // buffer can be dequeued.
        encoder.configure(format, null, null, 1);
        encoder.start();

        String videoFile = cacheFile.toString();
        try {
            // Format 0 is MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4. The muxer starts later, on
            // the encoder's format-changed event, and trackIndex stays -1 until then.
            muxer = new MediaMuxer(videoFile, 0);
        } catch (IOException e) {
            throw new RuntimeException("MediaMuxer creation failed", e);
        }
        trackIndex = -1;
        muxerStarted = false;
    }


    /**
     * Needs a constructor to have set cacheFile. Returns null when the file is missing or reading
     * fails, and deletes the file after a read, so a second call returns null.
     */
    public static byte[] readVideoFile() {
        File file;
        try {
            file = new File(cacheFile.toString());
            if (!file.exists()) return null;
            byte[] videoData = new byte[(int) file.length()];
            DataInputStream inputStream = new DataInputStream(new FileInputStream(file));
            try {
                inputStream.read(videoData, 0, videoData.length);
            } finally {
                inputStream.close();
            }
            file.delete();
            return videoData;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a copy of the oldest frame, or null when none are queued. The head is removed only
     * while more than one frame remains, so the last frame repeats until a newer one arrives.
     */
    private byte[] nextFrame() {
        ArrayList<byte[]> frames = inputFrames;
        if (frames == null || frames.size() == 0) {
            return null;
        }
        frameBuffer = new byte[inputFrames.get(0).length];
        System.arraycopy(inputFrames.get(0), 0, frameBuffer, 0, inputFrames.get(0).length);
        if (inputFrames.size() > 1) inputFrames.remove(0);
        return frameBuffer;
    }

    /**
     * Each stop is wrapped on its own, so release still runs when stop throws. Nulling the fields
     * makes later drainEncoder and stopEncoder calls return early.
     */
    public final void stopEncoder() {
        MediaCodec codec = encoder;
        if (codec == null || muxer == null) {
            return;
        }
        try {
            try {
                encoder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            encoder.release();
            encoder = null;
            try {
                muxer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            muxer.release();
            muxer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void drainEncoder(boolean endOfStream) {
        try {
            // block waits until the lock is open and close then shuts it, so any other caller
            // waits until the finally block reopens it.
            encodeLock.block();
            encodeLock.close();

            MediaCodec mediaCodec = encoder;
            if (mediaCodec == null || muxer == null) {
                return;
            }
            // After end of stream, a call only takes a frame off the queue and clears frameBuffer.
            if (eosSent) {
                nextFrame();
                frameBuffer = null;
                return;
            }
            long currentTimeMs = System.currentTimeMillis();
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            // The stream ends when asked, or when more than frameIntervalMs has passed since
            // configureCodec. A 10000 µs dequeue timeout can return a negative index, which makes
            // queueInputBuffer throw; that is caught and eosSent stays false, so a later call
            // tries again.
            if (endOfStream || currentTimeMs - lastFrameTime > frameIntervalMs) {
                int bufferIndex = encoder.dequeueInputBuffer(10000);
                long nowTime = System.currentTimeMillis();
                try {
                    // Timestamps are wall-clock milliseconds since the recording window started,
                    // converted to microseconds.
                    encoder.queueInputBuffer(bufferIndex, 0, 0, 1000 * (nowTime - lastFrameTime), MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    eosSent = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            int bufferIndex = encoder.dequeueInputBuffer(10000);
            if (bufferIndex >= 0) {
                long nowTime = System.currentTimeMillis();
                frameBuffer = nextFrame();
                // A frame is encoded only before end of stream and within the window. Its
                // timestamp is elapsed milliseconds times 1000, so 250 ms after start becomes
                // 250000 µs.
                if (frameBuffer != null && !eosSent && currentTimeMs - lastFrameTime < frameIntervalMs) {
                    ByteBuffer inputBuffer = inputBuffers[bufferIndex];
                    inputBuffer.clear();
                    inputBuffer.put(frameBuffer);
                    encoder.queueInputBuffer(bufferIndex, 0, frameBuffer.length, 1000 * (nowTime - lastFrameTime), 0);
                    frameCount++;
                }
            }
            while (true) {
                ByteBuffer[] outputBuffers = encoder.getOutputBuffers();
                while (true) {
                    int encodedIndex = encoder.dequeueOutputBuffer(bufferInfo, 10000);

                    // -1 is INFO_TRY_AGAIN_LATER. The call returns here unless end of stream was
                    // sent; in that case polling continues until the end-of-stream buffer comes
                    // out.
                    if (encodedIndex == -1) {
                        if (!eosSent) {
                            return;
                        }
                    } else if (encodedIndex == -3) {
                        break;
                    } else if (encodedIndex == -2) {
                        if (muxerStarted) {
                            throw new RuntimeException("format changed twice");
                        }
                        MediaFormat format = encoder.getOutputFormat();
                        trackIndex = muxer.addTrack(format);
                        muxer.start();
                        muxerStarted = true;
                    } else if (encodedIndex >= 0) {
                        ByteBuffer encodedBuffer = outputBuffers[encodedIndex];
                        if (encodedBuffer == null) {
                            throw new RuntimeException("encoderOutputBuffer " + encodedIndex + " was null");
                        }
                        // Codec config data already travels in the output format given to
                        // addTrack, so it is skipped by zeroing its size.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo.size = 0;
                        }
                        if (bufferInfo.size != 0) {
                            if (!muxerStarted) {
                                throw new RuntimeException("muxer hasn't started");
                            }
                            encodedBuffer.position(bufferInfo.offset);
                            encodedBuffer.limit(bufferInfo.offset + bufferInfo.size);

                            if(bufferInfo.size  > 0) {
                                // A copy of each encoded chunk is kept in outputChunks as well as
                                // written to the muxer.
                                byte[] chunk = new byte[bufferInfo.size];
                                encodedBuffer.get(chunk);
                                outputChunks.add(chunk);
                            }

                            muxer.writeSampleData(trackIndex, encodedBuffer, bufferInfo);
                            int written = bufferInfo.size;
                        }
                        encoder.releaseOutputBuffer(encodedIndex, false);

                        // The end-of-stream flag on an output buffer means all encoded data has
                        // now been written.
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            return;
                        }
                    }
                }
            }
        } finally {
            // Reopens the lock on every exit path, including early returns and exceptions.
            encodeLock.open();
        }
    }

    private long lastFrameTime;
    private long frameIntervalMs;
    private ArrayList<byte[]> outputChunks;

    public VideoEncoder(Context context, int fps) {
        this.outputChunks = new ArrayList<>();
        this.context = context;
        encodeLock = new ConditionVariable();
        frameCount = 0;
        inputFrames = new ArrayList<>();
        // Acts as the recording length: fps 10 gives 10000 ms, and any fps above 30 gives 30000
        // ms.
        frameIntervalMs = 1000 * Math.min(fps, 30);
        lastFrameTime = 0;
        cacheFile = new File(this.context.getCacheDir(), "video.mp4");
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
    }
}
