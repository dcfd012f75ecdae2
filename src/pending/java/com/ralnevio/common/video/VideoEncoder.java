package com.ralnevio.common.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.ralnevio.common.utils.RegCommonLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encodes raw frames to H.264 and writes them into an MPEG-4 file at the output path. Encoding
 * runs synchronously: each added frame is queued, then output is drained until the encoded count
 * catches up.
 */
public class VideoEncoder extends Encoder {

	private static final String VCODEC_MIME = "video/avc"; // H.264 Advanced Video Coding
	private static final int TIMEOUT_US = 10000;
	private static final int FRAME_RATE = 30; // 30fps
	private static final int I_FRAME_INTERVAL = 5; // 5 seconds between I-frames
	private static final int BIT_RATE = 3600000;
	private static final long ONE_SEC = 1000000;


	private boolean isMuxerStarted = false;
    private boolean isStarted = false;

	private MediaCodec videoCodec;
	private MediaMuxer mediaMuxer;
	private int videoTrackIndex;
	private MediaCodec.BufferInfo bufferInfo;
	private int encodedFrameCount;
	private int trackCount = 0;
	private boolean isPhoneHorizontal = false;
	private long totalPresentationTime = 0;
	private MediaCodecInfo mediaCodecInfo;

	public VideoEncoder(Context context, boolean batUseDeviceCamera, String outputFilePath) {
		super(context, batUseDeviceCamera, outputFilePath);
		// The first encoder claiming "video/avc" is used. When none is found, the codec is created
		// by type in onStart and the color format falls back to semi-planar.
		mediaCodecInfo = selectCodec(VCODEC_MIME);
		colorFormat = getColorFormat(mediaCodecInfo);
	}

	public void setPhoneHorizontal(boolean phoneHorizontal) {
		isPhoneHorizontal = phoneHorizontal;
	}

	@Override
	protected void onStart() {
		isStarted = true;
		addedFrameCount = 0;
		encodedFrameCount = 0;
		try {
            bufferInfo = new MediaCodec.BufferInfo();
            if (mediaCodecInfo != null)
                videoCodec = MediaCodec.createByCodecName(mediaCodecInfo.getName());
            else
                videoCodec = MediaCodec.createEncoderByType(VCODEC_MIME);
			MediaFormat mediaFormat = null;
			if(isPhoneHorizontal) {
				// In horizontal mode, width and height are swapped so the encoded frame matches
				// the rotated layout.
				mediaFormat = MediaFormat.createVideoFormat(VCODEC_MIME, getVideoHeight(), getVideoWidth());
			} else {
				mediaFormat = MediaFormat.createVideoFormat(VCODEC_MIME, getVideoWidth(), getVideoHeight());
			}
			mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
			mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL);
			// May be 0 when the codec lists no accepted YUV420 format.
			mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);

            videoCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            videoCodec.start();
            mediaMuxer = new MediaMuxer(getOutputFilePath(),
                    MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch(Exception e) {
			// Failures are only logged and not rethrown; the encoder is marked not started.
			isStarted = false;
			if (videoCodec != null) {
				videoCodec.release();
				videoCodec = null;
			}
			RegCommonLog.E(new RuntimeException("MediaMuxer creation failed", e));
		}
	}

	@Override
	protected void onStop() {
		if(!isStarted)
			return;

		try {
			// drain pending encoder output
			encodeVideo();

			// The codec and muxer are stopped and released when at least one frame was added;
			// otherwise the muxer is only released. The codec is stopped before the muxer.
			if (addedFrameCount > 0) {
				RegCommonLog.D(String.format("Total frame count = %s", addedFrameCount));
				// flush everything
				if (videoCodec != null) {
					videoCodec.stop();
					videoCodec.release();
					videoCodec = null;
					RegCommonLog.D("Release video codec");
				}

				if (mediaMuxer != null) {
					mediaMuxer.stop();
					mediaMuxer.release();
					mediaMuxer = null;
					RegCommonLog.D("Release media muxer");
				}
			} else{
				RegCommonLog.D("ot added any frame");
				if (videoCodec != null) {
					videoCodec.stop();
					videoCodec.release();
					videoCodec = null;
				}
				if (mediaMuxer != null) {
					mediaMuxer.release();
					mediaMuxer = null;
				}
			}
            isStarted = false;
			// Resetting this lets the next session's format change start its muxer again.
			trackCount = 0;
		}  catch(Exception e){
			RegCommonLog.E(e);
		}

	}

	@Override
	protected void onAddFrame(VideoFrame videoFrame) {
		// already stopped.
		if(!isStarted) {
			RegCommonLog.D("already finished. can't add Frame");
			return;
		}

		// no frame.
		if(videoFrame == null) {
			RegCommonLog.D("frame is null");
			return;
		}

		ByteBuffer inputBuffer = null;
		// Waits up to TIMEOUT_US (10 ms). If no input buffer frees up, the frame is not queued and
		// is not counted.
		int inputBufferId = videoCodec.dequeueInputBuffer(TIMEOUT_US);
		if (inputBufferId >= 0) {
			byte[] videoData = videoFrame.getVideoData();
			if (videoData == null) return;
			try {
				inputBuffer = getInputBuffer(inputBufferId);
			} catch (IllegalStateException e) {
				RegCommonLog.E(e);
			}
			if (inputBuffer != null) {
				((Buffer) inputBuffer).clear();
				inputBuffer.put(videoData);
				// The timestamp is the sum of the earlier frames' durations, so the first frame is
				// stamped 0.
				videoCodec.queueInputBuffer(inputBufferId, 0, videoData.length,
						totalPresentationTime, 0);
				// For example, a frame reporting 40 ms adds 40,000 µs, and one reporting 0 adds
				// 33,333 µs.
				totalPresentationTime += getPresentationCurrentFrame(videoFrame.getPresentationTime());
				// add frame count
				addedFrameCount++;
			}
		}

		// Blocks until the encoder has given back as many output buffers as frames added. Each
		// pass waits up to 10 ms, and format-change results do not count as encoded frames.
		while (addedFrameCount > encodedFrameCount) {
            encodeVideo();
        }
	}


    /**
     * Gets presentation time in microsecond.
     *
     * @param frameIndex index of the frame
     * @return presentation time in microsecond
     */
    private static long getPresentationTimeUsec(int frameIndex) {
        return frameIndex * ONE_SEC / FRAME_RATE;
    }

    /**
	 * Gets new encoded data from video encoder buffer and add to media muxer.
	 */
	private void encodeVideo() {
		// dequeueOutputBuffer fills bufferInfo for the returned index.
		int encoderStatus = videoCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_US);
		RegCommonLog.D("Video encoderStatus = " + encoderStatus
				+ ", presentationTimeUs = " + bufferInfo.presentationTimeUs);

		if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
			// no output available yet
			RegCommonLog.D("no output from video encoder available");
		} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
			// should happen before receiving buffers, and should only happen once
			MediaFormat newFormat = videoCodec.getOutputFormat();
			RegCommonLog.D(String.format("output format changed. video format: %s", newFormat.toString()));

			// now that we have the output format, start the muxer
			videoTrackIndex = mediaMuxer.addTrack(newFormat);
			trackCount++;

			// There is only one video track, so the muxer starts right after the first format
			// change. MediaMuxer needs every track added before start().
			if (trackCount == 1) {
                RegCommonLog.D("started media muxer.");
				mediaMuxer.start();
				isMuxerStarted = true;
			}
		} else {
			// Any other status is treated as an output buffer index.
			ByteBuffer encoderOutputBuffer = getOutputBuffer(encoderStatus);
			if (encoderOutputBuffer != null) {
				((Buffer) encoderOutputBuffer).position(bufferInfo.offset);
				((Buffer) encoderOutputBuffer).limit(bufferInfo.offset + bufferInfo.size);

				// Samples that arrive before the muxer starts are dropped, but they are still
				// released and counted.
				if (isMuxerStarted) {
					mediaMuxer.writeSampleData(videoTrackIndex, encoderOutputBuffer, bufferInfo);
				}
				// The buffer must go back to the codec, or it runs out of output buffers.
				videoCodec.releaseOutputBuffer(encoderStatus, false);
				encodedFrameCount++;
            }
            RegCommonLog.D("encoderOutputBuffer " + encoderStatus + " was null");
		}

	}

	private ByteBuffer getInputBuffer(int inputBufferId) {
		return videoCodec.getInputBuffer(inputBufferId);
	}

	private ByteBuffer getOutputBuffer(int inputBufferId) {
		return videoCodec.getOutputBuffer(inputBufferId);
	}

	/**
	 * Returns the first codec capable of encoding the specified MIME type, or null if no
	 * match was found.
	 */
	private static MediaCodecInfo selectCodec(String mimeType) {
		// Codecs are checked in list order, and the MIME type is matched case-insensitively.
		int numCodecs = MediaCodecList.getCodecCount();
		for (int i = 0; i < numCodecs; i++) {
			MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {
				continue;
			}

			String[] types = codecInfo.getSupportedTypes();
			for (String type : types) {
				if (type.equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the first YUV420 color format supported by the codec, or 0 if none matches.
	 * Without codec info, COLOR_FormatYUV420SemiPlanar is returned.
	 */
	private int getColorFormat(MediaCodecInfo codecInfo) {
		if(codecInfo == null) return MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

		int matchedFormat = 0;
		MediaCodecInfo.CodecCapabilities caps =
				codecInfo.getCapabilitiesForType(VCODEC_MIME);
		for (int i = 0; i < caps.colorFormats.length; i++) {
			int format = caps.colorFormats[i];
			// Accepts the first listed format among YUV420Planar, YUV420PackedPlanar,
			// YUV420SemiPlanar and YUV420PackedSemiPlanar. The codec's own order decides which one wins.
			if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar ||
					format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar ||
					format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar ||
					format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
				logColorFormatName(format);
				matchedFormat = format;
				break;
			}
		}

		return matchedFormat;
	}


	private void logColorFormatName(int colorFormat) {
		switch (colorFormat) {
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
				RegCommonLog.D("COLOR_FormatYUV420SemiPlanar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
				RegCommonLog.D("COLOR_FormatYUV420PackedPlanar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
				RegCommonLog.D("COLOR_FormatYUV420Planar");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible:

				RegCommonLog.D("COLOR_FormatYUV420Flexible");
				break;
			case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:

				RegCommonLog.D("COLOR_FormatYUV420PackedSemiPlanar");
				break;
		}
	}

	private static long getPresentationCurrentFrame(long presentationTimeUs) {
		// Zero means no timestamp, so a fixed 1/30 s (33,333 µs) step is used. Otherwise the value
		// is taken as milliseconds.
		if(presentationTimeUs == 0)
			return ONE_SEC / 30 ; // fixed 30 fps
		// convert milliseconds to microseconds
		return presentationTimeUs * 1000;
	}

}
